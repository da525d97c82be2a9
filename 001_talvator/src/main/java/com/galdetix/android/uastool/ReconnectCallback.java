/*
 * When notified of completion, calls reconnect on the runnable's item with the task, route task
 * and route that runnable holds.
 */
package com.galdetix.android.uastool;

class ReconnectCallback implements UASItem.ActionCallback {
    final ReconnectRunnable runnable;

    ReconnectCallback(ReconnectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete() {
        ReconnectRunnable r = this.runnable;
        r.item.reconnect(r.task, r.routeTask, r.route);
    }
}
