/*
 * Builds and runs a settings list for a MAVLink autopilot vehicle. Each time the view attaches to
 * a window it creates a new SettingsAdapter with headers, parameter items, calibration buttons,
 * restriction and failsafe spinners, media and tool buttons. It then enables each parameter item
 * according to whether the vehicle knows that parameter, and replays the vehicle's cached
 * parameter values into the list. Parameter items are keyed by the parameter name held in their
 * subtitle. Edits go out through paramChangeListener, while incoming parameter, home position,
 * storage and command-ack messages reach messageListener, which is added in attachTo and removed
 * in hide and onDetachedFromWindow.
 */
package com.galdetix.android.uastool.mavlink.px4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NumberParser;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.MetadataItem;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UasUnits;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_storage_information;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkAccelCalibScreen;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkCompassCalibScreen;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkGyroCalibScreen;
import com.galdetix.android.uastool.mavlink.ftp.MAVLinkFtpView;
import com.galdetix.android.uastool.mavlink.logs.MAVLinkLogManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources.Drawables;
import com.galdetix.android.uastool.plugin.PluginResources.Layout;
import com.galdetix.android.uastool.plugin.PluginResources.StringIds;
import com.galdetix.android.uastool.plugin.PluginResources.ViewIds;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.android.uastool.tasks.mission.GeofenceEdit;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.mission.RallyEdit;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Map;

public class MAVLinkSettingsScreenPx4 extends SettingsScreen {

    /**
     * Replaced with a new instance on every onAttachedToWindow. messageListener and
     * getPlatformSettings both dereference it, so it has to exist before either one runs.
     */
    SettingsAdapter adapter;

    //region Items
    // SYS section

    SettingsItem callsign, returnType, goHomeAltitude, cruiseSpeed, maxSpeed, maxManualSpeed, takeoffAltitude, lightMode;

    // CAL section

    SettingsItem compassCalibration, accelCalibration, gyroCalibration, obstacleAvoidance;


    // RESTRICTIONS

    SettingsItem geofenceMaxAltitude, geofenceMaxDistance, geofenceAction, geofenceManager, rallyManager;

    // Failsafe section

    SettingsItem connLossAction, rcLossAction, lowBatteryAction, lowBatteryThreshold, criticalBatteryThreshold, emergencyBatteryThreshold;

    /**
     * Opens the log manager screen; it carries no subtitle, so it is never requested as a
     * parameter.
     */
    SettingsItem flightLog;

    /**
     * homePosition, storageStatus and storageCapacity get their value text from messageListener
     * rather than from parameters. storageCapacity is built even when it is not listed, so storage
     * messages still have an object to write to.
     */
    SettingsItem homePosition, storageStatus, storageCapacity, advancedSettings;

    //endregion

    //region Parameters
    Map<String, MetadataItem> parameterMap;


