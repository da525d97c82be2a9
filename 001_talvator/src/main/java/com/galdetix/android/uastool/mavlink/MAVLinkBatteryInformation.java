/*
 * Shows a table of MAVLink battery rows for the current vehicle: one row per component and battery
 * id, an averaged row for each component that reports more than one battery, and a header text
 * coloured by the worst autopilot charge state. Battery status messages reach mavLinkListener,
 * which setUasItem registers and which is registered again on re-attach and removed on detach.
 * Each status is handed to the UI thread with post, where its row is created or updated, and then
 * the header text and the component's average row are refreshed, in that order. Rows are kept in a
 * TreeMap keyed by BatteryMonitor.makeKey, and the on-screen order of the rows follows that key
 * order. Averages and the header state are read from the vehicle's battery monitor, not from the
 * rows.
 */
package com.galdetix.android.uastool.mavlink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.BatteryMonitor;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_BATTERY_CHARGE_STATE;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.BatteryInformationItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <pre>
 *   battery information widget for MAVLink aircraft
 * </pre>
 */

public class MAVLinkBatteryInformation extends VideoWidget
{
    public static final String TAG = "MAVLinkBatteryInformation";
    /**
     * The listener is registered for msg_battery_status, and the instanceof check narrows the
     * generic message before passing it on; whatever thread delivers it, the view work is deferred
     * through the post in handleBatteryStatus.
     */
    final MavlinkVehicle.MessageListener mavLinkListener =  new MavlinkVehicle.MessageListener(msg_battery_status.class)
    {
        @Override
        @SuppressLint("DefaultLocale")
        public <T extends MAVLinkMessage> void onMessage(T message)
        {
            if (message instanceof msg_battery_status)
            {
                msg_battery_status mavLinkMessage = (msg_battery_status)message;
                handleBatteryStatusAsync(MAVLinkBatteryInformation.this, mavLinkMessage);
            }
        }
    };
    protected LinearLayout itemContainer;
    /**
     * Rows keyed by BatteryMonitor.makeKey(compid, id); average rows use id -1. Null until the
     * first attach.
     */
    protected Map<Integer, MAVLinkBatteryInformationItem> items;
    protected TextView statusText;

