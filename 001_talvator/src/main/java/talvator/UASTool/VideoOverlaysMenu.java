/*
 * Builds a submenu of overlay and virtual-joystick toggles and keeps each toggle in step with
 * shared preferences. setContainer must run first. It sets the title, fetches prefs, rebuilds the
 * items in a fixed order and registers this menu as a preference listener, which onClose removes
 * again. Long clicks mostly write a preference, and onSharedPreferenceChanged then reads that
 * preference back into the item through the matching sync method. Plain clicks on parent items
 * open a deeper menu. The two joystick items share one preference: syncJoystickItems turns both
 * off and then turns on only the one that preference names.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.pagers.joystick_ui.JoystickUIBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.uastool.tflite.TFLiteUtil;
import com.galdetix.android.uastool.tflite.dialog.ConfigEditDialog;
import com.galdetix.android.uastool.tflite.model.TFLiteConfig;

public class VideoOverlaysMenu extends PluginMenuBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final static String logTag = "PluginMenuVideoOverlays";
    PluginMenuItem detectionItem;
    PluginMenuItem arItem;
    PluginMenuItem videoMapItem;
    PluginMenuItem attitudeItem;
    PluginMenuItem dualSticksItem;
    PluginMenuItem virtualButtonsItem;

    PluginMenuItem scaleLineItem;

    /**
     * Assigned in setContainer. refreshScaleLine, syncDetection, syncAr and syncAttitudeIndicator
     * all read it, so none of them may run before setContainer has assigned it.
     */
    SharedPreferences prefs;

    public VideoOverlaysMenu(PluginMenuBase parent) {
        super(parent);
    }

    private void refreshScaleLine() {
        // The scale-line key is not one of the keys onSharedPreferenceChanged handles, so this
        // refresh runs only when the item is created.
        scaleLineItem.setBooleanValue(prefs.getBoolean("uastool.drawing_tool.show_line", false));
    }

    private PluginMenuItem createAttitudeItem() {
        attitudeItem = new PluginMenuItem();
        attitudeItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_fullscreen_attitude_indicator);
        attitudeItem.parent = true;
        // Runs after attitudeItem is assigned on the line above, because the sync writes through
        // that field.
        syncAttitudeIndicator();
        attitudeItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // Stores the item's current boolean as the attitude preference; the listener then
                // syncs the item back from it.
                setAttitudeIndicatorOn(attitudeItem.getBooleanValue());
            }
        };
        attitudeItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new talvator.UASTool.FullscreenAttitudeAction(VideoOverlaysMenu.this));
            }
        };
        return attitudeItem;
    }

    private PluginMenuItem createVirtualButtonsItem() {
        virtualButtonsItem = new PluginMenuItem();
        virtualButtonsItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_joystick_virtual_buttons);
        syncVirtualButtons();
        virtualButtonsItem.parent = true;
        virtualButtonsItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // With no default UAS the long click does nothing, and neither the UAS nor the
                // preference changes.
                UASItem uas = getDefaultSource();
                if (uas == null)
                    return;
                if (uas.setVirtualJoystickEnabled(virtualButtonsItem.getBooleanValue())) {
                    // Saves BUTTONS when the item is on and an empty string when it is off. Saving
                    // fires the listener, which re-runs both joystick syncs. On failure only a
                    // toast is shown and the preference is left as it was.
                    PrefsUtil.saveString("uastool.pref_joystick_virtual_type", (virtualButtonsItem.getBooleanValue()) ? JoystickUIBase.VirtualType.BUTTONS.toString() : "");
                } else {
                    UASToolDropDownReceiver.toast("Failed to " + (virtualButtonsItem.getBooleanValue() ? "enable" : "disable") + " virtual joystick buttons");
                }
            }
        };
        virtualButtonsItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new JoystickOptionsMenu(VideoOverlaysMenu.this));
            }
        };
        return virtualButtonsItem;
    }

    private PluginMenuItem createDualSticksItem() {
        dualSticksItem = new PluginMenuItem();
        dualSticksItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_joystick_virtual_dualsticks);
        syncDualSticks();
        dualSticksItem.parent = true;
        dualSticksItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                UASItem uas = getDefaultSource();
                if (uas == null)
                    return;
                if (uas.setVirtualJoystickEnabled(dualSticksItem.getBooleanValue())) {
                    // This key is shared with the virtual-buttons item, so saving DUALSTICKS
                    // replaces a stored BUTTONS value and the sync turns that other item off.
                    PrefsUtil.saveString("uastool.pref_joystick_virtual_type", (dualSticksItem.getBooleanValue()) ? JoystickUIBase.VirtualType.DUALSTICKS.toString() : "");
                } else {
                    UASToolDropDownReceiver.toast("Failed to " + (dualSticksItem.getBooleanValue() ? "enable" : "disable") + " virtual joystick dual sticks");
                }
            }
        };
        dualSticksItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new DualStickMoreMenu(VideoOverlaysMenu.this));
            }
        };
        return dualSticksItem;
    }

    private PluginMenuItem createDetectionItem() {
        detectionItem = new PluginMenuItem();
        detectionItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_show_detection);
        detectionItem.parent = true;
        syncDetection();
        detectionItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new DetectionAction(VideoOverlaysMenu.this));
            }
        };
        detectionItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                final String modelFilename = PrefsUtil.getStringPref("uastool.pref_objectdetection_model", "VisDrone_yolov5n_w640_h640_SRCtrained.tflite");
                // pluginContext comes from the map view and appContext from the receiver's plugin
                // context. The config lookup uses appContext's assets, and both contexts are
                // passed to the prompt.
                final Context pluginContext = MapView.getMapView().getContext();
                final Context appContext = UASToolDropDownReceiver.getInstance().getPluginContext();

                // The config filename is derived from the model filename, which falls back to the
                // default model when the preference is unset.
                String configFilename = TFLiteUtil.getConfigFilename(modelFilename);
                Log.d("PluginMenuVideoOverlays", configFilename);
                // Only turning detection on without an existing config leads to the prompt. In
                // that case the preference is saved as true only in editFinalized, once the config
                // edit is done. Turning detection off always saves false directly.
                if (detectionItem.getBooleanValue() && !TFLiteUtil.assetOrFileExists(appContext.getAssets(), configFilename)) {
                    TFLiteUtil.showMissingConfigPrompt(appContext, pluginContext, getDefaultSource(), modelFilename,
                            new ConfigEditDialog.ConfigEditCallback() {
                                @Override
                                public void editFinalized(TFLiteConfig cfg) {
                                    // Enable detection after config is created
                                    PrefsUtil.saveBoolean("uastool.pref_ui_detection_on", true);
                                }
                            });
                } else {
                    PrefsUtil.saveBoolean("uastool.pref_ui_detection_on", detectionItem.getBooleanValue());
                }
            }
        };
        return detectionItem;
    }

    private PluginMenuItem createArItem() {
        arItem = new PluginMenuItem();
        arItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_show_ar);
        syncAr();
        arItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // Stores the AR toggle; the listener's syncAr then reads it back into arItem.
                setArOn(arItem.getBooleanValue());
            }
        };
        return arItem;
    }

    static public JoystickUIBase.VirtualType getJoystickVirtualType() {
        // Reads the stored type, with an empty string when it is unset, and converts it with
        // VirtualType.fromString.
        return JoystickUIBase.VirtualType.fromString(PrefsUtil.getStringPref("uastool.pref_joystick_virtual_type", ""));
    }

    private PluginMenuItem createScaleLineItem() {
        scaleLineItem = new PluginMenuItem();
        scaleLineItem.text = container.getContext().getString(PluginResources.StringIds.show_scale_line);
        refreshScaleLine();
        scaleLineItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // Only stores the preference; the item keeps whatever value it had and is not
                // re-read from prefs here.
                setScaleLineOn(scaleLineItem.getBooleanValue());
            }
        };
        return scaleLineItem;
    }

    private PluginMenuItem createVideoMapItem() {
        videoMapItem = new PluginMenuItem();
        videoMapItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_video_map);
        // Without a source the item starts off and disabled. With one, it mirrors the video map
        // controller's isEnabled value and is enabled. No listener key updates it afterwards.
        boolean initValue = false;
        boolean enabled = false;
        if (source != null) {
            initValue = UASToolDropDownReceiver.getVideoMapController().isEnabled();
            enabled = true;
        }
        videoMapItem.setBooleanValue(initValue);
        videoMapItem.setEnabled(enabled);
        videoMapItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                UASItem uas = getDefaultSource();
                if (uas == null)
                    return;
                // Enables or disables the video map for the default UAS according to the item's
                // current value.
                if (videoMapItem.getBooleanValue()) {
                    UASToolDropDownReceiver.getVideoMapController().enable(uas);
                } else {
                    UASToolDropDownReceiver.getVideoMapController().disable(uas);
                }
            }
        };
        return videoMapItem;
    }

    private void syncJoystickItems() {
        // Each visible joystick item is first cleared. For example, if the stored type is
        // DUALSTICKS, both are cleared, then dualSticksItem is set true and the container is told
        // to refresh. The null checks let this run while one of the two items has not been created
        // yet.
        if (dualSticksItem != null && dualSticksItem.visible) {
            dualSticksItem.setBooleanValue(false);
        }
        if (virtualButtonsItem != null && virtualButtonsItem.visible) {
            virtualButtonsItem.setBooleanValue(false);
        }
        JoystickUIBase.VirtualType joyType = getJoystickVirtualType();
        if (virtualButtonsItem != null && joyType == JoystickUIBase.VirtualType.BUTTONS) {
            virtualButtonsItem.setBooleanValue(true);
            // The container is notified only when an item is turned on. Clearing alone does not
            // trigger notifyDataChanged.
            container.notifyDataChanged();
        } else if (dualSticksItem != null && joyType == JoystickUIBase.VirtualType.DUALSTICKS) {
            dualSticksItem.setBooleanValue(true);
            container.notifyDataChanged();
        }
    }

    static public void setAttitudeIndicatorOn(Boolean on) {
        PrefsUtil.saveBoolean("uastool.pref_ui_fullscreen_attitude_indicator_on", on);
    }

    static public void setArOn(Boolean on) {
        PrefsUtil.saveBoolean("uastool.pref_ui_ar_on", on);
    }

    static public void setScaleLineOn(boolean on) {
        PrefsUtil.saveBoolean("uastool.drawing_tool.show_line", on);
    }

    private void syncAttitudeIndicator() {
        attitudeItem.setBooleanValue(prefs.getBoolean("uastool.pref_ui_fullscreen_attitude_indicator_on", PrefDefaults.DEFAULT_ATTITUDE_INDICATOR_ON));
    }

    private void syncVirtualButtons() {
        // The item is hidden when there is no source, no joystick support or no joystick control.
        // Otherwise it is visible only when the source supports virtual buttons, and only then are
        // the joystick values synced.
        if (source == null || !source.supportsJoystick() || !source.hasJoystickControl()) {
            virtualButtonsItem.setVisible(false);
            return;
        }
        if (source.supportsVirtualButtons()) {
            virtualButtonsItem.setVisible(true);
            syncJoystickItems();
        } else
            virtualButtonsItem.setVisible(false);
    }

    private void syncDualSticks() {
        // Same visibility rule as syncVirtualButtons, but gated on supportsDualSticks.
        if (source == null || !source.supportsJoystick() || !source.hasJoystickControl()) {
            dualSticksItem.setVisible(false);
            return;
        }
        if (source.supportsDualSticks()) {
            dualSticksItem.setVisible(true);
            syncJoystickItems();
        } else
            dualSticksItem.setVisible(false);
    }

    private void syncDetection() {
        detectionItem.setBooleanValue(prefs.getBoolean("uastool.pref_ui_detection_on", PrefDefaults.DEFAULT_DETECTION_ON));
    }

    private void syncAr() {
        arItem.setBooleanValue(prefs.getBoolean("uastool.pref_ui_ar_on", PrefDefaults.DEFAULT_AR_ON));
    }

    @Override
    public void onClose() {
        // Pairs with the registration at the end of setContainer, so a closed menu stops receiving
        // preference changes.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void setContainer(MoreMenuContainer c) {
        super.setContainer(c);
        title = container.getContext().getString(PluginResources.StringIds.more_menu_videooverlays);

        // prefs is assigned before any item is built, because the create methods call sync methods
        // that read it.
        prefs = UASToolDropDownReceiver.getSharedPrefs();
        // Clearing first keeps a repeated setContainer call from adding a second copy of every
        // item.
        items.clear();
        items.add(createDetectionItem());
        items.add(createArItem());
        items.add(createVideoMapItem());
        items.add(createAttitudeItem());
        // Dual sticks are created before virtual buttons. Their sync therefore runs while
        // virtualButtonsItem may still be unset, which the null checks in syncJoystickItems allow
        // for.
        items.add(createDualSticksItem());
        items.add(createVirtualButtonsItem());
        items.add(createScaleLineItem());
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, final String key) {
        // A null key is ignored here, since switching on a null String would throw a
        // NullPointerException.
        if (null == key)
            return;

        // Only these four keys are handled. Any other key, including the scale-line key, changes
        // nothing in this menu.
        switch (key) {
            case "uastool.pref_ui_detection_on":
                syncDetection();
                break;
            case "uastool.pref_ui_ar_on":
                syncAr();
                break;
            case "uastool.pref_ui_fullscreen_attitude_indicator_on":
                syncAttitudeIndicator();
                break;
            case "uastool.pref_joystick_virtual_type":
                // Both joystick items are re-synced because they share this one preference key.
                syncDualSticks();
                syncVirtualButtons();
                break;
        }
    }
}
