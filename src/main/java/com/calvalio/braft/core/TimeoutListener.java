/*
 * Callback run by a timeout handle when its deadline has passed.
 */
package com.calvalio.braft.core;

public interface TimeoutListener {

    /**
     * 当超时后，会响应该事件
     * 该事件在相应的实现类中被实现
     */
    void exe();
}
