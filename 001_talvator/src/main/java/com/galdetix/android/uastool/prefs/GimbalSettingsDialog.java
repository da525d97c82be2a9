/*
 * A settings list shown in a dialog for gimbal control options. onAttachedToWindow adds two
 * exponential-curve sliders and two inversion checkboxes, each loaded through PrefsUtil and saved
 * by PrefsUtil.preferenceListener, with a uastool.pref_ name in its subtitle. attachTo adds the
 * connected platform's own gimbal settings under a header named after the platform. show()
 * inflates the view into an AlertDialogBuilder with a Close button and calls attachTo from the
 * dialog's show listener, so the platform items are added only once the dialog is displayed.
 */
package com.galdetix.android.uastool.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.PrefsUtil;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;

import java.util.List;

public class GimbalSettingsDialog extends SettingsListView
{
    public GimbalSettingsDialog(Context context)
    {
        super(context);
    }

    public GimbalSettingsDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GimbalSettingsDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Creates and shows the dialog window that displays the gimbal settings view.
     *
     * @param uasItem UASItem that will be used with this dialog
     */
    public static void show(final UASItem uasItem)
    {
        // The dialog builder is created for this UASItem and given a single neutral button that
        // cancels the dialog.
        AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        // Inflated with a null parent. The cast requires the root of gimbal_settings_layout to be
        // a GimbalSettingsDialog, or it throws ClassCastException.
        final GimbalSettingsDialog settingsView = (GimbalSettingsDialog) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getContext()).inflate(
                PluginResources.Layout.gimbal_settings_layout, null);
        builder.setCustomView(settingsView);

        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Binds the view to the item from inside onShow. The parent fragment is null
                // because the dialog has none.
                settingsView.attachTo(uasItem, null);
            }
        });
        dialog.show();
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment parentFragment)
    {
        super.attachTo(uasItem, parentFragment);

        List<SettingsItem> platformItems = uasItem.getPlatformSettings();
        // A null or empty platform list adds nothing, not even the header.
        if (platformItems != null && platformItems.size() > 0)
        {
            String platformName = uasItem.getPlatformName();
            // An empty or null platform name falls back to "Platform", giving "Platform Gimbal
            // Settings"; a name such as "X" gives "X Gimbal Settings".
            addSetting(SettingsItem.createGroupHeader(String.format("%s Gimbal Settings", TextUtils.isEmpty(platformName) ? "Platform" : platformName)));
            for (SettingsItem item : platformItems)
            {
                addSetting(item);
            }
        }
        refresh();
        // Resizes the list to its full content height after the platform items are added, so it
        // fits inside the dialog.
        ViewUtils.fitListViewHeight(listView);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // In the layout editor's preview the list is left empty, since PrefsUtil and the settings
        // machinery are not run there.
        if (isInEditMode())
        {
            return;
        }

        setIsHideable(true);

        addSetting(SettingsItem.createGroupHeader("Gimbal Settings"));

        final SettingsItem gimbalExpPhys = new SettingsItem();
        gimbalExpPhys.itemType = SettingsItem.ItemType.SEEKBAR;
        gimbalExpPhys.label = "Physical-Stick Gimbal Exponential";
        gimbalExpPhys.hint = "0.5";
        // Both exponential sliders cover 0 to 1 with scale 0.1 and a hint of 0.5; per the
        // description, 0 means more sensitive and 1 means less sensitive.
        gimbalExpPhys.minValue = 0;
        gimbalExpPhys.maxValue = 1;
        gimbalExpPhys.scale = 0.1f;
        gimbalExpPhys.summary =  " ";
        gimbalExpPhys.subtitle = "uastool.pref_physical_gimbal_expo";
        gimbalExpPhys.description = "Adjust the exponential curve applied to physical joystick gimbal inputs.\n0 = more sensitive, 1 = less sensitive";
        // Loads the stored value before the save listener is attached; the checkbox items below
        // attach the listener first and then load.
        PrefsUtil.loadValue(gimbalExpPhys);
        gimbalExpPhys.listener = PrefsUtil.preferenceListener;
        addSetting(gimbalExpPhys);


        final SettingsItem gimbalExpVirt = new SettingsItem();
        gimbalExpVirt.itemType = SettingsItem.ItemType.SEEKBAR;
        gimbalExpVirt.label = "Virtual-Stick Gimbal Exponential";
        gimbalExpVirt.hint = "0.5";
        gimbalExpVirt.minValue = 0;
        gimbalExpVirt.maxValue = 1;
        gimbalExpVirt.scale = 0.1f;
        gimbalExpVirt.summary =  " ";
        gimbalExpVirt.subtitle = "uastool.pref_virtual_gimbal_expo";
        gimbalExpVirt.description = "Adjust the exponential curve applied to virtual gimbal inputs (on-screen gimbal sliders and gimbal stick).\n0 = more sensitive, 1 = less sensitive";
        PrefsUtil.loadValue(gimbalExpVirt);
        gimbalExpVirt.listener = PrefsUtil.preferenceListener;
        addSetting(gimbalExpVirt);

        final SettingsItem invertGimbalPitch = new SettingsItem("Invert Pitch", SettingsItem.ItemType.CHECKBOX);
        // A hint of "false" for each checkbox item.
        invertGimbalPitch.hint = "false";
        invertGimbalPitch.description = "Invert the joystick controls for pitching the gimbal\nNormal: Joystick up moves camera up, Joystick down moves camera down\nSelected: Joystick up moves camera down, Joystick down moves camera down";
        invertGimbalPitch.subtitle = "uastool.pref_virtual_gimbal_invert_pitch";
        invertGimbalPitch.listener = PrefsUtil.preferenceListener;
        PrefsUtil.loadValue(invertGimbalPitch);
        addSetting(invertGimbalPitch);



        final SettingsItem invertGimbalYaw = new SettingsItem("Invert Yaw", SettingsItem.ItemType.CHECKBOX);
        invertGimbalYaw.hint = "false";
        invertGimbalYaw.description = "Invert the joystick controls for yawing the gimbal\nNormal: Joystick right moves camera right, Joystick left moves camera left\nSelected: Joystick left moves camera right, Joystick right moves camera left";
        invertGimbalYaw.subtitle = "uastool.pref_virtual_gimbal_invert_yaw";
        invertGimbalYaw.listener = PrefsUtil.preferenceListener;
        PrefsUtil.loadValue(invertGimbalYaw);
        addSetting(invertGimbalYaw);


        // Sizes the list to its rows, as attachTo does, so the static items are not clipped inside
        // the dialog.
        ViewUtils.fitListViewHeight(listView);

        refresh();
    }
}
