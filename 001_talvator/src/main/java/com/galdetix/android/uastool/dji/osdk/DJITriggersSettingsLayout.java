package com.galdetix.android.uastool.dji.osdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import talvator.UASTool.ControllerHub;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;

/**
 * The settings of the OSDK triggers: the PWM output pin, its frequency, the pulse width each
 * trigger sets and how the companion sends it. Saved values are set up on the output at once.
 */
public class DJITriggersSettingsLayout extends LinearLayout {
    private static final String[] OPTIONS = {"Direct 1", "Direct 2", "Pipeline 1", "Pipeline 2",
            "SDK 1", "SDK 2"};

    private final EditText pin, freq, leftPw, rightPw;
    private final Spinner option;

    public DJITriggersSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        pin = addNumber("Output pin", prefs.getInt(ControllerHub.PREF_PIN, ControllerHub.DEFAULT_PIN));
        freq = addNumber("Frequency (Hz)", prefs.getInt(ControllerHub.PREF_FREQ, ControllerHub.DEFAULT_FREQ));
        leftPw = addNumber("Left trigger pulse width (\u00b5s)",
                prefs.getInt(ControllerHub.PREF_LEFT_PW, ControllerHub.DEFAULT_LEFT_PW));
        rightPw = addNumber("Right trigger pulse width (\u00b5s)",
                prefs.getInt(ControllerHub.PREF_RIGHT_PW, ControllerHub.DEFAULT_RIGHT_PW));
        option = new Spinner(context);
        option.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, OPTIONS));
        final String stored = prefs.getString(ControllerHub.PREF_OPTION, ControllerHub.DEFAULT_OPTION);
        for (int n = 0; n < OPTIONS.length; n++) {
            if (OPTIONS[n].equals(stored))
                option.setSelection(n, false);
        }
        addView(option);
    }

    private EditText addNumber(String label, int value) {
        final TextView text = new TextView(getContext());
        text.setText(label);
        addView(text);
        final EditText edit = new EditText(getContext());
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setText(String.valueOf(value));
        addView(edit);
        return edit;
    }

    private static int parse(EditText edit, int min, int max) {
        try {
            final int v = Integer.parseInt(edit.getText().toString().trim());
            if (v < min || v > max) {
                edit.setError(min + " to " + max);
                return -1;
            }
            return v;
        } catch (NumberFormatException e) {
            edit.setError("A whole number");
            return -1;
        }
    }

    /**
     * Stores the settings and sets up the output.
     *
     * @return false when a value is out of range (the field says why)
     */
    public boolean saveSettings() {
        final int p = parse(pin, 1, 8);
        final int f = parse(freq, 1, 500);
        final int l = parse(leftPw, 500, 2500);
        final int r = parse(rightPw, 500, 2500);
        if (p < 0 || f < 0 || l < 0 || r < 0)
            return false;
        final String o = OPTIONS[option.getSelectedItemPosition()];
        UASToolDropDownReceiver.getSharedPrefs().edit()
                .putInt(ControllerHub.PREF_PIN, p)
                .putInt(ControllerHub.PREF_FREQ, f)
                .putInt(ControllerHub.PREF_LEFT_PW, l)
                .putInt(ControllerHub.PREF_RIGHT_PW, r)
                .putString(ControllerHub.PREF_OPTION, o)
                .apply();
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection != null)
            connection.initPWM(p, f, o);
        return true;
    }
}
