/*
 * A settings list that edits a ControllerCalibration in place. bind stores the calibration and
 * fills the axis choice table, and onAttachedToWindow then rebuilds one row per field, in groups.
 * Each row carries a string key in its subtitle and the current value as text. When a row changes,
 * the shared listener matches that key and parses the text back into the matching calibration
 * field. bind must run before the view is attached, or no rows are built.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.content.Context;
import android.util.AttributeSet;

import talvator.UASTool.MotionEventUtils;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;
import com.galdetix.coremap.log.Log;

public class ControllerConfigEditor extends SettingsListView {
    /**
     * Axis choices shared by every axis spinner through the same array reference. Slot 0 is "-1"
     * (Unassigned) and slots 1 to 29 hold axes 0 to 28. bind fills it, so spinners must not be
     * built before bind.
     */
    private final SettingsItem.ChoiceEntry[] choices = new SettingsItem.ChoiceEntry[30];
    /**
     * The calibration being edited. It is null until bind, and the listener writes into it
     * directly, so changes apply to the caller's object.
     */
    private ControllerCalibration config;

    public ControllerConfigEditor(Context context) {
        super(context);
    }

    public ControllerConfigEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerConfigEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Dispatches on item.subtitle, the key given when the row was built, so every case string must
     * match a key passed in onAttachedToWindow exactly. A subtitle with no matching case is
     * ignored. The name row's key is its title, "Device Name", because addLeftEdit reuses the
     * title as the subtitle.
     */
    private final SettingsItem.ItemListener itemListener = new SettingsItem.ItemListener() {
        @Override
        public void onChanged(SettingsItem item) {
            try {
                switch (item.subtitle) {
                    case "Device Name":
                        config.name = item.value;
                        break;
                    case "config.leftX.Axis":
                        // A spinner value is the key of the chosen ChoiceEntry, so "-1" stores
                        // unassigned and "3" stores axis 3.
                        config.leftStickX.axis = Integer.parseInt(item.value);
                        break;
                    case "config.rightX.Axis":
                        config.rightStickX.axis = Integer.parseInt(item.value);
                        break;
                    case "config.topLeftOrY.Axis":
                        config.leftTrigger.axis = Integer.parseInt(item.value);
                        break;
                    case "config.topRightOrX.Axis":
                        config.rightTrigger.axis = Integer.parseInt(item.value);
                        break;
                    case "config.leftY.leftUpMin":
                        // Edit text that is not a float throws NumberFormatException here; the
                        // catch below logs it and the field keeps its old value.
                        config.leftStickY.minValue = Float.parseFloat(item.value);
                        break;
                    case "config.leftY.Axis":
                        config.leftStickY.axis = Integer.parseInt(item.value);
                        break;
                    case "config.leftY.rightDownMax":
                        config.leftStickY.maxValue = Float.parseFloat(item.value);
                        break;
                    case "config.topLeftOrY.leftUpMin":
                        config.leftTrigger.minValue = Float.parseFloat(item.value);
                        break;
                    case "config.topLeftOrY.rightDownMax":
                        config.leftTrigger.maxValue = Float.parseFloat(item.value);
                        break;
                    case "config.leftX.leftUpMin":
                        config.leftStickX.minValue = Float.parseFloat(item.value);
                        break;
                    case "config.leftX.rightDownMax":
                        config.leftStickX.maxValue = Float.parseFloat(item.value);
                        break;
                    case "config.rightY.leftUpMin":
                        config.rightStickY.minValue = Float.parseFloat(item.value);
                        break;
                    case "config.rightY.Axis":
                        config.rightStickY.axis = Integer.parseInt(item.value);
                        break;
                    case "config.topRightOrX.leftUpMin":
                        config.rightTrigger.minValue = Float.parseFloat(item.value);
                        break;
                    case "config.topRightOrX.rightDownMax":
                        config.rightTrigger.maxValue = Float.parseFloat(item.value);
                        break;
                    case "config.rightY.rightDownMax":
                        config.rightStickY.maxValue = Float.parseFloat(item.value);
                        break;
                    case "config.rightX.leftUpMin":
                        config.rightStickX.minValue = Float.parseFloat(item.value);
                        break;
                    case "config.rightX.rightDownMax":
                        config.rightStickX.maxValue = Float.parseFloat(item.value);
                        break;
                    case "config.layout":
                        // valueOf needs the exact constant name; any other text throws
                        // IllegalArgumentException, which is caught below.
                        config.stickType = ControllerCalibration.StickType.valueOf(item.value);
                }
            } catch (Exception e) {
                // Every parse failure ends here and is logged rather than rethrown, so one bad
                // entry never stops the other rows from working.
                Log.e(UASToolScreen.TAG, "Error", e);
            }
        }
    };


    /**
     * The value is shown as String.valueOf(value), e.g. 0.5f becomes "0.5", which Float.parseFloat
     * in the listener reads back to the same number.
     */
    private void addFloatEdit(String title, String subtitle, float value) {
        SettingsItem edit = new SettingsItem();
        edit.itemType = SettingsItem.ItemType.EDIT;
        edit.label = title;
        edit.subtitle = subtitle;
        edit.value = String.valueOf(value);
        edit.listener = itemListener;
        addSetting(edit);
    }
    /**
     * All integer spinners share the choices array, and the value string, e.g. 3 becomes "3", must
     * equal a ChoiceEntry key to be preselected.
     */
    private void addIntSpinner(String title, String subtitle, int value) {
        SettingsItem edit = new SettingsItem();
        edit.itemType = SettingsItem.ItemType.SPINNER;
        edit.options = choices;
        edit.label = title;
        edit.subtitle = subtitle;
        edit.value = String.valueOf(value);
        edit.listener = itemListener;
        addSetting(edit);
    }

    /**
     * The options come from the enum constants given. A null value leaves edit.value unset. The
     * listener's valueOf round trip depends on String.valueOf producing the constant's name.
     */
    private void addEnumSpinner(String title, String subtitle, Enum<?>[] options, Enum<?> value) {
        SettingsItem edit = new SettingsItem();
        edit.itemType = SettingsItem.ItemType.SPINNER;
        edit.options = SettingsItem.ChoiceEntry.fromEnums(options);
        edit.label = title;
        edit.subtitle = subtitle;
        if (value != null) {
            edit.value = String.valueOf(value);
        }
        edit.listener = itemListener;
        addSetting(edit);
    }


    // The title doubles as the subtitle (lookup key); the second argument is the value
    private void addLeftEdit(String title, String subtitle) {
        SettingsItem edit = new SettingsItem();
        edit.itemType = SettingsItem.ItemType.LEFT_EDIT;
        edit.label = title;
        edit.subtitle = title;
        edit.value = subtitle;
        edit.listener = itemListener;
        addSetting(edit);
    }

    /**
     * Must be called before the view is attached, because onAttachedToWindow returns early with no
     * rows while config is null. The loop maps i to slot i+1, so axis 0 goes in choices[1] with
     * key "0", and the last axis, 28, goes in choices[29].
     */
    public void bind(ControllerCalibration c, Context ctx) {
        this.config = c;
        adapter.setContext(ctx);
        choices[0] = new SettingsItem.ChoiceEntry("-1","Unassigned");
        for (int i = 0; i <= 28; i++) {
            choices[i+1] = new SettingsItem.ChoiceEntry(String.valueOf(i), MotionEventUtils.describeAxis(i));
        }
    }

    public ControllerCalibration getConfig() {
        return this.config;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In a layout preview there is no bound calibration or adapter context, so row building is
        // skipped.
        if (isInEditMode()) return;
        // Clearing first keeps a second attach from adding a second copy of every row.
        adapter.clear();
        ControllerCalibration c = getConfig();
        if (c == null) {
            return;
        }

        addSetting(SettingsItem.createGroupHeader("General"));
        addLeftEdit("Device Name", c.name);
        addEnumSpinner("Controller Layout", "config.layout", ControllerCalibration.StickType.values(), c.stickType);

        addSetting(SettingsItem.createGroupHeader("Left Joystick X"));
        addIntSpinner("Axis", "config.leftX.Axis", c.leftStickX.axis);
        addFloatEdit("Left", "config.leftX.leftUpMin", c.leftStickX.minValue);
        addFloatEdit("Right", "config.leftX.rightDownMax", c.leftStickX.maxValue);

        addSetting(SettingsItem.createGroupHeader("Left Joystick Y"));
        addIntSpinner("Axis", "config.leftY.Axis", c.leftStickY.axis);
        // In the Y groups Down is listed first. Keys follow one rule: rightDownMax maps to
        // maxValue and leftUpMin maps to minValue.
        addFloatEdit("Down", "config.leftY.rightDownMax", c.leftStickY.maxValue);
        addFloatEdit("Up", "config.leftY.leftUpMin", c.leftStickY.minValue);

        addSetting(SettingsItem.createGroupHeader("Right Joystick X"));
        addIntSpinner("Axis", "config.rightX.Axis", c.rightStickX.axis);
        addFloatEdit("Left", "config.rightX.leftUpMin", c.rightStickX.minValue);
        addFloatEdit("Right", "config.rightX.rightDownMax", c.rightStickX.maxValue);

        addSetting(SettingsItem.createGroupHeader("Right Joystick Y"));
        addIntSpinner("Axis", "config.rightY.Axis", c.rightStickY.axis);
        addFloatEdit("Down", "config.rightY.rightDownMax", c.rightStickY.maxValue);
        addFloatEdit("Up", "config.rightY.leftUpMin", c.rightStickY.minValue);

        // The trigger groups edit rightTrigger and leftTrigger under the topRightOrX and
        // topLeftOrY keys. The listener must use the same pairing.
        addSetting(SettingsItem.createGroupHeader("Right Trigger or Top Joystick X"));
        addIntSpinner("Axis", "config.topRightOrX.Axis", c.rightTrigger.axis);
        addFloatEdit("Right/Down", "config.topRightOrX.rightDownMax", c.rightTrigger.maxValue);
        addFloatEdit("Left/Up", "config.topRightOrX.leftUpMin", c.rightTrigger.minValue);

        addSetting(SettingsItem.createGroupHeader("Left Trigger or Top Joystick Y"));
        addIntSpinner("Axis", "config.topLeftOrY.Axis", c.leftTrigger.axis);
        addFloatEdit("Right/Down", "config.topLeftOrY.rightDownMax", c.leftTrigger.maxValue);
        addFloatEdit("Left/Up", "config.topLeftOrY.leftUpMin", c.leftTrigger.minValue);

    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();

    }

}
