/*
 * Drives an accelerometer calibration run on a MAVLink vehicle and mirrors its progress in a
 * six-orientation diagram. The start button clears the diagram and, when the vehicle link is
 * healthy, registers a command-ack listener before asking the flight stack to begin. An accepted
 * preflight-calibration ack then registers the status-text listener and marks the run active.
 * Status texts prefixed "[cal] " drive a progress bar, color each orientation image yellow while
 * held and green when done, and end the run on done, cancelled or failed text, which removes both
 * listeners and restores the buttons. The calibrating flag lets a re-attached screen resume
 * listening, and detaching removes the listeners.
 */
package com.galdetix.android.uastool.mavlink.calib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class MAVLinkAccelCalibScreen extends UASToolScreen {

    /**
     * Orientations of the diagram; each ordinal indexes orientationImages, so the six constants
     * and that array's length must stay in step.
     */
    private enum Orientation {
        DOWN,
        LEFT,
        NOSE_DOWN,
        RIGHT,
        NOSE_UP,
        UPSIDE_DOWN
    }

    /**
     * Display state of one orientation image: INCOMPLETE is transparent, IN_PROGRESS yellow and
     * DONE green, as applied in updateOrientation.
     */
    private enum StepState {
        INCOMPLETE,
        IN_PROGRESS,
        DONE
    }

    private ScrollView scrollView;
    private RelativeLayout calibLayout;
    private ProgressBar progressBar;
    private Button startButton, cancelButton;
    private TextView helpText;


    private MAVLinkUASItem uasItem;

    /**
     * True from an accepted calibration ack or a "calibration started" text until a done,
     * cancelled or failed text; read on attach to decide whether the status-text listener is
     * registered again.
     */
    private boolean calibrating = false;

    /**
     * Registered only once the vehicle accepts the calibration command, and removed together with
     * the ack listener when the run ends or the view detaches.
     */
    final MavlinkVehicle.MessageListener statusTextListener = new MavlinkVehicle.MessageListener(msg_statustext.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T m) {
            if (!(m instanceof msg_statustext))
                return;

            msg_statustext sttext = (msg_statustext) m;
            String statustext = sttext.getText();
            dispatchStatusText(statustext);
        }
    };

    final MavlinkVehicle.MessageListener commandAckListener = new MavlinkVehicle.MessageListener(msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T m) {
            if (!(m instanceof msg_command_ack)) {
                return;
            }

            msg_command_ack commandAck = (msg_command_ack) m;
            // Acks for other commands, or a calibration ack with any result other than accepted,
            // are ignored, leaving the flag and buttons unchanged.
            if (commandAck.command == MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION
                    && commandAck.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {

                try {
                    MavlinkVehicle mavlinkVehicle = uasItem.getVehicle();
                    // With no vehicle, no status text can arrive, so the run is not marked active.
                    if (mavlinkVehicle == null) {
                        return;
                    }
                    mavlinkVehicle.addMessageListener(statusTextListener);
                    calibrating = true;
                    setButtonsEnabled(true);
                } catch (Exception e) {
                    Log.d(TAG, "Failed to calibrate MAVLink: ", e);
                    UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    public MAVLinkAccelCalibScreen(Context context) {
        super(context);
    }

    public MAVLinkAccelCalibScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkAccelCalibScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Filled on attach from the layout and indexed by Orientation ordinal; NOSE_UP takes the back
     * image and UPSIDE_DOWN the up image.
     */
    private final ImageView[] orientationImages = new ImageView[6];

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        orientationImages[Orientation.DOWN.ordinal()] =
                (ImageView) findViewById(PluginResources.ViewIds.mavlink_down_image);
        orientationImages[Orientation.LEFT.ordinal()] =
                (ImageView) findViewById(PluginResources.ViewIds.mavlink_left_image);
        orientationImages[Orientation.NOSE_DOWN.ordinal()] =
                (ImageView) findViewById(PluginResources.ViewIds.mavlink_nosedown_image);
        orientationImages[Orientation.RIGHT.ordinal()] =
                (ImageView) findViewById(PluginResources.ViewIds.mavlink_right_image);
        orientationImages[Orientation.NOSE_UP.ordinal()] =
                (ImageView) findViewById(PluginResources.ViewIds.mavlink_back_image);
        orientationImages[Orientation.UPSIDE_DOWN.ordinal()] =
                (ImageView) findViewById(PluginResources.ViewIds.mavlink_up_image);

        scrollView = (ScrollView) findViewById(PluginResources.ViewIds.cal_scroll_view);
        calibLayout = (RelativeLayout) findViewById(PluginResources.ViewIds.cal_sv_layout);

        progressBar = (ProgressBar) findViewById(PluginResources.ViewIds.mavlink_calibration_progress);
        helpText = (TextView) findViewById(PluginResources.ViewIds.mavlink_help_text);

        startButton = (Button) findViewById(PluginResources.ViewIds.calib_start);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the vehicle calls when the view is shown in the layout editor preview.
                if (isInEditMode())
                    return;
                startCalibration();
            }
        });
        cancelButton = (Button) findViewById(PluginResources.ViewIds.calib_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the cancel request; the flag and buttons reset later, when the
                // vehicle answers with a "calibration cancelled" status text.
                MavlinkVehicle mavlinkVehicle = uasItem.getVehicle();
                if (mavlinkVehicle != null && mavlinkVehicle.getFlightStack() != null) {
                    mavlinkVehicle.getFlightStack().cancelCalibration();
                }
            }
        });

        // A run still active at detach lost its listeners there, so the status-text listener is
        // added back; the ack listener is not re-added.
        if (calibrating && uasItem != null && uasItem.getVehicle() != null) {
            uasItem.getVehicle().addMessageListener(statusTextListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops both listeners so a detached screen no longer receives vehicle messages.
        if (uasItem != null) {
            removeMavlinkListeners();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Must be set before the start or cancel button is used, since those paths read the vehicle
     * from this item.
     */
    public void setUASItem(MAVLinkUASItem uasItem) {
        this.uasItem = uasItem;
    }

    /**
     * Strips the "[cal] " prefix by cutting at the first space, then routes progress lines to the
     * bar and passes the rest on; texts without the prefix are dropped. For "[cal] progress <35>"
     * the remainder is "progress <35>", the digits between '<' and '>' give 35, and the bar shows
     * 35.
     */
    private void dispatchStatusText(String statustext) {
        String prefix = "[cal] ";
        if (!statustext.startsWith(prefix))
            return;
        statustext = statustext.substring(statustext.indexOf(" ") + 1);
        if (statustext.contains("progress")) {
            int progress = Integer.parseInt(statustext.substring(statustext.indexOf("<") + 1, statustext.indexOf(">")));
            Log.d(TAG, "Progress: " + progress + "%");
            setProgress(progress);
            return;
        }
        handleCalibrationMessage(statustext);
    }

    private void handleCalibrationMessage(String statustext) {
        // Sets the flag but does not return, so the text is still tested by the checks below.
        if (statustext.startsWith("calibration started: ")) {
            calibrating = true;
        }
        // The first word names the side: for "down orientation detected" it is "down", which maps
        // to DOWN and turns that image yellow. The vehicle words map as up to UPSIDE_DOWN, back to
        // NOSE_UP and front to NOSE_DOWN; any other word leaves the diagram unchanged.
        if (statustext.endsWith("orientation detected")) {
            String direction = statustext.substring(0, statustext.indexOf(" "));
            Log.d(TAG, "Detected calibration orientation: " + direction);
            Orientation orientation = null;
            switch (direction) {
                case "up":
                    orientation = Orientation.UPSIDE_DOWN;
                    break;
                case "down":
                    orientation = Orientation.DOWN;
                    break;
                case "left":
                    orientation = Orientation.LEFT;
                    break;
                case "right":
                    orientation = Orientation.RIGHT;
                    break;
                case "back":
                    orientation = Orientation.NOSE_UP;
                    break;
                case "front":
                    orientation = Orientation.NOSE_DOWN;
                    break;
            }
            if (orientation == null)
                return;

            updateOrientation(orientation, StepState.IN_PROGRESS, "Hold the vehicle still as shown in the diagram until complete");
        } else if (statustext.endsWith("side done, rotate to a different side")) {
            String direction = statustext.substring(0, statustext.indexOf(" "));
            Log.d(TAG, "Calibrate " + direction + " complete");
            Orientation orientation = null;
            switch (direction) {
                case "up":
                    orientation = Orientation.UPSIDE_DOWN;
                    break;
                case "down":
                    orientation = Orientation.DOWN;
                    break;
                case "left":
                    orientation = Orientation.LEFT;
                    break;
                case "right":
                    orientation = Orientation.RIGHT;
                    break;
                case "back":
                    orientation = Orientation.NOSE_UP;
                    break;
                case "front":
                    orientation = Orientation.NOSE_DOWN;
                    break;
            }
            if (orientation == null)
                return;

            updateOrientation(orientation, StepState.DONE, "Place the vehicle into one of the orientations shown below and hold it still");
        } else {
            if (statustext.endsWith("side already completed")) {
                // The vehicle was placed into an orientation that is already complete
                showHelpText("Side already complete, place vehicle into one of the incomplete orientations.");
            }

            // Done, cancelled and failed all end the run the same way: clear the flag, drop both
            // listeners and return the buttons to the idle state with start enabled.
            if (statustext.contains("calibration done:")) {
                calibrating = false;
                removeMavlinkListeners();
                setButtonsEnabled(false);
                showHelpText("Calibration Complete");
            }

            if (statustext.contains("calibration cancelled")) {
                calibrating = false;
                removeMavlinkListeners();
                setButtonsEnabled(false);
                showHelpText("Calibration Cancelled");
            }

            if (statustext.contains("calibration failed")) {
                calibrating = false;
                removeMavlinkListeners();
                setButtonsEnabled(false);
                showHelpText("Calibration Failed");
            }
        }
    }


    /**
     * Called at the end of a run and on detach; an exception is logged and reported with a toast
     * rather than thrown.
     */
    private void removeMavlinkListeners() {
        try {
            MavlinkVehicle mavlinkVehicle = uasItem.getVehicle();
            // With no vehicle there are no listeners to remove.
            if (mavlinkVehicle == null) {
                return;
            }
            mavlinkVehicle.removeMessageListener(statusTextListener);
            mavlinkVehicle.removeMessageListener(commandAckListener);
        } catch (Exception e) {
            Log.d(TAG, "Failed to remove MAVLink listeners: ", e);
            UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reached from listener callbacks, so the bar update goes through runOnUiThread of the
     * activity behind the map view, which posts it when called off the UI thread.
     */
    private void setProgress(final int progress) {
        ((Activity) UASToolDropDownReceiver.getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    private void addMavlinkListeners() {
        try {
            MavlinkVehicle mavlinkVehicle = uasItem.getVehicle();
            // Without a vehicle or with an unhealthy link the request is skipped without a
            // message, so the buttons stay idle.
            if (mavlinkVehicle == null || !mavlinkVehicle.isLinkHealthy()) {
                return;
            }
            // The ack listener is registered before the request so that an ack arriving after
            // this point is caught.
            mavlinkVehicle.addMessageListener(commandAckListener);
            // An exception from registration or the start request ends in a log entry and a
            // failure toast; neither the flag nor the buttons change.
            mavlinkVehicle.getFlightStack().startAccelCalibration();
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The flag means a run is active, not that both buttons are enabled: true disables start and
     * enables cancel, false does the reverse.
     */
    private void setButtonsEnabled(final boolean enabled) {
        ((Activity) UASToolDropDownReceiver.getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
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

    /**
     * Colors one orientation image by state, has the scroll view bring that image into view, and
     * replaces the help text, all on the UI thread.
     */
    private void updateOrientation(final Orientation orientation, final StepState state, final String text) {
        ((Activity) UASToolDropDownReceiver.getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INCOMPLETE has no case and keeps this transparent default.
                int color = Color.TRANSPARENT;
                switch (state) {
                    case IN_PROGRESS:
                        color = Color.YELLOW;
                        break;
                    case DONE:
                        color = Color.GREEN;
                        break;
                }
                orientationImages[orientation.ordinal()].setBackgroundColor(color);
                scrollView.requestChildFocus(calibLayout, orientationImages[orientation.ordinal()]);
                helpText.setText(text);

            }
        });
    }

    private void showHelpText(final String text) {
        ((Activity) UASToolDropDownReceiver.getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helpText.setText(text);
            }
        });
    }

    /**
     * Runs on the UI thread from the start click, so the views are reset directly before the
     * request goes out; the reset happens even if the request is then skipped.
     */
    private void startCalibration() {
        for (ImageView image : orientationImages) {
            image.setBackgroundColor(Color.TRANSPARENT);
        }
        progressBar.setProgress(0);
        addMavlinkListeners();
    }
}
