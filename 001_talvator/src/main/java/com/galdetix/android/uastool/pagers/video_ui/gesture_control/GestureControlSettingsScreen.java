/*
 * Builds and shows an editable list of video touch-gesture settings, each backed by a shared
 * preference. When the view is attached to the window, onAttachedToWindow binds a new
 * SettingsAdapter to the drawer list, then loadSettings assembles items from getSettings and posts
 * them into that adapter. Each item's subtitle carries the same string the code reads as its
 * preference key, and refreshDependentSettings finds items by those strings to enable or disable
 * the line mode and SPI move spinners. The reset button removes the stored keys and reloads every
 * adapter item, so both it and the dependency refresh need the adapter that attach creates.
 */
package com.galdetix.android.uastool.pagers.video_ui.gesture_control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ListView;

import talvator.UASTool.ControllerActions;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen view whose list is filled only once it is attached; hostContext must be supplied
 * through setContext beforehand for the adapter to receive it.
 */
public class GestureControlSettingsScreen extends UASToolScreen {

    /**
     * Created fresh in onAttachedToWindow and null before then, so clearTouchPreferences and
     * refreshDependentSettings can run only after attach.
     */
    private SettingsAdapter adapter;
    /**
     * Passed to the adapter as it stands at attach time; a later setContext call does not reach an
     * adapter that already exists.
     */
    private Context hostContext;
    private final String TAG = "GestureControlSettingsScreen";
    public GestureControlSettingsScreen(Context context) {
        super(context);
    }

