/*
 * Contract for starting an election and for a candidate reading the vote replies it receives.
 */
package com.calvalio.braft.core;

public interface ElectionHandler {

    /**
     * 发起选举
     *
     * 该方法将发出选举请求
     *
     */
    void startElection();

    /**
     * 对于成为候选人的节点，接受到其它节点的投票信息
     *
     * 该方法解析收到的选举信息
     *
     */
    void resolveElectionMessage();
}
