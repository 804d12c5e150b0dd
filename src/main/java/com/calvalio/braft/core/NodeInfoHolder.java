/*
 * Holds a node's state, type and config in private fields with no accessors.
 */
package com.calvalio.braft.core;

import com.calvalio.braft.config.ConfigHolder;

public class NodeInfoHolder {

    private NodeState state;
    private NodeType type;

    private ConfigHolder config;

}
