/*
 * Base network class that passes each received message on, as a string, to the one handler set
 * through setHandle.
 */
package com.calvalio.braft.net;

import com.calvalio.braft.exception.SendMessageException;
import com.calvalio.braft.message.MessageHandle;

public abstract class AbstratBraftNet implements BraftNet {

	private MessageHandle handle;

	@Override
	public void handleMessage(Object msg) throws SendMessageException {
		// Converting to a string matches MessageHandleProxy, which parses the JSON from toString.
		// setHandle must be called first.
		this.handle.handleMessage(msg.toString());
	}

	@Override
	public void setHandle(MessageHandle messageHandleProxy) {
		this.handle = messageHandleProxy;
	}
}
