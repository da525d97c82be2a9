/*
 * Builds the advanced MAVLink settings list for the currently selected vehicle. Most buttons open
 * child screens: the inspector, the param ext editor, the full parameter list and the joystick
 * config. The GPS origin button starts a map point picker instead. A HITL mode spinner and an SIH
 * location picker are added only when the vehicle is a known board. Click and pick handlers read
 * selectedItem when they run, not when the list was built. Changing the HITL mode or the SIH
 * location leads to a reboot prompt that sends a debug reset to the vehicle.
 */
package com.galdetix.android.uastool.mavlink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.IntParser;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.ParamManager;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.mavlink.camera.MAVLinkCamInfoView;
import com.galdetix.android.uastool.mavlink.inspector.MAVLinkInspector;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.util.concurrent.atomic.AtomicReference;

public class MAVLinkSettingsAdvanced extends SettingsListView
{
    /**
     * hitlModeItem and sihLocationItem are assigned only when the selected vehicle is a known
     * board.
     */
    SettingsItem inspectorItem, gpsOriginItem, paramExtItem, paramListItem, hitlModeItem, sihLocationItem;
    SettingsItem joystickItem;

    public MAVLinkSettingsAdvanced(Context context)
    {
        super(context);
    }

    public MAVLinkSettingsAdvanced(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MAVLinkSettingsAdvanced(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (isInEditMode())
            return;

        // mavItem is null when the selection is not a MAVLink item; the vehicle-specific rows
        // below are then skipped.
        MAVLinkUASItem mavItem = selectedItem instanceof MAVLinkUASItem ? (MAVLinkUASItem)selectedItem : null;

        // Clearing first lets a repeated attach rebuild the list without duplicating rows.
        adapter.clear();
        (inspectorItem = new SettingsItem()).itemType = SettingsItem.ItemType.BUTTON;
        inspectorItem.title = "MAVLink Inspector";
        inspectorItem.icon = context.getDrawable(PluginResources.Drawables.action_info);
        inspectorItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem tag)
            {
                MAVLinkInspector inspector = (MAVLinkInspector)LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_inspector, null);
                showChildScreen(inspector, MAVLinkSettingsAdvanced.this);
            }
        };
        addSetting(inspectorItem);

        (gpsOriginItem = new SettingsItem()).itemType = SettingsItem.ItemType.BUTTON;
        gpsOriginItem.title = "Set GPS Origin";
        gpsOriginItem.icon = context.getDrawable(PluginResources.Drawables.action_pick);
        gpsOriginItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem tag)
            {
                moveToGpsOrigin();
            }
        };
        addSetting(gpsOriginItem);

        (paramExtItem = new SettingsItem()).itemType = SettingsItem.ItemType.BUTTON;
        paramExtItem.title = "Param Ext Editor";
        paramExtItem.icon = context.getDrawable(PluginResources.Drawables.action_edit);
        paramExtItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem tag)
            {
                showParamExtEditor();
            }
        };
        addSetting(paramExtItem);

        (paramListItem = new SettingsItem()).itemType = SettingsItem.ItemType.BUTTON;
        paramListItem.title = "Full Parameter List";
        paramListItem.icon = context.getDrawable(PluginResources.Drawables.action_edit);
        paramListItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem tag)
            {
                showParamEditor();
            }
        };
        addSetting(paramListItem);

        joystickItem = new SettingsItem(null, SettingsItem.ItemType.BUTTON);
        joystickItem.title = "Joystick/RC Config";
        joystickItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem tag) {
                // Unlike the other child screens, this one is inflated from the plugin context of
                // the drop-down receiver rather than from this view's context.
                MAVLinkJoystickConfigScreen joystickScreen = (MAVLinkJoystickConfigScreen)
                        LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.joystick_config_widget_layout, null);
                showChildScreen(joystickScreen, MAVLinkSettingsAdvanced.this);
            }
        };
        joystickItem.icon = context.getDrawable(PluginResources.Drawables.controller_icon);
        addSetting(joystickItem);

        final ControllerContext vehicle = mavItem != null ? mavItem.getVehicle() : null;
        // HITL and SIH rows need a vehicle that reports a known board.
        if(vehicle != null && vehicle.isKnownBoard()) {
            (hitlModeItem = new SettingsItem()).itemType = SettingsItem.ItemType.SPINNER;
            hitlModeItem.label = "HITL Mode";
            hitlModeItem.options = MAVLinkParamEditor.SIMULATION_OPTIONS;
            hitlModeItem.subtitle = "SYS_HITL";
            hitlModeItem.hint = "0";
            // The spinner starts from the vehicle's current SYS_HITL value.
            hitlModeItem.setIntValue(vehicle.getParamValue("SYS_HITL").intValue());

            // lastValue holds the previous spinner value, so the reboot prompt appears only on a
            // real change. It is an AtomicReference so the anonymous listener can update it.
            final AtomicReference<String> lastValue = new AtomicReference<>(hitlModeItem.value);
            hitlModeItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem si) {
                    try {
                        // If lastValue is null, no reboot prompt is shown, but the parameters
                        // below are still written.
                        if (lastValue.get() != null && !lastValue.get().equals(si.value)) {
                            lastValue.set(si.value);
                            showRebootDialog();
                        }
                        int mode = IntParser.parseInt(si.value, 0);
                        int gpsConfig = vehicle.getParamValue("GPS_1_CONFIG").intValue();
                        // HITL mode 0 pairs with GPS_1_CONFIG 201; any other mode pairs with 0.
                        // For example, choosing mode 1 while GPS_1_CONFIG is 201 writes SYS_HITL=1
                        // and then GPS_1_CONFIG=0.
                        int newGpsConfig = mode == 0 ? 201 : 0;

                        // The parameter name comes from the item's subtitle, which is SYS_HITL.
                        vehicle.setParamNumeric(si.subtitle, mode);
                        // GPS_1_CONFIG is written only when it differs from the value that goes
                        // with the chosen mode.
                        if (gpsConfig != newGpsConfig)
                            vehicle.setParamNumeric("GPS_1_CONFIG", newGpsConfig);
                    } catch (Exception e) {
                        // A parse failure, a failed parameter lookup or a failed write all end
                        // here with a toast; no write is retried.
                        UASToolDropDownReceiver.toast("Unable to change SYS_HITL mode");
                    }
                }
            };
            addSetting(hitlModeItem);

            (sihLocationItem = new SettingsItem()).itemType = SettingsItem.ItemType.BUTTON;
            sihLocationItem.title = "SIH Location";
            sihLocationItem.icon = context.getDrawable(PluginResources.Drawables.action_pick);
            sihLocationItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem tag)
                {
                    moveToSihLocation();
                }
            };
            addSetting(sihLocationItem);
        }

        refresh();
    }

    private void showRebootDialog() {
        // The positive button resolves the vehicle again at click time, so it resets whatever
        // MAVLink item is selected then.
        AlertDialogBuilder adb = new AlertDialogBuilder(selectedItem);
        adb.setTitle("Reboot now?");
        adb.setMessage("A setting was changed that requires the aircraft to be rebooted. This will cause the vehicle to crash if airborne.");
        adb.setPositiveButton("Reboot", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MAVLinkUASItem mavItem = selectedItem instanceof MAVLinkUASItem ? (MAVLinkUASItem) selectedItem : null;
                ControllerContext vehicle = mavItem != null ? mavItem.getVehicle() : null;
                if (vehicle != null)
                    vehicle.sendDebugReset();

                dialog.dismiss();
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        adb.show();
    }

    private void showParamEditor()
    {
        MAVLinkParamEditor paramEditor = (MAVLinkParamEditor)LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_param_editor, null);
        showChildScreen(paramEditor, this);
    }

    /**
     * Ends any active map tool and shows the map before starting the picker, so the pick goes to
     * this handler.
     */
    private void moveToGpsOrigin()
    {
        Log.d(UASToolScreen.TAG, "onMoveOriginButton");

        if(UASToolDropDownReceiver.getInstance().isMapToolActive())
            UASToolDropDownReceiver.getInstance().endMapTool();
        UASToolDropDownReceiver.getInstance().showMap();
        // user selects a location
        MapPointPicker.start(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint point)
            {
                // The selection is checked when the point is picked. The picker is stopped whether
                // or not a MAVLink item is selected.
                if(selectedItem instanceof MAVLinkUASItem) {
                    MAVLinkUASItem mavItem = (MAVLinkUASItem)selectedItem;

                    point.set(Double.NaN); // drop the picked altitude
                    mavItem.getVehicle().setGlobalOrigin(point.getLatitude(), point.getLongitude(), EGM96.getMSL(point));
                }

                MapPointPicker.stop();
            }
        });
    }


    private void moveToSihLocation()
    {
        Log.d(UASToolScreen.TAG, "onMoveSihLocation");

        if(UASToolDropDownReceiver.getInstance().isMapToolActive())
            UASToolDropDownReceiver.getInstance().endMapTool();
        UASToolDropDownReceiver.getInstance().showMap();
        // user selects a location
        MapPointPicker.start(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint point)
            {
                if(selectedItem instanceof MAVLinkUASItem) {
                    MAVLinkUASItem mavItem = (MAVLinkUASItem)selectedItem;
                    ControllerContext mavLinkThread = mavItem.getVehicle();
                    // Without a vehicle, the picker is stopped and no parameters are written and
                    // no reboot prompt is shown.
                    if(mavLinkThread == null) {
                        MapPointPicker.stop();
                        return;
                    }

                    // hae is passed with the point's latitude and longitude to EGM96.getMSL, and
                    // the result is written to SIH_LOC_H0.
                    double hae = ElevationManager.a(point, null);
                    mavLinkThread.setParamValue("SIH_LOC_H0", EGM96.getMSL(point.getLatitude(), point.getLongitude(), hae));

                    ParamValueMessage lat = mavLinkThread.getParamMap().get("SIH_LOC_LAT0");
                    // If the vehicle already has SIH_LOC_LAT0 with a type that ParamManager
                    // accepts, the latitude is sent as fixed-width integer digits from
                    // toLongDigits. Otherwise the raw double is sent.
                    if (lat != null && ParamManager.isValidParamType(lat.paramType))
                        mavLinkThread.setParamValue("SIH_LOC_LAT0", toLongDigits(point.getLatitude()));
                    else
                        mavLinkThread.setParamValue("SIH_LOC_LAT0", point.getLatitude());

                    // Longitude follows the same rule as latitude, using the existing SIH_LOC_LON0
                    // entry.
                    ParamValueMessage lon = mavLinkThread.getParamMap().get("SIH_LOC_LON0");
                    if (lon != null && ParamManager.isValidParamType(lon.paramType))
                        mavLinkThread.setParamValue("SIH_LOC_LON0", toLongDigits(point.getLongitude()));
                    else
                        mavLinkThread.setParamValue("SIH_LOC_LON0", point.getLongitude());

                    // The prompt comes after all three SIH parameters are written.
                    showRebootDialog();
                }

                MapPointPicker.stop();
            }
        });
    }

    private void showParamExtEditor()
    {
        MAVLinkCamInfoView paramEditor = (MAVLinkCamInfoView)LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_camera_param_ext, null);

        // The parameter selector is enabled only for MAVLink selections.
        if(selectedItem instanceof MAVLinkUASItem) {
            paramEditor.setShowParamSelector(true);

            ControllerContext mavLinkThread = ((MAVLinkUASItem) selectedItem).getVehicle();
            if(mavLinkThread != null) {
                // The editor's component is set to the first id only when the vehicle reports more
                // than one component.
                Integer[] components = mavLinkThread.streamManager.getComponentIds();
                if(components != null && components.length > 1)
                    paramEditor.setComponentID(components[0]);
            }
        }

        showChildScreen(paramEditor, this);
    }

    @SuppressLint("DefaultLocale")
    public static long toLongDigits(double d) {
        String str = String.format("%.10f", d).replace(".", "");

        // a negative value keeps one more character for the '-'
        int numDigitsToKeep = d < 0 ? 10 : 9;

        StringBuilder sb = new StringBuilder(str);
        if (sb.length() > numDigitsToKeep) {
            sb.setLength(numDigitsToKeep);
        } else {
            while (sb.length() < numDigitsToKeep) {
                sb.append("0");
            }
        }
        return Long.parseLong(sb.toString());
    }
}
