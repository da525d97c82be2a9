package com.galdetix.android.uastool.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Default values of the plug-in's display preferences, and the small dialogs that edit some of
 * them (colours, UI scale, the altitude shown beside the aircraft).
 */
public class PrefDefaults {

    /** Which target altitude the left text panel shows beside the aircraft altitude. */
    public enum AltitudeRef {
        NONE,
        HAL,
        MSL_AGL_PREF
    }

    /** The choices of the target altitude display setting; same names as {@link AltitudeRef}. */
    public enum TargetAltDisplayRef {
        NONE,
        HAL,
        MSL_AGL_PREF
    }

    /** Width of the half-screen video view, as a share of the screen. */
    public enum HalfscreenWidth {
        THIRD(1d / 3d),
        HALF(0.5d),
        TWO_THIRDS(2d / 3d);

        public final double value;

        HalfscreenWidth(double value) {
            this.value = value;
        }
    }

    //region Widgets shown (defaults of the uastool.pref_ui_*_on keys)
    public static final boolean DEFAULT_OSD_ON = true;
    public static final boolean DEFAULT_PIP_ON = false;
    public static final boolean DEFAULT_MINI_MAP_ON = true;
    public static final boolean DEFAULT_AR_ON = false;
    public static final boolean DEFAULT_DETECTION_ON = false;
    public static final boolean DEFAULT_LRF_ON = true;
    public static final boolean DEFAULT_LINK_WIDGET_ON = true;
    public static final boolean DEFAULT_TASK_WIDGET_ON = true;
    public static final boolean DEFAULT_POI_MARKER_WIDGET_ON = true;
    public static final boolean DEFAULT_UAS_HEADING_ON = true;
    public static final boolean DEFAULT_CAMERA_HEADING_ON = true;
    public static final boolean DEFAULT_MAP_HEADING_ON = true;
    public static final boolean DEFAULT_RECORD_ON = true;
    public static final boolean DEFAULT_WIND_ON = true;
    public static final boolean DEFAULT_ZOOMBOX_ON = true;
    public static final boolean DEFAULT_GPS_WIDGET_ON = true;
    public static final boolean DEFAULT_HEALTH_ON = true;
    public static final boolean DEFAULT_USE_GIMBAL_STICK = false;
    public static final boolean DEFAULT_SHOW_GIMBAL_ROLL = false;
    public static final boolean DEFAULT_UI_LOCKED = false;
    public static final boolean DEFAULT_COMPASS_LOCKED = false;
    public static final boolean DEFAULT_ATTITUDE_INDICATOR_ON = false;

    public static final boolean UI_OSD_ON = DEFAULT_OSD_ON;
    public static final boolean UI_PIP_ON = DEFAULT_PIP_ON;
    public static final boolean UI_MINI_MAP_ON = DEFAULT_MINI_MAP_ON;
    public static final boolean UI_AR_ON = DEFAULT_AR_ON;
    public static final boolean UI_DETECTION_ON = DEFAULT_DETECTION_ON;
    public static final boolean DETECTION_ON = DEFAULT_DETECTION_ON;
    public static final boolean UI_LRF_ON = DEFAULT_LRF_ON;
    public static final boolean LRF_ON_DEFAULT = DEFAULT_LRF_ON;
    public static final boolean uiLrfOn = DEFAULT_LRF_ON;
    public static final boolean UI_LINKWIDGET_ON = DEFAULT_LINK_WIDGET_ON;
    public static final boolean UI_TASK_WIDGET_ON = DEFAULT_TASK_WIDGET_ON;
    public static final boolean UI_POIMARKERWIDGET_ON = DEFAULT_POI_MARKER_WIDGET_ON;
    public static final boolean UI_UAS_HEADING_ON = DEFAULT_UAS_HEADING_ON;
    public static final boolean UI_CAMERA_HEADING_ON = DEFAULT_CAMERA_HEADING_ON;
    public static final boolean UI_RECORD_ON = DEFAULT_RECORD_ON;
    public static final boolean UI_WIND_ON = DEFAULT_WIND_ON;
    public static final boolean UI_ZOOMBOX_ON = DEFAULT_ZOOMBOX_ON;
    public static final boolean UI_GPSWIDGET_ON = DEFAULT_GPS_WIDGET_ON;
    public static final boolean UI_USE_GIMBALSTICK = DEFAULT_USE_GIMBAL_STICK;
    public static final boolean ATTITUDE_INDICATOR_ON = DEFAULT_ATTITUDE_INDICATOR_ON;
    //endregion

