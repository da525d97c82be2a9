package com.galdetix.android.uastool.dji.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * The settings screen of a DJI aircraft: storage formatting, remote controller pairing and the
 * calibrations. The v5 screen (DJISettingsScreenV5) brings its own layout; this one builds its
 * rows when its layout has none. The service reports format results through
 * onFormatInternalDone / onFormatSDCardDone.
 */
public class DJISettingsScreen extends SettingsScreen {
    private TextView statusText;

    public DJISettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        TAG = "DJISettingsScreen";
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0)
            buildRows();
    }

    private void buildRows() {
        setOrientation(VERTICAL);
        statusText = new TextView(context);
        addView(statusText);
        addButton("Format SD card", new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ATAKGoServiceConnection connection = connection();
                if (connection != null) {
                    showStatus(context.getString(PluginResources.StringIds.formatting_ellipses), Color.YELLOW);
                    connection.formatSDCardStart();
                }
            }
        });
        addButton("Format internal storage", new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ATAKGoServiceConnection connection = connection();
                if (connection != null) {
                    showStatus(context.getString(PluginResources.StringIds.formatting_ellipses), Color.YELLOW);
                    connection.formatInternalStart();
                }
            }
        });
        addButton("Pair remote controller", openScreen(PluginResources.Layout.dji_rc_pair_screen));
        addButton("Calibrate compass", openScreen(PluginResources.Layout.dji_compass_screen));
        addButton("Calibrate gimbal", openScreen(PluginResources.Layout.dji_gimbal_screen));
        addButton("Calibrate IMU", openScreen(PluginResources.Layout.dji_imu_screen));
    }

    private void addButton(String label, OnClickListener listener) {
        final Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        addView(button);
    }

    private OnClickListener openScreen(final int layout) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen((UASToolScreen) LayoutInflater.from(context).inflate(layout, null));
            }
        };
    }

    /** @return the connection, or null after telling the user there is none */
    private ATAKGoServiceConnection connection() {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null)
            UASToolDropDownReceiver.showToast("No connection to ATAKGo");
        return connection;
    }

    private void showStatus(final String text, final int color) {
        if (statusText == null)
            return;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setTextColor(color);
                statusText.setText(text);
            }
        });
    }

    /**
     * The internal storage was formatted.
     *
     * @param results null or empty on success, else the error
     */
    public void onFormatInternalDone(String results) {
        showResult(results);
    }

    /**
     * The SD card was formatted.
     *
     * @param results null or empty on success, else the error
     */
    public void onFormatSDCardDone(String results) {
        showResult(results);
    }

    private void showResult(String results) {
        if (TextUtils.isEmpty(results))
            showStatus(context.getString(PluginResources.StringIds.format_successful), Color.GREEN);
        else
            showStatus(results, Color.RED);
    }
}
