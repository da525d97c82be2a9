/*
 * Shows a scrolling list of camera and control settings and forwards each edit to the camera
 * component. setupWidget stores the component and fills the system-ID and component-ID rows
 * through refreshIds. onAttachedToWindow builds every SettingsItem, gives most of them a listener
 * that calls a component setter, refreshes the ID rows and adds all items to a SettingsAdapter on
 * the list view in display order. The two ID rows are held in fields so refreshIds and their own
 * listeners can rewrite them after construction.
 */
package com.galdetix.android.uastool.nextvision;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class NextVisionSensorEdit extends VideoWidget {

    NextVisionCameraComponent nextVisionControl;

    public NextVisionSensorEdit(Context context) { super(context); }
    public NextVisionSensorEdit(Context context, AttributeSet attrs) { super(context, attrs); }
    public NextVisionSensorEdit(Context context, AttributeSet attrs, int defStyleAttr)
    { super(context, attrs, defStyleAttr); }

    /**
     * Writes the component's system and component ids into the two number rows as decimal text, so
     * an id of 1 shows as "1", or "Unknown" when the component reports none. Returns without
     * change when no component is set, and needs both rows to be built already.
     */
    private void refreshIds() {
        if(nextVisionControl == null) return;

        Short sysId = nextVisionControl.getSysId();
        sysIdItem.value = sysId != null ?
                String.valueOf(sysId)
                : "Unknown";

        Short compId = nextVisionControl.getCompId();
        compIdItem.value = compId != null ?
                String.valueOf(compId)
                : "Unknown";
    }
    /**
     * Held as fields because refreshIds and the ID listeners must reach these rows after
     * onAttachedToWindow returns.
     */
    SettingsItem sysIdItem, compIdItem;

    @Override
    public void setupWidget(UASItem reflector) {
        super.setupWidget(reflector);
        // The cast requires the item's camera component to be of this type; any other type throws
        // ClassCastException.
        nextVisionControl = (NextVisionCameraComponent) reflector.getCameraComponent();
        refreshIds();
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getCustomLayoutFullWrapHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every item is built inside this try; an exception, such as a missing list view, is
        // logged and no later items are added.
        try {
            SettingsItem header1 = new SettingsItem();
            header1.itemType = SettingsItem.ItemType.GROUP_HEADER;
            header1.label = "Camera Settings";

            SettingsItem header2 = new SettingsItem();
            header2.itemType = SettingsItem.ItemType.GROUP_HEADER;
            header2.label = "Controls Settings";

            // Each spinner below pairs option keys with labels, starts with an empty value and has
            // a listener that parses the item's value with Float.parseFloat. A value of "1"
            // reaches the setter as 1.0f. An empty or non-numeric value throws
            // NumberFormatException inside the listener.
            SettingsItem cameraStabilization = new SettingsItem();
            cameraStabilization.itemType = SettingsItem.ItemType.SPINNER;
            cameraStabilization.label = "Camera Stabilization";
            cameraStabilization.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Disabled"),
                    new SettingsItem.ChoiceEntry("1", "Enabled")
            };
            cameraStabilization.value = "";
            cameraStabilization.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The stabilization choice is passed to setBrightness.
                    nextVisionControl.setBrightness(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem singleYawMode = new SettingsItem();
            singleYawMode.itemType = SettingsItem.ItemType.SPINNER;
            singleYawMode.label = "Single Yaw Mode";
            singleYawMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Disabled"),
                    new SettingsItem.ChoiceEntry("1", "Enabled")
            } ;
            singleYawMode.value = "";
            singleYawMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The single-yaw choice is passed to setDigitalZoom.
                    nextVisionControl.setDigitalZoom(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem followMode = new SettingsItem();
            followMode.itemType = SettingsItem.ItemType.SPINNER;
            followMode.label = "Follow Mode";
            followMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Disabled"),
                    new SettingsItem.ChoiceEntry("1", "Enabled")
            };
            followMode.value = "";
            followMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The follow choice is passed to setSharpness.
                    nextVisionControl.setSharpness(Float.parseFloat(settingsItem.value));
                }
            };

            // A BUTTON item reacts through onItemClicked rather than onItemChanged; each click
            // calls resetCamera.
            SettingsItem clearRetractLock = new SettingsItem();
            clearRetractLock.itemType = SettingsItem.ItemType.BUTTON;
            clearRetractLock.title = "Clear Retract Lock";
            clearRetractLock.label = "Clear Retract Lock";
            clearRetractLock.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemClicked(SettingsItem settingsItem) {
                    nextVisionControl.resetCamera();
                }
            };

            SettingsItem joystickMode = new SettingsItem();
            joystickMode.itemType = SettingsItem.ItemType.SPINNER;
            joystickMode.label = "Joystick Mode";
            // The range 0 to 1 matches the two option keys.
            joystickMode.minValue = 0;
            joystickMode.maxValue = 1;
            joystickMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Normal"),
                    new SettingsItem.ChoiceEntry("1", "De-Rotated")
            };
            joystickMode.summary = " ";
            joystickMode.value = "";
            joystickMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // Reads the value from the captured joystickMode item rather than from the
                    // callback argument.
                    nextVisionControl.setJoystickMode(Float.parseFloat(joystickMode.value));
                }
            };

            SettingsItem rollDerotationMode = new SettingsItem();
            rollDerotationMode.itemType = SettingsItem.ItemType.SPINNER;
            rollDerotationMode.label = "Roll De-rotation";
            rollDerotationMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Disabled"),
                    new SettingsItem.ChoiceEntry("1", "Enabled")
            };
            rollDerotationMode.value = "";
            rollDerotationMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // Likewise reads the captured rollDerotationMode item's value before calling
                    // setRollDerotation.
                    nextVisionControl.setRollDerotation(Float.parseFloat(rollDerotationMode.value));
                }
            };

            SettingsItem laserMode = new SettingsItem();
            laserMode.itemType = SettingsItem.ItemType.SPINNER;
            laserMode.label = "Laser Mode";
            laserMode.minValue = 0;
            // The range 0 to 3 matches the four option keys.
            laserMode.maxValue = 3;
            laserMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Always On"),
                    new SettingsItem.ChoiceEntry("1", "2 Hz"),
                    new SettingsItem.ChoiceEntry("2", "6 Hz"),
                    new SettingsItem.ChoiceEntry("3", "30 Hz")
            };
            laserMode.summary = " ";
            laserMode.value = "";
            laserMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The laser choice is passed to setZoomModeLevel.
                    nextVisionControl.setZoomModeLevel(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem holdCoordinateMode = new SettingsItem();
            holdCoordinateMode.itemType = SettingsItem.ItemType.SPINNER;
            holdCoordinateMode.label = "Hold Coordinate Mode";
            holdCoordinateMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Update Coordinate"),
                    new SettingsItem.ChoiceEntry("1", "Starting Coordinate")
            } ;
            holdCoordinateMode.summary = " ";
            holdCoordinateMode.value = "";
            holdCoordinateMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The hold-coordinate choice is passed to setIris.
                    nextVisionControl.setIris(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem updateCrosshairOnIdle = new SettingsItem();
            updateCrosshairOnIdle.itemType = SettingsItem.ItemType.SPINNER;
            updateCrosshairOnIdle.label = "Update Enable Crosshair On Idle";
            updateCrosshairOnIdle.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Disabled"),
                    new SettingsItem.ChoiceEntry("1", "Enabled"),
            } ;
            updateCrosshairOnIdle.value = "";
            updateCrosshairOnIdle.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The crosshair choice is passed to setImageMode.
                    nextVisionControl.setImageMode(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem flyAboveMode = new SettingsItem();
            flyAboveMode.itemType = SettingsItem.ItemType.SPINNER;
            flyAboveMode.label = "Fly Above";
            flyAboveMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Disabled"),
                    new SettingsItem.ChoiceEntry("1", "Enabled")
            };
            flyAboveMode.value = "";
            flyAboveMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The fly-above choice is passed to setAperture.
                    nextVisionControl.setAperture(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem focusMode = new SettingsItem();
            focusMode.itemType = SettingsItem.ItemType.SPINNER;
            focusMode.label = "Focus";
            focusMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Focus Stop"),
                    new SettingsItem.ChoiceEntry("1", "Focus Near"),
                    new SettingsItem.ChoiceEntry("2", "Focus Far"),
                    new SettingsItem.ChoiceEntry("3", "Focus Inf"),
            };
            focusMode.summary = " ";
            focusMode.value = "";
            focusMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The focus choice, 0 to 3, is passed to setFocusLevel.
                    nextVisionControl.setFocusLevel(Float.parseFloat(settingsItem.value));
                }
            };

            SettingsItem cameraMotorControlMode = new SettingsItem();
            cameraMotorControlMode.itemType = SettingsItem.ItemType.SPINNER;
            cameraMotorControlMode.label = "Camera Motor Control";
            cameraMotorControlMode.options = new SettingsItem.ChoiceEntry[]{
                    new SettingsItem.ChoiceEntry("0", "Camera Motors Off"),
                    new SettingsItem.ChoiceEntry("1", "Camera Motors On"),
            };
            cameraMotorControlMode.summary = " ";
            cameraMotorControlMode.value = "";
            cameraMotorControlMode.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // The motor choice is passed to setZoomRate.
                    nextVisionControl.setZoomRate(Float.parseFloat(settingsItem.value));
                }
            };

            // A NUMBER row whose shown value is filled by refreshIds rather than left empty.
            sysIdItem = new SettingsItem();
            sysIdItem.itemType = SettingsItem.ItemType.NUMBER;
            sysIdItem.label = "TRIP SysID";
            sysIdItem.title = "Configure";
            sysIdItem.description = "Factory setting System ID can sometimes get filtered out by UASTool causing missed telemetry messages. It is recommended to set the TRIP's system ID to the same value as the vehicle. (Default: 1)";
            sysIdItem.summary = "";
            sysIdItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // Non-numeric input is treated as 0 so it is rejected below. The
                    // surrounding try only covers list construction, which has already finished.
                    int id;
                    try { id = Integer.parseInt(settingsItem.value); } catch (NumberFormatException e) { id = 0; }
                    // Accepts only 1 to 255. An entry of "1" calls setDisplayOff(1) and then
                    // enableGimbal. Entries such as "0", "300" or "abc" show a toast, and
                    // refreshIds puts the component's current id back into the row.
                    if (0 < id && id < 256) {
                        nextVisionControl.setDisplayOff(id);
                        nextVisionControl.enableGimbal();
                    } else {
                        UASToolDropDownReceiver.toast("Invalid. Value must be 0 - 255");
                        refreshIds();
                    }
                }
            };

            compIdItem = new SettingsItem();
            compIdItem.itemType = SettingsItem.ItemType.NUMBER;
            compIdItem.label = "TRIP CompID";
            compIdItem.title = "Configure";
            compIdItem.description = "If you are unsure, the Mavlink standard is to use 154";
            compIdItem.summary = "";
            compIdItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemChanged(SettingsItem settingsItem) {
                    // Non-numeric input is treated as 0 here as well.
                    int id;
                    try { id = Integer.parseInt(settingsItem.value); } catch (NumberFormatException e) { id = 0; }
                    // Same 1 to 255 check; an accepted id is passed to setDisplayOn and then
                    // enableGimbal is called.
                    if (0 < id && id < 256) {
                        nextVisionControl.setDisplayOn(id);
                        nextVisionControl.enableGimbal();
                    } else {
                        UASToolDropDownReceiver.toast("Invalid. Value must be 0 - 255");
                        refreshIds();
                    }
                }
            };

            // Fills both ID rows now that they exist, replacing their empty summaries with ids or
            // "Unknown".
            refreshIds();

            // The adapter starts empty; rows are added to it after it is attached to the list.
            ArrayList<SettingsItem> settingsItems = new ArrayList<>();

            ListView list = findViewById(PluginResources.ViewIds.nextvision_sensor_edit_list_view);
            SettingsAdapter settingsAdapter = new SettingsAdapter(getContext(), settingsItems);
            list.setAdapter(settingsAdapter);

            // The order of these add calls is the display order: camera header, camera rows, the
            // two ID rows, then the controls header with the joystick and roll rows.
            settingsAdapter.add(header1);
            settingsAdapter.add(cameraStabilization);
            settingsAdapter.add(singleYawMode);
            settingsAdapter.add(followMode);
            settingsAdapter.add(clearRetractLock);
            settingsAdapter.add(laserMode);
            settingsAdapter.add(holdCoordinateMode);
            settingsAdapter.add(updateCrosshairOnIdle);
            settingsAdapter.add(flyAboveMode);
            settingsAdapter.add(focusMode);
            settingsAdapter.add(cameraMotorControlMode);
            settingsAdapter.add(sysIdItem);
            settingsAdapter.add(compIdItem);

            // The joystick and roll rows are built earlier but listed under the second header.
            settingsAdapter.add(header2);
            settingsAdapter.add(joystickMode);
            settingsAdapter.add(rollDerotationMode);

            // Called once after all rows are added so the list view redraws with the full set.
            settingsAdapter.notifyDataSetChanged();
        }
        catch(Exception ex) {
            // Failures are only logged at debug level under the VideoWidget tag; the widget stays
            // open with whatever rows were added.
            Log.d("VideoWidget", "NextVisionSensorEdit: " + ex);
        }
    }
}
