/*
 * Drives a magnetometer calibration screen for a MAVLink vehicle by listening to the vehicle's
 * messages and showing them as side images, a progress bar, help text and two buttons. Pressing
 * start adds a command-ack listener and refreshes vehicle state. When an accepted ack for
 * MAV_CMD_PREFLIGHT_CALIBRATION arrives, the screen reads the vehicle's side mask parameter, shows
 * only the enabled orientations, resets them and starts listening for status texts. Status texts
 * prefixed "[cal] " then move the progress bar and mark each side as rotating or done, and a done,
 * cancelled or failed text ends the run and removes both listeners. Every view change is posted to
 * the UI thread of the map view's activity, and setUASItem and window attachment must both come
 * before the buttons are used.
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

/**
 * Custom view whose child views come from the layout it is built from. The fields for those
 * children are only filled in onAttachedToWindow, so no UI helper may run before the view is
 * attached.
 */
public class MAVLinkCompassCalibScreen extends UASToolScreen {

    /**
     * The six orientations. Each constant's ordinal indexes _sideImages, so the enum and the
     * six-slot array must stay the same length.
     */
    private enum VehicleSide {
            DOWN, LEFT, NOSE_DOWN, RIGHT, NOSE_UP, UPSIDE_DOWN
    }

    private ScrollView _scrollView;
    private RelativeLayout _caliblayout;
    private ProgressBar _progressBarLoading;
    private TextView _helpText;
    private Button _startButton;
    private Button _cancelButton;

    /**
     * Selected vehicle item, set through setUASItem. Every vehicle call goes through its
     * getVehicle(), whose result the callers check for null before use.
     */
    private MAVLinkUASItem uasItem;
    /**
     * Set true by an accepted calibration ack and false by any terminal status text. It is
     * volatile so that writes made in listener callbacks are visible to other threads.
     */
    private volatile boolean calibrating = false;

    /**
     * Orientations the vehicle asks for. They are decoded from its side mask in
     * onCalibrationAccepted and read by updateSideVisibility.
     */
    private boolean downSide = false;
    private boolean leftSide = false;
    private boolean rightSide = false;
    private boolean noseDownSide = false;
    private boolean noseUpSide = false;
    private boolean upsideDownSide = false;

    /**
     * Display state per side. INCOMPLETE clears the highlight, IN_PROGRESS shows yellow with the
     * rotate drawable, and DONE shows green with the still drawable.
     */
    private enum CalibState {
            INCOMPLETE, IN_PROGRESS, DONE
    }

    private final ImageView[] _sideImages = new ImageView[6];

