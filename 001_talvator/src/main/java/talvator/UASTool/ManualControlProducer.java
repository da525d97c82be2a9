/*
 * Sends manual stick input to a vehicle as either MAVLink MANUAL_CONTROL or RC_CHANNELS_OVERRIDE
 * messages, depending on mode. The constructor starts a background thread whose run loop calls
 * sendControl, then waits 50 ms when it returns true and one second when it returns false.
 * updateControls, resetChannels and centerControls write into the two shared message objects,
 * which that thread keeps resending; updateControls and centerControls also send at once. A
 * parameter listener keeps rcMap, the channel numbers for roll, pitch, throttle and yaw, in step
 * with RC_MAP/RCMAP parameter values arriving on the connection. stopThread interrupts the loop
 * and waits for it to end.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_manual_control;
import com.galdetix.android.uastool.MAVLink.common.msg_param_value;
import com.galdetix.android.uastool.MAVLink.common.msg_rc_channels;
import com.galdetix.android.uastool.MAVLink.common.msg_rc_channels_override;
import com.galdetix.coremap.log.Log;

/** Produces a stream of MAVLink messages:
 * - RC_CHANNELS_OVERRIDE or MANUAL_CONTROL
 */
public class ManualControlProducer implements Runnable {
    private final static String TAG = "ManualControlProducer";
    /**
     * A channel set to UINT16_MAX carries the ignore marker, as toPwm does for NaN.
     */
    private final static int UINT16_MAX = 0xFFFF;
    /**
     * An axis set to INT16_MAX carries the ignore marker, as the axis converters do for NaN.
     */
    private final static short INT16_MAX = 0x7FFF;
    private final ControllerContext connection;

    /**
     * Both messages exist at the same time; only the current mode's message is sent, and the other
     * keeps its values.
     */
    public msg_rc_channels_override rcOverrideMsg;
    public msg_manual_control manualControlMsg;
    public enum Mode {
        manual_control,
        rc_channels_override
    }
    /**
     * Entries 0 to 3 hold the 1-based channel numbers for roll, pitch, throttle and yaw, each kept
     * within 1..18 by paramToChannel.
     */
    private int[] rcMap = {1, 2, 3, 4};
    public Mode mode = Mode.manual_control;
    /**
     * This is false by default, so the thread waits a second between passes until it is enabled.
     */
    public boolean enabled = false;
    /**
     * When this is true and there is no flight stack, nothing is sent, but sendControl still
     * reports true.
     */
    public boolean requireGps = true;

    private Thread producerThread;

