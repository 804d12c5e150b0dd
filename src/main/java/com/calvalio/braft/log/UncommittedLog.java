/*
 * Holds one long id, set and read through its accessors.
 */
package com.calvalio.braft.log;

public class UncommittedLog {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
