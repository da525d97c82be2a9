/*
 * A settings screen for a Hoverfly vehicle, built on the APM settings screen. setupSettings
 * rebuilds the adapter from inherited items grouped under headers, adds two spinner items for
 * precision land and locker state, and then loads parameters. While the screen is attached to a
 * window, a listener on the vehicle's controller context watches command-long messages that carry
 * MAV_CMD_USER_4. It routes them by the param1 code (3001 or 1101) to parse methods that read
 * param2 or param6, and it writes the result into those two items. The listener writes into items
 * that setupSettings creates, so onAttachedToWindow builds the settings before it registers the
 * listener.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.content.Context;
import android.util.AttributeSet;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.HoverflyEnums;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkSettingsScreenHoverfly extends MAVLinkSettingsScreenAPM {

    public static final String TAG = "MAVLinkSettingsScreenHoverfly";


    public MAVLinkSettingsScreenHoverfly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both items are created anew on each setupSettings call, and the listener updates whichever
     * instances are current.
     */
    private SettingsItem precisionLandItem;
    private SettingsItem lockerStateItem;


    /**
     * Subscribes to command-long and command-ack messages, but only command-long with
     * MAV_CMD_USER_4 has any effect.
     */
    ControllerContext.MessageListener messageListener = new ControllerContext.MessageListener(msg_command_long.class, msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_command_long) {
                msg_command_long commandLong = (msg_command_long) msg;
                if (commandLong.command != MAV_CMD.MAV_CMD_USER_4){
                    return;
                }
                // param1 is a float truncated to int, so 3001.0 selects precision land and 1101.0
                // selects locker state, and any other code is ignored.
                switch ((int)commandLong.param1){
                    case 3001:
                        int precisionLandValue = parsePrecisionLandParam(commandLong);
                        if (precisionLandValue != -1){
                            // The raw value is compared with enum ordinals, so the vehicle's
                            // numbers must match PrecisionLandState's declaration order. FAILURE
                            // hides the item and stores its name. Any other value becomes the text
                            // of ENABLED when it equals ON's ordinal, and DISABLED otherwise.
                            boolean precisionLandFailed = precisionLandValue == HoverflyEnums.PrecisionLandState.FAILURE.ordinal();
                            precisionLandItem.visible = !precisionLandFailed;
                            if (precisionLandFailed){
                                precisionLandItem.value = HoverflyEnums.PrecisionLandState.FAILURE.name();
                            }else{
                                precisionLandItem.value = String.valueOf(precisionLandValue == HoverflyEnums.PrecisionLandState.ON.ordinal() ? HoverflyEnums.EnabledState.ENABLED : HoverflyEnums.EnabledState.DISABLED);
                            }
                        }
                        break;
                    case 1101:
                        int lockerValue = parseLockerStateParam(commandLong);
                        if (lockerValue != -1){
                            // Same pattern for the locker: the OPERATING ordinal hides the item
                            // and stores its name. Otherwise the OPEN ordinal maps to
                            // HF_ENCLOSURE_OPEN and every other value maps to HF_ENCLOSRE_CLOSE.
                            boolean lockerStateFailed = lockerValue == HoverflyEnums.LockerState.OPERATING.ordinal();
                            lockerStateItem.visible = !lockerStateFailed;
                            if (lockerStateFailed){
                                lockerStateItem.value = HoverflyEnums.LockerState.OPERATING.name();
                            }else{
                                lockerStateItem.value = String.valueOf(lockerValue == HoverflyEnums.LockerState.OPEN.ordinal() ? HoverflyEnums.EnclosureState.HF_ENCLOSURE_OPEN : HoverflyEnums.EnclosureState.HF_ENCLOSRE_CLOSE);
                            }
                        }
                        break;
                }
            }
        }
    };


    @Override
    protected void setupSettings() {
        // Clearing first lets setupSettings run on every attach without the adapter accumulating
        // entries from earlier builds.
        settingsAdapter.clear();
        settingItems.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.general_text));
        settingsAdapter.add(this.sysIdItem);
        settingsAdapter.add(this.onboardCallsignItem);
        settingsAdapter.add(this.rtlAltItem);
        settingsAdapter.add(this.rtlFinalAltItem);
        settingsAdapter.add(this.avoidEnableItem);
        settingsAdapter.add(this.yawRateItem);
        settingsAdapter.add(this.mountRcRateItem);
        settingsAdapter.add(this.callRebootAutopilot);

        settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.calibration));
        settingsAdapter.add(this.compassCalItem);

        settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.flight_restrictions));
        settingsAdapter.add(this.fenceEnableItem);
        settingsAdapter.add(this.fenceRadiusItem);

        // The subtitle carries the parameter-style key, and the hint is the text shown before the
        // vehicle reports a value.
        precisionLandItem = new SettingsItem();
        precisionLandItem.itemType = SettingsItem.ItemType.SPINNER;
        precisionLandItem.subtitle = "PREC_LAND";
        precisionLandItem.label = "Precision Land";
        precisionLandItem.description = "Allows you to enable or disable the precision land functionality.";
        precisionLandItem.options = HoverflyEnums.precisionLandOptions;
        precisionLandItem.listener = this.settingClickListener;
        precisionLandItem.hint = String.valueOf(HoverflyEnums.EnabledState.DISABLED.name());
        settingsAdapter.add(precisionLandItem);

        lockerStateItem = new SettingsItem();
        lockerStateItem.itemType = SettingsItem.ItemType.SPINNER;
        lockerStateItem.subtitle = "LOCKER_STATE";
        lockerStateItem.label = "Locker State";
        lockerStateItem.description = "Allows you to set the Locker State.";
        lockerStateItem.options = HoverflyEnums.lockerStateOptions;
        lockerStateItem.listener = this.settingClickListener;
        // The locker spinner's hint defaults to the open enclosure state.
        lockerStateItem.hint = String.valueOf(HoverflyEnums.EnclosureState.HF_ENCLOSURE_OPEN.name());
        settingsAdapter.add(lockerStateItem);

        settingsAdapter.add(SettingsItem.createGroupHeader("Failsafe Behavior"));
        settingsAdapter.add(this.homePositionItem);

        settingsAdapter.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.media));
        settingsAdapter.add(this.formatStorageItem);

        settingsAdapter.add(SettingsItem.createGroupHeader("Advanced"));
        settingsAdapter.add(this.advancedItem);
        // Runs last, so parameter loading starts only after every item is in the adapter.
        loadParameters();
    }

    /**
     * Returns param6 truncated to int when param1 is exactly 1101.0, and -1 otherwise or for a
     * null message. For example, param1 1101.0 with param6 2.7 gives 2.
     */
    public int parseLockerStateParam(msg_command_long msg){
        if (msg != null){
            if (msg.param1 == 1101.0F){
                return (int)msg.param6;
            }
        }
        return -1;
    }

    /**
     * Same contract for precision land: param2 truncated to int when param1 is 3001.0, and -1
     * otherwise or for null.
     */
    public int parsePrecisionLandParam(msg_command_long msg){
        if (msg != null){
            if (msg.param1 == 3001.0F){
                return (int)msg.param2;
            }
        }
        return -1;
    }

    @Override
    public void attachTo(UASItem uas, UASToolFragment pager) {
        super.attachTo(uas, pager);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Items are built before the listener is registered, so incoming messages never find them
        // null. Without a controller context the screen still shows but receives no updates.
        setupSettings();
        ControllerContext mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null){
            return;
        }
        mavLinkThread.addMessageListener(messageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering mirrors the registration in onAttachedToWindow and is skipped when no
        // controller context exists.
        ControllerContext mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null){
            return;
        }
        mavLinkThread.removeMessageListener(messageListener);
    }
}
