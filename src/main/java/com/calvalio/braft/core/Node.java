/*
 * A cluster member identified by name, ip and port, with optional type and state. Equality and
 * hashing use only those three identity fields. toString writes a fastjson object, and stringTo
 * rebuilds a Node from that text, so a member can travel inside a message and still match the
 * local entry. A value absent from the text comes back as null, not as a default.
 */
package com.calvalio.braft.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

/**
 * A cluster member. toString() is the "myinfo" text of every message, read back by stringTo().
 */
public class Node implements INode {

    private String name;
    private String ip;
    private String port;
    private NodeType type;
    private NodeState state;

    @Override
    public NodeType getType() {
        return type;
    }

    @Override
    public void setType(NodeType type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String getPort() {
        return port;
    }

    @Override
    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public NodeState getState() {
        return state;
    }

    @Override
    public void setState(NodeState state) {
        this.state = state;
    }

    /**
     * The state is left out: a node read from a message carries the sender's state at send time.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof INode)) {
            return false;
        }
        INode node = (INode) o;
        // Accepts any INode, so a config entry and a node parsed from a message compare equal when
        // name, ip and port match, whatever their type or state.
        return Objects.equals(name, node.getName()) && Objects.equals(ip, node.getIp())
                && Objects.equals(port, node.getPort());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal nodes land in the same hash bucket.
        return Objects.hash(name, ip, port);
    }

    @Override
    public String toString() {
        // Null members are left out, so the placeholder leader prints only its name.
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("ip", ip);
        json.put("port", port);
        json.put("type", type == null ? null : type.toString());
        json.put("state", state == null ? null : state.toString());
        return json.toJSONString();
    }

    /**
     * getString gives null for an absent key, so text holding only a name yields null ip, port,
     * type and state. Type and state text go through the enums' own stringTo only when present.
     */
    public static Node stringTo(String text) {
        JSONObject json = JSONObject.parseObject(text);
        Node node = new Node();
        node.setName(json.getString("name"));
        node.setIp(json.getString("ip"));
        node.setPort(json.getString("port"));
        String type = json.getString("type");
        node.setType(type == null ? null : NodeType.stringTo(type));
        String state = json.getString("state");
        node.setState(state == null ? null : NodeState.stringTo(state));
        return node;
    }
}
