package com.galdetix.android.uastool.tasks;

/**
 * Root of the task classes: holds the request that is waiting for the vehicle's answer (for
 * example a route being prepared), so a later change can cancel it.
 */
public abstract class BaseTask {

    private Object pendingRequest;

    public Object getPendingRequest() {
        return pendingRequest;
    }

    public void setPendingRequest(Object pendingRequest) {
        this.pendingRequest = pendingRequest;
    }
}
