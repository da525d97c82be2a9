/*
 * Base class for screens that show altitudes, ranges and speeds in the user's chosen units. When
 * attached, it reads three unit preferences into a display unit, a label and a multiplier for each
 * quantity. Subclasses convert a metric value by multiplying it by the matching factor and
 * formatting the result with formatScaled. A change to any of the three keys reloads the units,
 * and detaching hides every screen and stops listening.
 */
package com.galdetix.android.uastool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.app.R;
import com.galdetix.coremap.conversions.Span;

/**
 * Caches unit choices and conversion factors from preferences. A change to a unit preference
 * triggers onShow.
 */
public abstract class SettingsScreen extends UASToolScreen
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    // Settings

    protected Span distanceUnit;
    protected Span rangeUnit;
    protected String speedUnitLabel;
    /**
     * Multiplier from metres to the chosen altitude unit: 3.28084 feet per metre, or 1.
     */
    protected float altitudeFactor;
    /**
     * Multiplier from metres to the chosen range unit, for example 0.000539957 nautical miles per
     * metre.
     */
    protected float rangeFactor;
    /**
     * Multiplier from metres per second to the chosen speed unit, for example 3.6 for km/h.
     */
    protected float speedFactor;

    protected final float limit = 100f;

    public SettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        TAG = "SettingsScreen";
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment fragment) {
        super.attachTo(item, fragment);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        SharedPreferences prefs = null;
        if (!isInEditMode()) {
            prefs = UASToolDropDownReceiver.getSharedPrefs();
        }

        // With no preferences (in edit mode), nothing is registered and the units stay unset: null
        // spans and zero factors.
        if (prefs == null)
            return;

        prefs.registerOnSharedPreferenceChangeListener(this);
        loadUnits(prefs);
    }

    private void loadUnits(SharedPreferences prefs) {

        // The preferences hold the numbers as strings; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int alt = Integer
                .parseInt(prefs.getString("alt_unit_pref", String.valueOf(0)));
        switch (alt) {
            default:
            case 0: //feet
                distanceUnit = Span.FOOT;
                altitudeFactor = 3.28084f;
                break;

            case 1: //meters
                distanceUnit = Span.METER;
                altitudeFactor = 1f;
                break;
        }

        // The stored default is 1 (metres), but any unknown value falls through to the feet
        // branch.
        int range = Integer.parseInt(
                prefs.getString("rab_rng_units_pref", String.valueOf(1)));
        switch (range) {
            case 1: // meters
                rangeUnit = Span.METER;
                rangeFactor = 1f;
                break;

            default:
            case 0: //feet
                rangeUnit = Span.FOOT;
                rangeFactor = 3.28084f;
                break;

            case 2: //nautical mile
                rangeUnit = Span.NAUTICALMILE;
                rangeFactor = 0.000539957f;
                break;
        }

        // The label is picked by index, so cases 0 to 3 must match the order of the
        // speed_units_display array.
        String[] speedUnits = MapView.getMapView().getContext()
                .getResources().getStringArray(
                        R.array.speed_units_display);
        int speedInt = Integer.parseInt(
                prefs.getString("speed_unit_pref", String.valueOf(0)));
        switch (speedInt) {
            default:
            case 0: //mi/h
                speedFactor = 2.2369363f;
                speedUnitLabel = speedUnits[0];
                break;

            case 1: //km/h
                speedFactor = 3.6f;
                speedUnitLabel = speedUnits[1];
                break;

            case 2: //kn
                speedFactor = 1.94384f;
                speedUnitLabel = speedUnits[2];
                break;

            case 3: //m/s
                speedFactor = 1;
                speedUnitLabel = speedUnits[3];
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UASToolScreen.hideAll();
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(
                this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // A null key, or any key other than the three unit keys, is ignored, so other settings do
        // not cause a reload.
        if ((key == null) || (!key.equals("alt_unit_pref") && !key.equals(
                "rab_rng_units_pref") && !key.equals("speed_unit_pref")))
            return;

        loadUnits(sharedPreferences);
        // onShow runs again so the screen redraws its values with the new factors and labels.
        onShow();
    }

    /**
     * Rounds the scaled value to a whole number, for example 100 m at 3.28084 gives 328.084, which
     * prints as "328"; NaN prints as "---".
     */
    public static String formatScaled(double value, double scale) {
        if (!Double.isNaN(value)) {
            int scaled = (int) Math.round(scale * value);
            return "" + scaled;
        } else {
            return "---";
        }
    }
}
