/*
 * Runs an ArduPilot accelerometer calibration from one button. The first press starts the run.
 * Each vehicle-position request then arrives as a command-long message and updates the prompt, the
 * image and the button label. Each later press sends the requested position code back to confirm
 * it. The listener and the click handler share the calibrating flag and calStatus. A SUCCESS step
 * ends the run with a reboot prompt, and a FAILED step just ends it. Hiding the screen cancels any
 * active run and detaches the listener.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.ArduPilotDialect;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.io.IOException;

/**
 * Accelerometer calibration screen for the MavLink Protocol
 */
public class MAVLinkAccelCalibScreenAPM extends UASToolScreen {

    /**
     * These views are looked up in onAttachedToWindow and stay null when the vehicle is missing or
     * is not ArduPilot, because that method returns before the lookups.
     */
    private ImageView orientationImage;
    private TextView requestedPosView;
    private Button actionButton;
    private ControllerContext mavlink;
    /**
     * Set by startCalibration and cleared by hide or by a SUCCESS or FAILED step. It decides
     * whether a press starts a run or confirms a position, and whether incoming steps are shown.
     */
    private boolean calibrating = false;
    private MAVLinkUASItem uasItem;

    /**
     * Holds the code of the last step the vehicle asked for; after a RIGHT request it is 3, and a
     * press sends that value back. It is 0 until the first step arrives.
     */
    private int calStatus;

    public MAVLinkAccelCalibScreenAPM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only marks the screen as calibrating when a vehicle is bound and its link is healthy;
     * otherwise a press does nothing. If starting throws, calibrating stays false and the
     * error is logged and shown as a toast.
     */
    private void startCalibration() {

        try {
            if (mavlink != null && mavlink.isLinkHealthy()) {
                mavlink.getFlightStack().startAccelCalibration();
                calibrating = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.showToastWithDuration("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void hide() {
        super.hide();

        if (mavlink == null) {
            return;
        }

        // Only an active run is stopped and announced. The listener is removed either way, so
        // later position requests no longer reach this hidden screen.
        if (calibrating) {
            mavlink.stopFlightStack();
            mavlink.sendStatusInfo("Calibration Cancelled");
            calibrating = false;
        }

        mavlink.removeMessageListener(accelListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // uasItem must already be set through setUASItem, because it is read here without a null
        // check.
        mavlink = uasItem.getVehicle();
        // Other flight stacks get no listener and no button handler, since the click handler casts
        // the stack to ArduPilotDialect to send its custom command.
        if (mavlink == null || !(mavlink.getFlightStack() instanceof ArduPilotDialect)) {
            return;
        }

        this.orientationImage = findViewById(PluginResources.ViewIds.mavlink_accel_orientation_image);
        this.requestedPosView = findViewById(PluginResources.ViewIds.mavlink_accel_requested_pos);
        mavlink.addMessageListener(accelListener);
        actionButton = findViewById(PluginResources.ViewIds.mavlink_accel_cal_action);
        actionButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!calibrating) {
                    startCalibration();
                } else {
                    // While calibrating, a press confirms that the vehicle is in the last
                    // requested position by sending that step's code.
                    try {
                        ((ArduPilotDialect) mavlink.getFlightStack()).sendCustomCommand(calStatus);
                    } catch (IOException e) {
                        UASToolDropDownReceiver.showToast("Failed to send position request");
                    }
                }
            }
            });
    }

    /**
     * Reacts only to ACCELCAL_VEHICLE_POS commands. Any other command, or a code that matches no
     * step, is ignored.
     */
    final ControllerContext.MessageListener accelListener = new ControllerContext.MessageListener(msg_command_long.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_command_long) {
                msg_command_long longMsg = (msg_command_long) msg;
                if (longMsg.command != MAV_CMD.MAV_CMD_ACCELCAL_VEHICLE_POS) {
                    return;
                }
                // param1 is truncated to an int, so 5.0 becomes 5, which maps to NOSEUP.
                final CalibStep step = CalibStep.fromCode((int) longMsg.param1);
                if (step == null) {
                    return;
                }
                // Steps that arrive when no run was started from this screen are dropped without
                // touching the views.
                if (calibrating) {

                    calStatus = CalibStep.getCode(step);
                    //set the imageview to the image for the status
                    ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted with runOnUiThread so the views change on the UI thread
                            // whatever thread delivered the message. The prompt and the image are
                            // revealed when the first step arrives.
                            if (requestedPosView.getVisibility() != View.VISIBLE) {
                                requestedPosView.setVisibility(View.VISIBLE);
                            }
                            if (orientationImage.getVisibility() != View.VISIBLE) {
                                orientationImage.setVisibility(View.VISIBLE);
                            }
                            actionButton.setText(CalibStep.getTitle(step));
                            requestedPosView.setText(CalibStep.getDescription(step));
                            orientationImage.setImageResource(CalibStep.getIconRes(step));

                        }
                    });
                    // SUCCESS ends the run and offers a reboot. FAILED only ends it, and the
                    // failed title and image set just above stay on screen.
                    if (calStatus == 0xFFFFFF) {
                        calibrating = false;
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
                                            // a failed reboot request is logged and reported
                                            Log.d(TAG, "Failed to reboot autopilot: ", e);
                                            UASToolDropDownReceiver.showToast("Failed to reboot autopilot");
                                        }
                                    }
                                });
                                builder.show();
                            }
                        });
                    } else if(calStatus == 0x1000000){
                        calibrating = false;
                    }
                }
            }
        }
    };

    public void setUASItem(MAVLinkUASItem uavItem) {
        uasItem = uavItem;
    }

    /**
     * Maps each code sent by the autopilot to a button title, a prompt and an image. Codes 1 to 6
     * are positions, and the last two constants end the run.
     */
    private enum CalibStep {
        LEVEL("Vehicle is level", "Place vehicle level", 1, PluginResources.Drawables.vehicle_down),
        LEFT("Vehicle on left side", "Place vehicle on its left side", 2, PluginResources.Drawables.vehicle_left),
        RIGHT("Vehicle on right side", "Place vehicle on its right side", 3, PluginResources.Drawables.vehicle_right),
        NOSEDOWN("Vehicle is nose-down", "Place vehicle with its nose down", 4, PluginResources.Drawables.vehicle_nose_down),
        NOSEUP("Vehicle is nose-up", "Place vehicle with its nose up", 5, PluginResources.Drawables.vehicle_nose_up),
        BACK("Vehicle is on its back", "Place vehicle on its back", 6, PluginResources.Drawables.vehicle_up),

        SUCCESS("Calibration Complete", "Calibration Complete", 0xFFFFFF, PluginResources.Drawables.vehicle_down),
        FAILED("Calibration Failed", "Calibration Failed",  0x1000000, PluginResources.Drawables.vehicle_up),;


        private final String title;
        private final String description;
        private final int code;
        private final int iconRes;

        CalibStep(String title, String description, int code, int iconRes) {
            this.title = title;
            this.description = description;
            this.code = code;
            this.iconRes = iconRes;
        }

        static String getTitle(final CalibStep s) {
            return s.title;
        }

        static int getIconRes(final CalibStep s) {
            return s.iconRes;
        }


        static int getCode(final CalibStep s) {
            return s.code;
        }

        static String getDescription(final CalibStep s) {
            return s.description;
        }

        /**
         * Scans every constant in turn and returns null for a code none of them holds, which the
         * listener treats as "ignore".
         */
        public static CalibStep fromCode(int code) {
            for (CalibStep s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return null;
        }
    }
}
