/*
 * Runs a one-button accelerometer calibration screen for a MAVLink vehicle. Pressing start
 * registers a command-ack listener on the vehicle, calls refreshFlightStack and disables the
 * button. When an ack for MAV_CMD_PREFLIGHT_CALIBRATION arrives, the listener colours the image
 * green or red, shows the result text, removes itself and re-enables the button. setUASItem must
 * be called before the button is pressed.
 */
package com.galdetix.android.uastool.mavlink.calib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class MAVLinkAccelCalSimpleScreen extends UASToolScreen {

    MAVLinkUASItem uasItem;
    ImageView downImage;
    TextView helpText;
    Button startButton;
    /**
     * True from a successful start until a calibration ack arrives. It controls only whether the
     * start button is enabled.
     */
    private boolean calibrating = false;

    /**
     * Registered in startCalibration and removed in displayResult, so it is active only while a
     * calibration is pending.
     */
    final ControllerContext.MessageListener ackListener = new ControllerContext.MessageListener(msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_command_ack) {
                msg_command_ack ack = (msg_command_ack) msg;
                // Acks for any other command are ignored, and the listener stays registered.
                if (ack.command == MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION) {
                    if (ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                        displayResult("Calibration Success");
                    } else {
                        displayResult("Calibration Fail");
                    }

                    // Runs after displayResult has removed the listener, so a later ack cannot
                    // change the button state again.
                    setCalibrating(false);
                    refreshStartButton();
                }
            }
        }
    };

    public MAVLinkAccelCalSimpleScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        // Views are looked up here, so they are null until the screen is attached to a window.
        super.onAttachedToWindow();

        // Get resources
        downImage = (ImageView) findViewById(PluginResources.ViewIds.mavlink_down_image);
        helpText = (TextView) findViewById(PluginResources.ViewIds.mavlink_help_text);
        startButton =(Button) findViewById(PluginResources.ViewIds.calib_start);

        // Add listeners
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the layout editor's edit mode, clicks do nothing, so no vehicle is touched.
                if (!isInEditMode())
                    startCalibration();
            }
        });
    }

    /**
     * Must be called before the start button is pressed. Both startCalibration and displayResult
     * dereference uasItem.
     */
    public void setUASItem(MAVLinkUASItem item) {
        uasItem = item;
    }

    /**
     * View changes are posted with runOnUiThread so they run on the UI thread whichever thread
     * delivers the ack.
     */
    private void displayResult(final String resultText) {
        DropDownReceiver receiver = UASToolDropDownReceiver.getInstance();
        Activity atakActivity = (Activity)receiver.getMapView().getContext();
        atakActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Colour is chosen by substring, so a result string containing "Success" shows
                // green and any other string shows red.
                if (resultText.contains("Success")) {
                    downImage.setBackgroundColor(Color.GREEN);
                } else {
                    downImage.setBackgroundColor(Color.RED);
                }
                helpText.setText(resultText);
            }
        });
        try {
            // If uasItem is null, the exception is caught and logged, and the listener is not
            // removed.
            ControllerContext apm = uasItem.getVehicle();
            // The listener is removed whether or not the link is healthy.
            if (apm != null) {
                apm.removeMessageListener(ackListener);
            }
        } catch (Exception e) {
           Log.d(TAG, "Error while removing listener: ", e);
        }
    }

    /**
     * Does nothing, with no message, when the vehicle is null or its link is unhealthy.
     */
    private void startCalibration() {
        try {
            ControllerContext apm = uasItem.getVehicle();

            if (apm != null && apm.isLinkHealthy()) {
                // The listener is added before refreshFlightStack, so an ack that arrives during
                // that call is not missed.
                apm.addMessageListener(ackListener);
                apm.refreshFlightStack();
                setCalibrating(true);
                refreshStartButton();
            }
        } catch (Exception ex) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", ex);
            UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Posted to the UI thread because it can be called from the ack listener as well as from the
     * click handler.
     */
    private void refreshStartButton() {
        DropDownReceiver receiver = UASToolDropDownReceiver.getInstance();
        Activity atakActivity = (Activity)receiver.getMapView().getContext();
        atakActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startButton.setEnabled(!isCalibrating());
            }
        });
    }

    private boolean isCalibrating() {
        return calibrating;
    }

    private void setCalibrating(boolean calibrating) {
        this.calibrating = calibrating;
    }
}
