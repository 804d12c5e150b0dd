package com.calvalio.braft.core;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstratBraftTimeoutHandle implements BraftTimeoutHandle {

    protected List<TimeoutListener> listeners;
    protected volatile TimeoutState timeoutState;
    protected NodeState nodeState;

    public AbstratBraftTimeoutHandle(NodeState nodeState,TimeoutState timeoutState){
        this.nodeState = nodeState;
        this.timeoutState = timeoutState;
        // Created before start() so listeners exist for anything start() triggers.
        listeners = new LinkedList<>();
        // Runs before subclass field initializers, so in InsensitivityTimeoutHandle isEnabled is
        // still false here and no thread starts; the thread starts on the later explicit start().
        start();
    }

}
