/*
 * When notified of completion, calls retry on the runnable's item with the task, route task and
 * route that runnable holds.
 */
package com.galdetix.android.uastool;

class RetryCallback implements UASItem.ActionCallback {
    final RetryRunnable runnable;

    RetryCallback(RetryRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete() {
        RetryRunnable r = runnable;
        r.item.retry(r.task, r.routeTask, r.route);
    }
}
