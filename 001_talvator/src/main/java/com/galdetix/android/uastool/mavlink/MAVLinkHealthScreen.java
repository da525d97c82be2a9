/*
 * Shows live health data for the selected MAVLink vehicle: GPS position and accuracy, IMU
 * temperature, heading, radio RSSI, battery, motor RPM, link and video rates, ArduPilot flight and
 * run time, and a read-only list of sensor status entries. Attaching the view registers one
 * message listener on the vehicle, builds the sensor list from the static int fields of
 * MAV_SYS_STATUS_SENSOR and looks up every text view; detaching removes the listener. Each
 * incoming message is posted to the UI thread and routed by its type to an update method that
 * formats it into the views. The update methods use views and the adapter that are assigned only
 * in onAttachedToWindow.
 */
package com.galdetix.android.uastool.mavlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.ArduPilotDialect;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;
import talvator.UASTool.ParamValueMessage;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_rpm;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_radio_status;
import com.galdetix.android.uastool.MAVLink.common.msg_raw_imu;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_SYS_STATUS_SENSOR;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class MAVLinkHealthScreen extends HealthScreen
{
    protected TextView satelliteCountView;
    protected TextView hAccView;
    protected TextView vAccView;
    protected TextView velAccView;
    protected TextView latView;
    protected TextView lonView;
    protected TextView gpsAltView;
    protected TextView sensorTempView;
    protected TextView headingView;
    protected TextView pitchMinView;
    protected TextView pitchMaxView;
    protected TextView flightTimeView;
    protected TextView runTimeView;
    protected TextView rssiView;
    protected TextView remRssiView;
    protected TextView batteryCurrentView;
    private TextView batteryCellsView;
    protected TextView batteryConsumedView;
    protected TextView motorRpm1View;
    protected TextView motorRpm2View;
    protected TextView rxPpsView;
    protected TextView networkRxKbpsView;
    protected TextView videoFpsView;
    protected TextView videoRxKbpsView;
    /**
     * Set on the first RPM message so the motor section is made visible once rather than on every
     * update.
     */
    boolean motorLayoutShown = false;

    SettingsAdapter healthAdapter;
    ListView healthListView;
    /**
     * Index into unitLabels, set on each GPS update: 0 picks "ft" and feet conversion, 1 picks
     * "m".
     */
    protected int unitType;
    protected final String[] unitLabels = {"ft", "m"};

    /**
     * Guards the sensor-list refresh in updateSysStatus so a nested call during that refresh
     * returns before touching the adapter.
     */
    boolean updatingStatus = false;


    public MAVLinkHealthScreen(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Builds the BigDecimal from the decimal string of d rather than its binary value, so 0.15 at
     * precision 1 rounds half-up to 0.2; from the raw double (0.1499...) it would become 0.1.
     */
    private static double roundDecimal(double d, int precision)
    {
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    private void showFlightTime(Double flightTime)
    {
        if (flightTime == null)
            return;

        // NaN: the parameter has not been received
        if (flightTime < 0 || flightTime.isNaN())
            return;

        // Converting time in seconds to minutes.
        flightTime = flightTime / 60;

        // Durations over an hour show in hours. 5400 s is 90 min, shown as "1.5 hr". Exactly 3600
        // s shows "60.0 min". Null, NaN or negative input leaves the old text in place.
        if (flightTime > 60) {
            flightTime = flightTime / 60;
            flightTimeView.setText(String.format("%.1f hr", flightTime));
        }
        else {
            flightTimeView.setText(String.format("%.1f min", flightTime));
        }
    }

    /**
     * Same conversion and hour threshold as showFlightTime, applied to the run-time view.
     */
    private void showRunTime(Double runTime)
    {
        if (runTime == null)
            return;

        // NaN: the parameter has not been received
        if (runTime < 0 || runTime.isNaN())
            return;

        // Converting time in seconds to minutes.
        runTime = runTime / 60;

        if (runTime > 60) {
            runTime = runTime / 60;
            runTimeView.setText(String.format("%.1f hr", runTime));
        }
        else {
            runTimeView.setText(String.format("%.1f min", runTime));
        }
    }

    /**
     * Static forwarder that lets the listener's posted Runnable reach the private updateSysStatus
     * of the enclosing screen.
     */
    static void dispatchSysStatus(final MAVLinkHealthScreen screen, final msg_sys_status msg)
    {
        screen.updateSysStatus(msg);
    }

    /**
     * Takes a distance in metres and returns it in the unit picked by unitType, rounded to one
     * decimal. In feet mode, 10 m becomes 32.808... and shows as 32.8.
     */
    private double toDisplayUnit(double meter)
    {
        // unit type 0 is feet
        if (unitType == 0)
        {
            return roundDecimal(meter * 3.2808399200439453, 1);
        }

        return roundDecimal(meter, 1);
    }

    /**
     * Registered with the vehicle for exactly the eight message classes passed here; onMessage
     * hops to the UI thread of the map's Activity because it touches views, then an instanceof
     * chain sends each message to its handler.
     */
    final MavlinkVehicle.MessageListener messageListener = new MavlinkVehicle.MessageListener(msg_sys_status.class,
                                                                                              msg_rpm.class,
                                                                                              msg_gps_raw_int.class,
                                                                                              msg_raw_imu.class,
                                                                                              msg_global_position_int.class,
                                                                                              ParamValueMessage.class,
                                                                                              msg_radio_status.class,
                                                                                              msg_battery_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(final T msg)
        {
            Activity a = (Activity) MapView.getMapView().getContext();
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (msg instanceof msg_gps_raw_int)
                    {
                        updateGps((msg_gps_raw_int)msg);
                    }
                    else
                    if (msg instanceof msg_raw_imu)
                    {
                        // Temperature arrives in hundredths of a degree: 2534 shows as "25.3 °C".
                        sensorTempView.setText(String.format("%.1f °C", ((msg_raw_imu) msg).temperature / 100.0));
                    }
                    else
                    if (msg instanceof msg_global_position_int)
                    {
                        // Heading is in hundredths of a degree: 27050 shows as "270.5 °".
                        headingView.setText(String.format("%.1f °", ((msg_global_position_int)msg).hdg / 100.0));
                    }
                    else
                    if (msg instanceof ParamValueMessage)
                    {
                        updateParam((ParamValueMessage)msg);
                    }
                    else
                    if (msg instanceof msg_radio_status)
                    {
                        updateRadio((msg_radio_status)msg);
                    }
                    else
                    if (msg instanceof msg_battery_status)
                    {
                        updateBattery((msg_battery_status)msg);
                    }
                    else
                    if (msg instanceof msg_rpm)
                    {
                        updateRpm((msg_rpm)msg);
                    }
                    else
                    if (msg instanceof msg_sys_status)
                    {
                        dispatchSysStatus(MAVLinkHealthScreen.this, (msg_sys_status)msg);
                    }
                }
            });
        }
    };

    /**
     * Updates the link and video rate views on every SYS_STATUS, then refreshes each sensor row
     * with the health state MavlinkUtils derives from this message for that sensor's flag value.
     */
    private void updateSysStatus(msg_sys_status msg)
    {
        // Assumes selectedItem is a MAVLinkUASItem; any other type fails this cast.
        MAVLinkUASItem mavlinkItem = (MAVLinkUASItem) selectedItem;
        MavlinkVehicle vehicle = mavlinkItem.getVehicle();
        if (vehicle != null)
        {
            rxPpsView.setText(String.format("%dpps", (int)vehicle.getPacketRate()));
            networkRxKbpsView.setText(String.format("%.1fkbps", vehicle.getByteRate()));
        }

        final Reflector reflector = selectedItem.getReflector();
        if (reflector != null)
        {
            videoFpsView.setText(String.format("%.1ffps", reflector.getFrameRate()));
            videoRxKbpsView.setText(String.format("%.1fKbps", reflector.getControllerValue()));
        }

        // The rate views above are updated even when a refresh is already in progress; only the
        // list refresh below is skipped.
        if (updatingStatus)
            return;

        updatingStatus = true;

        // Reflection walks the same static int fields used to build the list, so each row is found
        // again by the field name it was created under. A null health state disables the row.
        // Exceptions are swallowed per field, so one bad field does not stop the others.
        for (Field field : MAV_SYS_STATUS_SENSOR.class.getDeclaredFields()) {
            Class<?> t = field.getType();
            try
            {
                if (Modifier.isStatic(field.getModifiers()))
                {
                    if (t == int.class)
                    {
                        SettingsItem settingsItem = healthAdapter.findItem(field.getName());
                        if (settingsItem != null)
                        {
                            settingsItem.value = MavlinkUtils.getSensorHealthState(msg, field.getInt(null));
                            settingsItem.enabled = settingsItem.value != null;
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
        // Notifies the adapter and then resizes the ListView to its content, since the list sits
        // inside the scrolling screen with a height fitted to its rows.
        healthAdapter.notifyDataSetChanged();
        ViewUtils.fitListViewHeight(healthListView);
        invalidate();

        updatingStatus = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With no selected item or no vehicle the method returns early, leaving the listener,
        // adapter and view fields unset.
        if (selectedItem == null)
            return;

        MAVLinkUASItem mavlinkItem = (MAVLinkUASItem) selectedItem;
        MavlinkVehicle vehicle = mavlinkItem.getVehicle();
        if (vehicle == null)
            return;

        // Listener added here and removed in onDetachedFromWindow; both use the same final
        // instance, so removal matches.
        vehicle.addMessageListener(messageListener);

        healthListView = (ListView)findViewById(PluginResources.ViewIds.mavlink_health_list_view);
        ArrayList<SettingsItem> settingsItems = new ArrayList<>();
        healthAdapter = new SettingsAdapter(context, settingsItems);
        healthAdapter.setReadOnly(true);
        healthListView.setAdapter(healthAdapter);

        System.currentTimeMillis();
        // One read-only text row per static int field of MAV_SYS_STATUS_SENSOR, in declaration
        // order. The subtitle keeps the full field name for later lookup; the label drops the
        // prefixes and underscores, so MAV_SYS_STATUS_SENSOR_3D_GYRO is shown as "3D GYRO".
        for (Field field : MAV_SYS_STATUS_SENSOR.class.getDeclaredFields()) {
            Class<?> t = field.getType();
            try
            {
                if (Modifier.isStatic(field.getModifiers()))
                {
                    if (t == int.class)
                    {
                        SettingsItem settingsItem = new SettingsItem();
                        settingsItem.itemType = SettingsItem.ItemType.TEXT;
                        settingsItem.subtitle = field.getName();
                        settingsItem.label = field.getName().replace("MAV_SYS_STATUS_SENSOR_", "").replace("MAV_SYS_STATUS_", "").replace("_", " ");
                        healthAdapter.add(settingsItem);
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }

        // get reference to all views

        satelliteCountView = findViewById(PluginResources.ViewIds.mavlinkhealth_num_value);
        hAccView = findViewById(PluginResources.ViewIds.mavlinkhealth_h_acc_value);
        vAccView = findViewById(PluginResources.ViewIds.mavlinkhealth_v_acc_value);
        velAccView = findViewById(PluginResources.ViewIds.mavlinkhealth_vel_acc_value);
        latView = findViewById(PluginResources.ViewIds.mavlinkhealth_lat_value);
        lonView = findViewById(PluginResources.ViewIds.mavlinkhealth_lon_value);
        gpsAltView = findViewById(PluginResources.ViewIds.mavlinkhealth_GPSMSL_value);
        sensorTempView = findViewById(PluginResources.ViewIds.mavlinkhealth_sensortemp_value);
        headingView = findViewById(PluginResources.ViewIds.mavlinkhealth_hdg_value);
        pitchMinView = findViewById(PluginResources.ViewIds.mavlinkhealth_pitch_min_val);
        // Pitch limits come from the selected item once at attach time and are not refreshed by
        // messages.
        pitchMinView.setText(String.valueOf(selectedItem.getPitchMin()));
        pitchMaxView = findViewById(PluginResources.ViewIds.mavlinkhealth_pitch_max_val);
        pitchMaxView.setText(String.valueOf(selectedItem.getPitchMax()));
        flightTimeView = findViewById(PluginResources.ViewIds.mavlinkhealth_flttime_value);
        runTimeView = findViewById(PluginResources.ViewIds.mavlinkhealth_runtime_value);
        rssiView = findViewById(PluginResources.ViewIds.mavlinkhealth_rssi_value);
        remRssiView = findViewById(PluginResources.ViewIds.mavlinkhealth_rem_rssi_value);
        batteryCurrentView = findViewById(PluginResources.ViewIds.mavlinkhealth_battery_current_value);
        batteryConsumedView = findViewById(PluginResources.ViewIds.mavlinkhealth_battery_consumed_value);
        batteryCellsView = findViewById(PluginResources.ViewIds.battery_cells);
        motorRpm1View = findViewById(PluginResources.ViewIds.mavlinkhealth_motor_rpm1_value);
        motorRpm2View = findViewById(PluginResources.ViewIds.mavlinkhealth_motor_rpm2_value);
        rxPpsView = findViewById(PluginResources.ViewIds.mavlinkhealth_rx_pps_value);
        networkRxKbpsView = findViewById(PluginResources.ViewIds.mavlinkhealth_network_rx_kbps_value);
        videoFpsView = findViewById(PluginResources.ViewIds.mavlinkhealth_video_fps_value);
        videoRxKbpsView = findViewById(PluginResources.ViewIds.mavlinkhealth_video_rx_kbps_value);

        // Only ArduPilot vehicles get flight and run time: cached parameter values are shown at
        // once, then fresh ones are requested, and their PARAM_VALUE replies reach showFlightTime
        // and showRunTime through updateParam. A failed request is only logged.
        if (vehicle.getFlightStack() instanceof ArduPilotDialect) {
            showFlightTime(vehicle.getParamValue("STAT_FLTTIME"));
            showRunTime(vehicle.getParamValue("STAT_RUNTIME"));
            try {
                vehicle.requestParam("STAT_FLTTIME");
                vehicle.requestParam("STAT_RUNTIME");
            }
            catch (Exception e) {
                Log.d("HealthScreen", "Error requesting parameter: " + e);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (selectedItem == null)
            return;

        MAVLinkUASItem mavlinkItem = (MAVLinkUASItem) selectedItem;
        MavlinkVehicle vehicle = mavlinkItem.getVehicle();
        if (vehicle != null)
        {
            vehicle.removeMessageListener(messageListener);
        }
    }

    /**
     * Consumed charge shows in mAh below 5000 and in Ah from there: 4999 gives "4999mAh", 12345
     * gives "12.3Ah". Current is in hundredths of an amp, so 1234 gives "12.3A".
     */
    @SuppressLint("DefaultLocale")
    protected void updateBattery(msg_battery_status msg)
    {
        if (msg.current_consumed < 5000)
            batteryConsumedView.setText(String.format("%dmAh", msg.current_consumed));
        else
            batteryConsumedView.setText(String.format("%.1fAh", msg.current_consumed/1000.0));

        batteryCurrentView.setText(String.format("%.1fA", msg.current_battery / 100.0));

        // Each cell voltage is in millivolts; slots equal to 65535 or above are skipped, so {4200,
        // 4190, 65535, ...} gives "[4.20V, 4.19V]".
        ArrayList<String> fields = new ArrayList<>();
        for (int voltage : msg.voltages)
            if (voltage < 65535)
                fields.add(String.format("%.2fV", voltage / 1000.0));
        batteryCellsView.setText(Arrays.toString(fields.toArray()));
    }

    /**
     * Altitude and the three accuracy fields are in millimetres and become metres before unit
     * conversion; with feet selected an h_acc of 1500 shows "4.9 ft". Latitude and longitude are
     * in 1e-7 degrees, so 473977419 shows as 47.3977419.
     */
    protected void updateGps(msg_gps_raw_int msg)
    {
        // feet (0), else meters (1), as toDisplayUnit converts; nautical miles (2) show in meters
        unitType = UASToolDropDownReceiver.getDistanceUnits().getType() == 0 ? 0 : 1;

         gpsAltView.setText(String.format("%s %s", toDisplayUnit(msg.alt / 1000.0), unitLabels[unitType]));
         satelliteCountView.setText(String.valueOf(msg.satellites_visible));
         hAccView.setText(String.format("%s %s", toDisplayUnit(msg.h_acc / 1000.0), unitLabels[unitType]));
         vAccView.setText(String.format("%s %s", toDisplayUnit(msg.v_acc / 1000.0), unitLabels[unitType]));
         velAccView.setText(String.format("%s %s/s", toDisplayUnit(msg.vel_acc / 1000.0), unitLabels[unitType]));
         latView.setText(String.valueOf(msg.lat / 10000000.0));
         lonView.setText(String.valueOf(msg.lon / 10000000.0));
    }

    /**
     * Only STAT_FLTTIME and STAT_RUNTIME replies from ArduPilot vehicles change the display; other
     * parameters are ignored. The vehicle is fetched before the null check and used without one.
     */
    protected void updateParam(ParamValueMessage param)
    {
        MAVLinkUASItem mavlinkItem = (MAVLinkUASItem) selectedItem;
        MavlinkVehicle vehicle = mavlinkItem.getVehicle();
        if (param == null)
            return;

        if (vehicle.getFlightStack() instanceof ArduPilotDialect)
        {
            if (param.getParam_Id().equals("STAT_FLTTIME"))
                showFlightTime(param.value);
            if (param.getParam_Id().equals("STAT_RUNTIME"))
                showRunTime(param.value);
        }
    }

    /**
     * RSSI values are shown as raw numbers with no scaling or unit.
     */
    protected void updateRadio(msg_radio_status msg)
    {
        rssiView.setText(String.valueOf(msg.rssi));
        remRssiView.setText(String.valueOf(msg.remrssi));
    }

    /**
     * The motor layout and its title start hidden and appear only after the first RPM message,
     * since not every vehicle sends one; rpm1 and rpm2 then show with one decimal.
     */
    @SuppressLint("DefaultLocale")
    protected void updateRpm(msg_rpm msg)
    {
        if (!motorLayoutShown) {
            findViewById(PluginResources.ViewIds.mavlink_health_motor_layout).setVisibility(VISIBLE);
            findViewById(PluginResources.ViewIds.mavlink_health_motor_textview).setVisibility(VISIBLE);
            motorLayoutShown = true;
        }

        motorRpm1View.setText(String.format("%.1f", msg.rpm1));
        motorRpm2View.setText(String.format("%.1f", msg.rpm2));
    }
}
