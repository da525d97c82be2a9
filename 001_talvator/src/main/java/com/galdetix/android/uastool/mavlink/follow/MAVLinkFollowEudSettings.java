/*
 * Shows the follow settings dialog for a MAVLink vehicle and picks which autopilot parameter panel
 * to offer. createDialog inflates the layout and wires the inherited start, save and cancel
 * listeners into an AlertDialog, then setup stores the vehicle item as host. When the view
 * attaches, host decides between the PX4 and APM panels: the chosen panel is registered under the
 * follow label and fed the follow controller, and any other panel is hidden. When the dialog
 * finishes, the visible panel pushes its changed parameters before the base class completes.
 * setModeButton adds a Follow/Recon mode spinner only for generic MAVLink vehicles.
 */
package com.galdetix.android.uastool.mavlink.follow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.follow.FollowEudSettings;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkFollowEudSettings extends FollowEudSettings {
    public static final String FOLLOW_LABEL = "Follow";
    /**
     * Set by setup from the item given to the dialog; onAttachedToWindow and setModeButton read it
     * to decide which controls to show.
     */
    private MAVLinkUASItem host;

    /**
     * Both panels come from the inflated layout and stay null until the view attaches with a host
     * and vehicle, which is why finishDialog checks them for null.
     */
    private FollowSettingsPx4 px4Settings;
    private FollowSettingsAPM apmSettings;

    public MAVLinkFollowEudSettings(Context context) {
        super(context);
    }

    public MAVLinkFollowEudSettings(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkFollowEudSettings(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static AlertDialog createDialog(UASItem uasItem){
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        // The cast holds only if the layout's root is this class; the inflated view becomes the
        // dialog's custom view and supplies the button listeners inherited from the base.
        MAVLinkFollowEudSettings settings = (MAVLinkFollowEudSettings)
                LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_advanced_follow, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
        builder.setCustomView(settings);
        builder.setTitle(null);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(PluginResources.StringIds.start), settings.startListener);
        builder.setNeutralButton(context.getString(PluginResources.StringIds.save), settings.saveListener);
        builder.setNegativeButtonId(android.R.string.cancel, settings.cancelListener);
        builder.setUseCustomView(true);
        AlertDialog d = builder.create();
        // setup runs after create so the base receives the built dialog; host must be set here
        // because onAttachedToWindow returns early without it.
        settings.setup(uasItem, d);
        return d;
    }

    @Override
    public void setup(UASItem uasItem, AlertDialog dialog) {
        super.setup(uasItem, dialog);
        host = (MAVLinkUASItem) uasItem;
    }

    @Override
    protected void finishDialog(DialogInterface dialog, boolean save) {
        // Only a panel that onAttachedToWindow left visible sends its changed parameters, and it
        // does so before the base finishes the dialog.
        if(px4Settings != null && px4Settings.getVisibility() == View.VISIBLE){
            px4Settings.sendChangedParams();
        }
        if(apmSettings != null && apmSettings.getVisibility() == View.VISIBLE){
            apmSettings.sendChangedParams();
        }
        super.finishDialog(dialog, save);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a host or vehicle no panel is looked up, so both fields keep their previous
        // values, which are null on a fresh view.
        if(host == null || host.getVehicle() == null){
            return;
        }
        px4Settings = findViewById(PluginResources.ViewIds.follow_settings_px4);
        apmSettings = findViewById(PluginResources.ViewIds.follow_settings_apm);
        // For a generic MAVLink vehicle, an Anafi controller gets the PX4 panel and a fixed-wing
        // controller the APM panel, with the other hidden. A generic vehicle that is neither keeps
        // both panels as laid out and registers none. A non-generic vehicle hides both.
        if(host.isGenericMavlink()){
            if(host.isAnafiController()) {
                apmSettings.setVisibility(GONE);
                addSettingsView(FOLLOW_LABEL, px4Settings);
                px4Settings.setupParams(followController, this);
            } else if(host.isFixedWingController()) {
                px4Settings.setVisibility(GONE);
                addSettingsView(FOLLOW_LABEL, apmSettings);
                apmSettings.setupParams(followController, this);
            }
        } else {
            px4Settings.setVisibility(GONE);
            apmSettings.setVisibility(GONE);
        }
        // Runs after the panels are chosen so the mode-dependent visibility applies to the final
        // layout.
        updateModeVisibility();
    }

    @Override
    public void setModeButton() {
        // Non-generic vehicles get no mode spinner and also skip the base call.
        if(!host.isGenericMavlink())
            return;
        modeItem = new SettingsItem("Follow Mode", SettingsItem.ItemType.SPINNER);
        modeItem.options = SettingsItem.ChoiceEntry.fromStrings("Follow", "Recon");
        modeItem.description = "Follow Mode: Uses follow mode based on the autopilot's follow capability by settings parameters and updating the autopilot where the target to track is located.\n\n"
        + "Recon Mode: UASTool will move and orient the drone and camera based on the given parameters";
        modeItem.hint = "Follow";
        modeItem.subtitle = "uastool.mavlink.pref_follow_mode";
        // The stored choice is loaded while listener is still null, so loading cannot reach the
        // listener set below.
        PreferenceUtils.loadValue(modeItem);
        modeItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem item) {
                // A mode change is stored like any preference and recomputes which settings are
                // shown.
                PreferenceUtils.preferenceListener.onItemChanged(item);
                updateModeVisibility();
            }
        };
        super.setModeButton();
    }

}
