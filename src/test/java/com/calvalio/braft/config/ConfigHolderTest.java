/*
 * Reads the shipped braft.properties as node2. The test checks member count and order, that my is
 * the same list object, and node2's address. It also checks that every entry starts as FOLLOWER,
 * that both timing values parse, and that an unlisted name is refused.
 */
package com.calvalio.braft.config;

import com.calvalio.braft.core.INode;
import com.calvalio.braft.core.NodeState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConfigHolderTest {

	@Test
	void shippedFileGivesThreeFollowersAndMyIsTheirEntry() throws Exception {
		ConfigHolder config = new ConfigHolder("braft.properties", "node2");

		assertEquals(3, config.getNodes().size());
		// Index 1 is node2 because entries keep the order of the nodes list.
		INode node2 = config.getNodes().get(1);
		assertSame(node2, config.getMy());
		assertEquals("127.0.0.1", node2.getIp());
		assertEquals("9002", node2.getPort());
		for (INode node : config.getNodes()) {
			assertEquals(NodeState.FOLLOWER, node.getState());
		}
		assertEquals(2000, config.getTimeout());
		assertEquals(1000, config.getRandomTimeoutLimit());

		assertThrows(IllegalArgumentException.class, () -> new ConfigHolder("braft.properties", "node9"));
	}
}
