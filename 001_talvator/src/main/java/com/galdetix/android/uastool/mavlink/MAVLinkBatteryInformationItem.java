/*
 * Shows one battery as a table row: total voltage, percentage remaining, charge state and charge
 * consumed, each shown as "---" when the status holds its not-reported value. setBatteryStatus
 * stores the status and posts the text updates, which fill the Status and Consumed columns that
 * the row creates on its first attach. A click on an autopilot row makes it the primary battery in
 * the vehicle's battery monitor and runs onPrimarySelected. refreshProgress then highlights the
 * primary row and shows its progress bar.
 */
package com.galdetix.android.uastool.mavlink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import talvator.UASTool.BatteryMonitor;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_BATTERY_CHARGE_STATE;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.BatteryInformationItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.BatteryProgressBar;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkBatteryInformationItem extends BatteryInformationItem
{
    public static final String TAG = "MAVLinkBatteryInformationItem";
    public static final int ZERO_VALUE = 0;
    /**
     * Array sizes of voltages_ext and voltages; the widget's averaging uses the same sizes.
     */
    public static final int VOLTAGE_EXT_COUNT = 4;
    public static final int VOLTAGE_COUNT = 10;
    /**
     * Cell value that means no cell, here and in the widget's averaging.
     */
    public static final int NO_VOLTAGE = 65535;
    /**
     * Set by the widget to refresh every row after this row becomes primary.
     */
    protected Runnable onPrimarySelected;
    private TextView statusView;
    private TextView consumedView;
    /**
     * The last status given to setBatteryStatus; the widget also reads it for keys and averaging.
     */
    protected msg_battery_status batteryStatus;

    /**
     * Main data source for this item.
     */
    private MAVLinkUASItem mavLinkHost;

    /**
     * Only autopilot-component rows become primary; clicks on other rows do nothing. The key uses
     * getBatteryId, so an average row selects id -1 and the message calls it Average.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mavLinkHost == null)
                return;

            MavlinkVehicle vehicle = mavLinkHost.getVehicle();
            if (vehicle == null)
                return;

            if (batteryStatus.compid == MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1)
            {
                vehicle.batteryMonitor.setSelectedKey(batteryStatus.compid, getBatteryId());
                String batteryId = NumberParser.toDisplayName(NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", batteryStatus.compid));
                batteryId += " Battery " + (batteryStatus.id == -1 ? "Average" : String.valueOf(batteryStatus.id));
                UASToolDropDownReceiver.showMessage(String.format("Using %s as primary battery status info", batteryId));

                if (onPrimarySelected != null)
                    onPrimarySelected.run();
            }
        }
    };

    @SuppressWarnings("UnusedDeclaration")
    public MAVLinkBatteryInformationItem(Context context)
    {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MAVLinkBatteryInformationItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MAVLinkBatteryInformationItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Static forwarders used by the anonymous runnables in setBatteryStatus and setStatusText.
     */
    static TextView getConsumedView(MAVLinkBatteryInformationItem variable)
    {
        return variable.consumedView;
    }

    static MAVLinkUASItem getMavLinkHost(MAVLinkBatteryInformationItem variable)
    {
        return variable.mavLinkHost;
    }

    static TextView getStatusView(MAVLinkBatteryInformationItem variable)
    {
        return variable.statusView;
    }

    static String getChargeStateText(MAVLinkBatteryInformationItem variable, int value)
    {
        return variable.chargeStateName(value);
    }

    static String getVoltageText(MAVLinkBatteryInformationItem variable, msg_battery_status status)
    {
        return variable.voltageSummary(status);
    }

    static void setFormattedText(MAVLinkBatteryInformationItem variable, TextView view, String value, String check, String unit)
    {
        variable.applyText(view, value, check, unit);
    }

    private String chargeStateName(int value)
    {
        return NumberParser.getEnumName(MAV_BATTERY_CHARGE_STATE.class, "MAV_BATTERY_CHARGE_STATE_", value);
    }

    @SuppressLint("DefaultLocale")
    private String voltageSummary(msg_battery_status status)
    {
        // voltages holds up to 10, voltages_ext handles up to 4 more
        double voltage = 0;
        if (status.voltages != null)
        {
            for (int x = 0; x < status.voltages.length && x < VOLTAGE_COUNT; ++x)
            {
                if (status.voltages[x] == NO_VOLTAGE)
                    break;

                voltage += status.voltages[x] / 1000.0;
            }
        }

        // extended voltages only count when base voltages were found
        if (voltage != 0 && status.voltages_ext != null)
        {
            for (int x = 0; x < status.voltages_ext.length && x < VOLTAGE_EXT_COUNT; ++x)
            {
                if(status.voltages_ext[x] == 0)
                    break;

                voltage += (double) status.voltages_ext[x] / 1000.0;
            }
        }

        // clean up print
        if (voltage == 0)
            return String.valueOf(voltage);

        return String.format("%.2f", voltage);
    }

    @Override
    public void setUasItem(UASItem uasItem)
    {
        super.setUasItem(uasItem);
        // mavLinkHost is set only for a MAVLink host; getMavLinkThread and the click listener both
        // depend on it.
        if(this.uasItem instanceof MAVLinkUASItem)
            this.mavLinkHost = (MAVLinkUASItem) this.uasItem;
        else
            this.mavLinkHost = null;
    }

    protected int getBatteryId()
    {
        // -1 when no status is set; -1 is also the id of average rows.
        if(batteryStatus == null)
            return -1;

        return batteryStatus.id;
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull()
    {
        return getBoundedLayoutParams();
    }

    private MavlinkVehicle getMavLinkThread()
    {
        if (mavLinkHost == null)
            return null;

        // The cast holds because mavLinkHost is set only when uasItem is a MAVLinkUASItem.
        MAVLinkUASItem mavUASItem = (MAVLinkUASItem) uasItem;
        return mavUASItem.getVehicle();
    }

    private void applyText(TextView textView, String value, String notFound, String unit)
    {
        // A value equal to notFound shows "---"; otherwise the unit is appended after a space, for
        // example "80 %". The view is written only when the text differs.
        String text = value;
        if (value.equals(notFound))
            text = "---";
        else if (unit != null)
            text = String.format("%s %s", text, unit);

        if (textView.getText() != null && !textView.getText().equals(text))
            textView.setText(text);
    }

    /**
     * Only component 1 rows take part. The selected row is highlighted and shows the shared
     * progress bar found under the parent of columns; other rows turn gray and hide it.
     */
    protected void refreshProgress()
    {
        final MavlinkVehicle vehicle = getMavLinkThread();
        if(vehicle == null || batteryStatus == null|| columns == null)
            return;

        if(batteryStatus.compid == 1)
        {
            int selectedKey = vehicle.batteryMonitor.getSelectedKey();
            // Built the same way as the key the click listener passes to setSelectedKey, so the
            // clicked row is the one that matches.
            int key = BatteryMonitor.makeKey(batteryStatus.compid, getBatteryId());
            if (key == selectedKey)
            {
                setBackgroundColor(ContextCompat.getColor(getContext(), PluginResources.Color2.lightBlue));
                ViewGroup rowLayout = (ViewGroup) columns.getParent();
                BatteryProgressBar statusBar = rowLayout.findViewById(PluginResources.ViewIds.battery_column_battery_progress);
                statusBar.setVisibility(View.VISIBLE);
                if (batteryStatus != null)
                    statusBar.setProgress(batteryStatus.battery_remaining);
                else
                    statusBar.setProgress(0);

                ((TextView)statusBar.findViewById(PluginResources.ViewIds.txt_battery_progressbar)).setText("");    // we dont display the text in this Item
            }
            else
            {
                setBackgroundColor(this.getContext().getResources().getColor(PluginResources.Color2.darker_gray));

                ViewGroup rowLayout = (ViewGroup) columns.getParent();
                View statusBar = rowLayout.findViewById(PluginResources.ViewIds.battery_column_battery_progress);
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    public void setBatteryStatus(final msg_battery_status status)
    {
        if (status == null)
            return;

        // The status is stored at once so keys and refreshProgress can use it. The text updates
        // are posted so they run once the row is attached and its Status and Consumed columns
        // exist.
        this.batteryStatus = status;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // 65535 means empty, if the voltage isn't zero then at least part of it is valid.
                setFormattedText(MAVLinkBatteryInformationItem.this, voltageView, getVoltageText(MAVLinkBatteryInformationItem.this, status), "0.0", "V");
                // battery_remaining -1 shows "---"; otherwise it shows, for example, "80 %".
                setFormattedText(MAVLinkBatteryInformationItem.this, remainingView, String.valueOf(status.battery_remaining), "-1", "%");
                setFormattedText(MAVLinkBatteryInformationItem.this, getStatusView(MAVLinkBatteryInformationItem.this), NumberParser.toDisplayName(getChargeStateText(MAVLinkBatteryInformationItem.this, status.charge_state)), "-1", null);

                // values below 9999 are shown as mAh, larger ones as Ah
                if(status.current_consumed < 9999)
                    setFormattedText(MAVLinkBatteryInformationItem.this, getConsumedView(MAVLinkBatteryInformationItem.this), String.valueOf(status.current_consumed), "-1", "mAh");
                else
                    setFormattedText(MAVLinkBatteryInformationItem.this, getConsumedView(MAVLinkBatteryInformationItem.this), String.valueOf(status.current_consumed / 1000.0), "-1", "Ah");
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Positions 1 and 4 match the header columns the widget adds to its title row. A row
        // attached again keeps its columns.
        if (statusView == null)
        {
            statusView = addColumnAt("Status", Gravity.CENTER, 1f, 1);
            consumedView = addColumnAt("Consumed", Gravity.CENTER, 1f, 4);
        }

        // The click listener is set on every attach, including a re-attach.
        setOnClickListener(clickListener);
    }

    protected void setStatusText(final String text)
    {
        // Posted, so it runs after any update setBatteryStatus queued earlier on this row; the
        // widget uses this to blank the Status column of average rows.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if(getStatusView(MAVLinkBatteryInformationItem.this).getText() != text)
                    getStatusView(MAVLinkBatteryInformationItem.this).setText(text);
            }
        });
    }
}
