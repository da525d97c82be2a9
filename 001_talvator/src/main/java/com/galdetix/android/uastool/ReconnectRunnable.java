/*
 * Bundles an item with the task, route task and route for a reconnect; run asks the item to
 * prepare the route task and passes a ReconnectCallback, whose onComplete is where reconnect
 * itself is called.
 */
package com.galdetix.android.uastool;

import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASRoute;

class ReconnectRunnable implements Runnable {
    final UASItem item;
    final RouteTask routeTask;
    final Task task;
    final UASRoute route;

    ReconnectRunnable(UASItem item, RouteTask routeTask, Task task, UASRoute route) {
        this.item = item;
        this.routeTask = routeTask;
        this.task = task;
        this.route = route;
    }

    @Override
    public void run() {
        item.prepareRouteTask(this.routeTask, new ReconnectCallback(this));
    }
}
