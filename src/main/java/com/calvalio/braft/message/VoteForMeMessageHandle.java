package com.calvalio.braft.message;

import com.calvalio.braft.core.BraftContext;
import com.calvalio.braft.core.INode;
import com.calvalio.braft.core.Node;
import com.calvalio.braft.core.NodeState;
import com.calvalio.braft.core.TimeoutState;
import com.calvalio.braft.exception.SendMessageException;

import java.util.HashSet;
import java.util.Map;

public class VoteForMeMessageHandle implements MessageHandle {

	private TimeoutState timeoutState;
	private BraftContext context;
	private MessageHandleProxy messageHandleProxy;
	private int nowelectionNum = 0;
	
	private HashSet<String> gree;
	private HashSet<String> denied;

	public VoteForMeMessageHandle(BraftContext context, MessageHandleProxy messageHandleProxy,
			TimeoutState timeoutState) {
		this.timeoutState = timeoutState;
		this.context = context;
		this.messageHandleProxy = messageHandleProxy;
		gree = new HashSet<String>();
		denied = new HashSet<String>();
	}

	@Override
	public int handleMessage(Object message) throws SendMessageException {
		INode my = this.context.getMy();
		if (my.getState() != NodeState.CANDIDATE) {
			return 0;
		}
		this.timeoutState.nextTimeout();
		Map<String, Object> info = (Map<String, Object>) message;
		// a reply to an earlier round's request does not count in this round
		if (Integer.parseInt(info.get("electionNum").toString()) != MessageHandleProxy.electionNum) {
			return 0;
		}
		if (MessageHandleProxy.electionNum > this.nowelectionNum) {
			this.nowelectionNum = MessageHandleProxy.electionNum;
			this.gree.clear();
			this.denied.clear();
		}
		String type = info.get("type").toString();
		String eletmp = info.get("myinfo").toString();
		Node ele = Node.stringTo(eletmp);
		if (Integer.parseInt(type) == MessageType.VOTE_TRUE) {
			this.gree.add(ele.getName());
		} else {
			this.denied.add(ele.getName());
		}
		int minGreeNum = context.getActivateNode() > 3 ? context.getActivateNode() / 2 : 1;
		if (this.gree.size() > minGreeNum) {
			this.context.switchLeader(my);
		}
		return 0;
	}

	@Override
	public boolean isSupport(int type) {
		if (type != MessageType.VOTE_TRUE && type != MessageType.VOTE_FALSE) {
			return false;
		}
		return true;
	}

}
