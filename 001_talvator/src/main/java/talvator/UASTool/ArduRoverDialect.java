/*
 * Adapts the ArduPilot dialect to a ground rover. The nested FlightMode enum maps rover mode names
 * to numeric custom-mode codes, and the overrides use it to report the current mode, list pickable
 * modes, switch modes by name and give the base class its auto, guided, return and brake codes.
 * Takeoff acknowledgements go to a one-shot listener held in the shared controller context, while
 * the takeoff, landing, yaw and altitude calls either do nothing or only log.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.coremap.log.Log;

public class ArduRoverDialect extends ArduPilotDialect {
    public static final String TAG = "ArduRoverDialect";

    public enum FlightMode {
        MANUAL                  (0, true),
        ACRO                    (1, false),
        LEARNING                (2, false),
        STEERING                (3, true),
        HOLD                    (4, true),
        LOITER                  (5, false),
        AUTO                    (10, true),
        RTL                     (11, true),
        SMART_RTL               (12, true),
        GUIDED                  (15, false),
        INITIALISING            (16, false);

        public static final FlightMode[] VALUES = FlightMode.values();
        public static final String[] NAMES = new String[VALUES.length];
        public static final String[] SELECTABLE_NAMES;

        static {
            // Two passes are needed because the array size must be known first: the first counts
            // selectable modes, the second fills them in declaration order, giving MANUAL,
            // STEERING, HOLD, AUTO, RTL, SMART_RTL.
            int selectableCount = 0;
            for (int i = 0; i < VALUES.length; i++) {
                NAMES[i] = VALUES[i].name();
                if (VALUES[i].selectable) {
                    selectableCount++;
                }
            }

            SELECTABLE_NAMES = new String[selectableCount];
            for (int i = 0, j = 0; i < VALUES.length; i++) {
                if (VALUES[i].selectable) {
                    SELECTABLE_NAMES[j] = VALUES[i].name();
                    j++;
                }
            }
        }

        private final long code;
        private final boolean selectable;

        FlightMode(long code, boolean selectable) {
            this.code = code;
            this.selectable = selectable;
        }

        static long codeOf(FlightMode mode) {
            return mode.code;
        }

        public static FlightMode fromCode(int code) {
            try {
                for (FlightMode mode : FlightMode.values()) {
                    if (mode.code == code) return mode;
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        /**
         * Matching is exact and case-sensitive against the constant name, so "auto" or a null name
         * gives null.
         */
        public static FlightMode fromName(String name) {
            if(name == null) return null;

            for (FlightMode mode : FlightMode.values()) {
                if (mode.name().equals(name)) return mode;
            }
            return null;
        }

        public long getCode() {
            return code;
        }

    }

    /**
     * Instantiates a new dialect.
     */
    public ArduRoverDialect(ControllerContext ctx) {
        super(ctx);
    }


    @Override
    public String getModeName() {
        // The custom mode is narrowed to int before a linear lookup; a code with no constant, such
        // as 7, is reported as "Mode_7" instead of failing.
        int mode = (int) controllerContext.getCustomMode();

        FlightMode fm = FlightMode.fromCode(mode);
        if(fm != null){
            return fm + "";
        }

        return "Mode_" + mode;

    }

    @Override
    public String[] getModeNames() {
        // Returns the shared static array itself, so writing into it changes the list every later
        // caller sees.
        return FlightMode.SELECTABLE_NAMES;
    }

    @Override
    public String mapModeName(String actualMode) {
        // Only "AUTO/MISSION" maps to AUTO; every other string, listed or not, falls to MANUAL,
        // and a null argument throws NullPointerException as any switch on a null String does.
        switch(actualMode) {
            case "AUTO/MISSION":
                return FlightMode.AUTO.name();
            case "POSITION":
            case "LOITER":
            case "ALT CONTROL":
            case "STABILIZED":
            default:
                return FlightMode.MANUAL.name();
        }
    }

    @Override
    public void handleTakeoffAck(msg_command_ack msg) {
        Log.d(TAG, "Takeoff ACK: " + (int) msg.result);
        // getAndSet(null) takes and clears the listener in one step, so an acknowledgement
        // notifies it at most once and a repeated ack finds nothing to call.
        ControllerContext.TakeoffListener takeoffListener = controllerContext.takeoffListener.getAndSet(null);
        if(msg.result == MAV_RESULT.MAV_RESULT_ACCEPTED){
            Log.d(TAG, "Takeoff Success");
            if(takeoffListener != null)
                takeoffListener.onTakeoffSuccess();
        } else {
            Log.e(TAG, "Takeoff Failure: " + (int) msg.result);
            if(takeoffListener != null)
                takeoffListener.onTakeoffProgress(msg.result);
        }

    }

    @Override
    protected long getAutoModeNumber() {
        return FlightMode.codeOf(FlightMode.AUTO);
    }

    @Override
    protected long getGuidedModeNumber() {
        return FlightMode.codeOf(FlightMode.GUIDED);
    }

    @Override
    protected long getGuidedModeNumberForArm() {
        return FlightMode.codeOf(FlightMode.GUIDED);
    }

    @Override
    protected long getRtlModeNumber() {
        return FlightMode.codeOf(FlightMode.RTL);
    }

    @Override
    protected long getBrakeModeNumber() {
        // FlightMode has no brake constant, so brake requests are served by HOLD, code 4.
        return FlightMode.codeOf(FlightMode.HOLD);
    }

    @Override
    public void takeoff(Double altitude, ControllerContext.TakeoffListener listener) {
    }

    @Override
    protected void armedTakeoff(Double altitude, ControllerContext.TakeoffListener listener) {

    }

    @Override
    protected void sendTakeoffCommand(Double altitudeMetersAgl, boolean armed, ControllerContext.TakeoffListener listener) {
        Log.d(TAG, "sendTakeoff(altitudeMetersAgl " + altitudeMetersAgl + ")");
    }

    @Override
    public void land2() {
        Log.d(TAG, "land()");
    }

    @Override
    public void setModeByName(String modeName) {
        // Unknown or null names are ignored silently; any constant, offered in SELECTABLE_NAMES or
        // not, can be set, e.g. "GUIDED" sends code 15.
        FlightMode fm = FlightMode.fromName(modeName);
        if(fm != null) {
            controllerContext.setCustomFlightMode(fm.getCode());
        }
    }

    @Override
    public float getThrottleMinimum() {
        return 0f;
    }

    @Override
    public void setYaw(double heading) {
    }

    @Override
    public void changeAltitude(float altitude) {
        Log.d(TAG, "ChangeAltitude(" + altitude + ")");
    }
}
