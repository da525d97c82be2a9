/*
 * Configures a generic RTSP video source inside the UAS config selector. setup lists discovered
 * RTSP services through an Avahi list fragment. Confirming one turns the preset into an rtsp URI
 * and saves it, with a fixed sensor name, into shared preferences. On attach, the view builds an
 * editable two-row list: a location source spinner and a manual location picker, whose values are
 * stored as preferences keyed by each row's subtitle. getJSON and prepareSave read those rows
 * back, so they depend on the list built in onAttachedToWindow.
 */
package com.galdetix.android.uastool.generic;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import talvator.UASTool.AvahiListFragment;
import talvator.UASTool.ItemListAdapter;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.RtspAvahiDiscovery;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASConfigSelector;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.generic.prefs.GenericPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericUASConfigView extends UASConfigSelectorView {

    private static final String TAG = "GenericUASConfigView";
    /**
     * Both are created in onAttachedToWindow; items backs the adapter and holds the source row
     * first and the location row second.
     */
    SettingsAdapter adapter;
    ArrayList<SettingsItem> items;

    public GenericUASConfigView(Context context) {
        super(context);
    }

    public GenericUASConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericUASConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void confirmPreset(ConnectionPreset preset, AlertDialog alertDialogToClose) {
        // Every step shares one try block, so an exception from any of them, including
        // super.confirmPreset, ends in a toast and a log entry. A failure before the preference
        // write stores nothing.
        try {
            Map<String, String> extras = preset.getExtras();
            // Path stays empty when neither the extras nor the TXT records hold a "path" key.
            String path = "";
            // Extras take precedence; the TXT record is read only when the extras are null or lack
            // a path key.
            if (extras != null && extras.containsKey("path")) {
                path = extras.get("path");
            } else if (preset.getTxtRecords().get("path") != null) {
                // a discovered stream gives its path in its TXT record
                path = String.valueOf(preset.getTxtRecords().get("path"));
            }
            String origin = String.format("rtsp://%s:%d/%s", preset.getHost(), preset.getPort(), path.startsWith("/") ? path.substring(1) : path);
            // Writing the source URI key fires preference listeners such as the camera button
            // bar's, which then re-checks its switch button.
            UASToolDropDownReceiver.getSharedPrefs().edit()
                    .putString("uastool.generic.pref_src_uri", origin)
                    .putString("uastool.generic.pref_sensor", "KLV Metadata Camera")
                    .apply();
            super.confirmPreset(preset, alertDialogToClose);
        } catch (Exception exc) {
            UASToolDropDownReceiver.toast("Error parsing avahi RTSP URI");
            Log.e(TAG, "Error parsing avahi RTSP URI");
        }
    }

    @Override
    public void setup(ItemListAdapter.Listener configSelector, LinearLayout viewWrapper,
                      AvahiListFragment avahiListFragment, AvahiListFragment legacyAvahiListFragment) {
        // Discovery is bound only to the primary list; the legacy fragment goes only to
        // super.setup. Taps on a discovered stream are reported to configSelector.
        super.setup(configSelector, viewWrapper, avahiListFragment, legacyAvahiListFragment);

        RtspAvahiDiscovery discoveryImpl = new RtspAvahiDiscovery(MapView.getMapView().getContext());
        View view = viewWrapper.findViewById(PluginResources.ViewIds.avahi_list_layout);
        avahiListFragment.attachView(view, discoveryImpl);
        avahiListFragment.getListAdapter().setCallback(configSelector);
        avahiListFragment.setVisibility(VISIBLE);
    }

    @Override
    public void prepareSave() {
        // Stores every row's value under the key in its subtitle, including disabled rows and
        // blank values.
        for (SettingsItem item : items) {
            UASConfigBase.applyValue(item.subtitle, item.value);
        }
    }

    @Override
    public boolean requiresCameraComponent() {
        return true;
    }

    @Override
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            // Unlike prepareSave, this skips rows that are disabled or whose value is null, empty
            // or only whitespace. For example, with the source set to KLV the location row is
            // disabled, so the JSON holds only the source key.
            for (SettingsItem item : adapter.getItems()) {
                if (!item.enabled) {
                    continue;
                }
                String value = item.value;
                if (value == null || value.isBlank()) {
                    continue;
                }
                json.put(item.subtitle, item.value);
            }
        } catch (JSONException exc) {
            // A JSONException ends the loop, and the keys added before it are still returned.
            Log.e(TAG, "Error saving SharedPreference: " + exc.getMessage());
        }
        return json;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListView listView = findViewById(PluginResources.ViewIds.generic_config_list_view);
        // The list and adapter are rebuilt on every attach, so the rows show the preferences as
        // they stand at that moment.
        items = new ArrayList<SettingsItem>();
        adapter = new SettingsAdapter(context, items);
        adapter.setEditable(true);
        listView.setAdapter(adapter);

        SettingsItem locationItem = new SettingsItem();
        locationItem.itemType = SettingsItem.ItemType.LOCATION;
        locationItem.label = "Location";
        locationItem.subtitle = "uastool.generic.pref_location";
        locationItem.hint = null; // The default location
        locationItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemAction(SettingsItem item) {
                // The selector dialog is hidden while the user picks on the map, shown beside the
                // half-size drop-down, and shown again once a point is picked.
                if (UASConfigSelector.selectorDialog != null) {
                    UASConfigSelector.selectorDialog.dismiss();
                }
                UASToolDropDownReceiver.getInstance().showMap();
                MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
                    @Override
                    public void onPointPicked(GeoPoint inputPoint) {
                        locationItem.value = inputPoint.toString();
                        // Picking ends before the preference is saved and the selector dialog
                        // comes back.
                        MapPointPicker.finishPicking();
                        PreferenceUtils.saveStringValue(item);
                        if (UASConfigSelector.selectorDialog != null) {
                            UASConfigSelector.selectorDialog.show();
                        }
                    }
                });
            }
        };
        // Fills the row's value from any saved location preference.
        PreferenceUtils.loadValue(locationItem);

        SettingsItem sourceItem = new SettingsItem();
        sourceItem.itemType = SettingsItem.ItemType.SPINNER;
        sourceItem.label = "Location Source";
        sourceItem.description = " Location of marker emitted by UASTool:\n" +
                "Klv: Use the location embedded in the video stream.\n" +
                "Self: Use the location of the self marker\n" +
                "Manual: Manually enter the location on the map.";
        sourceItem.subtitle = "uastool.generic.pref_location_source";
        // KLV is given as the hint for this spinner.
        sourceItem.hint = GenericPreferenceFragment.LocationSource.KLV.name();
        sourceItem.options = SettingsItem.ChoiceEntry.fromEnums(
                GenericPreferenceFragment.LocationSource.values());
        sourceItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemAction(SettingsItem item) {
                    PreferenceUtils.saveStringValue(item);
                    // The location row is enabled only when the source value is exactly MANUAL; a
                    // null value leaves it disabled.
                    locationItem.enabled = GenericPreferenceFragment.LocationSource.MANUAL.name().equals(sourceItem.value);
                    if (adapter != null) {
                        // Redraws the rows with the new enabled state and fits the list height to
                        // them again.
                        adapter.notifyDataSetChanged();
                        ViewUtils.fitListViewHeight(listView);
                    }
                }
            };
        PreferenceUtils.loadValue(sourceItem);

        // The add order sets the display order: the source row above the location row.
        items.add(sourceItem);
        items.add(locationItem);
        // Runs the source listener once, so the location row's enabled state matches the loaded
        // source before the list is shown. This call also saves the loaded source value back.
        sourceItem.listener.onItemAction(sourceItem);

        adapter.notifyDataSetChanged();
        ViewUtils.fitListViewHeight(listView);
    }

    /** The list, fitted to its rows before it had a width, is fitted again at its width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change triggers the refit, and posting runs it later on the UI thread
        // rather than inside this callback.
        if (w != oldw)
            post(() -> ViewUtils.fitListViewHeight(findViewById(PluginResources.ViewIds.generic_config_list_view)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
