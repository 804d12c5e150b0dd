/*
 * Accessors for a cluster member: its type, name, IP, port held as a string, and election role.
 */
package com.calvalio.braft.core;

public interface INode{

    NodeType getType();

    void setType(NodeType type);

    String getName();

    void setName(String name);

    String getIp();

    void setIp(String ip);

    String getPort();

    void setPort(String port);

    NodeState getState();

    void setState(NodeState state);

}
