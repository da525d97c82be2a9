/*
 * Builds a dialog for editing a connected aircraft's laser safety limits and the laser firing
 * duration kept on the device. show() inflates the view into an alert dialog, keeps it in the
 * static instance and then sets the connection. When the view is attached, it labels seven rows,
 * reads the default, minimum and maximum configs from the aircraft, puts range filters and step
 * buttons on the value fields, and fills them from the aircraft's current config. Save builds a
 * config from the checkboxes and fields and sends it, while Default sends the aircraft's default
 * config. The firing duration is never part of the sent config; it lives in shared preferences
 * under LASER_TIME_KEY.
 */
package com.galdetix.android.uastool.r80d.laser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.NumberParser;

import com.zaldania.java.types.AdkLaserSafetyConfig;
import com.zaldania.java.types.Aircraft;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.r80d.R80dAircraftHolder;

/**
 * The layout root for the dialog's custom view; the cast in show() needs the inflated layout's
 * root to be this class.
 */
public class SafetySettingsEditor extends RelativeLayout {
    /**
     * Every aircraft lookup casts this to R80dAircraftHolder, so onAttachedToWindow, saveConfig
     * and sendDefaultConfig all need it set first.
     */
    UASItem connection;
    /**
     * The editor most recently shown; the dialog buttons and onAttachedToWindow reach the view
     * through it, so a second show() replaces the target of earlier buttons.
     */
    public static SafetySettingsEditor instance = null;

    public static final String LOG_TAG = "LaserSafety";
    /**
     * Shared preference key for the firing duration in seconds, written by setLaserTimer and read
     * by getLaserTimer.
     */
    public static final String LASER_TIME_KEY = "uastool.r80d..laser_safety_time";
    /**
     * Bounds for the duration field in row 4; the default is also used when no preference is
     * stored and when the field can't be parsed.
     */
    private static final int MIN_DURATION = 1;
    private static final int MAX_DURATION = 210;
    private static final int DEFAULT_DURATION = 60;

    /**
     * Indexed as 0 aircraft geofence, 1 aircraft minimum distance, 2 target geofence, 3 target
     * minimum distance, 4 duration, 5 elevation angle and 6 navigation state check; valueFields
     * runs parallel to it.
     */
    RelativeLayout[] rows;
    EditText[] valueFields;

    /**
     * Filled in onAttachedToWindow; min and max only set field bounds, while defaultConfig also
     * supplies values for unchecked rows and the Default button.
     */
    private AdkLaserSafetyConfig defaultConfig, minConfig, maxConfig;

    public SafetySettingsEditor(Context context) {
        super(context);
    }

    public SafetySettingsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetySettingsEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Handler for the Default button.
     */
    static void resetToDefaults(SafetySettingsEditor item) {
        item.sendDefaultConfig();
    }

    /**
     * Returns n minus one without changing the caller's variable; stepUp(5) gives 6, and
     * stepUp(Integer.MAX_VALUE) wraps to Integer.MIN_VALUE.
     */
    static int stepDown(int n) {
        return decrement(n);
    }

    static int stepUp(int n) {
        return increment(n);
    }

    private static int increment(int n) {
        return ++n;
    }

    private static int decrement(int n) {
        return --n;
    }

