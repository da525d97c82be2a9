/*
 * Builds an Android settings screen for a vehicle's failsafe parameters, lets the user edit them
 * and shows the values the vehicle reports back. When attached to the window it builds grouped
 * SettingsItems from the dialect's parameter metadata, gives each editable item a listener that
 * validates and sends the value through static helpers on MavlinkLMSettingsScreen, and then
 * requests every listed parameter. Replies arrive as ParamValueMessages through mavLinkListener,
 * which attachTo registers and hide and onDetachedFromWindow remove. applyParamValue then writes
 * each reply into the matching item on the UI thread. Every path re-reads the vehicle from the
 * selected item, so nothing works unless that item is a MAVLinkUASItem.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.LinkHealth;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.VehicleController;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

/**
 * Screen whose list content is rebuilt on each attach to the window; item fields keep the items of
 * the last build so that incoming parameter values can be routed to them.
 */
public class MavlinkLMFailsafeSettingsScreen extends UASToolScreen {

    /**
     * Stays null if onAttachedToWindow returns early, which is why applyParamValue checks it
     * before notifying.
     */
    private SettingsAdapter settingsAdapter;
    private ArrayList<SettingsItem> settingsItems;

    /**
     * Vehicle reference re-read from the selected item at the start of most methods; the anonymous
     * item listeners read this field when they fire, not when they are built.
     */
    private MavlinkVehicle mavLinkThread;

    /**
     * Each item field stays null when the dialect has no metadata for its parameter, and
     * applyParamValue skips null items.
     */
    private SettingsItem lowBatteryVoltageItem;
    private SettingsItem lowBatteryBehaviorItem;

    private SettingsItem criticalVoltageItem;
    private SettingsItem criticalBehaviorItem;

    private SettingsItem gcsTimeoutItem;
    private SettingsItem gcsBehaviorItem;
    private SettingsItem gcsLoiterItem;

    private SettingsItem unusedItem;

    private SettingsItem gcsShortTimeoutItem;
    private SettingsItem gcsShortActionItem;
    private SettingsItem gcsLongTimeoutItem;
    private SettingsItem gcsLongActionItem;

    public MavlinkLMFailsafeSettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TAG is set here so the log line in onAttachedToWindow names this screen.
        TAG = "MavlinkLMFailsafeSettingsScreen";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Setup the vehicle thread
        mavLinkThread = getMavLinkThread();

        // Without a vehicle that passes isVendorD() nothing is built: the title, refresh button,
        // adapter and items stay unset, and later parameter replies change nothing.
        if (mavLinkThread == null || !mavLinkThread.isVendorD())
        {
            Log.d(TAG, "Unable to attach settings screen - mavlink thread is null");
            return;
        }
        // This cast is only reached after isVendorD() returned true; a flight stack of any other
        // type would throw ClassCastException here.
        final MavlinkLmDialect dialect = (MavlinkLmDialect) mavLinkThread.getFlightStack();
        TextView title = this.findViewById(R.id.mavlink_lm_failsafe_settings_title);
        title.setText(dialect.toString() + " Settings");

