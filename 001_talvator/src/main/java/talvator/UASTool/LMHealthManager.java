/*
 * Computes an overall vehicle health level with a background thread that the constructor starts.
 * Every two seconds the thread takes the latest system status, vibration, GPS, four ESC telemetry
 * and EKF messages from the ControllerContext, plus batteries 1 and 2, and then calls the
 * listener. Holding the class lock, it resets the shared static level and details, runs each
 * indicator in order, and keeps the worst result. Levels run from NONE 0 through OK, WARN and
 * ERROR 3, and an evaluator that finds a problem appends a short name to the details. updateStatus
 * turns the level into text, and ESC current and RPM readings are debounced through TimedLevel
 * timers.
 */
package talvator.UASTool;

import android.util.Log;

import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ekf_status_report;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;
import com.galdetix.android.uastool.MAVLink.common.msg_vibration;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_1_telemetry;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_2_telemetry;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_3_telemetry;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_4_telemetry;

import java.util.ArrayList;

public class LMHealthManager {

    /**
     * horizVarianceLevel uses these limits: a variance of 0.8 gives WARN (above 0.7), and 0.95
     * gives ERROR (above 0.9).
     */
    private static final double EKF_HIGH_LIMIT = 0.9;
    private static final double EKF_LOW_LIMIT = 0.7;
    private static final int ESC_CURRENT_WARN = 9;
    public static final int SENSOR_DEFAULT_MASK = 0x318;
    private static final int GPS_HACC_HIGH = 6;
    private static final int GPS_HACC_WARN = 5;
    public static final int BATTERY_TEMP_WARN_TIMEOUT = 7000;
    private static final int GPS_SATS_ERROR = 6;
    private static final int GPS_VACC_WARN = 5;
    private static final int GPS_VACC_HIGH = 8;
    private static final int GPS_VELACC_WARN = 3;
    private static final int GPS_VELACC_HIGH = 5;

    /**
     * statusLevel, statusText, statusDetails and previousStatus are static, so all instances share
     * one result.
     */
    private static int statusLevel;
    private static String statusText = "None";
    private final ControllerContext dataSource;
    /**
     * Indicators run in this order: sensors, link, vibration, GPS, ESC 1 to 4, EKF, battery. This
     * order is also the order of the names in statusDetails. Each indicator returns a level from 0
     * to 3, and the monitor loop keeps the maximum.
     */
    private final Indicator[] indicators = new Indicator[] {
            new Indicator() {
                @Override
                public int invoke() {
                    return sensorHealth(sysStatus);
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    // With no data source the link counts as ERROR. Otherwise the flight stack
                    // must be a MavlinkLmDialect for the cast to succeed.
                    if (dataSource != null)
                        return linkHealth((MavlinkLmDialect) dataSource.getFlightStack());
                    else
                        return STATUS_ERROR;
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    return evaluateVibration(vibration);
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    return gpsHealth(gpsRawInt);
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    // When an ESC has no telemetry message it reports ERROR without adding "ESC"
                    // to the details. ESC n uses timers at index n-1, so each motor keeps its own
                    // debounce state.
                    if (esc1Telemetry != null)
                        return escHealth(esc1Telemetry.dsp_temp, esc1Telemetry.current, esc1Telemetry.rpm, escCurrentTimers[0], escRpmTimers[0]);
                    else
                        return STATUS_ERROR;
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    if (esc2Telemetry != null)
                        return escHealth(esc2Telemetry.dsp_temp, esc2Telemetry.current, esc2Telemetry.rpm, escCurrentTimers[1], escRpmTimers[1]);
                    else
                        return STATUS_ERROR;
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    if (esc3Telemetry != null)
                        return escHealth(esc3Telemetry.dsp_temp, esc3Telemetry.current, esc3Telemetry.rpm, escCurrentTimers[2], escRpmTimers[2]);
                    else
                        return STATUS_ERROR;
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    if (esc4Telemetry != null)
                        return escHealth(esc4Telemetry.dsp_temp, esc4Telemetry.current, esc4Telemetry.rpm, escCurrentTimers[3], escRpmTimers[3]);
                    else
                        return STATUS_ERROR;
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    return ekfHealth(ekfReport);
                }
            }, new Indicator() {
                @Override
                public int invoke() {
                    return batteryHealth(batteryList);
                }
            }
    };

    public static synchronized String getStatusDetails() {
        return statusDetails;
    }