    /**
     * The view is one row. maxValue and defaultValue feed the input filter, minValue only the down
     * button. The up button never checks the maximum itself: setText runs through the filter, so
     * with a maximum of 210 a click on 210 makes "211" as a whole-text replacement, which the
     * filter turns back into "210".
     */
    private void setupValueField(final View view, final int minValue, final int maxValue, final int defaultValue) {
        final EditText text = view.findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        // Keep the field text at or below the maximum; unparsable whole-text input becomes the default
        text.setFilters(new InputFilter[] { new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder newText = new StringBuilder();
                // Builds the text the field would hold after the edit: kept prefix, inserted
                // characters, kept suffix. Typing "3" at the end of "12" gives dstart = dend = 2
                // and a candidate of "123".
                newText.append(dest, 0, dstart);
                for (int i = start; i < end; i++)
                    newText.append(source.charAt(i));
                newText.append(dest, dend, dest.length());
                // The whole resulting field text is parsed. An empty field is allowed, and a value
                // below the minimum is kept so longer values can still be typed. A parse result
                // of -1 is treated as unparsable.
                if (newText.length() == 0)
                    return null;
                int intValue = NumberParser.parseInt(newText.toString(), -1);
                // Only a replacement of the whole text is substituted; other edits that would
                // leave the field unparsable or above the maximum are rejected.
                boolean wholeText = dstart == 0 && dend == dest.length();
                if (intValue == -1)
                    return wholeText ? String.valueOf(defaultValue) : dest.subSequence(dstart, dend);
                else if (intValue > maxValue)
                    return wholeText ? String.valueOf(maxValue) : dest.subSequence(dstart, dend);
                else
                    return null;
            }
        }});
        // An unparsable field counts as 0, so a click on an empty field shows "1".
        view.findViewById(PluginResources.ViewIds.number_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intValue = NumberParser.parseInt(text.getText().toString(), 0);
                text.setText(String.valueOf(increment(intValue)));
            }
        });
        view.findViewById(PluginResources.ViewIds.number_down_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unparsable field steps down from 1 to 0. The result is then raised to the
                // minimum if it is below it.
                int intValue = NumberParser.parseInt(text.getText().toString(), 1);
                // With a minimum of 1 and a field of "1", decrement gives 0 and Math.max puts back
                // 1.
                text.setText(String.valueOf(Math.max(minValue, decrement(intValue))));
            }
        });
    }

    /**
     * Get the laser firing time set by the user for the laser
     */
    public static int getLaserTimer() {
        // Gives 60 seconds until a value has been saved.
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        return prefs.getInt(LASER_TIME_KEY, DEFAULT_DURATION);
    }

    /**
     * Stops with a toast, leaving the stored duration untouched, when no aircraft is present. If
     * onAttachedToWindow did not load defaultConfig, it is fetched here and cached for later
     * calls. The duration preference goes back to 60 before the default config is sent.
     */
    private void sendDefaultConfig() {
        Aircraft aircraft = ((R80dAircraftHolder) connection).getAircraft();
        if (aircraft == null) {
            UASToolDropDownReceiver.showToast("Aircraft Disconnected");
            return;
        }
        if (defaultConfig == null)
            defaultConfig = aircraft.getLaserDefaultSafetyConfig();
        if (defaultConfig == null) {
            UASToolDropDownReceiver.showToast("Laser safety defaults unavailable");
            return;
        }
        setLaserTimer(DEFAULT_DURATION);
        aircraft.sendLaserSafetyConfig(defaultConfig);
    }

    public static boolean dialogShown = false;

    public static void show(UASItem connection) {
        AlertDialogBuilder builder = new AlertDialogBuilder(connection);
        // The inflated view is kept before the dialog is shown, so the button listeners below can
        // reach it.
        instance = (SafetySettingsEditor) AlertDialogBuilder.inflateView(PluginResources.Layout.r80d_laser_safety_settings);
        builder.setCustomView(instance);
        builder.setTitle("StormCaster DX Laser Safety Settings");
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes through the static instance, so it saves whichever editor was shown last.
                instance.saveConfig();
            }
        });
        builder.setNeutralButton("Default", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetToDefaults(instance);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        // Set right after the dialog is shown; onAttachedToWindow reads the connection, so it has
        // to be in place by the time the view is attached.
        instance.setConnection(connection);
    }

    /**
     * Does nothing until rows exist, which happens in onAttachedToWindow, or when config is null.
     * A checked box mirrors a nonzero value; a NaN angle clears the box. An unchecked row shows
     * the default value so re-enabling it starts from a usable number. The angle is shown as
     * truncated whole degrees, for example 1.0 rad is 57.29 deg and displays as 57. Setting text
     * goes through each field's filter, so values above the range are clamped.
     */
    private void populateFields(AdkLaserSafetyConfig config) {
        if (config == null || rows == null)
            return;
        boolean aircraft3dGeofenceEnable, aircraftMinDistanceEnable,
                target2dGeofenceEnable, targetMinDistanceEnable,
                targetMaxElevationAngleEnable, navigationStateCheck;
        // A distance row counts as enabled when its value is nonzero, the reverse of buildConfig,
        // which writes 0 for an unchecked box.
        aircraft3dGeofenceEnable = config.getAircraft3dGeofenceRadiusM() != 0;
        ((CheckBox) rows[0].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).setChecked(aircraft3dGeofenceEnable);
        aircraftMinDistanceEnable = config.getAircraftMin3dDistFromHomeM() != 0;
        ((CheckBox) rows[1].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).setChecked(aircraftMinDistanceEnable);
        target2dGeofenceEnable = config.getTarget2dGeofenceRadiusM() != 0;
        ((CheckBox) rows[2].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).setChecked(target2dGeofenceEnable);
        targetMinDistanceEnable = config.getTargetMin2dDistToHomeM() != 0;
        ((CheckBox) rows[3].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).setChecked(targetMinDistanceEnable);
        targetMaxElevationAngleEnable = !Float.isNaN(config.getTargetMaxElevationAngleRad());
        ((CheckBox) rows[5].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).setChecked(targetMaxElevationAngleEnable);
        // Row 6 shows only its checkbox, and row 4's checkbox is hidden, so neither gets a checked
        // state or a config value from the other path.
        navigationStateCheck = config.getNavigationStateCheckEnable();
        ((CheckBox) rows[6].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).setChecked(navigationStateCheck);
        ((EditText) rows[0].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).setText(String.valueOf(
                aircraft3dGeofenceEnable ? config.getAircraft3dGeofenceRadiusM() : defaultConfig.getAircraft3dGeofenceRadiusM()));
        ((EditText) rows[1].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).setText(String.valueOf(
                aircraftMinDistanceEnable ? config.getAircraftMin3dDistFromHomeM() : defaultConfig.getAircraftMin3dDistFromHomeM()));
        ((EditText) rows[2].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).setText(String.valueOf(
                target2dGeofenceEnable ? config.getTarget2dGeofenceRadiusM() : defaultConfig.getTarget2dGeofenceRadiusM()));
        ((EditText) rows[3].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).setText(String.valueOf(
                targetMinDistanceEnable ? config.getTargetMin2dDistToHomeM() : defaultConfig.getTargetMin2dDistToHomeM()));
        ((EditText) rows[4].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).setText(String.valueOf(getLaserTimer()));
        ((EditText) rows[5].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).setText(String.valueOf(
                (int) ((targetMaxElevationAngleEnable ? config : defaultConfig).getTargetMaxElevationAngleRad() * 180f / Math.PI)));
    }

    /**
     * Each distance row gives the parsed field when its box is checked and 0 otherwise. An
     * unparsable field in a checked row keeps the aircraft's current value for that limit. For
     * example, a checked angle field of "45" becomes 45 × 0.017453292 ≈ 0.785 rad.
     */
    private AdkLaserSafetyConfig buildConfig(AdkLaserSafetyConfig aircraftConfig) {
        int aircraft3dGeofenceRadiusM = ((CheckBox) rows[0].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).isChecked() ?
                NumberParser.parseInt(((EditText) rows[0].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).getText().toString(),
                        aircraftConfig.getAircraft3dGeofenceRadiusM()) : 0;
        int aircraftMin3dDistFromHomeM = ((CheckBox) rows[1].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).isChecked() ?
                NumberParser.parseInt(((EditText) rows[1].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).getText().toString(),
                        aircraftConfig.getAircraftMin3dDistFromHomeM()) : 0;
        int target2dGeofenceRadiusM = ((CheckBox) rows[2].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).isChecked() ?
                NumberParser.parseInt(((EditText) rows[2].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).getText().toString(),
                        aircraftConfig.getTarget2dGeofenceRadiusM()) : 0;
        int targetMin2dDistToHomeM = ((CheckBox) rows[3].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).isChecked() ?
                NumberParser.parseInt(((EditText) rows[3].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).getText().toString(),
                        aircraftConfig.getTargetMin2dDistToHomeM()) : 0;
        // Degrees to radians; an unchecked box disables the limit (NaN)
        float targetMaxElevationAngleRad = ((CheckBox) rows[5].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).isChecked() ?
                NumberParser.parseFloat(((EditText) rows[5].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).getText().toString(),
                        (float) (aircraftConfig.getTargetMaxElevationAngleRad() * 180f / Math.PI)) * 0.017453292f : Float.NaN;
        boolean navigationStateCheckEnable = ((CheckBox) rows[6].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox)).isChecked();
        // The duration row has no checkbox test; an empty field stores 60. This writes the
        // preference every time a config is built, whether or not it is then sent.
        int laserTimer = NumberParser.parseInt(((EditText) rows[4].findViewById(PluginResources.ViewIds.r80d_laser_safety_value)).getText().toString(), DEFAULT_DURATION);
        setLaserTimer(laserTimer);
        // Argument order follows the six config getters read in populateFields.
        return new AdkLaserSafetyConfig(aircraft3dGeofenceRadiusM, aircraftMin3dDistFromHomeM, target2dGeofenceRadiusM, targetMin2dDistToHomeM, targetMaxElevationAngleRad, navigationStateCheckEnable);
    }

    public void setConnection(UASItem connection) {
        this.connection = connection;
    }

    public void saveConfig() {
        // Reads the aircraft on each save rather than caching it, so a disconnect after the dialog
        // opened ends in the toast below.
        Aircraft aircraft = ((R80dAircraftHolder) connection).getAircraft();
        if (aircraft == null) {
            UASToolDropDownReceiver.showToast("Aircraft Disconnected");
            return;
        }
        // The aircraft's current config gives the fallback values for unparsable fields in checked
        // rows.
        aircraft.sendLaserSafetyConfig(instance.buildConfig(aircraft.getLaserSafetyConfig()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rows are looked up again each time the view is attached.
        rows = new RelativeLayout[7];
        valueFields = new EditText[rows.length];
        rows[0] = findViewById(PluginResources.ViewIds.laser_code_digit_1);
        rows[1] = findViewById(PluginResources.ViewIds.laser_code_digit_2);
        rows[2] = findViewById(PluginResources.ViewIds.laser_code_digit_3);
        rows[3] = findViewById(PluginResources.ViewIds.laser_code_digit_4);
        rows[4] = findViewById(PluginResources.ViewIds.laser_code_digit_5);
        rows[5] = findViewById(PluginResources.ViewIds.laser_code_digit_6);
        rows[6] = findViewById(PluginResources.ViewIds.laser_code_digit_7);
        valueFields[0] = rows[0].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        valueFields[1] = rows[1].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        valueFields[2] = rows[2].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        valueFields[3] = rows[3].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        valueFields[4] = rows[4].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        valueFields[5] = rows[5].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        valueFields[6] = rows[6].findViewById(PluginResources.ViewIds.r80d_laser_safety_value);
        ((TextView) rows[0].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Aircraft 3D geofence radius [m]");
        ((TextView) rows[1].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Aircraft minimum distance to home [m]");
        ((TextView) rows[2].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Target 2D geofence radius [m]");
        ((TextView) rows[3].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Target minimum distance to home [m]");
        ((TextView) rows[4].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Laser firing duration [s]");
        // The duration always applies, so its checkbox is hidden and buildConfig never reads it.
        rows[4].findViewById(PluginResources.ViewIds.r80d_laser_safety_checkbox).setVisibility(INVISIBLE);
        ((TextView) rows[5].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Maximum target elevation angle [deg]");
        ((TextView) rows[6].findViewById(PluginResources.ViewIds.r80d_laser_safety_description)).setText("Aircraft must be airborne and not landing");
        // Row 6 is a plain on/off switch; its step buttons and value field are hidden.
        rows[6].findViewById(PluginResources.ViewIds.number_down_button).setVisibility(INVISIBLE);
        rows[6].findViewById(PluginResources.ViewIds.r80d_laser_safety_value).setVisibility(INVISIBLE);
        rows[6].findViewById(PluginResources.ViewIds.number_up_button).setVisibility(INVISIBLE);
        // With no aircraft the rows stay labeled, but the fields get no filters and no values.
        Aircraft aircraft = ((R80dAircraftHolder) connection).getAircraft();
        if (aircraft == null)
            return;
        // All three configs are needed; if any is missing, no filters are set up and no values are
        // filled in.
        if (aircraft.getLaserDefaultSafetyConfig() != null && aircraft.getLaserMinSafetyConfig() != null && aircraft.getLaserMaxSafetyConfig() != null) {
            defaultConfig = aircraft.getLaserDefaultSafetyConfig();
            minConfig = aircraft.getLaserMinSafetyConfig();
            maxConfig = aircraft.getLaserMaxSafetyConfig();
            setupValueField(rows[0], minConfig.getAircraft3dGeofenceRadiusM(), maxConfig.getAircraft3dGeofenceRadiusM(), defaultConfig.getAircraft3dGeofenceRadiusM());
            setupValueField(rows[1], minConfig.getAircraftMin3dDistFromHomeM(), maxConfig.getAircraftMin3dDistFromHomeM(), defaultConfig.getAircraftMin3dDistFromHomeM());
            setupValueField(rows[4], MIN_DURATION, MAX_DURATION, DEFAULT_DURATION);
            setupValueField(rows[3], minConfig.getTargetMin2dDistToHomeM(), maxConfig.getTargetMin2dDistToHomeM(), defaultConfig.getTargetMin2dDistToHomeM());
            setupValueField(rows[2], minConfig.getTarget2dGeofenceRadiusM(), maxConfig.getTarget2dGeofenceRadiusM(), defaultConfig.getTarget2dGeofenceRadiusM());
            setupValueField(rows[6], 0, 0, 0);
            // Angle bounds are turned from radians to degrees and cut to whole numbers; a maximum
            // of 0.5 rad becomes 28.6 and then 28.
            setupValueField(rows[5], (int) (minConfig.getTargetMaxElevationAngleRad() * 180f / Math.PI), (int) (maxConfig.getTargetMaxElevationAngleRad() * 180f / Math.PI), (int) (defaultConfig.getTargetMaxElevationAngleRad() * 180f / Math.PI));
            // Filled only after the filters are in place, so setText clamps config values above
            // each row's maximum.
            instance.populateFields(aircraft.getLaserSafetyConfig());
        }
    }

    /**
     * No range check is done here. apply() updates the stored preferences in memory right away and
     * writes them to disk in the background.
     */
    public void setLaserTimer(int time) {
        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
        editor.putInt(LASER_TIME_KEY, time);
        editor.apply();
    }
}
