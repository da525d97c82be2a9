/*
 * Runs a gyro calibration on a MAVLink vehicle from a screen with Start and Cancel buttons, a
 * progress bar and a help text. Start registers an acknowledgement listener and asks the vehicle
 * to calibrate. When the vehicle accepts the preflight calibration command, the screen marks
 * itself calibrating, swaps the buttons and starts listening to status text. Status lines prefixed
 * "[cal] " then drive the progress bar and report a final outcome. That outcome clears the flag,
 * removes both listeners and restores the buttons. Every view change is posted to the UI thread of
 * the activity behind the map view.
 */
package com.galdetix.android.uastool.mavlink.calib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.log.Log;

/**
 * Calibrates the gyro for MAVLink drones
 */
public class MAVLinkGyroCalibScreen extends UASToolScreen {

    private ScrollView scrollView;
    private RelativeLayout scrollLayout;
    private ProgressBar progressBar;
    private Button startButton;
    private Button cancelButton;
    private TextView helpText;

    // The MAVLink UAS item this screen will take actions on
    private MAVLinkUASItem uasItem;
    // True if the calibration process has started
    private boolean calibrating = false;

    private enum CalibrationState {
        INCOMPLETE, IN_PROGRESS, DONE,
    }

    /**
     * Registered only after the calibration command is accepted, so status text sent before that
     * acknowledgement never reaches handleStatusText.
     */
    final MavlinkVehicle.MessageListener statusTextListener = new MavlinkVehicle.MessageListener(
            msg_statustext.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (!(msg instanceof msg_statustext))
                return;

            handleStatusText(((msg_statustext) msg).getText());
        }
    };

    final MavlinkVehicle.MessageListener commandAckListener = new MavlinkVehicle.MessageListener(
            msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_command_ack) {
                msg_command_ack ackMsg = (msg_command_ack) msg;
                // Acknowledgements for other commands, or with any result other than accepted, are
                // ignored and leave the screen unchanged.
                if (ackMsg.command == MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION) {
                    if (ackMsg.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                        calibrating = true;
                        // Passing true here disables Start and enables Cancel, because the
                        // argument means "calibrating" rather than "buttons enabled".
                        setButtonsEnabled(calibrating);
                        try {
                            MavlinkVehicle vehicle = uasItem.getVehicle();
                            if (vehicle != null && vehicle.isLinkHealthy()) {
                                vehicle.addMessageListener(statusTextListener);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
                            UASToolDropDownReceiver.toast("Failed to calibrate",
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }
    };

    public MAVLinkGyroCalibScreen(Context context) {
        super(context);
    }

    public MAVLinkGyroCalibScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkGyroCalibScreen(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Parses calibration status lines. For example, "[cal] progress <45>" loses its prefix to
     * become "progress <45>", and the text between the angle brackets gives 45 for the progress
     * bar. Lines without the "[cal] " prefix are ignored.
     */
    private void handleStatusText(String statusText) {
        if (statusText.startsWith("[cal] ")) {
            // Cutting at the first space removes exactly the "[cal] " prefix, since the prefix
            // check above guarantees that space comes right after it.
            statusText = statusText.substring(statusText.indexOf(" ") + 1);
            if (statusText.contains("progress")) {
                Integer progress = Integer
                        .parseInt(statusText.substring(
                                statusText.indexOf("<") + 1,
                                statusText.indexOf(">")));
                Log.d(TAG, "Progress: " + progress + "%");
                showProgress(progress);
                // Returning here keeps a progress line from being tested against the outcome
                // phrases below.
                return;
            }
            // Only the flag changes here; the buttons were already switched when the command was
            // accepted.
            if (statusText.startsWith("calibration started: ")) {
                calibrating = true;
            }
            // The three outcomes below (done, cancelled, failed) each end the session the same way
            // and differ only in the help text shown.
            if (statusText.contains("calibration done:")) {
                calibrating = false;
                removeListeners();
                setButtonsEnabled(calibrating);
                setHelpText("Calibration Complete");
            }
            if (statusText.contains("calibration cancelled")) {
                calibrating = false;
                removeListeners();
                setButtonsEnabled(calibrating);
                setHelpText("Calibration Cancelled");
            }
            if (statusText.contains("calibration failed")) {
                calibrating = false;
                removeListeners();
                setButtonsEnabled(calibrating);
                setHelpText("Calibration Failed");
            }
        }
    }

    /**
     * Both listeners are removed only while the link is healthy; otherwise they stay registered on
     * the vehicle. Any exception is logged and shown with the same toast used for a failed start.
     */
    private void removeListeners() {
        try {
            MavlinkVehicle vehicle = uasItem.getVehicle();
            if (vehicle != null && vehicle.isLinkHealthy()) {
                vehicle.removeMessageListener(statusTextListener);
                vehicle.removeMessageListener(commandAckListener);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to remove MAVLink listeners: ", e);
            UASToolDropDownReceiver.toast("Failed to calibrate",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * The cast assumes the map view's context is an Activity; the update is posted to its UI
     * thread because this runs from message callbacks.
     */
    private void showProgress(final int progress) {
        ((Activity) UASToolDropDownReceiver.getInstance()
                .getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
    }

    private void startCalibration() {
        try {
            MavlinkVehicle vehicle = uasItem.getVehicle();
            if (vehicle != null && vehicle.isLinkHealthy()) {
                // The acknowledgement listener is added before the command is sent, so an
                // acknowledgement that arrives quickly is not lost.
                vehicle.addMessageListener(commandAckListener);
                vehicle.startGyroCalibration();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.toast("Failed to calibrate",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * true means calibrating: Start is disabled and Cancel enabled. false reverses both.
     */
    private void setButtonsEnabled(final boolean enabled) {
        ((Activity) UASToolDropDownReceiver.getInstance()
                .getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enabled) {
                            startButton.setEnabled(false);
                            cancelButton.setEnabled(true);
                        } else {
                            startButton.setEnabled(true);
                            cancelButton.setEnabled(false);
                        }
                    }
                });
    }

    private void setHelpText(final String text) {
        ((Activity) UASToolDropDownReceiver.getInstance()
                .getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        helpText.setText(text);
                    }
                });
    }

    /**
     * Views are looked up and the click handlers wired here, so neither button responds before the
     * screen is attached to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollView = (ScrollView) findViewById(R.id.cal_scroll_view);
        scrollLayout = (RelativeLayout) findViewById(R.id.cal_sv_layout);
        progressBar = (ProgressBar) findViewById(
                R.id.mavlink_calibration_progress);
        helpText = (TextView) findViewById(R.id.mavlink_help_text);
        startButton = (Button) findViewById(R.id.calib_start);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInEditMode keeps the layout editor preview from trying to reach a vehicle.
                if (!isInEditMode())
                    startCalibration();
            }
        });
        cancelButton = (Button) findViewById(R.id.calib_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling goes through the flight stack. The screen only resets when the
                // vehicle later sends a "calibration cancelled" status line.
                MavlinkVehicle vehicle = uasItem.getVehicle();
                if (vehicle != null && vehicle.getFlightStack() != null) {
                    vehicle.getFlightStack().cancelCalibration();
                }
            }
        });

    }

    /**
     * Must be called before either button is pressed, because startCalibration, removeListeners
     * and the Cancel handler all dereference uasItem without a null check.
     */
    public void setUASItem(MAVLinkUASItem uasItem) {
        this.uasItem = uasItem;
    }

}
