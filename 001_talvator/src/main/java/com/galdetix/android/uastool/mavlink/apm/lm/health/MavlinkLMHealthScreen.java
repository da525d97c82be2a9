/*
 * A health dashboard view for one connected vehicle, built from MAVLink telemetry.
 * onAttachedToWindow resolves the selected vehicle and picks a HealthInterface variant by vehicle
 * type. It then registers messageFilter, binds every view and sets attached last, so the listener
 * drops messages until all fields are bound. Each accepted message is posted to the UI thread and
 * routed to an update method, which formats values and colours them through styleForLevel. A
 * background thread ticks every 750 ms to expire pre-arm warnings, ESC rows and battery rows that
 * have gone quiet. onDetachedFromWindow unregisters the listener, interrupts the threads and
 * clears the indicator rows.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.LMHealthManager;
import talvator.UASTool.LinkHealth;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.VehicleController;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ahrs;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ahrs2;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ekf_status_report;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_esc_telemetry_1_to_4;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_esc_telemetry_5_to_8;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.common.msg_distance_sensor;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_gps2_raw;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_raw_imu;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.common.msg_vibration;
import com.galdetix.android.uastool.MAVLink.enums.MAV_SYS_STATUS_SENSOR;
import com.galdetix.android.uastool.MAVLink.lmcdl_northstar.msg_northstar_estimated_vehicle_position;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_extended_battery_status;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_1_telemetry;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_2_telemetry;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_3_telemetry;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_4_telemetry;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A view subclass whose state is almost all set up in onAttachedToWindow rather than in the
 * constructor, so most fields below stay null until attach completes.
 */
public class MavlinkLMHealthScreen extends HealthScreen {
    //Are we attached?
    private boolean attached = false;

    // Periodic refresh of pre-arm warnings, ESC indicators and battery timeouts
    private Thread refreshThread;
    /**
     * Static, so one lock is shared by every instance; the message handler holds it only while
     * posting a runnable, not while that runnable later runs.
     */
    private static final Object sLock = new Object();

    // The vehicle we are connected to
    private MavlinkVehicle vehicle;

    /**
     * The vehicle's flight stack, cast once on attach; it supplies the vehicle-type checks,
     * batteryBayMap and the pre-arm timestamp keys.
     */
    private MavlinkLmDialect vehicleState;

    /**
     * Index into units: 0 formats distances in feet, 1 in meters; read from the dropdown receiver
     * on attach.
     */
    protected int unitIndex;

    // autopilot specific modules
    private HealthInterface health;
    /** The current and RPM debounce timers of each ESC id. */
    private final java.util.Map<Short, LMHealthManager.TimedLevel[]> escTimers = new java.util.HashMap<>();
    /**
     * These views are bound with findViewById in onAttachedToWindow and are null before then.
     */
    protected TextView titleText;
    protected LinearLayout preArmLayout;
    protected ImageButton preArmInfoButton;
    protected ScrollView scrollView;
    protected TextView indicatorAcel;
    protected TextView indicatorMag;
    protected TextView indicatorGyro;
    protected TextView indicatorBaro;
    protected TextView indicatorGps;
    protected TextView indicatorEsc;
    protected TextView indicatorBatt;
    protected TextView indicatorAhrs;
    protected TextView indicatorAgl;
    protected TextView indicatorAspd;
    protected TextView indicatorVibe;
    protected TextView indicatorLog;

    protected ProgressBar batteryProgress;
    protected TextView batteryPercent;
    protected TextView batteryVoltage;
    /**
     * Set once the tether battery has been shown in the main summary; while it stays false,
     * updateEsc derives the current and power readout from ESC telemetry instead.
     */
    protected boolean batteryReported;

    protected TextView gps1NumSats;
    protected TextView gps1Hdop;
    protected TextView gps1HAcc;
    protected TextView gps1VAcc;
    protected TextView gps1VelAcc;
    protected TextView gps1Lat;
    protected TextView gps1Lon;
    protected TextView gps1Msl;

    protected TextView gps2NumSats;
    protected TextView gps2Hdop;
    protected TextView gps2HAcc;
    protected TextView gps2VAcc;
    protected TextView gps2VelAcc;
    protected TextView gps2Lat;
    protected TextView gps2Lon;
    protected TextView gps2Msl;

    protected TextView imuTemp;
    protected TextView heading;
    protected TextView tiltError;
    protected TextView yawError;

    protected TextView horizontalVar;
    protected TextView verticalVar;
    protected TextView velocityVar;
    protected TextView compassVar;
    protected TextView gyroDrift;
    protected TextView vibration;

    protected TextView aglAltitude;
    protected TextView northstarDelayLabel;
    protected TextView northstarDelayValue;
    protected TextView airspeed;
    protected TextView flightTimeValue;
    protected TextView runtimeValue;

    protected TextView battery2Title;
    /**
     * Guards showExtendedBatteryRows so the serial and cell-gap rows are revealed only on the
     * first extended battery message.
     */
    private boolean extendedShown;

    /**
     * updateBattery swaps the title and battery 2 label between these texts depending on whether
     * the tether telemetry link is connected.
     */
    private final String overviewTitle = "Health Overview";
    private final String battery2Label = "Battery 2 (Rear) ";
    private final String tetherTitle = "Health Overview - Tether Mode";
    private final String tetherPowerLabel = "Tether Power ";

    /**
     * Loaded once at construction; styleForLevel hands out these same instances, which lets
     * expireIndicators compare the ESC background by identity.
     */
    final private Drawable greenIcon = getResources().getDrawable(PluginResources.Drawables.health_indicator_green);
    final private Drawable yellowIcon = getResources().getDrawable(PluginResources.Drawables.health_indicator_yellow);
    final public Drawable redIcon = getResources().getDrawable(PluginResources.Drawables.health_indicator_red);
    final private Drawable greyIcon = getResources().getDrawable(PluginResources.Drawables.health_indicator_grey);

    final private int limeGreenColor = getResources().getColor(PluginResources.Color2.indago_lime_green);
    final private int whiteColor = getResources().getColor(PluginResources.Color2.white);
    final private int yellowColor = getResources().getColor(PluginResources.Color2.indago_yellow);
    final private int redColor = getResources().getColor(PluginResources.Color2.indago_red);
    final private int grayColor = getResources().getColor(PluginResources.Color2.gray);

    /**
     * Unit suffixes indexed by unitIndex, matching the conversion chosen in convertAltitude.
     */
    final protected String[] units = { "ft", "m" };


    /**
     * Pairs the indicator background drawable with the text colour that styleForLevel picks for
     * one health level.
     */
    static class IndicatorStyle {
        public Drawable background;
        public int textColor;
        public IndicatorStyle (Drawable background, int textColor) {
            this.background = background;
            this.textColor = textColor;
        }
    }

