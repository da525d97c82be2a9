package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_extended_battery_status;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_nav_lights_status;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_software_version_information;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ArduPilot dialect of the LM vehicle family (Vulture, Condor, Indago 4). It keeps per-parameter
 * metadata (defaults, ranges, choices) for the settings screens and follows each heartbeat's mode.
 */
public class MavlinkLmDialect extends ArduPilotDialect {

    /**
     * Told when the dialect or a component it tracks is ready.
     */
    public interface Callback {
        void onReady();
    }

    public interface VersionListener {
        void onVersion(String versionInfo);
    }

    /**
     * Display and range data of one parameter. defaults holds the allowed minimum and maximum as
     * text; scale converts the stored value to the shown one.
     */
    public static class ParamMetadata {
        public String paramId;
        public String name;
        public String defaultValue;
        public String[] defaults;
        public float scale = 1;
        public String description;
        public String units;
        public String hint;
        public String summary;
        public SettingsItem.ChoiceEntry[] options;

        public ParamMetadata(String paramId, String defaultValue) {
            this.paramId = paramId;
            this.name = paramId;
            this.defaultValue = defaultValue;
            this.hint = defaultValue;
        }
    }

    private static Callbacks.Action messageSink;
    private static VersionListener versionListener;

    protected final Map<String, ParamMetadata> paramMetadata = new HashMap<>();
    /**
     * Custom mode of the previous heartbeat; onHeartbeat compares the new one against it.
     */
    protected long customMode = -1;

    /**
     * Component id of the mission computer.
     */
    public static final int MISSION_COMPUTER_COMPID = 191;
    static final int MSG_ID_SOFTWARE_VERSION = 52002;
    private static final String PREARM_PREFIX = "PreArm:";
    private static final int DEV_MODE_TAPS = 7;

    /**
     * Battery id to the bay it sits in, from EXTENDED_BATTERY_STATUS.
     */
    public final Map<Integer, Integer> batteryBayMap = new ConcurrentHashMap<>();
    /**
     * Software versions reported so far, by component id.
     */
    public final Map<Integer, String> firmwareVersions = new TreeMap<>();
    /**
     * Created once the mission computer has been heard from.
     */
    public MediaTrack2 missionComputer;
    /**
     * Active pre-arm warnings with the time each was last reported.
     */
    private final Map<String, Long> timestamps = new ConcurrentHashMap<>();
    private volatile boolean initialized;
    private boolean developerMode;
    private int devModeTaps;
    private long lastDevModeTap;
    private boolean gpsDisabled;
    private LMHealthManager health;
    private msg_nav_lights_status lights;

