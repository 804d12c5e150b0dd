/*
 * Builds the cluster membership and the election timing from a UTF-8 properties file. Each name in
 * the comma-separated nodes list becomes a FOLLOWER entry with its ip and port, in list order. The
 * caller's own entry is kept as the very object stored in that list. The network and the context
 * read the same holder, so they share these node objects.
 */
package com.calvalio.braft.config;

import com.calvalio.braft.core.INode;
import com.calvalio.braft.core.Node;
import com.calvalio.braft.core.NodeState;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The cluster read from a properties file: nodes=name,name,..., then name.ip and name.port for each,
 * timeout and randomTimeoutLimit in ms. This process is the node named by the caller.
 */
public class ConfigHolder {

	private INode my;
	private List<INode> nodes = new ArrayList<>();
	private long timeout;
	private long randomTimeoutLimit;

	public ConfigHolder(String file, String myName) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		// Names are trimmed before the per-node keys are built, so "nodes=node1, node2" reads
		// node2.ip and node2.port. A missing nodes key fails here on the null property value.
		for (String name : properties.getProperty("nodes").split(",")) {
			Node node = new Node();
			node.setName(name.trim());
			node.setIp(properties.getProperty(node.getName() + ".ip"));
			node.setPort(properties.getProperty(node.getName() + ".port"));
			node.setState(NodeState.FOLLOWER);
			nodes.add(node);
			// If a name is listed twice, my ends up as the last matching entry.
			if (node.getName().equals(myName)) {
				my = node;
			}
		}
		if (my == null) {
			throw new IllegalArgumentException("配置中没有节点:" + myName);
		}
		// The timeout key is required, and Long.parseLong throws NumberFormatException when it is
		// absent. randomTimeoutLimit falls back to 0.
		timeout = Long.parseLong(properties.getProperty("timeout"));
		randomTimeoutLimit = Long.parseLong(properties.getProperty("randomTimeoutLimit", "0"));
	}

	public INode getMy() {
		return my;
	}

	public List<INode> getNodes() {
		// Returns the list itself, not a copy, so changes made through it are seen by every holder
		// of this config.
		return nodes;
	}

	public long getTimeout() {
		return timeout;
	}

	public long getRandomTimeoutLimit() {
		return randomTimeoutLimit;
	}
}
