package com.galdetix.android.uastool.dji.thermal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;

/**
 * The thermal camera's settings (palette, gain, scene, region of interest): each is chosen from
 * the values the camera offers, sent to the camera and stored for the aircraft, so that they are
 * applied again when the aircraft is selected.
 */
public class DJIThermalSettingsLayout extends LinearLayout {
    static final String[] KEYS = {"palette", "gain", "scene", "roi"};
    private static final String[] LABELS = {"Palette", "Gain", "Scene", "Region of interest"};

    private UASItem platform;

    public DJIThermalSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    static String prefKey(UASItem item, String key) {
        return "uastool.dji.thermal." + item.getUid() + "." + key;
    }

    /** @return whether thermal settings are stored for the item */
    public static boolean hasThermalSettings(UASItem item) {
        if (item == null)
            return false;
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        for (String key : KEYS) {
            if (prefs.contains(prefKey(item, key)))
                return true;
        }
        return false;
    }

    /** Sends the item's stored thermal settings to the camera. */
    public static void applyThermalSettings(UASItem item) {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (item == null || connection == null)
            return;
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        for (String key : KEYS) {
            final String value = prefs.getString(prefKey(item, key), null);
            if (value != null)
                send(connection, key, value);
        }
    }

    private static void send(ATAKGoServiceConnection connection, String key, String value) {
        switch (key) {
            case "palette":
                connection.setThermalPalette(value);
                break;
            case "gain":
                connection.setThermalGain(value);
                break;
            case "scene":
                connection.setThermalScene(value);
                break;
            default:
                connection.setThermalROI(value);
                break;
        }
    }

    /** Shows the settings of the item's thermal camera. */
    public void setPlatform(UASItem platform) {
        this.platform = platform;
        removeAllViews();
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null || platform == null)
            return;
        addRow(0, connection.getThermalPalettes(), connection.getThermalPalette());
        addRow(1, connection.getThermalGains(), connection.getThermalGain());
        addRow(2, connection.getThermalScenes(), connection.getThermalScene());
        addRow(3, connection.getThermalROIs(), connection.getThermalROI());
    }

    private void addRow(final int index, final String[] values, String current) {
        if (values == null || values.length == 0)
            return;
        final TextView label = new TextView(getContext());
        label.setText(LABELS[index]);
        addView(label);
        final Spinner spinner = new Spinner(getContext());
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, values));
        // selected before the listener is set, so that showing the row sends nothing, also while
        // the camera has reported no value
        spinner.setSelection(0, false);
        for (int n = 0; n < values.length; n++) {
            if (values[n].equals(current))
                spinner.setSelection(n, false);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                choose(KEYS[index], values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner);
    }

    private void choose(String key, String value) {
        UASToolDropDownReceiver.getSharedPrefs().edit().putString(prefKey(platform, key), value).apply();
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection != null)
            send(connection, key, value);
    }
}