    final ControllerContext.MessageListener heartbeatListener = new ControllerContext.MessageListener(
            msg_heartbeat.class, msg_statustext.class, msg_extended_battery_status.class,
            msg_nav_lights_status.class, msg_software_version_information.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            handleMessage(message);
        }
    };

    public MavlinkLmDialect(ControllerContext vehicle) {
        super(vehicle);
        initParams();
        vehicle.addMessageListener(heartbeatListener);
    }

    void handleMessage(MAVLinkMessage message) {
        if (message instanceof msg_heartbeat) {
            msg_heartbeat hb = (msg_heartbeat) message;
            if (hb.compid == MISSION_COMPUTER_COMPID && missionComputer == null) {
                missionComputer = new MediaTrack2(vehicle, this, MISSION_COMPUTER_COMPID, "Mission Computer", true);
            }
            if (hb.compid != 1) {
                return;
            }
            onHeartbeat(hb);
            customMode = hb.custom_mode;
        } else if (message instanceof msg_statustext) {
            String text = ((msg_statustext) message).getText();
            if (text != null && text.startsWith(PREARM_PREFIX)) {
                timestamps.put(text.substring(PREARM_PREFIX.length()).trim(), System.currentTimeMillis());
            }
        } else if (message instanceof msg_extended_battery_status) {
            msg_extended_battery_status b = (msg_extended_battery_status) message;
            batteryBayMap.put((int) b.id, (int) b.battery_bay);
        } else if (message instanceof msg_nav_lights_status) {
            lights = (msg_nav_lights_status) message;
        } else if (message instanceof msg_software_version_information) {
            msg_software_version_information v = (msg_software_version_information) message;
            String version = new String(v.version, StandardCharsets.UTF_8).trim().replace("\0", "");
            synchronized (firmwareVersions) {
                firmwareVersions.put(message.compid, version);
            }
            VersionListener l = versionListener;
            if (l != null) {
                l.onVersion(version);
            }
            if (v.requires_update != 0 && messageSink != null) {
                messageSink.invoke();
            }
        }
    }

    public boolean isIndago() {
        return this instanceof IndagoParameters;
    }

    /**
     * The Vulture airframe.
     */
    public boolean isVd() {
        return this instanceof ArduPlaneVulture;
    }

    /**
     * The Condor airframe.
     */
    public boolean isAe() {
        return this instanceof CondorVehicle;
    }

    public boolean isVendorD() {
        return vehicle.isVendorD();
    }

    public boolean isCommsLost() {
        return !vehicle.isLinkHealthy();
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }

    /**
     * Seven taps, each within two seconds of the last, toggle developer mode.
     */
    public void onDevModeTap() {
        long now = System.currentTimeMillis();
        devModeTaps = now - lastDevModeTap < 2000 ? devModeTaps + 1 : 1;
        lastDevModeTap = now;
        if (devModeTaps >= DEV_MODE_TAPS) {
            devModeTaps = 0;
            developerMode = !developerMode;
            vehicle.sendStatusInfo("Developer mode " + (developerMode ? "on" : "off"));
        }
    }

    public void markInitialized() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized LMHealthManager getHealth() {
        if (health == null) {
            health = new LMHealthManager(vehicle);
        }
        return health;
    }

    public Set<String> getTimestampKeys() {
        return timestamps.keySet();
    }

    /**
     * One warning a line.
     */
    public String getTimestampKeysText() {
        return String.join("\n", timestamps.keySet());
    }

    public long getTimestamp(String key) {
        Long t = timestamps.get(key);
        return t == null ? 0 : t;
    }

    public void clearTimestamp(String key) {
        timestamps.remove(key);
    }

    public void clearTimestamps() {
        timestamps.clear();
    }

    public int getLedType() {
        return lights == null ? 0 : lights.LED_type;
    }

    public int getBrightness() {
        return lights == null ? 0 : lights.brightness;
    }

    /**
     * Asks the mission computer for its software version.
     */
    public void requestMissionComputerInfo() {
        vehicle.requestMessageFromComponent(MISSION_COMPUTER_COMPID, MSG_ID_SOFTWARE_VERSION);
    }

    /**
     * GPS use for navigation is switched through AHRS_GPS_USE (0 off, 1 on).
     */
    public void setGpsDisabledForVehicle(boolean disabled) {
        gpsDisabled = disabled;
        vehicle.setParamValue("AHRS_GPS_USE", disabled ? 0 : 1);
    }

    /**
     * True while GPS is disabled, as the vehicle's parameter says once it is loaded.
     */
    public boolean updateGpsFixState() {
        if (vehicle.hasParameter("AHRS_GPS_USE")) {
            gpsDisabled = vehicle.getParamValue("AHRS_GPS_USE") == 0;
        }
        return gpsDisabled;
    }

    /**
     * Triggers the failsafes whose flags are set, as a vendor user command.
     */
    public void sendSetting(int flags) {
        sendCommand(MAV_CMD.MAV_CMD_USER_1, flags, 0, 0, 0, 0, 0, 0);
    }

    public void sendCustomCommand(int command, float value) {
        sendCommand(command, value, 0, 0, 0, 0, 0, 0);
    }

    public void startAirspeedCalibration() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 0, 0, 0, 0, 1, 0);
    }

    public boolean supportsAccelCalibration() {
        return !isVd();
    }

    public boolean supportsBenchTest() {
        return isIndago();
    }

    /**
     * The dialect for an LM vehicle type: 101 Vulture, 102 Condor, anything else Indago.
     */
    public static MavlinkLmDialect createDialect(ControllerContext vehicle, int typeId) {
        switch (typeId) {
            case 101:
                return new ArduPlaneVulture(vehicle);
            case 102:
                return new CondorVehicle(vehicle);
            default:
                return new IndagoParameters(vehicle);
        }
    }

    public static void setMessageSink(Callbacks.Action sink) {
        messageSink = sink;
    }

    public static void setVersionListener(VersionListener listener) {
        versionListener = listener;
    }

    /**
     * An IPv4 address held little-endian in an int, e.g. 0x0100A8C0 gives "192.168.0.1".
     */
    public static String intToIpString(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /**
     * Fills paramMetadata; the subclasses use one of the three hooks.
     */
    protected void initParams() {
        loadParamDefaults();
        initParamDefinitions();
    }

    protected void loadParamDefaults() {
    }

    protected void initParamDefinitions() {
    }

    public ParamMetadata getParamMetadata(String name) {
        return paramMetadata.get(name);
    }

    protected void setMode(long customMode) {
        changeModeByNumber(customMode);
    }

    /**
     * Guided go-to needs GUIDED mode first.
     */
    protected void prepareForGoTo() {
        if (!isGuidedActive()) {
            changeModeByNumber(getGuidedModeNumber());
        }
    }
}
