/*
 * Checked exception raised when sending a message fails, message only.
 */
package com.calvalio.braft.exception;

public class SendMessageException extends Exception {

	public SendMessageException(String msg) {
		super(msg);
	}
}
