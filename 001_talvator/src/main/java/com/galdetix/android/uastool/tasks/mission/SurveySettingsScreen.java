/*
 * Backs an Android settings screen for editing one survey item inside a mission. It builds a list
 * of SettingsItem rows, shows them through a SettingsAdapter in a ListView, and writes each edit
 * back into the SurveyItem. onFinishInflate must run first to create the adapter and wire up the
 * list and close button. loadSurvey then stores the mission editor, the survey and its index,
 * builds the rows and fills them. Row listeners change the survey, mostly call applyChanges to
 * hand it back to the mission editor, then refresh row texts and, when capture mode or camera type
 * changes, which rows are shown or enabled. A Presets group saves, applies and deletes named
 * survey settings through SurveyPresetManager, with the current name kept in selectedPreset.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.CameraSpec;
import talvator.UASTool.NumberParser;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.SettingsItem.ItemType;
import talvator.UASTool.SurveyItem;
import talvator.UASTool.SurveyMission.SurveyMode;
import talvator.UASTool.SurveyPresetManager;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources.StringIds;
import com.galdetix.android.uastool.plugin.PluginResources.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the survey under edit plus one field per row, so updateSettingValues and
 * updateSettingVisibility can reach each row after getSettingsList has created it. Those row
 * fields stay null until loadSurvey runs, so neither refresh method may be called before that.
 */
public class SurveySettingsScreen extends UASToolScreen {
    /**
     * The survey being edited. Listeners change it in place, and the camera rows change its
     * CameraSpec object directly rather than replacing it.
     */
    private SurveyItem survey;
    private MissionEdit missionEdit;
    /**
     * Index passed to missionEdit.insertItem on every applyChanges call; it is set once per
     * loadSurvey and never changes while the screen is open.
     */
    private int missionIndex;
    private SettingsAdapter settingsAdapter;
    /**
     * Taken from SurveyPresetManager.getInstance() in loadSurvey. Every preset dialog reads and
     * writes through this one reference.
     */
    private SurveyPresetManager presetStore;

    private ListView listView;

    private SettingsItem altitudeSetting;
    private SettingsItem speedSetting;
    private SettingsItem frontalOverlapSetting;
    private SettingsItem sideOverlapSetting;
    private SettingsItem lineSpacingSetting;
    private SettingsItem triggerDistanceSetting;
    private SettingsItem triggerIntervalSetting;
    private SettingsItem hoverCaptureSetting;
    private SettingsItem turnaroundSetting;
    private SettingsItem gimbalPitchSetting;
    private SettingsItem reflySetting;
    private SettingsItem fixedOrientationSetting;
    private SettingsItem captureModeSetting;
    private SettingsItem cameraTypeSetting;
    private SettingsItem sensorWidthSetting;
    private SettingsItem sensorHeightSetting;
    private SettingsItem focalLengthSetting;
    private SettingsItem orientationSetting;
    private SettingsItem horizontalFovSetting;
    private SettingsItem verticalFovSetting;
    private SettingsItem lineDirectionSetting;
    private SettingsItem selectPresetSetting;
    /**
     * Name of the preset last picked, saved or created. Null means none is chosen: the Select
     * Preset row then shows "---", and Save Preset goes straight to the new-preset dialog.
     */
    private String selectedPreset;

    /**
     * Standard View constructors. None of them builds the list; that happens in onFinishInflate
     * and loadSurvey.
     */
    public SurveySettingsScreen(Context context) {
        super(context);
    }

    public SurveySettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveySettingsScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The three camera-type checks compare the spec name against exact strings that are also the
     * keys of the Camera Type spinner, so a rename must change both places or the checks stop
     * matching.
     */
    private boolean isAutoFov() {
        return survey.getCameraSpec().getName().equals("Auto/FOV");
    }

    private boolean isCustomCamera() {
        return survey.getCameraSpec().getName().equals("Custom Camera");
    }

    private boolean isManualCamera() {
        return survey.getCameraSpec().getName().equals("Manual (no camera specs)");
    }

    /**
     * True only for the three photo modes; any other mode gives false, which disables frontal
     * overlap and hover-and-capture in updateSettingVisibility.
     */
    private boolean isPhotoMode() {
        return survey.getCaptureMode() == SurveyMode.PHOTO_DISTANCE ||
                survey.getCaptureMode() == SurveyMode.PHOTO_INTERVAL ||
                survey.getCaptureMode() == SurveyMode.PHOTO_WAYPOINT;
    }