    /**
     * Status-text listener. It is added only after the calibration ack is accepted and removed
     * when a terminal status text arrives.
     */
    final MavlinkVehicle.MessageListener statusTextListener = new MavlinkVehicle.MessageListener(msg_statustext.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            // The listener is registered for msg_statustext, but the generic signature accepts any
            // message, so other types are skipped here.
            if (!(message instanceof msg_statustext))
                return;
            msg_statustext statustext = (msg_statustext) message;
            handleStatusText(statustext.getText());
        }
    };

    /**
     * Added when start is clicked. It is the gate that starts the rest of the screen flow.
     */
    final MavlinkVehicle.MessageListener ackListener = new MavlinkVehicle.MessageListener(msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_command_ack))
                return;
            msg_command_ack ack = (msg_command_ack) message;
            // Acks for other commands, and non-accepted results for this one, are ignored. A
            // refused start therefore leaves the buttons and images as they were.
            if (ack.command == MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION
                    && ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                // Enable calibration only if it was accepted by vehicle
                calibrating = true;
                onCalibrationAccepted();
            }
        }
    };

    /**
     * Turns one status text into UI updates. Only the terminal branches change listener
     * registration.
     */
    private void handleStatusText(String text) {
        // Only texts beginning "[cal] " are handled. cleanMsg drops everything up to the first
        // space, so "[cal] left side done, rotate to a different side" becomes "left side done,
        // rotate to a different side".
        if (text.startsWith("[cal] ")) {
            String cleanMsg = text.substring(text.indexOf(" ") + 1);
            // Branch order matters: any text containing "progress" is treated as progress, even if
            // it also contains one of the later phrases.
            if (cleanMsg.contains("progress")) {
                // The number is taken between the first '<' and the first '>'. For example,
                // "progress <37>" gives the substring "37", which is parsed to progress 37.
                int index = cleanMsg.indexOf("<");
                int total = cleanMsg.indexOf(">");
                String progressNumber = cleanMsg.substring(index + 1, total);
                int progress = Integer.parseInt(progressNumber);
                Log.d(TAG, "Progress: " + progress + "%");
                updateProgress(progress);
            } else if (cleanMsg.endsWith("orientation detected")) {
                // "up orientation detected" etc
                String eventSide = cleanMsg.substring(0, cleanMsg.indexOf(" "));
                Log.d(TAG, "Detected calibration orientation: " + eventSide);

                VehicleSide side = null;
                // Maps the first word to a side. "up" is UPSIDE_DOWN, "back" is NOSE_UP, "front"
                // is NOSE_DOWN, and the rest match by name. An unknown word leaves side null, and
                // nothing changes.
                switch (eventSide) {
                    case "up":
                        side = VehicleSide.UPSIDE_DOWN;
                        break;
                    case "back":
                        side = VehicleSide.NOSE_UP;
                        break;
                    case "down":
                        side = VehicleSide.DOWN;
                        break;
                    case "left":
                        side = VehicleSide.LEFT;
                        break;
                    case "front":
                        side = VehicleSide.NOSE_DOWN;
                        break;
                    case "right":
                        side = VehicleSide.RIGHT;
                        break;
                }
                // The detected side turns yellow with its rotate image, and the help text tells
                // the user to keep rotating.
                if (side != null) {
                    setSideState(side, CalibState.IN_PROGRESS, "Rotate the vehicle "
                            + "continuously as shown in the diagram until complete");
                }
            } else if (cleanMsg.endsWith("side done, rotate to a different side")) {
                // "up side done, rotate to a different side"
                String eventSide = cleanMsg.substring(0, cleanMsg.indexOf(" "));
                Log.d(TAG, "Calibrate " + eventSide + " complete");

                VehicleSide side = null;
                // Uses the same word-to-side mapping as the orientation branch above.
                switch (eventSide) {
                    case "up":
                        side = VehicleSide.UPSIDE_DOWN;
                        break;
                    case "back":
                        side = VehicleSide.NOSE_UP;
                        break;
                    case "down":
                        side = VehicleSide.DOWN;
                        break;
                    case "left":
                        side = VehicleSide.LEFT;
                        break;
                    case "front":
                        side = VehicleSide.NOSE_DOWN;
                        break;
                    case "right":
                        side = VehicleSide.RIGHT;
                        break;
                }
                // Marks the finished side green with its still image and asks for another shown
                // orientation.
                if (side != null) {
                    setSideState(side, CalibState.DONE, "Place the vehicle into one of the"
                            + " orientations shown below and hold it still");
                }
            } else if (cleanMsg.contains("calibration done")) {
                // "calibration done"
                Log.d(TAG, "Magnetometer calibration complete");
                // Terminal outcome: the help text shows the result, the buttons return to
                // start-enabled, and both listeners are removed so later texts no longer change
                // the screen.
                setHelpText("Calibration Complete");
                setButtonsEnabled(Boolean.FALSE);
                calibrating = false;
                unregisterListeners();
            } else if (cleanMsg.contains("calibration cancelled")) {
                Log.d(TAG, "Calibration Cancelled");
                setHelpText("Calibration Cancelled");
                setButtonsEnabled(Boolean.FALSE);
                calibrating = false;
                unregisterListeners();
            } else if (cleanMsg.contains("calibration failed")) {
                Log.d(TAG, "Calibration Failed");
                setHelpText("Calibration Failed");
                setButtonsEnabled(Boolean.FALSE);
                calibrating = false;
                unregisterListeners();
            }
        }
    }

    /**
     * Removes both listeners only when a vehicle is present and its link is healthy; otherwise
     * they stay registered. Exceptions are logged and shown as the failure toast.
     */
    private void unregisterListeners() {
        try {
            MavlinkVehicle vehicle = uasItem.getVehicle();
            if (vehicle == null) {
                return;
            }
            if (vehicle.isLinkHealthy()) {
                vehicle.removeMessageListener(ackListener);
                vehicle.removeMessageListener(statusTextListener);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Posts the value to the UI thread. The bar is zeroed when calibration is accepted and then
     * follows each progress text.
     */
    private void updateProgress(final int progress) {
        ((Activity) UASToolDropDownReceiver
                .getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _progressBarLoading.setProgress(progress);
                    }
                });
    }

    /**
     * Runs from the ack listener on an accepted calibration. It configures which sides show,
     * resets them, switches the buttons, zeroes progress, and only then listens for status texts.
     */
    private void onCalibrationAccepted() {
        Log.d(TAG, "Starting calibration thread");
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle == null) {
            Log.e(TAG, "mavlinkThread is null");
            return;
        }
        // The default mask 0x3F sets all six bits, so every side is shown when neither side
        // parameter exists.
        int calByte = 0x3F;
        // SENS_MAG_SIDES is checked first, and CAL_MAG_SIDES is used only when the first is
        // absent. The double value is truncated to int.
        if (vehicle.hasParameter("SENS_MAG_SIDES")) {
            double sideBytes = vehicle.getParamValue("SENS_MAG_SIDES");
            calByte = (int) sideBytes;
        } else if (vehicle.hasParameter("CAL_MAG_SIDES")) {
            double sideBytes = vehicle.getParamValue("CAL_MAG_SIDES");
            calByte = (int) sideBytes;
        }
        // Read the param and update side images
        noseUpSide = ((calByte & 0x01) > 0);
        noseDownSide = ((calByte & 0x02) > 0);
        leftSide = ((calByte & 0x04) > 0);
        rightSide = ((calByte & 0x08) > 0);
        upsideDownSide = ((calByte & 0x10) > 0);
        downSide = ((calByte & 0x20) > 0);
        updateSideVisibility();

        // Reset all sides to incomplete
        setSideState(VehicleSide.DOWN, CalibState.INCOMPLETE, "");
        setSideState(VehicleSide.LEFT, CalibState.INCOMPLETE, "");
        setSideState(VehicleSide.NOSE_DOWN, CalibState.INCOMPLETE, "");
        setSideState(VehicleSide.RIGHT, CalibState.INCOMPLETE, "");
        setSideState(VehicleSide.NOSE_UP, CalibState.INCOMPLETE, "");
        setSideState(VehicleSide.UPSIDE_DOWN, CalibState.INCOMPLETE, "");
        // TRUE puts the buttons in the running state: start is disabled and cancel is enabled.
        setButtonsEnabled(Boolean.TRUE);
        updateProgress(0);

        // The status-text listener is added only here, after the reset has been posted, so side
        // updates from texts land on a cleared screen.
        vehicle.addMessageListener(statusTextListener);
    }

    /**
     * Start path: adds the ack listener, then refreshes vehicle state. Nothing happens when there
     * is no vehicle or the link is not healthy. A null uasItem throws inside the try and shows the
     * failure toast.
     */
    private void registerAckListener() {
        try {
            MavlinkVehicle vehicle = uasItem.getVehicle();
            if (vehicle == null) {
                return;
            }
            if (vehicle.isLinkHealthy()) {
                vehicle.addMessageListener(ackListener);
                vehicle.refreshVehicleState();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The Boolean is unboxed inside run. TRUE means a calibration is running (start off, cancel
     * on), and FALSE means idle (start on, cancel off).
     */
    private void setButtonsEnabled(final Boolean enabled) {
        ((Activity) UASToolDropDownReceiver
                .getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enabled) {
                            _startButton.setEnabled(false);
                            _cancelButton.setEnabled(true);
                        } else {
                            _startButton.setEnabled(true);
                            _cancelButton.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Sets one side's background, image and the shared help text in a single UI-thread runnable.
     */
    private void setSideState(final VehicleSide side, final CalibState calibState,
            final String text) {
        ((Activity) UASToolDropDownReceiver.getInstance()
                .getMapView().getContext())
                        .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int color = Color.TRANSPARENT;
                                int imgId = 0;
                                // Every case pairs yellow with the rotate drawable for IN_PROGRESS
                                // and green with the still drawable for DONE. INCOMPLETE gives
                                // transparent and id 0.
                                switch (side) {
                                    case DOWN:
                                        if (calibState == CalibState.IN_PROGRESS) {
                                            color = Color.YELLOW;
                                            imgId = PluginResources.Drawables.vehicle_down_rotate;
                                        } else if (calibState == CalibState.DONE) {
                                            color = Color.GREEN;
                                            imgId = PluginResources.Drawables.vehicle_down;
                                        } else {
                                            color = Color.TRANSPARENT;
                                            imgId = 0;
                                        }
                                        break;
                                    case NOSE_DOWN:
                                        if (calibState == CalibState.IN_PROGRESS) {
                                            color = Color.YELLOW;
                                            imgId = PluginResources.Drawables.vehicle_nose_down_rotate;
                                        } else if (calibState == CalibState.DONE) {
                                            color = Color.GREEN;
                                            imgId = PluginResources.Drawables.vehicle_nose_down;
                                        } else {
                                            color = Color.TRANSPARENT;
                                            imgId = 0;
                                        }
                                        break;
                                    case LEFT:
                                        if (calibState == CalibState.IN_PROGRESS) {
                                            color = Color.YELLOW;
                                            imgId = PluginResources.Drawables.vehicle_left_rotate;
                                        } else if (calibState == CalibState.DONE) {
                                            color = Color.GREEN;
                                            imgId = PluginResources.Drawables.vehicle_left;
                                        } else {
                                            color = Color.TRANSPARENT;
                                            imgId = 0;
                                        }
                                        break;
                                    case RIGHT:
                                        if (calibState == CalibState.IN_PROGRESS) {
                                            color = Color.YELLOW;
                                            imgId = PluginResources.Drawables.vehicle_right_rotate;
                                        } else if (calibState == CalibState.DONE) {
                                            color = Color.GREEN;
                                            imgId = PluginResources.Drawables.vehicle_right;
                                        } else {
                                            color = Color.TRANSPARENT;
                                            imgId = 0;
                                        }
                                        break;
                                    case NOSE_UP:
                                        if (calibState == CalibState.IN_PROGRESS) {
                                            color = Color.YELLOW;
                                            imgId = PluginResources.Drawables.vehicle_nose_up_rotate;
                                        } else if (calibState == CalibState.DONE) {
                                            color = Color.GREEN;
                                            imgId = PluginResources.Drawables.vehicle_nose_up;
                                        } else {
                                            color = Color.TRANSPARENT;
                                            imgId = 0;
                                        }
                                        break;
                                    case UPSIDE_DOWN:
                                        if (calibState == CalibState.IN_PROGRESS) {
                                            color = Color.YELLOW;
                                            imgId = PluginResources.Drawables.vehicle_up_rotate;
                                        } else if (calibState == CalibState.DONE) {
                                            color = Color.GREEN;
                                            imgId = PluginResources.Drawables.vehicle_up;
                                        } else {
                                            color = Color.TRANSPARENT;
                                            imgId = 0;
                                        }
                                        break;
                                }
                                _sideImages[side.ordinal()].setBackgroundColor(color);
                                // Id 0 means INCOMPLETE: the previous image is kept and nothing
                                // scrolls. Otherwise the scroll view is asked to bring this side's
                                // image into view.
                                if (imgId != 0) {
                                    _sideImages[side.ordinal()].setImageResource(imgId);
                                    _scrollView.requestChildFocus(_caliblayout,
                                            _sideImages[side.ordinal()]);
                                }
                                // The help text is overwritten on every call, including with the
                                // empty text used during reset.
                                _helpText.setText(text);
                            }
                        });
    }

    private void setHelpText(final String text) {
        ((Activity) UASToolDropDownReceiver
                .getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _helpText.setText(text);
                    }
                });
    }

    /**
     * Uses GONE, so a hidden side takes no layout space. It reads the flags set just before this
     * call in onCalibrationAccepted.
     */
    private void updateSideVisibility() {
        ((Activity) UASToolDropDownReceiver
                .getInstance().getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _sideImages[VehicleSide.DOWN.ordinal()]
                                .setVisibility(downSide ? View.VISIBLE : View.GONE);
                        _sideImages[VehicleSide.LEFT.ordinal()]
                                .setVisibility(leftSide ? View.VISIBLE : View.GONE);
                        _sideImages[VehicleSide.NOSE_DOWN.ordinal()]
                                .setVisibility(noseDownSide ? View.VISIBLE : View.GONE);
                        _sideImages[VehicleSide.RIGHT.ordinal()]
                                .setVisibility(rightSide ? View.VISIBLE : View.GONE);
                        _sideImages[VehicleSide.NOSE_UP.ordinal()]
                                .setVisibility(noseUpSide ? View.VISIBLE : View.GONE);
                        _sideImages[VehicleSide.UPSIDE_DOWN.ordinal()]
                                .setVisibility(upsideDownSide ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Cancel path: calls stopFlightStack when the link is healthy. The screen changes nothing
     * itself; it waits for a done, cancelled or failed status text to reset the buttons and help
     * text.
     */
    private void requestCancel() {
        try {
            MavlinkVehicle vehicle = uasItem.getVehicle();
            if (vehicle == null) {
                return;
            }
            if (vehicle.isLinkHealthy()) {
                vehicle.stopFlightStack();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to calibrate MAVLink: ", e);
            UASToolDropDownReceiver.showToast("Failed to calibrate", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The three standard View constructors pass straight to UASToolScreen. The vehicle is supplied
     * later through setUASItem.
     */
    public MAVLinkCompassCalibScreen(Context context) {
        super(context);
    }

    public MAVLinkCompassCalibScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkCompassCalibScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Images are stored by enum ordinal. The NOSE_UP slot uses the back image and UPSIDE_DOWN
        // uses the up image, matching the "back" and "up" words in status texts.
        _sideImages[VehicleSide.DOWN.ordinal()] = (ImageView) findViewById(
                PluginResources.ViewIds.mavlink_down_image);
        _sideImages[VehicleSide.LEFT.ordinal()] = (ImageView) findViewById(
                PluginResources.ViewIds.mavlink_left_image);
        _sideImages[VehicleSide.NOSE_DOWN.ordinal()] = (ImageView) findViewById(
                PluginResources.ViewIds.mavlink_nosedown_image);
        _sideImages[VehicleSide.RIGHT.ordinal()] = (ImageView) findViewById(
                PluginResources.ViewIds.mavlink_right_image);
        _sideImages[VehicleSide.NOSE_UP.ordinal()] = (ImageView) findViewById(
                PluginResources.ViewIds.mavlink_back_image);
        _sideImages[VehicleSide.UPSIDE_DOWN.ordinal()] = (ImageView) findViewById(
                PluginResources.ViewIds.mavlink_up_image);
        _scrollView = (ScrollView) findViewById(PluginResources.ViewIds.cal_scroll_view);
        _caliblayout = (RelativeLayout) findViewById(PluginResources.ViewIds.cal_sv_layout);
        _progressBarLoading = (ProgressBar) findViewById(
                PluginResources.ViewIds.mavlink_calibration_progress);
        _helpText = (TextView) findViewById(PluginResources.ViewIds.mavlink_help_text);
        _startButton = (Button) findViewById(PluginResources.ViewIds.calib_start);
        _startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInEditMode is true inside layout preview tools, where clicks do nothing.
                if (!isInEditMode()) {
                    onStartClicked();
                }
            }
        });
        _cancelButton = (Button) findViewById(PluginResources.ViewIds.calib_cancel);
        _cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInEditMode()) {
                    onCancelClicked();
                }
            }
        });
    }

    /**
     * Start only adds the ack listener; the rest follows from the accepted ack.
     */
    private void onStartClicked() {
        registerAckListener();
    }

    private void onCancelClicked() {
        requestCancel();
    }

    /**
     * Must be called before start or cancel is pressed, since every vehicle call goes through this
     * item.
     */
    public void setUASItem(MAVLinkUASItem selected) {
        uasItem = selected;
    }
}
