/*
 * Bundles an item with the task, route task and route for a retry; run asks the item to prepare
 * the route task and passes a RetryCallback, whose onComplete is where retry itself is called.
 */
package com.galdetix.android.uastool;

import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASRoute;

class RetryRunnable implements Runnable {
    final UASItem item;
    final RouteTask routeTask;
    final Task task;
    final UASRoute route;

    RetryRunnable(UASItem item, RouteTask routeTask, Task task, UASRoute route) {
        this.item = item;
        this.routeTask = routeTask;
        this.task = task;
        this.route = route;
    }

    @Override
    public void run() {
        item.prepareRouteTask(routeTask, new RetryCallback(this));
    }
}
