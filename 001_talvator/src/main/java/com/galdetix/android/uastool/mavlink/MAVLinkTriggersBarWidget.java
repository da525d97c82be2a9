/*
 * Drives a video overlay bar with two PWM trigger panels and a gripper panel for a MAVLink
 * vehicle. When the view is attached to a window, it wires a settings button and binds each
 * panel's open and close buttons. A trigger tap reads the pin, low width and high width from
 * shared preferences, then asks for Yes/No confirmation before sending the chosen width as a servo
 * value. A gripper tap sends a safety-lock command and toasts the acknowledgement. The vehicle
 * comes from the MAVLink item passed to setUASItem, and trigger and gripper taps do nothing when
 * no MAVLink item is set. Trigger values share preference keys and defaults with
 * MAVLinkTriggersSettingsLayout, whose dialog edits them.
 */
package com.galdetix.android.uastool.mavlink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.ResultCallback2;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.plugin.PluginResources.StringIds;
import com.galdetix.coremap.log.Log;

public class MAVLinkTriggersBarWidget extends VideoWidget {

    private static final String TAG = "MavLinkTriggersBarWidget";

    /**
     * Plugin context used for every string lookup. It is set in onAttachedToWindow, so the trigger
     * methods depend on the view having been attached first.
     */
    protected Context appContext;
    /**
     * Holds the current item when it is a MAVLink item and null otherwise. setUASItem keeps it in
     * step, and it is read through getMavLinkThread.
     */
    protected MAVLinkUASItem mavLinkHost;

    /**
     * These panel references also serve as identities: each click listener compares its own layout
     * against these fields to decide which action to send.
     */
    private ViewGroup gripperLayout;

    private ViewGroup trigger1Layout;

    private ViewGroup trigger2Layout;

    public MAVLinkTriggersBarWidget(Context context) {
        super(context);
    }

    public MAVLinkTriggersBarWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MAVLinkTriggersBarWidget(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Builds the Yes handler for a trigger confirmation. With the left defaults, a fire of true
     * sends 1800 to channel 7 and false sends 1200. If no vehicle is set when Yes is tapped,
     * setChannelPwm throws; the error is shown to the user and logged instead of propagating.
     */
    protected DialogInterface.OnClickListener createConfirmListener(
            final boolean fire, final int hi, final int lo, final int pin) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int value = fire ? hi : lo;
                try {
                    setChannelPwm(pin, value);
                } catch (Exception ex) {
                    showMessage("Error setting PWM: " + ex.getMessage());
                    Log.w(TAG, "Trigger problem: ", ex);
                }
            }
        };
    }

    /**
     * Nothing reaches the vehicle without this confirmation. The message is filled with the
     * trigger name, the high or low label and the exact width that would be sent, and No does
     * nothing.
     */
    protected void showTriggerConfirm(final boolean fire, final int hi,
            final int lo, final int pin, String name) {
        new AlertDialogBuilder(uasItem)
                .setTitle(appContext.getString(
                        StringIds.trigger_confirmation))
                .setMessage(appContext.getString(
                        StringIds.trigger_confirmation_msg, name,
                        fire ? appContext.getString(StringIds.high)
                                : appContext.getString(StringIds.low),
                        fire ? hi : lo))
                .setPositiveButton(appContext.getString(StringIds.yes),
                        createConfirmListener(fire, hi, lo, pin))
                .setNegativeButton(appContext.getString(StringIds.no), null)
                .show();
    }

    /**
     * Overwrites all six trigger preferences with the defaults declared in
     * MAVLinkTriggersSettingsLayout. apply writes to disk in the background, but later reads
     * already see the new values.
     */
    protected void resetTriggerDefaults() {
        SharedPreferences.Editor prefsEditor = UASToolDropDownReceiver.getSharedPrefs()
                .edit();
        prefsEditor.putInt(MAVLinkTriggersSettingsLayout.PREF_LEFT_PIN,
                MAVLinkTriggersSettingsLayout.DEFAULT_LEFT_PIN);
        prefsEditor.putInt(MAVLinkTriggersSettingsLayout.PREF_LEFT_LOW,
                MAVLinkTriggersSettingsLayout.DEFAULT_LEFT_LOW);
        prefsEditor.putInt(MAVLinkTriggersSettingsLayout.PREF_LEFT_HIGH,
                MAVLinkTriggersSettingsLayout.DEFAULT_LEFT_HIGH);
        prefsEditor.putInt(MAVLinkTriggersSettingsLayout.PREF_RIGHT_PIN,
                MAVLinkTriggersSettingsLayout.DEFAULT_RIGHT_PIN);
        prefsEditor.putInt(MAVLinkTriggersSettingsLayout.PREF_RIGHT_LOW,
                MAVLinkTriggersSettingsLayout.DEFAULT_RIGHT_LOW);
        prefsEditor.putInt(MAVLinkTriggersSettingsLayout.PREF_RIGHT_HIGH,
                MAVLinkTriggersSettingsLayout.DEFAULT_RIGHT_HIGH);
        prefsEditor.apply();
    }

    /**
     * Returns the vehicle of the current MAVLink item, or null when none is set. Callers treat
     * null as no connection.
     */
    protected MavlinkVehicle getMavLinkThread() {
        return mavLinkHost != null ? this.mavLinkHost.getVehicle() : null;
    }

    /**
     * Shows the settings editor in a non-cancelable dialog. Its three buttons are created with
     * null listeners and get their real handlers once the dialog is shown.
     */
    protected void showSettingsDialog() {
        final MAVLinkTriggersSettingsLayout settingsLayout = (MAVLinkTriggersSettingsLayout) LayoutInflater
                .from(getContext()).inflate(
                        PluginResources.Layout.video_ui_mavlink_triggers_settings,
                        null);
        AlertDialogBuilder alertBuilder = new AlertDialogBuilder(uasItem);
        alertBuilder.setCancelable(false);
        alertBuilder.setCustomView(settingsLayout);
        alertBuilder.setUseCustomView(true);
        alertBuilder.setPositiveButton("Save", null);
        alertBuilder.setNeutralButton("Reset to Defaults", null);
        alertBuilder.setNegativeButton("Cancel", null);

        final AlertDialog alertDialog = alertBuilder.create();

        // Listeners are attached in onShow because AlertDialog buttons exist only after the dialog
        // is shown. Replacing the button's own listener also removes the default auto-dismiss, so
        // Save keeps the dialog open when validation fails and Reset leaves it open to display the
        // defaults.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final ListView lv = settingsLayout
                        .findViewById(
                                PluginResources.ViewIds.mavlink_trigger_settings_list_view);
                ViewUtils.fitListViewHeight(lv);

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Validate and persist the settings
                                if (settingsLayout.validateSettings()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismiss the dialog, no persistence needed.
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reset the settings to defaults.
                                settingsLayout.resetToDefaults();
                            }
                        });
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        appContext = UASToolDropDownReceiver.getInstance().getPluginContext();
        ((VideoUIButton) findViewById(PluginResources.ViewIds.trigger_settings))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSettingsDialog();
                    }
                });
        // The three panel fields must be assigned before binding, because the click listeners
        // compare against them. A panel absent from the layout stays null and is skipped by
        // bindTriggerLayout.
        trigger1Layout = findViewById(
                PluginResources.ViewIds.mavlink_trigger1_layout);
        trigger2Layout = findViewById(
                PluginResources.ViewIds.mavlink_trigger2_layout);
        gripperLayout = findViewById(
                PluginResources.ViewIds.mavlink_gripper_layout);

        bindTriggerLayout(trigger1Layout, "Trigger 1");
        bindTriggerLayout(trigger2Layout, "Trigger 2");
        bindTriggerLayout(gripperLayout, "Gripper");
    }

    /**
     * Sets the panel title and wires its close and open buttons. A null layout is ignored, but a
     * present one must contain the title view and both buttons.
     */
    private void bindTriggerLayout(final ViewGroup layout, String title) {
        if (layout == null) {
            return;
        }

        TextView triggerTitle = layout
                .findViewById(PluginResources.ViewIds.mavlink_trigger_title);
        triggerTitle.setText(title);

        VideoUIButton triggerClose = layout
                .findViewById(PluginResources.ViewIds.gripper_close);
        // Close sends the low width for a trigger, and locks (true) for the gripper.
        triggerClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout == trigger1Layout) {
                    fireLeftTrigger(false);
                } else if (layout == trigger2Layout) {
                    fireRightTrigger(false);
                } else if (layout == gripperLayout) {
                    sendGripperCommand(true);
                }
            }
        });

        VideoUIButton triggerOpen = layout
                .findViewById(PluginResources.ViewIds.gripper_open);
        // Open sends the high width for a trigger and unlocks (false) for the gripper, the reverse
        // of close.
        triggerOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout == trigger1Layout) {
                    fireLeftTrigger(true);
                } else if (layout == trigger2Layout) {
                    fireRightTrigger(true);
                } else if (layout == gripperLayout) {
                    sendGripperCommand(false);
                }
            }
        });

    }

    @Override
    public void setUASItem(UASItem newItem) {
        super.setUASItem(newItem);
        // A non-MAVLink item clears mavLinkHost, so no previously set MAVLink item is kept.
        if (this.uasItem instanceof MAVLinkUASItem)
            this.mavLinkHost = (MAVLinkUASItem) this.uasItem;
        else
            this.mavLinkHost = null;
    }

    @Override
    public void initialize() {
        super.initialize();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /*
     * Send safety lock value
     */
    private void sendGripperCommand(final boolean lock) {
        // Without a vehicle the tap is silently dropped. The reply handler ignores anything that
        // is not a command acknowledgement. An accepted ack toasts closing or opening depending on
        // result_param2 (0 or 1), any other value gives no toast, and a non-accepted result toasts
        // a failure.
        ControllerContext mavController = getMavLinkThread();
        if (mavController != null) {
            mavController.setSafetyLock(lock,
                    new ResultCallback2<MAVLinkMessage>() {
                        @Override
                        public void onResult(MAVLinkMessage result) {
                            if (result instanceof msg_command_ack) {
                                msg_command_ack msg = (msg_command_ack) result;
                                if (msg.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                                    if (msg.result_param2 == 0)
                                        UASToolDropDownReceiver.toast("Closing Gripper");
                                    else if (msg.result_param2 == 1)
                                        UASToolDropDownReceiver.toast("Opening Gripper");
                                } else
                                    UASToolDropDownReceiver.toast("Gripper Action Failed");
                            }
                        }
                    });
        }
    }

    /**
     * Reads the left trigger's pin and widths on every tap, so values saved in the settings dialog
     * take effect at once. Without a vehicle nothing is shown; otherwise the user must confirm
     * before anything is sent.
     */
    public void fireLeftTrigger(final boolean fire) {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        final int pin = prefs.getInt(
                MAVLinkTriggersSettingsLayout.PREF_LEFT_PIN,
                MAVLinkTriggersSettingsLayout.DEFAULT_LEFT_PIN);
        int lo = prefs.getInt(MAVLinkTriggersSettingsLayout.PREF_LEFT_LOW,
                MAVLinkTriggersSettingsLayout.DEFAULT_LEFT_LOW);
        final int hi = prefs.getInt(MAVLinkTriggersSettingsLayout.PREF_LEFT_HIGH,
                MAVLinkTriggersSettingsLayout.DEFAULT_LEFT_HIGH);
        ControllerContext mavController = getMavLinkThread();

        if (mavController != null) {
            showTriggerConfirm(fire, hi, lo, pin,
                    appContext.getString(StringIds.one_left));
        }
    }

    /**
     * Same flow as fireLeftTrigger, using the right trigger's keys and defaults (pin 8, 1200 and
     * 1800).
     */
    public void fireRightTrigger(final boolean fire) {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        final int pin = prefs.getInt(
                MAVLinkTriggersSettingsLayout.PREF_RIGHT_PIN,
                MAVLinkTriggersSettingsLayout.DEFAULT_RIGHT_PIN);
        final int lo = prefs.getInt(MAVLinkTriggersSettingsLayout.PREF_RIGHT_LOW,
                MAVLinkTriggersSettingsLayout.DEFAULT_RIGHT_LOW);
        final int hi = prefs.getInt(
                MAVLinkTriggersSettingsLayout.PREF_RIGHT_HIGH,
                MAVLinkTriggersSettingsLayout.DEFAULT_RIGHT_HIGH);
        ControllerContext mavController = getMavLinkThread();

        if (mavController != null) {
            showTriggerConfirm(fire, hi, lo, pin,
                    appContext.getString(StringIds.two_right));
        }
    }

    /**
     * Sends the width as a servo value on the given channel. It throws when no vehicle is set, so
     * the confirm handler can report the problem.
     */
    private void setChannelPwm(final int channel, final int pwm)
            throws Exception {
        ControllerContext mavController = getMavLinkThread();
        if (mavController == null) {
            throw new Exception("Mavlink Thread invalid");
        }
        mavController.setServo(channel, pwm);
    }
}
