/*
 * Handles a moved map point by building a position from the point's latitude and longitude and the
 * item's current altitude, then putting it on the item's target marker and on the route item at
 * index 1. A request still pending on the route task is first marked cancelled and cleared, and
 * the route task is then prepared again with a callback that executes it.
 */
package com.galdetix.android.uastool;

import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.uastool.tasks.BaseTask;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.maps.coords.GeoPoint;

class UasPointMoveListener implements PointMapItem.OnPointChangedListener {
    final UASItem item;
    final RouteTask routeTask;
    final UASRoute route;

    UasPointMoveListener(UASItem item, RouteTask routeTask, UASRoute route) {
        this.item = item;
        this.routeTask = routeTask;
        this.route = route;
    }

    @Override
    public void onPointChanged(PointMapItem pointMapItem) {
        GeoPoint newPoint = new GeoPoint(pointMapItem.getPoint().getLatitude(),
                pointMapItem.getPoint().getLongitude(), this.item.getCurrentPoint().getAltitude());
        this.item.targetMarker.setPoint(newPoint);
        if (((BaseTask) this.routeTask).getPendingRequest() != null) {
            this.item.updateTaskStatus(this.routeTask, TaskResponse.Status.CANCELLED);
            ((BaseTask) this.routeTask).setPendingRequest(null);
        }
        this.route.getRouteItem(1).setPoint(newPoint);
        this.item.prepareRouteTask(this.routeTask, new UasPointMoveCallback(this));
    }
}