    public ManualControlProducer(@NonNull ControllerContext connection) {
        this.connection = connection;
        // All 18 channels start at UINT16_MAX, and the target component is 1.
        this.rcOverrideMsg = new msg_rc_channels_override(UINT16_MAX, UINT16_MAX, UINT16_MAX, UINT16_MAX,
                UINT16_MAX, UINT16_MAX, UINT16_MAX, UINT16_MAX,
                connection.getTargetSystemId(), (short)1,
                UINT16_MAX, UINT16_MAX, UINT16_MAX, UINT16_MAX,
                UINT16_MAX, UINT16_MAX, UINT16_MAX, UINT16_MAX,
                UINT16_MAX, UINT16_MAX);
        this.manualControlMsg = new msg_manual_control(INT16_MAX, INT16_MAX, INT16_MAX, INT16_MAX, 0, (short)1, 0,
                (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0);

        // The loop starts before the listener is registered; because enabled is false by default,
        // its first pass sends nothing and sleeps a second.
        this.producerThread = new Thread(this);
        this.producerThread.start();

        this.rcMap[0] = 1;
        this.rcMap[1] = 2;
        this.rcMap[2] = 3;
        this.rcMap[3] = 4;

        // Registering the listener lets later PARAM_VALUE replies update rcMap.
        connection.addMessageListener(paramListener);
    }

    ControllerContext.MessageListener paramListener = new ControllerContext.MessageListener(ParamValueMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_param_value) {
                ParamValueMessage pm = (ParamValueMessage)message;
                // Both spellings of each mapping parameter are accepted, and any other parameter
                // id is ignored.
                switch (pm.getParam_Id()) {
                    case "RC_MAP_ROLL":
                    case "RCMAP_ROLL":
                        // An out-of-range value restores the default channel rather than keeping
                        // the previous one; for example, RCMAP_ROLL = 0 sets rcMap[0] to 1.
                        rcMap[0] = paramToChannel(pm, 1);
                        break;
                    case "RC_MAP_PITCH":
                    case "RCMAP_PITCH":
                        rcMap[1] = paramToChannel(pm, 2);
                        break;
                    case "RC_MAP_THROTTLE":
                    case "RCMAP_THROTTLE":
                        rcMap[2] = paramToChannel(pm, 3);
                        break;
                    case "RC_MAP_YAW":
                    case "RCMAP_YAW":
                        rcMap[3] = paramToChannel(pm, 4);
                        break;
                }
            }

        }
    };

    /** Set an RC channel on an RC Override message. */
    public static void setRcChannel(msg_rc_channels_override msg, int channelNumber, int value) {
        // A null message and channel numbers outside 1..18 are both ignored without error.
        if (msg != null) {
            switch (channelNumber) {
                case 1: msg.chan1_raw = value; break;
                case 2: msg.chan2_raw = value; break;
                case 3: msg.chan3_raw = value; break;
                case 4: msg.chan4_raw = value; break;
                case 5: msg.chan5_raw = value; break;
                case 6: msg.chan6_raw = value; break;
                case 7: msg.chan7_raw = value; break;
                case 8: msg.chan8_raw = value; break;
                case 9: msg.chan9_raw = value; break;
                case 10: msg.chan10_raw = value; break;
                case 11: msg.chan11_raw = value; break;
                case 12: msg.chan12_raw = value; break;
                case 13: msg.chan13_raw = value; break;
                case 14: msg.chan14_raw = value; break;
                case 15: msg.chan15_raw = value; break;
                case 16: msg.chan16_raw = value; break;
                case 17: msg.chan17_raw = value; break;
                case 18: msg.chan18_raw = value; break;
            }
        }
    }

    /** Get an RC channel from an RC Channels message. */
    public static int getRcChannel(msg_rc_channels msg, int channelNumber) {
        if (msg != null) {
            switch (channelNumber) {
                case 1: return msg.chan1_raw;
                case 2: return msg.chan2_raw;
                case 3: return msg.chan3_raw;
                case 4: return msg.chan4_raw;
                case 5: return msg.chan5_raw;
                case 6: return msg.chan6_raw;
                case 7: return msg.chan7_raw;
                case 8: return msg.chan8_raw;
                case 9: return msg.chan9_raw;
                case 10: return msg.chan10_raw;
                case 11: return msg.chan11_raw;
                case 12: return msg.chan12_raw;
                case 13: return msg.chan13_raw;
                case 14: return msg.chan14_raw;
                case 15: return msg.chan15_raw;
                case 16: return msg.chan16_raw;
                case 17: return msg.chan17_raw;
                case 18: return msg.chan18_raw;
            }
        }
        // It returns 0 for a null message or a channel outside 1..18.
        return 0;
    }

    public static int paramToChannel(ParamValueMessage msg, int default_value) {
        // Values in 1..18 are truncated to int, so 4.0 gives channel 4, while 0 or 19 fall back to
        // default_value.
        if (msg != null && !(msg.value < 1) && !(msg.value > 18)) {
            return (int)msg.value;
        } else {
            return default_value;
        }
    }

    /** Scale a value from the input range to the output range. */
    public static int scaleToRange(float value, float inMin, float inMax, int outMin, int outMax) {
        // The mapping is linear and is truncated toward zero by the int cast; for example,
        // toPwm(0.5) gives (1.5 * 1000 / 2) + 1000 = 1750.
        int out = (int)((value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin);

        // Clamp to range
        out = Math.min(Math.max(out, outMin), outMax);

        return out;
    }

    public static short toSignedAxis(float value) {
        if (Float.isNaN(value)) {
            return INT16_MAX; // ignore value
        } else {
            // Input -1..1 maps to -1000..1000, so 0.0 gives 0 and 0.5 gives 500.
            return (short)scaleToRange(value, -1.0f, 1.0f, -1000, 1000);
        }
    }

    public static short toPositiveAxis(float value) {
        if (Float.isNaN(value)) {
            return INT16_MAX; // ignore value
        } else {
            // Input -1..1 maps to 0..1000, so 0.0 gives 500 (mid throttle) and -1.0 gives 0.
            return (short)scaleToRange(value, -1.0f, 1.0f, 0, 1000);
        }
    }

    /** Convert a float -1.0 to 1.0 range to PWM range. NaN translates to UINT16_MAX, to allow ignoring this channel. */
    public static int toPwm(float value) {
        if (Float.isNaN(value)) {
            return UINT16_MAX; // ignore value
        } else {
            // Input -1..1 maps to 1000..2000 PWM, so 0.0 gives 1500.
            return scaleToRange(value, -1.0f, 1.0f, 1000, 2000);
        }
    }

    public void setChannel(int channelNumber, int pwmValue) {
        // Channel numbers outside 1..18 are dropped by setRcChannel.
        setRcChannel(this.rcOverrideMsg, channelNumber, pwmValue);
    }

    /** Get a channel value from the RC Override message; 0 for a channel outside 1..18. */
    private int getOverrideChannel(int channelNumber) {
        // This assumes rcOverrideMsg is non-null, unlike setRcChannel, which checks for null.
        msg_rc_channels_override msg = this.rcOverrideMsg;
        switch (channelNumber) {
            case 1: return msg.chan1_raw;
            case 2: return msg.chan2_raw;
            case 3: return msg.chan3_raw;
            case 4: return msg.chan4_raw;
            case 5: return msg.chan5_raw;
            case 6: return msg.chan6_raw;
            case 7: return msg.chan7_raw;
            case 8: return msg.chan8_raw;
            case 9: return msg.chan9_raw;
            case 10: return msg.chan10_raw;
            case 11: return msg.chan11_raw;
            case 12: return msg.chan12_raw;
            case 13: return msg.chan13_raw;
            case 14: return msg.chan14_raw;
            case 15: return msg.chan15_raw;
            case 16: return msg.chan16_raw;
            case 17: return msg.chan17_raw;
            case 18: return msg.chan18_raw;
        }
        return 0;
    }

    public Mode getMode() {
        return this.mode;
    }

    /** Reset the overrides to neutral values */
    public void resetChannels() {
        // Only the current mode's message is reset. Neutral is 1500 PWM on the four mapped
        // channels, or 0 on x, y and r with 500 on z.
        if (mode == Mode.rc_channels_override) {
            setChannel(rcMap[0], toPwm(0.0f));
            setChannel(rcMap[1], toPwm(0.0f));
            setChannel(rcMap[2], toPwm(0.0f));
            setChannel(rcMap[3], toPwm(0.0f));
        } else {
            this.manualControlMsg.y = toSignedAxis(0.0f);
            this.manualControlMsg.x = toSignedAxis(0.0f);
            this.manualControlMsg.r = toSignedAxis(0.0f);
            this.manualControlMsg.z = toPositiveAxis(0.0f);
        }
    }

    /** Checks whether the set throttle matches the current vehicle throttle */
    public boolean isThrottleMatched() {
        // With no flight stack, the comparison uses a vehicle throttle of 0.
        float vehicleThrottle = 0.0f;
        if (connection.getFlightStack() != null) {
            vehicleThrottle = connection.getFlightStack().getThrottle();
        }
        // The tolerance differs by mode: under 50 PWM for overrides and at most 50 on the 0..1000
        // scale otherwise. For example, a vehicle throttle of 0.2 gives 1600 PWM, so an override
        // of 1640 matches but 1650 does not.
        if (this.mode == Mode.rc_channels_override) {
            // Compare channels for PWM values
            return Math.abs(getOverrideChannel(rcMap[2]) - toPwm(vehicleThrottle)) < 50;
        } else {
            // Compare for position percentage values
            return Math.abs(manualControlMsg.z - toPositiveAxis(vehicleThrottle)) <= 50;
        }
    }

    /*
    Update the control values and send them.
     */
    public void updateControls(float roll, float pitch, float yaw, float throttle, int buttons) {
        if (this.mode == Mode.rc_channels_override) {
            // MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE
            setChannel(rcMap[0], toPwm(roll));
            // Pitch is negated only in override mode, while manual control sends pitch as x
            // unchanged and roll as y.
            setChannel(rcMap[1], toPwm(-pitch));
            setChannel(rcMap[2], toPwm(throttle));
            setChannel(rcMap[3], toPwm(yaw));
        } else {
            // MAVLINK_MSG_ID_MANUAL_CONTROL
            this.manualControlMsg.y = toSignedAxis(roll);
            this.manualControlMsg.x = toSignedAxis(pitch);
            this.manualControlMsg.z = toPositiveAxis(throttle);
            this.manualControlMsg.r = toSignedAxis(yaw);
            // The buttons value is cleared after each manual-control send, so a press goes out in
            // one message and is not repeated at 20 Hz.
            this.manualControlMsg.buttons = buttons;
        }

        // This sends at once rather than waiting for the next pass of the background thread.
        sendControl();
    }

    public void setModeByName(String name) {
        // The name must match a constant exactly, such as "rc_channels_override"; Mode.valueOf
        // throws for unknown names and for null.
        this.setMode(Mode.valueOf(name));
    }

    public void setMode(Mode mode) {
        if (mode == null) {
            // A null mode falls back to manual_control.
            this.mode = Mode.manual_control;
        } else {
            this.mode = mode;
        }
    }

    public void stopThread() {
        if (this.producerThread != null) {
            try {
                // The interrupt makes Thread.sleep in run throw, which breaks the loop; if it
                // lands during sendControl, the next sleep throws at once, and join then waits for
                // the thread to end.
                this.producerThread.interrupt();
                this.producerThread.join();
            } catch (Exception e) {
                Log.d(TAG, "Could not interrupt manualControlproducer");
            }
        }

    }

    public boolean sendControl() {
        // The return value sets the loop timing: false waits one second and true waits 50 ms.
        if (!this.enabled) {
            return false; // only send if enabled
        } else if (this.requireGps && connection.getFlightStack() == null) {
            // Returning true keeps polling at 50 ms, so sending resumes quickly once a flight
            // stack appears.
            return true; // skip sending while there is no flight stack
        } else {
            if (this.mode == Mode.rc_channels_override) {
                if (this.rcOverrideMsg != null) {
                    // The target is refreshed on every send, so a change in the target system id
                    // takes effect on the next message.
                    this.rcOverrideMsg.target_system = connection.getTargetSystemId();
                    this.rcOverrideMsg.target_component = 1;
                    connection.sendMessageDirect(this.rcOverrideMsg);
                    return true;
                } else {
                    return false;
                }
            } else {
                if (this.manualControlMsg != null) {
                    this.manualControlMsg.target = connection.getTargetSystemId();
                    connection.sendMessageDirect(this.manualControlMsg);
                    this.manualControlMsg.buttons = 0;
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /*
     Center all the controls and set throttle to match the current state.
     */
    public void centerControls() {
        // This reads throttle the same way isThrottleMatched does, so a centered throttle passes
        // that check.
        float vehicleThrottle = 0.0f;
        if (connection.getFlightStack() != null) {
            vehicleThrottle = connection.getFlightStack().getThrottle();
        }
        // MAVLINK_MSG_ID_MANUAL_CONTROL
        this.manualControlMsg.y = toSignedAxis(0.0f);
        // Both messages are updated whatever the mode, so switching mode later still starts from
        // centered values.
        this.manualControlMsg.x = toSignedAxis(0.0f);
        this.manualControlMsg.z = toPositiveAxis(vehicleThrottle);
        this.manualControlMsg.r = toSignedAxis(0.0f);

        // MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE
        setChannel(3, UINT16_MAX);
        setChannel(rcMap[0], toPwm(0.0f));
        setChannel(rcMap[1], toPwm(0.0f));
        // If rcMap[2] is 3, this overwrites the ignore marker just written to channel 3; otherwise
        // channel 3 stays at UINT16_MAX.
        setChannel(rcMap[2], toPwm(vehicleThrottle));
        setChannel(rcMap[3], toPwm(0.0f));

        sendControl();
    }

    @Override
    public void run() {
        Log.d(TAG, "Starting the Mavlink ManualControl producer");
        // The loop ends only when an InterruptedException is caught.
        while (true) {
            try {
                if (this.sendControl()) {
                    Thread.sleep(50); // send at about 20 Hz
                } else {
                    Thread.sleep(1000); // wait longer while not sending
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "Manual Control thread interrupted");
                break;
            }
        }
    }
}
