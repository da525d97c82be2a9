/*
 * Builds a widgets submenu of on/off toggle items, each tied to one boolean shared preference, and
 * keeps those items in step with later preference changes. setContainer must run first. It fetches
 * the preferences, creates seven items always and seven more only when a ready source exists,
 * sorts them, and then registers the menu as a change listener. Each create method loads its item
 * through the matching sync method, and on long click writes the item's current value back to the
 * same key. onSharedPreferenceChanged sends each changed key to its sync method, and onClose
 * removes the listener.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.prefs.PrefDefaults;

public class PluginWidgetsMenu extends PluginMenuBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final static String TAG = "PluginMenuWidgets";


    /**
     * Assigned in setContainer. Every sync method reads from it, so no sync or create method may
     * run before setContainer.
     */
    SharedPreferences prefs;

    /**
     * miniMapItem through cameraHeadingItem, plus resectionItem, are created on every setContainer
     * call. gpsItem through taskWidgetItem are created only when the source is ready, and stay
     * null until then.
     */
    ToggleMenuItem miniMapItem;
    ToggleMenuItem pipItem;
    ToggleMenuItem zoomBoxItem;
    ToggleMenuItem uasHeadingItem;
    ToggleMenuItem windItem;
    ToggleMenuItem cameraHeadingItem;
    ToggleMenuItem gpsItem;
    ToggleMenuItem poiMarkerItem;
    ToggleMenuItem recordItem;
    ToggleMenuItem linkItem;
    ToggleMenuItem lrfItem;
    ToggleMenuItem gimbalStickItem;
    ToggleMenuItem taskWidgetItem;
    ToggleMenuItem resectionItem;


    /**
     * Only passes the parent to the base class. No items exist until setContainer builds them.
     */
    public PluginWidgetsMenu(PluginMenuBase parent) {
        super(parent);
    }

    /**
     * Copies the stored value into lrfItem, or the PrefDefaults value when the key has never been
     * written. It dereferences lrfItem, so the listener checks that field for null before calling.
     */
    private void syncLrfWidget() {
        lrfItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_lrf_on",
                        PrefDefaults.UI_LRF_ON));
    }

    private void syncLinkWidget() {
        linkItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_linkwidget_on",
                        PrefDefaults.UI_LINKWIDGET_ON));
    }

    /**
     * Each sync method follows this pattern: read one key with a PrefDefaults fallback and push
     * the result into the item. The item field must already be assigned.
     */
    private void syncMiniMap() {
        miniMapItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_mini_map_on",
                        PrefDefaults.UI_MINI_MAP_ON));
    }


    /** The bottom bar's location button, which opens the location drawer (home and UAS position). */
    private void syncResectionToolbar() {
        // Unlike the other keys, this one falls back to a literal false rather than a PrefDefaults
        // constant.
        resectionItem.setBooleanValue(prefs.getBoolean("uastool.pref_show_resection_toolbar", false));
    }

    /**
     * taskWidgetItem is source-dependent, so outside its create method this runs only after a null
     * check.
     */
    private void syncTaskWidget() {
        taskWidgetItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_task_widget_on",
                        PrefDefaults.UI_TASK_WIDGET_ON));
    }

    private void syncPipWidget() {
        pipItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_pip_on",
                        PrefDefaults.UI_PIP_ON));
    }

    private void syncPoiMarkerWidget() {
        poiMarkerItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_poimarkerwidget_on",
                        PrefDefaults.UI_POIMARKERWIDGET_ON));
    }

    private void syncUasHeading() {
        uasHeadingItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_uas_heading_on",
                        PrefDefaults.UI_UAS_HEADING_ON));
    }

    private void syncRecordWidget() {
        recordItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_record_on",
                        PrefDefaults.UI_RECORD_ON));
    }

    private void syncWindWidget() {
        windItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_wind_on",
                        PrefDefaults.UI_WIND_ON));
    }

    private void syncZoomBox() {
        zoomBoxItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_zoombox_on",
                        PrefDefaults.UI_ZOOMBOX_ON));
    }

    /**
     * Static, so it works without a built menu. No item here reads this key, so
     * onSharedPreferenceChanged ignores it.
     */
    public static void setArEnabled(Boolean on) {
        PrefsUtil.saveBoolean("uastool.pref_ui_ar_on", on);
    }

    /**
     * The field is assigned before syncCameraHeading runs, because the sync reads the field rather
     * than a local variable.
     */
    private ToggleMenuItem createCameraHeadingItem() {
        cameraHeadingItem = new ToggleMenuItem();
        cameraHeadingItem.text = container.getContext().getString(R.string.more_menu_show_gimbal_heading);
        syncCameraHeading();
        cameraHeadingItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // Saves whatever value the item holds when long-clicked, under the same key the
                // sync method reads.
                PrefsUtil.saveBoolean("uastool.pref_ui_camera_heading_on", cameraHeadingItem.getBooleanValue());
            }
        };
        return cameraHeadingItem;
    }


    private ToggleMenuItem createGimbalStickItem() {
        gimbalStickItem = new ToggleMenuItem();
        gimbalStickItem.text
                = container.getContext().getString(R.string.pref_use_gimbalstick);
        // A source without a gimbal stick still gets the item created, synced and listed, only
        // hidden. This line also assumes source is non-null, which holds because setContainer
        // calls this only after the ready check.
        gimbalStickItem.setVisible(source.isGimbalStickAvailable());
        syncGimbalStick();
        gimbalStickItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_use_gimbalstick", gimbalStickItem.getBooleanValue());
            }
        };
        return gimbalStickItem;
    }


    private ToggleMenuItem createGpsItem() {
        gpsItem = new ToggleMenuItem();
        gpsItem.text = container.getContext().getString(R.string.more_menu_show_gps);
        // Visibility follows the source's GPS support, as with the other source-dependent items.
        gpsItem.setVisible(source.isGpsAvailable());
        syncGpsWidget();
        gpsItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_gpswidget_on", gpsItem.getBooleanValue());
            }
        };
        return gpsItem;
    }

    private ToggleMenuItem createLrfItem() {
        lrfItem = new ToggleMenuItem();
        lrfItem.text = container.getContext().getString(R.string.more_menu_show_lrf);
        lrfItem.setVisible(source.isLrfAvailable());
        syncLrfWidget();
        lrfItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_lrf_on", lrfItem.getBooleanValue());
            }
        };
        return lrfItem;
    }

    private ToggleMenuItem createLinkItem() {
        linkItem = new ToggleMenuItem();
        linkItem.text = container.getContext().getString(R.string.more_menu_show_link);
        linkItem.setVisible(source.isLinkAvailable());
        syncLinkWidget();
        linkItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_linkwidget_on", linkItem.getBooleanValue());
            }
        };
        return linkItem;
    }


    /**
     * Created on every setContainer call. No visibility is set here, so it keeps the item's
     * default.
     */
    private ToggleMenuItem createMiniMapItem() {
        miniMapItem = new ToggleMenuItem();
        miniMapItem.text = container.getContext().getString(R.string.more_menu_show_map);
        syncMiniMap();
        miniMapItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_mini_map_on", miniMapItem.getBooleanValue());
            }
        };
        return miniMapItem;
    }

    private ToggleMenuItem createPipItem() {
        pipItem = new ToggleMenuItem();
        pipItem.text = container.getContext().getString(R.string.more_menu_show_pip);
        syncPipWidget();
        pipItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_pip_on", pipItem.getBooleanValue());
            }
        };
        return pipItem;
    }

    private ToggleMenuItem createPoiMarkerItem() {
        poiMarkerItem = new ToggleMenuItem();
        poiMarkerItem.text = container.getContext().getString(R.string.more_menu_show_poi_marker);
        poiMarkerItem.setVisible(source.isPoiMarkerAvailable());
        syncPoiMarkerWidget();
        poiMarkerItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_poimarkerwidget_on", poiMarkerItem.getBooleanValue());
            }
        };
        return poiMarkerItem;
    }


    private ToggleMenuItem createTaskItem() {
        taskWidgetItem = new ToggleMenuItem();
        // The label is a fixed string rather than a string resource, the same as the resection and
        // record items.
        taskWidgetItem.text = "Task Progress";
        syncTaskWidget();
        taskWidgetItem.onLongClick = new Runnable() {
            @Override
            public void run() {
            PrefsUtil.saveBoolean("uastool.pref_ui_task_widget_on", taskWidgetItem.getBooleanValue());
            }
        };
        return taskWidgetItem;
    }


    private ToggleMenuItem createResectionItem() {
        resectionItem = new ToggleMenuItem();
        // This item's key is the one whose sync falls back to false.
        resectionItem.text = "Show location";
        syncResectionToolbar();
        resectionItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_show_resection_toolbar", resectionItem.getBooleanValue());
            }
        };
        return resectionItem;
    }

    private ToggleMenuItem createUasHeadingItem() {
        uasHeadingItem = new ToggleMenuItem();
        uasHeadingItem.text = container.getContext().getString(R.string.more_menu_show_uas_heading);
        syncUasHeading();
        uasHeadingItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_uas_heading_on", uasHeadingItem.getBooleanValue());
            }
        };
        return uasHeadingItem;
    }

    private ToggleMenuItem createRecordItem() {
        recordItem = new ToggleMenuItem();
        recordItem.text = "Video Record";
        // Hidden unless the source reports recording support. Its value is still loaded from the
        // preference.
        recordItem.setVisible(source.isRecordAvailable());
        syncRecordWidget();
        recordItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_record_on", recordItem.getBooleanValue());
            }
        };
        return recordItem;
    }


    private ToggleMenuItem createWindItem() {
        windItem = new ToggleMenuItem();
        windItem.text = container.getContext().getString(R.string.more_menu_show_wind);
        syncWindWidget();
        windItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_wind_on", windItem.getBooleanValue());
            }
        };
        return windItem;
    }

    private ToggleMenuItem createZoomItem() {
        zoomBoxItem = new ToggleMenuItem();
        zoomBoxItem.text = container.getContext().getString(R.string.more_menu_show_zoom_preview);
        syncZoomBox();
        zoomBoxItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                PrefsUtil.saveBoolean("uastool.pref_ui_zoombox_on", zoomBoxItem.getBooleanValue());
            }
        };
        return zoomBoxItem;
    }

    /**
     * Called from createCameraHeadingItem and from the listener. Neither checks for null, since
     * this item is created on every setContainer call.
     */
    private void syncCameraHeading() {
        cameraHeadingItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_camera_heading_on",
                        PrefDefaults.UI_CAMERA_HEADING_ON));
    }


    private void syncGimbalStick() {
        gimbalStickItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_use_gimbalstick",
                        PrefDefaults.UI_USE_GIMBALSTICK));
    }

    private void syncGpsWidget() {
        gpsItem.setBooleanValue(
                prefs.getBoolean(
                        "uastool.pref_ui_gpswidget_on",
                        PrefDefaults.UI_GPSWIDGET_ON));
    }

    @Override
    public void onClose() {
        // Undoes the registration made at the end of setContainer, so preference changes stop
        // reaching this menu once it closes.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void setContainer(MoreMenuContainer container) {
        // The create methods below read container for their labels, so the base setup runs first.
        super.setContainer(container);
        title = container.getContext().getString(R.string.more_menu_widgets);

        // Must be set before any create method runs, because each one syncs its new item from
        // prefs immediately.
        prefs = UASToolDropDownReceiver.getSharedPrefs();

        // Clearing first keeps a repeated setContainer call from adding every item a second time.
        items.clear();

        items.add(createMiniMapItem());
        items.add(createPipItem());
        items.add(createZoomItem());
        items.add(createUasHeadingItem());
        items.add(createWindItem());
        items.add(createCameraHeadingItem());
        items.add(createResectionItem());

        // Without a source, or before it is ready, the menu holds only the seven items above, and
        // the fields for the others remain as they were.
        if ((source != null) && source.isReady()) {
            items.add(createTaskItem());
            items.add(createGpsItem());
            items.add(createPoiMarkerItem());
            items.add(createRecordItem());
            items.add(createLinkItem());
            items.add(createLrfItem());
            items.add(createGimbalStickItem());
        }

        sortItems();

        // Registered last, after every always-created item exists, so no callback can reach an
        // unguarded sync while its field is still null.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android may pass a null key, for example when the preferences are cleared, and that case
        // does nothing here. Keys not listed below, such as the AR key, are also ignored.
        if (key != null) {
            switch (key) {
                // Keys for items created on every setContainer call are synced without a null
                // check.
                case "uastool.pref_ui_mini_map_on":
                    syncMiniMap();
                    break;
                case "uastool.pref_ui_pip_on":
                    syncPipWidget();
                    break;
                case "uastool.pref_ui_wind_on":
                    syncWindWidget();
                    break;
                case "uastool.pref_ui_uas_heading_on":
                    syncUasHeading();
                    break;
                case "uastool.pref_ui_zoombox_on":
                    syncZoomBox();
                    break;
                case "uastool.pref_ui_camera_heading_on":
                    syncCameraHeading();
                    break;
                case "uastool.pref_ui_gpswidget_on":
                    // The source-dependent items may never have been created, so each of them is
                    // null-checked before syncing.
                    if (gpsItem != null) syncGpsWidget();
                    break;
                case "uastool.pref_ui_poimarkerwidget_on":
                    if (poiMarkerItem != null) syncPoiMarkerWidget();
                    break;
                case "uastool.pref_ui_record_on":
                    if (recordItem != null) syncRecordWidget();
                    break;
                case "uastool.pref_ui_linkwidget_on":
                    if (linkItem != null) syncLinkWidget();
                    break;
                case "uastool.pref_ui_lrf_on":
                    if (lrfItem != null) syncLrfWidget();
                    break;
                case "uastool.pref_ui_use_gimbalstick":
                    if (gimbalStickItem != null) syncGimbalStick();
                    break;
                case "uastool.pref_ui_task_widget_on":
                    if (taskWidgetItem != null) syncTaskWidget();
                    break;
                case "uastool.pref_show_resection_toolbar":
                    syncResectionToolbar();
                    break;
            }
        }
    }

}
