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

/**
 * Pairs the remote controller with the aircraft: the button starts pairing (the user then
 * presses the aircraft's pairing button) or stops it; the service reports the end through
 * onPairingStopped.
 */
public class DJIRCPairScreen extends UASToolScreen {
    private TextView helpText;
    private Button button;
    private boolean pairing;

    public DJIRCPairScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (button != null)
            return;
        setOrientation(VERTICAL);
        final TextView title = new TextView(context);
        title.setText(context.getString(PluginResources.StringIds.dji_rcpair_title));
        addView(title);
        helpText = new TextView(context);
        addView(helpText);
        button = new Button(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pairing)
                    stopPairing();
                else
                    startPairing();
            }
        });
        addView(button);
        showState(false);
    }

    private void startPairing() {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            UASToolDropDownReceiver.showMessage(context.getString(PluginResources.StringIds.unable_to_start_rc_pairing));
            return;
        }
        connection.startRCPairing();
        showState(true);
    }

    private void stopPairing() {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            UASToolDropDownReceiver.showMessage(context.getString(PluginResources.StringIds.unable_to_stop_controller_pairing_no_connection_to_uas));
            return;
        }
        connection.stopRCPairing();
        showState(false);
    }

    /** The service ended the pairing (paired, or stopped). */
    public void onPairingStopped() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(false);
            }
        });
    }

    private void showState(boolean pairing) {
        this.pairing = pairing;
        if (button == null)
            return;
        helpText.setText(pairing ? "Press the pairing button on the aircraft" : "");
        button.setText(pairing ? "Stop pairing" : "Start pairing");
    }
}
