/*
 * Builds and runs a list of autopilot parameter settings for a MAVLink vehicle, with buttons for
 * reboot, restoring defaults, refresh, sensor calibration, onboard storage and the home position.
 * onAttachedToWindow creates each SettingsItem with its parameter name, hint, scale factor and
 * listener, wires the buttons, and loads parameter metadata. attachTo registers three vehicle
 * message listeners, and hide or onDetachedFromWindow removes them. Incoming parameter-value,
 * home-position and command-ack messages change item values on the delivering thread, then queue
 * an adapter refresh on the UI thread. Edits go back through settingClickListener, which scales
 * the item value and writes it to the vehicle.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.MetadataItem;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UasUnits;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.android.uastool.mavlink.MAVLinkSettingsAdvanced;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkAccelCalSimpleScreen;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkAccelCalibScreen;
import com.galdetix.android.uastool.mavlink.calib.MAVLinkGyroCalibScreen;
import com.galdetix.android.uastool.mavlink.ftp.MAVLinkFtpView;
import com.galdetix.android.uastool.mavlink.logs.MAVLinkLogManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses must implement setupSettings. The item fields below are package-private, so
 * subclasses in this package can read or replace the items that onAttachedToWindow builds.
 */
public abstract class MAVLinkSettingsScreenAPM extends SettingsScreen {

    /**
     * Storage identifier that the Format Storage item passes through showFormatConfirmation to
     * formatSdCard and on to the vehicle.
     */
    final static int SD_CARD = 1;

    /**
     * Replaced on every title tap after the previous timer is interrupted, so this screen keeps at
     * most one live timer holding the shared tap counter.
     */
    ViewUtils.ResetClickTimer tapCounterThread = null;

    /**
     * Created in onAttachedToWindow around settingItems. Until then it is null, and any method
     * that touches it, such as requestSettings or the message listeners, would throw.
     */
    SettingsAdapter settingsAdapter;
    /**
     * The list handed to the adapter. The restore-defaults dialog iterates this list, while
     * requestSettings walks the adapter.
     */
    ArrayList<SettingsItem> settingItems;

    /**
     * Set only by the title-tap sequence in onAttachedToWindow. Together with the vendor check, it
     * decides whether batteryTypeItem is enabled in requestSettings and loadParameters.
     */
    boolean developerModeEnabled = false;


    /**
     * Parameters
     */
    Map<String, MetadataItem> paramValues;
    /**
     * This initial instance is replaced in onAttachedToWindow. Only the replacement carries the
     * SYSID_THISMAV parameter name and listener.
     */
    SettingsItem sysIdItem = new SettingsItem();
    /**
     * Each item below is constructed in onAttachedToWindow. Where an item has a subtitle, that is
     * the vehicle parameter name used to request, match and write its value.
     */
    SettingsItem loiterSpeedItem;
    SettingsItem rtlAltItem;
    SettingsItem rtlFinalAltItem;
    SettingsItem waypointSpeedItem;
    // Calibration
    SettingsItem levelCalItem;
    SettingsItem accelCalItem;
    SettingsItem simpleAccelCalItem;
    SettingsItem gyroCalItem;
    SettingsItem compassCalItem;
    // Storage
    SettingsItem fileManagerItem;
    SettingsItem formatStorageItem;
    // GeoFence
    SettingsItem fenceEnableItem;
    SettingsItem fenceAltMaxItem;
    SettingsItem fenceRadiusItem;
    SettingsItem fenceActionItem;
    // Failsafe Battery
    SettingsItem lowBatteryBehaviorItem;
    SettingsItem lowBatteryVoltageItem;
    SettingsItem lowBatteryCapacityItem;
    SettingsItem criticalBatteryBehaviorItem;
    SettingsItem criticalBatteryVoltageItem;
    SettingsItem criticalBatteryCapacityItem;
    /**
     * Has no parameter name. Its listener writes eight battery parameters at once, so
     * requestSettings and restore-defaults both skip it.
     */
    SettingsItem batteryTypeItem;
    // Failsafe GCS
    SettingsItem gcsFailsafeItem;
    // Settings Screen Item
    SettingsItem homePositionItem;
    // Advanced Screen Items
    SettingsItem angleMaxItem;
    SettingsItem avoidEnableItem;
    SettingsItem yawRateItem;
    /**
     * Holds the maximum vertical speed item (PILOT_SPEED_UP), not a reboot action.
     */
    SettingsItem callRebootAutopilot;
    SettingsItem mountRcRateItem;
    SettingsItem flightLogItem;
    SettingsItem advancedItem;

    // Other
    SettingsItem onboardCallsignItem;

    

    /**
     * Captured once in onAttachedToWindow. The item listeners built there, the restore-defaults
     * dialog and the simple compass dialog use this copy, while most other methods call
     * getMavLinkThread afresh. A vehicle change after attach therefore reaches only the latter.
     */
    private MavlinkVehicle mavLinkThread;

    public MAVLinkSettingsScreenAPM(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TAG is a static field shared by all screens, so the screen constructed most recently
        // sets the log tag for every one of them.
        UASToolScreen.TAG = MAVLinkSettingsScreenAPM.class.getSimpleName();
    }

