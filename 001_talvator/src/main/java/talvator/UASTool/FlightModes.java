/*
 * Drives a flight controller that encodes its flight mode as a packed custom-mode number, with the
 * main mode in bits 16 to 23 and the sub mode in bits 24 to 31. The static pack and unpack helpers
 * and the three enums turn those numbers into names and back. Mode lookups try the table loaded by
 * modeLoader first and fall back to fallbackModeTable. Navigation calls build MAVLink COMMAND_INT
 * or COMMAND_LONG messages and send them through the context. Quick stop and gimbal jogging run on
 * background threads whose handles are kept in fields so that a later call can interrupt or reuse
 * them.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_altitude;
import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_int;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_attitude_status;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_manual_control;
import com.galdetix.android.uastool.MAVLink.common.msg_mount_orientation;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class FlightModes extends AttitudeController
{
    public final static String LOG_TAG = "talvator.UASTool.oo0";

    /**
     * The same value is passed as a literal 29 to setFlightMode in land and loiter, so changing
     * this constant does not change those calls.
     */
    public final static int BASE_MODE_FLAGS = 29;

    public final static String MIS_TAKEOFF_ALT = "MIS_TAKEOFF_ALT";
    public final static String GF_ACTION = "GF_ACTION";
    public final static String RTL_TYPE = "RTL_TYPE";
    public final static String GF_MAX_HOR_DIST = "GF_MAX_HOR_DIST";
    public final static String GF_MAX_VER_DIST = "GF_MAX_VER_DIST";
    public final static String MPC_XY_VEL_MAX = "MPC_XY_VEL_MAX";
    public final static String RTL_RETURN_ALT = "RTL_RETURN_ALT";
    public final static String NAV_DLL_ACT = "NAV_DLL_ACT";
    public final static String NAV_RCL_ACT = "NAV_RCL_ACT";
    public final static String COM_LOW_BAT_ACT = "COM_LOW_BAT_ACT";
    public final static String BAT_CRIT_THR = "BAT_CRIT_THR";
    public final static String BAT_EMERGEN_THR = "BAT_EMERGEN_THR";
    public final static String BAT_LOW_THR = "BAT_LOW_THR";
    public final static String MPC_XY_CRUISE = "MPC_XY_CRUISE";
    public final static String MPC_VEL_MANUAL = "MPC_VEL_MANUAL";
    public final static String CAL_ACC0_ID = "CAL_ACC0_ID";
    public final static String CAL_MAG0_ID = "CAL_MAG0_ID";
    public final static String LED_ILLUM_MODE = "LED_ILLUM_MODE";
    public final static String COM_OBS_AVOID = "COM_OBS_AVOID";
    public final static String MAG_CAL_MODE = "MAG_CAL_MODE";
    public final static String MC_ORBIT_RAD_MAX = "MC_ORBIT_RAD_MAX";
    public final static String FLW_TGT_HT = "FLW_TGT_HT";
    public final static String FLW_TGT_DST = "FLW_TGT_DST";
    public final static String FLW_TGT_FA = "FLW_TGT_FA";
    public final static String FLW_TGT_MAX_VEL = "FLW_TGT_MAX_VEL";
    public final static String FLW_TGT_ALT_M = "FLW_TGT_ALT_M";
    public final static String FLW_TGT_RS = "FLW_TGT_RS";
    public final static String SENS_MAG_SIDES = "SENS_MAG_SIDES";
    public final static String CAL_MAG_SIDES = "CAL_MAG_SIDES";
    public final static String NAV_FT_DST = "NAV_FT_DST";
    public final static String NAV_FT_FS = "NAV_FT_FS";
    public final static String NAV_FT_RS = "NAV_FT_RS";
    public final static String NAV_MIN_FT_HT = "NAV_MIN_FT_HT";
    public final static String RC_MAP_ROLL = "RC_MAP_ROLL";
    public final static String RC_MAP_PITCH = "RC_MAP_PITCH";
    public final static String RC_MAP_THROTTLE = "RC_MAP_THROTTLE";
    public final static String RC_MAP_YAW = "RC_MAP_YAW";
    public final static String MAV_SYS_ID = "MAV_SYS_ID";

    /**
     * Non-null only while a jog thread from manualControl is running; the thread sets it back to
     * null through setGimbalThread when it ends, and stop interrupts it.
     */
    private Thread gimbalThread = null;
    /**
     * Holds the latest quick-stop worker; a new quickStop interrupts the previous one before
     * replacing it.
     */
    Thread quickStopThread;
    /**
     * Filled with defaults in the constructor and used whenever modeLoader has no table or the
     * loaded table has no match.
     */
    ModeTable fallbackModeTable = new ModeTable();

    /**
     * Degrees added to the gimbal pitch on each 100 ms tick of the jog thread; manualControl
     * writes it and the running thread reads it, so a new stick value takes effect without
     * starting a new thread.
     */
    double pitchRate;
    double yawRate;

    /**
     * The fallback table gets its defaults before the loader is built from it, so the loader can
     * use it from the start; an interrupted load is only logged and construction still completes.
     */
    public FlightModes(final ControllerContext context) {
        super(context);
        this.fallbackModeTable.addDefaults();
        this.modeLoader = new ModeLoader(context, this.fallbackModeTable);
        try {
            this.modeLoader.load();
        } catch (final InterruptedException e) {
            Log.d(LOG_TAG, "Exception: ", e);
        }
    }

    /**
     * Static so the anonymous gimbal thread can clear the handle when it ends, which lets the next
     * manualControl call start a fresh thread.
     */
    static void setGimbalThread(final FlightModes modes, final Thread gimbalThread) {
        modes.gimbalThread = gimbalThread;
    }

    // PX4 custom mode: main mode in bits 16-23, sub mode in bits 24-31
    public static int packPosctlMode(final MainMode mainMode, final PosctlMode posctlMode) {
        // Example: POSCTL (3) with ORBIT (1) gives 3<<16 = 196608 plus 1<<24 = 16777216, which is
        // 16973824.
        return mainMode.id << 16 | posctlMode.id << 24;
    }

    /**
     * Example: AUTO (4) with LAND (6) gives 262144 plus 100663296, which is 100925440; the shift
     * is done in int arithmetic and then widened to long.
     */
    public static long packMode(final MainMode mainMode, final SubMode subMode) {
        return mainMode.id << 16 | subMode.id << 24;
    }

    /**
     * Example: 100925440 >> 16 is 1540, and 1540 & 0xFF is 4, which is AUTO.
     */
    public static int getMainModeId(final long customMode) {
        return (int)(customMode >> 16 & 0xFFL);
    }

    /**
     * AUTO and POSCTL get "MAIN-SUB" names, such as 100925440 giving "AUTO-LAND"; an unknown sub
     * id prints as a number, such as "AUTO-42". Other main modes print the bare name when the sub
     * id is 0; otherwise the digits are appended with no dash, such as "MANUAL3".
     */
    public static String describeMode(final long customMode) {
        final MainMode mainMode = getMainMode(customMode);
        final int subModeId = getSubModeId(customMode);
        if (mainMode == MainMode.AUTO) {
            final SubMode subMode = getSubMode(customMode);
            if (subMode != null) {
                return mainMode.name() + "-" + subMode.name();
            }
            return mainMode.name() + "-" + subModeId;
        }
        else if (mainMode == MainMode.POSCTL) {
            final PosctlMode posctlMode = getPosctlMode(customMode);
            if (posctlMode != null) {
                return mainMode.name() + "-" + posctlMode.name();
            }
            return mainMode.name() + "-" + subModeId;
        }
        else if (mainMode != null) {
            if (subModeId == 0) {
                return mainMode.name();
            }
            return mainMode.name() + subModeId;
        }
        else {
            return getMainModeId(customMode) + "-" + subModeId;
        }
    }

    /**
     * Returns null for sub ids 19 and above, because SubMode.fromId only covers its 19 declared
     * values.
     */
    public static SubMode getSubMode(final long customMode) {
        return SubMode.fromId(getSubModeId(customMode));
    }

    /**
     * The id is masked to 0 to 255, and MainMode.fromId maps every id from 11 upward to UNKNOWN.
     */
    public static MainMode getMainMode(final long customMode) {
        return MainMode.fromId((int)(customMode >> 16 & 0xFFL));
    }

    /**
     * Only sub ids 0 to 2 resolve; any other id gives null, so describeMode prints the number
     * instead.
     */
    public static PosctlMode getPosctlMode(final long customMode) {
        return PosctlMode.fromId(getSubModeId(customMode));
    }

    /**
     * Example: 100925440 >> 24 is 6, and the mask keeps only those 8 bits.
     */
    public static int getSubModeId(final long customMode) {
        return (int)(customMode >> 24 & 0xFFL);
    }

    /**
     * param5 and param6 carry latitude and longitude in degrees. When the context reports
     * capability bit 8, a COMMAND_INT is sent with both values scaled by 1e7 and truncated, so
     * 47.3977419 becomes 473977419, and with the frame set. Otherwise a COMMAND_LONG carries them
     * as floats and the frame argument is not sent at all.
     */
    private void sendCommand(final int command, final float param1, final float param2, final float param3, final float param4, final double param5, final double param6, final float param7, final short frame) throws IllegalArgumentException {
        if (this.context.hasAutopilotCapability(8L)) {
            final msg_command_int commandInt = new msg_command_int();
            commandInt.target_system = this.context.getTargetSystemId();
            commandInt.target_component = this.context.getDefaultComponentId();
            commandInt.current = 0;
            commandInt.autocontinue = 0;
            commandInt.frame = frame;
            commandInt.command = command;
            commandInt.param1 = param1;
            commandInt.param2 = param2;
            commandInt.param3 = param3;
            commandInt.param4 = param4;
            commandInt.x = (int)(param5 * Math.pow(10.0, 7.0));
            commandInt.y = (int)(param6 * Math.pow(10.0, 7.0));
            commandInt.z = param7;
            this.context.commandSender.send(commandInt);
        }
        else {
            final msg_command_long commandLong = new msg_command_long();
            commandLong.target_system = this.context.getTargetSystemId();
            commandLong.target_component = this.context.getDefaultComponentId();
            commandLong.command = command;
            commandLong.param1 = param1;
            commandLong.param2 = param2;
            commandLong.param3 = param3;
            commandLong.param4 = param4;
            commandLong.param5 = (float)param5;
            commandLong.param6 = (float)param6;
            commandLong.param7 = param7;
            this.context.commandSender.send(commandLong);
        }
    }

    @Override
    public double getSinkRateMax() {
        // The value is read directly from the named parameter through the context; this and the
        // other getParamValue getters below do no unit conversion.
        return this.context.getParamValue("FW_T_SINK_MAX");
    }

    @Override
    public double getMaxHorizontalDistance() {
        return this.context.getParamValue("GF_MAX_HOR_DIST");
    }

    @Override
    public ArrayList<String> getParamNames() {
        // A new list is built on each call, so callers may change it; not every parameter-name
        // constant above appears in it.
        return new ArrayList<String>(Arrays.asList("MIS_TAKEOFF_ALT", "GF_ACTION", "RTL_TYPE", "GF_MAX_HOR_DIST", "GF_MAX_VER_DIST", "MPC_XY_VEL_MAX", "RTL_RETURN_ALT", "NAV_DLL_ACT", "NAV_RCL_ACT", "COM_LOW_BAT_ACT", "BAT_CRIT_THR", "BAT_EMERGEN_THR", "BAT_LOW_THR", "MPC_XY_CRUISE", "MPC_VEL_MANUAL", "CAL_ACC0_ID", "CAL_MAG0_ID", "COM_OBS_AVOID", "CAL_MAG_SIDES", "FLW_TGT_DST", "FLW_TGT_FA", "FLW_TGT_ALT_M", "FLW_TGT_HT", "FLW_TGT_RS", "NAV_MIN_FT_HT", "NAV_FT_DST", "NAV_FT_FS", "NAV_FT_RS", "RC_MAP_ROLL", "RC_MAP_PITCH", "RC_MAP_THROTTLE", "RC_MAP_YAW", "MAV_SYS_ID"));
    }

    @Override
    public ModeTable getModeTable() {
        // The loaded table wins when it exists; the fallback is used until loading has produced
        // one.
        if (this.modeLoader != null && this.modeLoader.table != null) {
            return this.modeLoader.table;
        }
        return this.fallbackModeTable;
    }

    @Override
    public String getCurrentModeName() {
        // The name is looked up in the loaded table, then in the fallback table; if neither
        // matches, describeMode builds a name from the packed bits, so some string is always
        // returned.
        final long customMode = this.context.getCustomMode();
        msg_available_modes msg = null;
        if (this.modeLoader != null && this.modeLoader.table != null) {
            msg = this.modeLoader.table.findByCustomMode(customMode);
        }
        if (msg == null) {
            msg = this.fallbackModeTable.findByCustomMode(customMode);
        }
        if (msg != null) {
            return msg.getMode_Name();
        }
        return describeMode(customMode);
    }

    @Override
    public String[] getModeNames() {
        if (this.modeLoader != null && this.modeLoader.table != null) {
            return this.modeLoader.table.getModeNames();
        }
        return this.fallbackModeTable.getModeNames();
    }

    @Override
    public double getAcceptanceRadius() {
        return this.context.getParamValue("NAV_ACC_RAD");
    }

    @Override
    public void onTakeoffAck(final msg_command_ack ack) {
        Log.d(LOG_TAG, "Takeoff ACK: " + ack.result);
        // getAndSet(null) takes the listener and clears it in one step, so a repeated or late ACK
        // finds null and cannot notify the same listener twice.
        final ControllerContext.TakeoffListener theTakeoffListener = this.context.takeoffListener.getAndSet(null);
        if (ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
            Log.d(LOG_TAG, "Takeoff Success, arming...");
            this.context.setArmed(true);
            if (theTakeoffListener != null) {
                theTakeoffListener.onTakeoffSuccess();
            }
        }
        else {
            Log.e(LOG_TAG, "Takeoff Failure: " + ack.result);
            if (theTakeoffListener != null) {
                theTakeoffListener.onTakeoffProgress(ack.result);
            }
        }
    }

    @Override
    public boolean isHoldMode() {
        // The whole packed value must equal the hold entry, so a mode with the same main mode but
        // a different sub mode does not count.
        return this.context.getCustomMode() == FlightModeTable.holdMode.custom_mode;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean isMissionMode() {
        return this.context.getCustomMode() == FlightModeTable.missionMode.custom_mode;
    }

    @Override
    public void land() {
        // AUTO with the LAND sub mode packs to 100925440 and is sent with the base-mode flags
        // value 29.
        this.context.setFlightMode(29, packMode(MainMode.AUTO, SubMode.LAND));
    }

    @Override
    public void gotoPosition(final double latitude, final double longitude, final float working_altitude) throws IllegalArgumentException {
        this.gotoPositionWithYaw(latitude, longitude, working_altitude, Float.NaN);
    }

    @Override
    public void gotoPositionWithYaw(final double latitude, final double longitude, float altitudeAgl, final float yawDegrees) throws IllegalArgumentException {
        // With no altitude message the target stays relative and frame 3 is used. When the message
        // exists, frame 0 is used and the relative target is shifted by amsl minus relative.
        // Example: a 20 m target with amsl 450 and relative 30 is sent as 20 + 420 = 440.
        final msg_altitude altitude = this.context.getLatestMessage(msg_altitude.class);
        short altitudeFrame = 3;
        if (altitude != null) {
            altitudeFrame = 0;
            altitudeAgl += altitude.altitude_amsl - altitude.altitude_relative;
        }
        // A NaN yaw from gotoPosition stays NaN after toRadians and is sent as NaN in param4.
        this.sendCommand(MAV_CMD.MAV_CMD_DO_REPOSITION, -1.0f, 1.0f, 0.0f, (float)Math.toRadians(yawDegrees), latitude, longitude, altitudeAgl, altitudeFrame);
    }

    @SuppressLint({ "DefaultLocale" })
    @Override
    public void orbit(final double latitude, final double longitude, float agl, final float radius, final float velocity) {
        // Altitude is handled as in gotoPositionWithYaw: relative in frame 3, or converted to amsl
        // in frame 0 when an altitude message is present.
        final msg_altitude altitude = this.context.getLatestMessage(msg_altitude.class);
        short altitudeFrame = 3;
        if (altitude != null) {
            altitudeFrame = 0;
            agl += altitude.altitude_amsl - altitude.altitude_relative;
        }
        // Radius and velocity go in param1 and param2; param4 is NaN.
        this.sendCommand(MAV_CMD.MAV_CMD_DO_ORBIT, radius, velocity, 0.0f, Float.NaN, latitude, longitude, agl, altitudeFrame);
        Log.d(FlightModes.LOG_TAG, String.format("%s - Sent doOrbit to (%f, %f, %f, %f)", FlightModes.LOG_TAG, latitude, longitude, agl, radius));
    }

    @Override
    public void quickStop() {
        // A reposition with every parameter NaN is sent first, and it is sent on every call, even
        // when the vehicle is already in hold mode.
        final msg_command_long command = new msg_command_long();
        command.target_system = this.context.getTargetSystemId();
        command.target_component = this.context.getDefaultComponentId();
        command.command = MAV_CMD.MAV_CMD_DO_REPOSITION;
        command.param1 = Float.NaN;
        command.param2 = Float.NaN;
        command.param3 = Float.NaN;
        command.param4 = Float.NaN;
        command.param5 = Float.NaN;
        command.param6 = Float.NaN;
        command.param7 = Float.NaN;
        this.context.commandSender.send(command);
        if (this.isHoldMode()) {
            return;
        }
        // For vendor F the mode request is sent once, with no retry thread and no move to hold
        // mode.
        if (this.context.isVendorF() && !this.isPositionMode()) {
            this.context.modeMonitor.resetChannels();
            this.context.setCustomFlightMode(FlightModeTable.positionMode.custom_mode);
            return;
        }
        // Interrupting the old worker ends its wait loops, and only one worker drives the mode at
        // a time.
        if (this.quickStopThread != null) {
            this.quickStopThread.interrupt();
        }
        (this.quickStopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Two phases, each limited to 2000 ms. First it asks for position mode every 300
                // ms until it is seen; then it asks for hold mode every 300 ms until that is seen.
                // Each phase ends early when its mode is reached or the thread is interrupted, and
                // an interrupt sets the phase's flag the same way reaching the mode does.
                boolean isPositionMode = false;
                boolean isHoldMode = false;
                final long positionModeStartTime = System.currentTimeMillis();
                while (true) {
                    if (Thread.currentThread().isInterrupted() || FlightModes.this.isPositionMode()) {
                        isPositionMode = true;
                        break;
                    }
                    if (System.currentTimeMillis() - positionModeStartTime > 2000L) {
                        break;
                    }
                    try {
                        // Channels are reset before each position-mode request, on every retry.
                        FlightModes.this.context.modeMonitor.resetChannels();
                        FlightModes.this.context.setCustomFlightMode(FlightModeTable.positionMode.custom_mode);
                        Thread.sleep(300L);
                    }
                    catch (Exception e) {
                        // sleep clears the interrupt flag when it throws, so the flag is set again
                        // here; the loop check then sees it on the next pass and exits.
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        e.printStackTrace();
                    }
                }
                // The hold phase always runs, even when the position phase timed out.
                final long holdModeStartTime = System.currentTimeMillis();
                while (true) {
                    if (Thread.currentThread().isInterrupted() || FlightModes.this.isHoldMode()) {
                        isHoldMode = true;
                        break;
                    }
                    if (System.currentTimeMillis() - holdModeStartTime > 2000L) {
                        break;
                    }
                    try {
                        FlightModes.this.context.setCustomFlightMode(FlightModeTable.holdMode.custom_mode);
                        Thread.sleep(300L);
                    }
                    catch (Exception e) {
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        e.printStackTrace();
                    }
                }
                // Posted with severity 1 if either phase ran out of time; an interrupted worker
                // leaves both flags true and posts nothing.
                if (!isPositionMode || !isHoldMode) {
                    final msg_statustext msg = new msg_statustext();
                    msg.setText("Quick Stop Timed Out");
                    msg.severity = 1;
                    FlightModes.this.context.dispatchMessage(msg);
                }
                // The field is cleared only if it still points at this thread, so a newer worker
                // started by another quickStop keeps its handle.
                if (FlightModes.this.quickStopThread == Thread.currentThread()) {
                    FlightModes.this.quickStopThread = null;
                }
            }
        })).start();
    }

    @Override
    public void manualControl(final short x, final short yaw) {
        // The vendor F path sends one manual-control message with target 154, x as pitch and yaw
        // as r, and returns without touching the gimbal thread.
        if (this.context.isVendorF()) {
            final msg_manual_control manual = new msg_manual_control();
            manual.y = 0;
            manual.x = x;
            manual.r = yaw;
            manual.z = 0;
            manual.buttons = 0;
            manual.target = 154;
            this.context.sendMessage(manual);
            return;
        }
        // A short divided by 400.0 keeps the fraction, so 1000 gives 2.5 and 399 gives about 1.0.
        // The rate is added every 100 ms tick, so 2.5 moves 25 degrees a second.
        this.pitchRate = x / 400.0;
        this.yawRate = yaw / 400.0;
        // A thread starts only when none is running and a rate is strictly above 0.05, while the
        // loop keeps going at 0.05 or more. Example: x = 21 gives 0.0525 and starts a thread; x =
        // 20 gives exactly 0.05, which does not start one but does keep a running one going.
        if (this.gimbalThread == null && (Math.abs(this.pitchRate) > 0.05 || Math.abs(this.yawRate) > 0.05)) {
            (this.gimbalThread = new Thread(new Runnable() {
                Attitude2<Double> attitude;

                @Override
                public void run() {
                    // The rate fields are read again on each pass, so dropping both below 0.05
                    // from manualControl stops the thread after its current tick.
                    while (!Thread.interrupted() && (Math.abs(FlightModes.this.pitchRate) >= 0.05 || Math.abs(FlightModes.this.yawRate) >= 0.05)) {
                        try {
                            // Each tick reads the current gimbal attitude instead of a stored one,
                            // so the new angle builds on what the gimbal reports. Pitch is clamped
                            // to -90 to 90 and yaw to -180 to 180.
                            this.attitude = FlightModes.this.getGimbalAttitude();
                            final Attitude2<Double> attitude = this.attitude;
                            attitude.pitch = FlightModes.this.clamp(attitude.pitch + FlightModes.this.pitchRate, -90.0, 90.0);
                            final Attitude2<Double> attitude2 = this.attitude;
                            attitude2.yaw = FlightModes.this.clamp(this.attitude.yaw + FlightModes.this.yawRate, -180.0, 180.0);
                            FlightModes.this.setGimbalAttitude(this.attitude.pitch, 0.0, this.attitude.yaw);
                            Thread.sleep(100L);
                            continue;
                        }
                        catch (InterruptedException ex) {}
                        break;
                    }
                    // Runs on every way out of the loop, so the handle never outlives the thread.
                    FlightModes.setGimbalThread(FlightModes.this, null);
                }
            })).start();
        }
    }

    @Override
    public void moveGuided(final double bearing) {
        // Does nothing until a global position message has arrived.
        final msg_global_position_int gpos = this.context.getLatestMessage(msg_global_position_int.class);
        if (gpos == null) {
            return;
        }
        final msg_command_int cmd = new msg_command_int();
        cmd.target_system = this.context.getTargetSystemId();
        cmd.target_component = this.context.getDefaultComponentId();
        cmd.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
        cmd.current = 0;
        cmd.autocontinue = 0;
        cmd.command = MAV_CMD.MAV_CMD_DO_REPOSITION;
        cmd.param1 = -1.0f;
        cmd.param2 = 1.0f;
        cmd.param3 = 0.0f;
        cmd.param4 = (float)Math.toRadians(bearing);
        // lat and lon are already integers in degrees times 1e7, so they are copied without
        // scaling; alt is in millimetres, so 487500 becomes 487.5 m.
        cmd.x = gpos.lat;
        cmd.y = gpos.lon;
        cmd.z = gpos.alt / 1000.0f;
        Log.d(FlightModes.LOG_TAG, String.format("%s - Constructed do_reposition command", FlightModes.LOG_TAG));
        // Any exception from sending is dropped, and the "Sent" log line below is written even
        // then.
        try {
            this.context.sendMessage(cmd);
        }
        catch (Exception ex) {}
        Log.d(FlightModes.LOG_TAG, String.format("%s - Sent moveGuided to heading (%f)", FlightModes.LOG_TAG, bearing));
    }

    @Override
    protected String formatVersion(final short[] version) {
        final StringBuilder sb = new StringBuilder();
        // Elements are written from last to first, each as at least two upper-case hex digits.
        // Example: {1, 10, 255} gives "FF0A01"; a value above 0xFF prints more than two digits.
        for (int i = version.length - 1; i >= 0; --i) {
            sb.append(String.format("%02X", version[i]));
        }
        return sb.toString();
    }

    @Override
    public void setFollowMode(final float followListMode) {
        // Zero means leave follow mode and switch to position control; any other value picks
        // "FOLLOW_ME" on a gimbal board or FOLLOW_TARGET otherwise. The superclass is called in
        // every case.
        if (followListMode == 0.0f) {
            this.setModeByName(PosctlMode.POSCTL.name());
        }
        else if (this.context.isGimbalBoard()) {
            this.setModeByName("FOLLOW_ME");
        }
        else {
            this.setModeByName(SubMode.FOLLOW_TARGET.name());
        }
        super.setFollowMode(followListMode);
    }

    @Override
    public void setModeByName(final String name) {
        // If the name is in neither table, nothing is sent and the call returns without error.
        msg_available_modes msg = null;
        if (this.modeLoader != null && this.modeLoader.table != null) {
            msg = this.modeLoader.table.findByName(name);
        }
        if (msg == null) {
            msg = this.fallbackModeTable.findByName(name);
        }
        if (msg != null) {
            this.context.setCustomFlightMode(msg.custom_mode);
        }
    }

    @Override
    public void changeAltitude(final float relativeAltitude) {
        float targetAltitude;
        // The home altitude is in millimetres. Example: 450000 with a relative target of 30 gives
        // 480. If reading the home position throws for any reason, the relative value is used as
        // the target.
        try {
            final float home_absolute_alt = this.context.getLatestMessage(msg_home_position.class).altitude / 1000.0f;
            targetAltitude = home_absolute_alt + relativeAltitude;
        }
        catch (Exception ex) {
            targetAltitude = relativeAltitude;
        }
        // Vendor F instead targets the current amsl altitude plus the needed change. Example: alt
        // 512000 gives 512.0; a requested 30 with the current relative altitude at 12 is a change
        // of 18, so the target is 530.
        if (this.context.isVendorF()) {
            final msg_global_position_int msg = this.context.getLatestMessage(msg_global_position_int.class);
            if (msg != null) {
                final double abs_alt = msg.alt / 1000.0;
                final double alt_change = relativeAltitude - this.context.getRelativeAltitude();
                // A NaN fails both comparisons, like an absurdly large value, so in either case
                // the earlier target is kept.
                if (Math.abs(abs_alt) < 1000000.0 && Math.abs(alt_change) < 1000000.0) {
                    targetAltitude = (float)(abs_alt + alt_change);
                }
            }
        }
        final msg_command_long command = new msg_command_long();
        command.target_system = this.context.getTargetSystemId();
        command.target_component = this.context.getDefaultComponentId();
        command.command = MAV_CMD.MAV_CMD_DO_REPOSITION;
        command.param1 = -1.0f;
        command.param2 = 1.0f;
        command.param3 = 0.0f;
        // param5 and param6 are NaN, so only param7 is given and it is the target as an absolute
        // altitude.
        command.param4 = Float.NaN;
        command.param5 = Float.NaN;
        command.param6 = Float.NaN;
        command.param7 = targetAltitude;
        command.confirmation = 0;
        this.context.commandSender.send(command);
    }

    @Override
    public void startCalibration() {
        final msg_command_long command = new msg_command_long();
        command.command = MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION;
        command.target_component = this.context.getDefaultComponentId();
        command.target_system = this.context.getTargetSystemId();
        // Only param2 is non-zero; all the other parameters are sent as 0.
        command.param1 = 0.0f;
        command.param2 = 1.0f;
        command.param3 = 0.0f;
        command.param4 = 0.0f;
        command.param5 = 0.0f;
        command.param6 = 0.0f;
        command.param7 = 0.0f;
        this.context.sendMessage(command);
    }

    @Override
    public void startMission(final ResultCallback<Void> cb) {
        // The callback is not used; the call only requests the mission mode entry from
        // FlightModeTable and does not wait for it.
        this.context.setCustomFlightMode(FlightModeTable.missionMode.custom_mode);
    }

    @Override
    public void loiter() {
        // AUTO with LOITER packs to 4<<16 | 3<<24 = 50593792.
        this.context.setFlightMode(29, packMode(MainMode.AUTO, SubMode.LOITER));
    }

    @Override
    public void takeoff(final Double targetAlt, final ControllerContext.TakeoffListener listener) {
        // The ground reference is altitude_amsl when an altitude message exists, otherwise the
        // global position altitude converted from millimetres, otherwise 0. Example: a 10 m
        // request with amsl 480 sends 490.
        float homeAltitude = 0.0f;
        try {
            final msg_altitude altitude = this.context.getLatestMessage(msg_altitude.class);
            if (altitude != null) {
                homeAltitude = altitude.altitude_amsl;
            }
            else {
                final msg_global_position_int globalPos = this.context.getLatestMessage(msg_global_position_int.class);
                if (globalPos != null) {
                    homeAltitude = globalPos.alt / 1000.0f;
                }
            }
        }
        catch (Exception ex) {
            homeAltitude = 0.0f;
        }
        final float absTargetAlt = (float)targetAlt.doubleValue() + homeAltitude;
        final msg_command_long cmdLong = new msg_command_long();
        cmdLong.target_system = this.context.getTargetSystemId();
        cmdLong.target_component = this.context.getDefaultComponentId();
        cmdLong.command = MAV_CMD.MAV_CMD_NAV_TAKEOFF;
        cmdLong.confirmation = 0;
        cmdLong.param1 = -1.0f;
        cmdLong.param2 = 0.0f;
        cmdLong.param3 = 0.0f;
        cmdLong.param4 = Float.NaN;
        cmdLong.param5 = Float.NaN;
        cmdLong.param6 = Float.NaN;
        cmdLong.param7 = absTargetAlt;
        // The listener is passed into this callback and is separate from context.takeoffListener,
        // which onTakeoffAck reads instead.
        this.context.commandSender.sendWithCallback(cmdLong, new ResultCallback<MAVLinkMessage>() {
            @Override
            public void onResult(final MAVLinkMessage message) {
                // Messages that are not COMMAND_ACK are ignored; a result of 0 marks the vehicle
                // armed and reports success, and any other result is passed to onTakeoffProgress
                // as its code.
                if (message instanceof msg_command_ack) {
                    final short takeoffResult = ((msg_command_ack)message).result;
                    switch (takeoffResult) {
                        case 0: {
                            FlightModes.this.context.setArmed(true);
                            if (listener != null) {
                                listener.onTakeoffSuccess();
                                break;
                            }
                            break;
                        }
                        default: {
                            if (listener != null) {
                                listener.onTakeoffProgress(takeoffResult);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void returnToLaunch(final ResultCallback<Void> cb) {
        // Like startMission, the callback is ignored and only the mode is requested.
        this.context.setCustomFlightMode(FlightModeTable.returnToLaunchMode.custom_mode);
    }

    @Override
    public void stop() {
        super.stop();
        // Interrupting the jog thread ends its loop; the thread then clears the handle itself.
        if (this.gimbalThread != null) {
            this.gimbalThread.interrupt();
        }
    }

    @Override
    public Attitude2<Double> getGimbalAttitude() {
        // The mount orientation message is the first source. Without it, getAttitudeFromGimbal is
        // tried, and if that returns null, the vehicle attitude from getAttitudeFallback is used.
        final msg_mount_orientation mount = this.context.getLatestMessage(msg_mount_orientation.class);
        Attitude2<Double> attitude = new Attitude2<Double>();
        if (mount != null) {
            attitude.roll = (double)mount.roll;
            attitude.pitch = (double)mount.pitch;
            attitude.yaw = (double)mount.yaw;
            attitude.yawAbsolute = (double)mount.yaw_absolute;
            // With the camera pointing about straight down (pitch from -91 to -89), the vehicle
            // yaw in degrees replaces yaw_absolute, but only when both a gimbal device status and
            // an attitude message exist.
            if (attitude.pitch <= -89.0 && attitude.pitch >= -91.0) {
                final msg_gimbal_device_attitude_status deviceStatus = this.context.getLatestMessage(msg_gimbal_device_attitude_status.class);
                final msg_attitude rotation = this.context.getLatestMessage(msg_attitude.class);
                if (deviceStatus != null && rotation != null) {
                    attitude.yawAbsolute = Math.toDegrees(rotation.yaw);
                }
            }
            if (Double.isNaN(attitude.roll)) {
                attitude.roll = 0.0;
            }
            if (Double.isNaN(attitude.pitch)) {
                attitude.pitch = 0.0;
            }
            // A NaN yaw, or yaw and yawAbsolute both exactly 0, is treated as no heading: the
            // relative yaw becomes 0 and the absolute yaw comes from the vehicle heading.
            if (Double.isNaN(attitude.yaw) || Double.isNaN(attitude.yawAbsolute) || (attitude.yaw == 0.0 && attitude.yawAbsolute == 0.0)) {
                attitude.yaw = 0.0;
                attitude.yawAbsolute = this.context.getYawDegrees();
            }
        }
        else if ((attitude = this.getAttitudeFromGimbal()) == null) {
            attitude = this.getAttitudeFallback();
        }
        return attitude;
    }

    /**
     * Example: clamp(95, -90, 90) gives 90, and clamp(-10, -90, 90) gives -10; the caller must
     * pass min no greater than max.
     */
    double clamp(final double curValue, double minValue, final double maxValue) {
        if (curValue < minValue) {
            return minValue;
        }
        if (curValue > maxValue) {
            return maxValue;
        }
        return curValue;
    }

    Attitude2<Double> getAttitudeFallback() {
        final msg_attitude att = this.context.getLatestMessage(msg_attitude.class);
        final Attitude2<Double> attitude = new Attitude2<Double>();
        if (att != null) {
            // Radians are turned into degrees; relative yaw is set to 0 because the vehicle
            // heading goes into yawAbsolute. With no attitude message the new Attitude2 is
            // returned unchanged.
            attitude.roll = att.roll * 180.0 / 3.141592653589793;
            attitude.pitch = att.pitch * 180.0 / 3.141592653589793;
            attitude.yaw = 0.0;
            attitude.yawAbsolute = att.yaw * 180.0 / 3.141592653589793;
        }
        return attitude;
    }

    @Override
    public String getFirmwareVersion() {
        final msg_autopilot_version version = this.context.getLatestMessage(msg_autopilot_version.class);
        if (version == null) {
            return "Unable to retrieve Information";
        }
        // Only flight_custom_version is formatted, in reversed element order; see formatVersion.
        return this.formatVersion(version.flight_custom_version);
    }

    /**
     * The standard-mode number is looked up in the loaded table, then in the fallback table; null
     * means neither table has it.
     */
    public msg_available_modes getAvailableMode(final int stdMode) {
        msg_available_modes available = null;
        if (this.modeLoader != null && this.modeLoader.table != null) {
            available = this.modeLoader.table.findByStandardMode(stdMode);
        }
        if (available == null) {
            available = this.fallbackModeTable.findByStandardMode(stdMode);
        }
        return available;
    }

    @Override
    public String getModeDisplayName(final String label) {
        // Labels not listed are returned unchanged. STABILIZED is looked up by name with a final
        // default from FlightModeTable. The other three labels are looked up by standard-mode
        // number through getAvailableMode.
        switch (label) {
            case "STABILIZED": {
                msg_available_modes msg = null;
                if (this.modeLoader != null && this.modeLoader.table != null) {
                    msg = this.modeLoader.table.findByName(label);
                }
                if (msg == null) {
                    msg = this.fallbackModeTable.findByName(label);
                }
                if (msg != null) {
                    return msg.getMode_Name();
                }
                return FlightModeTable.stabilizedMode.getMode_Name();
            }
            case "ALT CONTROL": {
                return this.getAvailableMode(4).getMode_Name();
            }
            case "POSITION": {
                return this.getAvailableMode(1).getMode_Name();
            }
            case "AUTO/MISSION": {
                return this.getAvailableMode(6).getMode_Name();
            }
            default: {
                return label;
            }
        }
    }

    @Override
    public String getCruiseSpeedParam() {
        return "MPC_XY_CRUISE";
    }

    @Override
    public String getLoiterRadiusParam() {
        return "NAV_LOITER_RAD";
    }

    @Override
    public double getMaxVerticalDistance() {
        return this.context.getParamValue("GF_MAX_VER_DIST");
    }

    public boolean isPositionMode() {
        // Needs an exact match of the whole packed value, the same as isHoldMode.
        return this.context.getCustomMode() == FlightModeTable.positionMode.custom_mode;
    }

    @Override
    public double getRollLimit() {
        return this.context.getParamValue("FW_R_LIM");
    }

    @Override
    public double getClimbMaxParam() {
        return this.context.getParamValue("FW_T_CLMB_MAX");
    }

    public enum SubMode
    {
        NONE(0),
        READY(1),
        TAKEOFF(2),
        LOITER(3),
        MISSION(4),
        RTL(5),
        LAND(6),
        RTGS(7),
        FOLLOW_TARGET(8),
        PRECLAND(9),
        PX4_CUSTOM_SUB_MODE_AUTO_VTOL_TAKEOFF(10),
        PX4_CUSTOM_SUB_MODE_EXTERNAL1(11),
        PX4_CUSTOM_SUB_MODE_EXTERNAL2(12),
        PX4_CUSTOM_SUB_MODE_EXTERNAL3(13),
        PX4_CUSTOM_SUB_MODE_EXTERNAL4(14),
        PX4_CUSTOM_SUB_MODE_EXTERNAL5(15),
        PX4_CUSTOM_SUB_MODE_EXTERNAL6(16),
        PX4_CUSTOM_SUB_MODE_EXTERNAL7(17),
        PX4_CUSTOM_SUB_MODE_EXTERNAL8(18);

        /**
         * Filled in the static block from values(), so it follows declaration order.
         */
        public static final SubMode[] ALL;
        final int id;

        private SubMode(final int id) {
            this.id = id;
        }

        /**
         * Lookup is by array position, not by the id field; this works because each id equals its
         * declaration position. Ids 19 and up give null, and a negative id throws inside the try
         * and also gives null.
         */
        public static SubMode fromId(final int id) {
            try {
                if (id < FlightModes.SubMode.ALL.length) {
                    return FlightModes.SubMode.ALL[id];
                }
            }
            catch (Exception ex) {}
            return null;
        }

        static {
            ALL = values();
        }
    }

    public enum PosctlMode
    {
        POSCTL(0),
        ORBIT(1),
        SLOW(2);

        public static final PosctlMode[] ALL;
        final int id;

        private PosctlMode(final int id) {
            this.id = id;
        }

        /**
         * Same positional lookup as SubMode.fromId: ids 0 to 2 resolve, anything else gives null.
         */
        public static PosctlMode fromId(final int id) {
            try {
                if (id < FlightModes.PosctlMode.ALL.length) {
                    return FlightModes.PosctlMode.ALL[id];
                }
            }
            catch (Exception ex) {}
            return null;
        }

        static {
            ALL = values();
        }
    }

    public enum MainMode
    {
        NONE(0),
        MANUAL(1),
        ALTCTL(2),
        POSCTL(3),
        AUTO(4),
        ACRO(5),
        OFFBOARD(6),
        STABILIZED(7),
        RATTITUDE(8),
        SIMPLE(9),
        TERMINATION(10),
        /**
         * UNKNOWN is declared last, at position 11, so its -1 id is never matched by position.
         */
        UNKNOWN(-1);

        public static final MainMode[] ALL;
        final int id;

        private MainMode(final int id) {
            this.id = id;
        }

        /**
         * Unlike the other two lookups, this one never returns null: id 11 lands on UNKNOWN by
         * position, and 12 and up, or a negative id, fall through to UNKNOWN.
         */
        public static MainMode fromId(final int id) {
            try {
                if (id < FlightModes.MainMode.ALL.length) {
                    return FlightModes.MainMode.ALL[id];
                }
            }
            catch (Exception ex) {}
            return FlightModes.MainMode.UNKNOWN;
        }

        static {
            ALL = values();
        }
    }
}
