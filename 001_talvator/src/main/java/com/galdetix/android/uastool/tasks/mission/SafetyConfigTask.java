/*
 * Asks on the UI thread whether the edited plan of a MissionTask should be uploaded now;
 * confirming hands the task and vehicle to UploadNowClickListener.
 */
package com.galdetix.android.uastool.tasks.mission;

import talvator.UASTool.AlertDialogBuilder;

import com.galdetix.android.uastool.UASItem;

class SafetyConfigTask implements Runnable {
    final MissionTask owner;
    final UASItem item;

    SafetyConfigTask(MissionTask missionTask, UASItem item) {
        owner = missionTask;
        this.item = item;
    }

    @Override
    public void run() {
        AlertDialogBuilder adb = new AlertDialogBuilder(item);
        adb.setTitle("Safety Configuration Edited");
        adb.setMessage("Would you like to upload these changes now?");
        adb.setCancelable(true);
        // Only "Upload Now" starts an upload. "Do it later" has no listener.
        adb.setPositiveButton("Upload Now", new UploadNowClickListener(this));
        adb.setNegativeButton("Do it later", null);
        adb.create().show();
    }
}
