/*
 * Builds and saves the editable trigger settings shown in the widget's settings dialog. When
 * attached, it fills a list with a header plus three number items (pin, low width, high width) for
 * each trigger, each loaded from shared preferences under the public keys below. validateSettings
 * and resetToDefaults later write those items back. MAVLinkTriggersBarWidget reads the same keys
 * and defaults directly, so changing one here changes what the triggers send.
 */
package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.PrefsUtil;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.plugin.PluginResources.StringIds;

import java.util.ArrayList;

public class MAVLinkTriggersSettingsLayout extends RelativeLayout {

    public static final String TAG = "MavLinkTriggersSettingsLayout";

    /**
     * Defaults and preference keys for the left trigger (labeled 1). The widget falls back to
     * these same constants when a key is absent.
     */
    public static final int DEFAULT_LEFT_PIN = 7;
    public static final int DEFAULT_LEFT_LOW = 1200;
    public static final int DEFAULT_LEFT_HIGH = 1800;
    public static final String PREF_LEFT_PIN = "uastool.mavlink.pref_pwm_left_pin";
    public static final String PREF_LEFT_LOW = "uastool.mavlink.pref_pwm_left_low";
    public static final String PREF_LEFT_HIGH = "uastool.mavlink.pref_pwm_left_high";

    /**
     * Right trigger (labeled 2) counterpart, differing from the left only in its default pin.
     */
    public static final int DEFAULT_RIGHT_PIN = 8;
    public static final int DEFAULT_RIGHT_LOW = 1200;
    public static final int DEFAULT_RIGHT_HIGH = 1800;
    public static final String PREF_RIGHT_PIN = "uastool.mavlink.pref_pwm_right_pin";
    public static final String PREF_RIGHT_LOW = "uastool.mavlink.pref_pwm_right_low";
    public static final String PREF_RIGHT_HIGH = "uastool.mavlink.pref_pwm_right_high";

    private Context context;

    private SettingsItem leftPinItem;

    private SettingsItem leftLowItem;

    private SettingsItem leftHighItem;

    private SettingsItem rightPinItem;

    private SettingsItem rightLowItem;

    private SettingsItem rightHighItem;

    /**
     * Stays null until onAttachedToWindow builds it, so resetToDefaults and validateSettings need
     * the view to be attached first.
     */
    SettingsAdapter adapter;

    public MAVLinkTriggersSettingsLayout(Context context) {
        super(context);
    }

