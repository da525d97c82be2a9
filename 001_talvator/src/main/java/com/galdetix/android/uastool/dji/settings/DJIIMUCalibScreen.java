/*
 * Runs one of three sensor calibrations, chosen by the CalibrationMode passed to setMode, on a
 * screen that follows a status string polled from the ATAKGo service connection. Attaching the
 * view picks mode-specific titles and messages, disables the button with a wait label and starts a
 * thread that every POLL_INTERVAL_MS reads the mode's status and, in IMU mode, the list of
 * orientations still needed. setCalibrationState turns status changes into view changes on the UI
 * thread, while setOrientationsMessage lists the orientations in updateText, red while still
 * needed and green once done. The button's label picks its action: start calibration, reboot the
 * aircraft after an IMU run, or return to settings when done.
 */
package com.galdetix.android.uastool.dji.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;
import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DJIIMUCalibScreen extends UASToolScreen {

    private static final String LOG_TAG = DJIIMUCalibScreen.class.getSimpleName();

    /**
     * Poll period, read on every sleep of the status loop, so a changed value applies from the
     * next pause.
     */
    private static final AtomicInteger POLL_INTERVAL_MS = new AtomicInteger(500);

    // calibration state values from ATAKGo Service
    private static final String
            STATE_NONE = "none",
            STATE_CALIBRATING = "calibrating",
            STATE_SUCCESSFUL = "successful",
            STATE_FAILED = "failed",
            STATE_UNKNOWN = "unknown",
            STATE_NO_UAS = "nouas";

    /**
     * Selects which connection calls start the calibration and report its status; IMU is the only
     * mode with orientation tracking and a reboot step.
     */
    public enum CalibrationMode {IMU, ACCEL, GYRO}

    /**
     * Must be set through setMode before the view is attached; onAttachedToWindow switches on it,
     * and a null value throws there.
     */
    private CalibrationMode mode;

    /**
     * Mode-specific texts filled in onAttachedToWindow; rebootRequiredMessage and the
     * rebootAircraftLabel below are only loaded in IMU mode and stay null otherwise.
     */
    private String titleText, warnText,
            noConnectionMessage,
            successMessage,
            failureMessage,
            noUasFailureMessage,
            unknownFailureMessage,
            rebootRequiredMessage;

    private TextView updateText;

    // button labels
    private String
            startLabel,
            doneLabel,
            noUasLabel,
            calibratingLabel,
            rebootAircraftLabel,
            unknownLabel;

    /**
     * calibratedMessage is set equal to successMessage and is shown by the final done view.
     */
    private String
            updateMessage,
            calibratedMessage;

    private Button button;

    // track last-known state value
    private String calibrationState;

    // track orientation values
    private String[] orientations;
    /**
     * Built once from the first orientation list seen; later polls only add color spans to it.
     */
    private SpannableString orientationsText;

    // thread to query ATAKGoService for latest status
    private Thread statusThread = null;

    public DJIIMUCalibScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colors each name from the first list wherever it appears in orientationsText: red if the
     * latest poll still lists it as needed, green otherwise. Underscores become spaces to match
     * the built text. Matching is by plain substring, so a name contained in a longer one also
     * colors that part of the longer name.
     */
    private void applyOrientationColors(String[] needried) {
        final List<String> neededOrientations = Arrays.asList(needried);
        String text = orientationsText.toString();

        for(String orientation : this.orientations) {
            final int color = neededOrientations.contains(orientation) ? Color.RED : Color.GREEN;
            orientation = orientation.replace("_", " ");
            // Walks every occurrence, resuming each search just after the previous match.
            int start = text.indexOf(orientation);
            while (start >= 0) {
                int end = start + orientation.length();
                orientationsText.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(orientation, end);
            }
        }
    }

    /**
     * Stops polling before leaving; true shows the settings screen, false acts like the
     * drop-down's back button.
     */
    private void exitCalibration(boolean toSettings) {
        this.stopStatusThread();

        if (toSettings) {
            View settingsLayout = LayoutInflater.from(this.context)
                    .inflate(PluginResources.Layout.dji_settings_layout, null);
            this.showScreen((DJISettingsScreen) settingsLayout);
        } else {
            UASToolDropDownReceiver.getInstance().onBackButtonPressed();
        }

    }

    private void setCalibrationState(final String state) {
        // Repeated polls of the same state stop here, so each toast and view change happens once
        // per transition; a null state throws here and the poll loop logs it.
        if (state.equals(calibrationState)) {
            return;
        }

        // Stored before posting, so the next poll compares against it even if the runnable has not
        // run yet.
        calibrationState = state;

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because this is called from the poller; an unrecognized
                // string leaves the view as it is, while none shows the idle view.
                switch (state) {
                    case STATE_CALIBRATING:
                        DJIIMUCalibScreen.this.showCalibrating();
                        break;
                    case STATE_SUCCESSFUL:
                        showCalibrationResult();
                        break;
                    case STATE_FAILED:
                        showFailure();
                        break;
                    case STATE_UNKNOWN:
                        showUnknownFailure();
                        break;
                    case STATE_NO_UAS:
                        showNoUasFailure();
                        break;
                    case STATE_NONE:
                        showIdle();
                        break;
                    default:
                        break;
                }
            }

        });
    }

    private void stopStatusThread() {
        if (this.statusThread != null) {
            this.statusThread.interrupt();
            this.statusThread = null;
        }
    }

    @Override
    public void hide() {
        this.stopStatusThread();
        super.hide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The mode's texts are loaded before the shared ones because calibratedMessage below
        // copies successMessage.
        switch (mode) {
            case IMU:
                titleText = DJIIMUCalibScreen.this.context.getString(PluginResources.StringIds.dji_imu_title);
                warnText = DJIIMUCalibScreen.this.context.getString(PluginResources.StringIds.dji_imu_warn);
                noConnectionMessage = context.getString(PluginResources.StringIds.unable_to_start_imu_calibration_no_connection_to_atakgo);
                successMessage = context.getString(PluginResources.StringIds.imu_calibrated_successfully);
                failureMessage = context.getString(PluginResources.StringIds.imu_calibration_failed);
                noUasFailureMessage = context.getString(PluginResources.StringIds.imu_calibration_failed_no_uas);
                unknownFailureMessage = context.getString(PluginResources.StringIds.imu_calibration_failed_unknown);
                rebootRequiredMessage = context.getString(PluginResources.StringIds.imu_calibration_reboot_required);
                rebootAircraftLabel = context.getString(PluginResources.StringIds.imu_calibration_reboot_aircraft);
                break;
            case ACCEL:
                titleText = context.getString(PluginResources.StringIds.calibrate_accel);
                warnText = context.getString(PluginResources.StringIds.dji_accel_warn);
                noConnectionMessage = context.getString(PluginResources.StringIds.unable_to_start_accelerometer_calibration_no_connection_to_atakgo);
                successMessage = context.getString(PluginResources.StringIds.accelerometer_calibrated_successfully);
                failureMessage = context.getString(PluginResources.StringIds.accelerometer_calibration_failed);
                noUasFailureMessage = context.getString(PluginResources.StringIds.accelerometer_calibration_failed_no_uas);
                unknownFailureMessage = context.getString(PluginResources.StringIds.accelerometer_calibration_failed_unknown);
                break;
            case GYRO:
                titleText = context.getString(PluginResources.StringIds.dji_gyro_title);
                warnText = context.getString(PluginResources.StringIds.dji_gyro_warn);
                noConnectionMessage = context.getString(PluginResources.StringIds.unable_to_start_gyro_calibration_no_connection_to_atakgo);
                successMessage = context.getString(PluginResources.StringIds.gyroscope_calibrated_successfully);
                failureMessage = context.getString(PluginResources.StringIds.gyroscope_calibration_failed);
                noUasFailureMessage = context.getString(PluginResources.StringIds.gyroscope_calibration_failed_no_uas);
                unknownFailureMessage = context.getString(PluginResources.StringIds.gyroscope_calibration_failed_unknown);
                break;
        }

        final TextView titleUIText = findViewById(PluginResources.ViewIds.djiimu_title_text);
        final TextView warnUIText = findViewById(PluginResources.ViewIds.djiimu_warn_text);

        titleUIText.setText(titleText);
        warnUIText.setText(warnText);

        updateText = findViewById(PluginResources.ViewIds.djiimu_update_text);

        updateMessage = context.getString(PluginResources.StringIds.dji_calib_update);
        calibratedMessage = successMessage;
        updateText.setText(updateMessage);

        String waitLabel = context.getString(PluginResources.StringIds.dji_calib_wait);
        startLabel = context.getString(PluginResources.StringIds.calib_start);
        doneLabel = context.getString(PluginResources.StringIds.done);
        noUasLabel = context.getString(PluginResources.StringIds.dji_calib_nouas);
        calibratingLabel = context.getString(PluginResources.StringIds.dji_calib_calibrating);
        unknownLabel = context.getString(PluginResources.StringIds.dji_calib_unknown);

        // The button starts disabled with the wait label; the first polled none or failed state
        // enables it through showIdle.
        button = findViewById(PluginResources.ViewIds.djiimu_button);
        button.setText(waitLabel);
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = ((Button) v).getText().toString();
                handleButtonClick(label);
            }
        });

        startStatusThread();
    }

    /**
     * The displayed label picks the action, so the labels must differ; in ACCEL and GYRO modes
     * rebootAircraftLabel is null and that branch never matches, and the wait, calibrating, no-UAS
     * and unknown labels do nothing.
     */
    private void handleButtonClick(final String label) {
        if (label.equals(startLabel)) {
            startCalibration();
        } else if (label.equals(rebootAircraftLabel)) {
            closeCalibration();
        } else if (label.equals(doneLabel)) {
            exitCalibration(true);
        }
    }

    private void startCalibration() {
        // Nothing starts without a selected UAS item, and only the debug log records it; otherwise
        // the screen changes when a later poll reports calibrating.
        if (this.selectedItem == null) {
            Log.d(LOG_TAG, "DJI failed to start IMU calib: null uasItem");
            return;
        }

        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();

        if (connection != null) {
            switch (mode) {
                case IMU:
                    connection.startIMUCalib();
                    break;
                case ACCEL:
                    connection.startAccelCalib();
                    break;
                case GYRO:
                    connection.startGyroCalib();
                    break;
            }
        } else {
            UASToolDropDownReceiver.showMessage(this.noConnectionMessage);
        }
    }

    /**
     * Reached from the reboot label after an IMU success: asks the connection to reboot the
     * aircraft, then leaves through the back-button path instead of the settings screen. Polling
     * was already stopped by showCalibrationResult.
     */
    private void closeCalibration() {
        if (this.selectedItem == null) {
            Log.d(LOG_TAG, "DJI failed to start IMU calib: null uasItem");
            return;
        }

        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();

        if (connection != null) {
            connection.rebootAircraft();
            this.exitCalibration(false);
        } else {
            UASToolDropDownReceiver.showMessage(this.noConnectionMessage);
        }
    }


    /**
     * Leaves updateText alone so the orientation list written by the poller stays visible during
     * IMU calibration.
     */
    private void showCalibrating() {
        this.button.setText(calibratingLabel);
        this.button.setEnabled(false);
    }

    private void showFinalState() {
        this.updateText.setText(this.calibratedMessage);
        this.button.setText(doneLabel);
        this.button.setEnabled(true);
    }

    private void showFailure() {
        UASToolDropDownReceiver.showToast(this.failureMessage, Toast.LENGTH_LONG);
        this.showIdle();
    }

    private void showUnknownFailure() {
        // The button is disabled with no way out from the screen itself; polling keeps running, so
        // a later state such as none restores the idle view.
        UASToolDropDownReceiver.showToast(this.unknownFailureMessage, Toast.LENGTH_LONG);

        this.button.setText(this.unknownLabel);
        this.button.setEnabled(false);
    }

    private void showRebootRequired() {
        this.updateText.setText(this.rebootRequiredMessage);
        this.button.setText(this.rebootAircraftLabel);
        this.button.setEnabled(true);
    }

    private void showIdle() {
        this.updateText.setText(this.updateMessage);
        this.button.setText(startLabel);
        this.button.setEnabled(true);
    }

    private void showCalibrationResult() {
        // Polling stops here, so the success view stays; the next step comes only from the button.
        this.stopStatusThread();
        UASToolDropDownReceiver.showToast(
                this.successMessage,
                Toast.LENGTH_LONG);

        // IMU calibration ends with a prompt to reboot the aircraft
        if (mode == CalibrationMode.IMU) {
            showRebootRequired();
        } else {
            showFinalState();
        }
    }

    private void showNoUasFailure() {
        // As with the unknown failure, polling continues, and a later state change is the only way
        // the button is re-enabled.
        UASToolDropDownReceiver.showToast(
                this.noUasFailureMessage,
                Toast.LENGTH_LONG);

        this.button.setText(this.noUasLabel);
        this.button.setEnabled(false);
    }

    private void startStatusThread() {
        // Starts at most one poller; a call while statusThread is set only logs.
        if (this.statusThread == null) {
            final DJIIMUCalibScreen screen = this;

            this.statusThread = new Thread() {

                @Override
                public void run() {

                    while (!isInterrupted()) {

                        try {
                            final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();

                            if (connection != null) {
                                String state;
                                String[] orientations = null;
                                // Only IMU mode reads the orientation list; the other modes leave
                                // it null, so no orientation text is shown for them.
                                switch (mode) {
                                    case IMU:
                                        state = connection.getImuCalibrationState();
                                        orientations = connection.getImuCalibrationOrientations();
                                        break;
                                    case ACCEL:
                                        state = connection.getAccelCalibStatus();
                                        break;
                                    case GYRO:
                                        state = connection.getGyroCalibStatus();
                                        break;
                                    default:
                                        throw new UnsupportedOperationException("mode: " + mode);
                                }

                                // A stop during the blocking query leaves statusThread null; the
                                // result is then dropped and the thread ends.
                                if (screen.statusThread == null) {
                                    return;
                                }
                                screen.setCalibrationState(state);

                                // Called after setCalibrationState, so on the first calibrating
                                // poll the orientation text is queued after showCalibrating's view
                                // change.
                                if (orientations != null
                                        && STATE_CALIBRATING.equals(state)) {
                                    screen.setOrientationsMessage(orientations);
                                }
                            } else {
                                Log.e(LOG_TAG, "DJI status thread no connection to ATAKGo");
                            }
                        } catch (Exception ex) {
                            // A failing poll is logged and the loop continues; only an interrupt
                            // or a cleared statusThread ends it.
                            Log.e(LOG_TAG, "DJI status thread crash: " + ex.getLocalizedMessage(), ex);
                        }

                        try {
                            Thread.sleep(DJIIMUCalibScreen.POLL_INTERVAL_MS.get());
                        } catch (InterruptedException ex) {
                            break;
                        }
                    }
                }

            };
            this.statusThread.start();
        } else {
            Log.d(LOG_TAG, "Status thread NOT null");
        }
    }

    /**
     * The first call fixes the orientation list and builds the text; later calls only recolor it
     * against the latest needed list, so the layout always reflects the first list received.
     */
    private void setOrientationsMessage(final String[] orientationState) {
        if (this.orientations == null) {

            this.orientations = orientationState;

            // figure out the text
            String orientationText;
            // Up to four names go one per line; longer lists go two per line.
            if (orientationState.length <= 4) {
                orientationText = String.join("\n", orientationState);
            } else {
                final StringBuilder sb = new StringBuilder();
                // Even indexes start a line and odd ones follow on it, padded by 20 minus their
                // own length, so the second name ends 20 characters after the end of the first:
                // for A_B then CD_EF the line is A_B, 15 spaces, CD_EF. This assumes odd-indexed
                // names of at most 20 characters.
                for (int i = 0; i < orientationState.length; i++) {
                    String text = orientationState[i];
                    if (i != 0) {
                        if (i % 2 == 0) {
                            sb.append("\n");
                        } else {
                            sb.append(Strings.repeat(" ", 20 - text.length()));
                        }
                    }
                    sb.append(text);
                }
                orientationText = sb.toString();
            }

            // Underscores become spaces for display; applyOrientationColors makes the same change
            // before searching, so the names still match.
            this.orientationsText = new SpannableString(orientationText.replace("_", " "));
        }

        // alter the text colors
        this.applyOrientationColors(orientationState);

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DJIIMUCalibScreen.this.updateText.setText(DJIIMUCalibScreen.this.orientationsText);
            }
        });
    }

    /**
     * A mode change after attach does not reload the texts, which are read only in
     * onAttachedToWindow, but the poller and startCalibration read the new mode on their next use.
     */
    public void setMode(CalibrationMode mode) {
        this.mode = mode;
    }
}
