/*
 * Handles the dialog's Run Now button. Routes and missions are uploaded first, with a callback
 * that runs the task afterwards through this listener's fields; any other type runs at once.
 */
package com.galdetix.android.uastool.tasks;

import android.content.DialogInterface;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.RouteTask;

class RunNowClickListener implements DialogInterface.OnClickListener {

    final ReceiveDialogRunnable dialogRunnable;
    final UASItem uasItem;

    RunNowClickListener(ReceiveDialogRunnable r, UASItem mi) {
        this.dialogRunnable = r;
        this.uasItem = mi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The casts require ROUTE tasks to be RouteTask instances and MISSION tasks to be
        // MissionTask instances.
        if (this.dialogRunnable.task.getType() == Task.TaskType.ROUTE) {
            uasItem.uploadRoute((RouteTask) this.dialogRunnable.task, new RouteCompleteCallback(this));
        } else if (this.dialogRunnable.task.getType() == Task.TaskType.MISSION) {
            uasItem.uploadMission((MissionTask) this.dialogRunnable.task, new MissionCompleteCallback(this));
        } else {
            uasItem.runTask(this.dialogRunnable.task);
        }
        // The dialog closes as soon as the upload or run starts; it does not wait for the
        // completion callback.
        dialog.dismiss();
    }
}