    /**
     * Shared by every editable numeric or spinner item. The parameter name in the item's subtitle
     * selects its metadata from parameterMap, and that metadata's hint is read as a
     * reboot-required flag. The edited value is then sent to the vehicle whether or not the prompt
     * appeared.
     */
    SettingsItem.ItemListener paramChangeListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemAction(final SettingsItem item) {
            try {
                // Boolean.valueOf gives true only for the text "true" in any letter case, and
                // false for null. If parameterMap has not been loaded yet, or has no entry for
                // this name, the lookup throws and the catch below skips the prompt.
                boolean requiresReboot = Boolean.valueOf(parameterMap.get(item.subtitle).getHint());
                if(requiresReboot) {
                    // This first dialog only offers a choice. Choosing Reboot leads to
                    // showRebootDialog, which asks again before anything is sent.
                    AlertDialogBuilder dlg = new AlertDialogBuilder(
                            MAVLinkSettingsScreenPx4.this.selectedItem);
                    dlg.setTitle("Reboot Required");
                    dlg.setMessage("Rebooting the flight controller is required before the changed setting will take effect");
                    dlg.setNegativeButton("Later",null);
                    dlg.setPositiveButton("Reboot", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRebootDialog();
                        }
                    });
                    // Switches the toolbar reboot button to its highlighted background as a
                    // pending-reboot reminder. reboot() later restores the gray background.
                    ImageButton rebootButton = (ImageButton) MAVLinkSettingsScreenPx4.this.findViewById(ViewIds.mavlinksettings_reboot_button);
                    rebootButton.setBackground(UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(Drawables.video_ui_button_half_on));
                    dlg.show();
                }
            } catch (Exception e) {
                // Silent exception
            }

            // Sits outside the try block so the value is applied even when the metadata lookup or
            // the dialog failed.
            MavlinkUtils.applyScaledValue(getMavLinkThread(), item);
        }
    };

    //endregion

    //region Messages

    final MavlinkVehicle.MessageListener messageListener = new MavlinkVehicle.MessageListener(
            ParamValueMessage.class,
            msg_home_position.class,
            msg_storage_information.class,
            msg_command_ack.class
    ) {


        // Dispatches on the concrete message type. A branch changes item fields only when the
        // shown text differs or a parameter reports a change. It then uses View.post so that
        // notifyDataSetChanged runs on the UI thread, whichever thread delivered the message.
        @Override
        public  <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof ParamValueMessage) {
                ParamValueMessage paramVal = (ParamValueMessage) message;

                // Items are matched by the parameter name in their subtitle. The two calibration
                // ID parameters are redirected to the compass and accelerometer buttons, which
                // carry no subtitle and so could not be found by name.
                SettingsItem item = adapter.findItemByParamId(paramVal.getParam_Id());
                if ("CAL_MAG0_ID".equals(paramVal.getParam_Id())) {
                    item = compassCalibration;
                } else if ("CAL_ACC0_ID".equals(paramVal.getParam_Id())) {
                    item = accelCalibration;
                }

                // Parameters that match no item are ignored, so the vehicle may report far more
                // parameters than this list shows.
                if (item != null) {

                    Log.d("SettingsAdapter3","PARAM Updated: " + paramVal.getParam_Id() + " " + paramVal.paramValue);

                    boolean changed = false;

                    // Begin custom processing
                    int value = (int) paramVal.paramValue;

                    String paramId = paramVal.getParam_Id();

                    // Each calibration ID counts as calibrated when its value, truncated to int,
                    // is nonzero. For example, 0.0 shows the dash placeholder and 12345.0 shows
                    // the success text. Both calibration branches mark the item changed every
                    // time.
                    if ("CAL_MAG0_ID".equals(paramId)) {
                        if (value != 0) {
                            compassCalibration.value = MAVLinkSettingsScreenPx4.this.context.getString(StringIds.compass_calibrated_successfully);
                        } else {
                            compassCalibration.value = MAVLinkSettingsScreenPx4.this.context.getString(StringIds.dashdashdash);
                        }
                        changed = true;
                    } else if ("CAL_ACC0_ID".equals(paramId)) {
                        if (value != 0) {
                            accelCalibration.value = MAVLinkSettingsScreenPx4.this.context.getString(StringIds.accelerometer_calibrated_successfully);
                        } else {
                            accelCalibration.value = MAVLinkSettingsScreenPx4.this.context.getString(StringIds.dashdashdash);
                        }
                        changed = true;
                    } else {
                        // For ordinary items MavlinkUtils writes the reported value into the item,
                        // and its boolean result decides whether a refresh is posted.
                        changed = MavlinkUtils.applyParamValue(item, paramVal);
                    }

                    if (changed) {
                        // A reported value also enables the item, overriding a false that the
                        // hasParameter check in onAttachedToWindow may have set.
                        item.enabled = true;

                        MAVLinkSettingsScreenPx4.this.post(new Runnable() {
                            @Override
                            public void run() {
                                MAVLinkSettingsScreenPx4.this.adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else if (message instanceof msg_home_position) {
                GeoPoint geoPoint = MavlinkUtils.getHomePoint((msg_home_position) message);
                // An invalid home point is shown as "Unknown". Comparing with the current text
                // avoids posting a refresh when nothing changed.
                String value = geoPoint.isValid() ? UasUnits.formatShortCoordinate(geoPoint) : "Unknown";
                if (!NumberParser.isEqual(homePosition.value, value)) {
                    homePosition.value = value;
                    MAVLinkSettingsScreenPx4.this.post(new Runnable() {
                        @Override
                        public void run() {
                            MAVLinkSettingsScreenPx4.this.adapter.notifyDataSetChanged();
                        }
                    });

                }
            } else if (message instanceof msg_storage_information) {
                msg_storage_information msg = (msg_storage_information) message;

                String value;

                boolean changed = false;

                // Status codes 0 to 3 map to fixed labels, and any other code shows "Not
                // Available".
                switch (msg.status) {
                    case 0:
                        value = "Empty";
                        break;
                    case 1:
                        value = "Unformatted";
                        break;
                    case 2:
                        value = "Ready";
                        break;
                    case 3:
                        value = "Not Supported";
                        break;
                    default:
                        value = "Not Available";
                        break;
                }

                if (!NumberParser.isEqual(value, storageStatus.value)) {
                    storageStatus.value = value;
                    changed = true;
                }

                // Scales the reported capacity by 1.048576 and rounds to a whole number. For
                // example, 1000 becomes 1048.576 and is shown as "1049 MB". The formatting uses
                // the default locale.
                value = String.format("%d MB", Math.round(msg.available_capacity * 1.048576f));

                if (!NumberParser.isEqual(storageCapacity.value, value)) {
                    storageCapacity.value = value;
                    changed = true;
                }

                // Status and capacity are compared independently but share a single posted
                // refresh.
                if (changed) {
                    MAVLinkSettingsScreenPx4.this.post(new Runnable() {
                        @Override
                        public void run() {
                            MAVLinkSettingsScreenPx4.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            } else  if(message instanceof msg_command_ack) {
                msg_command_ack msg = (msg_command_ack) message;

                // Only acknowledgements for the reboot and storage format commands produce
                // feedback, as a toast with the result code turned into a name. Acks for any other
                // command are ignored.
                if(msg.command == MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN) {
                    UASToolDropDownReceiver.showToast("Reboot " + MavlinkUtils.getMavResultName(msg.result));
                } else if(msg.command == MAV_CMD.MAV_CMD_STORAGE_FORMAT) {
                    UASToolDropDownReceiver.showToast("Format " + MavlinkUtils.getMavResultName(msg.result));
                }

            }
        }
    };
    //endregion

    //region Constructor

    public MAVLinkSettingsScreenPx4(Context context, AttributeSet attrs) {
        super(context, attrs);

        // TAG is the inherited logging tag, also used by moveHome.
        TAG = "MAVLinkSettingsScreen";

    }


    //endregion

    //region OnClick(s) Handlers

    private void formatSdCard() {
        // Reached only from the Format Storage confirmation dialog. With no selected MAVLink
        // vehicle it shows a toast and sends nothing.
        MavlinkVehicle vehicle = getMavLinkThread();

        if (vehicle == null) {
            UASToolDropDownReceiver.showToastDuration("Cannot format SD Card. No connection.", Toast.LENGTH_SHORT);
            return;
        }

        vehicle.setCameraVideoModeDefault();
    }

    /**
     * Inflates the advanced settings layout and shows it as a child of this screen, so returning
     * comes back here.
     */
    private void openAdvancedSettings() {
        UASToolScreen screen = (UASToolScreen) LayoutInflater.from(this.context).inflate(Layout.mavlink_settings_advanced, null);

        showChildScreen(screen, this);
    }

    /**
     * Each guard fails silently. Nothing opens unless the selected item is a MAVLink vehicle with
     * a fence mission task and the pager has a current fragment.
     */
    private void openGeofenceEdit() {
        if (selectedItem instanceof MAVLinkUASItem) {
            MAVLinkUASItem uasItem = (MAVLinkUASItem) selectedItem;

            MissionTask fenceTask = uasItem.getMissionTask(MissionTask.MissionType.FENCE);

            if (fenceTask != null) {
                UASToolFragment pane = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment();

                if (pane != null) {
                    if (UASToolDropDownReceiver.getInstance().isDropDownVisible()) {
                        UASToolDropDownReceiver.getInstance().hideDropDown();
                    }

                    GeofenceEdit geofenceEdit = (GeofenceEdit) LayoutInflater.from(this.context).inflate(Layout.geofence_edit, null);

                    // The editor receives the current pane, the vehicle item and its fence task
                    // before it is shown as a child screen.
                    geofenceEdit.init(pane, uasItem, fenceTask);

                    showChildScreen(geofenceEdit, this);
                }
            }
        }
    }

    /**
     * Opens the log manager as a child screen; it is reached from the flight log button.
     */
    private void openLogManager() {
        MAVLinkLogManagerScreen logManager = (MAVLinkLogManagerScreen) LayoutInflater.from(this.context).inflate(Layout.mavlink_log_manager_screen, null);

        showChildScreen(logManager, this);
    }

    /**
     * Reached only from the storage capacity item, which is listed only when the cached autopilot
     * version reports the FTP capability bit.
     */
    private void openFtpManager() {
        MAVLinkFtpView ftpManager = (MAVLinkFtpView) LayoutInflater.from(this.context).inflate(Layout.mavlink_ftp_manager_screen, null);

        showChildScreen(ftpManager, this);
    }

    /**
     * Hides the drop-down and starts map point picking. The pick callback runs later: it hands the
     * point to the selected item when there is one, and stops picking in either case.
     */
    private void moveHome() {
        Log.d(TAG,"onMoveHomeButton");
        if (UASToolDropDownReceiver.getInstance().isDropDownVisible()) {
            UASToolDropDownReceiver.getInstance().hideDropDown();
        }

        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint geoPoint) {
                Log.d(TAG,"MoveHomePositon: " + geoPoint.toString());

                if (selectedItem != null) {
                    geoPoint.set(Double.NaN);
                    selectedItem.setHomePosition(geoPoint);
                }
                MapPointPicker.stopPicking();
            }
        });

    }

    /**
     * Uses the same guard chain as openGeofenceEdit, but for the rally mission task. Unlike the
     * geofence path, it leaves the drop-down as it is.
     */
    private void openRallyEdit() {
        if (selectedItem instanceof MAVLinkUASItem) {
            MAVLinkUASItem uasItem = (MAVLinkUASItem) selectedItem;

            MissionTask rallyTask = uasItem.getMissionTask(MissionTask.MissionType.RALLY);

            if (rallyTask != null) {

                UASToolFragment pane = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment();

                if (pane != null) {
                    RallyEdit rallyEdit = (RallyEdit) LayoutInflater.from(this.context).inflate(Layout.rally_edit, null);

                    rallyEdit.init(pane, uasItem, rallyTask);

                    showChildScreen(rallyEdit, this);
                }
            }
        }
    }

    /**
     * Final confirmation before a reboot, used by the toolbar reboot button and by the
     * reboot-required prompt. It is built on the map view's context, and only its positive button
     * calls reboot().
     */
    private void showRebootDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(MapView.getMapView().getContext());

        builder.setTitle("Reboot now?")
                .setMessage("Are you sure you want to reboot the Autopilot now? This will cause the vehicle to crash if airborne.")
                .setPositiveButton("Reboot", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reboot();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Delegates to the receiver's shared message dialog with the given title and text.
     */
    private void showMessage(String title, String message) {
        UASToolDropDownReceiver.getInstance().showMessageDialog(title, message);
    }

    //endregion


    //region Utility Functions

    private void reboot() {
        // Restores the gray background before checking for a vehicle, so the pending-reboot
        // highlight is cleared even when the reboot cannot be sent.
        ImageButton view = (ImageButton) this.findViewById(ViewIds.mavlinksettings_reboot_button);

        view.setBackground(UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(Drawables.btn_gray));

        MavlinkVehicle vehicle = getMavLinkThread();

        // A missing vehicle and an exception from sendDebugReset both lead to the same manual
        // power-cycle toast.
        if (vehicle != null) {
            try {
                // The "Rebooting" toast is shown only once the command has gone out.
                vehicle.sendDebugReset();
                UASToolDropDownReceiver.showToast("Rebooting autopilot, please wait...");
            } catch (Exception ex) {
                UASToolDropDownReceiver.showToastDuration("Reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
            }
        } else {
            UASToolDropDownReceiver.showToastDuration("Reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns null in layout-editor mode and whenever the selected item is not a MAVLink item,
     * including when nothing is selected. Callers must be ready for null.
     */
    private MavlinkVehicle getMavLinkThread() {
        if (this.isInEditMode()) {
            return null;
        } else {
            if (selectedItem instanceof MAVLinkUASItem) {
                return ((MAVLinkUASItem) selectedItem).getVehicle();
            }
        }
        return null;
    }

    /**
     * Asks the vehicle for each listed item's parameter by its subtitle name, skipping headers and
     * buttons whose subtitle is empty. It then requests storage information and the home position.
     * The replies are handled by messageListener when they arrive. The first exception stops the
     * remaining requests and shows one toast.
     */
    private void getPlatformSettings() {

        MavlinkVehicle vehicle = getMavLinkThread();
        if (vehicle == null)
            return;
        try {
            for (int i=0;i<adapter.getCount();++i) {
                SettingsItem item = adapter.getItem(i);
                if(!TextUtils.isEmpty(item.subtitle)) {
                    vehicle.requestParam(item.subtitle);
                }
            }

            vehicle.requestStorageInfo();
            // 242: HOME_POSITION message id
            vehicle.requestMessageById(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION);
        } catch (Exception e) {
            UASToolDropDownReceiver.showToastDuration("Unable to request Settings", Toast.LENGTH_SHORT);
        }
    }

    //endregion

    //region OnAttachedToWindow

    @Override
    public void hide() {
        // After hiding, the listener is removed so incoming messages no longer update this
        // screen's items. attachTo adds it again.
        super.hide();
        if (!this.isInEditMode()) {
            MavlinkVehicle vehicle = getMavLinkThread();

            if (vehicle != null) {
                vehicle.removeMessageListener(messageListener);
            }
        }
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment fragment) {
        // Runs after super.attachTo. getMavLinkThread reads selectedItem, so the listener is added
        // to whichever vehicle is selected at that point.
        super.attachTo(uasItem, fragment);
        if (!this.isInEditMode()) {
            MavlinkVehicle vehicle = getMavLinkThread();

            if (vehicle != null) {
                vehicle.addMessageListener(messageListener);
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        // Wires the reboot and refresh buttons, then rebuilds the whole list in a new adapter.
        // When a vehicle is present it also sets each item's enabled state, replays cached
        // parameters, loads metadata and applies it.
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            MavlinkVehicle vehicle = getMavLinkThread();

            // The inflated layout must contain the reboot button, the refresh button and the
            // settings list view, since each lookup result is used without a null check.
            ImageButton rebootButton = (ImageButton) this.findViewById(ViewIds.mavlinksettings_reboot_button);

            rebootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRebootDialog();
                }
            });

            // Long presses show a help dialog. Returning true consumes the press, so the click
            // action does not also run.
            rebootButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showMessageDialog("Reboot Autopilot", "Reboots the autopilot");

                    return true;
                }
            });

            ImageButton refreshButton = (ImageButton) this.findViewById(ViewIds.mavlinksettings_refresh_button);

            // Refresh re-requests every listed parameter, plus storage information and the home
            // position.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getPlatformSettings();
                }
            });

            refreshButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showMessageDialog("Refresh All", "Retrieves all current settings stored on the UAS.");

                    return true;
                }
            });

            ListView settingsCollectionView = (ListView) this.findViewById(ViewIds.mavlink_px4_settings_list_view);

            ArrayList<SettingsItem> settingsList = new ArrayList<>();

            // The new adapter replaces any earlier one, so every item and listener is recreated on
            // each attach, and fields such as callsign point at the new items.
            adapter = new SettingsAdapter(context, settingsList);
            adapter.setShowSubtitles(true);
            settingsCollectionView.setAdapter(adapter);

//region SYSTEM


            SettingsItem headerItem = SettingsItem.createGroupHeaderFromResource(StringIds.general_text);
            adapter.add(headerItem);

            // Callsign

            callsign = new SettingsItem("Onboard Callsign",SettingsItem.ItemType.EDIT);
            // Uses the current callsign as the hint, which requires selectedItem to be non-null
            // here. The item stays disabled until the vehicle has a string value for it further
            // below.
            callsign.hint = selectedItem.getCallsign();
            callsign.subtitle = "VEHICLE_NAME";
            callsign.value = "";
            callsign.enabled = false;
            // The callsign is read as a string, so it skips paramChangeListener and writes through
            // setParamExt. It first looks up the parameter index, using the same first argument 1
            // as the later getParamString read.
            callsign.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    MavlinkVehicle vehicle = getMavLinkThread();
                    if(vehicle != null) {
                        int index = vehicle.streamManager.getParamIndex(1,item.subtitle);
                        vehicle.setParamExt(1,item.subtitle,item.value,index);
                    }

                }
            };
            adapter.add(callsign);

            // The system ID is a plain numeric parameter item and goes through
            // paramChangeListener, so a reboot hint in its metadata triggers the reboot prompt.
            SettingsItem field = new SettingsItem();
            field.itemType = SettingsItem.ItemType.NUMBER;
            field.subtitle = "MAV_SYS_ID";
            field.label = "System ID";
            field.description = "MAVLink system ID. Must be unique to support multiple vehicles.";
            field.listener = paramChangeListener;
            field.summary = " ";
            adapter.add(field);

            // Go Home Altitude

            goHomeAltitude = new SettingsItem();
            goHomeAltitude.itemType = SettingsItem.ItemType.ALT;
            goHomeAltitude.subtitle = "RTL_RETURN_ALT";
            goHomeAltitude.label = "Go Home Altitude";
            goHomeAltitude.description = "Default minimum altitude (HAL) above destination (e.g. home, safe point, landing pattern) for return flight. The vehicle will climb to this altitude when Return mode is engaged, unless it currently is flying higher already.";
            goHomeAltitude.listener = paramChangeListener;
            adapter.add(goHomeAltitude);


            // Cruise Speed

            cruiseSpeed = new SettingsItem();
            cruiseSpeed.itemType = SettingsItem.ItemType.SPEED;
            cruiseSpeed.subtitle = "MPC_XY_CRUISE";
            cruiseSpeed.label = "Cruise Speed";
            cruiseSpeed.description = "Default horizontal velocity in autonomous modes. in Missions, RTL, Goto if the waypoint does not specify differently";
            cruiseSpeed.listener = paramChangeListener;
            settingsList.add(cruiseSpeed);

            // Max Speed

            maxSpeed = new SettingsItem();
            maxSpeed.itemType = SettingsItem.ItemType.SPEED;
            maxSpeed.subtitle = "MPC_XY_VEL_MAX";
            maxSpeed.label = "Max Speed";
            maxSpeed.description = "Maximum horizontal velocity. Absolute maximum for all velocity controlled modes. Any higher value is truncated.";
            maxSpeed.listener = paramChangeListener;
            settingsList.add(maxSpeed);


            // Max Manual Speed

            maxManualSpeed = new SettingsItem();
            maxManualSpeed.itemType = SettingsItem.ItemType.SPEED;
            maxManualSpeed.subtitle = "MPC_VEL_MANUAL";
            maxManualSpeed.label = "Max Manual Speed";
            maxManualSpeed.description = "Maximum horizontal velocity setpoint in Position mode. Must be smaller than MPC_XY_VEL_MAX. The maximum sideways and backward speed can be set differently using MPC_VEL_MAN_SIDE and MPC_VEL_MAN_BACK, respectively.";
            maxManualSpeed.listener = paramChangeListener;
            settingsList.add(maxManualSpeed);


            // Takeoff Altitude

            takeoffAltitude = new SettingsItem();
            takeoffAltitude.itemType = SettingsItem.ItemType.ALT;
            takeoffAltitude.subtitle = "MIS_TAKEOFF_ALT";
            takeoffAltitude.label = "Takeoff Altitude";
            takeoffAltitude.description = "This is the relative altitude the system will take off to if not otherwise specified.";
            takeoffAltitude.listener = paramChangeListener;
            settingsList.add(takeoffAltitude);


            // Light Mode

            lightMode = SettingsItem.createSpinner("Light Mode");
            lightMode.subtitle = "LED_ILLUM_MODE";
            lightMode.description = "UAVCAN STROBE light operating mode.";
            lightMode.options = MAVLinkParamEditor.LIGHT_MODE_OPTIONS;
            lightMode.listener = paramChangeListener;
            settingsList.add(lightMode);

            //endregion

