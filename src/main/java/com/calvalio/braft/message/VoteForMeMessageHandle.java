/*
 * Counts replies to this node's vote requests while it is a candidate and makes itself leader once
 * enough distinct nodes agree. It reads the shared round in MessageHandleProxy and tracks the
 * round it last counted, clearing its tallies when that round advances. Nodes that are not
 * candidates ignore replies entirely.
 */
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
	private int nowElectionNum = 0;
	
	private HashSet<String> agreed;
	private HashSet<String> denied;

	public VoteForMeMessageHandle(BraftContext context, MessageHandleProxy messageHandleProxy,
			TimeoutState timeoutState) {
		this.timeoutState = timeoutState;
		this.context = context;
		this.messageHandleProxy = messageHandleProxy;
		agreed = new HashSet<String>();
		denied = new HashSet<String>();
	}

	@Override
	public int handleMessage(Object message) throws SendMessageException {
		INode my = this.context.getMy();
		if (my.getState() != NodeState.CANDIDATE) {
			return 0;
		}
		// The timeout is reset before the round check, so even a stale reply extends the
		// candidacy.
		this.timeoutState.nextTimeout();
		Map<String, Object> info = (Map<String, Object>) message;
		// a reply to an earlier round's request does not count in this round
		if (Integer.parseInt(info.get("electionNum").toString()) != MessageHandleProxy.electionNum) {
			return 0;
		}
		// The tallies persist across calls and are cleared only when the shared round has moved
		// past the last counted one.
		if (MessageHandleProxy.electionNum > this.nowElectionNum) {
			this.nowElectionNum = MessageHandleProxy.electionNum;
			this.agreed.clear();
			this.denied.clear();
		}
		String type = info.get("type").toString();
		Node voter = Node.stringTo(info.get("myinfo").toString());
		if (Integer.parseInt(type) == MessageType.VOTE_TRUE) {
			// Voters are keyed by name, so duplicate replies from one node count once.
			this.agreed.add(voter.getName());
		} else {
			this.denied.add(voter.getName());
		}
		// With 5 active nodes, minAgreedNum is 2 and 3 agreements are needed. With 4 it is also 2,
		// needing 3. With 3 or fewer it is 1, needing 2.
		int minAgreedNum = context.getActivateNode() > 3 ? context.getActivateNode() / 2 : 1;
		if (this.agreed.size() > minAgreedNum) {
			// Every further agreement past the threshold calls this again while the state is still
			// candidate.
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
