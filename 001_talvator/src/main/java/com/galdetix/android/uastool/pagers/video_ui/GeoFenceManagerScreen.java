/*
 * Builds a settings list where the user picks a geofence mode and an action, and in SELECT mode
 * checks which map fences trigger that action. Each fence row is a checkbox whose subtitle holds
 * the fence UID, and all of them are tracked in selectedFenceItems. While SELECT is active, a map
 * "item_click" listener toggles the row for a tapped item. A toggle-all row mirrors whether every
 * fence row is checked. attachTo must run before the view reaches the window, because applyMode
 * there may register the listener that attachTo creates. On detach the mode is saved, and in
 * SELECT the checked UIDs are written to "uastool.atak_geofences".
 */
package com.galdetix.android.uastool.pagers.video_ui;

import android.content.Context;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atak.core.dl;
import atak.core.sh;

import talvator.UASTool.PluginDefaults;
import talvator.UASTool.GeofenceController;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.geofence.component.GeoFenceComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.be;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class GeoFenceManagerScreen extends UASToolScreen {

    private MapEventDispatcher mapEventDispatcher;
    private MapEventDispatcher.MapEventListener mapEventListener;

    private MapView mapView;

    private ListView listView;
    private SettingsAdapter listAdapter;
    private SettingsItem modeItem, behaviorItem, toggleAllItem, selectFencesItem;
    private ArrayList<SettingsItem> items;

    /**
     * Holds only the per-fence checkbox rows now in the adapter; applyMode empties and refills it,
     * and toggle-all, allFencesSelected and the save on detach read it.
     */
    private ArrayList<SettingsItem> selectedFenceItems = new ArrayList<>();

    public GeoFenceManagerScreen(@NonNull Context c, @Nullable AttributeSet aSet) {
        super(c, aSet);
        TAG = "GeoFenceManagerScreen";
    }

    @Override
    public void attachTo(@NonNull UASItem item, @Nullable UASToolFragment parent) {
        super.attachTo(item, parent);
        // The dispatcher and listener are set here rather than in onAttachedToWindow, because
        // applyMode running there can already call registerMapListener.
        mapView = MapView.getMapView();
        mapEventDispatcher = mapView.getMapEventDispatcher();

        mapEventListener = new MapEventDispatcher.MapEventListener() {
            @Override
            public void onMapEvent(MapEvent event) {
                String eventType = event.a();
                // Only "item_click" events act; other event types are ignored. The tap is matched
                // to a row by UID first and then by title, in toggleFence.
                if ("item_click".equals(eventType)) {
                    MapItem item = event.b();
                    Log.d(TAG, "Tapped: " + item.getUID() + " " +item.getTitle());

                    toggleFence(item.getUID(), item.getTitle());
                }
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The whole list is rebuilt each time the view is attached, so the rows start from the
        // values loaded from preferences at that moment.
        items = new ArrayList<>();
        listAdapter = new SettingsAdapter(context, items);

        listAdapter.setEditable(true);

        SettingsItem group1 = new SettingsItem();
        group1.itemType = SettingsItem.ItemType.GROUP_HEADER;
        group1.label = "Geofence Action";
        items.add(group1);

        String[] actionNames = GeofenceController.getActionNames();

        behaviorItem = new SettingsItem();
        behaviorItem.itemType = SettingsItem.ItemType.SPINNER;
        behaviorItem.hint = "NO ACTION";
        behaviorItem.subtitle = "uastool.atak_geofence_behavior";
        behaviorItem.label = "ATAK Geofence Action";
        behaviorItem.options = SettingsItem.ChoiceEntry.fromStrings(actionNames);
        // Starts disabled; applyMode enables it only for ANY and SELECT.
        behaviorItem.enabled = false;
        behaviorItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(@NonNull SettingsItem item) {
                String action = item.value;
                // The action is written to preferences on every change, while the mode is saved
                // only on detach.
                UASToolDropDownReceiver.getPrefs().edit().putString("uastool.atak_geofence_behavior", action).apply();
            }
        };
        PreferenceUtils.loadValue(behaviorItem);

        modeItem = new SettingsItem();
        modeItem.label = "Geofence Mode";
        modeItem.itemType = SettingsItem.ItemType.SPINNER;
        modeItem.hint = PluginDefaults.DEFAULT_GEOFENCE_MODE;
        modeItem.subtitle = "uastool.atak_geofence_mode";
        modeItem.options = GeofenceController.GeofenceMode.toOptions();
        modeItem.description = "Trigger an action based on ATAK Geofences\n\nDisabled: Do not perform any action when a UAS triggers a geofence alert\n\nAny: Perform an action when a UAS triggers any ATAK geofence alert\n\nSelect Geofence: Select which geofence alert triggers an action";
        modeItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(@NonNull SettingsItem item) {
                // A mode change rebuilds the fence rows and either registers or tears down the map
                // listener, depending on the new mode.
                applyMode();
                listAdapter.notifyDataSetChanged();
            }
        };
        PreferenceUtils.loadValue(modeItem);

        selectFencesItem = new SettingsItem();
        selectFencesItem.itemType = SettingsItem.ItemType.GROUP_HEADER;
        selectFencesItem.label = "Select ATAK Geofences";
        selectFencesItem.enabled = false;

        toggleAllItem = new SettingsItem();
        toggleAllItem.itemType = SettingsItem.ItemType.CHECKBOX;
        toggleAllItem.label = context.getString(PluginResources.StringIds.toggle_all);
        toggleAllItem.title = context.getString(PluginResources.StringIds.toggle_all);
        toggleAllItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(@NonNull SettingsItem item) {
                // Copies toggle-all's own "true"/"false" value onto each fence row. Header and
                // settings rows are not touched.
                ArrayList<SettingsItem> items = selectedFenceItems;
                for (SettingsItem i : items) {
                    i.value = item.value;
                }
                listAdapter.notifyDataSetChanged();
            }
        };
        toggleAllItem.enabled = false;

        // The add order sets the display order: action header, mode, action, fence header,
        // toggle-all. applyMode then adds the fence rows through the adapter.
        items.add(modeItem);
        items.add(behaviorItem);
        items.add(selectFencesItem);
        items.add(toggleAllItem);

        // Runs before the adapter is given to the ListView, so the first drawn rows already match
        // the loaded mode.
        applyMode();

        listView = findViewById(PluginResources.ViewIds.geoFence_listView);
        listView.setAdapter(listAdapter);

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The map listener is removed whatever the mode is.
        teardownMapListener();

        GeofenceController.GeofenceMode mode = GeofenceController.GeofenceMode.valueOf(modeItem.value);
        switch(mode) {
            default:
                break;
            case ANY:
                break;
            case SELECT:
                // Only SELECT replaces the saved set. Example: rows for fences A (checked) and B
                // (unchecked) save {A's UID}. ANY and the other modes leave the previous set in
                // preferences.
                Set<String> selectedSet = new ArraySet<>();
                for (SettingsItem i : selectedFenceItems) {
                    if (Boolean.valueOf(i.value)) {
                        selectedSet.add(i.subtitle);
                    }
                }
                UASToolDropDownReceiver.getPrefs().edit().putStringSet("uastool.atak_geofences", selectedSet).apply();
                break;
        }

        // The mode is saved last, after the fence set.
        PreferenceUtils.saveStringValue(modeItem);
    }

    @Override
    public void hide() {
    }

    /**
     * Clears the fence rows and sets which rows are enabled for the parsed mode. In SELECT, the
     * fence rows are rebuilt every time.
     */
    private void applyMode() {

        // Unlike onDetachedFromWindow, which uses valueOf, this reads the mode through parse.
        GeofenceController.GeofenceMode mode = GeofenceController.GeofenceMode.parse(modeItem.value);

        // Old fence rows are taken out of the adapter before the list is cleared; clearing first
        // would leave them on screen with no reference to remove them.
        for (SettingsItem i : selectedFenceItems) {
            listAdapter.remove(i);
        }
        selectedFenceItems.clear();

        switch(mode) {
            // Covers every mode other than ANY and SELECT: all dependent rows are disabled and map
            // taps are no longer listened for.
            default:
                selectFencesItem.enabled = false;
                toggleAllItem.enabled = false;
                behaviorItem.enabled = false;
                teardownMapListener();
                break;
            case ANY:
                selectFencesItem.enabled = false;
                toggleAllItem.enabled = false;
                behaviorItem.enabled = true;
                teardownMapListener();
                break;
            case SELECT:
                selectFencesItem.enabled = true;
                toggleAllItem.enabled = true;
                behaviorItem.enabled = true;

                // Each entry's b() is used as the UID, both to look up the map item and to test
                // membership in the saved set.
                Collection geofences = GeoFenceComponent.a().c().a(GeoFenceComponent.a().f());
                Set<String> atakSelectedFences = UASToolDropDownReceiver.getPrefs().getStringSet("uastool.atak_geofences", new ArraySet<>());
                for (dl geofence: (Collection<dl>) geofences) {
                    MapItem mapItem = MapView.getMapView().getRootGroup().b(geofence.b());
                    // Entries whose map item is missing or not of type be get no row; instanceof
                    // is false for null as well.
                    if (!(mapItem instanceof be)) {
                        continue;
                    }
                    SettingsItem fenceItem = createFenceItem((be) mapItem);
                    // A row starts checked only if its UID is in the saved set.
                    fenceItem.value = String.valueOf(atakSelectedFences.contains(geofence.b()));
                    listAdapter.add(fenceItem);
                    selectedFenceItems.add(fenceItem);
                }
                // With no fence rows, allFencesSelected returns true, so toggle-all shows as
                // checked.
                toggleAllItem.value = String.valueOf(allFencesSelected());
                registerMapListener();
                break;
        }

        listAdapter.notifyDataSetChanged();
    }

    private void toggleFence(String itemUid, String itemName) {
        // If findItem finds nothing for the UID, the fallback takes the first adapter row of any
        // kind whose label equals the tapped title. It toggles only that row.
        SettingsItem fenceItem = listAdapter.findItem(itemUid);
        if (fenceItem != null) {
            fenceItem.value = String.valueOf(!Boolean.valueOf(fenceItem.value));
            listAdapter.notifyDataSetChanged();
            refreshToggleAll();
            // Scrolls the list to the toggled row so the change made from the map is visible.
            listView.smoothScrollToPosition(listAdapter.items.indexOf(fenceItem));
        } else if (itemName != null) {
            ArrayList<SettingsItem> items = listAdapter.items;
            for (SettingsItem item : items) {
                if (itemName.equals(item.label)) {
                    item.value = String.valueOf(!Boolean.valueOf(item.value));
                    listAdapter.notifyDataSetChanged();
                    refreshToggleAll();
                    listView.smoothScrollToPosition(listAdapter.items.indexOf(item));
                    break;
                }
            }
        }
    }

    /**
     * Notifies the adapter only when the toggle-all state actually changes. This avoids an extra
     * redraw after each row toggle.
     */
    private void refreshToggleAll() {
        String selectionState = String.valueOf(allFencesSelected());
        if (!selectionState.equals(toggleAllItem.value)) {
            toggleAllItem.value = selectionState;
            listAdapter.notifyDataSetChanged();
        }
    }

    private void registerMapListener() {
        // The listener is added for "item_click" only when the check on its toString() key returns
        // false. The dispatcher and sh calls run in this order just before it is added.
        if (!mapEventDispatcher.b(mapEventListener.toString())) {
            mapEventDispatcher.a();
            mapEventDispatcher.a(false);
            sh.b().a("Click a geofence to toggle");
            mapEventDispatcher.c("item_click", mapEventListener);
        }
    }

    private void teardownMapListener() {
        // Also called when no listener was registered: from the default and ANY branches and on
        // every detach.
        mapEventDispatcher.b(mapEventListener);
        mapEventDispatcher.b();
        sh.b().e();
    }
    private SettingsItem createFenceItem(be geofence) {
        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.CHECKBOX;
        item.label = geofence.getTitle();
        // Starts unchecked; applyMode then overwrites the value from the saved set.
        item.value = "false";
        // The fence UID stored here is the key for the detach save, the toggle-all listener and
        // the pan in the listener below.
        item.subtitle = geofence.getUID();
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(@NonNull SettingsItem item) {
                // Every change to a fence row, including one made by toggle-all, recomputes
                // toggle-all and then pans the map to that fence.
                refreshToggleAll();

                // Zoom in on the selected fence
                MapItem mapItem = MapView.getMapView().getRootGroup().b(item.subtitle);
                if (mapItem != null && mapItem instanceof be) {
                    try {
                        be shape = (be) mapItem;
                        // Pans to the fence centre but keeps the current map scale. A failure is
                        // only logged and does not reach the list.
                        MapView.getMapView().getMapController().panZoomTo(shape.getCenter().get(), MapView.getMapView().getMapScale(), true);
                    } catch (Exception exc) {
                        Log.e(TAG, "Error", exc);
                    }
                }
            }
        };
        return item;
    }

    /**
     * Returns false at the first unchecked row and true for an empty list. Example: values true,
     * false give false.
     */
    private boolean allFencesSelected() {
        for (SettingsItem i : selectedFenceItems) {
            boolean value = Boolean.valueOf(i.value);
            if (!value) {
                return false;
            }
        }
        return true;
    }

}
