/*
 * Runs compass calibration from one button that opens a confirmation dialog to start or cancel a
 * run, while two message listeners follow the autopilot. Progress messages set the expected
 * compass count from their mask and fill one progress bar per compass id. Report messages collect
 * the ids of compasses that passed; once that set reaches the count, the run ends with a reboot
 * prompt. The progress bars and passed ids sit in static lists shared by every instance. hide
 * clears them and removes both listeners, and detaching from the window calls hide.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mag_cal_progress;
import com.galdetix.android.uastool.MAVLink.common.msg_mag_cal_report;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Compass calibration screen for the MAVLink Protocol
 */
public class MAVLinkCompassCalibScreenAPM extends UASToolScreen {

    private ControllerContext mavlink;
    private boolean calibrating = false;
    private MAVLinkUASItem uasItem;
    /**
     * Gets three bars on each attach and is cleared in hide, so repeated attaches do not pile up
     * entries. A bar's index equals the compass id it shows.
     */
    private static final List<ProgressBar> progressBars = new ArrayList<>();
    /**
     * Holds the distinct ids reported as passed in the current run. It is cleared at start, after
     * success and in hide.
     */
    private static final List<Short> passedCompassIds = new ArrayList<>();
    /**
     * -1 means not yet counted. The first progress message sets it, and cancelCalibration resets
     * it so the next run counts again.
     */
    private int compassCount = -1;