    /**
     * A single space marks "no details yet". Each evaluator adds ", " only when the string is not
     * this sentinel. For example " " becomes " ACEL", then " ACEL, MAG", and the leading space is
     * kept.
     */
    private static String statusDetails = " ";

    public static int BATTERY_TEMP_WARN = 55;
    public static int BATTERY_TEMP_HIGH = 60;
    /**
     * The mask holds exactly the six health bits that checkSensors tests one by one: gyro 1, accel
     * 2, mag 4, baro 8, GPS 0x20 and AHRS 0x200000.
     */
    private static final long SENSOR_MASK = 0x20002FL;
    public static final int SENSOR_ENABLED_MASK = 0x7d0;
    public static final int SENSOR_BATTERY_TIMEOUT = 0x7d0;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_WARN = 2;
    public static final int STATUS_ERROR = 3;
    private static final int EKF_FLAGS_OK = 0x31f;
    public static final int HEALTH_OK_LEVEL = 1;
    public static final int HEALTH_WARN_LEVEL = 6;
    private static final int ESC_RPM_HIGH = 4000;
    private static final double EKF_VEL_MIN = 0.7;
    private static final double EKF_VEL_MAX = 0.9;
    private static final int GPS_SATS_WARN = 9;
    private static final int ESC_CURRENT_HIGH = 12;
    private static final int ESC_TEMP_WARN = 88;
    private static final double GPS_EPH_WARN = 1.3;
    private static final int ESC_TEMP_HIGH = 92;
    private static final int ESC_RPM_WARN = 3750;
    private static final int VIBRATION_WARN = 30;
    public static final double BATTERY_CELL_FULL = 3.7;
    public static final double BATTERY_CELL_LOW = 3.55;
    private static final double EKF_POS_MIN = 0.7;
    private static final double EKF_POS_MAX = 0.9;
    private static final double GPS_EPH_HIGH = 1.5;
    private static String previousStatus = "None";
    private final ArrayList<msg_battery_status> batteryList = new ArrayList();
    /**
     * Each ESC has its own pair of timers with a 5000 ms debounce, one for current and one for
     * RPM.
     */
    private final TimedLevel[] escCurrentTimers = {new TimedLevel(5000), new TimedLevel(5000), new TimedLevel(5000), new TimedLevel(5000)};
    private final TimedLevel[] escRpmTimers = {new TimedLevel(5000), new TimedLevel(5000), new TimedLevel(5000), new TimedLevel(5000)};
    private Thread monitorThread;
    private MavlinkLmDialect.Callback statusListener;
    private static final String TAG = "LMHealthManager";
    private static final int VIBRATION_ERROR = 60;
    /**
     * The monitor thread overwrites these fields every cycle, and the indicators read them on that
     * same thread. Every evaluator treats a null message as ERROR.
     */
    private msg_sys_status sysStatus;
    private msg_vibration vibration;
    private msg_gps_raw_int gpsRawInt;
    private msg_pcka_esc_1_telemetry esc1Telemetry;
    private msg_pcka_esc_2_telemetry esc2Telemetry;
    private msg_pcka_esc_3_telemetry esc3Telemetry;
    private msg_pcka_esc_4_telemetry esc4Telemetry;
    private msg_ekf_status_report ekfReport;

    private interface Indicator {
        int invoke();
    }

    /**
     * A level of 0 (NONE) means the timer has not yet been seeded by a reading. A timestamp of 0
     * means no degraded run is being timed.
     */
    public static class TimedLevel {
        private long timestamp = 0;
        private int level = 0; // All Default are "None"
        private final long timeoutMillis;

        public TimedLevel(long timeout) {
            this.timeoutMillis = timeout;
        }

        static long getTimeout(TimedLevel t) {
            return t.timeoutMillis;
        }

        static long getTimestamp(TimedLevel t) {
            return t.timestamp;
        }

        static void setTimestamp(TimedLevel t, long ts) {
            t.timestamp = ts;
        }

        static int getLevel(TimedLevel t) {
            return t.level;
        }

        static void setLevel(TimedLevel t, int l) {
            t.level = l;
        }
    }

    /**
     * The thread starts here, so polling begins as soon as the manager exists and continues until
     * stopMonitor interrupts it.
     */
    public LMHealthManager(final ControllerContext dataSource) {
        this.dataSource = dataSource;
        if (this.monitorThread == null) {
            startMonitorThread();
        }
    }