    //region Other defaults
    /** Names of AttitudeIndicatorOverlay.AttitudeSource and IndicatorMode constants. */
    public static final String ATTITUDE_INDICATOR_SOURCE = "Aircraft";
    public static final String DEFAULT_ATTITUDE_INDICATOR_MODE = "Ladder";
    public static final String ATTITUDE_INDICATOR_MODE = DEFAULT_ATTITUDE_INDICATOR_MODE;

    /** Names of TextLeftWidget.BearingReference and MarkerSource constants. */
    public static final String DEFAULT_LEFT_TEXT_BEARING_REFERENCE = "AIRCRAFT_TO_REFERENCE_POINT";
    public static final String DEFAULT_LEFT_TEXT_BEARING_POINT = "OPERATOR";
    public static final String BEARING_REFERENCE_DEFAULT = DEFAULT_LEFT_TEXT_BEARING_REFERENCE;
    public static final String BEARING_POINT_DEFAULT = DEFAULT_LEFT_TEXT_BEARING_POINT;

    public static final AltitudeRef DEFAULT_ALT_TARGET_DISPLAY_REF = AltitudeRef.MSL_AGL_PREF;
    public static final TargetAltDisplayRef TARGET_ALT_DISPLAY_REF_DEFAULT = TargetAltDisplayRef.MSL_AGL_PREF;

    public static final HalfscreenWidth DEFAULT_HALFSCREEN_WIDTH = HalfscreenWidth.HALF;

    /** Reticle label text size in sp. */
    public static final int DEFAULT_RETICLE_TEXT_SIZE = 14;

    public static final String PREF_UI_SCALE = "uastool.pref_ui_scale";
    public static final String PREF_ALTITUDE_DISPLAY = "uastool.pref_agl_override_option";
    //endregion

    public static int getDefaultReticleImage() {
        return PluginResources.Drawables.reticle_01;
    }

    /** Stores the UI scale in percent, 50 to 150. */
    public static void applyUiScale(int percent) {
        int clamped = Math.max(50, Math.min(150, percent));
        UASToolDropDownReceiver.getSharedPrefs().edit()
                .putString(PREF_UI_SCALE, String.valueOf(clamped)).apply();
    }

    /** Shows the UI scale slider, which stores each change as it is made. */
    public static void showUiScaleDialog(Context context) {
        View picker = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.video_ui_pref_scale, null);
        new AlertDialog.Builder(context)
                .setTitle(PluginResources.StringIds.more_menu_ui_scale)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows a colour picker for the colour stored under key as "#AARRGGBB" text, and stores the
     * picked colour on OK.
     */
    public static void showColorPicker(final String key, String defaultColor, Context context) {
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        int color;
        try {
            color = Color.parseColor(prefs.getString(key, defaultColor));
        } catch (IllegalArgumentException e) {
            color = Color.parseColor(defaultColor);
        }
        final AlphaColorPicker picker = new AlphaColorPicker(context, color);
        new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putString(key, String.format("#%08X", picker.getColor())).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Steps the altitude shown beside the aircraft to the next of AGL, MSL and HAE. */
    public static void toggleAltitudeDisplay() {
        String[] options = UASToolDropDownReceiver.getInstance().getPluginContext().getResources()
                .getStringArray(PluginResources.Array2.agl_override_options);
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        String current = prefs.getString(PREF_ALTITUDE_DISPLAY, options[0]);
        int next = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(current)) {
                next = (i + 1) % options.length;
                break;
            }
        }
        prefs.edit().putString(PREF_ALTITUDE_DISPLAY, options[next]).apply();
    }
}
