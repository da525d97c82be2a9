/*
 * Once a route upload reports completion, runs the received task on the UAS item held by the Run
 * Now listener that started the upload.
 */
package com.galdetix.android.uastool.tasks;

import com.galdetix.android.uastool.UASItem;

class RouteCompleteCallback implements UASItem.ActionCallback {

    final RunNowClickListener clickListener;

    RouteCompleteCallback(RunNowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        clickListener.uasItem.runTask(clickListener.dialogRunnable.task);
    }
}
