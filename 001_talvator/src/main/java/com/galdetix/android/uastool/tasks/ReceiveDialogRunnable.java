/*
 * Builds and shows, on the thread that runs it, a dialog asking the operator what to do with a
 * received task. It uses the task's own UAS item, or else the manager's current one, and names the
 * sender by a display name when one is returned. It offers three choices: run the task now, keep
 * it as received, or deny it back to its operator.
 */
package com.galdetix.android.uastool.tasks;

import android.content.DialogInterface;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.UASInterfaceManager;

import com.galdetix.android.contact.n;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

class ReceiveDialogRunnable implements Runnable {

    final Task task;

    ReceiveDialogRunnable(Task task) {

        this.task = task;
    }

    @Override
    public void run() {
        UASItem uasItem = null;
        if (task.getUASItem() == null)
            uasItem = UASInterfaceManager.getInstance().getUASItem();
        else
            uasItem = task.getUASItem();

        // Get the contact name, NOT the full sender UID
        String uid = task.getSenderUid();
        com.galdetix.android.contact.c contact = n.a().b(uid);
        // Falls back to the raw sender UID when no contact comes back, so the message always has a
        // name to show.
        String name = uid;
        if (contact != null)
            name = contact.e();

        AlertDialogBuilder dlg = new AlertDialogBuilder(uasItem);
        dlg.setTitle(UASToolDropDownReceiver.getPluginString(PluginResources.StringIds.new_received_task));
        dlg.setMessage(UASToolDropDownReceiver.getInstance().getPluginContext()
                .getString(PluginResources.StringIds.new_received_task_msg,
                        task.getName(), name));
        dlg.setPositiveButton(UASToolDropDownReceiver.getPluginString(PluginResources.StringIds.run_now),
                new RunNowClickListener(this, uasItem));

        // Copied into a final local because the anonymous listener below can only capture
        // effectively final variables, and uasItem is assigned in two places above.
        final UASItem item = uasItem;
        dlg.setNeutralButton("Receive Task", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task is marked RECEIVED before it is handed to the item, so the item sees
                // the new state.
                task.setState(Task.TaskState.RECEIVED);
                item.receiveTask(task);
                dialog.dismiss();
            }
        });

        dlg.setNegativeButton(UASToolDropDownReceiver.getPluginString(PluginResources.StringIds.deny),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReceivedTaskHandler.denyTask(task, "Operator denied task");
                        TaskManager.getInstance().refresh();
                        dialog.dismiss();
                    }
                });

        dlg.create().show();
    }
}