//region COMPASS


            headerItem = new SettingsItem();
            headerItem.itemType = SettingsItem.ItemType.GROUP_HEADER;
            headerItem.label = context.getString(StringIds.calibration);
            adapter.add(headerItem);

            // The compass, accelerometer and gyroscope buttons have no subtitle.
            // getPlatformSettings never requests them, and the enabling loop enables them without
            // a parameter check. The compass and accelerometer value texts come from the
            // CAL_MAG0_ID and CAL_ACC0_ID branches of messageListener.
            compassCalibration = new SettingsItem();
            compassCalibration.itemType = SettingsItem.ItemType.BUTTON;
            compassCalibration.title = context.getString(StringIds.calibrate_compass);
            compassCalibration.label = context.getString(StringIds.compass);
            compassCalibration.description = "The compass calibration process configures all connected internal and external magnetometers. You will be guided to position the vehicle in a number of set orientations and rotate the vehicle about the specified axis.";
            compassCalibration.value = context.getString(StringIds.dashdashdash);
            compassCalibration.icon = context.getDrawable(Drawables.compass);
            compassCalibration.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    // Each calibration button casts selectedItem to MAVLinkUASItem, so it expects
                    // a MAVLink vehicle to be selected when tapped.
                    MAVLinkCompassCalibScreen screen = (MAVLinkCompassCalibScreen) LayoutInflater.from(MAVLinkSettingsScreenPx4.this.context).inflate(Layout.mavlink_compass_screen, null);

                    screen.setUASItem((MAVLinkUASItem)selectedItem);

                    showChildScreen(screen, MAVLinkSettingsScreenPx4.this);
                }
            };

            adapter.add(compassCalibration);

