package com.galdetix.android.uastool.dji.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

/**
 * Calibrates the aircraft's compass: Start asks the service to calibrate, the state the service
 * reports (horizontal, vertical, successful, failed) is polled once a second and shown with what
 * the user has to do; Cancel stops the calibration.
 */
public class DJICompassCalibScreen extends UASToolScreen {
    private static final String TAG = "DJICompassCalibScreen";

    private TextView stateText;
    private Button button;
    private Thread statusThread;
    private String currentState;

    public DJICompassCalibScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (button == null) {
            setOrientation(VERTICAL);
            stateText = new TextView(context);
            addView(stateText);
            button = new Button(context);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton();
                }
            });
            addView(button);
        }
        showState("none");
        startStatusThread();
    }

    @Override
    public void hide() {
        stopStatusThread();
        super.hide();
    }

    private boolean isCalibrating() {
        return "horizontal".equals(currentState) || "vertical".equals(currentState);
    }

    private void onButton() {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            UASToolDropDownReceiver.showMessage(context.getString(
                    PluginResources.StringIds.unable_to_start_compass_calibration_no_connection_to_atakgo));
            return;
        }
        if (isCalibrating())
            connection.stopCompassCalib();
        else
            connection.startCompassCalib();
    }

    private void showState(String state) {
        currentState = state;
        switch (state) {
            case "horizontal":
                stateText.setText("Hold the aircraft level and turn it round once");
                break;
            case "vertical":
                stateText.setText("Hold the aircraft nose down and turn it round once");
                break;
            case "successful":
                stateText.setText(context.getString(PluginResources.StringIds.compass_calibrated_successfully));
                break;
            case "failed":
                stateText.setText(context.getString(PluginResources.StringIds.compass_calibration_failed));
                break;
            default:
                stateText.setText("");
                break;
        }
        button.setText(isCalibrating() ? "Cancel" : "Start");
    }

    private void startStatusThread() {
        stopStatusThread();
        statusThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                while (statusThread == self) {
                    final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
                    final String state = connection != null ? connection.getCompassCalibStatus() : null;
                    if (state != null && !state.equals(currentState) && statusThread == self) {
                        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showState(state);
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "compass status polling stopped");
                        return;
                    }
                }
            }
        }, TAG);
        statusThread.start();
    }

    private void stopStatusThread() {
        final Thread t = statusThread;
        statusThread = null;
        if (t != null)
            t.interrupt();
    }
}
