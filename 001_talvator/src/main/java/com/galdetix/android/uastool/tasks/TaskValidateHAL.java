/*
 * Shows a single editable row holding the launch point's elevation above mean sea level. The row
 * is filled from the UAS item's position converted with EGM96, and each edit updates
 * launchElevationMsl, which getLaunchElevationMsl returns. setUASItem has to be called before the
 * view is attached, because onAttachedToWindow reads that item's geo point.
 */
package com.galdetix.android.uastool.tasks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.maps.conversion.EGM96;

import java.util.ArrayList;

public class TaskValidateHAL extends RelativeLayout {
    protected Context context;
    /**
     * Holds the converted starting value and is then replaced by each user edit.
     */
    double launchElevationMsl;
    private UASItem uasItem;

    public TaskValidateHAL(Context context) {
        super(context);
        this.context = context;
    }

    public TaskValidateHAL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TaskValidateHAL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    public void setUASItem(UASItem uasItem) {
        this.uasItem = uasItem;
    }

    public double getLaunchElevationMsl() {
        return launchElevationMsl;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ListView lv = (ListView)findViewById(PluginResources.ViewIds.settings_list_view);

        final SettingsItem launchElevation = new SettingsItem("Elevation of Launch Point MSL", SettingsItem.ItemType.ALT);
        // Recomputed from the item's position on every attach, which overwrites any earlier edit.
        launchElevationMsl = EGM96.getMSL(uasItem.getGeoPoint());
        launchElevation.value = String.valueOf(launchElevationMsl);
        launchElevation.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged( SettingsItem item) {
                // The edited value is read as a float and widened to double, so it carries only
                // float precision.
                launchElevationMsl = item.getFloatValue();
            }
        };

        final ArrayList<SettingsItem> items = new ArrayList<>();
        // A new adapter is created on each attach, so the row is added once per attach and never
        // added twice.
        final SettingsAdapter adapter = new SettingsAdapter(getContext(), items);
        lv.setAdapter(adapter);
        adapter.add(launchElevation);
        adapter.notifyDataSetChanged();
    }
}
