/*
 * Contract for a startable, stoppable timer that notifies added TimeoutListeners on timeout.
 */
package com.calvalio.braft.core;

public interface BraftTimeoutHandle {

    void start();

    void stop();

    void timeout();

    void addListener(TimeoutListener listener);

}
