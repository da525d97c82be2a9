/*
 * Lets the user choose which camera and sensor components are active for the current platform and
 * shows the settings of each one in a single list. setPlatform reads a semicolon-joined list of
 * sensor names from a platform-specific preference key, and loadComponents turns each name into a
 * UASConfigBase, registers it for preference changes and fills the shared adapter with a header
 * and the items of each component. The button opens a multi-choice dialog whose confirmation
 * reloads the components and saves the new choice. The button and adapter exist only after
 * onAttachedToWindow, so loading happens from then on, and releaseComponents undoes the
 * registrations on every reload and on detach.
 */
package com.galdetix.android.uastool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import talvator.UASTool.NextVisionCameraComponent;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.GenericUasTool;
import talvator.UASTool.GremsyCamera;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.UsbCameraPrefs;
import talvator.UASTool.MavlinkSensor;
import talvator.UASTool.KlvMetadataPreferences;
import talvator.UASTool.FpvCameraPreferences;
import talvator.UASTool.OctopusGimbalSettings;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.TrilliumPreferences;
import talvator.UASTool.CameraPluginSettings;
import talvator.UASTool.MavlinkLmSource;
import talvator.UASTool.ViewUtils;
import talvator.UASTool.HoodTechGimbalSettings;
import talvator.UASTool.AeroComputerSettings;