    public GestureControlSettingsScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GestureControlSettingsScreen(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Header plus short and long press spinners for AR markers; each value is read from its
     * preference with "NO ACTION" as the fallback, and the hint repeats that fallback.
     */
    private List<SettingsItem> getARGestureSettings() {
        List<SettingsItem> list = new ArrayList<>();
        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.GROUP_HEADER;
        item.label = "Augmented Reality";
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getRadialMenuActions());
        item.subtitle = "uastool.pref_video_touch_ar_overlay_select";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_ar_overlay_select", "NO ACTION");
        item.hint = "NO ACTION";
        // The description is built once from the value read above, so it names the action that was
        // stored when the list was built.
        item.description = "Action performed when tapping an Augmented Reality marker on the video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Short Press";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getRadialMenuActions());
        item.subtitle = "uastool.pref_video_touch_ar_overlay_long_press";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_ar_overlay_long_press", "NO ACTION");
        item.hint = "NO ACTION";
        item.description = "Action performed when long pressing an AR Marker on the video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Long Press";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        return list;
    }

    /**
     * The group header has no label. The reset button reuses the ItemListener callback, so
     * its click (onItemAction) runs clearTouchPreferences.
     */
    private List<SettingsItem> getMiscSettings() {
        List<SettingsItem> list = new ArrayList<>();
        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.GROUP_HEADER;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.CHECKBOX;
        item.label = context.getString(PluginResources.StringIds.function_text_tap_display);
        item.description = context.getString(PluginResources.StringIds.function_text_tap_help);
        item.subtitle = "uastool.pref_display_function_tap";
        // The default is given in string form, as the spinner hints are.
        item.hint = String.valueOf(true);
        item.listener = PreferenceUtils.preferenceListener;
        // The same call clearTouchPreferences makes on every item after a reset, so this checkbox
        // is reloaded the same way.
        PreferenceUtils.loadValue(item);
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = context.getString(PluginResources.StringIds.reset_to_default);
        item.hint = context.getString(PluginResources.StringIds.reset_to_default);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem item) {
                clearTouchPreferences();
            }
        };
        list.add(item);

        return list;
    }

    /**
     * Same layout as the AR group, but the options come from the video touch action list rather
     * than the radial menu list.
     */
    private List<SettingsItem> getODSettings() {
        List<SettingsItem> list = new ArrayList<>();
        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.GROUP_HEADER;
        item.label = "Object Detection";
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getVideoTouchActions());
        item.subtitle = "uastool.pref_video_touch_object_detection_select";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_object_detection_select", "NO ACTION");
        item.hint = "NO ACTION";
        item.description = "Action performed when tapping an object detection box\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Short Press";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getVideoTouchActions());
        item.subtitle = "uastool.pref_video_touch_object_detection_long_press";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_object_detection_long_press", "NO ACTION");
        item.hint = "NO ACTION";
        item.description = "Action performed when long pressing an object detection box\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Long Press";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        return list;
    }

    /**
     * Every drawing tool key shares this prefix, so RNB_LINE_MODE_KEY resolves to
     * "uastool.drawing_tool.rnb_line_mode".
     */
    private final static String DRAWING_TOOL_PREF_PREFIX = "uastool.drawing_tool.";
    public static final String RNB_LINE_MODE_KEY = DRAWING_TOOL_PREF_PREFIX + "rnb_line_mode";
    public static final String SHOW_LINE_KEY = DRAWING_TOOL_PREF_PREFIX + "show_line";

    public static final boolean SHOW_LINE_DEFAULT = false;
    /**
     * Stored as the enum constant's name ("NEW_LINE") so readers can turn it back into the enum
     * with valueOf.
     */
    public static final String DEFAULT_LINE_MODE = RangeBearingLineMode.NEW_LINE.name();

    /**
     * Reads directly from the shared preferences, with NEW_LINE as the fallback when the key is
     * absent or was removed by a reset.
     */
    private String getRangeBearingLineModeFromPref() {
        return UASToolDropDownReceiver.getSharedPrefs().getString(RNB_LINE_MODE_KEY,
                DEFAULT_LINE_MODE);
    }

    /**
     * Header, an SPI long press checkbox and a move method spinner whose enabled state follows
     * that checkbox.
     */
    private List<SettingsItem> getSPIControlSettingsItems() {
        List<SettingsItem> list = new ArrayList<>();

        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.GROUP_HEADER;
        item.label = "Sensor Point of Interest Map Functions";
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.CHECKBOX;
        item.label = context.getString(PluginResources.StringIds.spi_long_press_item_title);
        item.subtitle = "uastool.pref_spi_long_press_enabled";
        // Saves through the shared listener first, then refreshes so the move method spinner's
        // enabled state matches the new checkbox value.
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                PreferenceUtils.preferenceListener.onItemChanged(item);
                refreshDependentSettings();
            }
        };
        item.hint = String.valueOf(true);
        item.description = context.getString(PluginResources.StringIds.spi_long_press_item_help_text);
        PreferenceUtils.loadValue(item);
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.label = context.getString(PluginResources.StringIds.move_spi_method);
        item.subtitle = "uastool.pref_spi_move_method";
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getGimbalTouchActions());
        // "PITCH YAW" is the fallback move method, also used as the default short press action.
        item.hint = "PITCH YAW";
        item.description = context.getString(PluginResources.StringIds.move_spi_method_help_text);
        item.listener = PreferenceUtils.preferenceListener;
        PreferenceUtils.loadValue(item);
        list.add(item);
        return list;
    }

    /**
     * The order here is the display order: video gestures followed by the SPI group, then AR, then
     * object detection, with the reset button last.
     */
    private List<SettingsItem> getSettings() {
        List<SettingsItem> list = new ArrayList<>();
        list.addAll(getVideoGestureSettings());
        list.addAll(getARGestureSettings());
        list.addAll(getODSettings());
        list.addAll(getMiscSettings());
        return list;
    }

    private List<SettingsItem> getVideoGestureSettings() {
        // This local context shadows the field for this method only, so the gesture header string
        // comes from the plugin context.
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        List<SettingsItem> list = new ArrayList<>();
        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.GROUP_HEADER;
        item.label = context.getString(PluginResources.StringIds.gesture_controls);
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getAllActions());
        item.subtitle = "uastool.pref_video_touch_short_press";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_short_press", "PITCH YAW");
        item.hint = "PITCH YAW";
        item.description = "Action when performing short press on video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Short Press";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getPrimaryActions());
        item.subtitle = "uastool.pref_video_touch_long_press";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_long_press", "DROP POI");
        item.hint = "DROP POI";
        item.description = "Action when performing long press on video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Long Press";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getStandardActions());
        item.subtitle = "uastool.pref_video_touch_double_tap";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_double_tap", "SNAP GIMBAL");
        item.hint = "SNAP GIMBAL";
        item.description = "Action when performing a double tap on video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Double Tap";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getMapTouchActions());
        item.subtitle = "uastool.pref_video_touch_drag";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_drag", "MEASURE LINE");
        item.hint = "MEASURE LINE";
        item.description = "Action when performing a drag gesture on video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Drag";
        // After saving, the refresh enables the line mode spinner only while the drag action is
        // "MEASURE LINE".
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                PreferenceUtils.preferenceListener.onItemChanged(item);
                refreshDependentSettings();
            }
        };
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.hint = RangeBearingLineMode.NEW_LINE.name();
        item.label = "Measurement Line Mode";
        item.description = "Changes line drawing behavior:\nNew Line - Place additional Range and Bearing Lines on the map for each line drawn on the video.\n" +
                "Move Line - Replace the current Range and Bearing Line on the map when a new line is drawn on the video";
        item.subtitle = RNB_LINE_MODE_KEY;
        // Choices come from the enum constants, so the stored value is "NEW_LINE" or "MOVE_LINE".
        item.options = SettingsItem.ChoiceEntry.fromEnums(RangeBearingLineMode.values());
        // Read through getRangeBearingLineModeFromPref rather than getStringPref, with the enum
        // name as the fallback.
        item.value = getRangeBearingLineModeFromPref();
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SPINNER;
        item.options = SettingsItem.ChoiceEntry.fromList(ControllerActions.getZoomActions());
        item.subtitle = "uastool.pref_video_touch_zoom";
        item.value = PreferenceUtils.getStringPref("uastool.pref_video_touch_zoom", "DIGITAL ZOOM");
        item.hint = "DIGITAL ZOOM";
        item.description = "Action when performing a two finger pinch gesture on video\n\n" +
                ControllerActions.actionDescriptions.get(item.value);
        item.label = "Pinch";
        item.listener = PreferenceUtils.preferenceListener;
        list.add(item);
        // Appended here, so the SPI group appears under the gesture controls and ahead of the AR
        // group.
        list.addAll(getSPIControlSettingsItems());
        return list;
    }

    /**
     * Removing the keys rather than writing defaults makes every later read fall back to the
     * default in its getter.
     */
    private void clearTouchPreferences() {
        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
        // apply updates the in-memory preferences before returning and writes to disk in the
        // background, so the reload below already sees the removed keys.
        editor.remove("uastool.pref_video_touch_short_press")
                .remove("uastool.pref_video_touch_double_tap")
                .remove("uastool.pref_video_touch_drag")
                .remove("uastool.pref_video_touch_long_press")
                .remove("uastool.pref_video_touch_zoom")
                .remove("uastool.pref_video_touch_object_detection_select")
                .remove("uastool.pref_video_touch_object_detection_long_press")
                .remove("uastool.pref_video_touch_ar_overlay_select")
                .remove("uastool.pref_video_touch_ar_overlay_long_press")
                .remove("uastool.pref_video_gestures_enabled")
                .remove("uastool.pref_spi_long_press_enabled")
                .remove("uastool.pref_spi_move_method")
                .remove(RNB_LINE_MODE_KEY)
                .apply();
        // Reloads each item's value from the now-cleared preferences; this needs the adapter that
        // onAttachedToWindow creates.
        for (SettingsItem item : adapter.items) {
            PreferenceUtils.loadValue(item);
        }
        // Re-derives the enabled flags from the reloaded values and redraws the list.
        refreshDependentSettings();
    }

    /**
     * The list is built on the calling thread; post defers the adapter swap to a later pass of the
     * view's UI thread queue.
     */
    private void loadSettings() {
        final List<SettingsItem> list = getSettings();
        post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means another attach replaces the items instead of adding a
                // second copy.
                adapter.clear();
                adapter.addAll(list);
                refreshDependentSettings();
            }
        });
    }

    // Line mode only applies to the measure line drag action; the SPI move
    // method only applies while SPI long press is enabled.
    private void refreshDependentSettings() {
        // Lookups can return null when an item is absent, for example when the list is still empty
        // before the posted load runs, so each pair is checked first.
        SettingsItem rnbLineMode = adapter.findItemByKey(RNB_LINE_MODE_KEY);
        SettingsItem drag = adapter.findItemByKey("uastool.pref_video_touch_drag");
        if (rnbLineMode != null && drag != null) {
            // Example: a drag value of "MEASURE LINE" enables the line mode spinner, while
            // "DIGITAL ZOOM" or any other value disables it.
            rnbLineMode.enabled = "MEASURE LINE".equals(drag.value);
        }

        SettingsItem spiClick = adapter.findItemByKey("uastool.pref_spi_long_press_enabled");
        SettingsItem spiMove = adapter.findItemByKey("uastool.pref_spi_move_method");
        if (spiClick != null && spiMove != null) {
            spiMove.enabled = spiClick.getBooleanValue();
        }
        // Needed so the list redraws with the changed enabled flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout must contain this list view; a missing id gives null here and setAdapter
        // fails.
        ListView list = (ListView) this.findViewById(
                PluginResources.ViewIds.drawer_mode_settings_list_view);
        // Each attach builds a new empty adapter, and loadSettings then fills it.
        this.adapter = new SettingsAdapter(context, new ArrayList<SettingsItem>());
        this.adapter.setHostContext(hostContext);
        this.adapter.setEditable(true);
        list.setAdapter(this.adapter);
        loadSettings();
    }

    /**
     * Must be called before the view is attached; onAttachedToWindow hands this context to the
     * adapter.
     */
    public void setContext(Context context) {
        this.hostContext = context;
    }

    /**
     * The constant names are what get stored in preferences, so renaming one makes a stored value
     * unreadable and MeasureLineGestureHandler then falls back to NEW_LINE.
     */
    public enum RangeBearingLineMode {
        NEW_LINE,
        MOVE_LINE
    }
}
