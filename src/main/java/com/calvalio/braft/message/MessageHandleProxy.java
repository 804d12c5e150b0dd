/*
 * Builds the outgoing JSON messages and sends each incoming message to every registered handler
 * that accepts its type. Handlers are registered through addHandle and checked in that order. The
 * static electionNum is the election round shared by every handler, and the handlers both read and
 * change it. Each message carries the numeric type code under "type" and this node's string form
 * under "myinfo".
 */
package com.calvalio.braft.message;

import com.alibaba.fastjson.JSONObject;
import com.calvalio.braft.core.INode;
import com.calvalio.braft.exception.SendMessageException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageHandleProxy implements MessageHandle{

	private INode my;
	private List<MessageHandle> handles;
	
	public INode getMy() {
		return my;
	}
	
	/**
	 * Shared across all instances. voteForMe and heartBeat read it when they build a message, so a
	 * change made by a handler shows up in the next message sent.
	 */
	public static volatile int electionNum = 0;
	
	public MessageHandleProxy(INode my) {
		this.my = my;
		this.handles = new LinkedList<MessageHandle>();
	}
	
	/**
	 * Returns the number of handlers after adding, so a handle added twice runs twice.
	 */
	public int addHandle(MessageHandle handle) {
		handles.add(handle);
		return handles.size();
	}
	
	public String voteForMe() {
		Map<String,Object> params = new HashMap<>();
		params.put("type", MessageType.VOTE_FOR_ME);
		params.put("myinfo", this.my.toString());
		params.put("electionNum", electionNum);
		return JSONObject.toJSONString(params);
	}
	
	public String heartBeat() {
		Map<String,Object> params = new HashMap<>();
		params.put("type", MessageType.HEART_BEAT);
		params.put("myinfo", this.my.toString());
		params.put("electionNum", electionNum);
		return JSONObject.toJSONString(params);
	}
	
	/**
	 * The round written is the one taken from the request, not the local electionNum, so the
	 * candidate can match the reply against its own round.
	 */
	public String vote(INode voteNode,boolean vote,int voteElectionNum) {
		Map<String,Object> params = new HashMap<>();
		if(vote) {
			params.put("type", MessageType.VOTE_TRUE);
		}else {
			params.put("type", MessageType.VOTE_FALSE);
		}
		params.put("voteNode", voteNode.toString());
		params.put("result", vote);
		params.put("myinfo", this.my.toString());
		params.put("electionNum", voteElectionNum);
		return JSONObject.toJSONString(params);
	}
	
	/**
	 * The checked node goes under the key "voteNode", the same key as in vote replies, and no
	 * round is sent.
	 */
	public String checkState(INode checkNode,String state) {
		Map<String,Object> params = new HashMap<>();
		params.put("type", MessageType.CHECK_STATE);
		params.put("voteNode", checkNode.toString());
		params.put("state", state);
		params.put("myinfo", this.my.toString());
		return JSONObject.toJSONString(params);
	}

	@Override
	public int handleMessage(Object message) throws SendMessageException {
		// Handlers get the parsed map, not the raw string, and they cast it back to a Map.
		Map<String,Object> msg = JSONObject.parseObject(message.toString());
		Iterator<MessageHandle> handleIterator = handles.iterator();
		int i = 0;
		while(handleIterator.hasNext()){
			MessageHandle next = handleIterator.next();
			if(next.isSupport(Integer.parseInt(msg.get("type").toString()))){
				next.handleMessage(msg);
				i++;
			}
		}
		// The result is the number of handlers that accepted the type, and it is zero when none
		// did.
		return i;
	}

	@Override
	public boolean isSupport(int type) {
		return true;
	}
	
}
