/*
 * Keeps one static, process-wide list of uncommitted log entries that any caller can replace,
 * extend or prune.
 */
package com.calvalio.braft.log;

import java.util.Iterator;
import java.util.List;

public class UncommitedLogsHolder {

	private static List<UncommittedLog> logs;
	
	public static List<UncommittedLog> getLogs(){
		return logs;
	}
	
	/**
	 * This must run before addLog or either removeLog, because the list starts null.
	 */
	public static void setLogs(List<UncommittedLog> logs) {
		UncommitedLogsHolder.logs = logs;
	}
	
	public static void addLog(UncommittedLog log) {
		logs.add(log);
	}
	
	public static void removeLog(UncommittedLog log) {
		logs.remove(log);
	}
	
	/**
	 * Removes every entry whose id matches, not just the first one.
	 */
	public static void removeLog(long id) {
		Iterator<UncommittedLog> iterator = logs.iterator();
		while(iterator.hasNext()) {
			UncommittedLog log = iterator.next();
			if(log.getId() == id) {
				iterator.remove();
			}
		}
	}
	
}
