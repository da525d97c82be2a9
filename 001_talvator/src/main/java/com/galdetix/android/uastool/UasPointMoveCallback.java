/*
 * When notified of completion, executes the listener's route task on the listener's item; the
 * listener creates a fresh instance on each point change.
 */
package com.galdetix.android.uastool;

class UasPointMoveCallback implements UASItem.ActionCallback {
    final UasPointMoveListener listener;

    UasPointMoveCallback(UasPointMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        UasPointMoveListener l = this.listener;
        l.item.executeRouteTask(l.routeTask);
    }
}
