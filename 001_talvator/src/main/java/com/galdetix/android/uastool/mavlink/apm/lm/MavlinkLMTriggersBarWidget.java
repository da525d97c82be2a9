/*
 * Handles the two trigger buttons: a tap reads that side's pin and PWM limits from shared
 * preferences, falling back to pin 7 or 8 with 1200 and 1800. It reads the servo output on that
 * pin from the vehicle link and opens a dialog offering release or close. Confirming hands open,
 * high, low and pin to the base class's createConfirmListener. resetTriggerDefaults writes the
 * same defaults the reads fall back to. showSettingsDialog puts an extra prompt in front of the
 * base class settings dialog.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkTriggersBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Trigger bar for this vehicle type. It asks for confirmation before driving a PWM output and uses
 * its own default pins and pulse widths.
 */
public class MavlinkLMTriggersBarWidget extends MAVLinkTriggersBarWidget {
    public MavlinkLMTriggersBarWidget(Context context) {
        super(context);
    }

    public MavlinkLMTriggersBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MavlinkLMTriggersBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the widget from the plugin context and fills the base class fields uasItem,
     * mavLinkHost (the LM side bar's triggers read the vehicle from it) and appContext.
     */
    public MavlinkLMTriggersBarWidget(UASItem uasItem) {
        super(UASToolDropDownReceiver.getInstance().getPluginContext());
        this.uasItem = uasItem;
        // The cast requires a MAVLinkUASItem; any other UASItem throws ClassCastException here.
        this.mavLinkHost = (MAVLinkUASItem) uasItem;
        this.appContext = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    @Override
    protected void showTriggerConfirm(boolean open, int high, int low, final int pin, String message) {
        AlertDialogBuilder lmAlert = new AlertDialogBuilder(uasItem);

        // open picks the release string and otherwise the close string; it fills the first slot of
        // the title format, and message ("1" or "2") fills the second.
        int resId = open ? PluginResources.StringIds.release : PluginResources.StringIds.close;

        lmAlert.setTitle(appContext.getString(PluginResources.StringIds.trigger_confirmation_msg_simple, appContext.getString(resId), message));
        // What gets sent on confirm is decided by the base class listener, which receives all four
        // values unchanged.
        lmAlert.setPositiveButton(appContext.getString(PluginResources.StringIds.confirm), createConfirmListener(open, high, low, pin));
        // Cancel passes no listener, so it sends nothing.
        lmAlert.setNegativeButton(appContext.getString(PluginResources.StringIds.cancel), null);
        lmAlert.show();

    }

    @Override
    protected void resetTriggerDefaults() {
        // These values match the fallbacks in confirmLeftTrigger and confirmRightTrigger, so a
        // reset and an empty store give the same trigger behavior. apply writes the change in the
        // background.
        SharedPreferences.Editor prefEditor = UASToolDropDownReceiver.getPreferences().edit();
        prefEditor.putInt("uastool.mavlink.pref_pwm_left_pin", 7);
        prefEditor.putInt("uastool.mavlink.pref_pwm_left_low", 1200);
        prefEditor.putInt("uastool.mavlink.pref_pwm_left_high", 1800);
        prefEditor.putInt("uastool.mavlink.pref_pwm_right_pin", 8);
        prefEditor.putInt("uastool.mavlink.pref_pwm_right_low", 1200);
        prefEditor.putInt("uastool.mavlink.pref_pwm_right_high", 1800);
        prefEditor.apply();
    }

    @Override
    protected void showSettingsDialog() {
        AlertDialogBuilder lmAlert = new AlertDialogBuilder(uasItem);
        lmAlert.setTitle("Trigger settings have already been configured for this vehicle");
        lmAlert.setPositiveButton("Adjust Configuration", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The qualified super call opens the base class dialog; calling showSettingsDialog
                // here would reopen this same prompt.
                MavlinkLMTriggersBarWidget.super.showSettingsDialog();
            }
        });

        lmAlert.setNegativeButtonId(PluginResources.StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        lmAlert.show();
    }

    public void confirmLeftTrigger() {
        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();

        // The key names must stay in step with resetTriggerDefaults, which writes them.
        int pin = prefs.getInt("uastool.mavlink.pref_pwm_left_pin", 7);
        int pwmLow = prefs.getInt("uastool.mavlink.pref_pwm_left_low", 1200);
        int pwmHigh = prefs.getInt("uastool.mavlink.pref_pwm_left_high", 1800);

        // The link is read through mavLinkHost, which the UASItem constructor sets.
        MavlinkVehicle thread = mavLinkHost.getMavLinkThread();
        // With no vehicle link, nothing is shown.
        if (thread == null) return;

        // The raw output on the pin decides the offer: with defaults, a reading of 1800 offers
        // close and 1200 offers release.
        int out = thread.getServoRaw(pin);

        // Any output other than pwmHigh, for example 1200 or 1500, counts as closed and offers
        // release. Exactly 1800 offers close.
        showTriggerConfirm(out != pwmHigh, pwmHigh, pwmLow, pin, "1");
    }

    public void confirmRightTrigger() {
        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();

        int pin = prefs.getInt("uastool.mavlink.pref_pwm_right_pin", 8);
        int pwmLow = prefs.getInt("uastool.mavlink.pref_pwm_right_low", 1200);
        int pwmHigh = prefs.getInt("uastool.mavlink.pref_pwm_right_high", 1800);

        // The link here comes from the inherited getMavLinkThread.
        MavlinkVehicle thread = getMavLinkThread();
        if (thread == null) return;

        int out = thread.getServoRaw(pin);

        // The same rule as the left side applies; "2" names the right trigger in the dialog title.
        showTriggerConfirm(out != pwmHigh, pwmHigh, pwmLow, pin, "2");
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs after super so these handlers replace any click listener already set on the two
        // buttons.
        super.onAttachedToWindow();

        ((VideoUIButton) findViewById(PluginResources.ViewIds.trigger_left)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only opens the confirm dialog; nothing is sent until Confirm is pressed.
                confirmLeftTrigger();
            }
        });

        ((VideoUIButton) findViewById(PluginResources.ViewIds.trigger_right)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRightTrigger();
            }
        });
    }
}
