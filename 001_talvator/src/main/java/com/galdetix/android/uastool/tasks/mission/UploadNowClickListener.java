/*
 * Uploads the owning task's mission to its vehicle when the dialog's positive button is pressed,
 * then closes the dialog.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.content.DialogInterface;

class UploadNowClickListener implements DialogInterface.OnClickListener {
    final SafetyConfigTask task;

    UploadNowClickListener(SafetyConfigTask safetyConfigTask) {
        task = safetyConfigTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        task.item.uploadMission(task.owner);
        dialogInterface.cancel();
    }
}