    @SuppressWarnings("UnusedDeclaration")
    public MAVLinkBatteryInformation(Context context)
    {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MAVLinkBatteryInformation(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MAVLinkBatteryInformation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Static forwarders that let the anonymous listener and runnables reach the private methods.
     */
    static void refreshComponent(MAVLinkBatteryInformation variable, msg_battery_status status)
    {
        variable.updateComponentItem(status);
    }

    static void handleBatteryStatusAsync(MAVLinkBatteryInformation variable, msg_battery_status status)
    {
        variable.handleBatteryStatus(status);
    }

    static void updateSummary(MAVLinkBatteryInformation variable)
    {
        variable.updateChargeStateText();
    }

    static void refreshAllItems(MAVLinkBatteryInformation variable)
    {
        variable.refreshItems();
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull()
    {
        return getCustomLayoutFullWrapHeight();
    }

    /**
     * Keeps the average row of the status's component in step. Example: compid 1 with rows for
     * batteries 0 and 1 and no key (1, -1) yet gives count 2, so an average row is created; a
     * component with a single battery gets none. Once that row exists, each later status of the
     * component recomputes its average.
     */
    private void updateComponentItem(msg_battery_status status)
    {
        if(status == null)
            return;

        // This is the key the average row is stored under, because averageBatteryStatus gives its
        // status id -1.
        int selectedKey = BatteryMonitor.makeKey(status.compid, -1);
        if(!items.containsKey(selectedKey))
        {
            int count = 0;
            for (Integer key : items.keySet())
            {
                MAVLinkBatteryInformationItem item = items.get(key);
                // A row without a status ends the whole update, so no average row appears until
                // every row has a status.
                if(item == null || item.batteryStatus == null)
                    return;

                if(item.batteryStatus.compid == status.compid)
                    ++count;
            }

            // more than one battery for a component, create a summary item
            if(count > 1)
            {
                msg_battery_status averageStatus = averageBatteryStatus(status.compid);
                if(averageStatus == null)
                    return;

                MAVLinkBatteryInformationItem item = createItemView(averageStatus);
                // This replaces the per-battery title set by createItemView. The Status column is
                // cleared because an average has charge_state -1 rather than a real state.
                item.setTitle(String.format("%s Ø", NumberParser.toDisplayName(NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", status.compid))));
                item.setStatusText("");
            }
        }
        else
        {
            MAVLinkBatteryInformationItem item = items.get(selectedKey);
            if(item != null)
            {
                // averageBatteryStatus returns null without a vehicle or batteries, and
                // setBatteryStatus then leaves the row as it was. The Status text is cleared again
                // because setBatteryStatus queues a charge-state text.
                item.setBatteryStatus(averageBatteryStatus(status.compid));
                item.setStatusText("");
            }
        }
    }


    private void handleBatteryStatus(final msg_battery_status status)
    {
        // This runs on the UI thread after attach, where items exists. The row must be in items
        // before refreshComponent counts the rows of its component.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                MAVLinkBatteryInformationItem item = items.get(BatteryMonitor.makeKey(status.compid, status.id));
                if(item == null)
                    createItemView(status);
                else
                    item.setBatteryStatus(status);

                updateSummary(MAVLinkBatteryInformation.this);
                refreshComponent(MAVLinkBatteryInformation.this, status);
            }
        });
    }

    /**
     * The colour follows getLowestChargeState: OK is green, CHARGING is yellow and any other state
     * is red. UNDEFINED hides the text; in the MAVLink enum UNDEFINED is 0, which is also what a
     * missing vehicle returns.
     */
    private void updateChargeStateText()
    {
        short chargeState = getLowestChargeState();
        String stateName = NumberParser.toDisplayName(NumberParser.getEnumName(MAV_BATTERY_CHARGE_STATE.class,"MAV_BATTERY_CHARGE_STATE_", chargeState));
        if(chargeState == MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_OK)
            setStatusView(stateName, Color.GREEN, View.VISIBLE);
        else if(chargeState == MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_CHARGING)
            setStatusView(stateName, Color.YELLOW, View.VISIBLE);
        else if(chargeState == MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_UNDEFINED)
            setStatusView("", Color.WHITE, View.GONE);
        else
            setStatusView(stateName, Color.RED, View.VISIBLE);
    }

    /**
     * Re-applies the highlight and progress bar on every row, for example after a new primary
     * battery is chosen.
     */
    private void refreshItems()
    {
        for(MAVLinkBatteryInformationItem item : items.values())
            item.refreshProgress();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Made on the first attach, so items is null until then. Code that reads it runs from
        // posted runnables. Attached again (the video UI resized under it), the widget keeps its
        // rows and header columns and listens again to the statuses its detach stopped.
        if (items != null)
        {
            if (getMavLinkThread() != null)
                getMavLinkThread().addMessageListenerWithInit(mavLinkListener, true);
            return;
        }
        // A TreeMap iterates its keys in ascending order, and addItemView relies on that order.
        items = new TreeMap<>();
        itemContainer = findViewById(PluginResources.ViewIds.battery_information_item_list);
        statusText = findViewById(PluginResources.ViewIds.battery_status_text);

        TextView title = findViewById(PluginResources.ViewIds.battery_information_title_text);
        title.setText("MAVLink Battery");

        findViewById(PluginResources.ViewIds.battery_close_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeWidget();
            }
        });

        // Posted. The header columns go at positions 1 and 4, the same positions each row's
        // onAttachedToWindow uses for its Status and Consumed cells.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                BatteryInformationItem titleRow = findViewById(PluginResources.ViewIds.battery_title_row);
                titleRow.addColumnAt("Status", Gravity.CENTER, 1f, 1);
                titleRow.addColumnAt("Consumed", Gravity.CENTER, 1f, 4);
            }
        });
    }

    /**
     * Inserts the row at its key's index among all keys in items, so the caller must put the row
     * into items first. A row without a status is appended at the end.
     */
    protected void addItemView(MAVLinkBatteryInformationItem item)
    {
        if (item.batteryStatus == null)
        {
            itemContainer.addView(item);
            return;
        }

        int selectedKey = BatteryMonitor.makeKey(item.batteryStatus.compid, item.batteryStatus.id);
        List<Integer> keys = new ArrayList<>(items.keySet());
        int index = keys.indexOf(selectedKey);
        itemContainer.addView(item, index);
    }

    /**
     * Get the average status for a battery summary item.
     *
     * @param compid The component id for the status.
     */
    protected msg_battery_status averageBatteryStatus(int compid)
    {
        if (getMavLinkThread() == null)
            return null;

        List<msg_battery_status> statuses = getMavLinkThread().batteryMonitor.getBatteriesForComponent(compid);
        if (statuses == null || statuses.isEmpty())
            return null;

        // The result is a new status with id -1 so that it maps to the average row's key. Each
        // field is averaged only over the batteries that report it.
        msg_battery_status status = new msg_battery_status();
        status.id = -1;
        status.compid = compid;

        int tempCount = 0;
        int currentCount= 0;
        int remainingCount = 0;
        int timeCount = 0;
        double tempSum = 0;
        long currentSum = 0;
        double remainingSum = 0;
        double timeSum = 0;
        double[] voltageSum = new double[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + MAVLinkBatteryInformationItem.VOLTAGE_EXT_COUNT];
        int[] voltageCount = new int[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + MAVLinkBatteryInformationItem.VOLTAGE_EXT_COUNT];
        for (msg_battery_status item : statuses)
        {
            // Values skipped as not reported: temperature 32767, current_consumed and
            // battery_remaining -1, time_remaining of 0 or less, cells at NO_VOLTAGE, and extended
            // cells at 0.
            if (item.temperature != 32767)
            {
                tempSum += item.temperature;
                ++tempCount;
            }

            if (item.current_consumed != -1)
            {
                currentSum += item.current_consumed;
                ++currentCount;
            }

            if (item.battery_remaining != -1)
            {
                remainingSum += item.battery_remaining;
                ++remainingCount;
            }

            if(item.time_remaining > 0)
            {
                timeSum += item.time_remaining;
                ++timeCount;
            }

            // voltages holds up to 10, voltages_ext handles up to 4 more
            for(int count = 0; count < MAVLinkBatteryInformationItem.VOLTAGE_COUNT; ++count)
            {
                if (item.voltages[count] < MAVLinkBatteryInformationItem.NO_VOLTAGE)
                {
                    voltageSum[count] += item.voltages[count];
                    ++voltageCount[count];
                }
            }

            for (int count = 0 ; count < MAVLinkBatteryInformationItem.VOLTAGE_EXT_COUNT; ++count)
            {
                if (item.voltages_ext[count] > 0)
                {
                    voltageSum[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + count] += item.voltages_ext[count];
                    ++voltageCount[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + count];
                }
            }
        }

        // The casts truncate, and a field that no battery reported gets its not-reported value
        // back, so the row shows it as missing. Example: battery_remaining values of 81 and 80
        // average to 80, and 80 with -1 also gives 80.
        status.temperature = tempCount > 0 ? (short)(tempSum / tempCount) : 32767;
        status.current_consumed = currentCount > 0 ? (int)(currentSum / currentCount) : -1;
        status.battery_remaining = remainingCount > 0 ? (byte)(remainingSum / remainingCount) : -1;
        status.time_remaining = timeCount > 0 ? (int)(timeSum / timeCount) : 0;
        // The charge state is not averaged; updateComponentItem blanks the average row's Status
        // column.
        status.charge_state = -1;
        status.voltages = new int[MAVLinkBatteryInformationItem.VOLTAGE_COUNT];
        for (int x = 0; x < MAVLinkBatteryInformationItem.VOLTAGE_COUNT; ++x)
            status.voltages[x] = voltageCount[x] > 0 ? (int)(voltageSum[x] / voltageCount[x]) : MAVLinkBatteryInformationItem.NO_VOLTAGE;

        // average the extended voltages
        status.voltages_ext = new int[MAVLinkBatteryInformationItem.VOLTAGE_EXT_COUNT];
        for (int x = 0; x < MAVLinkBatteryInformationItem.VOLTAGE_EXT_COUNT; ++x)
            status.voltages_ext[x] = voltageCount[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + x] > 0 ? (int)(voltageSum[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + x] / voltageCount[MAVLinkBatteryInformationItem.VOLTAGE_COUNT + x]) : 0;

        return status;
    }

    /**
     * Creates an item view and automatically adds it to the screen.
     *
     * @param status The status to create the item with.
     *
     * @return The created item.
     */
    protected MAVLinkBatteryInformationItem createItemView(msg_battery_status status)
    {
        // Inflated with the plugin context, using itemContainer only for its layout params;
        // addItemView attaches the row.
        MAVLinkBatteryInformationItem item = (MAVLinkBatteryInformationItem) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.mavlink_battery_information_item, itemContainer, false);
        item.setUasItem(uasItem);
        item.setTitle(NumberParser.toDisplayName(NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", status.compid) + " " + (int) status.id));
        // Making one row primary changes the highlight on every row, so all rows are refreshed.
        item.onPrimarySelected = () -> refreshItems();
        // This must come before addItemView, which looks this key up to find the insert position.
        items.put(BatteryMonitor.makeKey(status.compid, status.id), item);

        item.setBatteryStatus(status);

        addItemView(item);

        return item;
    }

    /**
     * Returns the most severe state among component 1 batteries whose state lies strictly
     * between UNDEFINED and ENUM_END. Returns UNDEFINED when there is none, and 0 without a
     * vehicle.
     */
    protected short getLowestChargeState()
    {
        if (getMavLinkThread() == null)
            return 0;

        short value = MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_UNDEFINED;
        // value starts at UNDEFINED, so the first state in range is taken as it is; a later state
        // replaces it only when severity ranks it higher.
        for (msg_battery_status state : getMavLinkThread().batteryMonitor.getBatteriesForComponent(1))
            if (state.charge_state > MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_UNDEFINED && state.charge_state < MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_ENUM_END
                    && (value == MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_UNDEFINED || severity(state.charge_state) > severity(value)))
                value = state.charge_state;

        return value;
    }

    /**
     * OK is mapped to UNDEFINED's value and CHARGING to OK's value, so OK ranks lowest, CHARGING
     * next, and the other states keep their enum order. Example: batteries in OK and LOW give LOW;
     * OK and CHARGING give CHARGING.
     */
    private static int severity(short state)
    {
        if (state == MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_CHARGING)
            return MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_OK;
        if (state == MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_OK)
            return MAV_BATTERY_CHARGE_STATE.MAV_BATTERY_CHARGE_STATE_UNDEFINED;
        return state;
    }

    /**
     * Sets only the properties that changed, so repeated identical updates leave the view
     * untouched.
     */
    private void setStatusView(String text, int color, int visible)
    {
        if (!statusText.getText().equals(text))
            statusText.setText(text);
        if (statusText.getCurrentTextColor() != color)
            statusText.setTextColor(color);
        if (statusText.getVisibility() != visible)
            statusText.setVisibility(visible);
    }

    /**
     * Adds the rows of battery bays the vehicle has before any status arrives; a plain vehicle has
     * no fixed bays.
     */
    public void addBays(UASItem uasItem)
    {
    }

    /**
     * Null when the host item is not a MAVLinkUASItem or it has no vehicle; every caller treats
     * null as no data.
     */
    protected  MavlinkVehicle getMavLinkThread()
    {
        if(!(uasItem instanceof MAVLinkUASItem))
            return null;

        MAVLinkUASItem mavUASItem = (MAVLinkUASItem) uasItem;
        return mavUASItem.getVehicle();
    }

    /**
     * Stops listening while detached; onAttachedToWindow registers the listener again when the
     * view is attached once more.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        MavlinkVehicle thread = getMavLinkThread();
        if (thread == null)
            return;

        thread.removeMessageListener(mavLinkListener);
    }

    @Override
    public void setUasItem(UASItem uasItem)
    {
        super.setUasItem(uasItem);

        final MavlinkVehicle thread = getMavLinkThread();
        if (thread != null)
        {
            thread.addMessageListenerWithInit(mavLinkListener, true);
            // Posted, so the rows go in once the view is attached and its list exists.
            post(() -> addBays(uasItem));

            // Statuses the monitor already holds are replayed through the listener so their rows
            // appear at once. Each replay posts its own update, and the refresh posted below is
            // queued after them, so highlighting runs once the rows exist.
            Map<Integer, msg_battery_status> currentStatuses = thread.batteryMonitor.batteriesByKey;
            if(!currentStatuses.isEmpty())
            {
                for (msg_battery_status status : currentStatuses.values())
                    mavLinkListener.onMessage(status);

                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshAllItems(MAVLinkBatteryInformation.this);
                    }
                });
            }
        }
    }
}