//endregion

//region ACCEL/GYRO

            accelCalibration = new SettingsItem();
            accelCalibration.itemType = SettingsItem.ItemType.BUTTON;
            accelCalibration.title = context.getString(StringIds.calibrate_accel);
            accelCalibration.description = "You will need to calibrate your accelerometer on first use or if the flight controller orientation is changed. You will be guided to place and hold your vehicle in a number of orientations.";
            accelCalibration.icon = context.getDrawable(Drawables.accelerometer);
            accelCalibration.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    MAVLinkAccelCalibScreen screen = (MAVLinkAccelCalibScreen) LayoutInflater.from(MAVLinkSettingsScreenPx4.this.context).inflate(Layout.mavlink_accel_screen, null);
                    screen.setUASItem((MAVLinkUASItem)selectedItem);
                    showChildScreen(screen, MAVLinkSettingsScreenPx4.this);
                }
            };

            adapter.add(accelCalibration);

            gyroCalibration = new SettingsItem();
            gyroCalibration.itemType = SettingsItem.ItemType.BUTTON;
            gyroCalibration.title = context.getString(StringIds.calibrate_gyroscope);
            gyroCalibration.description = "To calibrate the gyroscope you will be guided to place your vehicle on a flat surface and leave it still.";
            gyroCalibration.icon = context.getDrawable(Drawables.gyroscope);
            gyroCalibration.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    MAVLinkGyroCalibScreen screen = (MAVLinkGyroCalibScreen) LayoutInflater.from(MAVLinkSettingsScreenPx4.this.context).inflate(Layout.mavlink_gyro_screen, null);
                    screen.setUASItem((MAVLinkUASItem)selectedItem);
                    showChildScreen(screen, MAVLinkSettingsScreenPx4.this);
                }
            };

            adapter.add(gyroCalibration);

            //endregion