import com.galdetix.android.uastool.plugin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class CameraComponentSelectorView extends LinearLayout {

    private final static String TAG = "CameraComponentSelectorView";
    public final static String CAMERA_COMPONENT = "CameraComponent";

    /**
     * Holds one entry per recognised sensor name, in the order the names were given; unknown names
     * add nothing.
     */
    private ArrayList<UASConfigBase> components = new ArrayList<>();

    private ListView settingsList;
    private SettingsAdapter adapter;
    private Button button;
    /**
     * Only "MAVLink" and "CRSF Ardupilot" get their own preference key; any other value, null
     * included, is read from the generic key.
     */
    private String platform;

    public CameraComponentSelectorView(Context context) {
        super(context);
    }

    public CameraComponentSelectorView(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraComponentSelectorView(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showSensorDialog() {
        // Picks the choice list and the stored selection for the platform; when nothing is stored,
        // the default is one sensor per platform.
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();

        String[] existingVals = null;
        String[] listItems = null;

        if ("MAVLink".equals(platform)) {
            listItems = MAVLinkUASItem.getSensorNames();
            existingVals = prefs.getString("uastool.mavlink.pref_sensor",
                    "MAVLink")
                    .split(";");
        } else if ("CRSF Ardupilot".equals(platform)) {
            listItems = GenericUasTool.getSensorNames();
            existingVals = prefs.getString("uastool.crsf.pref_sensor",
                    "USB Camera")
                    .split(";");
        } else {
            listItems = GenericUasTool.getSensorNames();
            existingVals = prefs.getString("uastool.generic.pref_sensor",
                    "KLV Metadata Camera")
                    .split(";");
        }
        // A stored name that is not in the choice list is never checked, so confirming the dialog
        // drops it.
        final ArrayList<String> selected_items =
                new ArrayList<>(Arrays.asList(existingVals));

        AlertDialogBuilder builder = new AlertDialogBuilder();

        final String[] sensor_strings = listItems;
        // The working copy of the ticks is local to this call, so Cancel throws away every change
        // without touching the components or the preferences.
        final boolean[] checked = new boolean[sensor_strings.length];

        for (int i = 0; i < sensor_strings.length; i++) {
            checked[i] = selected_items.contains(sensor_strings[i]);
        }

        builder.setMultiChoiceItems(sensor_strings, checked,
                new DialogInterface.OnMultiChoiceClickListener() {

                    // Called when a choice has changed
                    public void onClick(DialogInterface dialogInterface,
                            int which,
                            boolean isChecked) {
                        checked[which] = isChecked;
                    }
                });

        // Set the positive action button
        builder.setPositiveButtonId(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                            int i) {
                        // The code in this method is executed when the
                        // positive action button is clicked

                        ArrayList<String> arr = new ArrayList<>();
                        // The result follows the order of the choice list, not the order in which
                        // boxes were ticked.
                        for (int j = 0; j < sensor_strings.length; j++) {
                            if (checked[j])
                                arr.add(sensor_strings[j]);
                        }

                        // Each call gets its own array, so a name that loadComponents rewrites in
                        // place never reaches the saved value.
                        loadComponents(arr.toArray(new String[0]));
                        saveSensorPrefs(arr.toArray(new String[0]));

                        dialogInterface.dismiss();
                    }
                });

        builder.setNegativeButtonId(R.string.cancel,
                null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * For example, two names give "Multiple[2]", while an empty array or the single empty string
     * that splitting a stored "" produces gives "None Selected".
     */
    private void updateButtonText(String[] data) {
        if (data.length > 1) {
            button.setText("Multiple[" + data.length + "]");
        } else if (data.length == 1 && !data[0].isEmpty()) {
            button.setText(data[0]);
        } else {
            button.setText("None Selected");
        }
    }

    /**
     * Builds the stored form, for example {"USB Camera", "Trillium"} becomes "USB Camera;Trillium"
     * and an empty array becomes "". Unlike the readers, this only writes for the three exact
     * platform names; for any other value nothing is stored.
     */
    private void saveSensorPrefs(String[] data) {
        //Formulate it as a ;-delimited string.
        String pref = "";
        for (int i = 0; i < data.length; i++) {
            pref = pref + data[i];
            if (i != data.length - 1)
                pref = pref + ";";
        }
        if ("Generic".equals(platform))
            UASToolDropDownReceiver.getSharedPrefs().edit()
                    .putString("uastool.generic.pref_sensor", pref).apply();
        else if ("MAVLink".equals(platform))
            UASToolDropDownReceiver.getSharedPrefs().edit()
                    .putString("uastool.mavlink.pref_sensor", pref).apply();
        else if ("CRSF Ardupilot".equals(platform))
            UASToolDropDownReceiver.getSharedPrefs().edit()
                    .putString("uastool.crsf.pref_sensor", pref).apply();
    }

    private void loadComponents(String[] data) {
        // Old components are unregistered and cleared before the list is emptied, because once
        // they are removed from the list they can no longer be reached to undo their listener
        // registrations.
        releaseComponents();
        components.clear();

        for (int i = 0; i < data.length; i++) {
            String str = data[i];
            switch (str) {
                case "USB Camera":
                    components.add(new UsbCameraPrefs());
                    break;
                case "UVC Camera":
                    // "UVC Camera" loads the same prefs as "USB Camera", and the caller's array is
                    // rewritten so that the button text below shows the newer name.
                    data[i] = "USB Camera";
                    components.add(new UsbCameraPrefs());
                    break;
                case "Android Camera":
                    components.add(new CameraPluginSettings());
                    break;
                case "KLV Metadata Camera":
                    components.add(new KlvMetadataPreferences());
                    break;
                case "FPV Camera":
                    components.add(new FpvCameraPreferences());
                    break;
                case "Gremsy Camera":
                    components.add(new GremsyCamera());
                    break;
                case "Trillium":
                    components.add(new TrilliumPreferences());
                    break;
                case "Octopus Gimbal":
                    components.add(new OctopusGimbalSettings());
                    break;
                case "HoodTech Gimbal":
                    components.add(new HoodTechGimbalSettings());
                    break;
                case "NextVision Camera":
                    components.add(new NextVisionCameraComponent());
                    break;
                case "Aero Computer": {
                    components.add(new AeroComputerSettings());
                    break;
                }
                case "MAVLink":
                    components.add(new MavlinkSensor());
                    break;

                case "MAVLink LM": {
                    components.add(new MavlinkLmSource());
                    break;
                }
            }
        }

        for (UASConfigBase component : components) {
            if (component != null) {
                // Each component listens for preference changes and keeps the adapter and this
                // view, so it can update its own rows and ask for a refresh.
                UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(
                        component);
                component.setAdapter(adapter);
                component.setCameraSelector(this);
            }
        }

        // Counts every name passed in, including unrecognised ones that created no component.
        updateButtonText(data);

        // The adapter is rebuilt from scratch: for each component, a group header keyed by its
        // preference key, followed by its items.
        adapter.clear();
        for (UASConfigBase comp : components) {
            if (comp != null) {
                adapter.add(SettingsItem.createGroupHeader(comp.getPrefKey()));
                adapter.addAll(comp.getItems());
            }
        }

        refreshList();
    }

    /**
     * Undoes the listener registration from loadComponents and lets each component clear itself.
     * The components stay in the list.
     */
    private void releaseComponents() {
        for (UASConfigBase component : components) {
            if (component != null) {
                UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(
                        component);
                component.onClear();
            }
        }
    }

    /**
     * Reloads the components from the stored sensor choice first, so the adapter holds the current
     * rows, then writes each preset value into the item with the same key and fires that item's
     * listener as if the user had edited it. Keys with no matching item are skipped, and a preset
     * with no values changes nothing.
     */
    public void applyValues(ConnectionPreset preset, AlertDialog dialog) {
        Map<String, String> mapping = preset.getValues();

        if (mapping != null) {
            setPlatform(platform);

            Set<String> keys = mapping.keySet();
            for (String key : keys) {
                SettingsItem item = adapter.findItemByKey(key);
                if (item != null) {
                    item.value = mapping.get(key);
                    item.listener.onItemChanged(item);
                }
            }
        }
    }

    public void refreshList() {
        // The list height is fitted to its rows, presumably so that it can sit inside an outer
        // scrolling container, before the adapter redraws it.
        ViewUtils.fitListViewHeight(settingsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null unless the view is VISIBLE. Otherwise it collects every enabled item with a
     * non-blank value, keyed by its subtitle, so two items with the same subtitle leave only the
     * later value.
     */
    public org.json.JSONObject getJSON() {
        if (this.getVisibility() == VISIBLE) {
            org.json.JSONObject obj = new org.json.JSONObject();

            for (SettingsItem item : adapter.getAllItems()) {
                if (!item.enabled)
                    continue;
                if (item.value == null || item.value.isBlank()) {
                    continue;
                }

                try {
                    obj.put(item.subtitle, item.value);
                } catch (org.json.JSONException e) {
                    Log.d(TAG, "Error: ", e);
                }
            }

            return obj;
        }
        return null;
    }

    /***********************************************************************/
    // Inherited methods

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Layout previews stop here, before any preference or plugin access.
        if (isInEditMode())
            return;

        button = findViewById(R.id.camera_component_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensorDialog();
            }
        });

        // A fresh, empty adapter on every attach; setPlatform then fills it from the stored choice
        // for the platform that was set earlier.
        ArrayList<SettingsItem> arr = new ArrayList<>();
        settingsList = findViewById(
                R.id.camera_component_settings_list);
        adapter = new SettingsAdapter(getContext(), arr);
        adapter.setInflated(true);
        settingsList.setAdapter(adapter);

        setPlatform(platform);
    }

    /** The list, fitted to its rows before it had a width, is fitted again at its width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the refit runs after the current layout pass, once the new width is in place.
        if (w != oldw && adapter != null)
            post(this::refreshList);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The components stay in the list after detach, and the next load releases them again
        // before it replaces them.
        releaseComponents();
    }

    /***********************************************************************/
    // Getters & Setters

    public String getPlatform() {
        return platform;
    }

    /**
     * Always stores the platform, but only reads and loads the sensors once the button exists,
     * that is after onAttachedToWindow; a platform set earlier is loaded at attach time.
     */
    public void setPlatform(String platform) {
        this.platform = platform;

        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        String[] data = null;

        if (button != null) {
            if ("MAVLink".equals(platform)) {
                data = prefs.getString("uastool.mavlink.pref_sensor",
                        "MAVLink")
                        .split(";");
            } else if ("CRSF Ardupilot".equals(platform)) {
                data = prefs.getString("uastool.crsf.pref_sensor",
                        "USB Camera")
                        .split(";");
            } else {
                data = prefs.getString("uastool.generic.pref_sensor",
                        "KLV Metadata Camera")
                        .split(";");
            }

            updateButtonText(data);
            loadComponents(data);
        }
    }
}
