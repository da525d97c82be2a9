/*
 * Builds the plugin's root more-menu each time a container is attached. setContainer resolves the
 * inherited source, reads shared preferences and fills items in a fixed order through builder
 * methods. Each builder creates a PluginMenuItem, keeps it in a field, computes its initial
 * visible or enabled state from the source, monitor mode or preferences, and attaches a Runnable
 * that either pushes a submenu built with this menu or hides the menu and opens a screen. The menu
 * listens for preference changes between setContainer and onClose and re-evaluates only the
 * pair-controller item when certain UI keys change.
 */
package talvator.UASTool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASPlatform;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;

import java.util.List;

public class UASToolPluginMenu  extends PluginMenuBase implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private final static String TAG = "PluginMenuRoot";
    /**
     * Builders store their items in these fields so later calls, such as updatePairControllerState
     * from the preference listener, can change an item after the list is built.
     */
    PluginMenuItem missionEditorItem;
    PluginMenuItem geofenceManagerItem;
    PluginMenuItem videoOverlaysItem;
    PluginMenuItem widgetsItem;
    PluginMenuItem labelsItem;
    PluginMenuItem adjustUiItem;
    PluginMenuItem stopVideoItem;
    PluginMenuItem toolsItem;
    PluginMenuItem logsItem;
    PluginMenuItem pairControllerItem;
    PluginMenuItem gesturesItem;
    PluginMenuItem settingsItem;
    PluginMenuItem placeholderItem;
    /**
     * Assigned only in setContainer; onClose and loadGesturesState dereference it, so both need
     * setContainer to have run first.
     */
    SharedPreferences prefs;

    /**
     * Passes null to the base constructor, where the submenus built below pass
     * UASToolPluginMenu.this.
     */
    public UASToolPluginMenu() {
        super(null);
    }

    @Override
    public void setContainer(MoreMenuContainer container) {
        super.setContainer(container);

        // initSource must run before the builders, because several of them and the radio-setup
        // check read the inherited source.
        initSource();
        title = this.container.getContext().getString(R.string.more_menu_root_menu);

        // Must be set before buildGesturesItem runs, since loadGesturesState reads from prefs.
        prefs = UASToolDropDownReceiver.getSharedPrefs();

        // create menu item lists
        items.clear();
        // The list was cleared just above, so a repeated setContainer rebuilds the items instead
        // of appending duplicates; items keep this add order, with Stop Video placed after Tools.
        items.add(buildMissionEditorItem());
        items.add(buildGeofenceManagerItem());
        items.add(buildVideoOverlaysItem());
        items.add(buildWidgetsItem());
        items.add(buildLabelsItem());
        items.add(buildAdjustUiItem());
        items.add(buildToolsItem());
        items.add(buildStopVideoItem());
        items.add(buildLogsItem());
        items.add(buildPairControllerItem());
        items.add(buildGesturesItem());

        // only show the radio setup menu item if there are radio monitors to display
        if (source == null || (source.isConnected() && RadioDiscovery.getInstance().hasMonitors())) {
            // Added when there is no source at all, or when the source is connected and discovery
            // has monitors; a disconnected source, or a connected one with no monitors, leaves
            // Radio Setup out.
            items.add(buildRadioSetupItem());
        }

        // items provided by the current source
        if (source != null) {
            // A null or empty list from the source adds nothing.
            List<PluginMenuItem> list = source.getMenuItems();
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
        }

        // Settings is added last, after any items supplied by the source.
        items.add(buildSettingsItem());

        // register for shared pref changes to update menu items
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClose() {
        // Requires setContainer to have run, because prefs is only assigned there.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    private PluginMenuItem buildMissionEditorItem() {
        missionEditorItem = new PluginMenuItem();
        missionEditorItem.text = container.getContext().getString(R.string.mission_editor);
        missionEditorItem.onClick = new Runnable() {
            @Override
            public void run() {
                // The menu is hidden before the mission editor opens for the default source.
                MoreMenuManager.getInstance().hideMenu();

                UASToolDropDownReceiver.getInstance().showMissionEditor(getDefaultSource());
            }
        };
        return missionEditorItem;
    }

    private PluginMenuItem buildGeofenceManagerItem() {
        geofenceManagerItem = new PluginMenuItem();
        geofenceManagerItem.text = container.getContext().getString(R.string.geofence_manager);
        geofenceManagerItem.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();

                // Monitor mode is left before the geofence manager is shown.
                if(UASToolDropDownReceiver.getInstance().isMonitorMode()) {
                    UASToolDropDownReceiver.getInstance().exitMonitorMode();
                }

                UASToolDropDownReceiver.getInstance().showGeofenceManager();
            }
        };
        return geofenceManagerItem;
    }
    private PluginMenuItem buildAdjustUiItem() {
        adjustUiItem = new PluginMenuItem();
        // Marked as parent because its click pushes a submenu through showMenu instead of hiding
        // the menu.
        adjustUiItem.parent = true;
        adjustUiItem.text = container.getContext().getString(R.string.more_menu_adjustui);
        adjustUiItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new AdjustUiMenu(UASToolPluginMenu.this));
            }
        };
        return adjustUiItem;
    }

    private PluginMenuItem buildLogsItem() {
        logsItem = new PluginMenuItem();
        logsItem.parent = true;
        logsItem.text = container.getContext().getString(R.string.more_menu_logs);
        logsItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new LogsMoreMenu(UASToolPluginMenu.this));
            }
        };
        return logsItem;
    }

    private PluginMenuItem buildToolsItem() {
        toolsItem = new PluginMenuItem();
        toolsItem.parent = true;
        // The label is a literal here, while most other items read a string resource.
        toolsItem.text = "Tools";
        toolsItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new ToolsMenu(UASToolPluginMenu.this));
            }
        };
        return toolsItem;
    }

    private PluginMenuItem buildStopVideoItem() {
        stopVideoItem = new PluginMenuItem();
        stopVideoItem.text = "Stop Video";
        stopVideoItem.onClick = new Runnable() {
            @Override
            public void run() {
                // With no source the click does nothing. Otherwise it stops streaming on the
                // reflector, if one exists, and then stops the video manager.
                if(source != null) {
                    Reflector reflector = source.getReflector();
                    if(reflector != null)
                        reflector.setStreaming(false);

                    UASToolDropDownReceiver.getInstance().getVideoManager().stop();
                }
            }
        };

        // set initial visibility state
        if(source == null || !source.isConnected()) {
            // Visibility is decided once, at build time. A missing or disconnected source hides
            // the item.
            stopVideoItem.setVisible(false);
        }
        else {
            Reflector reflector = source.getReflector();
            if (reflector != null && reflector.isStreaming()) {
                // Shown only while the reflector is streaming and the stream type is VIDEO; a
                // streaming reflector with any other type also hides it.
                stopVideoItem.setVisible(reflector.getStreamType() == Reflector.StreamType.VIDEO);
            }
            else {
                stopVideoItem.setVisible(false);
            }
        }
        return stopVideoItem;
    }

    private PluginMenuItem buildLabelsItem() {
        labelsItem = new PluginMenuItem();
        labelsItem.parent = true;
        labelsItem.text = container.getContext().getString(R.string.more_menu_labels);

        // Labels menu is disabled in monitor mode
        boolean isMonitorMode = UASToolDropDownReceiver.getInstance().isMonitorMode();
        // The enabled state is computed once from monitor mode when the item is built and is not
        // refreshed by the preference listener.
        labelsItem.setEnabled(!isMonitorMode);

        labelsItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new LabelsMenu(UASToolPluginMenu.this));
            }
        };
        return labelsItem;
    }

    private PluginMenuItem buildVideoOverlaysItem() {
        videoOverlaysItem = new PluginMenuItem();
        videoOverlaysItem.text = container.getContext().getString(R.string.more_menu_videooverlays);
        videoOverlaysItem.parent = true;
        videoOverlaysItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new VideoOverlaysMenu(UASToolPluginMenu.this));
            }
        };
        return videoOverlaysItem;
    }

    private PluginMenuItem buildWidgetsItem() {
        widgetsItem = new PluginMenuItem();
        widgetsItem.parent = true;
        widgetsItem.text = container.getContext().getString(R.string.more_menu_widgets);
        widgetsItem.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new PluginWidgetsMenu(UASToolPluginMenu.this));
            }
        };
        return widgetsItem;
    }

    private PluginMenuItem buildPairControllerItem() {
        pairControllerItem = new PluginMenuItem();
        pairControllerItem.text = container.getContext().getString(R.string.more_menu_pair_controller);

        // Must follow the assignment on the line above, because updatePairControllerState
        // dereferences pairControllerItem.
        updatePairControllerState();

        pairControllerItem.onClick = new Runnable() {
            @Override
            public void run() {
                // The detected platform name comes from preferences. Pairing starts only when the
                // name is non-empty, resolves to a UASPlatform and pairing is supported; otherwise
                // a message explains why.
                String detectedPlatform = PrefsUtil.getStringPref("uastool.pref_platform_detect", null);
                if(!TextUtils.isEmpty(detectedPlatform)) {
                    UASPlatform item = UASPlatform.getByName(detectedPlatform);
                    if(item != null && UASPlatform.isPairingSupported()) {
                        MoreMenuManager.getInstance().hideMenu();
                        item.pairController();
                        return;
                    }
                }

                // With an empty name the user sees this text. With a name such as "X" that fails
                // to resolve or can't pair, the message instead reads "Platform X doesn't support
                // controller pairing".
                String msg = "No default platform selected";
                if(!TextUtils.isEmpty(detectedPlatform))
                    msg = "Platform " + detectedPlatform + " doesn't support controller pairing";

                UASToolDropDownReceiver.showMessage(msg);
            }
        };

        return pairControllerItem;
    }

    private PluginMenuItem buildGesturesItem() {
        gesturesItem = new PluginMenuItem();
        gesturesItem.parent = true;
        gesturesItem.text = container.getContext().getString(R.string.gesture_controls);

        // Runs after gesturesItem is assigned, because it sets the item's boolean value from
        // prefs.
        loadGesturesState();

        gesturesItem.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();

                UASToolDropDownReceiver.getInstance().showGestureControls();
            }
        };
        gesturesItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // Persists whatever boolean the item currently holds, under the same key that
                // loadGesturesState reads.
                PrefsUtil.saveBoolean("uastool.pref_video_gestures_enabled", gesturesItem.getBooleanValue());
            }
        };
        return gesturesItem;
    }

    private PluginMenuItem buildRadioSetupItem() {
        // Unlike the other items, this one is kept only in the list and not in a field.
        PluginMenuItem item = new PluginMenuItem();
        item.text = "Radio Setup";
        item.onClick = new Runnable() {
            @Override
            public void run() {
                RadioMonitor monitor = RadioDiscovery.getInstance().getSelectedMonitor();
                // A selected monitor with a status code opens the messages screen on the current
                // pager fragment; otherwise the monitor selector view is shown.
                if(monitor != null && monitor.hasStatusCode()) {
                    // show the messages screen for the selected radio monitor
                    UASToolFragment fragment = UASToolDropDownReceiver.getInstance().getPager()
                            .getCurrentFragment();
                    if(fragment != null)
                        fragment.showMessagesScreen(null, monitor.getMonitorName());
                    else
                        UASToolDropDownReceiver.showMessageRes(R.string.unable_to_show_messages_screen_bad_fragment);
                }
                else {
                    UASToolDropDownReceiver.getInstance().showView(R.layout.radio_monitor_selector);
                }

                // Hides the menu after either branch has shown its screen or message.
                MoreMenuManager.getInstance().hideIfVisible();
            }
        };
        return item;
    }

    private PluginMenuItem buildSettingsItem() {
        settingsItem = new PluginMenuItem();
        // The label is read through the map view's context from the host app's resources, not the
        // plugin's R.
        settingsItem.text = MapView.getMapView().getContext().getString(
                com.galdetix.app.R.string.settings);
        settingsItem.onClick = new Runnable() {
            @Override
            public void run() {
                // Broadcasts the advanced-settings intent with the toolkey extra naming the UAS
                // Tool preference screen.
                AtakBroadcast.getInstance().a(new Intent("com.galdetix.app.ADVANCED_SETTINGS")
                        .putExtra("toolkey",
                        "UAS Tool Preference"));
            }
        };
        return settingsItem;
    }

    private void loadGesturesState() {
        // Gestures count as enabled when the key has never been saved.
        boolean isEnabled = prefs.getBoolean("uastool.pref_video_gestures_enabled", true);
        gesturesItem.setBooleanValue(isEnabled);
    }

    private void updatePairControllerState() {
        boolean isMonitorMode = UASToolDropDownReceiver.getInstance().isMonitorMode();

        // Unsupported pairing hides the item whatever the source or mode. When pairing is
        // supported, the item is shown; a source that is in use or busy disables it, and in every
        // other case it is enabled unless monitor mode is on.
        if(!UASPlatform.isPairingSupported()) {
            pairControllerItem.setVisible(false);
            return;
        }

        pairControllerItem.setVisible(true);

        if(source == null) {
            pairControllerItem.setEnabled(!isMonitorMode);
        } else if (source.isInUse() || source.isBusy()) {
            pairControllerItem.setEnabled(false);
        } else {
            pairControllerItem.setEnabled(!isMonitorMode);
        }
    }

    //--------------------------------------------------------
    // SharedPreferences
    //--------------------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A switch on a null String throws NullPointerException, so a null key returns before the
        // switch.
        if(key == null)
            return;

        // Only these UI keys trigger a refresh, and only the pair-controller state is recomputed;
        // the other items keep the state they had when built.
        switch (key) {
            case "uastool.pref_ui_ar_on":
            case "uastool.pref_ui_detection_on":
            case "uastool.pref_ui_locked":
            case "uastool.pref_ui_lrf_on":
            case "uastool.pref_ui_osd_on":
            case "uastool.pref_ui_pip_on":
            case "uastool.pref_objectdetection_model":
            case "uastool.pref_ui_mini_map_on":
            case "uastool.pref_joystick_virtual_type":
                updatePairControllerState();
                break;
            default:
                break;
        }
    }
}
