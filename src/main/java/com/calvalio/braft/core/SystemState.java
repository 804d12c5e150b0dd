/*
 * Plain holder for cluster-wide state: leader, this node's role and type, followers and an
 * election count, with no logic beyond getters and setters. BraftContext sets its role to FOLLOWER
 * at init; its electionNum is separate from the static MessageHandleProxy.electionNum that
 * elections increment.
 */
package com.calvalio.braft.core;

import java.util.List;

public class SystemState {

    private Node leader;
    private NodeState nodeState;
    private NodeType myType;
    private List<Node> followers;
    private int electionNum;

    public Node getLeader() {
        return leader;
    }

    public void setLeader(Node leader) {
        this.leader = leader;
    }

    public NodeType getMyType() {
        return myType;
    }

    public void setMyType(NodeType myType) {
        this.myType = myType;
    }

    public List<Node> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Node> followers) {
        this.followers = followers;
    }

    public int getElectionNum() {
        return electionNum;
    }

    public void setElectionNum(int electionNum) {
        this.electionNum = electionNum;
    }

    public NodeState getNodeState() {
        return nodeState;
    }

    public void setNodeState(NodeState nodeState) {
        this.nodeState = nodeState;
    }
}
