/*
 * Entry point: the first argument is the config file path and the second is this node's name, and
 * the node's context is started over a UDP network built from that same config.
 */
package com.calvalio.braft;

import com.calvalio.braft.config.ConfigHolder;
import com.calvalio.braft.core.BraftContext;
import com.calvalio.braft.net.UdpBraftNet;

/**
 * Starts one node: java -jar target/braft.jar CONFIG_FILE NODE_NAME
 */
public class BraftMain {

	public static void main(String[] args) throws Exception {
		ConfigHolder configHolder = new ConfigHolder(args[0], args[1]);
		new BraftContext().init(configHolder, new UdpBraftNet(configHolder));
	}
}