    /**
     * Hands the edited survey back to the mission editor at its stored index, then asks the
     * adapter to redraw. It does not copy survey values into the rows, so callers run
     * updateSettingValues themselves when a row's text must change.
     */
    private void applyChanges() {
        missionEdit.insertItem(survey, missionIndex);
        settingsAdapter.notifyDataSetChanged();
    }

    private void showNewPresetDialog() {
        // The EditText is built with the drop-down receiver's context, not this view's.
        Context context = UASToolDropDownReceiver.getInstance().getContext();

        EditText input = new EditText(context);
        input.setHint("Enter a name for the new preset");

        new AlertDialogBuilder(missionEdit.getSelectedUASItem())
                .setTitle("New Preset")
                .setCustomView(input)
                .setPositiveButtonId(StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Validate the name
                        String presetName = input.getText().toString().trim();
                        // A name made only of spaces trims to empty, so "   " is rejected with a
                        // toast and nothing is saved.
                        if (presetName.isEmpty()) {
                            UASToolDropDownReceiver.showToast("Name cannot be blank");
                            return;
                        }
                        presetName = String.valueOf(input.getText()).trim();
                        UASToolDropDownReceiver.showToast("Created new preset: " + presetName);
                        // Stores the current survey under the new name and makes that name the
                        // selection, so after the refresh the Select Preset row shows it along
                        // with its details.
                        presetStore.savePreset(presetName, survey);
                        selectedPreset = presetName;
                        updateSettingValues();
                        settingsAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButtonId(StringIds.cancel, null)
                .show();
    }

    private void showSavePresetDialog() {
        // With no preset chosen there is nothing to overwrite, so the user goes straight to naming
        // a new one.
        if (selectedPreset == null) {
            showNewPresetDialog();
            return;
        }

        // If we have a preset to overwrite, offer the option to
        // overwrite the existing preset or create a new one
        new AlertDialogBuilder(missionEdit.getSelectedUASItem())
                .setTitle("Save Preset")
                .setPositiveButton("Overwrite Preset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Replaces the stored values of the selected preset with the current
                        // survey. The refresh then rebuilds the preset description shown under
                        // Select Preset.
                        presetStore.savePreset(selectedPreset, survey);
                        updateSettingValues();
                        settingsAdapter.notifyDataSetChanged();
                    }
                })
                .setNeutralButton("New Preset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showNewPresetDialog();
                    }
                })
                .setNegativeButtonId(StringIds.cancel, null)
                .show();
    }

    private void showPresetPicker(SettingsItem item) {
        // The row title is either the selected preset name or "---", and is passed on to pre-check
        // the matching entry.
        String currentSelection = item.title;

        // List out the names of all stored presets
        final String[] items = presetStore.getPresetNames().toArray(new String[0]);

        // If there are no available presets, print a message and
        // terminate early.
        if (items.length == 0) {
            UASToolDropDownReceiver.showToast("No presets available");
            return;
        }

        new AlertDialogBuilder(missionEdit.getSelectedUASItem())
                .setTitle("Select Preset")
                .setSingleChoiceItemsSelected(items, currentSelection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Tapping an entry only records its name in selectedPreset. Nothing is
                        // applied or deleted until Apply or Delete is pressed.
                        selectedPreset = items[i];
                    }
                })
                .setPositiveButtonId(StringIds.apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // selectedPreset can still be null here if no preset was chosen before and
                        // no entry was tapped in this dialog.
                        if (selectedPreset == null) {
                            UASToolDropDownReceiver.showToast("No preset selected");
                            return;
                        }
                        // Copies the preset values into the survey, pushes the survey to the
                        // mission, then refreshes both values and visibility, because a preset can
                        // change capture mode or camera type.
                        presetStore.applyPreset(selectedPreset, survey);
                        applyChanges();
                        updateSettingValues();
                        updateSettingVisibility();
                    }
                })
                .setNeutralButtonId(StringIds.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectedPreset == null) {
                            UASToolDropDownReceiver.showToast("No preset selected");
                            return;
                        }
                        // After the delete the selection is cleared, so the row falls back to
                        // "---" and the placeholder description.
                        presetStore.deletePreset(selectedPreset);
                        selectedPreset = null;
                        updateSettingValues();
                        settingsAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButtonId(StringIds.cancel, null)
                .show();
    }

    // Updates the values of various setting fields based on the current values in the survey
    private void updateSettingValues() {
        // Copies every survey value into its row as text. Every row field must already exist, so
        // getSettingsList has to run first. This method does not notify the adapter; its callers
        // do that or call applyChanges.
        altitudeSetting.value = String.valueOf(survey.getAltitude());
        frontalOverlapSetting.value = String.valueOf(survey.getFrontalOverlap());
        sideOverlapSetting.value = String.valueOf(survey.getSideOverlap());
        lineSpacingSetting.value = String.valueOf(survey.getLineSpacing());
        triggerDistanceSetting.value = String.valueOf(survey.getTriggerDistance());
        // One decimal place: an interval of 1.46 s shows as "1.5".
        triggerIntervalSetting.value = String.format("%.1f", survey.getTriggerInterval());
        // The int cast truncates, so a direction of 45.7 shows as "45".
        lineDirectionSetting.value = String.valueOf((int) survey.getLineDirection());
        gimbalPitchSetting.value = String.valueOf(survey.getGimbalPitch());
        speedSetting.value = String.valueOf(survey.getSpeed());
        hoverCaptureSetting.value = survey.isHoverAndCapture() ? "true" : "false";
        turnaroundSetting.value = String.valueOf(survey.isCaptureTurnaround());
        reflySetting.value = survey.isRefly() ? "true" : "false";
        fixedOrientationSetting.value = survey.isFixedOrientation() ? "true" : "false";
        // Stored as the enum ordinal so it matches the numeric keys "0" to "4" of the Capture Mode
        // spinner.
        captureModeSetting.value = String.valueOf(survey.getCaptureMode().ordinal());
        // The camera name is also the Camera Type spinner key, so the spinner shows the matching
        // option.
        cameraTypeSetting.value = survey.getCameraSpec().getName();
        sensorWidthSetting.value = String.valueOf(survey.getCameraSpec().getSensorWidth());
        sensorHeightSetting.value = String.valueOf(survey.getCameraSpec().getSensorHeight());
        focalLengthSetting.value = String.valueOf(survey.getCameraSpec().getFocalLength());
        // These two strings match the Orientation spinner keys.
        orientationSetting.value = survey.getCameraSpec().isLandscape() ? "Landscape" : "Portrait";
        horizontalFovSetting.value = String.format("%.1f", survey.getCameraSpec().getHfov());
        verticalFovSetting.value = String.format("%.1f", survey.getCameraSpec().getVfov());

        // The preset row's title and description both follow selectedPreset, so every change to
        // that field must be followed by this method.
        selectPresetSetting.title = (selectedPreset != null) ? selectedPreset : "---";
        selectPresetSetting.description = getPresetInfo();
    }

    // Update visibility of any dependent settings
    private void updateSettingVisibility() {
        // Example: a Manual camera with PHOTO_INTERVAL disables both overlap rows; shows line
        // spacing, trigger distance and trigger interval; enables only the interval of the two
        // trigger rows; and enables both hover-and-capture and turnaround.
        frontalOverlapSetting.enabled = isPhotoMode() && !isManualCamera();
        sideOverlapSetting.enabled = !isManualCamera();

        lineSpacingSetting.visible = isManualCamera();

        // Only distance and waypoint modes set this label. In any other mode the row keeps its
        // last label, and the enabled rule below disables it then.
        if (survey.getCaptureMode() == SurveyMode.PHOTO_DISTANCE) {
            triggerDistanceSetting.label = "Camera Trigger Distance";
        } else if (survey.getCaptureMode() == SurveyMode.PHOTO_WAYPOINT) {
            triggerDistanceSetting.label = "Waypoint Distance";
        }

        triggerDistanceSetting.enabled =
                survey.getCaptureMode() == SurveyMode.PHOTO_DISTANCE ||
                        survey.getCaptureMode() == SurveyMode.PHOTO_WAYPOINT;
        // Trigger rows and line spacing are visible only for a Manual camera; enabled and visible
        // are set separately, so a row can be visible but disabled.
        triggerDistanceSetting.visible = isManualCamera();

        triggerIntervalSetting.enabled = survey.getCaptureMode() == SurveyMode.PHOTO_INTERVAL;
        triggerIntervalSetting.visible = isManualCamera();
        // Copies the trigger distance again, so callers that refresh only visibility still show
        // the current value.
        triggerDistanceSetting.value = String.valueOf(survey.getTriggerDistance());

        hoverCaptureSetting.enabled = isPhotoMode();
        turnaroundSetting.enabled =
                survey.getCaptureMode() == SurveyMode.PHOTO_DISTANCE ||
                        survey.getCaptureMode() == SurveyMode.PHOTO_INTERVAL;

        // Custom Camera is the only listed type that both shows and enables these four rows. For
        // Manual or Auto/FOV they are hidden and disabled.
        sensorWidthSetting.enabled = !isManualCamera() && !isAutoFov();
        sensorHeightSetting.enabled = !isManualCamera() && !isAutoFov();
        focalLengthSetting.enabled = !isManualCamera() && !isAutoFov();
        orientationSetting.enabled = !isManualCamera() && !isAutoFov();

        sensorWidthSetting.visible = isCustomCamera();
        sensorHeightSetting.visible = isCustomCamera();
        focalLengthSetting.visible = isCustomCamera();
        orientationSetting.visible = isCustomCamera();

        // FOV rows are editable only for Auto/FOV. Whether they show depends on whether a UAS is
        // selected, checked below.
        horizontalFovSetting.enabled = isAutoFov();
        verticalFovSetting.enabled = isAutoFov();

        // The FOV fields are only shown while no UAS is selected
        if (missionEdit.getSelectedUASItem() == null) {
            horizontalFovSetting.visible = true;
            verticalFovSetting.visible = true;
        } else {
            horizontalFovSetting.visible = false;
            verticalFovSetting.visible = false;
        }

        // Notify adapter that data has changed
        settingsAdapter.notifyDataSetChanged();

        // Ensure ListView height is correctly measured
        ViewUtils.fitListViewHeight(listView);
    }

    /**
     * Builds the multi-line text under Select Preset from the stored preset, not from the live
     * survey. Example: altitude 120.9 and speed 7.8 print as "Altitude: 120m" and "Speed: 7 m/s"
     * because of the int casts, while overlaps and distances keep one decimal.
     */
    private String getPresetInfo() {
        SurveyItem preset = presetStore.getPreset(selectedPreset);
        // Placeholder used when the store returns no preset for the current selectedPreset value.
        if (preset == null) {
            return "Select a preset to view details.";
        }

        StringBuilder info = new StringBuilder();
        info.append(String.format("Altitude: %dm\n", (int) preset.getAltitude()));
        // "%%" prints a literal percent sign after the one-decimal value.
        info.append(String.format("Frontal Overlap: %.1f%%\n", preset.getFrontalOverlap()));
        info.append(String.format("Side Overlap: %.1f%%\n", preset.getSideOverlap()));
        info.append(String.format("Line Spacing: %.1fm\n", preset.getLineSpacing()));
        info.append(String.format("Camera Trigger Distance: %.1fm\n", preset.getTriggerDistance()));
        info.append(String.format("Line Direction: %d deg\n", (int) preset.getLineDirection()));
        info.append(String.format("Gimbal Pitch: %.1f deg\n", preset.getGimbalPitch()));
        info.append(String.format("Speed: %d m/s\n", (int) preset.getSpeed()));
        info.append(String.format("Hover and Capture Image: %s\n", preset.isHoverAndCapture() ? "Enabled" : "Disabled"));
        info.append(String.format("Refly at 90\u00B0 Offset: %s\n", preset.isRefly() ? "Enabled" : "Disabled"));
        info.append(String.format("Fixed Orientation: %s\n", preset.isFixedOrientation() ? "Enabled" : "Disabled"));
        info.append(String.format("Capture Mode: %s\n", preset.getCaptureMode().name()));
        // This line has no trailing newline. Each camera-specific block starts with one instead,
        // so the text never ends in an empty line.
        info.append(String.format("Camera Type: %s", preset.getCameraSpec().getName()));

        // Only Auto/FOV and Custom Camera add extra lines; any other camera name ends the text at
        // the camera type.
        if ("Auto/FOV".equals(preset.getCameraSpec().getName())) {
            info.append("\n");
            info.append(String.format("Horizontal FOV: %.1f deg\n", preset.getCameraSpec().getHfov()));
            info.append(String.format("Vertical FOV: %.1f deg", preset.getCameraSpec().getVfov()));
        } else if ("Custom Camera".equals(preset.getCameraSpec().getName())) {
            info.append("\n");
            info.append(String.format("Sensor Width: %.1fmm\n", preset.getCameraSpec().getSensorWidth()));
            info.append(String.format("Sensor Height: %.1fmm\n", preset.getCameraSpec().getSensorHeight()));
            info.append(String.format("Focal Length: %.1fmm\n", preset.getCameraSpec().getFocalLength()));
            info.append(String.format("Orientation: %s", preset.getCameraSpec().isLandscape() ? "Landscape" : "Portrait"));
        }
        return info.toString();
    }

    // Create the list of setting items to display
    private List<SettingsItem> getSettingsList() {
        // Creates every row in on-screen order and assigns the row fields as it goes. Calling it
        // again creates new row objects and points the fields at them, leaving any rows already in
        // the adapter unlinked.
        List<SettingsItem> items = new ArrayList<>();

        // Flight Pattern header
        items.add(SettingsItem.createGroupHeader("Flight Pattern"));

        // ALT-type row for the survey altitude. Its listener follows the usual order: change the
        // survey, applyChanges, then refresh the row texts.
        altitudeSetting = new SettingsItem("Altitude");
        altitudeSetting.itemType = ItemType.ALT;
        altitudeSetting.description = "The altitude for the survey.";
        altitudeSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setAltitude(item.getDoubleValue());
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(altitudeSetting);

        frontalOverlapSetting = new SettingsItem("Frontal Overlap");
        frontalOverlapSetting.itemType = ItemType.SEEKBAR;
        frontalOverlapSetting.description = "The percentage of an image that overlaps vertically with images from the same pass.";
        frontalOverlapSetting.summary = "%";
        // Both overlap sliders run from 0 to 85 percent.
        frontalOverlapSetting.minValue = 0.0f;
        frontalOverlapSetting.maxValue = 85.0f;
        frontalOverlapSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setFrontalOverlap(item.getDoubleValue());
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(frontalOverlapSetting);

        sideOverlapSetting = new SettingsItem("Side Overlap");
        sideOverlapSetting.itemType = ItemType.SEEKBAR;
        sideOverlapSetting.description = "The percentage of an image that overlaps horizontally with images from adjacent passes.";
        sideOverlapSetting.summary = "%";
        sideOverlapSetting.minValue = 0.0f;
        sideOverlapSetting.maxValue = 85.0f;
        sideOverlapSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setSideOverlap(item.getDoubleValue());
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(sideOverlapSetting);

        lineDirectionSetting = new SettingsItem("Line Direction");
        lineDirectionSetting.itemType = ItemType.SEEKBAR;
        lineDirectionSetting.description = "The angle of the survey flight lines relative to North. Adjust to control the orientation of the survey grid.";
        lineDirectionSetting.summary = "deg";
        lineDirectionSetting.minValue = 0.0f;
        // The slider runs from 0 to 180 degrees. This listener calls applyChanges but not
        // updateSettingValues, so the row keeps the text set from the slider.
        lineDirectionSetting.maxValue = 180.0f;
        lineDirectionSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setLineDirection(item.getDoubleValue());
                applyChanges();
            }
        };
        items.add(lineDirectionSetting);

        gimbalPitchSetting = new SettingsItem("Gimbal Pitch");
        gimbalPitchSetting.itemType = ItemType.SEEKBAR;
        gimbalPitchSetting.description = "The gimbal pitch angle for the survey.";
        gimbalPitchSetting.summary = "deg";
        // The gimbal slider runs from -90 to 0 degrees.
        gimbalPitchSetting.minValue = -90.0f;
        gimbalPitchSetting.maxValue = 0.0f;
        gimbalPitchSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setGimbalPitch(item.getDoubleValue());
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(gimbalPitchSetting);

        speedSetting = new SettingsItem("Speed");
        speedSetting.itemType = ItemType.SPEED;
        speedSetting.description = "The speed for the survey flight.";
        speedSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // This listener parses item.value directly with Double.parseDouble, so a
                // non-numeric value throws NumberFormatException here.
                survey.setSpeed(Double.parseDouble(item.value));
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(speedSetting);


        // Checkbox for enabling/disabling photo capture in turnarounds
        turnaroundSetting = new SettingsItem("Capture Photos in Turnaround");
        turnaroundSetting.itemType = ItemType.CHECKBOX;
        turnaroundSetting.description = "Enable to capture photos during the turnaround at the end of each pass.";
        turnaroundSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // Only the survey flag changes here; neither applyChanges nor a row refresh runs.
                survey.setCaptureTurnaround(item.getBooleanValue());
            }
        };
        items.add(turnaroundSetting);

        hoverCaptureSetting = new SettingsItem("Hover and Capture Image");
        hoverCaptureSetting.itemType = ItemType.CHECKBOX;
        hoverCaptureSetting.description = "Enable to pause the drone for four seconds at each camera point. This allows for better image quality and stability during capture.";
        hoverCaptureSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setHoverAndCapture(item.getBooleanValue());
                applyChanges();
                updateSettingValues();
                // This listener refreshes visibility as well as values, unlike most other checkbox
                // rows.
                updateSettingVisibility();
            }
        };
        items.add(hoverCaptureSetting);
        // End the Hover and Capture checkbox

        reflySetting = new SettingsItem("Refly at 90\u00B0 Offset");
        reflySetting.itemType = ItemType.CHECKBOX;
        reflySetting.description = "Enable to fly a second pass with flight lines rotated 90\u00B0 to improve coverage.";
        reflySetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setRefly(item.getBooleanValue());
                applyChanges();
            }
        };
        items.add(reflySetting);

        fixedOrientationSetting = new SettingsItem("Fixed Orientation");
        fixedOrientationSetting.itemType = ItemType.CHECKBOX;
        fixedOrientationSetting.description =
                "Enable to keep the drone's heading aligned with the flight line direction " +
                        "throughout the survey, reducing time spent turning at the end of each pass.";
        fixedOrientationSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // As with turnaround, only the survey flag is set; nothing is pushed to the
                // mission or redrawn here.
                survey.setFixedOrientation(item.getBooleanValue());
            }
        };
        items.add(fixedOrientationSetting);

        // Camera header
        items.add(SettingsItem.createGroupHeader("Camera"));

        // Capture Mode spinner immediately after Camera header
        captureModeSetting = SettingsItem.createSpinner("Capture Mode");
        // Keys are read back as SurveyMode ordinals, so their order must follow the enum's
        // declaration order.
        captureModeSetting.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "None"),
                new SettingsItem.ChoiceEntry("1", "Photo (Trigger after distance)"),
                new SettingsItem.ChoiceEntry("2", "Photo (Trigger after interval)"),
                new SettingsItem.ChoiceEntry("3", "Photo (Trigger at waypoint)"),
                new SettingsItem.ChoiceEntry("4", "Video")
        };
        captureModeSetting.description = "Set survey capture mode. All media is saved to onboard storage.\n\nOptions:\n" +
                "0.\tNone \u2013 No automatic capture.\n" +
                "1.\tPhoto (Trigger after distance) \u2013 The camera triggers every time the vehicle travels a set distance. Uses MAV_CMD_DO_SET_CAM_TRIGG_DIST.\n" +
                "2.\tPhoto (Trigger after interval) \u2013 The camera triggers after a fixed interval. Uses MAV_CMD_IMAGE_START_CAPTURE.\n" +
                "3.\tPhoto (Trigger at waypoint) \u2013 The camera triggers after reaching each waypoint. Uses MAV_CMD_IMAGE_START_CAPTURE.\n" +
                "4.\tVideo \u2013 Records video throughout the survey. Uses MAV_CMD_VIDEO_START_CAPTURE and MAV_CMD_VIDEO_STOP_CAPTURE.";
        captureModeSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // Example: value "3" selects SurveyMode.values()[3]. The 0 is the fallback passed
                // to NumberParser for text it cannot parse.
                int selectedIndex = NumberParser.parseIntOrDefault(item.value, 0);
                SurveyMode selectedMode = SurveyMode.values()[selectedIndex];
                survey.setCaptureMode(selectedMode);
                applyChanges();
                updateSettingValues();
                // Visibility must be refreshed because capture mode decides which trigger,
                // overlap, hover and turnaround rows are enabled.
                updateSettingVisibility();
            }
        };
        items.add(captureModeSetting);

        // Dropdown for surveyCameraType
        cameraTypeSetting = SettingsItem.createSpinner("Camera Type");
        // Keys equal the display names and the exact strings tested by isAutoFov, isCustomCamera
        // and isManualCamera.
        cameraTypeSetting.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("Manual (no camera specs)", "Manual (no camera specs)"),
                new SettingsItem.ChoiceEntry("Auto/FOV", "Auto/FOV"),
                new SettingsItem.ChoiceEntry("Custom Camera", "Custom Camera")
        };
        cameraTypeSetting.description = "Set Camera Type:\n1. Manual \u2013 Enter the desired camera trigger distance/interval and survey line spacing in the fields above.\n2. Auto - Uses the connected UAS's field of view to calculate the survey path.\n3. Custom Camera \u2013 Enter your camera's sensor width, sensor height, and focal length, and orientation to calculate the survey path.";
        cameraTypeSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // Depending on the selected camera type, update the mission's camera spec
                UASItem connectedUAS = missionEdit.getSelectedUASItem();
                // The existing CameraSpec is changed in place. For Manual and Custom only its name
                // changes, so earlier sensor and FOV values are kept.
                CameraSpec mySpec = survey.getCameraSpec();
                switch (item.value) {
                    case "Manual (no camera specs)":
                        mySpec.setName("Manual (no camera specs)");
                        break;

                    case "Custom Camera":
                        mySpec.setName("Custom Camera");
                        break;

                    case "Auto/FOV":
                        mySpec.setName("Auto/FOV");
                        // Without a selected UAS the previous FOV values stay as they are, and
                        // updateSettingVisibility shows the FOV rows for manual entry.
                        if (connectedUAS != null) {
                            mySpec.setHfov(connectedUAS.getHfov());
                            mySpec.setVfov(connectedUAS.getVfov());
                        }
                        break;
                }

                // Update the mission with the new camera specs, push changes
                // to the waypoints, and update the settings page
                survey.setCameraSpec(mySpec);
                applyChanges();
                updateSettingValues();
                updateSettingVisibility();
            }
        };
        items.add(cameraTypeSetting);

        lineSpacingSetting = new SettingsItem("Line Spacing");
        // RANGE-type row. It is visible only for a Manual camera and pushes the value with
        // applyChanges, without refreshing the row texts.
        lineSpacingSetting.itemType = ItemType.RANGE;
        lineSpacingSetting.description = "The distance between adjacent flight lines in the survey grid.";
        lineSpacingSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setLineSpacing(item.getDoubleValue());
                applyChanges();
            }
        };
        items.add(lineSpacingSetting);

        triggerDistanceSetting = new SettingsItem("Trigger Distance");
        triggerDistanceSetting.itemType = ItemType.RANGE;
        triggerDistanceSetting.description = "The distance the drone travels between each camera trigger point.";
        triggerDistanceSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setTriggerDistance(item.getDoubleValue());
                applyChanges();
            }
        };
        items.add(triggerDistanceSetting);

        triggerIntervalSetting = new SettingsItem("Trigger Interval");
        // Free-text row in seconds. It is enabled only in PHOTO_INTERVAL mode.
        triggerIntervalSetting.itemType = ItemType.EDIT;
        triggerIntervalSetting.description = "The time interval between each camera trigger point.";
        triggerIntervalSetting.summary = "s";
        triggerIntervalSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                survey.setTriggerInterval(item.getDoubleValue());
                applyChanges();
            }
        };
        items.add(triggerIntervalSetting);

        horizontalFovSetting = SettingsItem.createEdit("Horizontal FOV");
        horizontalFovSetting.description = "The horizontal field of view of the camera in degrees. This is automatically set when a UAS with camera information is connected, but can be entered manually in offline mode.";
        horizontalFovSetting.summary = "deg";
        horizontalFovSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                double newHfov = item.getDoubleValue();
                CameraSpec mySpec = survey.getCameraSpec();
                // Writes straight into the survey's CameraSpec; the following applyChanges sends
                // the survey holding that spec to the mission.
                mySpec.setHfov(newHfov);
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(horizontalFovSetting);

        verticalFovSetting = SettingsItem.createEdit("Vertical FOV");
        verticalFovSetting.description = "The vertical field of view of the camera in degrees. This is automatically set when a UAS with camera information is connected, but can be entered manually in offline mode.";
        verticalFovSetting.summary = "deg";
        verticalFovSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                double newVfov = item.getDoubleValue();
                CameraSpec mySpec = survey.getCameraSpec();
                mySpec.setVfov(newVfov);
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(verticalFovSetting);

        sensorWidthSetting = SettingsItem.createEdit("Sensor Width");
        sensorWidthSetting.description = "The width of the camera sensor in millimeters.";
        sensorWidthSetting.summary = "mm";
        sensorWidthSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                double newSensorWidth = item.getDoubleValue();
                CameraSpec mySpec = survey.getCameraSpec();
                // The sensor size and focal length rows follow the same pattern: change the spec
                // in place, applyChanges, then refresh the texts. They are editable only while
                // Custom Camera is chosen.
                mySpec.setSensorWidth(newSensorWidth);
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(sensorWidthSetting);

        sensorHeightSetting = SettingsItem.createEdit("Sensor Height");
        sensorHeightSetting.description = "The height of the camera sensor in millimeters.";
        sensorHeightSetting.summary = "mm";
        sensorHeightSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                double newSensorHeight = item.getDoubleValue();
                CameraSpec mySpec = survey.getCameraSpec();
                mySpec.setSensorHeight(newSensorHeight);
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(sensorHeightSetting);

        focalLengthSetting = SettingsItem.createEdit("Focal Length");
        focalLengthSetting.description = "The focal length of the camera lens in millimeters.";
        focalLengthSetting.summary = "mm";
        focalLengthSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                double newFocalLength = item.getDoubleValue();
                CameraSpec mySpec = survey.getCameraSpec();
                mySpec.setFocalLength(newFocalLength);
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(focalLengthSetting);

        orientationSetting = SettingsItem.createSpinner("Orientation");
        orientationSetting.description = "The orientation of the camera sensor.";
        orientationSetting.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("Portrait", "Portrait"),
                new SettingsItem.ChoiceEntry("Landscape", "Landscape")
        };
        orientationSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                CameraSpec mySpec = survey.getCameraSpec();
                // Any value other than "Landscape", including null, sets portrait, because
                // TextUtils.equals treats null safely.
                mySpec.setLandscape(TextUtils.equals("Landscape", item.value));
                applyChanges();
                updateSettingValues();
            }
        };
        items.add(orientationSetting);

        items.add(SettingsItem.createGroupHeader("Presets"));

        // The title of this button row is replaced with the selected preset name by
        // updateSettingValues. It uses onItemClick rather than onItemChanged.
        selectPresetSetting = new SettingsItem("Select Preset");
        selectPresetSetting.itemType = ItemType.BUTTON;
        selectPresetSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                showPresetPicker(item);
            }
        };
        items.add(selectPresetSetting);

        // The Save Preset row has no field because no refresh ever changes it.
        SettingsItem savePresetSetting = new SettingsItem();
        savePresetSetting.itemType = ItemType.BUTTON;
        savePresetSetting.title = "Save Preset";
        savePresetSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                showSavePresetDialog();
            }
        };
        items.add(savePresetSetting);
        return items;
    }

    /**
     * Open settings for a survey waypoint
     *
     * @param missionEdit - The MissionEdit screen hosting the UI
     * @param wp          - The instance of the survey to be modified
     * @param wpIndex     - The index of the survey in the available waypoints
     */
    public void loadSurvey(MissionEdit missionEdit, SurveyItem wp, int wpIndex) {
        // Reference these parent components for use while the settings screen is active
        this.missionEdit = missionEdit;
        // Requires onFinishInflate to have run, since settingsAdapter is created there. The steps
        // below must stay in this order, because the refresh methods read the row fields that
        // getSettingsList assigns.
        this.survey = wp;
        this.missionIndex = wpIndex;
        this.presetStore = SurveyPresetManager.getInstance();

        // Load the settings items
        List<SettingsItem> adapterItems = getSettingsList();
        // Rows are appended to the adapter created in onFinishInflate; nothing is cleared first.
        for (SettingsItem item : adapterItems) {
            settingsAdapter.add(item);
        }

        // Render UI elements that have changed values or visibility
        updateSettingValues();
        updateSettingVisibility();
    }

    // Called when the Android View system has finished inflating the view
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Set up the settings adapter and listview UI element
        settingsAdapter = new SettingsAdapter(getContext(), new ArrayList<SettingsItem>());
        settingsAdapter.setSelectable(true);

        // Both views are looked up by plugin view ids, so the inflated layout must contain a
        // ListView and a Button with these ids, or the casts and calls here fail.
        listView = (ListView) findViewById(ViewIds.list_mission_survey_edit);
        listView.setAdapter(settingsAdapter);

        // Hook up the back button
        Button btnClose = (Button) findViewById(ViewIds.btn_mission_survey_edit_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button leaves through goBack from UASToolScreen. The survey has
                // already been pushed by each applyChanges call, so there is no save step here.
                goBack();
            }
        });

    }
}