    public MAVLinkTriggersSettingsLayout(Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MAVLinkTriggersSettingsLayout(Context context,
            AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void showToast(String s) {
        UASToolDropDownReceiver.toast(s);
    }

    /**
     * For each non-header item, saves a null value and then copies the hint, which holds the
     * default as text, back into the displayed value. The list then shows 7, 1200, 1800 and so on,
     * and the final notify redraws the rows.
     */
    public void resetToDefaults() {
        for (SettingsItem item : adapter.getItems()) {
            if (item.itemType == SettingsItem.ItemType.GROUP_HEADER)
                continue;
            item.value = null;
            PrefsUtil.saveIntValue(item);
            item.value = item.hint;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves items in list order and stops at the first one PrefsUtil rejects, toasting its label.
     * Items before the rejected one stay saved. Returns true only when every item saved, and that
     * is what lets the dialog close.
     */
    public boolean validateSettings() {
        for (SettingsItem item : adapter.getItems()) {
            if (item.itemType == SettingsItem.ItemType.GROUP_HEADER)
                continue;
            if (!PrefsUtil.saveIntValue(item)) {
                showToast("Invalid " + item.label);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        SharedPreferences prefs;
        // The layout editor preview has no plugin receiver, so both values stay null and the list
        // is left empty.
        if (!isInEditMode()) {
            context = UASToolDropDownReceiver.getInstance().getPluginContext();
            prefs = UASToolDropDownReceiver.getSharedPrefs();
        } else {
            prefs = null;
            context = null;
        }

        if (prefs == null)
            return; // No preferences in the layout editor preview

        ListView listView = findViewById(
                PluginResources.ViewIds.mavlink_trigger_settings_list_view);
        ArrayList<SettingsItem> items = new ArrayList<>();
        adapter = new SettingsAdapter(context, items);
        adapter.setEditable(true);
        listView.setAdapter(adapter);

        // create the data
        adapter.add(
                SettingsItem.createGroupHeaderFromResource(
                        StringIds.dji_trigger_one_left));

        // Each item stores its preference key in subtitle and its default in hint. loadIntValue
        // fills in the value from preferences before the item is added.
        leftPinItem = new SettingsItem(StringIds.dji_io_pin,
                SettingsItem.ItemType.NUMBER);
        leftPinItem.subtitle = PREF_LEFT_PIN;
        leftPinItem.hint = String.valueOf(DEFAULT_LEFT_PIN);
        leftPinItem.description = "Set which IO pin on the platform will be controlled by the left trigger (labeled 1).";
        PrefsUtil.loadIntValue(leftPinItem);
        adapter.add(leftPinItem);

        leftLowItem = new SettingsItem(StringIds.dji_pulse_width_low_us,
                SettingsItem.ItemType.NUMBER);
        leftLowItem.subtitle = PREF_LEFT_LOW;
        leftLowItem.hint = String.valueOf(DEFAULT_LEFT_LOW);
        leftLowItem.description = "Set the pulse width in microseconds of the low PWM signal for the left trigger (labeled 1).";
        PrefsUtil.loadIntValue(leftLowItem);
        adapter.add(leftLowItem);

        leftHighItem = new SettingsItem(StringIds.dji_pulse_width_high_us,
                SettingsItem.ItemType.NUMBER);
        leftHighItem.subtitle = PREF_LEFT_HIGH;
        leftHighItem.hint = String.valueOf(DEFAULT_LEFT_HIGH);
        leftHighItem.description = "Set the pulse width in microseconds of the high PWM signal for the left trigger (labeled 1).";
        PrefsUtil.loadIntValue(leftHighItem);
        adapter.add(leftHighItem);

        // The right group repeats the left group's structure, using the right trigger's keys and
        // defaults.
        adapter.add(
                SettingsItem.createGroupHeaderFromResource(
                        StringIds.dji_trigger_two_right));

        rightPinItem = new SettingsItem(StringIds.dji_io_pin,
                SettingsItem.ItemType.NUMBER);
        rightPinItem.subtitle = PREF_RIGHT_PIN;
        rightPinItem.hint = String.valueOf(DEFAULT_RIGHT_PIN);
        rightPinItem.description = "Set which IO pin on the platform will be controlled by the right trigger (labeled 2).";
        PrefsUtil.loadIntValue(rightPinItem);
        adapter.add(rightPinItem);

        rightLowItem = new SettingsItem(StringIds.dji_pulse_width_low_us,
                SettingsItem.ItemType.NUMBER);
        rightLowItem.subtitle = PREF_RIGHT_LOW;
        rightLowItem.hint = String.valueOf(DEFAULT_RIGHT_LOW);
        rightLowItem.description = "Set the pulse width in microseconds of the low PWM signal for the right trigger (labeled 2).";
        PrefsUtil.loadIntValue(rightLowItem);
        adapter.add(rightLowItem);

        rightHighItem = new SettingsItem(StringIds.dji_pulse_width_high_us,
                SettingsItem.ItemType.NUMBER);
        rightHighItem.subtitle = PREF_RIGHT_HIGH;
        rightHighItem.hint = String.valueOf(DEFAULT_RIGHT_HIGH);
        rightHighItem.description = "Set the pulse width in microseconds of the high PWM signal for the right trigger (labeled 2).";
        PrefsUtil.loadIntValue(rightHighItem);
        adapter.add(rightHighItem);
        // A single notify after all the adds refreshes the list once it is complete.
        adapter.notifyDataSetChanged();
    }
}