    /**
     * Returns ERROR unless every sensor in SENSOR_MASK is enabled. Unhealthy sensors add
     * their names to the details and also return ERROR.
     */
    private static int checkSensors(msg_sys_status sysStatus) {

        if(sysStatus!= null) {
            // If any sensor in the mask is not enabled, the result is ERROR and no names are
            // added.
            if((sysStatus.onboard_control_sensors_enabled & SENSOR_MASK) == SENSOR_MASK) {
                if((sysStatus.onboard_control_sensors_health & 2L) != 2L) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "ACEL";
                }
                if((sysStatus.onboard_control_sensors_health & 4L) != 4L) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "MAG";
                }
                if((sysStatus.onboard_control_sensors_health & 8L) != 8L) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "BARO";
                }
                if((sysStatus.onboard_control_sensors_health & 0x20L) != 0x20L) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "SYS_GPS";
                }
                if((sysStatus.onboard_control_sensors_health & 1L) != 1L) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "GYRO";
                }
                if((sysStatus.onboard_control_sensors_health & 0x200000L) != 0x200000L) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "AHRS";
                }
                // This check only ever returns OK or ERROR, never WARN. Every sensor in the mask
                // must be healthy for OK.
                return ((sysStatus.onboard_control_sensors_health & SENSOR_MASK) == SENSOR_MASK) ? STATUS_OK : STATUS_ERROR;
            } else {
                return STATUS_ERROR;
            }
        }
        else {
            return STATUS_ERROR;
        }
    }

    private static int checkEkfFlags(int flags) {
        // Every bit of EKF_FLAGS_OK must be set in the reported flags, and any extra bits are
        // ignored.
        int eval_flags = flags & EKF_FLAGS_OK;
        if (eval_flags != EKF_FLAGS_OK) {
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    public static int horizVarianceLevel(float pos_horiz_variance) {
        return checkThreshold(pos_horiz_variance, EKF_HIGH_LIMIT, EKF_LOW_LIMIT);
    }
    public static int gpsHAccLevel(long hAcc) {
        // The accuracy is divided by 1000 before comparison: 5500 gives 5.5, which is WARN (above
        // 5), and 6500 gives ERROR (above 6).
        return checkThreshold((float) hAcc / 1000.0f, GPS_HACC_HIGH, GPS_HACC_WARN);
    }
    private static int checkLinkStatus(final MavlinkLmDialect dataSource) {
        // The link counts as OK only while the dialect's timestamp key set is empty.
        if (dataSource.getTimestampKeys().isEmpty()) {
            return STATUS_OK;
        }
        return STATUS_ERROR;
    }

    public static int gpsVAccLevel(long vAcc) {
        return checkThreshold((float) vAcc / 1000.0f, GPS_VACC_HIGH, GPS_VACC_WARN);
    }

    public static int gpsVelAccLevel(long velAcc) {
            return checkThreshold((float) velAcc / 1000.0f, GPS_VELACC_HIGH, GPS_VELACC_WARN);
    }

    public static int escTempLevel(short dspTemp) {
        // Temperature is not debounced: 90 gives WARN (above 88) and 93 gives ERROR (above 92).
        return checkThresholdIntegers(dspTemp, ESC_TEMP_HIGH, ESC_TEMP_WARN);
    }

    public static int escCurrentLevel(int current, TimedLevel currentLevelTimer) {
        // Current arrives in hundredths: 1050 becomes 10.5, which is WARN above 9, ERROR above 12.
        // Debounce state lives in the given timer.
        int c = checkThreshold((float) current / 100.0f, ESC_CURRENT_HIGH, ESC_CURRENT_WARN);
        // A degraded level only takes effect once it has lasted longer than the timer's timeout
        if (TimedLevel.getLevel(currentLevelTimer) == 0) {
            // A fresh timer is seeded with the first reading, so the first degraded reading shows
            // at once. Trace: level 0 and c=WARN give level WARN, the timestamp is set to now, no
            // time has elapsed, and WARN is returned.
            TimedLevel.setLevel(currentLevelTimer, c);
        }

        if (c == STATUS_OK) {
            TimedLevel.setTimestamp(currentLevelTimer, 0);
            TimedLevel.setLevel(currentLevelTimer, c);
            return TimedLevel.getLevel(currentLevelTimer);
        }

        if(TimedLevel.getTimestamp(currentLevelTimer) == 0)
            TimedLevel.setTimestamp(currentLevelTimer, System.currentTimeMillis());

        // The timestamp is kept until an OK reading clears it. Example: after OK, a steady 10.5 A
        // keeps returning OK until more than 5000 ms have passed, then WARN. Switching between
        // WARN and ERROR during that run does not restart the timer.
        if(System.currentTimeMillis() - TimedLevel.getTimestamp(currentLevelTimer) > TimedLevel.getTimeout(currentLevelTimer))
            TimedLevel.setLevel(currentLevelTimer, c);

        return TimedLevel.getLevel(currentLevelTimer);
    }

    public static int gpsEphLevel(long eph) {
        // eph is divided by 100: 140 gives 1.4, which is WARN (above 1.3), and 160 gives ERROR
        // (above 1.5).
        return checkThreshold((float) eph / 100.0f, GPS_EPH_HIGH, GPS_EPH_WARN);
    }

    private static int positionVarianceLevel(float posHorzVariance) {
        return checkThreshold(posHorzVariance, EKF_POS_MAX, EKF_POS_MIN);
    }

    public static int gpsSatLevel(short visible) {
        // Five or fewer visible satellites give ERROR, six to eight give WARN, and nine or more
        // give OK.
        if (visible < GPS_SATS_ERROR) return STATUS_ERROR;
        if (visible < GPS_SATS_WARN) return STATUS_WARN;
        return STATUS_OK;
    }

    private static int velocityVarianceLevel(float velVariance) {
        return checkThreshold(velVariance, EKF_VEL_MAX, EKF_VEL_MIN);
    }

    public static int evaluateVibration(msg_vibration vibration) {
        if(vibration == null) {
            return STATUS_ERROR;
        }
        // The worst single axis decides the result: any axis above 60 gives ERROR, and any axis
        // above 30 gives WARN. Both cases add "Vibration" to the details.
        if(vibration.vibration_x > VIBRATION_ERROR ||
                vibration.vibration_y > VIBRATION_ERROR || vibration.vibration_z > VIBRATION_ERROR) {
            if (!statusDetails.equals(" "))
                statusDetails += ", ";
            statusDetails += "Vibration";
            return STATUS_ERROR;
        } else if (vibration.vibration_x > VIBRATION_WARN || vibration.vibration_y > VIBRATION_WARN ||
        vibration.vibration_z > VIBRATION_WARN) {
            if (!statusDetails.equals(" "))
                statusDetails += ", ";
            statusDetails += "Vibration";
            return STATUS_WARN;
        } else {
            return STATUS_OK;
        }
    }

    private static int checkThresholdIntegers(int value, int error, int warn) {
        // Comparisons are strict, so a value equal to a limit stays at the lower level.
        if (value > error) return STATUS_ERROR;
        if (value > warn) return STATUS_WARN;
        return STATUS_OK;
    }

    private static int checkThreshold(double value, double error, double warn) {
        // Same strict rule as the integer version: at exactly 1.3, eph stays OK.
        if (value > error) return STATUS_ERROR;
        if (value > warn) return STATUS_WARN;
        return STATUS_OK;
    }

    private static int evaluateBattery(ArrayList<msg_battery_status> batteryList) {

        // If neither battery 1 nor battery 2 was found, the list is empty and the result is ERROR.
        if(!batteryList.isEmpty()) {
            int level = STATUS_OK;
            for(msg_battery_status b: batteryList) {
                // Temperature is in hundredths of a degree: 5600 becomes 56, WARN above
                // BATTERY_TEMP_WARN 55 and ERROR above 60. Any battery over the error limit decides
                // the result; otherwise any battery over the warn limit gives WARN.
                if((b.temperature/100f) > (BATTERY_TEMP_HIGH)) {
                    if (!statusDetails.equals(" "))
                        statusDetails += ", ";
                    statusDetails += "Battery";
                    return STATUS_ERROR;
                }
                else if ((b.temperature/100f) > (BATTERY_TEMP_WARN)) {
                    level = STATUS_WARN;
                }
            }
            if (level == STATUS_WARN) {
                if (!statusDetails.equals(" "))
                    statusDetails += ", ";
                statusDetails += "Battery";
            }
            return level;
        } else {
            return STATUS_ERROR;
        }
    }

    /**
     * Reports the worst of temperature, current and RPM. Current and RPM pass through their
     * given debounce timers, so these calls also update that ESC's timer state.
     */
    private static int evaluateEscTelemetry(short dspTemp, int current, int rpm,
                                            TimedLevel currentLevelTimer, TimedLevel rpmLevelTimer) {
        int t;
        t = STATUS_OK;

        // All three levels are computed before they are combined. This means both debounce timers
        // advance every cycle, even when temperature alone already gives ERROR.
        final int tLevel = escTempLevel(dspTemp);
        t = Math.max(tLevel, t);

        final int iLevel = escCurrentLevel(current, currentLevelTimer);
        t = Math.max(iLevel, t);

        final int rLevel = escRpmLevel(rpm, rpmLevelTimer);
        t = Math.max(rLevel, t);
        if(t > STATUS_OK) {
            if (!statusDetails.equals(" "))
                statusDetails += ", ";
            statusDetails += "ESC";
        }
        return t;
    }

    private static int evaluateEkf(msg_ekf_status_report ekfReport) {

        int e;
        if (ekfReport != null) {
            e = STATUS_OK;

            // Result is the worst of the flag check, velocity variance and horizontal position
            // variance. Both variances use the 0.7 warn and 0.9 error limits.
            final int fLevel = checkEkfFlags(ekfReport.flags);
            e = Math.max(fLevel, e);

            final int vLevel = velocityVarianceLevel(ekfReport.velocity_variance);
            e = Math.max(vLevel, e);

            final int pLevel = positionVarianceLevel(ekfReport.pos_horiz_variance);
            e = Math.max(pLevel, e);
            if (e > STATUS_OK) {
                if (!statusDetails.equals(" "))
                    statusDetails += ", ";
                statusDetails += "EKF";
            }
            return e;
        }
        return STATUS_ERROR;
    }

    private static int evaluateGps(msg_gps_raw_int msg) {

        if(msg != null) {
            int e;
            e = STATUS_OK;

            // Result is the worst of five checks: satellite count, eph, horizontal, vertical and
            // velocity accuracy. "GPS" is added once when any of them is degraded.
            final int sLevel = gpsSatLevel(msg.satellites_visible);
            e = Math.max(sLevel, e);

            final int hLevel = gpsEphLevel(msg.eph);
            e = Math.max(hLevel, e);

            final int hhLevel = gpsHAccLevel(msg.h_acc);
            e = Math.max(hhLevel, e);

            final int vLevel = gpsVAccLevel(msg.v_acc);
            e = Math.max(vLevel, e);

            final int vvLevel = gpsVelAccLevel(msg.vel_acc);
            e = Math.max(vvLevel, e);

            if (e > STATUS_OK) {
                if (!statusDetails.equals(" "))
                    statusDetails += ", ";
                statusDetails += "GPS";
            }
            return e;

        }
        return STATUS_ERROR;
    }
    
    public static int escRpmLevel(int rpm, TimedLevel rpmLevelTimer) {
        // Thresholds are strict: 3800 RPM gives WARN (above 3750) and 4100 gives ERROR (above
        // 4000). The debounce then works the same way as for current.
        int r = checkThresholdIntegers(rpm, ESC_RPM_HIGH, ESC_RPM_WARN);
        // Initialize level if not yet set
        if (TimedLevel.getLevel(rpmLevelTimer) == 0) {
            TimedLevel.setLevel(rpmLevelTimer, r);
        }
        // If level is good, reset timestamp and return
        if (r == STATUS_OK) {
            TimedLevel.setTimestamp(rpmLevelTimer, 0);
            TimedLevel.setLevel(rpmLevelTimer, r);
            return TimedLevel.getLevel(rpmLevelTimer);
        }
        // If level is not good, set timestamp if not already set
        if(TimedLevel.getTimestamp(rpmLevelTimer) == 0)
            TimedLevel.setTimestamp(rpmLevelTimer, System.currentTimeMillis());
        // Apply the new level only once the timeout has passed
        if(System.currentTimeMillis() - TimedLevel.getTimestamp(rpmLevelTimer) > TimedLevel.getTimeout(rpmLevelTimer))
            TimedLevel.setLevel(rpmLevelTimer, r);
        return TimedLevel.getLevel(rpmLevelTimer);
    }

    public static synchronized String updateStatus() {
        // The previous text is kept so a caller can compare it with the new one to detect a
        // change. Before the first monitor cycle the level is 0 and the text is "None".
        previousStatus = statusText;
        switch (statusLevel) {
            case STATUS_NONE:
                statusText = "None";
                break;
            case STATUS_OK:
                statusText = "Good";
                break;
            case STATUS_WARN:
                statusText = "Warn";
                break;
            case STATUS_ERROR:
                statusText = "Error";
                break;
            // A level outside 0 to 3 is logged and shown as "None".
            default:
                android.util.Log.d(TAG, "Invalid Health Indicator");
                statusText = "None";
                break;
        }
        return statusText;
    }

    public void stopMonitor() {
        try {
            // Clearing the field also ends the loop, because the loop checks that the field is
            // non-null. If the monitor was never started or is already stopped, the field is null
            // and the resulting exception is caught and logged.
            monitorThread.interrupt();
            this.monitorThread = null;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Could not interrupt laserCmdSenderThread");
        }
    }


    /**
     * The indicators call these one-line wrappers, and each one forwards unchanged to its
     * evaluator.
     */
    private static int linkHealth(MavlinkLmDialect flightStack) {
            return checkLinkStatus(flightStack);
        }

    private static int sensorHealth(msg_sys_status sysStatus) {
        return checkSensors(sysStatus);
    }

    private static int gpsHealth(msg_gps_raw_int gpsRawInt) {
        return evaluateGps(gpsRawInt);
    }

    private static int ekfHealth(msg_ekf_status_report ekfReport) {
        return evaluateEkf(ekfReport);
    }

    private static int escHealth(short temp, int current, int rpm, TimedLevel currentTimer, TimedLevel rpmTimer) {
        return evaluateEscTelemetry(temp, current, rpm, currentTimer, rpmTimer);
    }

    private static int  batteryHealth(ArrayList<msg_battery_status> batteryList) {
        return evaluateBattery(batteryList);
    }

    public void setStatusListener(MavlinkLmDialect.Callback statusListener) {
        this.statusListener = statusListener;
    }

    private void startMonitorThread() {
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt during sleep breaks the loop through the catch. An interrupt at any
                // other point ends the loop at the next isInterrupted check.
                while (monitorThread != null && !monitorThread.isInterrupted()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        android.util.Log.e(TAG, "Health Widget unable to update");
                        break;
                    }

                    // Retrieve Default Messages
                    sysStatus = dataSource.getLatestMessage(msg_sys_status.class);
                    vibration = dataSource.getLatestMessage(msg_vibration.class);

                    // Retrieve GPS Messages
                    gpsRawInt = dataSource.getLatestMessage(msg_gps_raw_int.class);

                    //Retrieve Esc Telemetry Messages
                    esc1Telemetry = dataSource.getLatestMessage(msg_pcka_esc_1_telemetry.class);
                    esc2Telemetry = dataSource.getLatestMessage(msg_pcka_esc_2_telemetry.class);
                    esc3Telemetry = dataSource.getLatestMessage(msg_pcka_esc_3_telemetry.class);
                    esc4Telemetry = dataSource.getLatestMessage(msg_pcka_esc_4_telemetry.class);

                    // Retrieve EKF Messages
                    ekfReport = dataSource.getLatestMessage(msg_ekf_status_report.class);

                    // Indicate that data is retrieved and ready for processing
                    if (statusListener != null) {
                        // The listener runs before batteries are read and before evaluation, so at
                        // this point the shared level and details still describe the previous
                        // cycle.
                        statusListener.onReady();
                    }

                    // Query and Retrieve Battery a and b status messages
                    batteryList.clear();
                    msg_battery_status battery_a = dataSource.batteryMonitor.batteriesByKey.get(1);
                    if(battery_a != null) {
                        batteryList.add(battery_a);
                    }
                    msg_battery_status battery_b = dataSource.batteryMonitor.batteriesByKey.get(2);
                    if(battery_b != null) {
                        batteryList.add(battery_b);
                    }

                    // The synchronized getters and updateStatus use the same lock, so a reader
                    // never sees a level or details string that is only partly built.
                    synchronized (LMHealthManager.class) {
                        setStatusLevel(STATUS_OK);
                        setStatusDetails(" ");
                        for (final Indicator indicator : indicators) {
                            setStatusLevel(Math.max(indicator.invoke(), getStatusLevel()));
                        }
                    }

                }
                // Nulling the field on exit lets stopMonitor and startMonitorThread tell that no
                // monitor is running.
                monitorThread = null;
            }
        });

        monitorThread.start();
    }

    /**
     * These setters take no lock themselves. The monitor loop calls them while it already holds
     * the class lock.
     */
    private static void setStatusLevel(int statusLevel) {
        LMHealthManager.statusLevel = statusLevel;
    }

    private static int getStatusLevel() {
        return statusLevel;
    }

    private static void setStatusDetails(String statusDetails) {
        LMHealthManager.statusDetails = statusDetails;
    }

    public static String getPreviousStatus() {return previousStatus;}
}
