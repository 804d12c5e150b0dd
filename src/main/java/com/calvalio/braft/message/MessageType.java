/*
 * Integer codes written under the "type" key and used by handlers to select messages.
 */
package com.calvalio.braft.message;

public class MessageType {

	public static final int VOTE_FOR_ME = 1;
	public static final int HEART_BEAT = 2;
	/**
	 * A vote reply is sent as one of these two codes, and the "result" flag holds the same
	 * outcome.
	 */
	public static final int VOTE_TRUE = 3;
	public static final int VOTE_FALSE = 4;
	public static final int APPEND_ENTRIES = 5;
	public static final int APPEND_TRUE = 6;
	public static final int APPEND_FALSE = 7;
	public static final int CHECK_STATE = 8;
	
}