        ImageButton refreshButton = this.findViewById(R.id.mavlink_lm_failsafe_settings_refresh_button);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button requests every parameter still shown in the list again, so
                // any values the vehicle returns overwrite the displayed ones.
                requestSettings(true);
            }
        });
        refreshButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver dr = UASToolDropDownReceiver.getInstance();
                dr.showHelp("Refresh All", "Retrieves all current settings stored on the UAS.");
                return true;
            }
        });

        // A new backing list and adapter are created on every attach, so items from an earlier
        // attach are not carried over into the list.
        ListView settingsList = (ListView) this.findViewById(R.id.mavlink_lm_failsafe_settings_list_view);
        settingsItems = new ArrayList<SettingsItem>();
        settingsAdapter = new SettingsAdapter(context, settingsItems);
        settingsList.setAdapter(settingsAdapter);

        // Headers are turned on so that the GROUP_HEADER items added below render as section
        // titles.
        settingsAdapter.setShowHeaders(true);

        // Headers get no subtitle, which makes requestSettings skip them when it requests
        // parameters.
        SettingsItem lowBatteryHeader = new SettingsItem();

        // LOW BATTERY FAILSAFE SETTINGS
        lowBatteryHeader.itemType = SettingsItem.ItemType.GROUP_HEADER;
        lowBatteryHeader.label = "Low Battery Failsafe";
        settingsAdapter.add(lowBatteryHeader);

        // An item is added only if the dialect returns metadata for this id. The subtitle holds
        // the parameter id, and requestSettings uses it as the request key.
        final MavlinkLmDialect.ParamMetadata lowbatv = dialect.getParamMetadata("BATT_LOW_VOLT");
        if (lowbatv != null) {
            lowBatteryVoltageItem = new SettingsItem();
            lowBatteryVoltageItem.itemType = SettingsItem.ItemType.VOLTAGE;
            lowBatteryVoltageItem.subtitle = lowbatv.paramId;
            lowBatteryVoltageItem.label = "Low Battery Voltage";
            lowBatteryVoltageItem.description =
                    "Battery voltage that triggers a low battery failsafe. If the battery voltage drops below this voltage continuously for more than 10s, then the vehicle will perform the failsafe specified by the Low Battery Behavior."
                    + MavlinkLMSettingsScreen.describeRange(lowbatv);
            lowBatteryVoltageItem.summary = lowbatv.summary;
            // On edit, the value is first range-checked against the metadata and then sent as a
            // float parameter, scaled by the metadata's scale factor.
            lowBatteryVoltageItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    MavlinkLMSettingsScreen.validateRange(dialect, item, lowbatv);
                    MavlinkLMSettingsScreen.sendScaledFloatParam(mavLinkThread, item, lowbatv.scale);
                }
            };
            lowBatteryVoltageItem.hint = lowbatv.hint;
            settingsAdapter.add(lowBatteryVoltageItem);
        }

        final MavlinkLmDialect.ParamMetadata lbfa = dialect.getParamMetadata("BATT_FS_LOW_ACT");
        if (lbfa != null) {
            lowBatteryBehaviorItem = new SettingsItem();
            lowBatteryBehaviorItem.itemType = SettingsItem.ItemType.SPINNER;
            lowBatteryBehaviorItem.subtitle = lbfa.paramId;
            lowBatteryBehaviorItem.label = "Low Battery Behavior";
            lowBatteryBehaviorItem.description = "What action the vehicle should perform if it hits a low battery failsafe.";
            lowBatteryBehaviorItem.options = lbfa.options;
            // Unlike the anonymous listeners, makeUnitSetter receives the vehicle reference held
            // at build time rather than reading the field when the listener fires.
            lowBatteryBehaviorItem.listener = MavlinkLMSettingsScreen.makeUnitSetter(mavLinkThread, lowBatteryBehaviorItem);
            lowBatteryBehaviorItem.hint = lbfa.hint;
            settingsAdapter.add(lowBatteryBehaviorItem);
        }

        // CRITICAL BATTERY FAILSAFE SETTINGS
        SettingsItem criticalBatteryHeader = new SettingsItem();
        criticalBatteryHeader.itemType = SettingsItem.ItemType.GROUP_HEADER;
        criticalBatteryHeader.label = "Critical Battery Failsafe";
        settingsAdapter.add(criticalBatteryHeader);

        // Built the same way as the low battery voltage item: the text describes the allowed
        // range, and edits are validated and then sent as a scaled float.
        final MavlinkLmDialect.ParamMetadata crtbatv = dialect.getParamMetadata("BATT_CRT_VOLT");
        if (crtbatv != null) {
            criticalVoltageItem = new SettingsItem();
            criticalVoltageItem.itemType = SettingsItem.ItemType.VOLTAGE;
            criticalVoltageItem.subtitle = crtbatv.paramId;
            criticalVoltageItem.label = "Critical Battery Voltage";
            criticalVoltageItem.description =
                    "Battery voltage that triggers a critical battery failsafe. If the battery voltage drops below this voltage continuously for more than 10s then the vehicle will perform the failsafe specified by the Critical Battery Behavior."
                    + MavlinkLMSettingsScreen.describeRange(crtbatv);
            criticalVoltageItem.summary = crtbatv.summary;
            criticalVoltageItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    MavlinkLMSettingsScreen.validateRange(dialect, item, crtbatv);
                    MavlinkLMSettingsScreen.sendScaledFloatParam(mavLinkThread, item, crtbatv.scale);
                }
            };
            criticalVoltageItem.hint = crtbatv.hint;
            settingsAdapter.add(criticalVoltageItem);
        }

        // Spinner choices come from the metadata's options, and the selection is sent through the
        // shared unit setter.
        final MavlinkLmDialect.ParamMetadata cbfa = dialect.getParamMetadata("BATT_FS_CRT_ACT");
        if (cbfa != null) {
            criticalBehaviorItem = new SettingsItem();
            criticalBehaviorItem.itemType = SettingsItem.ItemType.SPINNER;
            criticalBehaviorItem.subtitle = cbfa.paramId;
            criticalBehaviorItem.label = "Critical Battery Behavior";
            criticalBehaviorItem.description = "What action the vehicle should perform if it hits a critical battery failsafe.";
            criticalBehaviorItem.options = cbfa.options;
            criticalBehaviorItem.listener = MavlinkLMSettingsScreen.makeUnitSetter(mavLinkThread, criticalBehaviorItem);
            criticalBehaviorItem.hint = cbfa.hint;
            settingsAdapter.add(criticalBehaviorItem);
        }


        // For Indago dialects, both battery sections (headers and items) are removed while the
        // tether controller reports a connected telemetry link. The check runs only once per
        // attach, so later link changes take effect only on the next attach. The removed items
        // still receive values in applyParamValue but are not shown or requested.
        if (dialect.isIndago()) {
            // Hide the battery failsafe settings while the tether's telemetry link is up
            UASItem selectedItem = this.selectedItem;
            if (selectedItem != null && (selectedItem instanceof MAVLinkUASItem)) {
                VehicleController tetherController = ((MAVLinkUASItem) selectedItem).getTetherController();

                if (tetherController != null)
                {
                    LinkHealth linkHealth = tetherController.getTelemetryLink();
                    if (linkHealth != null && linkHealth.isConnected()) {
                        settingsAdapter.remove(lowBatteryHeader);

                        settingsAdapter.remove(lowBatteryVoltageItem);
                        settingsAdapter.remove(lowBatteryBehaviorItem);

                        settingsAdapter.remove(criticalBatteryHeader);

                        settingsAdapter.remove(criticalVoltageItem);
                        settingsAdapter.remove(criticalBehaviorItem);
                    }
                }
            }
        }

        // GCS FAILSAFE SETTINGS
        SettingsItem gcsHeader = new SettingsItem();
        // The GCS section is always added after the battery check, so it stays visible whether or
        // not the battery sections were removed.
        gcsHeader.itemType = SettingsItem.ItemType.GROUP_HEADER;
        gcsHeader.label = "GCS Failsafe";
        settingsAdapter.add(gcsHeader);

        // The GCS timeout and loiter time are sent with sendScaledIntParam. Their incoming values
        // are also cut to integers in applyParamValue, so a reported 2.7 is shown as "2".
        final MavlinkLmDialect.ParamMetadata gcsfst = dialect.getParamMetadata("FS_GCS_TIMEOUT");
        if (gcsfst != null) {
            gcsTimeoutItem = new SettingsItem();
            gcsTimeoutItem.itemType = SettingsItem.ItemType.TIME;
            gcsTimeoutItem.subtitle = gcsfst.paramId;
            gcsTimeoutItem.label = "GCS Failsafe Timeout";
            gcsTimeoutItem.description = "Timeout before triggering the GCS failsafe."
                    + MavlinkLMSettingsScreen.describeRange(gcsfst);
            gcsTimeoutItem.summary = gcsfst.summary;
            gcsTimeoutItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    MavlinkLMSettingsScreen.validateRange(dialect, item, gcsfst);
                    MavlinkLMSettingsScreen.sendScaledIntParam(mavLinkThread, item, gcsfst.scale);
                }
            };
            gcsTimeoutItem.hint = gcsfst.hint;
            settingsAdapter.add(gcsTimeoutItem);
        }

        // The loiter time follows the same integer path as the GCS timeout; its description says 0
        // turns it off.
        final MavlinkLmDialect.ParamMetadata gcsflt = dialect.getParamMetadata("FS_GCS_LOIT_TIME");
        if (gcsflt != null) {
            gcsLoiterItem = new SettingsItem();
            gcsLoiterItem.itemType = SettingsItem.ItemType.TIME;
            gcsLoiterItem.subtitle = gcsflt.paramId;
            gcsLoiterItem.label = "GCS Failsafe Loiter Time";
            gcsLoiterItem.description = "Time for Loiter after GCS Loss of Comms before triggering the GCS failsafe. Set to 0 to disable."
                    + MavlinkLMSettingsScreen.describeRange(gcsflt);
            gcsLoiterItem.summary = gcsflt.summary;
            gcsLoiterItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    MavlinkLMSettingsScreen.validateRange(dialect, item, gcsflt);
                    MavlinkLMSettingsScreen.sendScaledIntParam(mavLinkThread, item, gcsflt.scale);
                }
            };
            gcsLoiterItem.hint = gcsflt.hint;
            settingsAdapter.add(gcsLoiterItem);
        }

        // This spinner's options come from the FS_GCS_ENABLE metadata. The selected value goes
        // through the unit setter, like the other action spinners.
        final MavlinkLmDialect.ParamMetadata gcsf = dialect.getParamMetadata("FS_GCS_ENABLE");
        if (gcsf != null) {
            gcsBehaviorItem = new SettingsItem();
            gcsBehaviorItem.itemType = SettingsItem.ItemType.SPINNER;
            gcsBehaviorItem.subtitle = gcsf.paramId;
            gcsBehaviorItem.label = "GCS Failsafe Behavior";
            gcsBehaviorItem.description = "Controls whether failsafe will be invoked (and what action to take) when connection with Ground station is lost for 'GCS Failsafe Timeout' seconds.";
            gcsBehaviorItem.options = gcsf.options;
            gcsBehaviorItem.listener = MavlinkLMSettingsScreen.makeUnitSetter(mavLinkThread, gcsBehaviorItem);
            gcsBehaviorItem.hint = gcsf.hint;
            settingsAdapter.add(gcsBehaviorItem);
        }

        // The short and long timeouts, unlike the GCS timeout, use the float send path and keep
        // decimals when they are displayed.
        final MavlinkLmDialect.ParamMetadata gcsfsst = dialect.getParamMetadata("FS_SHORT_TIMEOUT");
        if (gcsfsst != null) {
            gcsShortTimeoutItem = new SettingsItem();
            gcsShortTimeoutItem.itemType = SettingsItem.ItemType.TIME;
            gcsShortTimeoutItem.subtitle = gcsfsst.paramId;
            gcsShortTimeoutItem.label = "GCS Failsafe Short Timeout";
            gcsShortTimeoutItem.description = "The time in seconds that a failsafe condition has to persist before a short failsafe event will occur."
                    + MavlinkLMSettingsScreen.describeRange(gcsfsst);
            gcsShortTimeoutItem.summary = gcsfsst.summary;
            gcsShortTimeoutItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    MavlinkLMSettingsScreen.validateRange(dialect, item, gcsfsst);
                    MavlinkLMSettingsScreen.sendScaledFloatParam(mavLinkThread, item, gcsfsst.scale);
                }
            };
            gcsShortTimeoutItem.hint = gcsfsst.hint;
            settingsAdapter.add(gcsShortTimeoutItem);
        }

        // The action for a short failsafe event, chosen from the metadata options and sent through
        // the unit setter.
        final MavlinkLmDialect.ParamMetadata gcsfsact = dialect.getParamMetadata("FS_SHORT_ACTN");
        if (gcsfsact != null) {
            gcsShortActionItem = new SettingsItem();
            gcsShortActionItem.itemType = SettingsItem.ItemType.SPINNER;
            gcsShortActionItem.subtitle = gcsfsact.paramId;
            gcsShortActionItem.label = "GCS Failsafe Short Action";
            gcsShortActionItem.description = "The action to take on a short failsafe event.";
            gcsShortActionItem.options = gcsfsact.options;
            gcsShortActionItem.listener = MavlinkLMSettingsScreen.makeUnitSetter(mavLinkThread, gcsShortActionItem);
            gcsShortActionItem.hint = gcsfsact.hint;
            settingsAdapter.add(gcsShortActionItem);
        }

        // The long timeout mirrors the short timeout: range text in the description, validate then
        // send as a scaled float.
        final MavlinkLmDialect.ParamMetadata gcsfslt = dialect.getParamMetadata("FS_LONG_TIMEOUT");
        if (gcsfslt != null) {
            gcsLongTimeoutItem = new SettingsItem();
            gcsLongTimeoutItem.itemType = SettingsItem.ItemType.TIME;
            gcsLongTimeoutItem.subtitle = gcsfslt.paramId;
            gcsLongTimeoutItem.label = "GCS Failsafe Long Timeout";
            gcsLongTimeoutItem.description = "The time in seconds that a failsafe condition has to persist before a long failsafe event will occur."
                    + MavlinkLMSettingsScreen.describeRange(gcsfslt);
            gcsLongTimeoutItem.summary = gcsfslt.summary;
            gcsLongTimeoutItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    MavlinkLMSettingsScreen.validateRange(dialect, item, gcsfslt);
                    MavlinkLMSettingsScreen.sendScaledFloatParam(mavLinkThread, item, gcsfslt.scale);
                }
            };
            gcsLongTimeoutItem.hint = gcsfslt.hint;
            settingsAdapter.add(gcsLongTimeoutItem);
        }

        // The last item in the GCS section. Its value arrives as an integer through the
        // FS_LONG_ACTN case in applyParamValue.
        final MavlinkLmDialect.ParamMetadata gcsfslact = dialect.getParamMetadata("FS_LONG_ACTN");
        if (gcsfslact != null) {
            gcsLongActionItem = new SettingsItem();
            gcsLongActionItem.itemType = SettingsItem.ItemType.SPINNER;
            gcsLongActionItem.subtitle = gcsfslact.paramId;
            gcsLongActionItem.label = "GCS Failsafe Long Action";
            gcsLongActionItem.description = "The action to take on a long failsafe event.";
            gcsLongActionItem.options = gcsfslact.options;
            gcsLongActionItem.listener = MavlinkLMSettingsScreen.makeUnitSetter(mavLinkThread, gcsLongActionItem);
            gcsLongActionItem.hint = gcsfslact.hint;
            settingsAdapter.add(gcsLongActionItem);
        }

        // One refresh after all additions and removals, so the list draws the final set of items
        // before any parameter values arrive.
        settingsAdapter.notifyDataSetChanged();

        // Request all of the settings
        requestSettings(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener here covers detaching without hide() being called first.
        super.onDetachedFromWindow();

        mavLinkThread = getMavLinkThread();

        if (mavLinkThread == null)
            return;

        // The listener is removed from whatever vehicle the selected item gives at this moment.
        mavLinkThread.removeMessageListener(this.mavLinkListener);

    }

    @Override
    public void attachTo(UASItem lastSelectedItem, UASToolFragment parent) {
        // super.attachTo runs first because getMavLinkThread reads selectedItem, which the base
        // class is expected to set from lastSelectedItem.
        super.attachTo(lastSelectedItem, parent);
        mavLinkThread = getMavLinkThread();

        if (mavLinkThread == null)
            return;

        // From here on, ParamValueMessages from this vehicle reach applyParamValue through
        // mavLinkListener.
        mavLinkThread.addMessageListener(this.mavLinkListener);
    }

    @Override
    public void hide() {
        super.hide();
        mavLinkThread = getMavLinkThread();

        if (mavLinkThread == null)
            return;

        // The listener is removed on hide, so values that arrive while the screen is hidden do not
        // update the items.
        mavLinkThread.removeMessageListener(this.mavLinkListener);

    }

    /**
     * Sends one parameter request for each row now in the adapter, so rows removed by the Indago
     * check are not requested. Any exception, for example a null vehicle or adapter, is caught and
     * shown as a short toast.
     */
    private void requestSettings(boolean refresh) {
        try {
            mavLinkThread = getMavLinkThread();

            for (int i = 0; i < settingsAdapter.getCount(); ++i) {
                SettingsItem item = settingsAdapter.getItem(i);
                // Headers and any item without a parameter id are skipped.
                if (item == null || TextUtils.isEmpty(item.subtitle))
                    continue;

                mavLinkThread.requestParam(item.subtitle);
            }
        } catch (Exception e) {
            UASToolDropDownReceiver.toast("Unable to request Settings", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns null when nothing is selected or when the selection is not a MAVLinkUASItem; callers
     * check for null or rely on a catch.
     */
    private MavlinkVehicle getMavLinkThread() {
        MavlinkVehicle mavLinkThread = null;
        UASItem current = this.selectedItem;
        if (current instanceof MAVLinkUASItem) {
            mavLinkThread = ((MAVLinkUASItem) current).getVehicle();
        }
        return mavLinkThread;
    }

    /**
     * The listener is created with ParamValueMessage.class, and onMessage still checks the type
     * because its generic signature accepts any MAVLinkMessage.
     */
    final MavlinkVehicle.MessageListener mavLinkListener = new MavlinkVehicle.MessageListener(ParamValueMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (!(msg instanceof ParamValueMessage))
                return;

            ParamValueMessage pvMsg = (ParamValueMessage) msg;

            // The message's parameter id and value go straight to applyParamValue, which decides
            // which item, if any, they update.
            applyParamValue(pvMsg.getParam_Id(), pvMsg.value);

        }
    };

    /**
     * Replies without a value are ignored. The update is posted to the view's UI thread, where the
     * item fields and the adapter are changed.
     */
    public void applyParamValue(final String paramId, final Double value) {
        if (value == null)
            return;

        post(new Runnable() {
            @Override
            @SuppressLint("DefaultLocale")
            public void run() {
                // intValue cuts toward zero (3.9 becomes 3, -1.5 becomes -1); the int cases below
                // show this truncated form.
                int valueInt = value.intValue();

                switch (paramId) {
                    case "BATT_LOW_VOLT":
                        // Voltage values keep the Double's text form, so 10.5 shows as "10.5" and
                        // 11 as "11.0".
                        if (lowBatteryVoltageItem != null) lowBatteryVoltageItem.value = String.valueOf(value);
                        break;

                    case "BATT_FS_LOW_ACT":
                        // Action codes are stored as the integer text, which the spinner item is
                        // expected to match against its options.
                        if (lowBatteryBehaviorItem != null) lowBatteryBehaviorItem.value = String.valueOf(valueInt);
                        break;

                    case "BATT_CRT_VOLT":
                        if (criticalVoltageItem != null) criticalVoltageItem.value = String.valueOf(value);
                        break;

                    case "BATT_FS_CRT_ACT":
                        if (criticalBehaviorItem != null) criticalBehaviorItem.value = String.valueOf(valueInt);
                        break;

                    case "FS_GCS_TIMEOUT":
                        // The GCS timeout is shown as an integer, matching its integer send path.
                        if (gcsTimeoutItem != null) gcsTimeoutItem.value = String.valueOf(valueInt);
                        break;

                    case "FS_GCS_LOIT_TIME":
                        if (gcsLoiterItem != null) gcsLoiterItem.value = String.valueOf(valueInt);
                        break;

                    case "FS_GCS_ENABLE":
                        if (gcsBehaviorItem != null) gcsBehaviorItem.value = String.valueOf(valueInt);
                        break;

                    case "FS_SHORT_TIMEOUT":
                        // The short timeout keeps decimals, matching its float send path.
                        if (gcsShortTimeoutItem != null) gcsShortTimeoutItem.value = String.valueOf(value);
                        break;

                    case "FS_SHORT_ACTN":
                        if (gcsShortActionItem != null) gcsShortActionItem.value = String.valueOf(valueInt);
                        break;

                    case "FS_LONG_TIMEOUT":
                        if (gcsLongTimeoutItem != null) gcsLongTimeoutItem.value = String.valueOf(value);
                        break;

                    case "FS_LONG_ACTN":
                        if (gcsLongActionItem != null) gcsLongActionItem.value = String.valueOf(valueInt);
                        break;

                    // Unknown parameter ids change no item, but the adapter is still notified
                    // below.
                    default:
                        break;
                }

                // The adapter is null if the attach returned early; the null check avoids
                // notifying in that case.
                if (settingsAdapter != null) settingsAdapter.notifyDataSetChanged();
            }
        });
    }
}
