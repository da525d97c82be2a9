/*
 * Provides the content of a dialog that sends a fixed-yaw compass calibration command to the
 * vehicle with a heading the user enters. init must run before the view is attached, because the
 * GPS fix check in onAttachedToWindow reads the vehicle stored there. On attach the views are
 * wired and the fix is checked. With a fix, a background loop polls the map's self marker every
 * 500 ms and shows its heading on a button, and tapping that button copies the heading into the
 * entry field. Submit sends MAV_CMD_FIXED_MAG_CAL_YAW. Submit, cancel and detach all stop the loop
 * and dismiss the dialog.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_gps2_raw;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

/**
 * Large vehicle compass calibration screen.
 *
 * When the vehicle has no GPS fix, the heading controls are hidden and a warning is shown
 * instead.
 */
public class MAVLinkLargeCompassCalibration extends RelativeLayout {

    private static final String LOG_TAG = "LargeCompassCalScreen";
    private AlertDialog dialog;

    /**
     * Vehicle link set by init; the fix check reads it, and the calibration command uses it for
     * addressing and sending.
     */
    private MavlinkVehicle mavLinkThread;

    private Button headingButton;
    private EditText calibrationEditText;
    private Button submitButton, cancelButton;

    /**
     * Non-null only while a heading poll loop runs; the loop itself resets it to null when it
     * ends, unless a newer loop has already replaced it.
     */
    private Thread headingThread;

    public MAVLinkLargeCompassCalibration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on submit, cancel, detach and when init gets no vehicle. When no loop was started, as
     * on the no-fix path, headingThread is null, and the exception from interrupt is caught and
     * logged so the dismiss still happens.
     */
    private void stopHeadingAndDismiss() {
        try {
            headingThread.interrupt();
        } catch (Exception e) {
            Log.d(LOG_TAG, "Could not interrupt eudHeadingThread");
        }

        dialog.dismiss();
    }

    /**
     * Whether the vehicle reports at least a 2D fix on either GPS
     */
    private boolean hasGoodGpsFix() {
        // Either receiver is enough: fix_type 1 on the first GPS and 3 on the second gives true,
        // and when both messages are missing the result is false.
        msg_gps_raw_int gpsInt = mavLinkThread.getLatestMessage(msg_gps_raw_int.class);
        if (gpsInt != null && gpsInt.fix_type >= 2)
            return true;

        msg_gps2_raw gps2 = mavLinkThread.getLatestMessage(msg_gps2_raw.class);
        if (gps2 != null && gps2.fix_type >= 2)
            return true;

        return false;
    }

    /**
     * Parses the entry field as whole degrees and wraps it in a COMMAND_LONG addressed to the
     * vehicle's target system and default component.
     */
    private void sendHeadingCommand() {
        final String headingStr = calibrationEditText.getText().toString();
        try {
            int heading = Integer.parseInt(headingStr);
            msg_command_long compCalMsg = new msg_command_long();

            compCalMsg.target_system = mavLinkThread.getTargetSystemId();
            compCalMsg.target_component = mavLinkThread.getDefaultComponentId();

            compCalMsg.command = MAV_CMD.MAV_CMD_FIXED_MAG_CAL_YAW;
            // The typed value goes in unchanged, so "123" gives param1 123.0; "12.5" or empty text
            // fails the parse, and the only result is a toast.
            compCalMsg.param1 = heading;

            mavLinkThread.sendMessage(compCalMsg);
        } catch (NumberFormatException e) {
            UASToolDropDownReceiver.showToast("Invalid heading: " + headingStr);
            return;
        }
    }

    private void startHeadingThread(final Marker eud) {
        // Interrupting the previous loop first makes it stop instead of polling alongside the new
        // one.
        if (headingThread != null) {
            headingThread.interrupt();
        }

        headingThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (!Thread.currentThread().isInterrupted()) {
                    // The track heading is truncated to whole degrees, so 87.9 shows as 87. It is
                    // held in a final local so the posted Runnable reads a fixed value.
                    final int heading = (int) eud.getTrackHeading();
                    // the button is the UI thread's: the heading is set there
                    headingButton.post(new Runnable() {
                        @Override
                        public void run() {
                            headingButton.setText(String.valueOf(heading));
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Log.d(LOG_TAG, "eudHeadingThread interrupted");
                        // the interrupt flag is cleared by sleep, so leave the loop here
                        break;
                    }
                }

                // Clearing only when the field still points at this thread stops a replaced loop
                // from wiping out its successor's reference.
                if (headingThread == Thread.currentThread())
                    headingThread = null;
            }
        });
        headingThread.start();
    }

    /**
     * The dialog is stored before the null check so that a missing vehicle can dismiss it at once.
     */
    public void init(MavlinkVehicle mavThread, AlertDialog dialog) {
        this.mavLinkThread = mavThread;
        this.dialog = dialog;

        if (this.mavLinkThread == null) {
            UASToolDropDownReceiver.showToast("Mavlinkthread is null");
            stopHeadingAndDismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        calibrationEditText = (EditText)
                findViewById(PluginResources.ViewIds.mavlink_apm_large_compass_edit_text);
        // Keeps submit enabled only while the field has text, so an empty heading can't be
        // submitted; the other two callbacks do nothing.
        calibrationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() <= 0) {
                    submitButton.setEnabled(false);
                } else {
                    if (!submitButton.isEnabled())
                        submitButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        headingButton = (Button) findViewById(
                PluginResources.ViewIds.mavlink_apm_large_compass_heading_button);
        headingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the live heading into the field also enables submit, through the text
                // watcher.
                calibrationEditText.setText(headingButton.getText().toString());
            }
        });

        submitButton = (Button) findViewById(
                PluginResources.ViewIds.mavlink_large_compass_cal_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHeadingCommand();
                // The dialog closes even when parsing failed and only the toast was shown.
                stopHeadingAndDismiss();
            }
        });

        cancelButton = (Button) findViewById(
                PluginResources.ViewIds.mavlink_large_compass_cal_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopHeadingAndDismiss();
            }
        });

        // Without at least a 2D fix, submit and the heading and entry controls are hidden and the
        // warning is shown. No poll loop starts, so headingThread stays null.
        if (!hasGoodGpsFix()) {
            submitButton.setVisibility(View.GONE);
            View messageToHide = findViewById(
                    PluginResources.ViewIds.mavlink_apm_large_compass_bad_fix_warning);
            messageToHide.setVisibility(View.VISIBLE);

            messageToHide = findViewById(
                    PluginResources.ViewIds.mavlink_apm_large_compass_instruct_text);
            messageToHide.setVisibility(View.GONE);

            messageToHide = findViewById(
                    PluginResources.ViewIds.mavlink_apm_large_compass_image);
            messageToHide.setVisibility(View.GONE);

            messageToHide = findViewById(
                    PluginResources.ViewIds.mavlink_apm_large_compass_eud_heading_layout);
            messageToHide.setVisibility(View.GONE);

            messageToHide = findViewById(
                    PluginResources.ViewIds.mavlink_apm_large_compass_calibration_value_layout);
            messageToHide.setVisibility(View.GONE);
        } else {
            // The self marker's track heading is the source for the number shown on the heading
            // button.
            startHeadingThread(MapView.getMapView().getSelfMarker());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the poll loop so the background thread doesn't outlive the view.
        stopHeadingAndDismiss();
    }

}