   /**
    * Hands the storage id to the vehicle's setCameraModeId. With no vehicle selected, it shows a
    * toast and sends nothing.
    */
   private void formatSdCard(int storageId) {
        final MavlinkVehicle mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null) {
            UASToolDropDownReceiver.showToastWithDuration("Cannot format SD Card. No connection.", Toast.LENGTH_SHORT);
            return;
        }
        mavLinkThread.setCameraModeId(storageId);
    }

    /**
     * Asks the vehicle to resend every parameter named by a subtitle in the adapter, then storage
     * info and the home position message. The replies come back later through paramListener and
     * homePositionListener, not here. The method returns silently when there is no vehicle, and
     * items with an empty or null subtitle (buttons, batteryTypeItem) are skipped.
     */
    private void requestSettings(boolean showLoadingDlg) {
        final MavlinkVehicle mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null) return;

        // Check if the vehicle is VendorB to enable/disable
        batteryTypeItem.enabled = developerModeEnabled && (!mavLinkThread.isVendorB());

        // The first exception ends the loop. Parameters after the failing item, the storage
        // request and the home request are then not sent, and one toast is shown.
        try {
            // request all parameters
            for (int i = 0; i < settingsAdapter.getCount(); i++) {
                SettingsItem item = settingsAdapter.getItem(i);
                if (!TextUtils.isEmpty(item.subtitle)) {
                    mavLinkThread.requestParam(item.subtitle);
                }
            }
            mavLinkThread.requestStorageInfo();
            mavLinkThread.requestMessageById(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION);
        } catch (Exception ex) {
            // error getting list of parameters
            UASToolDropDownReceiver.showToastWithDuration("Unable to request Settings", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Each of the three open methods inflates a layout with no parent and pushes it as a child
     * screen of this one. The cast must match the layout's root view class, or a
     * ClassCastException is thrown.
     */
    private void openAdvancedSettings() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        MAVLinkSettingsAdvanced advancedScreen = (MAVLinkSettingsAdvanced) layoutInflater.inflate(
                PluginResources.Layout.mavlink_settings_advanced, null);
        showChildScreen(advancedScreen, this);
    }

    private void openLogManager() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        MAVLinkLogManagerScreen advancedScreen = (MAVLinkLogManagerScreen) layoutInflater.inflate(
                PluginResources.Layout.mavlink_log_manager_screen, null);
        showChildScreen(advancedScreen, this);
    }

    private void openFtpManager() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        MAVLinkFtpView advancedScreen = (MAVLinkFtpView) layoutInflater.inflate(
                PluginResources.Layout.mavlink_ftp_manager_screen, null);
        showChildScreen(advancedScreen, this);
    }

    /**
     * Ends any active map tool, reveals the map and starts point picking. The picked point's
     * altitude is set to NaN before setHomePosition, so only latitude and longitude come from the
     * map tap. Picking stops after the first point. If selectedItem is null, that point is dropped
     * but picking still stops.
     */
    private void moveHomePosition() {
        Log.d(TAG, "onMoveHomeButton");

        if (UASToolDropDownReceiver.getInstance().isToolActive()) {
            UASToolDropDownReceiver.getInstance().endTool();
        }
        // the map shows beside the settings while the user picks
        UASToolDropDownReceiver.getInstance().showMap();
        MapPointPicker.startPicking(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint gp) {
                Log.d(TAG, "MoveHomePositon: " + gp.toString());

                if (selectedItem != null) {
                    gp.set(Double.NaN); // Set altitude to NaN
                    selectedItem.setHomePosition(gp);
                }

                MapPointPicker.stopPicking();
            }
        });
    }

    /**
     * Builds the dialog with the map view's context. Reboot schedules rebootAutopilotAsync and
     * dismisses the dialog. Because the reset is sent on its own thread, the click returns at
     * once. Cancel only cancels the dialog.
     */
    private void showRebootDialog() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        alertDlg.setTitle("Reboot now?");
        alertDlg.setMessage("Are you sure you want to reboot the Autopilot? This will cause the vehicle to crash if airborne.");
        alertDlg.setPositiveButton("Reboot",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rebootAutopilotAsync();
                        dialog.dismiss();
                    }
                });
        alertDlg.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDlg.show();
    }

    /**
     * Writes each item's hint back to the vehicle as its default, then reboots. Items whose type
     * is not listed below, or whose hint is null, are left unchanged, and so is the onboard
     * callsign, whose hint is the UAS callsign rather than a default.
     */
    private void showRestoreDefaultsDialog() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        alertDlg.setTitle("Restore Default Settings?");
        alertDlg.setMessage("Are you sure you want to reset all Setting Screen parameters back to their default values? This will also reboot the autopilot and will cause the vehicle to crash if airborne! ");
        alertDlg.setPositiveButton("Restore and Reboot",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Numeric types send the hint parsed as a float, without the defaultValue
                        // scaling that settingClickListener applies. Hints are therefore in
                        // vehicle units: rtlAltItem's "1524" goes out as 1524. A hint that is not
                        // a number throws NumberFormatException, which is not caught here, so the
                        // loop stops and the reboot is not scheduled.
                        for (SettingsItem item : settingItems) {
                            if (item.itemType == SettingsItem.ItemType.RANGE
                                    || item.itemType == SettingsItem.ItemType.ALT
                                    || item.itemType == SettingsItem.ItemType.SPEED
                                    || item.itemType == SettingsItem.ItemType.EDIT) {
                                if (item.hint != null && item != onboardCallsignItem) {
                                    mavLinkThread.setParamWithType(item.subtitle, Float.parseFloat(item.hint));
                                }
                            } else if (item.itemType == SettingsItem.ItemType.SPINNER) {
                                // Spinner hints are rounded to an integer, so "2" is sent as 2.
                                // batteryTypeItem has a hint but no subtitle, so this check skips
                                // it.
                                if (item.subtitle != null && item.hint != null) {
                                    mavLinkThread.setParamNumeric(item.subtitle, Math.round(Float.parseFloat(item.hint)));
                                }
                            }
                        }
                        // Repaints with the items' current values. The vehicle's updated values
                        // appear only when its parameter messages arrive through paramListener.
                        settingsAdapter.notifyDataSetChanged();
                        rebootAutopilotAsync();
                        dialog.dismiss();
                    }
                });
        alertDlg.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDlg.show();
    }

    /**
     * Runs on a new thread: it sleeps 500 ms, looks up the vehicle again, then sends the reset.
     * The UI thread is never blocked, and the toasts are raised from this background thread
     * through the receiver's helpers.
     */
    private void rebootAutopilotAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupt only prints the stack trace. The reset is still attempted
                    // afterwards.
                    Thread.sleep(500L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                MavlinkVehicle mavLinkThread = getMavLinkThread();
                if (mavLinkThread != null) {
                    try {
                        // If sending the reset fails, or no vehicle is selected, the manual
                        // power-cycle message is shown instead of the "Rebooting" toast.
                        mavLinkThread.sendDebugReset();
                    } catch (Exception e) {
                        UASToolDropDownReceiver.showToastWithDuration("Auto reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                        return;
                    }
                    UASToolDropDownReceiver.showToast("Rebooting autopilot, Please wait...");
                } else {
                    UASToolDropDownReceiver.showToastWithDuration("Auto reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                }
            }
        }).start();
    }

    /**
     * Builds the compass calibration chooser without showing it; the compass item's listener calls
     * show. Regular opens the compass calibration screen as a child bound to the selected item.
     * Simple opens a second dialog that hosts the large-vehicle calibration view.
     */
    @NonNull
    private AlertDialogBuilder getCalibrationDialog() {
        AlertDialogBuilder alertDlg = new AlertDialogBuilder(selectedItem);
        alertDlg.setTitle("Compass Calibration");
        alertDlg.setMessage("There are two methods for performing a compass calibration.\n" +
                "Regular: Used for smaller vehicles that can be easily rotated on all axis.\n" +
                "Simple: Used for large vehicle that can not be easily moved.");
        alertDlg.setPositiveButton("Regular Calibration",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MAVLinkCompassCalibScreenAPM calibScreen = (MAVLinkCompassCalibScreenAPM) LayoutInflater
                                .from(context).inflate(PluginResources.Layout.mavlink_apm_compass_screen,
                                        null);

                        calibScreen.setUASItem((MAVLinkUASItem) selectedItem);
                        showChildScreen(calibScreen, MAVLinkSettingsScreenAPM.this);
                    }
                });
        alertDlg.setNegativeButton("Simple Calibration",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialogBuilder dialog1 = new AlertDialogBuilder(selectedItem);

                        MAVLinkLargeCompassCalibration
                                alog = (MAVLinkLargeCompassCalibration)
                                LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_apm_large_vehicle_compass_screen, null);

                        dialog1.setCustomView(alog);

                        // The dialog is created before init because the custom view receives both
                        // the captured vehicle and this AlertDialog instance. It is shown only
                        // after init.
                        AlertDialog alertDialog = dialog1.create();

                        alog.init(mavLinkThread, alertDialog);

                        alertDialog.show();
                    }
                });
        return alertDlg;
    }

    /**
     * Manages the visibility levels for different geofence settings
     *
     * @param mode current mode of the geofence (1 = enabled)
     */
    private void setFenceOptionsVisibility(float mode) {
        // Uses exact float comparison. Any value other than 0 or 1 leaves all three flags
        // unchanged, so a FENCE_ENABLE of 2 changes nothing.
        if (mode == 1)  // enabled
        {
            fenceAltMaxItem.enabled = true;
            fenceRadiusItem.enabled = true;
            fenceActionItem.enabled = true;
        } else if (mode == 0)  // disabled
        {
            fenceAltMaxItem.enabled = false;
            fenceRadiusItem.enabled = false;
            fenceActionItem.enabled = false;
        }
    }

    /**
     * The title reads formatStorageItem.title, so this must run only after onAttachedToWindow has
     * built that item. Confirm passes the id to formatSdCard; Cancel sends nothing.
     */
    protected void showFormatConfirmation(int storageId) {
        AlertDialogBuilder alertDlg = new AlertDialogBuilder();
        alertDlg.setTitle("Confirm " + formatStorageItem.title);
        alertDlg.setPositiveButton("Confirm",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        formatSdCard(storageId);
                        dialog.dismiss();
                    }
                });
        alertDlg.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDlg.show();
    }

    /**
     * Returns whether the caller should refresh the list. COMPASS_DEV_ID is checked first and only
     * changes compassCalItem's status text: any nonzero id shows the calibrated string, and zero
     * shows dashes. The id itself is not stored. Every other parameter is matched to an item by
     * name, and unknown names return false.
     */
    protected boolean handleParamMessage(ParamValueMessage msg) {
        if (msg == null) return false;

        // A null parameter id would throw NullPointerException at the first equals call.
        String param_id = msg.getParam_Id();

        if (param_id.equals("COMPASS_DEV_ID")) {
            if (msg.value != 0.0) {
                compassCalItem.value = context.getString(PluginResources.StringIds.compass_calibrated_successfully);
            } else {
                compassCalItem.value = context.getString(PluginResources.StringIds.dashdashdash);
            }
            return true;
        } else {
            SettingsItem item = settingsAdapter.findItemByParam(param_id);
            if (item != null) {
                // the inverse of the send, which multiplies by defaultValue
                boolean result = item.defaultValue == null ? MavlinkUtils.applyParamValue(item, msg)
                        : item.setDoubleValue(msg.value / item.defaultValue);
                // special case for GEO Fence enable (show/hide dependent properties)
                if (param_id.equals("FENCE_ENABLE")) {
                    // Called after the value is applied, so getIntValue reads the new
                    // FENCE_ENABLE. Dependent items change state only when the vehicle reports the
                    // parameter, not when the spinner is edited.
                    setFenceOptionsVisibility(item.getIntValue());
                }
                return result;
            }
            return false;
        }
    }

    /**
     * Runs on whatever thread the vehicle delivers messages on. handleParamMessage changes items
     * there, and only the adapter refresh is queued to the UI thread through View.post.
     * loadParameters also calls this directly to replay cached parameters.
     */
    final MavlinkVehicle.MessageListener paramListener = new MavlinkVehicle.MessageListener(ParamValueMessage.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof ParamValueMessage && handleParamMessage((ParamValueMessage) msg)) {
                post(new Runnable() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void run() {
                        settingsAdapter.notifyDataSetChanged();
                    }
                });

            }
        }
    };

    final MavlinkVehicle.MessageListener homePositionListener = new MavlinkVehicle.MessageListener(msg_home_position.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_home_position) {
                // The point is formatted before its validity is checked. An invalid home point
                // therefore ends up as "Unknown" rather than a formatted coordinate.
                GeoPoint gp = MavlinkUtils.getHomePoint((msg_home_position) msg);
                String homeStr = UasUnits.formatShortCoordinate(gp);

                if (!gp.isValid()) {
                    homeStr = "Unknown";
                }

                // Objects.equals also handles the item's value being null before the first
                // message. The UI is touched only when the text changes, so repeated identical
                // home messages cause no refresh.
                if (!Objects.equals(homePositionItem.value, homeStr)) {
                    final String text = homeStr;

                    Context context = MapView.getMapView().getContext();

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            homePositionItem.value = text;
                            settingsAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };


    protected abstract void setupSettings();

    /**
     * Replays every cached parameter message through paramListener as if it were freshly received,
     * and each handled message queues its own refresh. It then reads VEHICLE_NAME as a string from
     * component 1 and reloads parameter metadata onto the adapter's items. Without a vehicle, only
     * the final adapter refresh runs.
     */
    protected void loadParameters() {
        final MavlinkVehicle mavLinkThread = getMavLinkThread();
        if (mavLinkThread != null) {
            final Map<String, ParamValueMessage> paramList = mavLinkThread.getParamMap();

            if (paramList != null) {
                for (Map.Entry<String, ParamValueMessage> param : paramList.entrySet()) {
                    paramListener.onMessage(param.getValue());
                }
            }

            onboardCallsignItem.value = mavLinkThread.streamManager.getParamString(1, onboardCallsignItem.subtitle);
            // The callsign item stays disabled unless the vehicle returned a string for
            // VEHICLE_NAME. This prevents editing a parameter the vehicle did not report.
            onboardCallsignItem.enabled = (onboardCallsignItem.value != null);

            Map<String, MetadataItem> paramValues = MavlinkUtils.loadParamDefinitions(context, (MAVLinkUASItem) selectedItem);
            MavlinkUtils.applyParamMetadata(settingsAdapter.items, (HashMap<String, MetadataItem>) paramValues);
        }

        if (mavLinkThread != null) {
            // Storage info is requested again here, and the battery selector's enabled state
            // follows the same rule as in requestSettings.
            mavLinkThread.requestStorageInfo();

            // Check if the vehicle is VendorB to enable/disable the vehicle type selector
            batteryTypeItem.enabled = developerModeEnabled && (!mavLinkThread.isVendorB());
        }

        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes all three listeners so that vehicle messages stop changing items while the screen is
     * hidden. attachTo adds them back, and onDetachedFromWindow repeats the removal.
     */
    @Override
    public void hide() {
        super.hide();

        final MavlinkVehicle mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null)
            return;

        mavLinkThread.removeMessageListener(paramListener);
        mavLinkThread.removeMessageListener(homePositionListener);
        mavLinkThread.removeMessageListener(commandAckListener);
    }

    /**
     * The vehicle is looked up after super.attachTo, so it reflects whatever selectedItem that
     * leaves. A non-MAVLink item registers no listeners.
     */
    @Override
    public void attachTo(UASItem uas, UASToolFragment root) {
        super.attachTo(uas, root);

        final MavlinkVehicle mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null)
            return;

        mavLinkThread.addMessageListener(paramListener);
        mavLinkThread.addMessageListener(homePositionListener);
        mavLinkThread.addMessageListener(commandAckListener);
    }

    /**
     * Both getters return the same generic listener. They are protected, so a subclass may
     * override either one to handle float or integer items differently. They are read while
     * onAttachedToWindow builds the items.
     */
    protected SettingsItem.ItemListener getFloatUpdateClickListener() {
        return settingClickListener;
    }

    protected SettingsItem.ItemListener getIntUpdateClickListener() {
        return settingClickListener;
    }

    /**
     * Reacts only to acks for MAV_CMD_PREFLIGHT_CALIBRATION, and any such ack updates the level
     * calibration item's status text. Accepted shows complete; every other result shows failed.
     * The change is applied on the UI thread through post.
     */
    final MavlinkVehicle.MessageListener commandAckListener = new MavlinkVehicle.MessageListener(msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_command_ack) {
                final msg_command_ack ack = (msg_command_ack) msg;

                if (ack.command == MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                                levelCalItem.value = "Level Cal Complete";
                            } else {
                                levelCalItem.value = "Level Cal Failed";
                            }
                            settingsAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    /**
     * Returns null when nothing is selected or the selection is not a MAVLink item. Every caller
     * treats null as having no connection.
     */
    protected MavlinkVehicle getMavLinkThread() {
        if (selectedItem instanceof MAVLinkUASItem)
            return ((MAVLinkUASItem) selectedItem).getVehicle();
        else
            return null;
    }

    /*
     * UI Listeners
     */

    /**
     * Generic parameter listener
     */
    public SettingsItem.ItemListener settingClickListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemClick(SettingsItem item) {
            // Shared by every parameter item whose listener comes from the two getters above. It
            // looks up the item's metadata, may prompt for a reboot, then writes the scaled value.
            // Any exception becomes an error toast instead of propagating.
            try {
                MavlinkVehicle mavLinkThread = getMavLinkThread();
                if (mavLinkThread != null) {
                    // paramValues is null until onAttachedToWindow loads the metadata. In that
                    // case the reboot prompt is skipped and the value is still sent.
                    MetadataItem paramSpec = paramValues != null ? paramValues.get(item.subtitle) : null;

                    // Only a metadata hint of "true", in any letter case, triggers the prompt. The
                    // dialog does not block: the value below is written at once whichever button
                    // is chosen. The reboot button's background switches to the half-on drawable,
                    // and nothing in this class switches it back.
                    if (paramSpec != null && Boolean.parseBoolean(paramSpec.getHint())) {
                        AlertDialogBuilder alertDlg = new AlertDialogBuilder(selectedItem);
                        alertDlg.setTitle("Reboot Required");
                        alertDlg.setMessage("Rebooting the flight controller is required before the changed setting will take effect");
                        alertDlg.setNegativeButton("Later",
                                null);
                        alertDlg.setPositiveButton("Reboot",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showRebootDialog();
                                    }
                                });

                        View rebootBtn = findViewById(PluginResources.ViewIds.mavlinksettings_reboot_button);

                        ((ImageButton) rebootBtn).setBackground(UASToolDropDownReceiver.getInstance().getPluginContext()
                                .getDrawable(PluginResources.Drawables.video_ui_button_half_on));

                        alertDlg.show();
                    }

                    // Example: a loiter speed of 12.5 with defaultValue 100 is sent as 1250. A low
                    // battery voltage of 15.2 has no defaultValue and is sent unchanged.
                    double scaleValue = item.defaultValue == null ? 1.0 : item.defaultValue;
                    mavLinkThread.setParamValue(item.subtitle,
                            item.getDoubleValue() * scaleValue);
                }
            } catch (Exception ex) {
                UASToolDropDownReceiver.showToast("Error: " + ex.getMessage());
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        // When no MAVLink vehicle is selected, everything below is skipped. The adapter, the items
        // and every button listener then stay unset.
        super.onAttachedToWindow();

        mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null)
            return;

        //
        // Tap Counter Thread
        //
        TextView labelTitle = (TextView) findViewById(PluginResources.ViewIds.mavlinksettings_title_text);
        // Tap trace: the counter is checked before it is incremented. Taps one to three are
        // silent, the fourth (count 3) shows "4 steps", and the seventh shows "1 steps". The
        // eighth (count 7) enables developer mode, and later taps report it already enabled.
        final AtomicInteger tapCounter = new AtomicInteger(0);
        labelTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check if the count is already running, kill it if it is and start again.
                if (tapCounterThread != null && tapCounterThread.isRunning()) {
                    tapCounterThread.interrupt();
                    tapCounterThread = null;
                }

                // Start Tap Thread
                tapCounterThread = new ViewUtils.ResetClickTimer(tapCounter);
                tapCounterThread.start();

                // Show user the how close they are to dev mode.
                if (tapCounter.get() > 2) {
                    if (developerModeEnabled) {
                        UASToolDropDownReceiver.showToast("Developer mode already enabled");
                    } else if (tapCounter.get() < 7) {
                        UASToolDropDownReceiver.showToast("You are " + (7 - tapCounter.get()) + " steps from enabling developer mode");
                    } else {
                        UASToolDropDownReceiver.showToast("Developer mode enabled");
                        developerModeEnabled = true;
                    }
                }

                // Increase the tap counter.
                tapCounter.incrementAndGet();
            }
        });

        // 
        //  Set up all buttons in the view
        // 

        //
        // Reset to Default
        //
        View defaultsButton = (ImageButton) findViewById(PluginResources.ViewIds.mavlinksettings_default_button);
        // The cast to ImageButton throws if the layout uses another view type. This button and the
        // reboot and refresh buttons below follow one pattern: a short press acts and a long press
        // shows help.
        defaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestoreDefaultsDialog();
            }
        });
        defaultsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showHelp("Revert to Defaults", "Reverts all settings back to their default values.");
                return true;
            }
        });

        //
        // Reboot Autopilot
        //
        View rebootButton = (ImageButton) findViewById(PluginResources.ViewIds.mavlinksettings_reboot_button);
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRebootDialog();
            }
        });
        rebootButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showHelp("Reboot Autopilot", "Reboots the autopilot");
                return true;
            }
        });

        //
        // Refresh All
        //
        View refreshButton = (ImageButton) findViewById(PluginResources.ViewIds.mavlinksettings_refresh_button);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSettings(true);
            }
        });
        refreshButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showHelp("Refresh All", "Retrieves all current settings stored on the UAS.");
                return true;
            }
        });

        //
        // List of all settings
        //
        ListView listView = (ListView) findViewById(PluginResources.ViewIds.mavlink_apm_settings_list_view);

        // A fresh list and adapter are made on every attach and replace the previous ones. The
        // listeners and dialogs then work against the new instances.
        this.settingItems = new ArrayList<>();
        settingsAdapter = new SettingsAdapter(context, settingItems);
        listView.setAdapter(settingsAdapter);

        this.settingsAdapter.setShowDescriptions(true);

        // Allow the user to change the on-board vehicle callsign
        onboardCallsignItem = new SettingsItem("Onboard Callsign", SettingsItem.ItemType.EDIT);
        // The hint is the UAS callsign, not a default value, which is why the restore-defaults
        // loop excludes this item.
        onboardCallsignItem.hint = selectedItem.getCallsign();
        onboardCallsignItem.subtitle = "VEHICLE_NAME";
        onboardCallsignItem.value = "";
        // Starts empty and disabled until loadParameters reads VEHICLE_NAME from the vehicle.
        onboardCallsignItem.enabled = false;
        onboardCallsignItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                MavlinkVehicle mavLinkThread = getMavLinkThread();
                if (mavLinkThread != null) {
                    // The callsign is written as a string parameter to component 1, at the index
                    // found by the stream manager. This listener bypasses settingClickListener and
                    // its numeric scaling.
                    int paramIndex = mavLinkThread.streamManager.getParamIndex(1, item.subtitle);
                    mavLinkThread.setParamExt(1, item.subtitle, item.value, paramIndex);
                }
            }
        };

        // Replaces the instance created by the field initializer. NUMBER is not among the types
        // the restore-defaults loop handles, so the hint "1" is never written back.
        sysIdItem = new SettingsItem();
        sysIdItem.itemType = SettingsItem.ItemType.NUMBER;
        sysIdItem.subtitle = "SYSID_THISMAV";
        sysIdItem.label = "System ID";
        sysIdItem.description = "MAVLink system ID. Must be unique to support multiple vehicles.";
        sysIdItem.listener = getIntUpdateClickListener();
        sysIdItem.hint = "1";       // default value

        loiterSpeedItem = new SettingsItem();
        loiterSpeedItem.itemType = SettingsItem.ItemType.SPEED;
        loiterSpeedItem.subtitle = "LOIT_SPEED";
        loiterSpeedItem.label = "Max Speed";
        loiterSpeedItem.description = "Defines the maximum speed at which the aircraft will travel horizontally while in loiter mode.";
        loiterSpeedItem.listener = getFloatUpdateClickListener();
        loiterSpeedItem.hint = "1250";       // default value
        // Shown values are vehicle values divided by 100: the raw hint 1250 appears as 12.5, and
        // an edit is multiplied by 100 before sending.
        loiterSpeedItem.defaultValue = 100.0;

        rtlAltItem = new SettingsItem();
        rtlAltItem.itemType = SettingsItem.ItemType.ALT;
        rtlAltItem.subtitle = "RTL_ALT";
        rtlAltItem.label = "Go Home Altitude";
        rtlAltItem.description = "The minimum altitude above home the vehicle will climb to before returning. If the vehicle is flying higher than this value, it will return at its current altitude.";
        rtlAltItem.listener = getIntUpdateClickListener();
        rtlAltItem.hint = "1524";       // default value
        // The same factor of 100 applies here: a reported 1524 appears as 15.24, while
        // restore-defaults sends the hint 1524 unscaled.
        rtlAltItem.defaultValue = 100.0;

        rtlFinalAltItem = new SettingsItem();
        rtlFinalAltItem.itemType = SettingsItem.ItemType.ALT;
        rtlFinalAltItem.subtitle = "RTL_ALT_FINAL";
        rtlFinalAltItem.label = "RTL Final Altitude";
        rtlFinalAltItem.description = "This is the altitude the vehicle will move to as the final stage of Returning to Launch or after completing a mission. Set to zero to land.";
        rtlFinalAltItem.listener = getIntUpdateClickListener();
        rtlFinalAltItem.hint = "0";       // default value
        // The hint "0" restores a final altitude of 0. Its description says that means the vehicle
        // lands.
        rtlFinalAltItem.defaultValue = 100.0;

        waypointSpeedItem = new SettingsItem();
        waypointSpeedItem.itemType = SettingsItem.ItemType.SPEED;
        waypointSpeedItem.subtitle = "WPNAV_SPEED";
        waypointSpeedItem.label = "Waypoint Speed";
        waypointSpeedItem.description = "Defines the speed which the aircraft will attempt to maintain horizontally during a waypoint mission.";
        waypointSpeedItem.listener = getFloatUpdateClickListener();
        waypointSpeedItem.hint = "445";       // default value
        waypointSpeedItem.defaultValue = 100.0;

        levelCalItem = new SettingsItem();
        levelCalItem.itemType = SettingsItem.ItemType.BUTTON;
        levelCalItem.title = "Calibrate Level";
        levelCalItem.label = "Level";
        levelCalItem.description = "Allows the user to calibrate and set trims for level flight on the UAS.";
        levelCalItem.icon = context.getDrawable(PluginResources.Drawables.accelerometer);
        // Uses the vehicle captured at attach. The outcome is reported asynchronously, when
        // commandAckListener rewrites this item's status text.
        levelCalItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                try {
                    // start level calibration
                    mavLinkThread.startLevelCalibration();
                } catch (Exception ex) {
                    UASToolDropDownReceiver.showToast("Error: " + ex.getMessage());
                }
            }
        };

        accelCalItem = new SettingsItem();
        accelCalItem.itemType = SettingsItem.ItemType.BUTTON;
        accelCalItem.title = context.getString(PluginResources.StringIds.calibrate_accel);
        accelCalItem.label = context.getString(PluginResources.StringIds.accelerometer);
        accelCalItem.description = "You will need to calibrate your accelerometer on first use or if the flight controller orientation is changed. You will be guided to place and hold your vehicle in a number of orientations.";
        accelCalItem.icon = context.getDrawable(PluginResources.Drawables.accelerometer);
        // Opens the accelerometer calibration screen as a child of this one, bound to the selected
        // MAVLink item. Inflation or cast errors are not caught here.
        accelCalItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                MAVLinkAccelCalibScreen calibScreen = (MAVLinkAccelCalibScreen) LayoutInflater.from(context)
                        .inflate(PluginResources.Layout.mavlink_accel_screen, null);

                calibScreen.setUASItem((MAVLinkUASItem) selectedItem);
                showChildScreen(calibScreen, MAVLinkSettingsScreenAPM.this);
            }
        };

        simpleAccelCalItem = new SettingsItem();
        simpleAccelCalItem.itemType = SettingsItem.ItemType.BUTTON;
        simpleAccelCalItem.title = "Simple Calibration";
        simpleAccelCalItem.label = context.getString(PluginResources.StringIds.accelerometer);
        simpleAccelCalItem.description = "Simple accelerometer calibration for large drones.";
        simpleAccelCalItem.icon = context.getDrawable(PluginResources.Drawables.accelerometer);
        simpleAccelCalItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                // Unlike the accelerometer and gyroscope items, inflation and binding are wrapped
                // in a try, so a failure becomes an error toast.
                try {
                    MAVLinkAccelCalSimpleScreen calibScreen = (MAVLinkAccelCalSimpleScreen) LayoutInflater.from(context)
                            .inflate(PluginResources.Layout.mavlink_accel_simple_screen, null);

                    calibScreen.setUASItem((MAVLinkUASItem) selectedItem);
                    showChildScreen(calibScreen, MAVLinkSettingsScreenAPM.this);
                } catch (Exception ex) {
                    UASToolDropDownReceiver.showToast("Error: " + ex.getMessage());
                }
            }
        };

        gyroCalItem = new SettingsItem();
        gyroCalItem.itemType = SettingsItem.ItemType.BUTTON;
        gyroCalItem.title = context.getString(PluginResources.StringIds.calibrate_gyroscope);
        gyroCalItem.label = context.getString(PluginResources.StringIds.gyroscope);
        gyroCalItem.description = "To calibrate the gyroscope you will be guided to place your vehicle on a flat surface and leave it still.";
        gyroCalItem.icon = context.getDrawable(PluginResources.Drawables.gyroscope);
        gyroCalItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                MAVLinkGyroCalibScreen calibScreen = (MAVLinkGyroCalibScreen) LayoutInflater.from(context)
                        .inflate(PluginResources.Layout.mavlink_gyro_screen, null);

                calibScreen.setUASItem((MAVLinkUASItem) selectedItem);
                showChildScreen(calibScreen, MAVLinkSettingsScreenAPM.this);
            }
        };

        compassCalItem = new SettingsItem();
        compassCalItem.itemType = SettingsItem.ItemType.BUTTON;
        compassCalItem.title = context.getString(PluginResources.StringIds.calibrate_compass);
        compassCalItem.label = context.getString(PluginResources.StringIds.compass);
        // The subtitle lets requestSettings ask for COMPASS_DEV_ID, which handleParamMessage turns
        // into the status text. Until that reply arrives, the value stays as dashes.
        compassCalItem.subtitle = "COMPASS_DEV_ID";
        compassCalItem.description = "The compass calibration process configures all connected internal and external magnetometers. You will be guided to position the vehicle in a number of set orientations and rotate the vehicle about the specified axis.";
        compassCalItem.value = context.getString(PluginResources.StringIds.dashdashdash);
        compassCalItem.icon = context.getDrawable(PluginResources.Drawables.compass);
        compassCalItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                // Builds a fresh chooser dialog on every click, so nothing from a previous
                // calibration choice is kept.
                getCalibrationDialog().show();
            }
        };

        // Enabling or disabling the fence changes the three dependent items only once the vehicle
        // reports FENCE_ENABLE back through paramListener.
        fenceEnableItem = new SettingsItem();
        fenceEnableItem.itemType = SettingsItem.ItemType.SPINNER;
        fenceEnableItem.subtitle = "FENCE_ENABLE";
        fenceEnableItem.label = "GeoFence";
        fenceEnableItem.description = "Allows you to enable or disable the fence functionality.";
        fenceEnableItem.options = MAVLinkParamEditor.ENABLED_OPTIONS;
        fenceEnableItem.listener = getIntUpdateClickListener();
        fenceEnableItem.hint = "0";       // default value

        fenceAltMaxItem = new SettingsItem();
        fenceAltMaxItem.itemType = SettingsItem.ItemType.ALT;
        fenceAltMaxItem.subtitle = "FENCE_ALT_MAX";
        fenceAltMaxItem.label = "Max Altitude";
        fenceAltMaxItem.description = "Maximum altitude allowed before geofence triggers.";
        fenceAltMaxItem.listener = getIntUpdateClickListener();
        // This item has no defaultValue, so the displayed and sent values are the raw parameter,
        // and restore-defaults sends 1000.
        fenceAltMaxItem.hint = "1000";       // default value

        fenceRadiusItem = new SettingsItem();
        fenceRadiusItem.itemType = SettingsItem.ItemType.RANGE;
        fenceRadiusItem.subtitle = "FENCE_RADIUS";
        fenceRadiusItem.label = "Max Distance";
        fenceRadiusItem.description = "Circle fence radius from home which when breached will cause an RTL.";
        fenceRadiusItem.listener = getIntUpdateClickListener();
        fenceRadiusItem.hint = "500";       // default value

        fenceActionItem = new SettingsItem();
        fenceActionItem.itemType = SettingsItem.ItemType.SPINNER;
        fenceActionItem.subtitle = "FENCE_ACTION";
        fenceActionItem.label = "Fence Behavior";
        fenceActionItem.description = "What action should be taken when fence is breached.\nNOTE: N/A in LOITER mode";
        fenceActionItem.options = MAVLinkParamEditor.FENCE_ACTION_OPTIONS;
        fenceActionItem.listener = getIntUpdateClickListener();
        fenceActionItem.hint = "1";       // default value

        lowBatteryBehaviorItem = new SettingsItem();
        lowBatteryBehaviorItem.itemType = SettingsItem.ItemType.SPINNER;
        lowBatteryBehaviorItem.subtitle = "BATT_FS_LOW_ACT";
        lowBatteryBehaviorItem.label = "Low Battery Behavior";
        lowBatteryBehaviorItem.description = "What action the vehicle should perform if it hits a low battery failsafe";
        lowBatteryBehaviorItem.options = MAVLinkParamEditor.FAILSAFE_ACTION_OPTIONS;
        lowBatteryBehaviorItem.listener = getIntUpdateClickListener();
        lowBatteryBehaviorItem.hint = "2";       // default value

        lowBatteryVoltageItem = new SettingsItem();
        lowBatteryVoltageItem.itemType = SettingsItem.ItemType.EDIT;
        lowBatteryVoltageItem.subtitle = "BATT_LOW_VOLT";
        lowBatteryVoltageItem.label = "Low Battery Voltage";
        lowBatteryVoltageItem.description = "Battery voltage that triggers a low battery failsafe. Set to 0 to disable. If the battery voltage drops below this voltage continuously for more then the period specified by the BATT_LOW_TIMER parameter then the vehicle will perform the failsafe specified by the Low Battery Behavior.";
        lowBatteryVoltageItem.summary = "V";
        lowBatteryVoltageItem.listener = getFloatUpdateClickListener();
        lowBatteryVoltageItem.hint = "15.2";       // default value

        // No hint is set here. When the hint is null, the restore-defaults loop leaves this item
        // unchanged; the critical capacity item below is handled the same way.
        lowBatteryCapacityItem = new SettingsItem("Low Battery Capacity", SettingsItem.ItemType.EDIT);
        lowBatteryCapacityItem.subtitle = "BATT_LOW_MAH";
        lowBatteryCapacityItem.description = "Battery capacity at which the low battery failsafe is triggered. Set to 0 to disable battery remaining failsafe. If the battery capacity drops below this level the vehicle will perform the failsafe specified by the Low Battery Behavior.";
        lowBatteryCapacityItem.summary = "mAh";
        lowBatteryCapacityItem.listener = getIntUpdateClickListener();

        criticalBatteryBehaviorItem = new SettingsItem();
        criticalBatteryBehaviorItem.itemType = SettingsItem.ItemType.SPINNER;
        criticalBatteryBehaviorItem.subtitle = "BATT_FS_CRT_ACT";
        criticalBatteryBehaviorItem.label = "Critical Battery Behavior";
        criticalBatteryBehaviorItem.description = "What action the vehicle should perform if it hits a critical battery failsafe.";
        criticalBatteryBehaviorItem.options = MAVLinkParamEditor.FAILSAFE_ACTION_OPTIONS;
        criticalBatteryBehaviorItem.listener = getIntUpdateClickListener();
        criticalBatteryBehaviorItem.hint = "1";       // default value

        criticalBatteryVoltageItem = new SettingsItem();
        criticalBatteryVoltageItem.itemType = SettingsItem.ItemType.EDIT;
        criticalBatteryVoltageItem.subtitle = "BATT_CRT_VOLT";
        criticalBatteryVoltageItem.label = "Critical Battery Voltage";
        criticalBatteryVoltageItem.description = "Battery voltage that triggers a critical battery failsafe. Set to 0 to disable. If the battery voltage drops below this voltage continuously for more then the period specified by the BATT_LOW_TIMER parameter then the vehicle will perform the failsafe specified by the Critical Battery Behavior.";
        criticalBatteryVoltageItem.summary = "V";
        criticalBatteryVoltageItem.listener = getFloatUpdateClickListener();
        criticalBatteryVoltageItem.hint = "14.0";       // default value

        criticalBatteryCapacityItem = new SettingsItem("Critical Battery Capacity", SettingsItem.ItemType.EDIT);
        criticalBatteryCapacityItem.subtitle = "BATT_CRT_MAH";
        criticalBatteryCapacityItem.description = "Battery capacity at which the critical battery failsafe is triggered. Set to 0 to disable battery remaining failsafe. If the battery capacity drops below this level the vehicle will perform the failsafe specified by the Critical Battery Behavior.";
        criticalBatteryCapacityItem.summary = "mAh";
        criticalBatteryCapacityItem.listener = getIntUpdateClickListener();

        gcsFailsafeItem = new SettingsItem();
        gcsFailsafeItem.itemType = SettingsItem.ItemType.SPINNER;
        gcsFailsafeItem.subtitle = "FS_GCS_ENABLE";
        gcsFailsafeItem.label = "GCS Failsafe Behavior";
        gcsFailsafeItem.description = "Controls whether failsafe will be invoked (and what action to take) when connection with Ground station is lost for at least 5 seconds.";
        gcsFailsafeItem.options = MAVLinkParamEditor.GCS_FAILSAFE_OPTIONS;
        gcsFailsafeItem.listener = getIntUpdateClickListener();
        gcsFailsafeItem.hint = "1";       // default value

        batteryTypeItem = new SettingsItem();
        batteryTypeItem.itemType = SettingsItem.ItemType.SPINNER;
        batteryTypeItem.label = "Battery Type";
        batteryTypeItem.description = "Battery type determines BATT_AMP_PERVLT, BATT_CAPACITY, " +
                "BATT_CAPACITY, BATT_CRT_VOLT, BATT_LOW_VOLT, MOT_BAT_VOLT_MAX, MOT_BAT_VOLT_MIN, " +
                "BATT_VOLT_MULT, BATT_ARM_VOLT.";
        batteryTypeItem.options = MAVLinkParamEditor.BATTERY_TYPE_OPTIONS;
        // The initial value "3" matches no case in the listener, so a click before another type is
        // chosen writes nothing.
        batteryTypeItem.value = "3";
        batteryTypeItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                try {
                    // A value that is not an integer throws NumberFormatException, which the catch
                    // below turns into a toast. Each case sends its eight values unscaled through
                    // the captured vehicle; for example, index 1 sets BATT_CAPACITY to 154000 and
                    // BATT_LOW_VOLT to 33.6.
                    int index = Integer.parseInt(batteryTypeItem.value);
                    // set items
                    switch (index) {
                        case 0: {
                            mavLinkThread.setParamValue("BATT_AMP_PERVLT", 339.47);
                            mavLinkThread.setParamValue("BATT_CAPACITY", 120000.0);
                            mavLinkThread.setParamValue("BATT_CRT_VOLT", 42.5);
                            mavLinkThread.setParamValue("BATT_LOW_VOLT", 43.5);
                            mavLinkThread.setParamValue("MOT_BAT_VOLT_MAX", 49.5);
                            mavLinkThread.setParamValue("MOT_BAT_VOLT_MIN", 42.0);
                            mavLinkThread.setParamValue("BATT_VOLT_MULT", 19.042);
                            mavLinkThread.setParamValue("BATT_ARM_VOLT", 46.0);
                            break;
                        }
                        case 1: {
                            mavLinkThread.setParamValue("BATT_AMP_PERVLT", 316.25);
                            mavLinkThread.setParamValue("BATT_CAPACITY", 154000.0);
                            mavLinkThread.setParamValue("BATT_CRT_VOLT", 31.0);
                            mavLinkThread.setParamValue("BATT_LOW_VOLT", 33.6);
                            mavLinkThread.setParamValue("MOT_BAT_VOLT_MAX", 50.4);
                            mavLinkThread.setParamValue("MOT_BAT_VOLT_MIN", 30.0);
                            mavLinkThread.setParamValue("BATT_VOLT_MULT", 19.042);
                            mavLinkThread.setParamValue("BATT_ARM_VOLT", 40.0);
                            break;
                        }
                        case 2: {
                            mavLinkThread.setParamValue("BATT_AMP_PERVLT", 334.093);
                            mavLinkThread.setParamValue("BATT_CAPACITY", 126000.0);
                            mavLinkThread.setParamValue("BATT_CRT_VOLT", 31.0);
                            mavLinkThread.setParamValue("BATT_LOW_VOLT", 33.6);
                            mavLinkThread.setParamValue("MOT_BAT_VOLT_MAX", 50.4);
                            mavLinkThread.setParamValue("MOT_BAT_VOLT_MIN", 30.0);
                            mavLinkThread.setParamValue("BATT_VOLT_MULT", 19.042);
                            mavLinkThread.setParamValue("BATT_ARM_VOLT", 40.0);
                            break;
                        }
                        // Index 3, and any other value outside 0 to 2, sends no parameters and
                        // raises no error.
                        default:
                            // unsupported
                    }
                } catch (Exception ex) {
                    UASToolDropDownReceiver.showToast("Error: " + ex.getMessage());
                }
            }
        };
        batteryTypeItem.hint = "3";       // default value

        fileManagerItem = new SettingsItem();
        fileManagerItem.itemType = SettingsItem.ItemType.BUTTON;
        fileManagerItem.title = "File Manager";
        fileManagerItem.label = "Storage Capacity Available";
        fileManagerItem.value = context.getString(PluginResources.StringIds.dashdashdash);
        // Opens the file-transfer view as a child screen. The item's value stays as dashes unless
        // something else rewrites it.
        fileManagerItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                openFtpManager();
            }
        };

        formatStorageItem = new SettingsItem();
        formatStorageItem.itemType = SettingsItem.ItemType.BUTTON;
        formatStorageItem.label = "Storage Status";
        formatStorageItem.title = "Format Storage";
        formatStorageItem.value = context.getString(PluginResources.StringIds.dashdashdash);
        // Always asks for confirmation first, and formats only the SD_CARD storage id.
        formatStorageItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                showFormatConfirmation(SD_CARD);
            }
        };

        homePositionItem = new SettingsItem();
        homePositionItem.itemType = SettingsItem.ItemType.BUTTON;
        homePositionItem.title = "Set Home Position";
        homePositionItem.label = context.getString(PluginResources.StringIds.home_position);
        homePositionItem.icon = context.getDrawable(PluginResources.Drawables.action_pick);
        // Starts the map point picker. The displayed value is filled in by homePositionListener
        // once the vehicle reports its home position.
        homePositionItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                moveHomePosition();
            }
        };

        // Advanced flight settings item.
        angleMaxItem = new SettingsItem("Angle Max", SettingsItem.ItemType.EDIT);
        angleMaxItem.subtitle = "ANGLE_MAX";
        angleMaxItem.description = "Maximum lean angle in all flight modes";
        // With factor 100, a vehicle ANGLE_MAX of 4500 displays as 45 degrees. This item has no
        // hint, so restore-defaults skips it.
        angleMaxItem.defaultValue = 100.0;
        angleMaxItem.listener = getIntUpdateClickListener();
        angleMaxItem.summary = "\u00b0";

        avoidEnableItem = new SettingsItem(SettingsItem.ItemType.SPINNER, "Avoidance control enable/disable");
        avoidEnableItem.subtitle = "AVOID_ENABLE";
        avoidEnableItem.description = "Enabled/disable avoidance input sources";
        // The options are defined inline rather than taken from MAVLinkParamEditor, and the hint
        // "1" selects the second entry.
        avoidEnableItem.options = new SettingsItem.ChoiceEntry[]{new SettingsItem.ChoiceEntry("0", "UseFence"),
                new SettingsItem.ChoiceEntry("1", "UseProximitySensor"), new SettingsItem.ChoiceEntry("2", "UseBeaconFence")};
        avoidEnableItem.listener = getIntUpdateClickListener();
        avoidEnableItem.hint = "1";       // default value

        yawRateItem = new SettingsItem(SettingsItem.ItemType.EDIT, "Yaw Rate");
        yawRateItem.subtitle = "PILOT_Y_RATE";
        yawRateItem.description = "Max yaw rate of the vehicle";
        yawRateItem.summary = "\u00b0/s";
        yawRateItem.listener = getFloatUpdateClickListener();

        callRebootAutopilot = new SettingsItem(SettingsItem.ItemType.SPEED, "Maximum vertical speed");
        callRebootAutopilot.subtitle = "PILOT_SPEED_UP";
        callRebootAutopilot.description = "The maximum vertical ascending velocity the pilot may request in cm/s";
        callRebootAutopilot.listener = getFloatUpdateClickListener();
        // With factor 100, a reported 250 displays as 2.5, and an edit is multiplied by 100 before
        // sending.
        callRebootAutopilot.defaultValue = 100.0;

        mountRcRateItem = new SettingsItem(SettingsItem.ItemType.EDIT, "Mount RC Rate");
        mountRcRateItem.subtitle = "MNT1_RC_RATE";
        mountRcRateItem.description = "Gimbal Pitch Rate";
        mountRcRateItem.summary = "\u00b0/s";
        mountRcRateItem.listener = getFloatUpdateClickListener();

        flightLogItem = new SettingsItem();
        flightLogItem.itemType = SettingsItem.ItemType.BUTTON;
        flightLogItem.title = context.getString(PluginResources.StringIds.flight_log);
        flightLogItem.icon = context.getDrawable(PluginResources.Drawables.toast_log_white);
        flightLogItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                openLogManager();
            }
        };

        advancedItem = new SettingsItem();
        advancedItem.itemType = SettingsItem.ItemType.BUTTON;
        advancedItem.title = context.getString(PluginResources.StringIds.advanced);
        advancedItem.icon = context.getDrawable(PluginResources.Drawables.action_edit);
        advancedItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                openAdvancedSettings();
            }
        };

        // Load metadata for parameters
        paramValues = MavlinkUtils.loadParamDefinitions(context, (MAVLinkUASItem) selectedItem);
        // Metadata is applied after every item exists. The cast requires the loader to return a
        // HashMap, or it throws ClassCastException. The field paramValues loaded just above is
        // what settingClickListener reads for reboot hints.
        MavlinkUtils.applyParamMetadata(settingsAdapter.items, (HashMap<String, MetadataItem>) paramValues);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Repeats the listener removal done by hide, so listeners are dropped even if the screen
        // is detached without being hidden first.
        super.onDetachedFromWindow();

        final MavlinkVehicle mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null)
            return;

        mavLinkThread.removeMessageListener(paramListener);
        mavLinkThread.removeMessageListener(homePositionListener);
        mavLinkThread.removeMessageListener(commandAckListener);
    }
}
