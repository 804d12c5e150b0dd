/*
 * Checked exception type for network failures, carrying only a message.
 */
package com.calvalio.braft.exception;

public class BraftNetException extends Exception {

	public BraftNetException(String message) {
		super(message);
	}
}
