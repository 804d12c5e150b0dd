/*
 * Contract for message handlers, selected by message type code.
 */
package com.calvalio.braft.message;

import com.calvalio.braft.exception.SendMessageException;

public interface MessageHandle {

	public int handleMessage(Object message) throws SendMessageException;
	
	public boolean isSupport(int type);
	
}
