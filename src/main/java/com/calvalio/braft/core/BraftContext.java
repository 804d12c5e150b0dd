/*
 * Holds one node's view of the cluster and drives its elections. init wires it in order: the local
 * node, a MessageHandleProxy on the network, the member map, a shared TimeoutState and a timer
 * whose listener starts elections, then the heartbeat and vote handlers sharing that TimeoutState,
 * and finally it starts the timer. stateChangeTo and switchLeader start or stop the single
 * heartbeat thread, which keeps pushing the shared deadline forward while this node leads.
 */
package com.calvalio.braft.core;

import com.calvalio.braft.config.ConfigHolder;
import com.calvalio.braft.exception.BraftNetException;
import com.calvalio.braft.exception.SendMessageException;
import com.calvalio.braft.message.HeartBeatMessageHandle;
import com.calvalio.braft.message.MessageHandleProxy;
import com.calvalio.braft.message.VoteForMeMessageHandle;
import com.calvalio.braft.message.VoteMessageHandle;
import com.calvalio.braft.net.AbstratBraftNet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BraftContext {
    private volatile INode my;
    private InsensitivityTimeoutHandle timeoutHandle;
    private volatile TimeoutState timeoutState;
    private AbstratBraftNet braftNet;
    private SystemState systemState;
    private volatile int activateNode = 0;
    private Map<String, INode> nodes;
    private MessageHandleProxy messageHandleProxy;
    private volatile boolean isStartSendHeart = true;
    /**
     * Stop request polled by the heartbeat thread once per loop; it is not an interrupt, so the
     * thread exits only after its current sleep.
     */
    private volatile boolean isStopSendHeart = false;

    /**
     * leader starts as a named placeholder so switchLeader can demote it with setState on the
     * first switch without a null check.
     */
    public BraftContext(){
        leader = new Node();
        leader.setName("....");
    }

    public INode getMy() {
        return my;
    }

    public int getActivateNode() {
        return activateNode;
    }

    public void setActivateNode(int activateNode) {
        this.activateNode = activateNode;
    }

    public Map<String, INode> getNodes() {
        return nodes;
    }

    public INode getMember(String name){
        return nodes.get(name);
    }


    /**
     * Later steps read fields set by earlier ones; for example the handlers are given timeoutState
     * from initTimeOutHandle, so reordering would hand them null.
     */
    public void init(ConfigHolder configHolder, AbstratBraftNet braftNet) throws Exception {
        if (configHolder == null) {
            throw new Exception("配置信息为null");
        }
        this.my = configHolder.getMy();
        this.messageHandleProxy = new MessageHandleProxy(this.my);
        braftNet.setHandle(messageHandleProxy);
        this.braftNet = braftNet;
        initSystemParams(configHolder);
        initNet(configHolder);
        initTimeOutHandle(configHolder);
        initMessageHandle();
        timeoutHandle.start();
    }

    private void initMessageHandle() {
        messageHandleProxy.addHandle(new HeartBeatMessageHandle(timeoutState, this, braftNet, messageHandleProxy));
        messageHandleProxy.addHandle(new VoteMessageHandle(braftNet, messageHandleProxy, this));
        messageHandleProxy.addHandle(new VoteForMeMessageHandle(this,messageHandleProxy,timeoutState));
    }


    private void initTimeOutHandle(ConfigHolder configHolder) {
        long timeout = configHolder.getTimeout();
        // A configured limit of 0 falls back to half the timeout, e.g. 2000 gives 1000.
        // TimeoutState takes a remainder by this value, so it must stay above 0, which needs a
        // timeout of at least 2 when no limit is configured.
        long randomTimeoutLimit = configHolder.getRandomTimeoutLimit() == 0 ? (timeout / 2) : configHolder.getRandomTimeoutLimit();
        timeoutState = new TimeoutState(timeout, randomTimeoutLimit);
        timeoutHandle = new InsensitivityTimeoutHandle(my.getState(), timeoutState);
        timeoutHandle.addListener(new TimeoutListener() {
            @Override
            public void exe() {
                // Leaders ignore the deadline. A follower becomes candidate once; a candidate
                // whose deadline has passed stays candidate, bumps the shared election counter
                // again and re-broadcasts its vote request. A send failure is only logged.
                if (my.getState() != NodeState.LEADER) {
                    MessageHandleProxy.electionNum++;
                    if(my.getState() != NodeState.CANDIDATE){
                        stateChangeTo(NodeState.CANDIDATE);
                    }
                    try {
                        braftNet.sendMessageToAll(messageHandleProxy.voteForMe());
                    } catch (SendMessageException e) {
                        System.err.println("发送选举失败:\n"+e.getMessage());
                    }
                }
            }
        });
    }

    private void initNet(ConfigHolder configHolder) throws BraftNetException {
        nodes = new HashMap<>();
        List<INode> iNodes = configHolder.getNodes();
        Iterator<INode> iterator = iNodes.iterator();

        // Members are keyed by name, so a later entry with a repeated name replaces the earlier
        // one; three entries with two sharing a name give activateNode 2.
        while (iterator.hasNext()) {
            INode iNode = iterator.next();
            nodes.put(iNode.getName(),iNode);
        }

        activateNode = nodes.size();
        System.out.println("初始化活跃节点数:"+activateNode);
    }

    private void initSystemParams(ConfigHolder configHolder) {
        this.systemState = new SystemState();
        this.systemState.setNodeState(NodeState.FOLLOWER);
    }

    private volatile INode leader;

    public synchronized INode getLeader() {
        return leader;
    }

    public synchronized int switchLeader(INode node) {
        System.out.println("**************************************************");
        System.out.println("切换Leader为:"+node.toString());
        System.out.println("**************************************************");
        // Heartbeats are started or stopped before the membership check, so they change even when
        // the call returns -1.
        if(node.equals(my)){
            startSendHeart();
        }else{
            stopSendHeart();
        }

        // Returns -1 for an unknown name. A known name whose stored node is not equal to node
        // still returns 0 but leaves the leader unchanged; otherwise the old leader (the
        // placeholder on the first switch) becomes FOLLOWER and the stored node becomes leader.
        if(nodes.containsKey(node.getName())){
            INode existing = nodes.get(node.getName());
            if(existing.equals(node)){
                leader.setState(NodeState.FOLLOWER);
                existing.setState(NodeState.LEADER);
                leader = existing;
            }
        }else{
            return -1;
        }
        return 0;
    }

    public synchronized int addNode(Node node){
        nodes.put(node.getName(),node);
        activateNode = nodes.size();
        return 0;
    }

    public synchronized void stateChangeTo(NodeState nodeState) {
        System.out.println("------------------------------------------------------------");
        System.out.println("状态切换："+my.getState().toString()+"->"+nodeState.toString());
        System.out.println("------------------------------------------------------------");
        my.setState(nodeState);
        if(nodeState == NodeState.LEADER){
            startSendHeart();
        }else{
            stopSendHeart();
        }
    }

    public synchronized void startSendHeart() {
        // Clearing the stop request first means a thread that was asked to stop but is still
        // sleeping carries on, and no second thread is started.
        isStopSendHeart = false;
        // True only while no sender thread is running. Cleared here when one is started, so a
        // second call cannot start another; the thread sets it again on exit.
        if(isStartSendHeart){
            isStartSendHeart = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each round broadcasts a heartbeat and moves the shared deadline forward
                    // before sleeping one second, so after this node stops leading its own
                    // election timer counts from the last heartbeat. Send failures and interrupts
                    // are printed and the loop continues.
                    while(!isStopSendHeart){
                        try {
                            braftNet.sendMessageToAll(messageHandleProxy.heartBeat());
                            timeoutState.nextTimeout();
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (SendMessageException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isStartSendHeart = true;
                }
            }).start();
        }
    }

    public synchronized void stopSendHeart() {
        isStopSendHeart = true;
    }
}
