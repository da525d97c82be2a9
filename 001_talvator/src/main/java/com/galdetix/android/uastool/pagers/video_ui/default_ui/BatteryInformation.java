/*
 * Shows one row for each battery the current UAS reports, controller and autopilot, inside
 * itemList, and keeps their values up to date. setUASItem posts a rebuild followed by refresh, so
 * rows are recreated on the UI thread after the item changes. refresh then writes level
 * percentages and autopilot voltage, or dashes when there is no item or it is stale. itemList is
 * looked up in onAttachedToWindow, and every rebuild and createItem use it, so the widget needs to
 * be attached before a rebuild runs.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Widget used to display battery information for a drone and controller.
 *
 */
public class BatteryInformation extends VideoWidget {

    public final static String TAG = "BatteryInformation";

    public LinearLayout itemList;
    BatteryInformationItem autopilotBattery;
    BatteryInformationItem controllerBattery;

    public BatteryInformation(Context context) {
        super(context);
    }

    public BatteryInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the battery items for the current UAS.
     */
    static void updateFrom(BatteryInformation widget) {
        widget.updateBatteries();
    }

    /**
     * Passing -1 for both values makes each existing row show dashes; a battery without a row is
     * skipped.
     */
    private void resetBatteries() {
        if (autopilotBattery != null) {
            autopilotBattery.setValues(-1, -1);
        }
        
        if (controllerBattery != null) {
            controllerBattery.setValues(-1, -1);
        }
    }

    /**
     * Rows are created only for batteries the UAS reports, and they start showing dashes until
     * refresh fills them. Each call replaces the previous rows with newly inflated ones.
     */
    private void updateBatteries() {
        // Without an item nothing is rebuilt and any old rows stay in place.
        if (uasItem == null)
            return;
        itemList.removeAllViews();
        // Cleared before re-adding so a battery the new UAS lacks has no row, and refresh skips
        // it.
        autopilotBattery = null;
        controllerBattery = null;
        // The controller row is added first, so it appears above the autopilot row.
        addControllerBattery();
        addAutopilotBattery();
        resetBatteries();
    }

    private void addAutopilotBattery() {
        if (uasItem.hasAutopilotBattery()) {
            autopilotBattery = createItem();
            autopilotBattery.setTitle("Autopilot Battery");
            autopilotBattery.setValues(-1, -1);
        }
    }

    private void addControllerBattery() {
        if (uasItem.hasControllerBattery()) {
            controllerBattery = createItem();
            controllerBattery.setTitle("Controller Battery");
            controllerBattery.setValues(-1, -1);
        }
    }

    @Override
    public void setUASItem(UASItem UASItem) {
        super.setUASItem(UASItem);
        // Posting defers the rebuild to the UI thread's queue, after super has stored the item;
        // refresh runs right after so the new rows get values instead of staying at dashes.
        post(new Runnable() {
            @Override
            public void run() {
                BatteryInformation.updateFrom(BatteryInformation.this);
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        UASItem uasItem = this.uasItem;
        // A missing item and a stale item are handled the same way: every existing row shows
        // dashes.
        if (uasItem == null)
        {
            resetBatteries();
        }
        else if (uasItem.isStale())
        {
            resetBatteries();
        }
        else
        {
            if (autopilotBattery != null) {
                // Levels are multiplied by 100, so a level of 0.42 shows as 42 %; the controller
                // row has no voltage and passes -1, which shows dashes.
                autopilotBattery.setValues(uasItem.getAutopilotBatteryLevel() * 100.0,
                        uasItem.getAutopilotBatteryVoltage());
            }
            if (controllerBattery != null) {
                controllerBattery.setValues(uasItem.getControllerBatteryLevel() * 100.0, -1);
            }
        }
    }

    public void addItem(BatteryInformationItem item) {
        itemList.addView(item);
    }

    public BatteryInformationItem createItem() {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        // Inflated with the plugin context and itemList as parent for layout params but not
        // attached; addItem then appends it, and the row is given the current uasItem.
        BatteryInformationItem item = (BatteryInformationItem) LayoutInflater.from(context)
                .inflate(PluginResources.Layout.battery_information_item, itemList, false);
        item.setUASItem(uasItem);
        addItem(item);
        return item;
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getBoundedLayoutParams();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        itemList = findViewById(PluginResources.ViewIds.battery_information_item_list);
        findViewById(PluginResources.ViewIds.battery_status_text).setVisibility(GONE);

        findViewById(PluginResources.ViewIds.battery_close_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide self
                BatteryInformation.this.close();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