    public MAVLinkCompassCalibScreenAPM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early while calButton is unset, as before attach. The label change is posted to the
     * UI thread.
     */
    private void updateButtonText() {
        if (calButton == null) {
            return;
        }
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (calibrating) {
                    calButton.setText("Cancel Calibration");
                } else {
                    calButton.setText("Start Calibration");
                }
            }
        });
    }

    /**
     * Refuses a second start while one is active. State changes only when a vehicle is bound and
     * its link is healthy.
     */
    private void startCalibration() {
        try {
            if (mavlink != null && mavlink.isLinkHealthy()) {
                if (calibrating) {
                   UASToolDropDownReceiver.showToast("Compass Calibration already in progress");
                   return;
                }
                // Ids from any earlier run are cleared before the run is marked active, so old
                // passes cannot count toward this one.
                mavlink.refreshVehicleState();
                passedCompassIds.clear();
                calibrating = true;
                updateButtonText();
                UASToolDropDownReceiver.showToast("Compass Calibration Started");
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.showToastWithDuration("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }


    private void cancelCalibration() {
        // The count and the bars are reset before the link check, so they clear even with the link
        // down. The calibrating flag and the label change only after flushFlightStack runs on a
        // healthy link.
        compassCount = -1;
        resetProgressBars();
        try {
            if (mavlink != null && mavlink.isLinkHealthy()) {
                mavlink.flushFlightStack();
                calibrating = false;
                updateButtonText();
                UASToolDropDownReceiver.showToast("Compass Calibration Cancelled");
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to cancel calibration MAVLink: ", e);
            UASToolDropDownReceiver.showToastWithDuration("Failed to cancel", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Zeroes every registered bar on the UI thread; with an empty list it does nothing.
     */
    private void resetProgressBars() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ProgressBar b: progressBars) {
                    b.setProgress(0);
                }
            }
        });
    }

    @Override
    public void hide() {
        super.hide();

        if (mavlink == null) {
            return;
        }

        if (calibrating) {
            cancelCalibration();
        }
        // Cleared after the cancel, so the reset posted by cancelCalibration still finds the bars.
        // This also leaves the static lists empty for the next attach.
        progressBars.clear();
        passedCompassIds.clear();
        mavlink.removeMessageListener(progressListener);
        mavlink.removeMessageListener(reportListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mavlink = uasItem.getVehicle();
        if (mavlink == null) {
            return;
        }
        mavlink.addMessageListener(progressListener);
        mavlink.addMessageListener(reportListener);

        // The order matters: the bar at index n shows compass id n.
        progressBars.add((ProgressBar) findViewById(PluginResources.ViewIds.mavlink_compass_cal_progressBar0));
        progressBars.add((ProgressBar) findViewById(PluginResources.ViewIds.mavlink_compass_cal_progressBar1));
        progressBars.add((ProgressBar) findViewById(PluginResources.ViewIds.mavlink_compass_cal_progressBar2));

        calButton = findViewById(PluginResources.ViewIds.mavlink_compass_cal_button);
        calButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if not already calibrating request that the cal begin
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());

                // The same button shows either a start or a cancel confirmation, chosen by the
                // calibrating flag at the moment of the press.
                if (!calibrating) {
                    builder.setTitle("Compass Calibration");
                    builder.setMessage("Note: Autopilot reboot is required after successful calibration.");
                    builder.setPositiveButton("Start Calibration", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    beginCalibration();
                                }
                            });


                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                } else {
                    builder.setTitle("Cancel Calibration?");
                    builder.setMessage("Are you sure you want to cancel the ongoing calibration?");
                    builder.setPositiveButton("Cancel Calibration", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            cancelCalibration();
                        }
                    });
                    builder.setNegativeButton("Continue Ongoing Calibration", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                }
                builder.show();
            }
        });

        // Matches the label to the current state, for example when the screen is attached again
        // during a run.
        updateButtonText();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Detaching performs the same cleanup as hiding.
        hide();
    }

    final ControllerContext.MessageListener progressListener = new ControllerContext.MessageListener(msg_mag_cal_progress.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_mag_cal_progress) {
                final msg_mag_cal_progress progress = (msg_mag_cal_progress) msg;
                // Determine how many compasses are active
                if(compassCount == -1) {
                    compassCount = 0;
                    // Counts the set bits in cal_mask by clearing the lowest set bit on each pass:
                    // 0b101 becomes 0b100, then 0, which gives two compasses.
                    int bitmask = progress.cal_mask;
                    while(bitmask > 0)
                    {
                        ++compassCount;
                        bitmask &= (bitmask - 1);
                    }

                }
                // Ids without a bar are skipped. The check is repeated on the UI thread because
                // hide may empty the list before the posted work runs.
                if(progress.compass_id < progressBars.size()) {
                    ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress.compass_id >= progressBars.size()) {
                                return;
                            }
                            // This is the change from the bar's current value. A drop, such as 10
                            // after 60, gives -50 and is shown as a retry.
                            int progressBarIndex = progress.completion_pct - progressBars.get(progress.compass_id).getProgress();
                            if(progressBarIndex < 0 )
                            {
                                UASToolDropDownReceiver.showToast("Mag " +  (progress.compass_id + 1) + " Calibration Failed. Retrying...");
                            }
                            //This keeps the calibration from updating after a cancel even if it is still running.
                            if (calibrating) {
                                progressBars.get(progress.compass_id).setProgress(progress.completion_pct);
                            }
                        }
                    });
                }

                // More than 3 attempts counts as a failure
                if (progress.attempt > 3) {
                    UASToolDropDownReceiver.showToast("Calibration failed.");
                    // The autopilot rejected or failed the compass cal
                    cancelCalibration();
                }
            }
        }
    };

    /**
     * Every report is logged. Only while calibrating does a report count a pass (status 4), stop
     * the run on status 5, 6 or 7, or complete it.
     */
    final ControllerContext.MessageListener reportListener = new ControllerContext.MessageListener(msg_mag_cal_report.class) {
        @SuppressLint("DefaultLocale")
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_mag_cal_report) {
                final msg_mag_cal_report report = (msg_mag_cal_report) msg;
                Log.e(TAG, String.format("Mag Cal Report - compassId: %d, numCompasses: %d, cal_status: %d, autosaved: %d, confidence: %f, old_orientation: %d, new_orientation %d", report.compass_id, compassCount, report.cal_status, report.autosaved, report.orientation_confidence, report.old_orientation, report.new_orientation));
                if(calibrating) {
                    // The autopilot passed this specific compass
                    if (report.cal_status == 4)
                    {
                        // Repeated reports for the same compass count once, so the list size
                        // tracks distinct ids.
                        if( !passedCompassIds.contains(report.compass_id)) {
                            passedCompassIds.add(report.compass_id);
                            UASToolDropDownReceiver.showToast("Mag " + (report.compass_id + 1) + " Calibration Success");
                        }
                    }
                    else if(report.cal_status == 5 || report.cal_status == 6 || report.cal_status == 7)
                    {
                        Log.e(TAG, "Compass calibration failed");
                        UASToolDropDownReceiver.showToast("Calibration failed.");
                        if (calibrating) {
                            calibrating = false;
                            updateButtonText();
                            resetProgressBars();
                        }
                    }

                    // With mask 0b11 the count is 2, so the second distinct passing id ends the
                    // run. If no progress message has set the count, it stays -1 and no list size
                    // can equal it.
                    if (passedCompassIds.size() == compassCount) {
                        Log.e(TAG, "Compass calibration successful");
                        calibrating = false;
                        updateButtonText();
                        resetProgressBars();
                        passedCompassIds.clear();
                        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
                                builder.setTitle("Calibration Complete");
                                builder.setMessage("Calibration successful. Autopilot must be rebooted before attempting to fly.");
                                builder.setPositiveButton("Reboot now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int id) {
                                        d.dismiss();
                                        try {
                                            mavlink.sendDebugReset();
                                            UASToolDropDownReceiver.showToast("Rebooting autopilot, Please wait...");
                                        } catch (Exception e) {
                                            Log.d(TAG, "Failed to reboot autopilot: ", e);
                                            UASToolDropDownReceiver.showToastWithDuration("Failed to reboot autopilot", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                }
            }
        }
    };



    /**
     * Must be called before the screen is attached, because onAttachedToWindow reads uasItem
     * without a null check.
     */
    public void setUASItem(MAVLinkUASItem uavItem) {
        uasItem = uavItem;
    }

    /**
     * Assigned in onAttachedToWindow and null until then, which updateButtonText checks.
     */
    Button calButton;



    /**
     * Called from the start dialog's positive button; it simply forwards to startCalibration.
     */
    private void beginCalibration() {
        startCalibration();
    }
}
