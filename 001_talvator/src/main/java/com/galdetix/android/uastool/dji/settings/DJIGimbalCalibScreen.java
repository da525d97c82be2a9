/*
 * Drives a gimbal calibration screen whose controls follow a status string polled from the ATAKGo
 * service connection. Attaching the view loads its strings, disables the button with a wait label
 * and starts a background thread that queries the status every POLL_INTERVAL_MS and hands it to
 * setCalibrationState, which ignores repeats and switches the view on the UI thread. The button's
 * current label selects its action: the start label asks the connection to begin calibration, and
 * the done label returns to the settings screen. Success, hide and the return to settings each
 * stop the polling thread by interrupting it and clearing statusThread, which the loop also
 * checks.
 */
package com.galdetix.android.uastool.dji.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class DJIGimbalCalibScreen extends UASToolScreen {

    /**
     * Poll period, read on every sleep of the status loop, so a changed value takes effect from
     * the next pause.
     */
    private static final AtomicInteger POLL_INTERVAL_MS = new AtomicInteger(500);

    private static final String LOG_TAG = "DJIGimbalCalibScreen";

    // calibration state values from ATAKGoService
    private static final String
            STATE_NONE = "none",
            STATE_CALIBRATING = "calibrating",
            STATE_SUCCESSFUL = "successful",
            STATE_FAILED = "failed";

    // button labels
    private String
            waitLabel,
            startLabel,
            doneLabel,
            noUasLabel,
            calibratingLabel,
            unknownLabel;

    /**
     * Texts for updateText: the idle instructions, the in-progress note and the success notice,
     * all loaded when the view is attached.
     */
    private String
            updateMessage,
            inProgressMessage,
            successMessage;

    private TextView updateText;
    private ImageView imageView;
    private Button button;

    // track last-known state value
    private String currentState;

    // thread to query ATAKGoService for latest status
    private Thread statusThread = null;

    public DJIGimbalCalibScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops polling before swapping screens, then inflates the settings layout and shows it; the
     * cast assumes that layout's root is a DJISettingsScreen.
     */
    private void returnToSettings() {
        stopStatusThread();
        View settingsLayout = LayoutInflater.from(context)
                .inflate(PluginResources.Layout.dji_settings_layout, null);
        showScreen((DJISettingsScreen) settingsLayout);
    }

    private void setCalibrationState(final String state) {
        // Repeated polls of the same state end here, so each view change and toast happens once
        // per transition; a null state throws here, and the polling loop's catch logs it.
        if(state.equals(currentState)) {
            return;
        }

        // a success reported as the very first state only shows the idle view
        if(currentState == null && STATE_SUCCESSFUL.equals(state)) {
            currentState = state;
            showIdle();
            return;
        }

        // Recorded before the post, so the next poll compares against it even if the UI runnable
        // has not run yet.
        currentState = state;

        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View updates go to the UI thread because this method is called from the polling
                // thread; any string other than calibrating, successful or failed, including none,
                // shows the idle view.
                switch (state) {
                    case STATE_CALIBRATING:
                        showCalibrating();
                        break;
                    case STATE_SUCCESSFUL:
                        showSuccess();
                        break;
                    case STATE_FAILED:
                        showFailure();
                        break;
                    case STATE_NONE:
                    default:
                        showIdle();
                        break;
                }
            }
        });
    }

    /**
     * Interrupting ends the loop at its next check or wakes it from sleep; clearing the field lets
     * the loop notice the stop after a blocking query and lets startStatusThread create a new
     * thread later.
     */
    private void stopStatusThread() {
        if (this.statusThread != null) {
            this.statusThread.interrupt();
            this.statusThread = null;
        }
    }

    @Override
    public void hide() {
        // Polling stops before the screen is hidden so no further state updates reach its views.
        this.stopStatusThread();
        super.hide();
    }

    @Override
    public void onAttachedToWindow(){
        // Views and strings are looked up here, once attached, and the button stays disabled with
        // the wait label until a polled none or failed state enables it through showIdle.
        super.onAttachedToWindow();

        this.updateText = findViewById(PluginResources.ViewIds.djigimbal_update_text);
        this.updateMessage = context.getString(PluginResources.StringIds.dji_calib_update);
        this.inProgressMessage = context.getString(PluginResources.StringIds.dji_calib_inprogress);
        this.successMessage = context.getString(PluginResources.StringIds.gimbal_calibrated_successfully);
        this.updateText.setText(updateMessage);

        this.imageView = findViewById(PluginResources.ViewIds.djigimbal_image);
        this.imageView.setImageResource(PluginResources.Drawables.dji_uas_start);
        this.imageView.setAlpha((float)0.5);

        this.waitLabel = context.getString(PluginResources.StringIds.dji_calib_wait);
        this.startLabel = context.getString(PluginResources.StringIds.calib_start);
        this.doneLabel = context.getString(PluginResources.StringIds.done);
        this.noUasLabel = context.getString(PluginResources.StringIds.dji_calib_nouas);
        this.calibratingLabel = context.getString(PluginResources.StringIds.dji_calib_calibrating);
        this.unknownLabel = context.getString(PluginResources.StringIds.dji_calib_unknown);

        this.button = this.findViewById(PluginResources.ViewIds.djigimbal_button);
        this.button.setText(this.waitLabel);
        this.button.setEnabled(false);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the button's displayed text, so the label strings must
                // differ; the wait and calibrating labels match no branch and do nothing.
                String label = ((Button)v).getText().toString();
                handleButtonClick(label);
            }
        });

        this.startStatusThread();
    }

    private void handleButtonClick(final String label) {
        if(label.equals(startLabel)) {
            this.startCalibration();
        } else if(label.equals(doneLabel)) {
            this.returnToSettings();
        }
    }

    /**
     * Only sends the start request; the screen changes when a later poll reports calibrating.
     */
    private void startCalibration() {
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if(connection != null) {
            connection.startGimbalCalib();
        } else {
            UASToolDropDownReceiver.showMessage(context.getString(PluginResources.StringIds.unable_to_start_gimbal_calibration_no_connection_to_atakgo));
        }
    }

    private void showCalibrating(){
        this.updateText.setText(this.inProgressMessage);
        this.button.setText(calibratingLabel);
        this.button.setEnabled(false);
    }

    private void showFailure() {
        UASToolDropDownReceiver.showToast(
                context.getString(PluginResources.StringIds.gimbal_calibration_failed),
                Toast.LENGTH_LONG);
        this.showIdle();
    }

    private void showNoUasFailure() {
        UASToolDropDownReceiver.showToast(
                context.getString(PluginResources.StringIds.gimbal_calibration_failed_no_uas),
                Toast.LENGTH_LONG);
        this.imageView.setImageResource(PluginResources.Drawables.dji_uas_start);
        this.imageView.setAlpha((float)0.5);
        this.button.setText(this.noUasLabel);
        this.button.setEnabled(false);
    }

    private void showIdle() {
        this.imageView.setAlpha((float)1.0);
        this.updateText.setText(this.updateMessage);
        this.button.setText(startLabel);
        this.button.setEnabled(true);
    }

    private void showSuccess() {
        // Stopping the poller first keeps the done view in place; the done label then leads back
        // to settings.
        this.stopStatusThread();
        UASToolDropDownReceiver.showToast(this.successMessage, Toast.LENGTH_LONG);
        this.imageView.setAlpha((float)1.0);
        this.updateText.setText(this.successMessage);
        this.button.setText(doneLabel);
        this.button.setEnabled(true);
    }

    private void startStatusThread() {
        // Starts at most one poller; a call while statusThread is set only logs.
        if (this.statusThread == null) {
            final DJIGimbalCalibScreen screen = this;
            this.statusThread = new Thread() {
                @Override
                public void run() {
                    while (!screen.statusThread.isInterrupted()) {
                        try {
                            final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
                            if(connection != null) {
                                final String state = connection.getGimbalCalibStatus();
                                // statusThread is cleared once the screen stops polling, so a
                                // status that arrives after that is dropped instead of redrawing a
                                // hidden or finished screen.
                                if(screen.statusThread == null) {
                                    return;
                                }

                                screen.setCalibrationState(state);
                            } else {
                                Log.e(LOG_TAG, "DJI status thread no connection to ATAKGo");
                            }
                        } catch(Exception ex) {
                            // A failure in one poll is logged and the loop keeps going; only an
                            // interrupt or a cleared statusThread ends it.
                            Log.e(LOG_TAG, "DJI status thread crash: " + ex.getLocalizedMessage(), ex);
                        }

                        try {
                            Thread.sleep(DJIGimbalCalibScreen.POLL_INTERVAL_MS.get());
                        } catch (InterruptedException ex) {
                            // An interrupt during the pause ends the thread.
                            break;
                        }
                    }
                }
            };
            this.statusThread.start();
        } else {
            Log.d(LOG_TAG, "DJI status thread NOT null");
        }
    }
}
