/*
 * Builds the Recon follow settings list: standoff distance, height above launch, follow angle and
 * look direction, each read from and written to shared preferences as strings. initSettings must
 * run before the list is shown, because it supplies the preferences, the parent dialog view and
 * the four items. Each change is persisted and then replayed into the parent, which passes it on
 * to the compass. The replay is skipped while the list is not visible and repeated when it becomes
 * visible again. saveSettings writes all four values when the parent's Start or Save runs with
 * this list shown.
 */
package com.galdetix.android.uastool.follow;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import talvator.UASTool.PrefsUtil;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;

public class FollowSettingsRecon extends SettingsListView {

    private SharedPreferences prefs;
    private SettingsItem distanceSetting;
    private SettingsItem heightSetting;
    private SettingsItem angleSetting;
    private SettingsItem lookSetting;
    /**
     * Receives every display refresh; it is set in initSettings.
     */
    private FollowEudSettings parentSettings;

    public FollowSettingsRecon(Context context) {
        super(context);
    }

    public FollowSettingsRecon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowSettingsRecon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fires both while a value is changing and when it settles, so the preference and the compass
     * track the control as it moves.
     */
    SettingsItem.ItemListener settingListener = new SettingsItem.ItemListener() {
        @Override
        public void onValueChanging(SettingsItem setting) {
            PrefsUtil.saveStringValue(setting);
            refreshDisplay();
        }

        @Override
        public void onValueChanged(SettingsItem setting) {
            PrefsUtil.saveStringValue(setting);
            refreshDisplay();
        }
    };

    public void initSettings(UASItem uasController, FollowEudSettings parent) {
        super.attachTo(uasController, null);

        // Clears existing rows so that calling initSettings again, as each attach of the parent
        // does, does not duplicate the four items.
        adapter.clear();

        this.parentSettings = parent;
        prefs = UASToolDropDownReceiver.getSharedPrefs();

        distanceSetting = new SettingsItem();
        distanceSetting.itemType = SettingsItem.ItemType.RANGE_SEEK;
        distanceSetting.label = "Standoff Distance";
        distanceSetting.description = "Vehicle/ground station separation in the horizontal (x,y) plane.";
        distanceSetting.minValue = 1.0f;
        distanceSetting.maxValue = 250.0f;
        distanceSetting.hint = "25";
        // The preference key is kept in subtitle and repeated as the literal in the lookup below
        // and in saveSettings, so renaming a key means changing every copy.
        distanceSetting.subtitle = "uastool.uastool.pref_recon_distance";
        // Values stay strings; the default applies only when no preference exists under the key.
        distanceSetting.value = prefs.getString("uastool.uastool.pref_recon_distance", "25");
        distanceSetting.listener = settingListener;
        addSetting(distanceSetting);

        heightSetting = new SettingsItem();
        heightSetting.itemType = SettingsItem.ItemType.ALT_SEEK;
        heightSetting.label = "Height Above Launch";
        heightSetting.description = "Vehicle follow-me height. Note that this height is fixed relative to the home/arming position (not the target vehicle). ";
        heightSetting.minValue = 1.0f;
        heightSetting.maxValue = 250.0f;
        heightSetting.title = "Set Height";
        heightSetting.hint = "25";
        heightSetting.subtitle = "uastool.uastool.pref_recon_height";
        heightSetting.value = prefs.getString("uastool.uastool.pref_recon_height", "25");
        heightSetting.listener = settingListener;
        addSetting(heightSetting);

        angleSetting = new SettingsItem();
        angleSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        angleSetting.label = "Follow Angle";
        angleSetting.description = "Follow angle relative to the target's heading, in degrees.";
        angleSetting.title = "Set Follow Angle";
        angleSetting.minValue = -180.0f;
        angleSetting.maxValue = 180.0f;
        angleSetting.hint = "0";
        angleSetting.subtitle = "uastool.uastool.pref_recon_angle";
        angleSetting.value = prefs.getString("uastool.uastool.pref_recon_angle", "0");
        angleSetting.summary = "°";
        angleSetting.listener = settingListener;
        addSetting(angleSetting);

        lookSetting = new SettingsItem();
        lookSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        lookSetting.label = "Look Direction";
        lookSetting.description = "";
        lookSetting.minValue = -180.0f;
        lookSetting.maxValue = 180.0f;
        lookSetting.summary = "°";
        lookSetting.hint = "0";
        lookSetting.subtitle = "uastool.uastool.pref_follow_look_direction";
        lookSetting.value = prefs.getString("uastool.uastool.pref_follow_look_direction", "0");
        lookSetting.listener = settingListener;
        addSetting(lookSetting);

        refresh();
    }

    public void saveSettings() {
        // Each value gets its own editor and asynchronous apply, so the four writes are
        // independent of one another.
        prefs.edit().putString("uastool.uastool.pref_follow_look_direction", lookSetting.value).apply();
        prefs.edit().putString("uastool.uastool.pref_recon_angle", angleSetting.value).apply();
        prefs.edit().putString("uastool.uastool.pref_recon_distance", distanceSetting.value).apply();
        prefs.edit().putString("uastool.uastool.pref_recon_height", heightSetting.value).apply();
    }

    public void refreshDisplay() {
        // Posted so the parent reads the values on a later pass of the message queue rather than
        // inside the setting's callback.
        post(new Runnable() {
            @Override
            public void run() {
                // A hidden list, such as one set to GONE by updateModeVisibility, leaves the
                // compass alone; onVisibilityChanged catches up once the list is shown.
                if (getVisibility() != VISIBLE) return;
                parentSettings.updateUnits(heightSetting);
                // Standoff is set before the angle because setGimbalAngle reads the new
                // standoffScale when it places the marker.
                parentSettings.setStandoffDistance(distanceSetting);
                parentSettings.setCompassAngle(angleSetting.getFloatValue());
                parentSettings.setBearing(lookSetting.getFloatValue());
            }
        });
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews have no controller or preferences, so nothing is set up there.
        if (isInEditMode()) return;

        setIsHideable(true);
        refreshList();
        refreshDisplay();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View v, int visibility) {
        super.onVisibilityChanged(v, visibility);
        // Only a change to VISIBLE triggers a refresh, which catches up on values skipped while
        // the list was hidden.
        if (visibility == VISIBLE) refreshDisplay();
    }
}