    /**
     * Only delegates to the superclass; all binding is deferred to onAttachedToWindow because the
     * selected item and vehicle are needed first.
     */
    public MavlinkLMHealthScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The scale is the dimension resource in pixels divided by the display density, that is, its
     * dp value; for example 1.6 px at density 2 gives 0.8, so the overview is drawn at 80 % and
     * its layout params shrink to 80 % of the measured size. The work is posted so it runs after
     * layout, when measured sizes are known.
     */
    private void scaleOverviewImage() {
        final RelativeLayout overview = (RelativeLayout) findViewById(health.getOverviewViewId());

        // The layout returned by health may not contain an overview view, in which case nothing is
        // scaled.
        if (overview != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    final float scaleTarget = context.getResources().getDimension(PluginResources.Dimen.uastool_ui_health_overview_image_scale)/ context.getResources().getDisplayMetrics().density;
                    // Scaling and resizing are skipped when the target is within 0.0001 of 1,
                    // leaving the measured size untouched.
                    if (Math.abs(scaleTarget - 1.0f) > 0.0001) {
                        overview.setScaleX(scaleTarget);
                        overview.setScaleY(scaleTarget);

                        ViewGroup.LayoutParams lp = overview.getLayoutParams();
                        lp.height = (int) (overview.getMeasuredHeight() * scaleTarget);
                        lp.width = (int) (overview.getMeasuredWidth() * scaleTarget);
                        overview.setLayoutParams(lp);
                    }

                    // This cast requires the overview's parent to be a LinearLayout; centring is
                    // applied whether or not scaling happened.
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) overview.getLayoutParams();
                    ll.gravity = Gravity.CENTER_HORIZONTAL;
                    overview.setLayoutParams(ll);
                }
            });
        }
    }


    /**
     * The class list passed to the constructor is the set of message types this listener
     * subscribes to; it is added in onAttachedToWindow and removed in onDetachedFromWindow.
     */
    final MavlinkVehicle.MessageListener messageFilter = new MavlinkVehicle.MessageListener(
            msg_gps_raw_int.class,
            msg_raw_imu.class,
            msg_global_position_int.class,
            ParamValueMessage.class,
            msg_sys_status.class,
            msg_ekf_status_report.class,
            msg_ahrs.class,
            msg_vibration.class,
            msg_battery_status.class,
            msg_pcka_esc_1_telemetry.class,
            msg_pcka_esc_2_telemetry.class,
            msg_pcka_esc_3_telemetry.class,
            msg_pcka_esc_4_telemetry.class,
            msg_extended_battery_status.class,
            msg_ahrs2.class,
            msg_distance_sensor.class,
            msg_northstar_estimated_vehicle_position.class,
            msg_esc_telemetry_1_to_4.class,
            msg_esc_telemetry_5_to_8.class,
            msg_vfr_hud.class,
            msg_gps2_raw.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            // Messages can arrive before attach finishes binding views; they are dropped rather
            // than queued.
            if (!attached)
                return;

            // runOnUiThread runs the body at once when already on the UI thread and otherwise
            // queues it, so every update method below runs on the UI thread.
            synchronized (getLock()) {
                ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GPS1 is tested in its own if, ahead of the else-if chain that handles
                        // every other type.
                        if(msg instanceof msg_gps_raw_int) {
                            updateGps((msg_gps_raw_int) msg);
                        }

                        if (msg instanceof msg_gps2_raw) {
                            updateGps2((msg_gps2_raw) msg);
                        } else if (msg instanceof msg_raw_imu) {
                            updateImu((msg_raw_imu) msg);
                        } else if (msg instanceof msg_global_position_int) {
                            updateGlobalPosition((msg_global_position_int) msg);
                        } else if (msg instanceof msg_pcka_esc_1_telemetry) {
                            // The four pcka ESC messages each carry their own ESC id and map
                            // straight onto updateEsc.
                            msg_pcka_esc_1_telemetry newMsg = (msg_pcka_esc_1_telemetry) msg;
                            updateEsc(newMsg.id, newMsg.dsp_temp, newMsg.current, newMsg.rpm, newMsg.voltage);
                        } else if (msg instanceof msg_pcka_esc_2_telemetry) {
                            msg_pcka_esc_2_telemetry newMsg = (msg_pcka_esc_2_telemetry) msg;
                            updateEsc(newMsg.id, newMsg.dsp_temp, newMsg.current, newMsg.rpm, newMsg.voltage);
                        } else if (msg instanceof msg_pcka_esc_3_telemetry) {
                            msg_pcka_esc_3_telemetry newMsg = (msg_pcka_esc_3_telemetry) msg;
                            updateEsc(newMsg.id, newMsg.dsp_temp, newMsg.current, newMsg.rpm, newMsg.voltage);
                        } else if (msg instanceof msg_pcka_esc_4_telemetry) {
                            msg_pcka_esc_4_telemetry newMsg = (msg_pcka_esc_4_telemetry) msg;
                            updateEsc(newMsg.id, newMsg.dsp_temp, newMsg.current, newMsg.rpm, newMsg.voltage);
                        } else if (msg instanceof msg_esc_telemetry_1_to_4) {
                            // In the array-based ESC telemetry, element i belongs to ESC id i + 1,
                            // so this message covers ids 1 to 4.
                            msg_esc_telemetry_1_to_4 newMsg = (msg_esc_telemetry_1_to_4) msg;
                            updateEsc((short) 1, newMsg.temperature[0], newMsg.current[0], newMsg.rpm[0], newMsg.voltage[0]);
                            updateEsc((short) 2, newMsg.temperature[1], newMsg.current[1], newMsg.rpm[1], newMsg.voltage[1]);
                            updateEsc((short) 3, newMsg.temperature[2], newMsg.current[2], newMsg.rpm[2], newMsg.voltage[2]);
                            updateEsc((short) 4, newMsg.temperature[3], newMsg.current[3], newMsg.rpm[3], newMsg.voltage[3]);
                        } else if (msg instanceof msg_esc_telemetry_5_to_8) {
                            // Only elements 0 and 1 are read here, becoming ESC ids 5 and 6.
                            msg_esc_telemetry_5_to_8 newMsg = (msg_esc_telemetry_5_to_8) msg;
                            updateEsc((short) 5, newMsg.temperature[0], newMsg.current[0], newMsg.rpm[0], newMsg.voltage[0]);
                            updateEsc((short) 6, newMsg.temperature[1], newMsg.current[1], newMsg.rpm[1], newMsg.voltage[1]);
                        } else if (msg instanceof ParamValueMessage) {
                            updateParam((ParamValueMessage) msg);
                        } else if (msg instanceof msg_sys_status) {
                            updateSysStatus((msg_sys_status) msg);
                        } else if (msg instanceof msg_ahrs) {
                            updateAhrs((msg_ahrs) msg);
                        } else if (msg instanceof msg_vibration) {
                            updateVibration((msg_vibration) msg);
                        } else if (msg instanceof msg_ekf_status_report) {
                            updateEkf((msg_ekf_status_report) msg);
                        } else if (msg instanceof msg_battery_status) {
                            updateBattery((msg_battery_status) msg);
                        } else if (msg instanceof msg_extended_battery_status) {
                            updateExtendedBattery((msg_extended_battery_status) msg);
                        } else if (msg instanceof msg_distance_sensor) {
                            updateDistance((msg_distance_sensor) msg);
                        } else if (msg instanceof msg_ahrs2) {
                            updateAhrs2((msg_ahrs2) msg);
                        } else if (msg instanceof msg_northstar_estimated_vehicle_position) {
                            updateNorthstar((msg_northstar_estimated_vehicle_position) msg);
                        } else if (msg instanceof msg_vfr_hud) {
                            updateVfrHud((msg_vfr_hud) msg);
                        }
                    }
                });
            }
        }
    };


    /**
     * Collapses the battery section to one pack: retitles battery 1, gives it heading-size text,
     * and hides the total-voltage layout, the battery heading and the battery 2 layout. Called
     * from checkBatteryMonitors during attach.
     */
    public void showSingleBattery() {
        ((TextView) findViewById(PluginResources.ViewIds.indagohealth_battery1_title)).setText("Battery");

        // adjust font size for single text
        ((TextView) findViewById(PluginResources.ViewIds.indagohealth_battery1_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(PluginResources.Dimen.uastool_ui_health_heading_text));

        findViewById(PluginResources.ViewIds.indagohealth_totalVoltage_layout).setVisibility(View.GONE);

        findViewById(PluginResources.ViewIds.mavlinkhealth_battery_heading).setVisibility(View.GONE);
        findViewById(PluginResources.ViewIds.indagohealth_battery2_layout).setVisibility(View.GONE);
    }

    /**
     * Maps a level from LMHealthManager to an icon and text colour: 1 green on white, 2 yellow on
     * yellow, 3 red on red, and 0 or any other value grey on white. updateEsc later turns white
     * text lime green, so good and invalid ESC values look alike.
     */
    protected IndicatorStyle styleForLevel(int level) {
        Drawable icon;
        int color;

        switch (level) {
            case 0: // invalid
            default:
                icon = greyIcon;
                color = whiteColor;
                break;

            case 1: // good
                icon = greenIcon;
                color = whiteColor;
                break;

            case 2: // warning
                icon = yellowIcon;
                color = yellowColor;
                break;

            case 3: // bad
                icon = redIcon;
                color = redColor;
                break;
        }

        return new IndicatorStyle(icon, color);
    }


    /**
     * Fills one battery indicator row from a battery status message and refreshes the overall
     * battery icon. The row is found through health.convertValue, stamped for expireBatteries, and
     * then filled with temperature, current, charge and up to 14 cell voltages whose sum becomes
     * the pack voltage. On some vehicles the battery in bay 2 also drives the tether-mode title
     * and the ON/OFF power display.
     */
    protected void updateBattery(msg_battery_status msg) {
        // A null index means the id is unknown to this layout; an index past the row list is
        // rejected the same way.
        Integer index = health.convertValue(vehicleState, msg.id);
        if (index == null || index >= health.indicators.size())
            return; // bail if cant find the index to update

        HealthInterface.IndicatorRow row = health.indicators.get(index);
        if (row == null)
            return;

        // The stamp happens before the filters below, so a row can be marked running even when a
        // later check returns; expireBatteries resets it 2 s after the last stamp.
        row.startTime = System.currentTimeMillis();
        row.running = true;

        // handle the tether battery condition
        if (row.value == 10) {
            UASItem uasItem = selectedItem;
            if (uasItem instanceof MAVLinkUASItem) {
                VehicleController tetherController = ((MAVLinkUASItem)selectedItem).getTetherController();
                if (tetherController != null) {
                    LinkHealth tetherHealth =  tetherController.getTelemetryLink();
                    if(tetherHealth == null || !tetherHealth.isConnected()){
                        // No connection to the tether controller: report the tether
                        // battery information in the main battery location.
                        float voltage = msg.voltages[0] / 1000.0F;
                        float current = msg.current_battery / 100.0F;
                        batteryVoltage.setText(String.format("%.2f V", voltage));
                        batteryPercent.setText(String.format("%d%%", msg.battery_remaining));
                        batteryProgress.setProgress((int) msg.battery_remaining);
                        // Setting this stops updateEsc from overwriting the current and power
                        // readout with ESC-derived values.
                        batteryReported = true;
                        updateCurrentPower(current, current * voltage);
                        return;
                    }
                }
            }
        }

        // Indago: only bays 1 and 2 are shown, and only with at least two rows
        Integer bay = -1;
        // On these vehicles the message id is looked up in batteryBayMap; ids without a bay are
        // ignored.
        if (vehicleState.isIndago()) {
            bay = vehicleState.batteryBayMap.get((int) msg.id);
            if (bay == null)
                return;

            if ((bay != 1 && bay != 2) || health.indicators.size() < 2)
                return;
        }

        // Past this point the row's views are written, so a row without bound views is left alone.
        if (!row.isBound())
            return;

        // The fault bitmask is kept on the row because updateBatteryIndicator reads it later,
        // where bit 4 forces the lowest level to 0.
        row.lastUpdate = msg.fault_bitmask;

        String temperature = "---";
        // A temperature of 32767 is shown as "---"; otherwise it is hundredths of a degree, so
        // 2550 shows "25.50 °C".
        if (msg.temperature != 32767)
            temperature = String.format("%.2f °C", (float) (msg.temperature / 100.0));
        row.primaryView.setText(temperature);

        // The code treats bit 16 as charging and bit 32 as discharging; either one turns the
        // temperature text red.
        int fault_bitmask = (int) (row.lastUpdate & 0xffffffff);
        boolean charging = (fault_bitmask & 16) > 0;
        boolean discharging  = (fault_bitmask & 32) > 0;

        if (charging || discharging)
            row.primaryView.setTextColor(redColor);
        else
            row.primaryView.setTextColor(whiteColor);

        // current_battery is in hundredths of an amp, so 1250 shows "12.50 A"; battery_remaining
        // feeds both the bar and the percent text.
        row.secondaryView.setText(String.format("%.2f A", (float) (msg.current_battery / 100.0)));
        row.progressBar.setProgress(msg.battery_remaining);
        row.extraView.setText(String.format("%d%%", msg.battery_remaining));

        // lastValue is rebuilt from zero on each message as the sum of the valid cell voltages.
        row.lastValue = 0;
        // The first 10 cells come from voltages and the next 4 from voltages_ext at index i - 10.
        // A reading of 0 or 65535 greys the cell and is left out of the total. Otherwise cells
        // above 3.7 V are green, above 3.55 V yellow and the rest red, so 3620 mV shows a yellow
        // "3.62". Cells past the end of levelViews still add to the total.
        for (int i = 0; i < 14; i++) {
            int mv;
            if (i < 10)
                mv = msg.voltages[i];
            else
                mv = msg.voltages_ext[i - 10];

            if (mv == 65535 || mv == 0) {
                if (row.levelViews.size() > i) {
                    row.levelViews.get(i).setBackground(greyIcon);
                    row.levelViews.get(i).setText(PluginResources.StringIds.dashdashdash);
                }

                continue;
            }

            double cellVolts = mv / 1000.0;
            row.lastValue += cellVolts;

            if (row.levelViews.size() > i) {
                Drawable icon = redIcon;
                if (cellVolts > 3.7)
                    icon = greenIcon;
                else if (cellVolts > 3.55)
                    icon = yellowIcon;

                row.levelViews.get(i).setBackground(icon);
                row.levelViews.get(i).setText(String.format("%.2f", cellVolts));
            }
        }

        // For example four cells of 4000 mV give a pack voltage of "16.00 V".
        row.unitView.setText(String.format("%.2f V", row.lastValue));

        // Recomputes the overview battery icon across all rows now that this row's fault bits have
        // changed.
        updateBatteryIndicator();

        // The tether checks below run only for vehicles where vehicleState.isIndago() is true and
        // only for bay 2.
        if (!vehicleState.isIndago())
            return;

        // Confirm that we're on bay 2 for Indagos; if not, we can skip it
        if (bay != 2)
            return;

        UASItem uasItem = selectedItem;
        if (!(uasItem instanceof MAVLinkUASItem))
            return;

        MAVLinkUASItem mavlinkUASItem = (MAVLinkUASItem) uasItem;

        VehicleController vehicleController = mavlinkUASItem.getTetherController();
        if (vehicleController == null)
            return;

        LinkHealth linkHealth = vehicleController.getTelemetryLink();
        if (linkHealth == null) {
            return;
        }

        // Check if we're connected to a tether
        final boolean attached = linkHealth.isConnected();

        if (attached) {
            if (titleText.getText() != tetherTitle)
                titleText.setText(tetherTitle);

            if (battery2Title.getText() != tetherPowerLabel)
                battery2Title.setText(tetherPowerLabel);

            // Check if power is on or off based on the voltage
            if (row.lastValue >= 29.0) {
                row.extraView.setText("ON");
                row.progressBar.setProgress(100, true);
                batteryPercent.setText("ON");
                batteryProgress.setProgress(100, true);
            } else if (row.lastValue < 29.0) {
                row.extraView.setText("OFF");
                row.progressBar.setProgress(0, true);
                batteryPercent.setText("OFF");
                batteryProgress.setProgress(0, true);
            }
        } else {
            // With the tether link down, the normal title and the battery 2 label are put back.
            if (titleText.getText() != overviewTitle)
                titleText.setText(overviewTitle);

            // Restore battery 2 label
            if (battery2Title.getText() != battery2Label)
                battery2Title.setText(battery2Label);
        }
    }

    /**
     * current_distance is in centimetres, so 250 shows "2.5 m"; a reading of exactly 5100 shows
     * "Active" instead.
     */
    protected void updateDistance(msg_distance_sensor msg) {
        String value = String.format("%.1f m", (float) (msg.current_distance / 100.0));

        if (msg.current_distance == 5100)
            value = "Active";

        aglAltitude.setText(value);
    }

    /**
     * Attitude is only forwarded once the bench test has been set up; otherwise the message is
     * ignored.
     */
    protected void updateAhrs2(msg_ahrs2 msg) {
        if (health.benchTestInitialized)
            health.benchTest.updateAttitude(msg);
    }

    /**
     * The roll/pitch and yaw errors are shown as received to one decimal; gyro drift is the length
     * of the omegaI vector, so (0.3, 0.4, 0) shows "0.5 rad/s".
     */
    protected void updateAhrs(msg_ahrs msg) {
        tiltError.setText(String.format("%.1f", msg.error_rp));

        yawError.setText(String.format("%.1f", msg.error_yaw));

        gyroDrift.setText(String.format("%.1f rad/s", Math.sqrt(msg.omegaIx * msg.omegaIx + msg.omegaIy * msg.omegaIy + msg.omegaIz * msg.omegaIz)));
    }

    /**
     * The VIBE indicator and the text colour follow LMHealthManager.evaluateVibration, while the
     * shown number is the vector length, for example (3, 4, 0) gives "5.00".
     */
    protected void updateVibration(msg_vibration msg) {
        IndicatorStyle style = styleForLevel(LMHealthManager.evaluateVibration(msg));
        vibration.setText(String.format("%.2f", Math.sqrt(msg.vibration_x * msg.vibration_x + msg.vibration_y * msg.vibration_y + msg.vibration_z * msg.vibration_z) ));
        vibration.setTextColor(style.textColor);
        indicatorVibe.setBackground(style.background);
    }

    /**
     * Variances are shown to two decimals as received; their colours come from the flags, not from
     * the variance values.
     */
    protected void updateEkf(msg_ekf_status_report msg) {
        horizontalVar.setText(String.format("%.2f", msg.pos_horiz_variance));
        verticalVar.setText(String.format("%.2f", msg.pos_vert_variance));
        velocityVar.setText(String.format("%.2f", msg.velocity_variance));
        compassVar.setText(String.format("%.2f", msg.compass_variance));

        updateEkfColors(msg.flags);
    }

    /**
     * battery_bay is used directly as the row index, unlike updateBattery, which maps the id
     * through convertValue. health_percentage is stored in maxPercent, which
     * updateBatteryIndicator reads. The serial is zero-padded to five digits (42 gives "00042")
     * and cell_gap is in mV, so 120 gives "0.12 V".
     */
    protected void updateExtendedBattery(msg_extended_battery_status msg) {
        if (!extendedShown) {
            showExtendedBatteryRows();
            extendedShown = true;
        }

        if (msg.battery_bay >= health.indicators.size())
            return;

        HealthInterface.IndicatorRow row = health.indicators.get(msg.battery_bay);
        if (row == null || !row.isBound())
            return;

        row.maxPercent = msg.health_percentage;

        String serialNum = String.format("%05d", msg.serial_number);
        String voltageGap = String.format("%.2f V", msg.cell_gap / 1000.0F);

        row.minView.setText(serialNum);
        row.maxView.setText(voltageGap);
    }

    /**
     * Updates the ESC view set for id, valid from 1 up to the number of view sets, at index id -
     * 1. Current and voltage arrive in hundredths and are kept in minValue and maxValue as amps
     * and volts. Each of temperature, current and RPM gets a level and a colour; the worst level
     * is stored in sampleCount, which expireIndicators reads to colour the ESC indicator.
     */
    protected void updateEsc(short id, short dspTemp, int current, int rpm, int voltage) {
        if (id < 1 || id > health.indicatorViewSets.size()) {
            Log.w("HealthScreen", "onEscTelemetry: id out of bounds, id: " + id + " size: " + health.indicatorViewSets.size());
            return;
        }

        HealthInterface.IndicatorViews views = health.indicatorViewSets.get(id - 1);

        views.minValue = current / 100.0F;
        views.maxValue = voltage / 100.0F;

        // Temperatures above 235 are wrapped into the negative range by subtracting 256, so 250
        // becomes -6 °C.
        short temp = dspTemp;
        if (temp > 235)
            temp = (short) (temp - 256);

        final int temp_level = LMHealthManager.escTempLevel(temp);
        // The timers persist across messages so the current and RPM levels are judged over time
        // rather than per sample.
        LMHealthManager.TimedLevel[] timers = escTimers.get(id);
        if (timers == null)
            escTimers.put(id, timers = new LMHealthManager.TimedLevel[] {new LMHealthManager.TimedLevel(5000), new LMHealthManager.TimedLevel(5000)});
        final int current_level = LMHealthManager.escCurrentLevel(current, timers[0]);
        final int rpm_level = LMHealthManager.escRpmLevel(rpm, timers[1]);

        // worst of the three levels
        views.sampleCount = Math.max(Math.max(temp_level, current_level), rpm_level);

        IndicatorStyle style = styleForLevel(temp_level);
        views.valueView.setText(String.format("%d °C", temp));
        views.valueView.setTextColor(style.textColor == whiteColor ? limeGreenColor : style.textColor);

        style = styleForLevel(current_level);
        views.detailView.setText(String.format("%.1f A", views.minValue));
        views.detailView.setTextColor(style.textColor == whiteColor ? limeGreenColor : style.textColor);

        style = styleForLevel(rpm_level);
        views.iconView.setText(String.format("%d RPM", rpm));
        views.iconView.setTextColor(style.textColor == whiteColor ? limeGreenColor : style.textColor);

        // expireIndicators dashes out this set once 2000 ms pass without another update.
        views.lastSeen = System.currentTimeMillis();

        // update the ESC to be our current/power indicator when we don't have a actual batt monitor
        if (!batteryReported) {
            // Every view set is summed, including ones whose last update is old, and volts are
            // averaged; four ESCs at 10 A and 24 V give 40 A and 960 W.
            int numIds = health.indicatorViewSets.size(); // we need to iterate over all, but if we are here, we at least have one

            float totalAmps = 0;
            float totalVolts = 0;
            for (HealthInterface.IndicatorViews iv : health.indicatorViewSets) {
                totalAmps += iv.minValue;
                totalVolts += iv.maxValue;
            }
            float avgVolts = totalVolts / numIds;
            updateCurrentPower(totalAmps, avgVolts * totalAmps);
        }
    }

    /**
     * Only the two statistics parameters are handled; other parameter replies and a null message
     * do nothing.
     */
    protected void updateParam(ParamValueMessage msg) {
        if (msg != null) {
            if (msg.getParam_Id().equals("STAT_FLTTIME")) {
                setFlightTime(msg.value);
            }
            if (msg.getParam_Id().equals("STAT_RUNTIME")) {
                setRuntime(msg.value);
            }
        }
    }

    /**
     * hdg is in hundredths of a degree, so 9050 shows "90.5 °"; the message also feeds the bench
     * test once it exists.
     */
    protected void updateGlobalPosition(msg_global_position_int msg) {
        heading.setText(String.format("%.1f °", msg.hdg / 100.0f));

        if (health.benchTestInitialized)
            health.benchTest.updateAltitude(msg);
    }

    /**
     * Shows the estimate delay only when the selected item is a MAVLink item with a tether
     * controller that has a NorthStarManager; the label and value are made visible on the first
     * such message. The two timestamps are in microseconds, so a gap of 1,500,000 shows "1.5".
     */
    protected void updateNorthstar(msg_northstar_estimated_vehicle_position msg) {
        UASItem uasItem = selectedItem;
        if (!(uasItem instanceof MAVLinkUASItem))
            return;

        MAVLinkUASItem mavlinkUASItem = (MAVLinkUASItem) uasItem;
        VehicleController vehicleController = mavlinkUASItem.getTetherController();
        if (vehicleController == null)
            return;

        if (vehicleController.getNorthStarManager() == null)
            return;

        if(northstarDelayLabel.getVisibility() != View.VISIBLE) {
            northstarDelayLabel.setVisibility(View.VISIBLE);
        }
        if(northstarDelayValue.getVisibility() != View.VISIBLE) {
            northstarDelayValue.setVisibility(View.VISIBLE);
        }

        // Once we get the northstar message, if its present, display the delay
        float delay = (msg.est_time_usec - msg.input_time_usec)/1000000.0f;
        northstarDelayValue.setText(String.format("%.1f", delay));
    }


    /**
     * Airspeed is shown to two decimals as received, without converting units.
     */
    protected void updateVfrHud(msg_vfr_hud msg) {
        airspeed.setText(String.format("%.2f", msg.airspeed));
    }

    /**
     * Same formatting as updateGps, but it does not touch the GPS overview indicator. The
     * heading's visibility serves as the shown flag, so the rows are revealed on the first message
     * when GPS_TYPE2 did not already reveal them.
     */
    protected void updateGps2(msg_gps2_raw msg) {
        // show gps2 sections on first msg
        if(findViewById(PluginResources.ViewIds.mavlinkhealth_gps_heading2).getVisibility() != View.VISIBLE) {
            showGps2Rows();
        }


        // alt is in millimetres; it is turned into meters and then into the chosen unit, so 120000
        // shows "393.7 ft" or "120.0 m".
        gps2Msl.setText(String.format("%s %s", convertAltitude((msg.alt / 1000.0F)), units[unitIndex]));

        int satsLevel = LMHealthManager.gpsSatLevel(msg.satellites_visible);
        int hdopLevel = LMHealthManager.gpsEphLevel(msg.eph);
        int hAccuracyLevel = LMHealthManager.gpsHAccLevel(msg.h_acc);
        int vAccuracyLevel = LMHealthManager.gpsVAccLevel(msg.v_acc);
        int velAccuracyLevel = LMHealthManager.gpsVelAccLevel(msg.vel_acc);

        IndicatorStyle style = styleForLevel(satsLevel);
        gps2NumSats.setText(String.valueOf(msg.satellites_visible));
        gps2NumSats.setTextColor(style.textColor);

        style = styleForLevel(hdopLevel);
        gps2Hdop.setText(String.format("%.1f", msg.eph / 100.0F));
        gps2Hdop.setTextColor(style.textColor);

        style = styleForLevel(hAccuracyLevel);
        gps2HAcc.setText(String.format("%s %s", convertAltitude(msg.h_acc / 1000.0), units[unitIndex]));
        gps2HAcc.setTextColor(style.textColor);

        style = styleForLevel(vAccuracyLevel);
        gps2VAcc.setText(String.format("%s %s", convertAltitude(msg.v_acc / 1000.0), units[unitIndex]));
        gps2VAcc.setTextColor(style.textColor);

        style = styleForLevel(velAccuracyLevel);
        gps2VelAcc.setText(String.format("%s %s/s", convertAltitude(msg.vel_acc / 1000.0), units[unitIndex]));
        gps2VelAcc.setTextColor(style.textColor);

        // Latitude and longitude are degrees times 10^7, so 473977418 shows "47.3977418".
        gps2Lat.setText(String.format("%.7f", msg.lat / 10000000.D));
        gps2Lon.setText(String.format("%.7f", msg.lon / 10000000.D));
    }

    /**
     * Each value is coloured by its own level, and the GPS overview indicator takes the worst of
     * the five; for example good satellites with a warning HDOP give a yellow indicator. eph is in
     * hundredths, so 120 shows "1.2".
     */
    protected void updateGps(msg_gps_raw_int msg) {
        gps1Msl.setText(String.format("%s %s", convertAltitude(msg.alt / 1000.0F), units[unitIndex]));

        int satsLevel = LMHealthManager.gpsSatLevel(msg.satellites_visible);
        int hdopLevel = LMHealthManager.gpsEphLevel(msg.eph);
        int hAccuracyLevel = LMHealthManager.gpsHAccLevel(msg.h_acc);
        int vAccuracyLevel = LMHealthManager.gpsVAccLevel(msg.v_acc);
        int velAccuracyLevel = LMHealthManager.gpsVelAccLevel(msg.vel_acc);

        int maxLevel = Math.max(satsLevel, Math.max(hAccuracyLevel, Math.max(vAccuracyLevel, Math.max(velAccuracyLevel, hdopLevel))));

        indicatorGps.setBackground(styleForLevel(maxLevel).background);

        IndicatorStyle style = styleForLevel(satsLevel);
        gps1NumSats.setText(String.valueOf(msg.satellites_visible));
        gps1NumSats.setTextColor(style.textColor);

        style = styleForLevel(hdopLevel);
        gps1Hdop.setText(String.format("%.1f", msg.eph / 100.0F));
        gps1Hdop.setTextColor(style.textColor);

        style = styleForLevel(hAccuracyLevel);
        gps1HAcc.setText(String.format("%s %s", convertAltitude(msg.h_acc / 1000.0), units[unitIndex]));
        gps1HAcc.setTextColor(style.textColor);

        style = styleForLevel(vAccuracyLevel);
        gps1VAcc.setText(String.format("%s %s", convertAltitude(msg.v_acc / 1000.0), units[unitIndex]));
        gps1VAcc.setTextColor(style.textColor);

        style = styleForLevel(velAccuracyLevel);
        gps1VelAcc.setText(String.format("%s %s/s", convertAltitude(msg.vel_acc / 1000.0), units[unitIndex]));
        gps1VelAcc.setTextColor(style.textColor);

        gps1Lat.setText(String.format("%.7f", msg.lat/ 10000000.D));
        gps1Lon.setText(String.format("%.7f", msg.lon / 10000000.D));
    }

    /**
     * temperature is in hundredths of a degree, so 4550 shows "45.5 °C"; the raw message also
     * feeds the bench test once it exists.
     */
    protected void updateImu(msg_raw_imu msg) {
        imuTemp.setText(String.format("%.1f °C", msg.temperature / 100.0F));

        if (health.benchTestInitialized)
            health.benchTest.updateImu(msg);
    }

    /**
     * Eight overview indicators follow sensor bits of the status message; GPS, ESC, BATT and VIBE
     * are set by other messages.
     */
    protected void updateSysStatus(msg_sys_status msg) {
        setSensorIndicator(indicatorAcel, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_SENSOR_3D_ACCEL);
        setSensorIndicator(indicatorMag, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_SENSOR_3D_MAG);
        setSensorIndicator(indicatorGyro, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_SENSOR_3D_GYRO);
        setSensorIndicator(indicatorBaro, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_SENSOR_ABSOLUTE_PRESSURE);
        setSensorIndicator(indicatorAgl, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_SENSOR_LASER_POSITION);
        setSensorIndicator(indicatorAhrs, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_AHRS);
        setSensorIndicator(indicatorLog, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_LOGGING);
        setSensorIndicator(indicatorAspd, msg, MAV_SYS_STATUS_SENSOR.MAV_SYS_STATUS_SENSOR_DIFFERENTIAL_PRESSURE);
    }

    /**
     * Takes the lowest maxPercent over all rows, starting from 100, and any row with bit 4 set in
     * its last fault bitmask forces 0. Below 15 is red, below 30 yellow, otherwise green; rows at
     * 80 and 25 give yellow, and an empty row list gives green.
     */
    protected void updateBatteryIndicator() {
        int minLevel = 100;

        for (HealthInterface.IndicatorRow indicator : health.indicators) {
            minLevel = Math.min(minLevel, indicator.maxPercent);

            // overriding min for fault detection
            if ((indicator.lastUpdate & 4) > 0)
                minLevel = 0;
        }

        Drawable icon = greenIcon;
        if (minLevel < 15)
            icon = redIcon;
        else if (minLevel < 30)
            icon = yellowIcon;

        indicatorBatt.setBackground(icon);
    }

    /**
     * Only the serial and cell-gap views of batteries 1 and 2 are revealed; updateExtendedBattery
     * calls this once.
     */
    protected void showExtendedBatteryRows() {
        findViewById(PluginResources.ViewIds.lm_health_battery1_serial_text).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.lm_health_battery1_serial_value).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.lm_health_battery1_voltageGap_text).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.lm_health_battery1_voltageGap_value).setVisibility(View.VISIBLE);

        findViewById(PluginResources.ViewIds.lm_health_battery2_serial_text).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.lm_health_battery2_serial_value).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.lm_health_battery2_voltageGap_text).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.lm_health_battery2_voltageGap_value).setVisibility(View.VISIBLE);
    }


    /**
     * A sensor that is not enabled stays grey; an enabled one is green only when every bit of
     * status is also set in the health mask, otherwise red. The background is posted through
     * runOnUiThread, which runs at once when called on the UI thread.
     */
    protected void setSensorIndicator(final TextView indicator, msg_sys_status msg, int status){
        Drawable background = greyIcon;
        if ((msg.onboard_control_sensors_enabled & status) != 0)
            background = ((msg.onboard_control_sensors_health & status) == status) ? greenIcon : redIcon;

        final Drawable finalBackground = background;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                indicator.setBackground(finalBackground);
            }
        });
    }

    /**
     * Writes into views owned by health; for example 12.34 A and 296.16 W show "12.3 A" and
     * "296.16 W".
     */
    protected void updateCurrentPower(final float current, final float power) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                health.headerView.setText(String.format("%.1f A", current));
                health.statusView.setText(String.format("%.2f W", power));
            }
        });
    }


    /**
     * Each text is white only when all bits of its mask are set in flags: 792 (512 + 256 + 16 + 8)
     * for horizontal, 6 for velocity and 1 for tilt. Flags of 799 leave everything white, while
     * 784 lacks bit 8 and turns only horizontal red. Vertical is always white.
     */
    protected void updateEkfColors(int flags) {
        horizontalVar.setTextColor((flags & 792) == 792 ? whiteColor : redColor);
        verticalVar.setTextColor(whiteColor);
        velocityVar.setTextColor((flags & 6) == 6 ? whiteColor : redColor);
        tiltError.setTextColor ((flags & 1) == 1 ? whiteColor : redColor);
    }

    /**
     * Set-up runs in a fixed order: resolve the vehicle (stopping without a selected item, without
     * a vehicle, or for other vendors after a toast), read battery monitor parameters, build
     * health, register the listener, bind views, replay cached battery messages, load statistics,
     * prime the timers, then set attached and start the refresh thread. The cast of selectedItem
     * assumes a MAVLink item.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(selectedItem != null) {
            vehicle = ((MAVLinkUASItem) selectedItem).getVehicle();
        }else{
            return;
        }
        final MavlinkVehicle v = vehicle;
        if (v == null)
            return;

        if (!v.isVendorD()) {
            UASToolDropDownReceiver.showToast("Screen only available for LM systems");
            return;
        }

        unitIndex = UASToolDropDownReceiver.getInstance().getType();

        vehicleState = (MavlinkLmDialect) v.getFlightStack();

        // Values for unknown parameters stay null; checkBatteryMonitors skips nulls, and the array
        // is also handed to the health constructor.
        final Double[] numBatts = new Double[4];
        numBatts[0] = v.getParamValue("BATT_MONITOR");
        numBatts[1] = v.getParamValue("BATT2_MONITOR");
        numBatts[2] = v.getParamValue("BATT3_MONITOR");
        numBatts[3] = v.getParamValue("BATT4_MONITOR");

        checkBatteryMonitors(numBatts);

        // The first matching vehicle-type check wins; a vehicle matching none gets a status
        // message and the default layout.
        if (vehicleState.isIndago())
            health = new IndagoHealth(context, this, numBatts);
        else if (vehicleState.isVd())
            health = new CondorHealth(context, this, numBatts);
        else if (vehicleState.isAe())
            health = new VultureHealth(context, this, numBatts);
        else {
            v.sendStatusInfo("Unknown LM vehicle. Defaulting to Indago 4");
            health = new IndagoHealth(context, this, numBatts);
        }

        v.addMessageListenerWithInit(messageFilter, true);

        scrollView = (ScrollView) findViewById(PluginResources.ViewIds.mavlinkhealth_scrollView);
        titleText = (TextView) findViewById(PluginResources.ViewIds.indagohealth_title_text);

        preArmLayout = (LinearLayout) findViewById(PluginResources.ViewIds.indagohealth_pre_arm_warnings_layout);
        preArmInfoButton = (ImageButton) findViewById(PluginResources.ViewIds.indagohealth_pre_arm_warnings_info);
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                preArmInfoButton.setColorFilter(grayColor);
            }
        });

        preArmInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPreArmDialog(MavlinkLMHealthScreen.this);
            }
        });


        indicatorAcel = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_ACEL);
        indicatorMag = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_MAG);
        indicatorGyro = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_GYRO);
        indicatorBaro = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_BARO);
        indicatorGps = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_GPS);
        indicatorEsc = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_ESC);
        indicatorBatt = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_BATT);
        indicatorAhrs = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_AHRS);
        indicatorAgl = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_AGL);
        indicatorAspd = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_ASPD);
        indicatorVibe = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_VIBE);
        indicatorLog = (TextView) findViewById(PluginResources.ViewIds.indagohealth_indicator_LOG);

        // Tapping an overview indicator scrolls to its section heading; ESC and LOG get no scroll
        // listener.
        indicatorAcel.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorMag.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorGyro.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorBaro.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorGps.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_gps_heading));
        indicatorBatt.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_battery_heading));
        indicatorAhrs.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorAgl.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorAspd.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));
        indicatorVibe.setOnClickListener(createScrollListener(PluginResources.ViewIds.mavlinkhealth_sensors_heading));

        batteryProgress = (ProgressBar) findViewById(PluginResources.ViewIds.indagohealth_battery0_progress);
        batteryPercent = (TextView) findViewById(PluginResources.ViewIds.indagohealth_battery0_percentCharge);
        batteryVoltage = (TextView) findViewById(PluginResources.ViewIds.indagohealth_battery0_totalVoltage);

        battery2Title = (TextView) findViewById(PluginResources.ViewIds.indagohealth_battery2_title);

        // Cached battery messages are replayed so rows show values before the next message
        // arrives; this must follow the binding of the battery summary views because updateBattery
        // can write to them.
        for (int i = 0; i < health.indicators.size(); i++) {
            msg_battery_status msg = vehicle.batteryMonitor.batteriesByKey.get(i);
            if (msg != null)
                updateBattery(msg);
        }

        gps1NumSats = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_num_value);
        gps1Hdop = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_hdop_value);
        gps1HAcc = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_h_acc_value);
        gps1VAcc = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_v_acc_value);
        gps1VelAcc = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_vel_acc_value);
        gps1Lat = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_lat_value);
        gps1Lon = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_lon_value);
        gps1Msl = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_GPSMSL_value);

        // only show the gps2 section if a second GPS is configured
        Double numGpsDevices = v.getParamValue("GPS_TYPE2");
        if(numGpsDevices != null && numGpsDevices >= 1){
            showGps2Rows();
        }

        gps2NumSats = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_num_value2);
        gps2Hdop = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_hdop_value2);
        gps2HAcc = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_h_acc_value2);
        gps2VAcc = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_v_acc_value2);
        gps2VelAcc = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_vel_acc_value2);
        gps2Lat = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_lat_value2);
        gps2Lon = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_lon_value2);
        gps2Msl = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_GPSMSL_value2);

        imuTemp = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_sensortemp_value);
        heading = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_hdg_value);
        tiltError = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_tiltError_value);
        yawError = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_yawError_value);

        horizontalVar = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_horizontalVar_value);
        verticalVar = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_verticalVar_value);
        velocityVar = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_velocityVar_value);
        compassVar = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_compassVar_value);
        gyroDrift = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_gyroDrift_value);
        vibration = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_vibration_value);

        aglAltitude = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_aglAlt_value);
        northstarDelayLabel = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_northstar_delay_text);
        northstarDelayValue = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_northstar_delay_value);
        airspeed = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_airspeed_value);
        flightTimeValue = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_flttime_value);
        runtimeValue = (TextView) findViewById(PluginResources.ViewIds.mavlinkhealth_runtime_value);

        // Cached statistics are shown at once, then fresh values are requested; replies come back
        // through updateParam, and a failed request is only logged.
        setFlightTime(v.getParamValue("STAT_FLTTIME"));
        setRuntime(v.getParamValue("STAT_RUNTIME"));

        try {
            v.requestParam("STAT_FLTTIME");
            v.requestParam("STAT_RUNTIME");
        } catch (Exception e){
            Log.d("HealthScreen","Error requesting parameter: " + e);
        }

        // Stamping lastSeen and startTime with the current time keeps expireIndicators and
        // expireBatteries from blanking every row on the first tick.
        for (HealthInterface.IndicatorViews indicatorViews : health.indicatorViewSets) {
            indicatorViews.lastSeen = System.currentTimeMillis();
        }

        for (HealthInterface.IndicatorRow indicator : health.indicators) {
            // Prime the run times with the tick()s
            indicator.startTime = System.currentTimeMillis();
        }

        // The bench test screen is offered only when the dialect supports it and the vehicle is
        // neither in the air nor flying.
        if (vehicleState.supportsBenchTest() && !v.isInAirOrFlying()) // show the bench test screen while on the ground
            health.showTestScreen(context, this, v);

        scaleOverviewImage();

        // From here on messageFilter processes messages, since every field it touches is now
        // bound.
        attached = true;

        startRefreshThread();
    }


    /**
     * Each teardown step has its own try so that a null bench test or thread does not stop the
     * later steps. The indicator list is cleared under its own monitor, the same one
     * expireBatteries holds while it walks the list.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (selectedItem instanceof MAVLinkUASItem) {
            MavlinkVehicle v = vehicle;
            if (v != null)
                v.removeMessageListener(messageFilter);
        }

        try {
            refreshThread.interrupt();
        } catch (Exception ignore) {}
        try {
            health.benchTest.benchTestThread.interrupt();
        } catch (Exception ignore) {}
        try {
            health.benchTest.motorThread.interrupt();
        } catch (Exception ignore) {}
        try {
            synchronized (health.indicators) {
                health.indicators.clear();
            }
        } catch (Exception ignore) {}
    }


    /**
     * Builds a dialog listing the current pre-arm warning keys from the dialect, with a Close
     * button that dismisses it; opened from the info button through openPreArmDialog.
     */
    private void showPreArmWarnings() {
        final MavlinkLmDialect dialect = (MavlinkLmDialect) ((MAVLinkUASItem)selectedItem).getVehicle().getFlightStack();

        AlertDialogBuilder builder = new AlertDialogBuilder(selectedItem);
        builder.setTitle("Pre-Arm Warnings");

        builder.setMessage(dialect.getTimestampKeysText());

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


    /**
     * Runs on the refresh thread. Any ESC set silent for 2000 ms or more is dashed out in red and
     * given level 3; that change is posted, so the level check in the same pass may still see the
     * old value until the next tick. The ESC overview icon takes the worst level and is reposted
     * only when the drawable instance differs.
     */
    private void expireIndicators() {
        int max = 0;
        for (final HealthInterface.IndicatorViews views : health.indicatorViewSets) {

            if (System.currentTimeMillis() - views.lastSeen >= 2000) {
                ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views.valueView.setText(PluginResources.StringIds.dashdashdash);
                        views.valueView.setTextColor(redColor);

                        views.detailView.setText(PluginResources.StringIds.dashdashdash);
                        views.detailView.setTextColor(redColor);

                        views.iconView.setText(PluginResources.StringIds.dashdashdash);
                        views.iconView.setTextColor(redColor);

                        views.sampleCount = 3;
                    }
                });
            }

            // an invalid level leaves the ESC indicator untouched
            if (views.sampleCount == 0)
                return;

            max = Math.max(views.sampleCount, max);
        }

        final IndicatorStyle style = styleForLevel(max);

        if (indicatorEsc.getBackground() != style.background) {
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    indicatorEsc.setBackground(style.background);
                }
            });
        }
    }


    /**
     * The target view is looked up at click time; the scroll goes to its on-screen y minus its
     * height and vertical padding, so y 900 with height 40 and padding 8 + 8 scrolls to 844.
     */
    private View.OnClickListener createScrollListener(final int resourceId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                int[] loc = new int[2];
                View view = findViewById(resourceId);
                view.getLocationOnScreen(loc);

                scrollView.smoothScrollTo(0, loc[1] - (view.getMeasuredHeight() + view.getPaddingBottom() + view.getPaddingTop()));
            }
        };
    }

    /**
     * Feet use the factor 3.28084, and both branches round to one place, so 100 m gives 328.1 ft.
     */
    private double convertAltitude(double meters) {
        if (unitIndex == 0) // feet
            return roundTo(meters * 3.28084f, 1);
        else  // meters
            return roundTo(meters, 1);
    }

    /**
     * Going through Double.toString rounds the printed decimal rather than the exact binary value,
     * so 2.45 becomes 2.5 under HALF_UP. A NaN or infinite value makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private double roundTo(double value, int places) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);

        return bigDecimal.doubleValue();
    }

    /**
     * Reveals the GPS2 heading and its four rows; updateGps2 checks the heading's visibility to
     * decide whether this is needed.
     */
    private void showGps2Rows() {
        findViewById(PluginResources.ViewIds.mavlinkhealth_gps_heading2).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.mavlinkhealth_gps2_row1).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.mavlinkhealth_gps2_row2).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.mavlinkhealth_gps2_row3).setVisibility(View.VISIBLE);
        findViewById(PluginResources.ViewIds.mavlinkhealth_gps2_row4).setVisibility(View.VISIBLE);
    }

    /**
     * Called on attach with the cached parameter and from updateParam with each reply; the text is
     * always written on the UI thread.
     */
    private void setFlightTime(final Double stat_flttime) {
        Context context = MapView.getMapView().getContext();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // NaN: the parameter has not been received
                if (stat_flttime == null || stat_flttime < 0 || stat_flttime.isNaN()) {
                    return;
                }
                // The parameter is in seconds and is shown in minutes up to 60, then in hours. For
                // example, 5400 s is 90 min and shows as 1.5 hr. Null, NaN or negative values leave the
                // previous text.
                double stat_flttime_min = (stat_flttime / 60);
                // The comparison is strict, so exactly 3600 s shows "60.0 min" and not "1.0 hr".
                if (stat_flttime_min > 60) {
                    flightTimeValue.setText(String.format("%.1f hr", (stat_flttime_min / 60)));
                } else {
                    flightTimeValue.setText(String.format("%.1f min", stat_flttime_min));
                }
            }
        });
    }

    /**
     * Same conversion as setFlightTime: 3000 s shows "50.0 min" and 7200 s shows "2.0 hr"; null,
     * negative or NaN values keep the old text.
     */
    private void setRuntime(final Double stat_runtime){
        Context context = MapView.getMapView().getContext();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // NaN: the parameter has not been received
                if (stat_runtime == null || stat_runtime < 0 || stat_runtime.isNaN()) {
                    return;
                }
                double stat_runtime_min = (stat_runtime / 60);
                if (stat_runtime_min > 60) {
                    runtimeValue.setText(String.format("%.1f hr", (stat_runtime_min / 60)));
                } else {
                    runtimeValue.setText(String.format("%.1f min", stat_runtime_min));
                }
            }
        });
    }

    // A monitor value of 10 leaves the layout as is; otherwise a single battery
    // is shown when at least one monitor is configured.
    private void checkBatteryMonitors(Double[] numBatts) {
        // Monitor values are summed as given; {1, 0, null, null} totals 1 and collapses to one
        // battery. A 10 in any slot returns at once, even after earlier slots were counted.
        float count = 0.f;
        for (Double numBatt : numBatts) {
            if (numBatt == null)
                continue;
            if (numBatt == 10.0)
                return;
            count += numBatt;
        }

        if (count < 1.f)                    // no monitors configured
            return;

        showSingleBattery();
    }

    /**
     * Synchronized on the screen so that replacing the thread and the thread clearing the field on
     * exit do not interleave. Each loop runs the pre-arm, ESC and battery ticks and then sleeps
     * 750 ms. An interrupt during sleep ends the loop; otherwise the interrupt flag is checked at
     * the top of the next pass.
     */
    private synchronized void startRefreshThread() {
        // interrupt the thread if it already exists then set a new one
        if (refreshThread != null)
            refreshThread.interrupt();

        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    tickPreArm(MavlinkLMHealthScreen.this);
                    tickIndicators(MavlinkLMHealthScreen.this);
                    tickBatteries(MavlinkLMHealthScreen.this);
                    try {
                        Thread.sleep(750);
                    } catch (InterruptedException ex) {
                        break;
                    }
                }

                // The field is cleared only if it still points at this thread, so a replacement
                // started by a later call keeps its reference.
                synchronized (MavlinkLMHealthScreen.this) {
                    if (refreshThread == Thread.currentThread())
                        refreshThread = null;
                }
            }
        });

        refreshThread.start();
    }

    /**
     * Static wrappers that let the refresh runnable reach the private expire methods through the
     * instance passed in.
     */
    static void tickIndicators(MavlinkLMHealthScreen self) {
        self.expireIndicators();
    }

    static void tickBatteries(MavlinkLMHealthScreen self) {
        self.expireBatteries();
    }

    static void tickPreArm(MavlinkLMHealthScreen self) {
        self.expirePreArmWarnings();
    }

    /**
     * Holds the monitor of health.indicators, which onDetachedFromWindow also takes when clearing
     * the list. A running row with no battery message for 2000 ms or more is reset, its cached
     * message is removed, and it is marked not running so this happens only once per silence.
     */
    private void expireBatteries() {
        synchronized (health.indicators) {
        for (int i = 0; i < health.indicators.size(); i++) {
            HealthInterface.IndicatorRow indicatorRow = health.indicators.get(i);
            if (indicatorRow == null)
                continue;

            if ((indicatorRow.running) && (System.currentTimeMillis() - indicatorRow.startTime >= 2000)) {
                if (indicatorRow.isBound())
                    indicatorRow.resetDisplay();

                if (vehicle != null) {
                    // Wipe cached battery message here so we can render when new one comes in
                    if (vehicle.batteryMonitor.batteriesByKey != null) {
                        // The cache key comes from batteryBayMap looked up with the row index;
                        // when there is no entry, the cached message is kept.
                        Integer batteryIndex = vehicleState.batteryBayMap.get(i);
                        if (batteryIndex != null)
                            vehicle.batteryMonitor.batteriesByKey.remove(batteryIndex);
                    }
                }

                indicatorRow.running = false;
            }
        }
        }
    }

    /**
     * While the selected item runs, warning keys older than 7 s are cleared one by one; while it
     * is paused, all are cleared. The warning banner is then shown or hidden on the UI thread
     * depending on whether any key is left.
     */
    private void expirePreArmWarnings() {
        final MavlinkLmDialect dialect = (MavlinkLmDialect) ((MAVLinkUASItem)selectedItem).getVehicle().getFlightStack();

        if (!selectedItem.isPaused()) {
            for (String key : dialect.getTimestampKeys()) {
                if (System.currentTimeMillis() - dialect.getTimestamp(key) >= 7 * 1000) {
                    dialect.clearTimestamp(key);
                }
            }
        }
        else {
            dialect.clearTimestamps();
        }

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialect.getTimestampKeys().isEmpty())
                    preArmLayout.setVisibility(View.GONE);
                else
                    preArmLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The static lock held by messageFilter while it posts updates.
     */
    static Object getLock() {
        return sLock;
    }

    /**
     * Read access to attached for code that holds an instance of the screen.
     */
    static boolean isAttached(MavlinkLMHealthScreen self) {
        return self.attached;
    }

    /**
     * Entry point used by the pre-arm info button's click listener.
     */
    static void openPreArmDialog(MavlinkLMHealthScreen self) {
        self.showPreArmWarnings();
    }

    static int getGrayColor(MavlinkLMHealthScreen self) {
        return self.grayColor;
    }

    /**
     * Exposes the vehicle-specific health layout that onAttachedToWindow chose; null before
     * attach.
     */
    static HealthInterface getHealth(MavlinkLMHealthScreen self) {
        return self.health;
    }

    static int getRedColor(MavlinkLMHealthScreen self) {
        return self.redColor;
    }

    /**
     * Direct access to the refresh thread field; unlike startRefreshThread, this accessor and the
     * setter below do not synchronize.
     */
    static Thread getRefreshThread(MavlinkLMHealthScreen self) {
        return self.refreshThread;
    }

    static void setRefreshThread(MavlinkLMHealthScreen self, Thread newValue) {
        self.refreshThread = newValue;
    }
}