//region Utils


            obstacleAvoidance = SettingsItem.createSpinner("Obstacle Avoidance");
            obstacleAvoidance.subtitle = "COM_OBS_AVOID";
            // With no vehicle, or when isVendorF is false, the spinner gets ENABLED_OPTIONS;
            // otherwise it gets LEVEL_OPTIONS. The choice is made once per attach.
            obstacleAvoidance.options = (vehicle != null && vehicle.isVendorF()) ? MAVLinkParamEditor.LEVEL_OPTIONS : MAVLinkParamEditor.ENABLED_OPTIONS;
            obstacleAvoidance.description = "Enable or disable obstacle avoidance.";
            obstacleAvoidance.listener = paramChangeListener;

            adapter.add(obstacleAvoidance);

            // Compass Calibration Mode

            SettingsItem compassCalMode = SettingsItem.createSpinner("Compass Calibration Mode");
            compassCalMode.subtitle = "MAG_CAL_MODE";
            compassCalMode.options = MAVLinkParamEditor.THROW_MODE_OPTIONS;
            compassCalMode.description = "Select Handwave or Multistage Calibration. Handwave calibration will need to be done before each flight. Multistage calibration will persist";
            compassCalMode.value = context.getString(StringIds.dashdashdash);
            compassCalMode.listener = paramChangeListener;
            adapter.add(compassCalMode);

