/*
 * Builds and runs a settings list for MAVLink vehicles whose controller reports isVendorD, turning
 * a set of flight-stack params into editable rows and action buttons. attachTo fetches the
 * controller from the selected item and registers param, home-position and command-ack listeners.
 * onAttachedToWindow then reads param metadata from the MavlinkLmDialect flight stack, adds only
 * the rows whose metadata exists, requests each row's param and replays the controller's cached
 * params. Replies come back through the listeners, which post to the UI thread to update row
 * values and refresh the adapter, while row listeners clamp, scale and write values back or open
 * child screens, dialogs, calibrations and a delayed reboot thread. The mavLink field is shared by
 * all of these and is re-read from the selection before most actions, and calibState ties a
 * started calibration to the ack that ends it.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import static talvator.UASTool.SettingsItem.ItemType.ALT;
import static talvator.UASTool.SettingsItem.ItemType.BUTTON;
import static talvator.UASTool.SettingsItem.ItemType.GROUP_HEADER;
import static talvator.UASTool.SettingsItem.ItemType.RANGE;
import static talvator.UASTool.SettingsItem.ItemType.SPEED;
import static talvator.UASTool.SettingsItem.ItemType.SPINNER;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.ActionOption;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.ControllerType;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.NumberParser;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.SettingsItem.ItemListener;
import talvator.UASTool.UasUnits;
import talvator.UASTool.VehicleController;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.mavlink.MAVLinkSettingsAdvanced;
import com.galdetix.android.uastool.mavlink.apm.MAVLinkAccelCalibScreenAPM;
import com.galdetix.android.uastool.mavlink.apm.MAVLinkCompassCalibScreenAPM;
import com.galdetix.android.uastool.mavlink.apm.MAVLinkLargeCompassCalibration;
import com.galdetix.android.uastool.mavlink.ftp.MAVLinkFtpView;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingView;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupConfig;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//CHECKSTYLE:SKIP
public class MavlinkLMSettingsScreen extends SettingsScreen {

    /**
     * Created fresh in onAttachedToWindow and passed to the adapter's constructor.
     * confirmRestoreDefaults walks this list to find the rows whose hints it writes back, while
     * requestAllParams walks the adapter instead.
     */
    ArrayList<SettingsItem> settingItems;
    /**
     * Stays null until onAttachedToWindow passes its vendor check. The param, home and ack
     * callbacks, the label helpers and the restore dialog all call notifyDataSetChanged on it once
     * they have changed a row.
     */
    SettingsAdapter settingsAdapter;

    /**
     * Set in onAttachedToWindow from the controller's flight stack. It supplies the param
     * metadata, developer mode and the isIndago, isVd and isAe checks that decide which rows are
     * built and which calibration path a tap takes.
     */
    private MavlinkLmDialect vehicle;
    /**
     * Most actions reassign this from getMavLinkThread before use, so it follows the current
     * selection and becomes null when no MAVLink item is selected. Rows built with makeUnitSetter
     * keep the instance held when the list was built instead.
     */
    private MavlinkVehicle mavLink;

    // Quick settings that might need to be changed often
    // -- Controller mapping --
    SettingsItem controllerMappingItem;

    /**
     * Read by the command-ack listener to pick the row an ack updates. It is set before a level or
     * airspeed calibration starts and goes back to NONE on a completed or failed result.
     */
    private CalibrationState calibState = CalibrationState.NONE;

    // localized shared preferences
    private final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();

    /**
     * Keys are the exact strings stored in the joystick sensitivity preference. The values are the
     * labels shown for them.
     */
    private final Map<String, String> sensitivityLabels = new HashMap<String, String>() {
        {
            // Lookups use exact string equality, so updateJoystickLabel finds a label only when
            // the stored preference is spelled like one of these keys, as resetJoystickSensitivity
            // does.
            put("0.0", "Twitchy");
            put("-0.25", "Average");
            put("-0.5", "Sluggish");
            put("-0.75", "Lethargic");
            put("-0.95", "Slothful (Default)");
        }
    };

    // -- Air Termination  Behavior --
    SettingsItem terminationItem;

    // -- Joystick Sensitivity
    SettingsItem joystickItem;

    // -- Altitude --
    SettingsItem altitudeItem;

    // -- Cruise --
    SettingsItem cruiseItem;

    // -- Home location --
    SettingsItem homeItem;

    // -- Go Home Behavior --
    SettingsItem rtlFinalItem;

    // -- Failsafe --
    SettingsItem failsafeItem;

    // -- GeoFence --
    SettingsItem fenceEnableItem, fenceAltMaxItem, fenceRadiusItem, fenceActionItem;

    // -- Calibration --
    SettingsItem levelCalItem, accelCalItem, smallCompassCalItem, compassCalItem, airspeedCalItem;

    // -- Misc --
    SettingsItem loggingItem, securityItem, missionWebItem, payloadWebItem, udpBridgeItem;

    // -- Developer --
    SettingsItem fullParamItem, fileManagerItem, systemTestItem;

    /**
     * Android's layout inflater calls this two-argument constructor. No rows or listeners are
     * created here; that happens in attachTo and onAttachedToWindow.
     */
    public MavlinkLMSettingsScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // TAG is static on UASToolScreen, so this changes the log tag seen by every class reading
        // it.
        UASToolScreen.TAG = "MAVLinkLMSettingsScreen";
    }

    /**
     * Parses the row's text as an integer, scales it, and writes it to the param whose name is the
     * row's subtitle. Any parse or send exception becomes an error toast rather than propagating
     * to the listener that called it.
     */
    static void sendScaledIntParam(ControllerContext controllerContext,
            SettingsItem item, float scale) {
        try {
            // Integer.parseInt rejects decimal text such as "1.0", which ends in the error toast.
            // The float-to-int cast truncates toward zero and saturates at the int bounds. For
            // example, "3" at scale 0.5 sends 1.
            int value = (int) (Integer.parseInt(item.value) * scale);
            // A null controller reports failure through a toast and a debug log instead of
            // throwing, so the row keeps the value the user typed.
            if (controllerContext != null)
                controllerContext.setParamNumeric(item.subtitle, value);
            else {
                UASToolDropDownReceiver.showToast(
                        "Unable to update parameter. Please try again.");
                Log.d(UASToolScreen.TAG,
                        "Unable to update parameter - mavlink thread is null");
            }
        } catch (Exception e) {
            UASToolDropDownReceiver.showToast("Error: " + e.getMessage());
        }
    }

    /**
     * The listener keeps the controllerContext given here. Later reassignments of the mavLink
     * field don't reach it, and it sends the item passed to onItemAction.
     */
    static SettingsItem.ItemListener makeScaledSetter(
            final ControllerContext controllerContext,
            final SettingsItem item, final float scale) {
        return new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                MavlinkLMSettingsScreen.sendScaledIntParam(controllerContext,
                        id, scale);
            }
        };
    }

    /**
     * A scale of 1 leaves the parsed integer unchanged, so a spinner value of "1" is sent as 1.
     * The fence enable and fence action rows use this.
     */
    static SettingsItem.ItemListener makeUnitSetter(
            final ControllerContext controllerContext,
            final SettingsItem item) {
        return makeScaledSetter(controllerContext, item, 1);
    }

    /**
     * Changes item.value in place and sends nothing itself, so each caller follows it with
     * sendScaledFloatParam, which then sends the clamped or replaced text.
     */
    static void validateRange(MavlinkLmDialect vehicle,
            SettingsItem item,
            MavlinkLmDialect.ParamMetadata metadata) {

        // In developer mode the typed value is never clamped and is sent as entered.
        if (vehicle.isDeveloperMode())
            return;
        // metadata.defaults must hold at least two numeric strings, the minimum first and the
        // maximum second. A bad entry throws NumberFormatException here, outside the try.
        float rangeMin = Float.parseFloat(metadata.defaults[0]);
        float rangeMax = Float.parseFloat(metadata.defaults[1]);
        // Adjust for scale
        float min = rangeMin / metadata.scale;
        // The row holds display units, and the vehicle param equals the display value times scale,
        // so the bounds are divided by scale to compare. For example, with scale 100 and defaults
        // "0" and "5000", a typed 60 is clamped to 50.0 and later sent as 5000. The toast prints
        // the unscaled bounds.
        float max = rangeMax / metadata.scale;
        try {
            // Text such as "abc" fails here and takes the catch branch. A value already inside the
            // bounds is left exactly as typed, keeping its original formatting.
            float value = Float.parseFloat(item.value);
            if (value < min || value > max) {

                UASToolDropDownReceiver.showToast("Value adjusted to range: " + rangeMin
                        + " - " + rangeMax + metadata.description);
                // Math.max then Math.min pins the value into the bounds and String.valueOf writes
                // it back as float text, so a typed -3 with a minimum of 0 becomes "0.0".
                item.value = String
                        .valueOf(Math.min(max, Math.max(min, value)));
            }
        } catch (NumberFormatException e) {
            UASToolDropDownReceiver.showToast("Invalid input type. Number expected.");
            // Fall back to the default value
            item.value = item.hint;
        }
    }

    /**
     * Its result is appended to row descriptions while the rows are built, so the shown range is
     * fixed for that build of the list.
     */
    static String describeRange(MavlinkLmDialect.ParamMetadata metadata) {
        // Prints defaults exactly as stored, before any division by scale.
        return "\nRange: " + metadata.defaults[0]
                + " - " + metadata.defaults[1] + metadata.description;
    }

    /**
     * Counterpart of sendScaledIntParam for rows that hold decimals. Each caller in this class
     * runs validateRange first, so the value scaled here has already been clamped.
     */
    static void sendScaledFloatParam(ControllerContext controllerContext,
            SettingsItem item, float scale) {
        try {
            // The scaled float is sent with the param's own type rather than forced to an integer.
            // For example, "12.5" at scale 100 sends 1250.0.
            float value = NumberParser.parseFloatValue(item.value) * scale;

            // Same null handling as the integer setter: a toast and a debug log, with no exception
            // and no write.
            if (controllerContext != null)
                controllerContext.setParamWithType(item.subtitle,
                        value);
            else {
                UASToolDropDownReceiver.showToast(
                        "Unable to update parameter. Please try again.");
                Log.d(UASToolScreen.TAG,
                        "Unable to update parameter - mavlink thread is null");
            }
        } catch (Exception e) {
            UASToolDropDownReceiver.showToast("Error: " + e.getMessage());
        }
    }

    /**
     * Apply termination presets:
     * <br>
     * Enable:<br>
     * - AFS_TERM_ACTION = 42<br>
     * - RTL_AUTOLAND = 0<br>
     * Disable:<br>
     * - AFS_TERM_ACTION = 0<br>
     * - RTL_AUTOLAND = 2<br>
     */
    private void applyTerminationBehavior(final SettingsItem item,
            boolean enabled) {
        // These two values must stay in step with getCurrentTerminationBehavior. Any other pair
        // reads back as Custom.
        mavLink.setParamNumeric("AFS_TERM_ACTION", enabled ? 42 : 0);
        // The two writes are issued one after the other. Whether they took effect shows only in
        // the label the delayed runnable computes from the values reported afterwards.
        mavLink.setParamNumeric("RTL_AUTOLAND", enabled ? 0 : 2);
        // The label is recomputed after 200 ms from the values getParamValue reports at that time,
        // rather than being set directly from the chosen preset.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // View.postDelayed runs this on the UI thread, so changing the row and notifying
                // the adapter here needs no further thread switch.
                item.value = getCurrentTerminationBehavior();
                settingsAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    // Requests every parameter shown in the list
    private void requestAllParams(boolean userInitiated) {
        // One try covers the whole loop, so an exception partway through ends with a single short
        // toast and the remaining rows, storage info and home position go unrequested.
        try {
            // The controller is fetched again because the selected item may have changed since
            // attach.
            mavLink = getMavLinkThread();
            if (mavLink == null) {
                Log.d(UASToolScreen.TAG,
                        "Unable to get platform settings - mavlink thread is null");
                return;
            }

            // The subtitle doubles as the parameter name. Headers and buttons without one are
            // skipped, while the compass rows request COMPASS_DEV_ID through it.
            for (int i = 0; i < settingsAdapter.getCount(); i++) {
                SettingsItem item = settingsAdapter.getItem(i);
                if (item != null && !TextUtils.isEmpty(item.subtitle))
                    mavLink.requestParam(item.subtitle);
            }

            // After the per-row requests, storage info and a HOME_POSITION message are requested.
            // The home reply reaches homeListener, which fills the home row.
            mavLink.requestStorageInfo();
            mavLink.requestMessageById(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION);
        } catch (Exception e) {
            UASToolDropDownReceiver.showToastDuration("Unable to request Settings", Toast.LENGTH_SHORT);
        }
    }

    /**
     * If the LOG_BITMASK metadata is missing, the row keeps the raw number. Each option value must
     * parse as an int.
     */
    private void markCustomLogBehavior(int value) {
        // If the reported LOG_BITMASK matches none of the options, it is shown as custom
        MavlinkLmDialect.ParamMetadata metadata = vehicle
                .getParamMetadata("LOG_BITMASK");
        // Without metadata nothing is compared and the numeric text set by onParamUpdate stays.
        // With metadata, a matching option returns early and leaves that text in place.
        if (metadata != null) {
            for (SettingsItem.ChoiceEntry choice : metadata.options) {
                if (Integer.parseInt(choice.value) == value)
                    return;
            }
            loggingItem.value = "Custom Logging Behavior";
            settingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the child screen with no parent view and hands it to showChildScreen with this
     * screen, the same pattern the failsafe, FTP, security, test and bridge helpers follow.
     */
    private void openAdvancedScreen() {
        MAVLinkSettingsAdvanced advancedScreen = (MAVLinkSettingsAdvanced) LayoutInflater
                .from(context)
                .inflate(PluginResources.Layout.mavlink_settings_advanced, null);
        showChildScreen(advancedScreen, this);
    }

    /**
     * Only the Continue button starts calibration. Cancel leaves calibState and the airspeed row
     * unchanged.
     */
    private void showAirspeedCalibDialog() {
        AlertDialogBuilder b = new AlertDialogBuilder(
                MapView.getMapView().getContext());
        b.setTitle("Airspeed Calibration");
        b.setMessage("Loosely cover the airspeed sensor to stop wind from affecting the result, and press continue. The calibration will take a couple of seconds.\n\n"
                + "This should generally be done after the vehicle has been powered on for a couple minutes to allow the electronics to warm up.");
        b.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                // Clearing the row first removes any earlier Complete or Failed text before the
                // next ack writes a new result.
                airspeedCalItem.value = "";
                // The state is set before the calibration command is sent, so an ack that arrives
                // at once is already routed to the airspeed row.
                calibState = CalibrationState.AIRSPEED;
                vehicle.startAirspeedCalibration();
                dialog.dismiss();
            }
        });
        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                dialog.cancel();
            }
        });
        b.show();

    }

    /**
     * Overwrites the saved mapping for the selected controller with the platform profile's
     * mappings, then recomputes the row label from what is now saved.
     */
    private void resetControllerMapping() {
        ControllerSetupConfig.ControllerProfile config = getPlatformControllerDefaults();
        // The mappings are copied into a new list before saving, so the profile's own list isn't
        // the one passed to saveMapping.
        ArrayList mapping = new ArrayList<>(
                config.getMappings());
        ControllerMappingView.saveMapping(ControllerType.getSelectedController(),
                mapping);
        updateDefaultMappingLabel();
        UASToolDropDownReceiver.showToastDuration("Controller Mapping set to LM default", Toast.LENGTH_SHORT);

    }

    /**
     * Returns null whenever the selected item isn't a MAVLink item, including when nothing is
     * selected.
     */
    private MavlinkVehicle getMavLinkThread() {
        // Callers assign this result straight to the mavLink field, so a null here also clears the
        // field until the next successful lookup.
        return this.selectedItem instanceof MAVLinkUASItem
                ? ((MAVLinkUASItem) this.selectedItem).getVehicle()
                : null;
    }

    private void openFailsafeScreen() {
        MavlinkLMFailsafeSettingsScreen failsafeSettingsScreen = (MavlinkLMFailsafeSettingsScreen) LayoutInflater
                .from(context).inflate(
                        PluginResources.Layout.mavlink_lm_failsafe_settings_layout,
                        null);
        // Passing this screen lets showChildScreen return to the settings list when the failsafe
        // screen closes.
        showChildScreen(failsafeSettingsScreen, this);
    }

    private void resetJoystickSensitivity() {
        SharedPreferences.Editor edit = UASToolDropDownReceiver.getSharedPrefs().edit();
        // Writes the key that sensitivityLabels maps to the Slothful (Default) label.
        edit.putString("uastool.controller.pref_joystick_sensitivity",
                "-0.95");
        // apply updates the preferences in memory at once and writes to disk in the background, so
        // no result is checked before the label is refreshed.
        edit.apply();
        updateJoystickLabel();
        UASToolDropDownReceiver.showToastDuration("Joystick sensitivity set to LM default", Toast.LENGTH_SHORT);

    }

    private void applyLogBehavior() {
        try {
            // When the spinner shows the custom label, parsing fails and neither param is written,
            // only an error toast.
            int value = Integer.parseInt(loggingItem.value);
            // The controller is re-read only after the value parses, so a bad value leaves the
            // field as it was and shows the error toast.
            mavLink = getMavLinkThread();
            if (mavLink != null) {
                // The bitmask is written before the backend type, and both go through
                // setParamNumeric rather than the typed float path used by the range rows.
                mavLink.setParamNumeric("LOG_BITMASK", value);
                // The backend type follows the bitmask: a bitmask of 0 gives backend 0, and any
                // non-zero bitmask gives 3.
                mavLink.setParamNumeric("LOG_BACKEND_TYPE",
                        value == 0 ? 0 : 3);
            } else {
                UASToolDropDownReceiver
                        .showToast("Unable to set log behavior. Please try again.");
                Log.d(UASToolScreen.TAG,
                        "Unable to set log behavior - mavlink thread is null");
            }

        } catch (Exception e) {
            UASToolDropDownReceiver.showToast("Error: " + e.getMessage());
        }
    }

    private void openFtpScreen() {
        MAVLinkFtpView fileManagerView = (MAVLinkFtpView) LayoutInflater
                .from(context)
                .inflate(PluginResources.Layout.mavlink_ftp_manager_screen,
                        null);
        // Like the other child screens, the FTP view is inflated with no parent and shown over
        // this screen.
        showChildScreen(fileManagerView, this);
    }

    /**
     * Hides the HUD if it is showing, opens the map and starts a point pick. The pick ends after
     * the first tapped point, whether or not a home move was sent.
     */
    private void startHomePick() {
        Log.d(UASToolScreen.TAG, "onMoveHomeButton");
        if (UASToolDropDownReceiver.getInstance().isHudVisible()) {
            UASToolDropDownReceiver.getInstance().hideHud();
        }
        // the map shows beside the settings while the user picks
        UASToolDropDownReceiver.getInstance().showMap();
        // stopPick runs at the end of the callback in every case, so each call of startHomePick
        // handles at most one picked point.
        MapPointPicker.startPick(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint point) {
                Log.d(UASToolScreen.TAG,
                        "MoveHomePositon: " + point.toString());
                // With no selected item the pick just ends without moving home.
                if (selectedItem != null) {

                    // altitude hint
                    Double altitudeHint = Double.NaN;
                    // The picked altitude is replaced with NaN before the point is handed on, so
                    // no map elevation is passed with the new home.
                    point.set(altitudeHint);

                    // ask to change home
                    selectedItem.setHomePosition(point);
                }
                MapPointPicker.stopPick();
            }
        });

    }

    private void openSecurityScreen() {
        MavlinkSecurityManagerScreen securityManagerView = (MavlinkSecurityManagerScreen) LayoutInflater
                .from(context).inflate(
                        PluginResources.Layout.mavlink_security_manager_screen,
                        null);
        // Passing this screen as the parent lets showChildScreen return here when the security
        // screen is closed.
        showChildScreen(securityManagerView, this);
    }

    private void openSystemTestScreen() {
        LMSystemTestScreen systemTestScreen = (LMSystemTestScreen) LayoutInflater
                .from(context)
                .inflate(PluginResources.Layout.mavlink_lm_test_layout, null);
        // The test screen is reached only through the developer-mode row, which onAttachedToWindow
        // builds only when isDeveloperMode is true at attach time.
        showChildScreen(systemTestScreen, this);
    }

    private void openBridgeScreen() {
        MavlinkLMBridgeSettingsScreen bridgeSettingsScreen = (MavlinkLMBridgeSettingsScreen) LayoutInflater
                .from(context).inflate(
                        PluginResources.Layout.mavlink_lm_bridge_settings_screen,
                        null);
        // Reached only from the bridge row, which exists only for vehicles where isIndago is true
        // and that weren't reported in the air at build time.
        showChildScreen(bridgeSettingsScreen, this);
    }

    /**
     * The zoom argument goes straight to the tether controller's setZoomLevel. The two web rows
     * call this with different numbers and differ in nothing else.
     */
    private void openWebpage(int zoom) {
        // For items other than MAVLink items with an LM controller, nothing happens and no toast
        // is shown.
        if (this.selectedItem instanceof MAVLinkUASItem
                && ((MAVLinkUASItem) this.selectedItem).isLmController()) {
            VehicleController vc = ((MAVLinkUASItem) this.selectedItem)
                    .getTetherController();
            // A null tether controller gives a toast and a debug log instead of a call.
            if (vc != null)
                vc.setZoomLevel(zoom);
            else {
                UASToolDropDownReceiver
                        .showToast("Unable to open webpage. Please try again.");
                Log.d(UASToolScreen.TAG,
                        "Unable to open webpage - lm utils is null");
            }
        }
    }

    /**
     * selectedItem is only null-checked before the cast to MAVLinkUASItem, so this path expects
     * the screen to be attached to a MAVLink item.
     */
    private void openCompassCalib() {
        if (selectedItem != null) {
            MAVLinkCompassCalibScreenAPM compassCalibScreen =
                    (MAVLinkCompassCalibScreenAPM) LayoutInflater.from(context)
                            .inflate(PluginResources.Layout.mavlink_apm_compass_screen,
                                    null);
            // The calibration screen gets the selected item itself, not the mavLink field, and
            // finds its controller from it.
            compassCalibScreen.setUASItem((MAVLinkUASItem) selectedItem);
            showChildScreen(compassCalibScreen, MavlinkLMSettingsScreen.this);
        } else {
            UASToolDropDownReceiver.showToast("Unable to calibrate - no UAS");
        }
    }

    /**
     * Uses the mavLink field as it currently stands rather than re-reading it, unlike the reboot
     * and restore paths, which call getMavLinkThread first.
     */
    private void openLargeCompassCalib() {
        if (selectedItem != null) {
            // This builder is given the selected item, whereas the reboot and airspeed dialogs are
            // given the map view's context.
            AlertDialogBuilder b = new AlertDialogBuilder(selectedItem);

            MAVLinkLargeCompassCalibration compassCalibView = (MAVLinkLargeCompassCalibration) LayoutInflater
                    .from(context).inflate(
                            PluginResources.Layout.mavlink_apm_large_vehicle_compass_screen,
                            null);
            b.setCustomView(compassCalibView);
            final AlertDialog pgDialog = b.create();
            // init is given both the controller and the dialog it sits in, so the dialog is
            // created before init and shown after.
            compassCalibView.init(mavLink, pgDialog);
            pgDialog.show();
        } else {
            UASToolDropDownReceiver.showToast("Unable to calibrate - no UAS");
        }
    }

    /**
     * Set the enabled state of all Fence params except the Enable
     * @param enable 0 to disable, 1 to enable
     */
    private void setFenceOptionsVisibility(float enable) {
        // Values other than exactly 0 or 1 leave the rows' enabled state unchanged.
        if (enable == 0) {
            // Called from onParamUpdate with the int form of FENCE_ENABLE, so a reported 1.0
            // arrives as 1 and enables the three rows, while 0.0 arrives as 0 and disables them.
            // Only the enabled flags change, never the values.
            fenceAltMaxItem.enabled = false;
            fenceRadiusItem.enabled = false;
            fenceActionItem.enabled = false;
        } else if (enable == 1) {
            fenceAltMaxItem.enabled = true;
            fenceRadiusItem.enabled = true;
            fenceActionItem.enabled = true;
        }
    }

    /**
     * Only the Reboot button calls rebootAutopilotAsync. The dialog is dismissed at once because
     * the reboot runs on its own thread.
     */
    private void confirmReboot() {
        AlertDialogBuilder b = new AlertDialogBuilder(
                MapView.getMapView().getContext());
        b.setTitle("Reboot now?");
        b.setMessage(
                "Are you sure you want to reboot the Autopilot? This will cause the vehicle to crash if airborne.");
        b.setPositiveButton("Reboot", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                rebootAutopilotAsync();
                dialog.dismiss();
            }
        });

        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                dialog.cancel();
            }
        });
        b.show();
    }

    /**
     * Reachable only from the factory reset button, which onAttachedToWindow shows only when
     * developer mode is on at attach time.
     */
    private void confirmFactoryReset() {
        AlertDialogBuilder b = new AlertDialogBuilder(selectedItem);
        b.setTitle("Factory reset ALL autopilot parameters?");
        b.setMessage(
                "Are you sure you want to factory reset ALL autopilot parameters back to their default values? This will reboot the autopilot and cause the vehicle to crash if airborne! ");
        b.setPositiveButton("Reset and Reboot",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {

                        // Even when the controller is missing, the reboot below is still
                        // attempted. It fetches again and falls back to the power-cycle message.
                        mavLink = getMavLinkThread();
                        // The FORMAT_VERSION write goes through setParamValue with 0. The reboot
                        // thread then waits 500 ms, so this write is issued ahead of the reset.
                        if (mavLink != null)
                            mavLink.setParamValue("FORMAT_VERSION",
                                    0);
                        else {
                            UASToolDropDownReceiver.showToast(
                                    "Unable to reset parameters. Please try again.");
                            Log.d(UASToolScreen.TAG,
                                    "Unable to reset parameters - mavlink thread is null");
                        }
                        rebootAutopilotAsync();
                        dialog.dismiss();
                    }
                });

        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                dialog.cancel();
            }
        });
        b.show();
    }

    /**
     * Writes each eligible row's hint back as its param value, forces LOG_BACKEND_TYPE, refreshes
     * the list and reboots, all from the Restore and Reboot button.
     */
    private void confirmRestoreDefaults() {
        AlertDialogBuilder b = new AlertDialogBuilder(
                MapView.getMapView().getContext());
        b.setTitle("Restore Default Settings?");
        b.setMessage(
                "Are you sure you want to reset all Setting Screen parameters back to their default values? This will also reboot the autopilot and will cause the vehicle to crash if airborne! ");
        b.setPositiveButton("Restore and Reboot",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        // An early return here skips both the writes and the reboot, unlike the
                        // factory reset, which still reboots when the controller is missing.
                        mavLink = getMavLinkThread();
                        if (mavLink == null) {
                            UASToolDropDownReceiver
                                    .showToast("Unable to restore default settings. Please try again.");
                            Log.d(UASToolScreen.TAG,
                                    "Unable to restore default settings - mavlink thread is null");
                            return;
                        }

                        // Rows are visited in display order, and headers and buttons match none of
                        // the types tested below, so they write nothing.
                        for (SettingsItem item : settingItems) {
                            // For these row types the hint is parsed as the value to restore. Rows
                            // without a hint are skipped, and a hint that isn't numeric throws out
                            // of the loop before the reboot.
                            if (item.itemType == SettingsItem.ItemType.RANGE
                                    || item.itemType == SettingsItem.ItemType.ALT
                                    || item.itemType == SettingsItem.ItemType.SPEED
                                    || item.itemType == SettingsItem.ItemType.EDIT) {
                                if (item.hint == null)
                                    continue;
                                // The parsed hint is sent as it stands, without dividing or
                                // multiplying by any metadata scale, unlike the row listeners,
                                // which multiply by the scale.
                                mavLink.setParamWithType(item.subtitle,
                                        Float.parseFloat(
                                                item.hint));
                            } else if (item.itemType == SettingsItem.ItemType.SPINNER
                                    && item.subtitle != null
                                    && item.hint != null) {
                                // Spinner defaults are rounded to the nearest integer, so "1.6" is
                                // sent as 2.
                                mavLink.setParamValue(
                                        item.subtitle,
                                        Math.round(Float
                                                .parseFloat(item.hint)));
                            }
                        }
                        // The backend type is written after the loop, so it wins over any row that
                        // set it.
                        mavLink.setParamValue("LOG_BACKEND_TYPE", 3);
                        // Dialog button clicks arrive on the UI thread, so the adapter can be
                        // notified here directly before the reboot thread starts.
                        settingsAdapter.notifyDataSetChanged();
                        // The reboot comes last, after every write above has been issued.
                        rebootAutopilotAsync();
                        dialog.dismiss();
                    }
                });

        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                dialog.cancel();
            }
        });
        b.show();
    }

    /**
     * Waits, re-reads the controller and sends a debug reset on a background thread, reporting the
     * outcome with a toast. All three confirm dialogs end here.
     */
    private void rebootAutopilotAsync() {
        // This runs on its own thread because it sleeps 500 ms before the reset. Writes issued by
        // the caller just before are sent ahead of that wait.
        Thread t = new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // An interrupt during the wait only prints the stack trace; the
                            // controller lookup and reset still follow.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Reload the mavlink thread
                        mavLink = getMavLinkThread();

                        // This background thread assigns the shared mavLink field, which the UI
                        // thread also reads and assigns.
                        if (mavLink != null) {
                            try {
                                // A failed reset shows the power-cycle message instead of the
                                // rebooting toast.
                                mavLink.sendDebugReset();
                            } catch (Exception e) {
                                UASToolDropDownReceiver.showToastDuration(
                                        "Auto reboot failed, please manually power cycle the vehicle",
                                        Toast.LENGTH_LONG);
                                return;
                            }
                            // The rebooting toast is shown only after sendDebugReset returns
                            // without throwing.
                            UASToolDropDownReceiver.showToast(
                                    "Rebooting autopilot, Please wait...");
                        } else
                            UASToolDropDownReceiver.showToastDuration(
                                    "Auto reboot failed, please manually power cycle the vehicle",
                                    Toast.LENGTH_LONG);
                    }
                });
        // The thread is started and never joined, so callers go on to dismiss their dialog
        // straight away.
        t.start();
    }

    /**
     * Chooses the controller profile for the vehicle kind. resetControllerMapping saves its
     * mappings and updateDefaultMappingLabel compares the saved mapping against them.
     */
    ControllerSetupConfig.ControllerProfile getPlatformControllerDefaults() {
        MavlinkLmDialect vehicle = (MavlinkLmDialect) mavLink
                .getFlightStack();
        // The checks run in this order, so a vehicle matching several gets the first profile. This
        // requires mavLink to be set and its flight stack to be a MavlinkLmDialect.
        if (vehicle.isIndago()) {
            return ControllerSetupConfig.ControllerProfile.VEHICLE_INDAGO4;
        } else if (vehicle.isVd()) {
            return ControllerSetupConfig.ControllerProfile.VEHICLE_CONDOR;
        } else if (vehicle.isAe()) {
            return ControllerSetupConfig.ControllerProfile.VEHICLE_VULTURE;
        }
        // A vehicle for which isIndago, isVd and isAe are all false gets CONTROLLER_SPECIFIC, so
        // both the reset and the label use that profile.
        return ControllerSetupConfig.ControllerProfile.CONTROLLER_SPECIFIC;
    }

    /**
     * Sets the controller mapping label to the platform default name when the
     * mapping in use matches the default for the platform, otherwise to Custom.
     */
    private void updateDefaultMappingLabel() {
        // The load and the comparison run on the calling thread. Only the row update and the
        // adapter refresh are posted to the UI thread.
        ArrayList assignments = ControllerMappingView
                .loadMapping(ControllerType.getSelectedController());
        ControllerSetupConfig.ControllerProfile config = getPlatformControllerDefaults();
        // The label says "<profile> Default" only when the saved mapping for the selected
        // controller equals the profile's mapping. A reset therefore flips it back from Custom.
        final String label = ActionOption.mappingsEqual(assignments,
                config.getMappings()) ? config.getLabel() + " Default"
                        : "Custom";
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The label is captured as a final local so the posted runnable uses the
                        // value computed before posting.
                        controllerMappingItem.value = label;
                        settingsAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void updateJoystickLabel() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(
                new Runnable() {
                    // runOnUiThread runs this at once when already on the UI thread and queues it
                    // otherwise, so the label can be refreshed from any caller.
                    @Override
                    public void run() {
                        // The preference string must match a key exactly, for example "-0.95" and
                        // not "-.95". An unknown value gives a null label. An unset preference
                        // reads as "0.0", which is Twitchy.
                        joystickItem.value = sensitivityLabels
                                .get(prefs.getString(
                                        "uastool.controller.pref_joystick_sensitivity",
                                        "0.0"));
                        settingsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Removal goes to whichever controller is selected when hide runs. Each listener is matched by
     * the final field instance that attachTo added.
     */
    @Override
    public void hide() {
        // All three listeners are removed here, whereas onDetachedFromWindow removes only the
        // param listener.
        super.hide();
        mavLink = getMavLinkThread();
        if (mavLink == null) {
            Log.d(UASToolScreen.TAG,
                    "Unable to destroy settings screen - mavlink thread is null");
            return;
        }
        mavLink.removeMessageListener(paramListener);
        mavLink.removeMessageListener(homeListener);
        mavLink.removeMessageListener(commandAckListener);
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment pager) {
        super.attachTo(uasItem, pager);
        // Sets the field that onAttachedToWindow checks later. Without a controller here the list
        // is never built and the screen shows only its layout.
        mavLink = getMavLinkThread();
        if (mavLink == null) {
            UASToolDropDownReceiver
                    .showToast("Unable to initialize settings screen. Please try again.");
            Log.d(UASToolScreen.TAG,
                    "Unable to initialize settings screen - mavlink thread is null");
            return;
        }

        // mavLink stays set even when this check fails. onAttachedToWindow repeats the vendor
        // check before building anything.
        if (!mavLink.isVendorD()) {
            UASToolDropDownReceiver.showToast("Screen only available for LM platforms");
            return;
        }
        // Listeners are added only for vendor-D controllers. They are final fields so hide can
        // remove the same instances.
        mavLink.addMessageListener(paramListener);
        mavLink.addMessageListener(homeListener);
        mavLink.addMessageListener(commandAckListener);
    }

    /**
     * Reads both values from getParamValue at call time. For example, AFS_TERM_ACTION 42 with
     * RTL_AUTOLAND 2 matches neither pair and gives Custom.
     */
    public String getCurrentTerminationBehavior() {
        Double afsTermAction = mavLink.getParamValue("AFS_TERM_ACTION");
        Double rtlAutoland = mavLink.getParamValue("RTL_AUTOLAND");
        // Only the exact pairs written by applyTerminationBehavior are named. Every other
        // combination, including one of the two matching, is Custom.
        if (afsTermAction == 42 && rtlAutoland == 0)
            return "Enabled";
        else if (afsTermAction == 0 && rtlAutoland == 2)
            return "Disabled (Testing Configuration)";
        else
            return "Custom";
    }

    /**
     * Builds the termination button row. Its listener is a FlightTerminationDialog that holds this
     * screen and this row, so the dialog's buttons update this row.
     */
    public SettingsItem getTerminationBehaviorSettingItem() {
        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.label = "Flight Termination";
        item.title = "Configure";
        item.icon = context.getDrawable(
                PluginResources.Drawables.video_ui_bh3_kill);
        item.description = "If Flight Termination Settings are enabled, any time the vehicle enters the RTL flight mode, it will arm the explosive, fly to the nearest rally point and crash. Changing to a different flight mode will interrupt this routine. \n\n If Flight Termination Settings are disabled, RTL will prioritize the uploaded Landing Sequence instead of Rally Points.";

        // The initial label comes from the params already reported when the list is built; the
        // dialog buttons recompute it later.
        item.value = getCurrentTerminationBehavior();

        // The dialog text is kept in its own final string for the listener, separate from the row
        // description.
        final String message = "If Flight Termination Settings are enabled, any time the vehicle enters the RTL flight mode, it will arm the explosive, fly to the nearest rally point and crash. Changing to a different flight mode will interrupt this routine. \n\n If Flight Termination Settings are disabled, RTL will prioritize the uploaded Landing Sequence instead of Rally Points.";
        item.listener = new MavlinkLMSettingsScreen.FlightTerminationDialog(
                this, message, item);
        return item;
    }

    /**
     * Called from the param listener on the listener's thread. The null check is done there, and
     * every row change happens in the runnable posted to the UI thread.
     */
    public void onParamUpdate(final String name, final Double value) {
        if (value == null)
            return;
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            public void run() {
                final int intVal;
                // intValue truncates toward zero, so a reported 2.9 becomes 2 for the spinner rows
                // and the RTL_ALT_FINAL mapping.
                intVal = value.intValue();
                // A switch on a String uses equals, so names must match exactly. A param with no
                // case only triggers the adapter refresh at the end.
                switch (name) {
                    // Stored as integer text, the same form as the spinner's other values
                    // elsewhere in this class.
                    case "FENCE_ACTION":
                        if (fenceActionItem != null)
                            fenceActionItem.value = String
                                    .valueOf(intVal);
                        break;
                    // Fence radius and max altitude are stored unscaled, unlike cruise airspeed
                    // and RTL altitude, which are divided by their metadata scale.
                    case "FENCE_RADIUS":
                        if (fenceRadiusItem != null)
                            fenceRadiusItem.setDoubleValue(value);
                        break;
                    case "FENCE_ALT_MAX":
                        if (fenceAltMaxItem != null)
                            fenceAltMaxItem.setDoubleValue(value);
                        break;
                    // For example, with a metadata scale of 100 a reported 1500 becomes 15.0
                    // before setDoubleValue.
                    case "AIRSPEED_CRUISE": {
                        MavlinkLmDialect.ParamMetadata metadata = vehicle
                                .getParamMetadata(
                                        "AIRSPEED_CRUISE");
                        // With no metadata the row was never built, so both checks fail and the
                        // reply changes nothing.
                        if (metadata != null && cruiseItem != null)
                            cruiseItem
                                    .setDoubleValue(value / metadata.scale);
                        break;
                    }
                    // Also sets the enabled flags of the other fence rows, so their state follows
                    // each enable report.
                    case "FENCE_ENABLE":
                        if (fenceEnableItem != null) {
                            fenceEnableItem.value = String
                                    .valueOf(intVal);
                            // This re-enables or disables the other fence rows whenever the
                            // vehicle reports the enable state.
                            setFenceOptionsVisibility(value.intValue());
                        }
                        break;
                    // The null check covers vehicles whose RTL_ALT_FINAL metadata was missing when
                    // the list was built.
                    case "RTL_ALT_FINAL":
                        if (rtlFinalItem != null) {
                            // This maps the param onto the spinner's three values: 0 gives "0",
                            // 1000 gives "1", and anything else, such as 500, gives "2".
                            if (intVal == 0) {
                                rtlFinalItem.value = "0";
                            } else if (intVal == 1000) {
                                rtlFinalItem.value = "1";
                            } else {
                                rtlFinalItem.value = "2";
                            }
                        }
                        break;
                    // compassCalItem is always built, but its row may not exist yet if a reply
                    // arrives before onAttachedToWindow.
                    case "COMPASS_DEV_ID":
                        if (compassCalItem != null) {
                            // A device id of 0 is treated as no compass present. Any other id
                            // clears the label.
                            if (intVal != 0)
                                compassCalItem.value = "";
                            else
                                compassCalItem.value = "No connected compass";
                        }
                        break;
                    // The row exists only when LOG_BITMASK metadata was found, which
                    // markCustomLogBehavior also needs to compare options.
                    case "LOG_BITMASK":
                        if (loggingItem != null) {
                            loggingItem.value = String
                                    .valueOf(intVal);
                            // This runs after the numeric value is stored, so a bitmask missing
                            // from the options overwrites it with the custom label.
                            markCustomLogBehavior(intVal);
                        }
                        break;
                    case "RTL_ALT":
                    // Both param names share the RTL_ALT metadata scale and feed the same row.
                    case "RTL_ALTITUDE": {
                        // Metadata is looked up by RTL_ALT even for RTL_ALTITUDE, so an
                        // RTL_ALTITUDE reply updates the row only when RTL_ALT metadata exists.
                        MavlinkLmDialect.ParamMetadata metadata = vehicle
                                .getParamMetadata("RTL_ALT");

                        if (metadata != null && altitudeItem != null)
                            altitudeItem.setDoubleValue(
                                    value / metadata.scale);

                        break;
                    }
                }
                // Runs for every param name, including ones with no row, once any row change above
                // is made.
                settingsAdapter.notifyDataSetChanged();
            }
        });
    }

    // ParamListener callback
    final ControllerContext.MessageListener paramListener = new ControllerContext.MessageListener(
            ParamValueMessage.class) {
        // The listener is registered for ParamValueMessage, but onMessage checks the type again
        // before casting, which also guards the direct calls with cached messages.
        @Override
        public <T extends MAVLinkMessage> void onMessage(
                T msg) {
            if (!(msg instanceof ParamValueMessage))
                return;
            ParamValueMessage pv = (ParamValueMessage) msg;
            // A null paramValue is passed on and then ignored by the null check in onParamUpdate.
            onParamUpdate(pv.getParam_Id(),
                    pv.paramValue);
        }
    };

    // Updates the home position item
    final ControllerContext.MessageListener homeListener = new ControllerContext.MessageListener(
            msg_home_position.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(
                T msg) {
            // Only HOME_POSITION messages pass; anything else delivered here is ignored.
            if (!(msg instanceof msg_home_position))
                return;
            final msg_home_position mavHomePosition = (msg_home_position) msg;
            // The point is built on the listener's thread; only the row update is posted to the UI
            // thread.
            final GeoPoint point = MavlinkUtils
                    .getHomePoint(mavHomePosition);
            ((Activity) MapView.getMapView().getContext())
                    .runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // An invalid point from the message shows Unknown instead of
                                    // coordinates.
                                    if (point.isValid()) {
                                        // formatShortCoordinate turns the point into the row text.
                                        // Any later reply overwrites it.
                                        homeItem.value = UasUnits
                                                .formatShortCoordinate(point);
                                    } else
                                        homeItem.value = "Unknown";

                                    settingsAdapter.notifyDataSetChanged();
                                }
                            });
        }
    };

    final ControllerContext.MessageListener commandAckListener = new ControllerContext.MessageListener(
            msg_command_ack.class) {
        // Fired for every command ack the controller delivers; only preflight calibration acks go
        // on to the UI thread.
        @Override
        public <T extends MAVLinkMessage> void onMessage(
                T msg) {
            if (!(msg instanceof msg_command_ack))
                return;

            final msg_command_ack ack = (msg_command_ack) msg;
            // Only acks of the calibration command
            if (ack.command != MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION)
                return;

            ((Activity) MapView.getMapView().getContext())
                    .runOnUiThread(new Runnable() {

                        public void run() {
                            SettingsItem item = null;
                            String label = null;
                            // With calibState NONE, label and item stay null, so no row changes,
                            // though the adapter is still refreshed.
                            switch (calibState) {
                                case LEVEL:
                                    label = "Level Cal";
                                    item = levelCalItem;
                                    break;
                                case AIRSPEED:
                                    label = "Airspeed Cal";
                                    item = airspeedCalItem;
                                    break;
                            }
                            if (label != null && item != null) {
                                switch (ack.result) {
                                    // Result 0 sets Complete and resets the state, so further acks
                                    // are ignored until a new calibration starts.
                                    case 0:
                                        item.value = label + " Complete";
                                        calibState = CalibrationState.NONE;
                                        break;
                                    // Result 5 only shows a toast and keeps the state, so a later
                                    // final ack still finds the same row.
                                    case 5:
                                        UASToolDropDownReceiver
                                                .showToast(label + " in progress...");
                                        break;
                                    // Any other result, for example 4, is shown as "Level Cal
                                    // Failed: 4" for a level calibration and also resets the
                                    // state.
                                    default:
                                        item.value = label + " Failed: "
                                                + (int) ack.result;
                                        calibState = CalibrationState.NONE;
                                        break;
                                }
                            }
                            settingsAdapter.notifyDataSetChanged();
                        }
                    });

        }
    };

    /**
     * Builds the whole screen: header buttons first, then grouped rows in display order, then the
     * param requests and the replay of cached params.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This relies on attachTo having set mavLink first. On failure nothing is built and
        // settingsAdapter stays null.
        if (mavLink == null || !mavLink.isVendorD()) {
            Log.d(UASToolScreen.TAG,
                    "Unable to attach settings screen - mavlink thread is null");
            return;
        }
        // Kept in the field so row listeners and onParamUpdate can read metadata after this method
        // returns.
        vehicle = (MavlinkLmDialect) mavLink
                .getFlightStack();
        // The header buttons are looked up in this view's own layout and wired again on each
        // attach.
        ImageButton defaultSettingsButton = (ImageButton) findViewById(
                PluginResources.ViewIds.mavlinksettings_default_button);
        defaultSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRestoreDefaults();
            }
        });
        defaultSettingsButton
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        UASToolDropDownReceiver.getInstance().showHint("Revert to Defaults",
                                "Reverts all settings back to their default values.");
                        return true;
                    }
                });

        ImageButton rebootButton = (ImageButton) findViewById(
                PluginResources.ViewIds.mavlinksettings_reboot_button);
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmReboot();
            }
        });
        rebootButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                UASToolDropDownReceiver.getInstance().showHint("Reboot Autopilot",
                        "Reboots the autopilot");
                return true;
            }
        });

        // Developer rows and the factory reset button depend on developer mode at attach time.
        // Toggling it through the title tap doesn't change this list until it is rebuilt.
        if (vehicle.isDeveloperMode()) {
            ImageButton factoryResetButton = (ImageButton) findViewById(
                    PluginResources.ViewIds.mavlinksettings_reset_params_button);
            // The factory reset button is made visible only in developer mode; nothing here hides
            // it again.
            factoryResetButton.setVisibility(View.VISIBLE);
            factoryResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmFactoryReset();
                }
            });
            factoryResetButton
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            UASToolDropDownReceiver.getInstance().showHint(
                                    "Reset ALL autopilot Parameters",
                                    "Resets ALL autopilot parameters back to their factory default values.");
                            return true;
                        }
                    });
        }

        TextView titleText = (TextView) findViewById(
                PluginResources.ViewIds.mavlinksettings_title_text);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click re-checks the vendor because mavLink may have been reassigned since
                // the list was built.
                if (!mavLink.isVendorD()) {
                    return;
                }
                vehicle.onDevModeTap();
            }
        });
        // The title uses the flight stack's toString followed by " Settings".
        titleText.setText(vehicle.toString() + " Settings");

        ImageButton refreshButton = (ImageButton) findViewById(
                PluginResources.ViewIds.mavlinksettings_refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button re-sends the same per-row requests as the initial build, and
                // replies update rows through paramListener.
                requestAllParams(true);
            }
        });
        refreshButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                UASToolDropDownReceiver.getInstance().showHint("Refresh All",
                        "Retrieves all current settings stored on the UAS.");
                return true;
            }
        });

        ListView mListView = findViewById(
                PluginResources.ViewIds.mavlink_lm_settings_list_view);
        // A fresh list and adapter are made on each attach, so rows and field references from an
        // earlier attach are replaced.
        settingItems = new ArrayList<>();
        settingsAdapter = new SettingsAdapter(context, settingItems);
        mListView.setAdapter(settingsAdapter);
        // Group headers are enabled so the GROUP_HEADER rows added below are drawn as section
        // titles.
        settingsAdapter.setGroupHeadersEnabled(true);

        SettingsItem separator;

        // ---QUICK SETTINGS---
        separator = new SettingsItem();
        separator.itemType = GROUP_HEADER;
        separator.label = "Quick Settings";
        settingsAdapter.add(separator);

        // The termination row exists only for AE vehicles, and its label is read from cached
        // params on creation.
        if (vehicle.isAe()) {
            // Built only for vehicles where isAe is true, so terminationItem stays null for the
            // rest.
            terminationItem = getTerminationBehaviorSettingItem();
            settingsAdapter.add(terminationItem);
        }

        controllerMappingItem = new SettingsItem();
        controllerMappingItem.itemType = BUTTON;
        controllerMappingItem.title = "Set LM Default";
        controllerMappingItem.label = "Controller Mapping";
        controllerMappingItem.description = "Resets Controller Mapping to LM Default Settings.";
        controllerMappingItem.icon = context.getDrawable(
                PluginResources.Drawables.video_ui_dji_settings);
        // Tapping the row saves the platform's default mapping and recomputes this row's label.
        controllerMappingItem.listener = new ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                resetControllerMapping();
            }
        };
        settingsAdapter.add(controllerMappingItem);
        // This is called after the row is added, so the posted label update finds a non-null item.
        updateDefaultMappingLabel();

        joystickItem = new SettingsItem();
        joystickItem.itemType = BUTTON;
        joystickItem.title = "Set LM Default";
        joystickItem.label = "Joystick Sensitivity";
        joystickItem.icon = context.getDrawable(
                PluginResources.Drawables.video_ui_dji_settings);
        joystickItem.description = "Resets Joystick Sensitivity to LM Default Settings.";
        joystickItem.listener = new SettingsItem.ItemListener() {

            @Override
            public void onItemAction(SettingsItem id) {
                resetJoystickSensitivity();
            }
        };
        settingsAdapter.add(joystickItem);
        // The label is read from the joystick preference once per attach and again after each
        // reset.
        updateJoystickLabel();

        // General
        separator = new SettingsItem();
        separator.itemType = GROUP_HEADER;
        separator.label = context
                .getString(PluginResources.StringIds.general_text);
        settingsAdapter.add(separator);

        // RTL_ALT
        final MavlinkLmDialect.ParamMetadata rtlAltMetadata = vehicle
                .getParamMetadata(
                        "RTL_ALT");
        // Rows backed by params are created only when metadata exists, so each field may stay
        // null. onParamUpdate null-checks each one for that reason.
        if (rtlAltMetadata != null) {
            altitudeItem = new SettingsItem();
            altitudeItem.itemType = ALT;
            altitudeItem.subtitle = rtlAltMetadata.name;
            altitudeItem.label = "Go Home Altitude";
            if (vehicle.isIndago()) {
                altitudeItem.description = "The minimum altitude above home the vehicle will climb to before returning. If the vehicle is flying higher than this value, it will return at its current altitude."
                        + describeRange(rtlAltMetadata);
            } else
                altitudeItem.description = "Target altitude above home for RTL mode. Vehicle will slant from current altitude to this target."
                        + describeRange(rtlAltMetadata);

            // The listener reads the mavLink field when tapped, so it writes to whichever
            // controller is set at that moment.
            altitudeItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    validateRange(vehicle, id, rtlAltMetadata);
                    // The row value in display units is multiplied by the metadata scale here, the
                    // reverse of the division in onParamUpdate.
                    sendScaledFloatParam(mavLink, id, rtlAltMetadata.scale);
                }
            };
            altitudeItem.hint = rtlAltMetadata.units;
            settingsAdapter.add(altitudeItem);
        }
        // RTL_FINAL
        MavlinkLmDialect.ParamMetadata rtlFinalMetadata = vehicle
                .getParamMetadata(
                        "RTL_ALT_FINAL");
        if (rtlFinalMetadata != null) {
            rtlFinalItem = new SettingsItem();
            rtlFinalItem.itemType = SPINNER;
            rtlFinalItem.subtitle = rtlFinalMetadata.name;
            rtlFinalItem.label = "RTL Behavior";
            rtlFinalItem.description = "Behavior of the final stage of Return To Launch or after completing a mission.";
            rtlFinalItem.options = rtlFinalMetadata.options;
            rtlFinalItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    try {
                        // A spinner value that isn't an integer ends in the error toast and writes
                        // nothing.
                        final int val = Integer.parseInt(rtlFinalItem.value);
                        // This is the reverse of the mapping in onParamUpdate: "0" writes 0 and
                        // "1" writes 1000. Choosing "2" writes nothing, because it stands for any
                        // other stored value.
                        if (val == 0) {
                            mavLink.setParamNumeric(
                                    rtlFinalItem.subtitle, 0);

                        } else if (val == 1) {
                            mavLink.setParamNumeric(
                                    rtlFinalItem.subtitle, 1000);

                        }
                    } catch (Exception e) {
                        UASToolDropDownReceiver
                                .showToast("Error: " + e.getMessage());
                    }
                }
            };
            // The hint holds the metadata units string, as it does for the other param rows.
            rtlFinalItem.hint = rtlFinalMetadata.units;
            settingsAdapter.add(rtlFinalItem);
        }
        // CRUISE
        final MavlinkLmDialect.ParamMetadata cruiseMetadata = vehicle
                .getParamMetadata(
                        "AIRSPEED_CRUISE");
        if (cruiseMetadata != null) {
            cruiseItem = new SettingsItem();
            cruiseItem.itemType = SPEED;
            cruiseItem.subtitle = cruiseMetadata.name;
            cruiseItem.label = "Cruise Airspeed";
            cruiseItem.description = "Target cruise airspeed in automatic throttle modes."
                    + describeRange(cruiseMetadata);
            // Same clamp-then-send sequence as the altitude row, using the cruise metadata bounds
            // and scale.
            cruiseItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    validateRange(vehicle, id, cruiseMetadata);
                    sendScaledFloatParam(mavLink, id, cruiseMetadata.scale);
                }
            };
            cruiseItem.hint = cruiseMetadata.units;
            settingsAdapter.add(cruiseItem);
        }
        // HOME
        homeItem = new SettingsItem();
        homeItem.itemType = BUTTON;
        homeItem.title = "Set Home Position";
        homeItem.label = context.getString(
                PluginResources.StringIds.home_position);
        homeItem.description = "Move the home position by tapping on the map.";
        homeItem.icon = this.context.getDrawable(
                PluginResources.Drawables.action_pick);
        homeItem.listener = new ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                startHomePick();
            }
        };
        settingsAdapter.add(homeItem);

        // FAILSAFE_SETTINGS
        failsafeItem = new SettingsItem();
        failsafeItem.itemType = BUTTON;
        failsafeItem.label = "Failsafe Settings";
        failsafeItem.description = "Allows user to configure Failsafe Behavior";
        failsafeItem.title = "Open Failsafe Settings";
        failsafeItem.icon = this.context.getDrawable(
                PluginResources.Drawables.action_settings);
        failsafeItem.listener = new ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                openFailsafeScreen();
            }
        };
        settingsAdapter.add(failsafeItem);

        // Flight Restrictions
        separator = new SettingsItem();
        separator.itemType = GROUP_HEADER;
        separator.label = context
                .getString(PluginResources.StringIds.flight_restrictions);
        settingsAdapter.add(separator);
        // FENCE
        MavlinkLmDialect.ParamMetadata fenceEnableMetadata = vehicle
                .getParamMetadata(
                        "FENCE_ENABLE");
        // Without FENCE_ENABLE metadata the enable row is skipped and the other fence rows keep
        // their default enabled state.
        if (fenceEnableMetadata != null) {
            fenceEnableItem = new SettingsItem();
            fenceEnableItem.itemType = SPINNER;
            fenceEnableItem.subtitle = fenceEnableMetadata.name;
            fenceEnableItem.label = "GeoFence";
            fenceEnableItem.description = "Allows you to enable or disable the fence functionality.";
            fenceEnableItem.options = fenceEnableMetadata.options;
            // The setter captures mavLink as it is now and sends the spinner value unscaled.
            fenceEnableItem.listener = makeUnitSetter(mavLink,
                    fenceEnableItem);
            fenceEnableItem.hint = fenceEnableMetadata.units;
            settingsAdapter.add(fenceEnableItem);
        }
        // FENCE_ALT_MAX
        final MavlinkLmDialect.ParamMetadata fenceAltMaxMetadata = vehicle
                .getParamMetadata(
                        "FENCE_ALT_MAX");
        if (fenceAltMaxMetadata != null) {
            fenceAltMaxItem = new SettingsItem();
            fenceAltMaxItem.itemType = ALT;
            fenceAltMaxItem.subtitle = fenceAltMaxMetadata.name;
            fenceAltMaxItem.label = "Max Altitude";
            fenceAltMaxItem.description = "Maximum altitude allowed before geofence triggers."
                    + describeRange(fenceAltMaxMetadata);
            // Same clamp-then-send sequence as the other altitude and speed rows, using the
            // FENCE_ALT_MAX bounds and scale.
            fenceAltMaxItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    validateRange(vehicle, id, fenceAltMaxMetadata);
                    sendScaledFloatParam(mavLink, id,
                            fenceAltMaxMetadata.scale);
                }
            };
            fenceAltMaxItem.hint = fenceAltMaxMetadata.units;
            settingsAdapter.add(fenceAltMaxItem);
        }
        // FENCE_RADIUS
        final MavlinkLmDialect.ParamMetadata fenceRadiusMetadata = vehicle
                .getParamMetadata(
                        "FENCE_RADIUS");
        if (fenceRadiusMetadata != null) {
            fenceRadiusItem = new SettingsItem();
            fenceRadiusItem.itemType = RANGE;
            fenceRadiusItem.subtitle = fenceRadiusMetadata.name;
            fenceRadiusItem.label = "Max Distance";
            fenceRadiusItem.description = "Circle fence radius from home which when breached will cause an RTL."
                    + describeRange(fenceRadiusMetadata);

            // The radius row follows the same clamp-then-send sequence, with its own bounds and
            // scale.
            fenceRadiusItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    validateRange(vehicle, id, fenceRadiusMetadata);
                    sendScaledFloatParam(mavLink, id,
                            fenceRadiusMetadata.scale);
                }
            };
            fenceRadiusItem.hint = fenceRadiusMetadata.units;
            settingsAdapter.add(fenceRadiusItem);
        }

        // FENCE_ACTION
        final MavlinkLmDialect.ParamMetadata fenceActionMetadata = vehicle
                .getParamMetadata(
                        "FENCE_ACTION");
        if (fenceActionMetadata != null) {
            fenceActionItem = new SettingsItem();
            fenceActionItem.itemType = SPINNER;
            fenceActionItem.subtitle = fenceActionMetadata.name;
            fenceActionItem.label = "Fence Behavior";
            fenceActionItem.description = "What action should be taken when fence is breached.\nNOTE: N/A in LOITER mode.";
            fenceActionItem.options = fenceActionMetadata.options;
            // Like the enable row, this setter keeps the mavLink instance held when the list was
            // built and sends the spinner value unscaled.
            fenceActionItem.listener = makeUnitSetter(mavLink,
                    fenceActionItem);
            fenceActionItem.hint = fenceActionMetadata.units;
            settingsAdapter.add(fenceActionItem);
        }

        // Calibration
        separator = new SettingsItem();
        separator.itemType = GROUP_HEADER;
        separator.label = context
                .getString(PluginResources.StringIds.calibration);
        settingsAdapter.add(separator);

        // Level Cal
        levelCalItem = new SettingsItem();
        levelCalItem.itemType = BUTTON;
        levelCalItem.title = "Calibrate Level";
        levelCalItem.label = "Level";
        levelCalItem.description = "Allows the user to calibrate and set trims for level flight on the UAS.";
        levelCalItem.icon = context.getDrawable(
                PluginResources.Drawables.level_cal);
        levelCalItem.listener = new ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                try {
                    levelCalItem.value = "";
                    // The state is set before the flight stack call for the same reason as the
                    // airspeed calibration: the ack listener reads calibState to find the row to
                    // update.
                    calibState = CalibrationState.LEVEL;
                    // An exception from this call shows a toast, while calibState stays LEVEL and
                    // a later calibration ack still updates this row.
                    mavLink.startLevelCalibration();
                } catch (Exception e) {
                    UASToolDropDownReceiver.showToast("Error: " + e.getMessage());
                }
            }
        };
        settingsAdapter.add(levelCalItem);
        // Accel
        if (vehicle.isIndago() || vehicle.supportsAccelCalibration()) {
            accelCalItem = new SettingsItem();
            accelCalItem.itemType = BUTTON;
            accelCalItem.title = context.getString(
                    PluginResources.StringIds.calibrate_accel);
            accelCalItem.label = context.getString(
                    PluginResources.StringIds.accelerometer);
            accelCalItem.description = "You will need to calibrate your accelerometer on first use or if the flight controller orientation is changed. You will be guided to place and hold your vehicle in a number of orientations.";

            accelCalItem.icon = context.getDrawable(
                    PluginResources.Drawables.accelerometer);
            accelCalItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {

                    MAVLinkAccelCalibScreenAPM accelCalibScreen = (MAVLinkAccelCalibScreenAPM) LayoutInflater
                            .from(context).inflate(
                                    PluginResources.Layout.mavlink_apm_accel_screen,
                                    null);

                    // The selected item is cast without a check, so this row expects a MAVLink
                    // item.
                    accelCalibScreen
                            .setUASItem((MAVLinkUASItem) selectedItem);
                    showChildScreen(accelCalibScreen,
                            MavlinkLMSettingsScreen.this);

                }
            };
            settingsAdapter.add(accelCalItem);
        }
        // Compass
        compassCalItem = new SettingsItem();
        compassCalItem.itemType = BUTTON;
        compassCalItem.title = context
                .getString(PluginResources.StringIds.calibrate_compass);
        compassCalItem.label = context
                .getString(PluginResources.StringIds.compass);
        // The subtitle makes requestAllParams fetch COMPASS_DEV_ID, whose reply sets this row's
        // label.
        compassCalItem.subtitle = "COMPASS_DEV_ID";
        compassCalItem.description = "The compass calibration process configures all connected internal and external magnetometers.";
        compassCalItem.icon = context
                .getDrawable(PluginResources.Drawables.compass);
        compassCalItem.listener = new ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                // VD and AE vehicles use the large-vehicle dialog. The rest use the child
                // calibration screen.
                if (vehicle.isVd() || vehicle.isAe())
                    openLargeCompassCalib();
                else
                    openCompassCalib();
            }
        };
        settingsAdapter.add(compassCalItem);

        // Airspeed
        if (vehicle.isVd() || vehicle.isAe()) {
            airspeedCalItem = new SettingsItem();
            airspeedCalItem.itemType = BUTTON;
            airspeedCalItem.title = "Calibrate Airspeed";
            airspeedCalItem.label = "Airspeed";
            airspeedCalItem.description = "Calibrates the airspeed sensor. This should generally be done after the vehicle has been powered on for a couple minutes to allow the electronics to warm up.";
            airspeedCalItem.icon = context.getDrawable(
                    PluginResources.Drawables.accelerometer);
            airspeedCalItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    showAirspeedCalibDialog();
                }
            };
            settingsAdapter.add(airspeedCalItem);
        }

        // Misc
        separator = new SettingsItem();
        separator.itemType = GROUP_HEADER;
        separator.label = "Miscellaneous";
        settingsAdapter.add(separator);

        // Logging Behavior
        MavlinkLmDialect.ParamMetadata loggingMetadata = vehicle
                .getParamMetadata(
                        "LOG_BITMASK");
        // Without LOG_BITMASK metadata neither the row nor the custom-label check exists.
        if (loggingMetadata != null) {
            loggingItem = new SettingsItem();
            loggingItem.itemType = SPINNER;
            loggingItem.subtitle = loggingMetadata.name;
            loggingItem.label = "Logging Behavior";
            loggingItem.description = "Bitmask for logging behavior. If this is set to a non-standard value, the reported setting will be shown as Custom Logging Behavior.";
            loggingItem.hint = loggingMetadata.units;
            loggingItem.options = loggingMetadata.options;
            loggingItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    // applyLogBehavior reads loggingItem directly rather than the item passed in.
                    applyLogBehavior();
                }
            };
            settingsAdapter.add(loggingItem);
        }

        // ---SECURITY MANAGER--
        securityItem = new SettingsItem();
        securityItem.itemType = BUTTON;
        securityItem.label = "Security Manager";
        securityItem.title = "Open Security Manager";
        securityItem.description = "Allows user to manage system security settings.";
        securityItem.icon = context.getDrawable(
                PluginResources.Drawables.ic_unlock_on);
        securityItem.listener = new ItemListener() {
            @Override
            public void onItemAction(SettingsItem id) {
                openSecurityScreen();
            }
        };
        settingsAdapter.add(securityItem);

        // Internal Web Links
        if (vehicle.isIndago()) {
            // Mission Computer Webpage
            missionWebItem = new SettingsItem();
            missionWebItem.itemType = BUTTON;
            missionWebItem.label = "Mission Computer Webpage";
            missionWebItem.title = "Open in Browser";
            missionWebItem.description = "Opens the Mission Computer's webpage in the default browser.";
            missionWebItem.icon = context.getDrawable(
                    PluginResources.Drawables.action_info);
            missionWebItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {

                    // The mission computer row and the payload row differ only in the zoom number
                    // passed to openWebpage.
                    openWebpage(191);
                }
            };
            settingsAdapter.add(missionWebItem);

            // Payload Webpage
            payloadWebItem = new SettingsItem();
            payloadWebItem.itemType = BUTTON;
            payloadWebItem.label = "Payload Webpage";
            payloadWebItem.title = "Open in Browser";
            payloadWebItem.description = "Opens the payload's webpage in the default browser.";
            payloadWebItem.icon = context.getDrawable(
                    PluginResources.Drawables.action_info);
            payloadWebItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    openWebpage(100);
                }
            };
            settingsAdapter.add(payloadWebItem);
        }
        // UDP Bridge
        if (!mavLink.isInAirOrFlying()) {
            // The bridge row appears only when the vehicle wasn't reported in the air at build
            // time; a later takeoff doesn't remove it.
            if (vehicle.isIndago()) {
                udpBridgeItem = new SettingsItem();
                udpBridgeItem.itemType = BUTTON;
                udpBridgeItem.label = "UDP Bridge Settings";
                udpBridgeItem.description = "Allows user to configure UDP bridge related settings, including Vehicle Name, Radio Type and Network Settings.";
                udpBridgeItem.title = "Open UDP Bridge Settings";
                udpBridgeItem.icon = context.getDrawable(
                        PluginResources.Drawables.action_settings);
                udpBridgeItem.listener = new ItemListener() {
                    @Override
                    public void onItemAction(SettingsItem id) {
                        openBridgeScreen();
                    }
                };
                settingsAdapter.add(udpBridgeItem);
            }
        }

        // Developer
        if (vehicle.isDeveloperMode()) {
            // The whole developer group depends on developer mode at attach time, like the factory
            // reset button.
            separator = new SettingsItem();
            separator.itemType = GROUP_HEADER;
            separator.label = "Developer";
            settingsAdapter.add(separator);

            // Full Parameter List
            fullParamItem = new SettingsItem();
            fullParamItem.itemType = BUTTON;
            fullParamItem.label = "Full Parameter Editor";
            fullParamItem.title = context
                    .getString(PluginResources.StringIds.advanced);
            fullParamItem.description = "Open full parameter list and access to MAVLink Inspector.";
            fullParamItem.icon = context.getDrawable(
                    PluginResources.Drawables.action_edit);
            fullParamItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    openAdvancedScreen();
                }
            };
            settingsAdapter.add(fullParamItem);

            // MAVLink FTP
            fileManagerItem = new SettingsItem();
            fileManagerItem.itemType = BUTTON;
            fileManagerItem.title = "File Manager";
            fileManagerItem.label = "Storage Capacity Available";
            fileManagerItem.description = "Opens Storage File Manager";
            fileManagerItem.value = "";
            fileManagerItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    openFtpScreen();
                }
            };
            settingsAdapter.add(fileManagerItem);

            // System Test

            systemTestItem = new SettingsItem();
            systemTestItem.itemType = BUTTON;
            systemTestItem.label = "System Test";
            systemTestItem.title = "Open Test Screen";
            systemTestItem.description = "Open test screen to run various system tests.";
            systemTestItem.icon = context.getDrawable(
                    PluginResources.Drawables.toast_log_white);
            systemTestItem.listener = new ItemListener() {
                @Override
                public void onItemAction(SettingsItem id) {
                    openSystemTestScreen();
                }
            };
            settingsAdapter.add(systemTestItem);

            // Duplicate Small Compass Calib
            if (vehicle.isVd() || vehicle.isAe()) {
                // Built only in developer mode on vehicles where isVd or isAe is true, giving
                // those vehicles a way to reach the small calibration screen.
                smallCompassCalItem = new SettingsItem();
                smallCompassCalItem.itemType = BUTTON;
                smallCompassCalItem.title = context.getString(
                        PluginResources.StringIds.calibrate_compass);
                smallCompassCalItem.label = "Small Vehicle Compass Calibration";
                // This row shares the subtitle, so COMPASS_DEV_ID is requested twice. Only
                // compassCalItem is updated from the reply.
                smallCompassCalItem.subtitle = "COMPASS_DEV_ID";
                smallCompassCalItem.description = "The compass calibration process configures all connected internal and external magnetometers.";
                smallCompassCalItem.icon = context.getDrawable(
                        PluginResources.Drawables.compass);
                smallCompassCalItem.listener = new ItemListener() {
                    @Override
                    public void onItemAction(SettingsItem id) {
                        openCompassCalib();
                    }
                };
                settingsAdapter.add(smallCompassCalItem);
            }
        }

        // The list is complete before params are requested, so every subtitle is already in the
        // adapter.
        settingsAdapter.notifyDataSetChanged();
        this.requestAllParams(false);
        // Cached params are replayed through the listener so rows show known values before fresh
        // replies arrive.
        for (Map.Entry<String, ParamValueMessage> param : mavLink
                .getParamMap().entrySet())
            paramListener.onMessage(param.getValue());
        // Storage info is requested here a second time, after the request inside requestAllParams.
        mavLink.requestStorageInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs when the view leaves its window and re-reads the controller from the current
        // selection before removing the listener.
        super.onDetachedFromWindow();
        mavLink = getMavLinkThread();
        if (mavLink == null) {
            Log.d(UASToolScreen.TAG,
                    "Unable to remove mavlink message listener on detach - mavlink thread is null");
            return;
        }
        // Only the param listener is removed on detach. The home and ack listeners are removed in
        // hide.
        mavLink.removeMessageListener(paramListener);
    }

    /**
     * NONE means command acks aren't tied to any calibration row.
     */
    enum CalibrationState {
        /**
         * Set by the level row listener before startLevelCalibration.
         */
        LEVEL,
        /**
         * Set by the airspeed dialog before startAirspeedCalibration.
         */
        AIRSPEED,
        /**
         * The starting state, and the state after any completed or failed calibration ack.
         */
        NONE
    }

    /**
     * A static nested class holding the screen explicitly. The three buttons enable, disable, or
     * cancel.
     */
    static class FlightTerminationDialog implements
            SettingsItem.ItemListener {
        /**
         * The screen supplies applyTerminationBehavior, getCurrentTerminationBehavior and the
         * adapter to the three button listeners.
         */
        final MavlinkLMSettingsScreen screen;
        final String message;
        /**
         * The termination row whose value the enable and disable buttons update.
         */
        final SettingsItem item;

        FlightTerminationDialog(
                MavlinkLMSettingsScreen screen,
                String message, SettingsItem item) {
            this.screen = screen;
            this.message = message;
            this.item = item;
        }

        @Override
        public void onItemAction(SettingsItem id) {
            // Each tap builds and shows a new dialog against the map view's context.
            AlertDialogBuilder b = new AlertDialogBuilder(
                    MapView.getMapView().getContext());
            b.setTitle("Enable Flight Termination Settings?");
            b.setMessage(message);
            // Each button gets its own listener object holding this dialog, which gives it the
            // screen and row.
            b.setPositiveButton("Enable",
                    new EnableTerminationListener(this));

            b.setNeutralButton("Disable (Test Configuration)",
                    new DisableTerminationListener(this));
            b.setNegativeButton("Cancel",
                    new CancelTerminationListener(this));
            b.show();
        }

        static class EnableTerminationListener implements
                DialogInterface.OnClickListener {
            final FlightTerminationDialog owner;

            EnableTerminationListener(
                    FlightTerminationDialog owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialog,
                    int which) {
                // The label for enable is refreshed only by the delayed runnable in
                // applyTerminationBehavior.
                owner.screen.applyTerminationBehavior(owner.item, true);
                // The dialog is dismissed straight after the writes are issued, before the delayed
                // label refresh runs.
                dialog.dismiss();
            }
        }

        static class DisableTerminationListener implements
                DialogInterface.OnClickListener {
            final FlightTerminationDialog owner;

            DisableTerminationListener(
                    FlightTerminationDialog owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialog,
                    int which) {
                // Unlike enable, the label is also read at once, so it may show the previous state
                // until the delayed refresh from applyTerminationBehavior runs.
                owner.screen.applyTerminationBehavior(owner.item, false);
                owner.item.value = owner.screen
                        .getCurrentTerminationBehavior();
                owner.screen.settingsAdapter.notifyDataSetChanged();
                // Dismissed after the immediate label refresh and adapter notify.
                dialog.dismiss();
            }
        }

        static class CancelTerminationListener implements
                DialogInterface.OnClickListener {
            final FlightTerminationDialog owner;

            CancelTerminationListener(
                    FlightTerminationDialog owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialog,
                    int which) {
                // Cancel writes no params and leaves the row label as it was.
                dialog.cancel();
            }
        }
    }

}
