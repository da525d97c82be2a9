/*
 * Handles another user's request to view the local operator's video stream and answers through the
 * controller passed to execute. execute denies when broadcasting is not allowed, reports EXECUTING
 * when a broadcast is already running, and replays a remembered ACCEPTED or DENIED answer.
 * Otherwise it posts a dialog to the map view's thread. The buttons, a countdown thread and
 * cleanup share the dialog, worker, checkBox and response fields. With no answer after
 * COUNTDOWN_SECONDS the request is accepted, and a ticked checkbox makes cleanup store the answer
 * for later requests.
 */
package talvator.UASTool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoBroadcastTask extends Task {
    /**
     * Element name written by buildDetail and searched for by parseFromXml.
     */
    private static final String TAG_NAME = "ltclcvideobroadcasttask";
    /**
     * The button label counts 10 down to 1, one step per one-second sleep; after the tenth sleep
     * timeRemaining reaches 0 and acceptance is posted.
     */
    private static final int COUNTDOWN_SECONDS = 10;

    private static final int TOGGLE_RES_ID = PluginResources.Drawables.task_ltclc_toggle;

    /**
     * Set by execute and read by every other method, so execute must run before sendAccepted, the
     * dialog or cleanup.
     */
    private UASItem controller;
    /**
     * Countdown thread, or null when none is running; cleanup interrupts it and clears the field.
     */
    private Thread worker;
    /**
     * Written on the UI thread and polled by the countdown thread, which stops once cleanup sets
     * it to null.
     */
    private AlertDialog dialog;
    private CheckBox checkBox;
    /**
     * Stays null until a button or the timeout decides. The timeout accepts only while it is still
     * null, and cleanup stores only a non-null value.
     */
    private TaskResponse.Status response;

    public VideoBroadcastTask(final String uid, final String creator, final String name,
                              final String target, final Task.TaskOption option, final Task.TaskState state) {
        super(uid, creator, name, null, option, Task.TaskType.LTCLC_VIDEO_BROADCAST, state,
                TOGGLE_RES_ID, String.valueOf(-1));
        // as the other observer tasks: for the target UAS, from the observer that creates it
        this.uasUid = target;
        this.operatorUid = creator;
    }

    public VideoBroadcastTask(final Element elemTask) {
        super(Task.TaskType.LTCLC_VIDEO_BROADCAST, TOGGLE_RES_ID, elemTask);
    }

    public VideoBroadcastTask(final CotDetail cd) {
        super(Task.TaskType.LTCLC_VIDEO_BROADCAST, TOGGLE_RES_ID, cd);
    }

    @Override
    public CotDetail buildDetail() {
        return super.fillDetail(new CotDetail(TAG_NAME));
    }

    @Override
    public GeoPoint getLocation() {
        return GeoPoint.ZERO_POINT;
    }

    public void execute(UASItem controller) {
        this.controller = controller;
        if (controller.isVideoBroadcastAllowed()) {
            if (controller.isVideoBroadcasting()) {
                // Send executing since video broadcast is already active
                controller.sendTaskResponse(this, TaskResponse.Status.EXECUTING);
            } else {
                // Check if this request has already been responded to (if not, then this is a first run)
                int response = controller.getVideoBroadcastResponse();
                // The remembered answer is an ordinal written by cleanup; any value other than the
                // ACCEPTED or DENIED ordinal leads to the dialog.
                if (response == TaskResponse.Status.ACCEPTED.ordinal()) {
                    sendAccepted();
                } else if (response == TaskResponse.Status.DENIED.ordinal()) {
                    controller.sendTaskResponse(this, TaskResponse.Status.DENIED);
                } else {
                    showRequestDialog();
                }
            }
        } else {
            controller.sendTaskResponse(this, TaskResponse.Status.DENIED);
        }
    }

    /**
     * Starts the broadcast before reporting ACCEPTED, and records the answer so the countdown and
     * cleanup can see it.
     */
    private void sendAccepted() {
        controller.startVideoBroadcast();
        response = TaskResponse.Status.ACCEPTED;
        controller.sendTaskResponse(this, response);
    }

    private void showRequestDialog() {
        // The dialog is built later on the map view's thread, so execute returns before the
        // operator sees anything.
        MapView.getMapView().post(new Runnable() {
            @Override
            public void run() {
                com.galdetix.android.contact.c contact = com.galdetix.android.contact.n.a().b(getSenderUid());
                // Falls back to the raw sender UID when the lookup yields null.
                String senderName = contact != null ? contact.e() : getSenderUid();

                LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
                View dialogView = inflater.inflate(PluginResources.Layout.operator_video_broadcast_layout, null);

                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(controller);
                dialogBuilder.setTitle("Video Broadcast Request");
                TextView messageView =  dialogView.findViewById(PluginResources.ViewIds.video_broadcast_message);
                messageView.setText(senderName + " is requesting to view your video stream");

                // Kept in a field because cleanup reads it to decide whether to remember the
                // answer.
                checkBox = dialogView.findViewById(PluginResources.ViewIds.video_broadcast_checkbox);
                dialogBuilder.setPositiveButton("Start Broadcast", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAccepted();
                        cleanup();
                    }
                });
                dialogBuilder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before sending so that a queued timeout sees a decision and does not
                        // accept.
                        response = TaskResponse.Status.DENIED;
                        controller.sendTaskResponse(VideoBroadcastTask.this, response);
                        cleanup();
                    }
                });

                // Assigned before startCountdown because the countdown loop ends at once while
                // dialog is null.
                dialog = dialogBuilder.create();
                dialog.setView(dialogView);
                dialog.show();
                // Start countdown once dialog is shown
                startCountdown();
            }
        });
    }

    /**
     * Runs on the UI thread after a button press or the timeout. It remembers the answer only when
     * the box is ticked and a decision exists, then stops the countdown and closes the dialog.
     */
    private void cleanup() {
        if (checkBox.isChecked() && response != null) {
            controller.setVideoBroadcastResponse(response.ordinal());
        }
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void startCountdown() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    int timeRemaining = COUNTDOWN_SECONDS;
                    AlertDialog current;
                    // Reads dialog once per pass into current, so the pass keeps one reference
                    // even if cleanup clears the field.
                    while (!Thread.currentThread().isInterrupted() && (current = dialog) != null) {
                        final Button positiveButton = current.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (positiveButton != null) {
                            final int seconds = timeRemaining;
                            // The label is changed on the map view's thread, not on this worker
                            // thread.
                            MapView.getMapView().post(new Runnable() {
                                @Override
                                public void run() {
                                    positiveButton.setText("Start Broadcast" + " (" + seconds + ")" );
                                }
                            });
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                            // An interrupt from cleanup during the sleep ends the countdown.
                            break;
                        }
                        if (--timeRemaining <= 0) {
                            MapView.getMapView().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the automatic accept when a button already decided
                                    // while this runnable was queued.
                                    if (response == null) {
                                        sendAccepted();
                                        cleanup();
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            });
            worker.start();
        }
    }

    /**
     * Builds the task from the whole element; the result is the same whether or not a descendant
     * named TAG_NAME exists.
     */
    public static VideoBroadcastTask parseFromXml(final Element elemTask) {
        final VideoBroadcastTask command = new VideoBroadcastTask(elemTask);
        NodeList nodeList = elemTask.getElementsByTagName(TAG_NAME);
        if (nodeList.getLength() == 0)
            return command;
        Node node = nodeList.item(0);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element elem = (Element) node;
        }
        return command;
    }
}
