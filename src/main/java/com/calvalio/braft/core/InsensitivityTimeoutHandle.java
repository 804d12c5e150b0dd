/*
 * Polls a shared deadline once a second on its own thread and runs every registered listener, on
 * that thread and in the order added, whenever the wall clock has reached the deadline.
 */
package com.calvalio.braft.core;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class InsensitivityTimeoutHandle extends AbstratBraftTimeoutHandle {

    public InsensitivityTimeoutHandle(NodeState nodeState,TimeoutState timeoutState){
        super(nodeState,timeoutState);
    }

    private volatile boolean isEnabled = true;

    @Override
    public void start() {
        // Each enabled call starts another polling thread; after stop() the flag stays false, so
        // nothing can restart polling.
        if(isEnabled){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isEnabled){
                        timeout();
                        try {
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void stop() {
        isEnabled = false;
    }


    @Override
    public void timeout() {
        // The deadline is not moved here, so listeners run on every tick until
        // TimeoutState.nextTimeout() pushes it forward; before the first such call it is 0 and the
        // first tick fires.
        if(System.currentTimeMillis() >= timeoutState.getNextFollowerTimeout()){
            fireListener();
        }
    }

    private void fireListener() {
        Iterator<TimeoutListener> listenerIterator = listeners.iterator();
        while(listenerIterator.hasNext()){
            listenerIterator.next().exe();
        }
    }

    @Override
    public void addListener(TimeoutListener listener) {
        listeners.add(listener);
    }
}