//endregion

//region Fence

            headerItem = new SettingsItem();
            headerItem.itemType = SettingsItem.ItemType.GROUP_HEADER;
            headerItem.label = context.getString(StringIds.flight_restrictions);
            adapter.add(headerItem);

            geofenceMaxAltitude = new SettingsItem();
            geofenceMaxAltitude.itemType = SettingsItem.ItemType.ALT;
            geofenceMaxAltitude.subtitle = "GF_MAX_VER_DIST";
            geofenceMaxAltitude.label = "Max Altitude";
            geofenceMaxAltitude.description = "Max vertical distance from Home. Maximum vertical distance in meters the vehicle can be from Home before triggering a geofence action. Disabled if 0.";
            geofenceMaxAltitude.listener = paramChangeListener;
            settingsList.add(geofenceMaxAltitude);


            // Geofence Max Distance

            geofenceMaxDistance = new SettingsItem();
            geofenceMaxDistance.itemType = SettingsItem.ItemType.RANGE;
            geofenceMaxDistance.subtitle = "GF_MAX_HOR_DIST";
            geofenceMaxDistance.label = "Max Distance";
            geofenceMaxDistance.description = "Max horizontal distance the vehicle can be from Home before triggering a geofence action. Disabled if 0.";
            geofenceMaxDistance.listener = paramChangeListener;
            settingsList.add(geofenceMaxDistance);

            // Geofence Action

            geofenceAction = SettingsItem.createSpinner("Geofence Behavior");
            geofenceAction.subtitle = "GF_ACTION";
            geofenceAction.description = "Geofence violation action. NOTE: Setting this to 'Terminate' will kill the vehicle on violation of the fence.";
            geofenceAction.options = MAVLinkParamEditor.BATTERY_FAILSAFE_OPTIONS;
            geofenceAction.listener = paramChangeListener;
            settingsList.add(geofenceAction);

            // Return Type

            returnType = SettingsItem.createSpinner("Return Type");
            returnType.subtitle = "RTL_TYPE";
            returnType.description = "Return mechanism (path and destination).\n" +
                    "0: Return to a rally point or home (whichever is closest) via direct path.\n" +
                    "1: Return to a rally point or the mission landing pattern start point (whichever is closest), via direct path. If neither mission landing or rally points are defined return home via a direct path. If the destination is a mission landing pattern, follow the pattern to land.\n" +
                    "2: Use mission path fast-forward to landing if a landing pattern is defined, otherwise fast-reverse to home. Ignore rally points. Fly direct to home if no mission plan is defined.\n" +
                    "3: Return via direct path to closest destination: home, start of mission landing pattern or safe point. If the destination is a mission landing pattern, follow the pattern to land.";
            returnType.options = MAVLinkParamEditor.RTL_OPTIONS;
            returnType.listener = paramChangeListener;
            settingsList.add(returnType);

            // Geofence Manager Button

            geofenceManager = new SettingsItem();
            // A button with no subtitle. It only forwards to openGeofenceEdit, which may open
            // nothing if its guards fail.
            geofenceManager.itemType = SettingsItem.ItemType.BUTTON;
            geofenceManager.title = context.getString(StringIds.mavlink_geofence_manager_name);
            geofenceManager.description = context.getString(StringIds.mavlink_geofence_warning);
            geofenceManager.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    openGeofenceEdit();
                }
            };

            adapter.add(geofenceManager);

            // Rally Point Manager

            rallyManager = new SettingsItem();
            // Like the geofence button, it forwards to openRallyEdit and is enabled
            // unconditionally when a vehicle is present.
            rallyManager.itemType = SettingsItem.ItemType.BUTTON;
            rallyManager.title = context.getString(StringIds.mavlink_rally_manager_name);
            rallyManager.description = "Rally points are alternative Return Mode destination/landing points. When enabled, the vehicle will choose the closest return destination of: home location, mission landing pattern, or a safety point.";
            rallyManager.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    openRallyEdit();
                }
            };

            adapter.add(rallyManager);


            //endregion

