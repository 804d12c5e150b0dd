/*
 * Holds the randomized election deadline shared by the timer and heartbeat code. nextTimeout adds
 * the timeout plus a signed remainder of a random long by the limit, so 2000 and 1000 give a
 * deadline 1001 to 2999 ms ahead; the deadline stays 0 until first set.
 */
package com.calvalio.braft.core;

import java.util.Random;

public class TimeoutState {

    private volatile long nextTimeout;

    private Random random = new Random(System.currentTimeMillis());

    private long timeout;

    private long randomTimeoutLimit;

    public TimeoutState() {
        this(2000, 1000);
    }

    public TimeoutState(long timeout) {
        this(timeout, timeout / 2);
    }

    public TimeoutState(long timeout, long randomTimeoutLimit) {
        this.timeout = timeout;
        this.randomTimeoutLimit = randomTimeoutLimit;
    }

    public long getNextFollowerTimeout() {
        return nextTimeout;
    }

    public void nextTimeout() {
        long t = random.nextLong();
        t %= randomTimeoutLimit;
        t += timeout;
        nextTimeout = System.currentTimeMillis() + t;
    }
}
