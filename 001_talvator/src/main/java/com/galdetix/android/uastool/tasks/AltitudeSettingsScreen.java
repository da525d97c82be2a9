/*
 * Builds a settings list for route planning when the view is attached. The list has a spinner for
 * the relative altitude reference and, optionally, an editable altitude for the first waypoint.
 * Listeners on the rows write each edit into fields that the caller reads through getAltitude and
 * getAltitudeReference. setPlatform and setUASItem should be called before the view is attached,
 * because the default altitude is looked up with those values. setInitialAltitudeEnabled may be
 * called before or after attachment.
 */
package com.galdetix.android.uastool.tasks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.UASPoint;

import java.util.ArrayList;

public class AltitudeSettingsScreen extends SettingsScreen {
    /**
     * Holds the initial waypoint altitude. It is set to the default on attach and then follows the
     * user's edits.
     */
    private float altitude;
    /**
     * Holds the reference choice: 0 for AGL or 1 for HAL. This matches the spinner option values
     * and is converted through AltitudeReference.fromValue.
     */
    private int altitudeReferenceIndex;
    private SettingsAdapter adapter;
    /**
     * Defaults to true in the constructor, so the altitude row is shown unless the caller turns it
     * off.
     */
    private boolean initialAltitudeEnabled;
    /**
     * Created only in onAttachedToWindow, and only while the altitude row is enabled.
     */
    private SettingsItem initialAltitudeItem;
    private String platform;

    public AltitudeSettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialAltitudeEnabled = true;
    }

    /**
     * A stored preference overrides the default. When none is stored, the platform's default AGL
     * is used, but only if the platform supports per-point altitude. Otherwise the default is 0.
     * For example, a platform default of 45.7 with no stored preference returns 45.0, because the
     * fallback is cast to int. A stored value of 100 returns 100.0.
     */
    private float getDefaultAltitude() {
        float altitude = 0;
        if (UASItem.getBooleanSetting(this.selectedItem, this.platform, "capability.route.point.altitude").booleanValue()) {
            altitude = (float) UASItem.getDoubleSetting(this.selectedItem, this.platform, "value.route.agl.default", 0.0);
        }
        return UASToolDropDownReceiver.getPreferences().getInt("uastool.route.uaspointAltitude", (int) altitude);
    }

    public float getAltitude() {
        return altitude;
    }

    public UASPoint.AltitudeReference getAltitudeReference() {
        return UASPoint.AltitudeReference.fromValue(this.altitudeReferenceIndex);
    }

    @Override
    public void onShow() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                AltitudeSettingsScreen.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ListView lv = (ListView)findViewById(PluginResources.ViewIds.altitude_settings_list_view);

        ArrayList<SettingsItem> items = new ArrayList<>();
        // A new adapter is built on every attach, so the rows are rebuilt each time rather than
        // kept from an earlier attach.
        this.adapter = new SettingsAdapter(context, items);
        this.adapter.setEditable(true);
        lv.setAdapter(this.adapter);

        final TextView infoText = (TextView) findViewById(PluginResources.ViewIds.altitude_reference_info_text);

        final SettingsItem referenceItem = new SettingsItem("Relative Altitude Reference", SettingsItem.ItemType.SPINNER);
        referenceItem.options = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "AGL - Above Ground Level"),
                new SettingsItem.ChoiceEntry("1", "HAL - Height Above Launch")
        };
        // Reset on every attach, so the spinner goes back to AGL even if HAL was chosen earlier.
        this.altitudeReferenceIndex = 0;
        referenceItem.value = String.valueOf(altitudeReferenceIndex);
        referenceItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged( SettingsItem item) {
                // The spinner stores the option key ("0" or "1") as a string, and it is parsed
                // back into the index here.
                altitudeReferenceIndex = Integer.parseInt(referenceItem.value);
                // The explanatory text is shown only for HAL and is hidden for AGL.
                if (altitudeReferenceIndex == 1) {
                    infoText.setVisibility(VISIBLE);
                    infoText.setText("HAL planning will use the elevation at the first waypoint as the Launch point and altitudes will be validated relative to that elevation.");
                } else {
                    infoText.setVisibility(GONE);
                }
            }
        };
        this.adapter.add(referenceItem);

        if (initialAltitudeEnabled) {
            initialAltitudeItem = new SettingsItem("Initial Waypoint Alt", SettingsItem.ItemType.ALT);
            // Reset to the default on every attach, which drops any value entered during an
            // earlier attach.
            this.altitude = getDefaultAltitude();
            initialAltitudeItem.value = String.valueOf(this.altitude);
            initialAltitudeItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged( SettingsItem item) {
                    altitude = item.getFloatValue();
                }
            };
            this.adapter.add(initialAltitudeItem);
        }

        // Called after all rows have been added, so the list's height covers the final number of
        // rows.
        ViewUtils.fitListViewHeight(lv);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUASItem(UASItem uasItem) {
        this.selectedItem = uasItem;
    }

    /**
     * Does nothing when the value is unchanged. Before attach only the flag is stored, and
     * onAttachedToWindow then decides whether to create the row.
     */
    public void setInitialAltitudeEnabled(boolean enabled) {
        if (initialAltitudeEnabled != enabled) {
            initialAltitudeEnabled = enabled;
            if (adapter == null) {
                return;
            }
            if (initialAltitudeEnabled) {
                adapter.add(initialAltitudeItem);
            } else {
                adapter.remove(initialAltitudeItem);
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
