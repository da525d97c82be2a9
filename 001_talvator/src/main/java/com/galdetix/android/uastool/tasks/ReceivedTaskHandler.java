/*
 * Entry point for incoming task and task-response CoT events in the UAS tool. Task events are
 * parsed from their _uastask detail and then dispatched. Depending on whether a UAS item is
 * available, whether it supports the task's type, and whether it is remotely controlled by the
 * task's operator, a task is run directly, saved for later, shown in a receive dialog on the UI
 * thread, or denied with a DENIED response sent back to its operator. Responses are forwarded to
 * an ObserverControl item.
 */
package com.galdetix.android.uastool.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import talvator.UASTool.ObserverControl;
import talvator.UASTool.RemoteCancelTask;
import talvator.UASTool.UASInterfaceManager;
import talvator.UASTool.VideoBroadcastTask;

import com.galdetix.android.contact.n;
import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolPager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.commoncommo.CoTSendMethod;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

public class ReceivedTaskHandler {

    private static final String TAG = "ReceivedTasks";

    /**
     * Parsing comes first; an event without a usable task is reported by toast and debug log and
     * otherwise ignored.
     */
    public static void handleTaskEvent(CotEvent event, Bundle extra) {

        Task task;
        if ((task = parseTask(event)) != null) {
            onTaskEventReceived(event, extra);
            dispatchTask(task);
        } else {
            UASToolDropDownReceiver.toast(
                    com.galdetix.android.uastool.UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.bad_task_event_received, event.getType(), event.getUID()), Toast.LENGTH_LONG);
            Log.d(TAG, "Bad task event received " + event);
        }
    }

    /**
     * Forwards the response to the UAS item found from the event when that item is an
     * ObserverControl. Otherwise it falls back to the pager's current item; if there is no pager,
     * or its item is not an ObserverControl, the event is dropped without notice.
     */
    public static void handleTaskResponse(CotEvent event, Bundle extra) {

        UASItem mavItemFromTask = TaskResponse.findUASItem(event);

        if (mavItemFromTask != null && mavItemFromTask instanceof ObserverControl) {
            ObserverControl mavItem = (ObserverControl) mavItemFromTask;
            mavItem.handleCotEvent(event);
        } else {
            UASToolPager pager = UASToolDropDownReceiver.getInstance().getPager();
            if (pager != null) {
                UASItem uasItem = pager.getUASItem();
                if (uasItem instanceof ObserverControl) {
                    ObserverControl mavItem = (ObserverControl) uasItem;
                    mavItem.handleCotEvent(event);
                }
            }
        }

    }

    private static void onTaskEventReceived(CotEvent event, Bundle extra) {
    }

    /**
     * Returns null when the event has no _uastask child or Task.fromDetail yields nothing.
     * Otherwise the task takes the event's UID, and the _notifyUid attribute of an optional
     * request child becomes its notify UID.
     */
    private static Task parseTask(CotEvent event) {
        // Gather the CoT Details from the event object
        CotDetail cotDetail = event.getDetail();

        // Get the task detail
        CotDetail _taskDetail = cotDetail.getFirstChildByName(0, "_uastask");

        // Without a task detail this is not a task event
        if (_taskDetail == null) {
            return null;
        }
        Task task = Task.fromDetail(_taskDetail);

        if (task == null) {
            return null;
        }
        task.setUid(event.getUID());
        // Record who should be notified about the request
        CotDetail _taskSendingDetail = cotDetail.getFirstChildByName(0, "request");
        if (_taskSendingDetail != null)
            task.setNotifyUid(_taskSendingDetail.getAttribute("_notifyUid"));

        task.setUid(event.getUID());
        return task;
    }


    /**
     * Android dialogs must be built on the UI thread, so the runnable is posted through the map
     * view's context, which must be an Activity or the cast fails.
     */
    private static void showReceiveDialog(Task task) {

        if (task == null)
            return;
        Activity receivedTaskDialog = (Activity) MapView.getMapView().getContext();
        ReceiveDialogRunnable receiveDialog = new ReceiveDialogRunnable(task);
        receivedTaskDialog.runOnUiThread(receiveDialog);

    }

    /**
     * Attempt to decide what to do with the disseminated task
     */
    public static void dispatchTask(Task task) {
        if (task == null) {
            return;
        }

        String operatorUid = task.getOperatorUid();

        // Resolved the same way as in the receive dialog: the task's own item wins, and the
        // manager's current item is used otherwise.
        UASItem uasItem = null;
        if (task.getUASItem() == null)
            uasItem = UASInterfaceManager.getInstance().getUASItem();
        else
            uasItem = task.getUASItem();

        // With no item, a task whose operator UID equals this device's self marker UID is saved
        // for later use; any other task is denied.
        if (uasItem == null) {
            if (operatorUid != null && operatorUid.equals(MapView.getMapView().getSelfMarker().getUID())) {
                // Save the task to the task list for later use
                String uid = task.getSenderUid();
                com.galdetix.android.contact.c contact = n.a().b(uid);
                String callsign = uid;

                if (contact != null) {
                    callsign = contact.e();
                }
                UASToolDropDownReceiver.showMessage("Saved task " + task.getName() + " from " + callsign);
                TaskManager.getInstance().saveTask(task);
                return;
            }
            denyTask(task, "Operator UAS is no longer available");
            return;
        }

        //See if this item supports MAVLink missions
        if (task.getType() == Task.TaskType.MISSION
                && !uasItem.hasCapability("capability.task.mission"))
        {
            denyTask(task, "MAVLink missions not supported");
            return;
        }

        // When the item is remotely controlled by the task's operator, FOV-center, quick-fly,
        // video broadcast and cancel tasks run at once without a dialog; remote tasks and any
        // other type go to the receive dialog.
        if (uasItem.isRemoteControlledBy(operatorUid)) {
            switch (task.getType()) {
                //Dont show a receive task dialog
                case LTCLC_FOVCENTER: {
                    uasItem.runFovCenterTask(task);
                    break;
                }

                case QUICKFLY: {
                    // The casts in these cases require the task object to be the subclass matching
                    // its type, or a ClassCastException is thrown.
                    uasItem.runQuickFly((QuickFlyTask) task);
                    break;
                }

                case LTCLC_VIDEO_BROADCAST: {
                    VideoBroadcastTask vco = (VideoBroadcastTask) task;
                    vco.execute(uasItem);

                    break;
                }
                case LTCLC_CANCEL: {
                    stopRemoteControl((RemoteCancelTask) task, uasItem);
                    break;
                }
                case LTCLC_REMOTE:
                default: {
                    showReceiveDialog(task);
                }
            }
        } else {
            // Operator is not in remote gimbal control mode
            switch (task.getType()) {
                case LTCLC_REMOTE: {
                    // Gimbal remote control doesn't require remote gimbal control mode
                    showReceiveDialog(task);
                    break;
                }
                case LTCLC_CANCEL: {
                    stopRemoteControl((RemoteCancelTask) task, uasItem);
                    break;
                }
                //Dont show a receive task dialog
                case LTCLC_FOVCENTER:
                // Without remote control, FOV-center and quick-fly tasks are refused. For example,
                // a QUICKFLY task from operator X sends X a DENIED response with this reason,
                // while remote, cancel and broadcast tasks still proceed.
                case QUICKFLY: {
                    denyTask(task, "Operator is not in Remote Gimbal Control mode");
                    break;
                }

                case LTCLC_VIDEO_BROADCAST: {
                    VideoBroadcastTask vco = (VideoBroadcastTask) task;
                    vco.execute(uasItem);

                    break;
                }
                default: {
                    showReceiveDialog(task);
                }
            }
        }
    }

    /**
     * Does nothing when the task, its task ID or its operator UID is null. Otherwise a DENIED
     * TaskResponse is addressed, through the toUIDs bundle entry, to the task's operator alone and
     * passed on with CoTSendMethod.ANY. The toast then names the sender UID and the reason.
     */
    public static void denyTask(Task task, String reason) {
        if (task == null || task.getTaskId() == null || task.getOperatorUid() == null)
            return;

        // Deny the task
        TaskResponse taskResponse = new TaskResponse(task.getUASItem(), task, TaskResponse.Status.DENIED);

        String[] sendUid = new String[]{task.getOperatorUid()};
        Bundle cotBundle = new Bundle();
        cotBundle.putStringArray("toUIDs", sendUid);
        CotMapComponent.h().a(taskResponse, cotBundle, CoTSendMethod.ANY);

        UASToolDropDownReceiver.toast("Denied remote task request " + task.getName() + " from " +
                task.getSenderUid() + "Reason: " + reason, Toast.LENGTH_LONG);
    }

    /**
     * A null cancel task does nothing. If getRemoteTask returns a task, it is stopped only when it
     * is an LTCLC_REMOTE task from the same operator as the cancel. Otherwise every matching task
     * in the item's remote task list is stopped, with a toast for each one.
     */
    private static void stopRemoteControl(final RemoteCancelTask cancelTask, final UASItem uasItem) {

        if (cancelTask != null) {
            Task remoteTask = uasItem.getRemoteTask();
            if (remoteTask != null) {

                if (remoteTask.getType().equals(Task.TaskType.LTCLC_REMOTE) && remoteTask.getOperatorUid().equals(cancelTask.getOperatorUid())) {
                    uasItem.stopRemoteTask(remoteTask);
                    UASToolDropDownReceiver.toast("Remote Gimbal Control mode stopped", Toast.LENGTH_LONG);
                }
            } else {
                ArrayList<Task> remoteTasks = uasItem.getRemoteTasks();
                if (remoteTasks != null && remoteTasks.size() > 0) {
                    for (Task rTask : remoteTasks) {
                        if (rTask.getType().equals(Task.TaskType.LTCLC_REMOTE) && rTask.getOperatorUid().equals(cancelTask.getOperatorUid())) {
                            uasItem.stopRemoteTask(rTask);
                            UASToolDropDownReceiver.toast("Remote Gimbal Control mode cancelled", Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    }
}
