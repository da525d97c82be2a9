/*
 * When notified of completion, executes the listener's route task on the listener's item; the
 * listener creates a fresh instance on each point change.
 */
package com.galdetix.android.uastool;

class WaypointMoveCallback implements UASItem.ActionCallback {
    final WaypointMoveListener listener;

    WaypointMoveCallback(WaypointMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        WaypointMoveListener l = this.listener;
        l.item.executeRouteTask(l.routeTask);
    }
}
