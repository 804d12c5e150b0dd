/*
 * The holder is static, so setLogs with an empty list first clears anything other tests left.
 * Removing id 1 must drop both entries with that id and keep only id 2.
 */
package com.calvalio.braft.log;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UncommitedLogsHolderTest {

	private static UncommittedLog log(long id) {
		UncommittedLog log = new UncommittedLog();
		log.setId(id);
		return log;
	}

	@Test
	void removeLogByIdRemovesEveryLogWithThatId() {
		UncommitedLogsHolder.setLogs(new ArrayList<UncommittedLog>());
		UncommitedLogsHolder.addLog(log(1));
		UncommitedLogsHolder.addLog(log(2));
		UncommitedLogsHolder.addLog(log(1));

		UncommitedLogsHolder.removeLog(1L);

		assertEquals(1, UncommitedLogsHolder.getLogs().size());
		assertEquals(2, UncommitedLogsHolder.getLogs().get(0).getId());
	}
}
