/*
 * Answers another node's vote request with a grant or a refusal, sent straight back to that node
 * over the network.
 */
package com.calvalio.braft.message;

import com.calvalio.braft.core.BraftContext;
import com.calvalio.braft.core.INode;
import com.calvalio.braft.core.Node;
import com.calvalio.braft.exception.SendMessageException;
import com.calvalio.braft.net.BraftNet;

import java.util.Map;

public class VoteMessageHandle implements MessageHandle {

	/**
	 * Starting at -1 lets a first request at round 0 be granted.
	 */
	private int lastElectionNum = -1;
	private BraftNet braftNet;
	private MessageHandleProxy messageHandleProxy;
	private BraftContext context;

	public VoteMessageHandle(BraftNet braftNet, MessageHandleProxy messageHandleProxy, BraftContext context) {
		this.braftNet = braftNet;
		this.messageHandleProxy = messageHandleProxy;
		this.context = context;
	}

	@Override
	public int handleMessage(Object message) throws SendMessageException {
		Map<String, Object> info = (Map<String, Object>) message;
		Node candidate = Node.stringTo(info.get("myinfo").toString());
		// The reply goes to the member looked up by the candidate's name, not to the parsed node
		// itself.
		INode member = this.context.getMember(candidate.getName());
		int electionNum = Integer.parseInt(info.get("electionNum").toString());
		// grant at most one vote per election round, a vote for itself included
		if (this.lastElectionNum < electionNum) {
			// If lastElectionNum is 3, a request for round 4 is granted and lastElectionNum
			// becomes 4. A later request for round 4 or round 2 is refused.
			this.braftNet.sendMessageToOne(member, this.messageHandleProxy.vote(member, true, electionNum));
			this.lastElectionNum = electionNum;
		} else {
			this.braftNet.sendMessageToOne(member, this.messageHandleProxy.vote(member, false, electionNum));
		}
		return 0;
	}

	@Override
	public boolean isSupport(int type) {
		if (type == MessageType.VOTE_FOR_ME) {
			return true;
		}
		return false;
	}

}
