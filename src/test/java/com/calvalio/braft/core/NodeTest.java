/*
 * Checks that toString and stringTo round-trip every member of a node, including a name-only
 * placeholder whose state comes back null. Also checks that equality and hashCode ignore state but
 * not port.
 */
package com.calvalio.braft.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class NodeTest {

    @Test
    void toStringAndStringToRoundTripEveryMember() {
        Node node = new Node();
        node.setName("node1");
        node.setIp("127.0.0.1");
        node.setPort("9001");
        node.setType(NodeType.LIGHT);
        node.setState(NodeState.CANDIDATE);

        // Equality covers the three identity fields; type and state are asserted separately
        // because equals ignores them.
        Node read = Node.stringTo(node.toString());

        assertEquals(node, read);
        assertEquals(NodeType.LIGHT, read.getType());
        assertEquals(NodeState.CANDIDATE, read.getState());

        // Only the name is set, so toString leaves the other members out and stringTo restores
        // them as null.
        Node placeholder = new Node();
        placeholder.setName("....");
        read = Node.stringTo(placeholder.toString());
        assertEquals("....", read.getName());
        assertNull(read.getState());
    }

    @Test
    void equalityUsesNameIpAndPortButNotState() {
        // Same identity with different states must compare equal and hash alike; a different port
        // must not compare equal.
        Node leader = Node.stringTo("{\"name\":\"node1\",\"ip\":\"127.0.0.1\",\"port\":\"9001\",\"state\":\"leader\"}");
        Node entry = Node.stringTo("{\"name\":\"node1\",\"ip\":\"127.0.0.1\",\"port\":\"9001\",\"state\":\"follower\"}");
        Node otherPort = Node.stringTo("{\"name\":\"node1\",\"ip\":\"127.0.0.1\",\"port\":\"9002\",\"state\":\"leader\"}");

        assertEquals(entry, leader);
        assertEquals(entry.hashCode(), leader.hashCode());
        assertNotEquals(entry, otherPort);
    }
}
