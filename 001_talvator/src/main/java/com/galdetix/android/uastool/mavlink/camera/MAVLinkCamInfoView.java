/*
 * Builds a settings panel for one MAVLink component's extended parameters from the metadata items
 * and cached values that the vehicle's stream manager holds. rebuildAll fills the list with one
 * item per metadata entry, then plain edit items for cached values that have no metadata, then
 * action buttons. rebuildParamItems later recomputes visibility, exclusions and child option
 * lists. Edits are written back to the vehicle for componentId, and incoming param-ext value
 * messages arrive through paramListener, which updates the matching item on the UI thread. uasItem
 * must be set before the view is attached, because onAttachedToWindow looks up the list and
 * rebuilds from the vehicle at once.
 */
package com.galdetix.android.uastool.mavlink.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import talvator.UASTool.CameraComponent;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MetadataItem;
import talvator.UASTool.NumberParser;
import talvator.UASTool.NumberUtils;
import talvator.UASTool.StreamManager;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MAVLinkCamInfoView extends UASToolScreen {
    /**
     * Component whose parameters are shown. It is -1 until setComponentID or the selector sets it,
     * and attachTo derives a value only while it is below 1.
     */
    private int componentId = -1;
    private SettingsListView settingsListView;
    private MAVLinkUASItem uasItem;
    /**
     * When true, updateComponentButton shows the component selector button; otherwise the button
     * is gone.
     */
    private boolean showParamSelector = false;
    private final String logTag = "MavLinkCamInfoView";

    public MAVLinkCamInfoView(Context context) {
        super(context);
    }

    public MAVLinkCamInfoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public MAVLinkCamInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private SettingsItem.ChoiceEntry[] buildChoices(List<MetadataItem.ParameterOption> options) { return buildChoicesLocalized(options, false); }
    /**
     * Turns metadata options into choice entries in option order; null options give null and an
     * empty list gives an empty array. With isBool, each stored value is normalized so it matches
     * a checkbox's value form.
     */
    private SettingsItem.ChoiceEntry[] buildChoicesLocalized(List<MetadataItem.ParameterOption> options, Boolean isBool) {
        if (options == null) return null;
        int optionSize = options.size();
        ArrayList<SettingsItem.ChoiceEntry> choices = new ArrayList<>();
        for(int i=0; i < optionSize; i++) {
            MetadataItem.ParameterOption option = options.get(i);
            String value = isBool ? SettingsItem.normalizeBoolean(option.getValue()) : option.getValue();
            choices.add(new SettingsItem.ChoiceEntry(value, option.getName()));
        }
        SettingsItem.ChoiceEntry[] optionArray = new SettingsItem.ChoiceEntry[choices.size()];
        choices.toArray(optionArray);
        return optionArray;
    }

    /**
     * Custom types with a non-empty option list become spinners; without options they fall back to
     * free-text edit items.
     */
    private void addCustomItem(MetadataItem item) {
        if (item.getOptions() != null && !item.getOptions().isEmpty()) {
            addSpinnerItem(item);
            return;
        }
        addEditItem(item);
    }

    /**
     * Inflates a fresh panel and sets the vehicle item and component before the drawer attaches
     * it, because onAttachedToWindow rebuilds from both at once. showParamSelector stays false
     * here, so the component button is hidden.
     */
    public static void openParamExtPanel(MAVLinkUASItem item, final int componentId) {
        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
        final MAVLinkCamInfoView antennaScreen = (MAVLinkCamInfoView) inflater.inflate(PluginResources.Layout.mavlink_camera_param_ext, null);
        antennaScreen.setUASItem(item);
        antennaScreen.setComponentID(componentId);
        DrawerManager.getInstance().showDrawerView(item, Drawer.DrawerSide.RIGHT, antennaScreen, null);
    }

    /**
     * Receives msg_param_ext_value messages and posts each update to the view's thread. Only
     * parameters already in the list are updated; unknown names are dropped here and appear only
     * through rebuildAll's extra-param pass.
     */
    final MavlinkVehicle.MessageListener paramListener = new MavlinkVehicle.MessageListener(msg_param_ext_value.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(final T message) {
            if (!(message instanceof msg_param_ext_value)) return;
            MAVLinkCamInfoView.this.post(new Runnable() {
                @Override
                public void run() {
                    msg_param_ext_value newParam = (msg_param_ext_value)message;
                    String name = newParam.getParam_Id();
                    SettingsItem item = settingsListView.findSetting(name);
                    if (item == null) return;
                    String value = NumberUtils.formatParamValue(newParam.param_value, newParam.param_type);
                    // Checkbox items hold the normalized boolean form, so the formatted value is
                    // converted before being stored.
                    item.value = item.itemType == SettingsItem.ItemType.CHECKBOX ? SettingsItem.normalizeBoolean(value) : value;
                    // A new value can change visibility, exclusions and child options, so the
                    // dependent passes are rerun for every incoming value.
                    requestRebuild(MAVLinkCamInfoView.this);
                }
            });
        }
    };

    /**
     * Keeps a controlled parameter consistent after its option list is swapped. If the current
     * value still appears among the new options, nothing is sent; otherwise the first option is
     * written. For example, value "3" with new options "1" and "2" sends "1". The options' default
     * value names the metadata item to write, the same key that applyChildOptions uses to find the
     * setting.
     */
    private void syncControllingParam(SettingsItem item, MetadataItem.ParameterOptions options, List<MetadataItem> allItems, MavlinkVehicle vehicle) {
        for(MetadataItem.ParameterOption option : options.getOptions()) if (option.getValue().equals(item.value)) return;
        if (options.getOptions().isEmpty()) return;
        String newValue = options.getOptions().get(0).getValue();
        String defName = options.getDefaultValue();
        for(MetadataItem other : allItems) {
            if (!other.getName().equals(defName)) continue;
            // The value written is the first of the new options.
            vehicle.setParamFromText(componentId, other.getName(), newValue, other.getType());
            // The write can change other parameters, so those listed in the item's updates are
            // requested again.
            refreshDependentParams(other);
            break;
        }
    }

    /**
     * Prefers the value cached in the stream manager for this component, then the item's label,
     * then its metadata default.
     */
    private String resolveDefaultValue(MetadataItem item) {
        String value = getCachedValue(item.getName());
        if (value != null) return value;
        if (item.getLabel() != null) return item.getLabel();
        return item.getDefaultValue();
    }

    private String getCachedValue(String paramName) {
        return uasItem.getVehicle().streamManager.getCachedParamValue(componentId, paramName);
    }

    /**
     * Hides the settings named in the excludes of whichever option matches this item's current
     * value. That value is the setting's integer value as text, or resolveDefaultValue when the
     * item is not in the list. For example, value "2" with option "2" excluding X hides X.
     */
    private void disableExcludedSettings(MetadataItem item) {
        if (item.getOptions() == null) return;
        SettingsItem setting = settingsListView.findSetting(item.getName());
        String value = setting != null ? String.valueOf(setting.getIntValue()) : resolveDefaultValue(item);
        for(MetadataItem.ParameterOption option : item.getOptions()) {
            if (!option.getValue().equals(value) || option.getExcludes() == null) continue;
            for(String excl : option.getExcludes()) {
                SettingsItem excludedItem = settingsListView.findSetting(excl);
                if (excludedItem != null) excludedItem.visible = false;
            }
        }
    }

    // Pushes the cached parameter values into the list, or requests them if none are cached yet
    private void notifyCachedParams() {
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle != null) {
            HashMap<String, msg_param_ext_value> cachedParams = vehicle.streamManager.getParamValues(componentId);
            if (cachedParams == null) {
                vehicle.requestParamValues();
                return;
            }
            // Each cached value is replayed through paramListener as if it had just arrived, so
            // each one posts its own update and dependent rebuild.
            for (msg_param_ext_value param : cachedParams.values()) {
                paramListener.onMessage(param);
            }
        }
    }

    /**
     * Asks the vehicle to re-read every parameter listed under this item's updates; nothing
     * happens without a vehicle or an update list.
     */
    private void refreshDependentParams(MetadataItem item) {
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle != null) {
            List<String> updates = item.getUpdates();
            if (updates != null) {
                for (String paramName : updates) {
                    vehicle.requestParam(componentId, paramName);
                }
            }
        }
    }

    /**
     * Runs three passes over all metadata items, in this order: reset visibility from each item's
     * control, then hide excluded settings, then swap child option lists. Visibility must come
     * first, or it would make excluded settings visible again. The items must already be in the
     * list, because each pass looks settings up by name.
     */
    private void rebuildParamItems() {
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle != null) {
            List<MetadataItem> items = vehicle.streamManager.getMetadataItems(componentId);
            if (items != null) {
                for (MetadataItem item : items) {
                    setSettingsItemVisibility(item);
                }
                for (MetadataItem item : items) {
                    disableExcludedSettings(item);
                }
                for (MetadataItem item : items) {
                    applyChildOptions(item, items, vehicle);
                }
                // The list refresh is posted because this method can run from listener callbacks.
                post(settingsListView::refresh);
            }
        }
    }

    /**
     * Seek bar listeners write the value back using the item's subtitle, which holds the parameter
     * name, and the metadata type. The four listener builders differ only in how the value is read
     * and printed.
     */
    private SettingsItem.ItemListener createDoubleSetListener(final String type) {
        return new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                uasItem.getVehicle().setParamFromText(componentId, changedItem.subtitle, Double.toString(changedItem.getDoubleValue()), type);
            }
        };
    }

    private SettingsItem.ItemListener floatSetListener(final String type) {
        return new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                uasItem.getVehicle().setParamFromText(componentId, changedItem.subtitle, Float.toString(changedItem.getFloatValue()), type);
            }
        };
    }

    private SettingsItem.ItemListener intSetListener(final String type) {
        return new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                uasItem.getVehicle().setParamFromText(componentId, changedItem.subtitle, Integer.toString(changedItem.getIntValue()), type);
            }
        };
    }

    /**
     * Reads the integer value and prints it as a long.
     */
    private SettingsItem.ItemListener longSetListener(final String type) {
        return new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                uasItem.getVehicle().setParamFromText(componentId, changedItem.subtitle, Long.toString(changedItem.getIntValue()), type);
            }
        };
    }

    /**
     * Hidden only when the metadata control is exactly "0"; a null or any other control leaves the
     * setting visible, which also undoes earlier exclusions.
     */
    private void setSettingsItemVisibility(MetadataItem item) {
        SettingsItem sItem = settingsListView.findSetting(item.getName());
        if (sItem != null) sItem.visible = !"0".equals(item.getControl());
    }

    /**
     * Finds the option that matches the setting's current string value. Each of that option's
     * sub-option groups names a target setting by its default value; that setting gets the group's
     * choices and its value is reconciled through syncControllingParam.
     */
    private void applyChildOptions(MetadataItem item, List<MetadataItem> allItems, MavlinkVehicle vehicle) {
        if (item.getOptions() == null) return;
        SettingsItem setting = settingsListView.findSetting(item.getName());
        String value = setting == null ? null : setting.value;
        for(MetadataItem.ParameterOption option : item.getOptions()) {
            if (option.getValue() == null || !option.getValue().equals(value)) continue;
            List<MetadataItem.ParameterOptions> subOptions = option.getSubOptions();
            if (subOptions == null) continue;
            for(MetadataItem.ParameterOptions subItem : subOptions) {
                SettingsItem sItem = settingsListView.findSetting(subItem.getDefaultValue());
                if (sItem == null) continue;
                sItem.options = buildChoices(subItem.getOptions());
                syncControllingParam(sItem, subItem, allItems, vehicle);
            }
        }
    }

    /**
     * Clears and refills the whole list for the current componentId. With no vehicle the list
     * stays empty and the component button is not updated. Metadata items come first, then cached
     * values that no metadata item covers, then the Actions group. Cached values are then replayed
     * so the items show live values, and the final refresh is posted to the UI thread.
     */
    private void rebuildAll() {
        settingsListView.clearSettings();
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle == null) return;
        updateComponentButton();
        List<MetadataItem> items = vehicle.streamManager.getMetadataItems(componentId);
        if (items != null) {
            settingsListView.clearSettings();
            updateComponentButton();
            addItems(items);
            rebuildParamItems();
        }
        // Only parameters not already added from metadata get a plain edit item, so no name
        // appears twice.
        HashMap<String, msg_param_ext_value> extraParams = vehicle.streamManager.getParamValues(componentId);
        if (extraParams != null) {
            for(String key : extraParams.keySet()) {
                if (settingsListView.findSetting(key) != null) continue;
                addExtraParamItem(extraParams.get(key));
            }
        }
        settingsListView.addSetting(SettingsItem.createGroupHeader("Actions"));
        addResetItem();
        addClearCacheItem();
        notifyCachedParams();
        post(new Runnable() {
            @Override
            public void run() {
                MAVLinkCamInfoView.getSettingsList(MAVLinkCamInfoView.this).refresh();
            }
        });
    }

    /**
     * Lists component IDs for the selector, labelled with MAV_COMPONENT names, taken from the
     * stream manager when it knows any.
     */
    private SettingsItem.ChoiceEntry[] getComponentIDs() {
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle != null) {
            Integer[] componentIds = vehicle.streamManager.getComponentIds();
            if (componentIds != null && componentIds.length > 0) {
                SettingsItem.ChoiceEntry[] choiceEntries = new SettingsItem.ChoiceEntry[componentIds.length];
                int index = 0;
                for (Integer num : componentIds) {
                    choiceEntries[index] = new SettingsItem.ChoiceEntry(String.valueOf(num.intValue()), NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", num));
                    index++;
                }
                return choiceEntries;
            }
        }
        // No known components: offer every component ID from 1 to 254
        SettingsItem.ChoiceEntry[] choiceEntries = new SettingsItem.ChoiceEntry[254];
        // Entry i sits at index i - 1, so ID 1 is at index 0 and ID 254 at index 253.
        for (int i = 1; i < 255; i++) {
            choiceEntries[i - 1] = new SettingsItem.ChoiceEntry(String.valueOf(i), NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", i));
        }
        return choiceEntries;
    }

    /**
     * Package-level accessors used by ComponentButtonListener, ComponentIdSelectListener and this
     * class's own anonymous listeners.
     */
    static int getComponentId(MAVLinkCamInfoView view) {
        return view.componentId;
    }

    static SettingsListView getSettingsList(MAVLinkCamInfoView view) {
        return view.settingsListView;
    }

    static MAVLinkUASItem getUasItem(MAVLinkCamInfoView view) {
        return view.uasItem;
    }

    static void assignComponentId(MAVLinkCamInfoView view, int componentId) {
        view.componentId = componentId;
    }

    static SettingsItem.ChoiceEntry[] queryComponentIds(MAVLinkCamInfoView view) {
        return view.getComponentIDs();
    }

    static void applyParamDependents(MAVLinkCamInfoView view, MetadataItem item) {
        view.refreshDependentParams(item);
    }

    static void requestRebuild(MAVLinkCamInfoView view) {
        view.rebuildParamItems();
    }

    static void rebuildAllFor(MAVLinkCamInfoView view) {
        view.rebuildAll();
    }

    /**
     * Adds a checkbox whose hint and value use the normalized boolean form. On change it reruns
     * the dependent passes, writes "1" or "0" according to Boolean.parseBoolean of the new value,
     * and requests the parameters listed in updates.
     */
    public void addBoolItem(MetadataItem item) {
        if (item == null) return;
        SettingsItem newItem = new SettingsItem();
        newItem.itemType = SettingsItem.ItemType.CHECKBOX;
        newItem.label = item.getDescription();
        newItem.subtitle = item.getName();
        newItem.summary = " ";
        newItem.hint = SettingsItem.normalizeBoolean(item.getDefaultValue());
        newItem.value = SettingsItem.normalizeBoolean(resolveDefaultValue(item));
        newItem.options = buildChoicesLocalized(item.getOptions(), true);
        newItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                requestRebuild(MAVLinkCamInfoView.this);
                uasItem.getVehicle().setParamFromText(componentId, item.getName(), Boolean.parseBoolean(changedItem.value) ? "1" : "0", item.getType());
                applyParamDependents(MAVLinkCamInfoView.this, item);
            }
        };
        settingsListView.addSetting(newItem);
    }

    /**
     * Adds a button that clears the component's cached parameter metadata through the stream
     * manager. When the refresh completes, a toast is shown and rebuildAll is posted to the view's
     * thread.
     */
    public void addClearCacheItem() {
        SettingsItem newItem = new SettingsItem();
        newItem.subtitle = "clear_param_ext_cache";
        newItem.title = "Clear XML Cache";
        newItem.description = "Clear local cache file and download file associated with this device";
        newItem.itemType = SettingsItem.ItemType.BUTTON;
        newItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                StreamManager.clearParamExtCache(componentId, new StreamManager.RefreshCallback() {
                    @Override
                    public void onComplete(List<MetadataItem> items) {
                        UASToolDropDownReceiver.showToast("ParamExt XML refreshed");
                        MAVLinkCamInfoView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                rebuildAllFor(MAVLinkCamInfoView.this);
                            }
                        });
                    }
                }, getUasItem(MAVLinkCamInfoView.this).getVehicle());
            }
        };
        this.settingsListView.addSetting(newItem);
    }

    /**
     * Looks the button up in this screen's layout. With showParamSelector set, the button shows
     * the current component's MAV_COMPONENT name and opens the selector dialog on click; otherwise
     * it is removed from the layout.
     */
    public void updateComponentButton() {
        Button componentIDButton = (Button) findViewById(PluginResources.ViewIds.param_ext_component_button);
        if (this.showParamSelector) {
            componentIDButton.setOnClickListener(new ComponentButtonListener(this, componentIDButton));
            componentIDButton.setText(NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", this.componentId));
            componentIDButton.setVisibility(View.VISIBLE);
            return;
        }
        componentIDButton.setVisibility(View.GONE);
    }

    /**
     * Adds a free-text item. Empty input is ignored; otherwise the dependent passes are rerun, the
     * text is sent unchanged with the metadata type, and the dependent parameters are requested.
     */
    public void addEditItem(MetadataItem item) {
        if (item == null) return;
        SettingsItem newItem = new SettingsItem();
        newItem.itemType = SettingsItem.ItemType.EDIT;
        newItem.label = item.getDescription();
        newItem.subtitle = item.getName();
        newItem.hint = item.getDefaultValue();
        newItem.value = resolveDefaultValue(item);
        newItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                if (changedItem.value.isEmpty()) return;
                requestRebuild(MAVLinkCamInfoView.this);
                uasItem.getVehicle().setParamFromText(componentId, item.getName(), changedItem.value, item.getType());
                applyParamDependents(MAVLinkCamInfoView.this, item);
            }
        };
        settingsListView.addSetting(newItem);
    }

    /**
     * Adds an edit item for a cached value that has no metadata. The parameter id serves as both
     * label and key, and writes reuse the type from the received message. No dependent passes or
     * requests follow a write.
     */
    public void addExtraParamItem(msg_param_ext_value param) {
        if (param == null) return;
        SettingsItem newItem = new SettingsItem();
        newItem.itemType = SettingsItem.ItemType.EDIT;
        newItem.label = param.getParam_Id();
        newItem.subtitle = param.getParam_Id();
        newItem.hint = "";
        newItem.value = NumberUtils.formatParamValue(param.param_value, param.param_type);
        newItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                if (changedItem.value.isEmpty()) return;
                getUasItem(MAVLinkCamInfoView.this).getVehicle().setParamExt(componentId, changedItem.subtitle, changedItem.value, param.param_type);
            }
        };
        settingsListView.addSetting(newItem);
    }

    /**
     * Adds a button that sends a camera settings reset to this component; nothing is sent without
     * a vehicle.
     */
    public void addResetItem() {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        SettingsItem newItem = new SettingsItem();
        newItem.itemType = SettingsItem.ItemType.BUTTON;
        newItem.title = context.getString(PluginResources.StringIds.reset_to_default);
        newItem.description = "Send the command MAV_CMD_RESET_CAMERA_SETTINGS and then request an updated list of parameter values";
        newItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                MavlinkVehicle vehicle = getUasItem(MAVLinkCamInfoView.this).getVehicle();
                if (vehicle != null) vehicle.resetCameraSettings(componentId);
            }
        };
        settingsListView.addSetting(newItem);
    }

    /**
     * Adds a seek bar from the metadata range. Min and max are parsed as floats and cut to ints,
     * so "0.5" and "10.9" give 0 and 10; a missing step gives scale 1. The metadata type picks the
     * listener: double, float, uint32, uint64 and int64 as long, and everything else as int.
     */
    public void addSeekItem(MetadataItem item) {
        if (item == null) return;
        SettingsItem settingsItem = new SettingsItem();
        settingsItem.itemType = SettingsItem.ItemType.SEEKBAR;
        settingsItem.label = item.getDescription();
        settingsItem.subtitle = item.getName();
        settingsItem.summary = " ";
        settingsItem.hint = item.getDefaultValue();
        settingsItem.minValue = (int) Float.parseFloat(item.getMin());
        settingsItem.maxValue = (int) Float.parseFloat(item.getMax());
        settingsItem.scale = Float.parseFloat(item.getStep() == null ? "1" : item.getStep());
        settingsItem.value = resolveDefaultValue(item);
        String type = item.getType();
        switch (type) {
            case "double":
                settingsItem.listener = createDoubleSetListener(type);
                break;
            case "float":
                settingsItem.listener = floatSetListener(type);
                break;
            case "uint32":
            case "uint64":
            case "int64":
                settingsItem.listener = longSetListener(type);
                break;
            case "int8":
            case "uint8":
            case "int16":
            case "uint16":
            default:
                settingsItem.listener = intSetListener(type);
                break;
        }
        this.settingsListView.addSetting(settingsItem);
    }

    /**
     * Adds a spinner over the metadata options. On change it reruns the dependent passes, writes
     * the chosen value with the metadata type and requests the dependent parameters.
     */
    public void addSpinnerItem(MetadataItem item) {
        if (item == null) return;
        SettingsItem newItem = new SettingsItem();
        newItem.itemType = SettingsItem.ItemType.SPINNER;
        newItem.label = item.getDescription();
        newItem.subtitle = item.getName();
        newItem.hint = item.getDefaultValue();
        newItem.options = buildChoices(item.getOptions());
        newItem.value = resolveDefaultValue(item);
        newItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onAction(SettingsItem changedItem) {
                requestRebuild(MAVLinkCamInfoView.this);
                uasItem.getVehicle().setParamFromText(componentId, item.getName(), changedItem.value, item.getType());
                applyParamDependents(MAVLinkCamInfoView.this, item);
            }
        };
        settingsListView.addSetting(newItem);
    }

    /**
     * Picks one widget per metadata item. "bool" gives a checkbox and "custom" goes through
     * addCustomItem before options are checked, so a bool with options stays a checkbox. Other
     * types become a seek bar without options and a spinner with them.
     */
    public void addItems(List<MetadataItem> items) {
        for (MetadataItem item : items) {
            if(item.getType().equals("bool")) addBoolItem(item);
            else if (item.getType().equals("custom")) addCustomItem(item);
            else if (FileSystemUtils.isEmpty(item.getOptions())) addSeekItem(item);
            else addSpinnerItem(item);
        }
    }

    /**
     * Removes paramListener from the vehicle; nothing happens without a vehicle.
     */
    public void registerListener() {
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle != null) vehicle.removeMessageListener(paramListener);
    }

    /**
     * Adds paramListener to the vehicle so incoming values update the list; onAttachedToWindow
     * calls this after rebuildAll.
     */
    protected void unregisterListener() {
        MavlinkVehicle vehicle = uasItem.getVehicle();
        if (vehicle != null) vehicle.addMessageListener(paramListener);
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment pagerFrame) {
        super.attachTo(item, pagerFrame);
        setUASItem((MAVLinkUASItem) item);
        GimbalCameraDevice camera = item.getCameraDevice();
        if (componentId < 1 && camera instanceof CameraComponent) {
            setComponentID(((CameraComponent) camera).getCurrentIndex() + 99);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        settingsListView = findViewById(PluginResources.ViewIds.mavlink_cam_info_settings);
        settingsListView.setIsHideable(true);
        rebuildAll();
        unregisterListener();
    }

    public void setComponentID(int componentId) {
        this.componentId = componentId;
    }

    public void setShowParamSelector(boolean showParamSelector) {
        this.showParamSelector = showParamSelector;
    }

    public void setUASItem(MAVLinkUASItem uasItem) {
        this.uasItem = uasItem;
    }
}