//region Failsafe

            headerItem = SettingsItem.createGroupHeaderFromResource(StringIds.failsafe_behavior);
            adapter.add(headerItem);


            // Failsafe spinners are ordinary parameter items: their subtitle names the parameter,
            // and they are enabled only when the vehicle reports it.
            connLossAction = SettingsItem.createSpinner("Conn Loss Behavior");
            connLossAction.subtitle = "NAV_DLL_ACT";
            connLossAction.description = "Ground Control Station connection loss failsafe mode. The failsafe action will only be entered after a timeout, set by COM_DL_LOSS_T in seconds. Once the timeout occurs the selected action will be executed.";
            connLossAction.options = MAVLinkParamEditor.RC_FAILSAFE_OPTIONS;
            connLossAction.listener = paramChangeListener;
            settingsList.add(connLossAction);

            rcLossAction = SettingsItem.createSpinner("Conn Loss With RC Behavior");
            rcLossAction.subtitle = "NAV_RCL_ACT";
            rcLossAction.description = "The RC loss failsafe will only be entered after a timeout, set by COM_RC_LOSS_T in seconds. If RC input checks have been disabled by setting the COM_RC_IN_MODE param it will not be triggered.";
            rcLossAction.options = MAVLinkParamEditor.FAILSAFE_ACTION_OPTIONS;
            rcLossAction.listener = paramChangeListener;
            settingsList.add(rcLossAction);


            settingsList.add(SettingsItem.createGroupHeader("Battery"));

            lowBatteryAction = SettingsItem.createSpinner("Low Battery Behavior");
            lowBatteryAction.subtitle = "COM_LOW_BAT_ACT";
            lowBatteryAction.description = "Action the system takes at critical battery. See also BAT_CRIT_THR and BAT_EMERGEN_THR for definition of battery states.";
            lowBatteryAction.options = MAVLinkParamEditor.BATTERY_CRITICAL_OPTIONS;
            lowBatteryAction.listener = paramChangeListener;
            settingsList.add(lowBatteryAction);

            // The three battery thresholds are EDIT items backed by parameters. They share
            // paramChangeListener and carry the same defaultValue.
            lowBatteryThreshold = new SettingsItem();
            lowBatteryThreshold.itemType = SettingsItem.ItemType.EDIT;
            lowBatteryThreshold.subtitle = "BAT_LOW_THR";
            lowBatteryThreshold.label = "Low Battery Threshold";
            lowBatteryThreshold.description = "Sets the threshold when the battery will be reported as low. This has to be higher than the critical threshold.";
            lowBatteryThreshold.summary = "%";
            lowBatteryThreshold.listener = paramChangeListener;
            lowBatteryThreshold.defaultValue = 0.01;
            adapter.add(lowBatteryThreshold);

            criticalBatteryThreshold = new SettingsItem();
            criticalBatteryThreshold.itemType = SettingsItem.ItemType.EDIT;
            criticalBatteryThreshold.subtitle = "BAT_CRIT_THR";
            criticalBatteryThreshold.label = "Critical Battery Threshold";
            criticalBatteryThreshold.description = "Sets the threshold when the battery will be reported as critically low. This has to be lower than the low threshold. This threshold commonly will trigger RTL.";
            criticalBatteryThreshold.summary = "%";
            criticalBatteryThreshold.listener = paramChangeListener;
            criticalBatteryThreshold.defaultValue = 0.01;
            adapter.add(criticalBatteryThreshold);

            emergencyBatteryThreshold = new SettingsItem();
            emergencyBatteryThreshold.itemType = SettingsItem.ItemType.EDIT;
            emergencyBatteryThreshold.subtitle = "BAT_EMERGEN_THR";
            emergencyBatteryThreshold.summary = "%";
            emergencyBatteryThreshold.label = "Emergency Battery Threshold";
            emergencyBatteryThreshold.description = "Sets the threshold when the battery will be reported as dangerously low. This has to be lower than the critical threshold. This threshold commonly will trigger landing.";
            emergencyBatteryThreshold.listener = paramChangeListener;
            emergencyBatteryThreshold.defaultValue = 0.01;
            adapter.add(emergencyBatteryThreshold);

            //endregion

