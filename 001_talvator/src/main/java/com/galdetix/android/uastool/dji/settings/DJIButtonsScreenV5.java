package com.galdetix.android.uastool.dji.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;

/**
 * Chooses the action of each custom button of a DJI v5 remote controller. A choice is stored
 * (uastool.djiv5.button.&lt;button&gt;) and sent to the companion, which runs the action when
 * the button is pressed.
 */
public class DJIButtonsScreenV5 extends UASToolScreen {
    /** The controller's buttons, as the companion names them. */
    static final String[] BUTTONS = {"C1", "C2", "C3", "FIVE_D_UP", "FIVE_D_DOWN", "SCROLL"};
    /** The actions the companion runs. */
    static final String[] ACTIONS = {"None", "Camera Shot", "Map Shot", "Drop POI",
            "Toggle Screen", "Toggle AR", "Toggle Object Detect", "Toggle LRF", "Toggle Broadcast",
            "Toggle Camera Lens", "Toggle Camera Mode", "Toggle Exposure Mode",
            "Record Raw Video to SDCard", "Zoom In", "Zoom Out", "Gimbal Pitch Up",
            "Gimbal Pitch Down", "Gimbal Snap", "Exposure Up", "Exposure Down", "ISO Up",
            "ISO Down", "ISO Auto", "Toggle Light", "Toggle Top Aux Light",
            "Toggle Bottom Aux Light"};

    private boolean built;

    public DJIButtonsScreenV5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static String prefKey(String button) {
        return "uastool.djiv5.button." + button;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (built)
            return;
        built = true;
        setOrientation(VERTICAL);
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        for (final String button : BUTTONS) {
            final TextView label = new TextView(context);
            label.setText(button);
            addView(label);
            final Spinner spinner = new Spinner(context);
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, ACTIONS));
            final String stored = prefs.getString(prefKey(button), ACTIONS[0]);
            for (int n = 0; n < ACTIONS.length; n++) {
                if (ACTIONS[n].equals(stored))
                    spinner.setSelection(n, false);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    setAction(button, ACTIONS[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            addView(spinner);
        }
    }

    /** Stores the button's action and sends it to the companion. */
    static void setAction(String button, String action) {
        UASToolDropDownReceiver.getSharedPrefs().edit().putString(prefKey(button), action).apply();
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection != null)
            connection.actionCustom(button, action);
    }
}
