/*
 * Network contract: broadcast or send messages to one node, and deliver received messages to the
 * handler registered through setHandle.
 */
package com.calvalio.braft.net;

import com.calvalio.braft.core.INode;
import com.calvalio.braft.exception.SendMessageException;
import com.calvalio.braft.message.MessageHandle;

public interface BraftNet {

	public int sendMessageToAll(Object message) throws SendMessageException;
	
	public void sendMessageToOne(INode dest,Object message) throws SendMessageException;
	
	public void handleMessage(Object message) throws SendMessageException;
	
	public void setHandle(MessageHandle handle);
	
}