//region Media

            headerItem = new SettingsItem();
            headerItem.itemType = SettingsItem.ItemType.GROUP_HEADER;
            headerItem.label = context.getString(StringIds.media);
            adapter.add(headerItem);

            // Storage Capacity Available

            storageCapacity = new SettingsItem();
            // Listed only under the capability check below, but its value text is still updated
            // from every storage information message.
            storageCapacity.itemType = SettingsItem.ItemType.BUTTON;
            storageCapacity.title = "File Manager";
            storageCapacity.label = "Storage Capacity Available";
            storageCapacity.value = context.getString(StringIds.dashdashdash);

            storageCapacity.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    openFtpManager();
                }
            };

            // Leaves the item out when there is no vehicle or no cached autopilot version message.
            // For example, capabilities 0x24 passes the test and 0x04 does not.
            if(vehicle != null) {
                msg_autopilot_version autopilotVersion = vehicle.getLatestMessage(msg_autopilot_version.class);

                if(autopilotVersion != null) {
                    // 0x20: MAV_PROTOCOL_CAPABILITY_FTP
                    if((autopilotVersion.capabilities & 0x20L) == 32L) {
                        adapter.add(storageCapacity);
                    }
                }
            }

            // Storage Status

            storageStatus = new SettingsItem();
            storageStatus.itemType = SettingsItem.ItemType.BUTTON;
            storageStatus.label = "Storage Status";
            storageStatus.title = "Format Storage";
            storageStatus.value = context.getString(StringIds.dashdashdash);

            // formatSdCard runs only after the user presses Confirm; Cancel just closes the
            // dialog.
            storageStatus.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(final SettingsItem item) {

                    AlertDialogBuilder dlg = new AlertDialogBuilder();
                    dlg.setTitle("Confirm " + storageStatus.title);
                    dlg.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            formatSdCard();
                            dialog.dismiss();
                        }
                    });
                    dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dlg.show();
                }

            };

            adapter.add(storageStatus);

            // Home Position

            homePosition = new SettingsItem();
            // Its value shows the last home position message as a short coordinate, or "Unknown".
            // Tapping it starts moveHome.
            homePosition.itemType = SettingsItem.ItemType.BUTTON;
            homePosition.title = "Set Home Position";
            homePosition.label = context.getString(StringIds.home_position);
            homePosition.icon = context.getDrawable(Drawables.action_pick);
            homePosition.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    moveHome();
                }
            };
            adapter.add(homePosition);

            // A button with no subtitle that opens the log manager child screen.
            flightLog = new SettingsItem();
            flightLog.itemType = SettingsItem.ItemType.BUTTON;
            flightLog.title = context.getString(StringIds.flight_log);
            flightLog.icon = context.getDrawable(Drawables.toast_log_white);
            flightLog.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    openLogManager();
                }
            };
            adapter.add(flightLog);

            //endregion

//region Miscellaneous/Advanced

            advancedSettings = new SettingsItem();
            // Opens the advanced settings layout as a child screen; it is not tied to any
            // parameter.
            advancedSettings.itemType = SettingsItem.ItemType.BUTTON;
            advancedSettings.title = context.getString(StringIds.advanced);
            advancedSettings.icon = context.getDrawable(Drawables.action_edit);
            advancedSettings.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    openAdvancedSettings();
                }
            };
            adapter.add(advancedSettings);

            //endregion

            if (vehicle != null) {
                // Only storage information is requested on attach. Parameters and the home
                // position show cached values until the refresh button is used.
                vehicle.requestStorageInfo();
                for (SettingsItem item :
                        adapter.items) {
                    // Items with a subtitle are enabled only if the vehicle knows that parameter.
                    // Items without one, such as headers and buttons, are enabled. Null entries
                    // are skipped.
                    if (item != null && !TextUtils.isEmpty(item.subtitle))
                        item.enabled = vehicle.hasParameter(item.subtitle);
                    else if (item != null)
                        item.enabled = true;
                }

                // The callsign is only enabled once the vehicle reports a value
                callsign.value = vehicle.streamManager.getParamString(1,callsign.subtitle);
                // A null string means the vehicle has not reported the parameter, so the item
                // stays disabled.
                callsign.enabled = callsign.value != null;

                // Replays every cached parameter value through messageListener, so known values
                // appear without waiting for a refresh. Each change still posts its own adapter
                // refresh.
                Map<String, ParamValueMessage> paramMap = vehicle.getParamMap();
                for (Map.Entry<String, ParamValueMessage> entry : paramMap.entrySet()) {
                    messageListener.onMessage(entry.getValue());
                }

                // Until this runs, parameterMap is null and paramChangeListener skips its reboot
                // prompt. applyParamMetadata then annotates the current items from the same map.
                parameterMap = MavlinkUtils.loadParamDefinitions(this.context,(MAVLinkUASItem) selectedItem);

                MavlinkUtils.applyParamMetadata(adapter.items, parameterMap);

            }

            // Refreshes once after all items are added, whether or not a vehicle is present.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener when leaving the window as well as in hide. No edit-mode check is
        // needed here, because getMavLinkThread already returns null in that mode.
        super.onDetachedFromWindow();
        MavlinkVehicle vehicle = getMavLinkThread();
        if (vehicle == null)
            return;
        vehicle.removeMessageListener(messageListener);
    }
    //endregion

}
