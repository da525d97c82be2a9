/*
 * Builds a settings list for a MissionTask when the view is attached to the window. Each edit is
 * written straight back into the mission through listener callbacks. setMission, and optionally
 * setUASItem and useSetupLayout, must be called before attachment, and nothing is built if no
 * mission is set. General mode adds padding, a breadcrumb option and an Info group. Setup mode
 * hides the title and adds an altitude reference spinner instead. The speed row, its enabling
 * checkbox and the flight time row are linked: a change to either speed control recomputes the
 * formatted duration and calls onShow to redraw the list.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.gui.ColorPicker;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.UASPoint;

import java.text.NumberFormat;
import java.util.ArrayList;

public class MissionSettingsScreen extends SettingsScreen {

    /**
     * Stays true unless useSetupLayout is called. It only takes effect at the next attachment.
     */
    private boolean generalMode = true;

    private SettingsAdapter settingsAdapter;
    private MissionTask mission;
    /**
     * Holds the spinner value: 0 for AGL and 1 for HAL, converted through
     * AltitudeReference.fromValue.
     */
    private int altitudeRef;

    public MissionSettingsScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void useSetupLayout() {
        generalMode = false;
    }

    /**
     * All of these getters delegate to the mission, so they require setMission to have been
     * called.
     */
    public UASPoint.AltitudeReference getAltitudeReference() {
        return mission.getAltitudeReference();
    }

    public int getColor() {
        return mission.getColor();
    }

    public int getInitialAltitude() {
        return mission.getDefaultAltitude();
    }

    public double getInitialSpeed() {
        return mission.getInitialSpeed();
    }

    public String getName() {
        return mission.getName();
    }

    @Override
    public void onShow() {
        // Sends the refresh through the map view's Activity, so the adapter is notified on the UI
        // thread.
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                settingsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mission == null) return;

        ListView listView = (ListView) findViewById(PluginResources.ViewIds.missionsettings_list_view);
        // A new adapter is made on every attachment, so a re-attached screen rebuilds its rows
        // from the mission's current values.
        settingsAdapter = new SettingsAdapter(context, new ArrayList<SettingsItem>());
        settingsAdapter.setEditable(true);
        listView.setAdapter(settingsAdapter);

        if (generalMode) {
            setPadding(6, 6, 6, 6);
            settingsAdapter.add(SettingsItem.createGroupHeader("General"));
        } else {
            findViewById(PluginResources.ViewIds.missionsettings_title_text).setVisibility(GONE);
            settingsAdapter.add(SettingsItem.createGroupHeader("Setup"));

            final TextView infoText = (TextView) findViewById(PluginResources.ViewIds.altitude_reference_info_text);
            SettingsItem altitudeRefItem = new SettingsItem("Relative Altitude Reference", SettingsItem.ItemType.SPINNER);
            altitudeRefItem.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "AGL - Above Ground Level"),
                    new SettingsItem.ChoiceEntry("1", "HAL - Height Above Launch")
            };

            // Setup mode always resets the mission to reference 0 (AGL) on attachment, rather than
            // reading the mission's current reference.
            altitudeRef = 0;
            mission.setAltitudeReference(UASPoint.AltitudeReference.fromValue(altitudeRef));
            altitudeRefItem.value = String.valueOf(altitudeRef);
            altitudeRefItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem b) {
                    altitudeRef = b.getIntValue();
                    mission.setAltitudeReference(UASPoint.AltitudeReference.fromValue(altitudeRef));

                    // The explanatory text is only shown for HAL. Choosing AGL hides it again.
                    if (altitudeRef == 1){
                        infoText.setVisibility(VISIBLE);
                        infoText.setText("HAL planning will use the elevation at the first waypoint as the Launch point and altitudes will be validated relative to that elevation.");
                    }else{
                        infoText.setVisibility(GONE);
                    }
                }
            };

            settingsAdapter.add(altitudeRefItem);
        }

        final SettingsItem missionNameItem = new SettingsItem("Name", SettingsItem.ItemType.EDIT);
        missionNameItem.value = mission.getName();
        missionNameItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem b) {
                // The mission is renamed to the edited item's value.
                mission.rename(missionNameItem.value);
            }
        };
        settingsAdapter.add(missionNameItem);

        SettingsItem color = new SettingsItem("Color", SettingsItem.ItemType.COLOR);
        color.value = String.valueOf(mission.getColor());
        // The color row reacts to an item action rather than a value change, and opens the color
        // picker.
        color.listener = new SettingsItem.ItemListener() { @Override public void onItemAction(SettingsItem item) { showColorPicker(item); } };
        settingsAdapter.add(color);

        final SettingsItem initAlt = new SettingsItem("Initial Waypoint Alt", SettingsItem.ItemType.ALT);
        initAlt.value = String.valueOf(mission.getDefaultAltitude());
        initAlt.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem b) {
                mission.setDefaultAltitude(b.getIntValue());
            }
        };
        settingsAdapter.add(initAlt);

        // Created in both modes so the speed listeners can update it, but only added to the list
        // in general mode.
        final SettingsItem timeEditItem = new SettingsItem("Flight Time", SettingsItem.ItemType.TEXT);
        timeEditItem.description = "Total estimated flight time time of this mission, not including RTL or landing time.";
        timeEditItem.value = formatDuration(mission.getFlightDuration());

        final SettingsItem speedItem = new SettingsItem("Flight Speed", SettingsItem.ItemType.SPEED);
        // Reads the platform's default speed preference (8.0 if absent), truncates it to an int
        // and stores it in MissionTask.defaultSpeed. That field is static, so every use of it sees
        // the new value.
        if (selectedItem != null) {
            MissionTask.defaultSpeed = (int) UASItem.getDoublePref(selectedItem, selectedItem.getPlatformType(), "value.route.speed.default", 8.0);
        }

        // A NaN initial speed means the mission has no speed set, so the row shows the default
        // speed instead.
        speedItem.value = String.valueOf(Double.isNaN(mission.getInitialSpeed()) ? MissionTask.defaultSpeed : mission.getInitialSpeed());
        speedItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem b) {
                // Both limits stay 0 without a selected item or without preferences, and equal
                // limits turn clamping off. For example, with min 2 and max 15, an entry of 20
                // becomes 15 and the toast shows "Value adjusted to range: 2 - 15".
                int min = 0, max = 0;
                if (selectedItem != null) {
                    min = (int) UASItem.getDoublePref(selectedItem, selectedItem.getPlatformType(), "value.route.speed.min", 0);
                    max = (int) UASItem.getDoublePref(selectedItem, selectedItem.getPlatformType(), "value.route.speed.max", 0);
                }

                double speed = speedItem.getDoubleValue();
                if (min != max && (speed > max || speed < min)) {
                    speed = Math.max(min, Math.min(max, speed));
                    UASToolDropDownReceiver.showToast("Value adjusted to range: " + min + " - " + max);
                }
                speedItem.value = String.valueOf(speed);
                mission.setInitialSpeed(speed);
                // The flight time depends on speed, so it is reformatted after every speed change.
                timeEditItem.value = formatDuration(mission.getFlightDuration());
                onShow();
            }
        };
        // The speed row is hidden while the mission has no speed.
        speedItem.visible = !Double.isNaN(mission.getInitialSpeed());

        final SettingsItem changeSpeedItem = new SettingsItem("Set Flight Speed", SettingsItem.ItemType.CHECKBOX);
        changeSpeedItem.value = String.valueOf(!Double.isNaN(mission.getInitialSpeed()));
        changeSpeedItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem b) {
                boolean enabled = Boolean.parseBoolean(b.value);
                // Enabling copies the value currently shown in the speed row, which is either the
                // default or the last entry. Disabling stores NaN, which later builds read as "no
                // speed".
                mission.setInitialSpeed(enabled ? Double.parseDouble(speedItem.value) : Double.NaN);
                speedItem.visible = enabled;
                timeEditItem.value = formatDuration(mission.getFlightDuration());
                onShow();
            }
        };

        settingsAdapter.add(changeSpeedItem);
        settingsAdapter.add(speedItem);

        // These rows, including the flight time row, only appear in general mode.
        if (generalMode) {
            SettingsItem showCrumbs = new SettingsItem("Show Breadcrumbs During Mission", SettingsItem.ItemType.CHECKBOX);
            showCrumbs.description = "When enabled, this option will display a breadcrumb trail for the vehicle while the mission is running to help visualize the path takenby the vehicle. You will be prompted to clear any existing breadcrumbs before running a mission. Breadcrumbs will automatically be hidden once the mission is complete.";
            showCrumbs.value = String.valueOf(mission.isShowCrumbs());
            showCrumbs.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem b) {
                    mission.setShowCrumbs(Boolean.parseBoolean(b.value));
                }
            };
            settingsAdapter.add(showCrumbs);

            settingsAdapter.add(SettingsItem.createGroupHeader("Info"));
            SettingsItem distanceItem = new SettingsItem("Distance", SettingsItem.ItemType.TEXT);
            distanceItem.description = "Total estimated distance of this mission, not including RTL.";
            // Formatted once at attachment. Later speed edits do not update the distance.
            distanceItem.value = formatDistance(mission.getTotalDistance());
            settingsAdapter.add(distanceItem);
            settingsAdapter.add(timeEditItem);

            SettingsItem createdInItem = new SettingsItem("Original GCS", SettingsItem.ItemType.TEXT);
            createdInItem.description = "Name of the Ground Control Station (GCS) that this mission was created in.";
            createdInItem.value = mission.getTitle();
            settingsAdapter.add(createdInItem);
        }

        // Run after every row is added, so the list height covers all rows.
        ViewUtils.fitListViewHeight(listView);
    }

    public void setMission(MissionTask mission) {
        this.mission = mission;
    }

    public void setUASItem(UASItem item) {
        selectedItem = item;
    }

    private void showColorPicker(SettingsItem colorItem) {

        // The picker opens on the mission's current color.
        final ColorPicker picker = new ColorPicker(MapView.getMapView().getContext(), mission.getColor());

        AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
        // Put it in the alert dialog
        builder.setTitle("Set Task Color")
                .setMessage("Move the sliders to choose a color").setView(picker)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Apply the chosen color to the mission and refresh
                        // where necessary
                        mission.setColor(picker.getColor());
                        colorItem.value = String.valueOf(picker.getColor());
                        onShow();
                        // The origin is only reset when the mission reports that it is connected.
                        if (mission.isConnected()) mission.resetOrigin();
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    @SuppressLint("DefaultLocale")
    private static String formatDuration(double numSec) {
        int numHour = (int) (numSec / 3600);
        int numMin = (int) (numSec % 3600 / 60);
        int numSecs = (int) (numSec % 3600 % 60);
        if (numHour >= 24) {
            return "> 24 hr";
        }
        if (numHour != 0) return String.format("%d hr, %d min, %d s", numHour, numMin, numSecs);
        if (numMin != 0) return String.format("%d min, %d s", numMin, numSecs);
        return String.format("%d s", numSecs);
    }

    /**
     * Distances under 1000 m are shown as whole meters. Larger ones are truncated to tens of
     * meters and shown in km with up to two decimals: 12345 becomes 1234 / 100.0 = 12.34 km. The
     * separators follow the default locale.
     */
    private static String formatDistance(double numMeters) {
        if (numMeters < 1000) return (int) numMeters + " m";
        NumberFormat nf = NumberFormat.getInstance();
        double numKm = (int) (numMeters / 10) / 100.0;
        return nf.format(numKm) + " km";
    }

}
