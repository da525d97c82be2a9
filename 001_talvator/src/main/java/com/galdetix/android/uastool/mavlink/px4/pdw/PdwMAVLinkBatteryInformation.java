/*
 * Shows battery rows for a layout with four fixed bays. After the base class adds its bays, four
 * placeholder status messages for component 1 with ids 101 to 104 become item views titled Bay 1
 * to Bay 4. createItemView inflates each row from the plugin layout, stores it in the items map
 * under its component and id key, and adds it to the container. It skips ids 99 and 100.
 * getLowestChargeState reads the charge state of the monitored status with component 1 and id 100.
 */
package com.galdetix.android.uastool.mavlink.px4.pdw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import talvator.UASTool.BatteryMonitor;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkBatteryInformation;
import com.galdetix.android.uastool.mavlink.MAVLinkBatteryInformationItem;
import com.galdetix.android.uastool.plugin.R;

public class PdwMAVLinkBatteryInformation extends MAVLinkBatteryInformation {
    public PdwMAVLinkBatteryInformation(Context context) {
        super(context);
    }

    public PdwMAVLinkBatteryInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PdwMAVLinkBatteryInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a status that exists only to create a row before real data arrives. It sets
     * battery_remaining and charge_state to -1 and gives both cell arrays zeros (10 regular, 4
     * extended), so setBatteryStatus receives filled arrays instead of nulls.
     */
    private msg_battery_status createBatteryStatus(short id) {
        msg_battery_status battery = new msg_battery_status();
        battery.compid = 1;
        battery.id = id;
        battery.battery_remaining = (byte) -1;
        battery.charge_state = -1;
        battery.voltages = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        battery.voltages_ext = new int[]{0, 0, 0, 0};
        return battery;
    }

    @Override
    public void addBays(UASItem uasItem) {
        super.addBays(uasItem);
        // The Bay titles replace the component-and-id title that createItemView sets. Ids 101 to
        // 104 pass its 99/100 filter, so the returned item is not null here.
        createItemView(createBatteryStatus((short) 101)).setTitle("Bay 1");
        createItemView(createBatteryStatus((short) 102)).setTitle("Bay 2");
        createItemView(createBatteryStatus((short) 103)).setTitle("Bay 3");
        createItemView(createBatteryStatus((short) 104)).setTitle("Bay 4");
    }

    @Override
    protected msg_battery_status averageBatteryStatus(int maxId) {
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected MAVLinkBatteryInformationItem createItemView(msg_battery_status battery) {
        // Ids 99 and 100 get no row and the method returns null, so callers must check the result.
        // Component 1, id 100 is still read by getLowestChargeState.
        if (battery.id == 100 || battery.id == 99) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
        MAVLinkBatteryInformationItem item = (MAVLinkBatteryInformationItem) inflater.inflate(R.layout.mavlink_battery_information_item, itemContainer, false);
        item.setUASItem(uasItem);
        // The title joins the component's MAV_COMPONENT constant name, found through the
        // MAV_COMP_ID_ prefix, with the battery id, and then passes through formatTitle.
        item.setTitle(NumberParser.formatTitle(NumberParser.enumNameOf(MAV_COMPONENT.class, "MAV_COMP_ID_", battery.compid)
                + " " + battery.id));
        // The key combines component and id, so a second status with the same pair replaces the
        // earlier row in this map.
        items.put(BatteryMonitor.makeKey(battery.compid, battery.id), item);
        addItemView(item);
        item.setBatteryStatus(battery);
        item.setOnClickListener(null);

        return item;
    }


    @Override
    protected short getLowestChargeState() {
        // Returns 0 when there is no controller context or the monitor holds no status for
        // component 1, id 100. Otherwise it returns that status's charge_state unchanged.
        ControllerContext controllerContext = getMavLinkThread();
        if (controllerContext == null)
            return 0;
        msg_battery_status battery = controllerContext.batteryMonitor.batteriesByKey.get(BatteryMonitor.makeKey(1, 100));
        if (battery == null)
            return 0;
        return battery.charge_state;
    }
}
