/*
 * Handles a received heartbeat by comparing its election round with the shared round in
 * MessageHandleProxy and acting by this node's state. A leader resets its timeout and steps down
 * only for a newer round. A follower resets its timeout for the same round, or adopts a newer
 * round and its sender as leader. A candidate gives up for an equal or newer round. Heartbeats
 * from older rounds never change the leader or the round.
 */
package com.calvalio.braft.message;

import com.calvalio.braft.core.BraftContext;
import com.calvalio.braft.core.Node;
import com.calvalio.braft.core.NodeState;
import com.calvalio.braft.core.TimeoutState;
import com.calvalio.braft.net.BraftNet;

import java.util.Map;

public class HeartBeatMessageHandle implements MessageHandle{

	private TimeoutState timeoutState;
	private BraftContext context;
	private BraftNet braftNet;
	private MessageHandleProxy messageHandleProxy;
	
	public HeartBeatMessageHandle(TimeoutState timeoutState,BraftContext context,BraftNet braftNet,MessageHandleProxy messageHandleProxy) {
		this.timeoutState = timeoutState;
		this.context = context;
		this.braftNet = braftNet;
		this.messageHandleProxy = messageHandleProxy;
	}
	@Override
	public int handleMessage(Object message) {
			Map<String,Object> info = (Map<String, Object>) message;
			Node leader = Node.stringTo(info.get("myinfo").toString());
			int electionNum = Integer.parseInt(info.get("electionNum").toString());
			// A leader resets its timeout on any heartbeat, an older round included, before
			// comparing rounds.
			if(this.context.getMy().getState() == NodeState.LEADER){
				this.timeoutState.nextTimeout();
				if(MessageHandleProxy.electionNum < electionNum) {
					this.context.stateChangeTo(NodeState.FOLLOWER);
				}
			}else if(this.context.getMy().getState() == NodeState.FOLLOWER) {
				// With a local round of 4, an incoming round of 4 only resets the timeout, 5
				// switches leader, and 3 is ignored, so the timeout keeps running.
				if(MessageHandleProxy.electionNum == electionNum) {
					this.timeoutState.nextTimeout();
				}else if(MessageHandleProxy.electionNum < electionNum){
					MessageHandleProxy.electionNum = electionNum;
					this.context.switchLeader(leader);
					this.timeoutState.nextTimeout();
				}
			}else {
				//candidate响应leader的心跳,放弃选举
				if(electionNum >= MessageHandleProxy.electionNum) {
					// An equal round counts here, unlike for a follower, so a tie between a
					// candidate and a leader goes to the leader.
					System.out.println("**********心跳轮次不小于当前选举轮次，放弃选举*******");
					this.context.stateChangeTo(NodeState.FOLLOWER);
					MessageHandleProxy.electionNum = electionNum;
					this.context.switchLeader(leader);
					this.timeoutState.nextTimeout();
				}
			}
		return 0;
	}

	@Override
	public boolean isSupport(int type) {
		if(type == MessageType.HEART_BEAT) {
			return true;
		}
		return false;
	}

}
