/*
 * Keeps the state of one MAVLink vehicle link and routes traffic in both directions. Incoming
 * messages enter handleIncomingMessage. It drops four message ids, counts packets and bytes for
 * the rate getters, and hands each message to processMessage. processMessage picks the flight
 * stack from heartbeats, filters by target system, handles a few message types and stores the
 * latest instance of each class; matching messages are then fanned out to type-keyed listeners by
 * dispatchMessage. Outgoing commands are built with the target system id and queued on
 * messageSender, through sendMessage (normal queue) or sendMessageDirect (urgent), or through
 * commandSender when an ack callback is wanted. Many actions go to the Autopilot in flightStack,
 * so they need a heartbeat or forceFlightStack first. startLinkThread runs the startup requests
 * and shutdown stops the helpers.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_actuator_control_target;
import com.galdetix.android.uastool.MAVLink.common.msg_altitude;
import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_capture_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_fov_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_image_captured;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_settings;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_cancel;
import com.galdetix.android.uastool.MAVLink.common.msg_command_int;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_esc_info;
import com.galdetix.android.uastool.MAVLink.common.msg_extended_sys_state;
import com.galdetix.android.uastool.MAVLink.common.msg_file_transfer_protocol;
import com.galdetix.android.uastool.MAVLink.common.msg_flight_information;
import com.galdetix.android.uastool.MAVLink.common.msg_follow_target;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_information;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_status;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_global_origin;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_highres_imu;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_link_node_status;
import com.galdetix.android.uastool.MAVLink.common.msg_log_erase;
import com.galdetix.android.uastool.MAVLink.common.msg_log_request_data;
import com.galdetix.android.uastool.MAVLink.common.msg_log_request_end;
import com.galdetix.android.uastool.MAVLink.common.msg_log_request_list;
import com.galdetix.android.uastool.MAVLink.common.msg_manual_control;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_set_current;
import com.galdetix.android.uastool.MAVLink.common.msg_orbit_execution_status;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_request_read;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_set;
import com.galdetix.android.uastool.MAVLink.common.msg_param_value;
import com.galdetix.android.uastool.MAVLink.common.msg_ping;
import com.galdetix.android.uastool.MAVLink.common.msg_protocol_version;
import com.galdetix.android.uastool.MAVLink.common.msg_raw_imu;
import com.galdetix.android.uastool.MAVLink.common.msg_raw_pressure;
import com.galdetix.android.uastool.MAVLink.common.msg_request_data_stream;
import com.galdetix.android.uastool.MAVLink.common.msg_servo_output_raw;
import com.galdetix.android.uastool.MAVLink.common.msg_set_gps_global_origin;
import com.galdetix.android.uastool.MAVLink.common.msg_set_mode;
import com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_global_int;
import com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_local_ned;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.common.msg_storage_information;
import com.galdetix.android.uastool.MAVLink.common.msg_system_time;
import com.galdetix.android.uastool.MAVLink.common.msg_timesync;
import com.galdetix.android.uastool.MAVLink.common.msg_utm_global_position;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.coremap.log.Log;
import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ControllerContext {

    /**
     * Static, so it is shared by every context in the process; setTargetSysId rewrites it to
     * "MavLinkThread_" plus the id, and all instances then log under the most recently set tag.
     */
    private static String logTag = "MavLinkThread";

    /**
     * Vendor and product ids compared with msg_autopilot_version.vendor_id and product_id by the
     * isVendor*, isKnownBoard, isGimbalBoard and isBoardProduct17 checks; VENDOR_ID_G and
     * VENDOR_ID_H hold the same value, so those board checks differ only by product id.
     */
    public static final int VENDOR_ID_A = 1204;
    public static final int VENDOR_ID_B = 11694;
    public static final int VENDOR_ID_C = 17480;
    public static final int VENDOR_ID_D = 4444;
    public static final int VENDOR_ID_E = 6607;
    public static final int VENDOR_ID_F = 12697;
    public static final int PRODUCT_ID_A = 50;
    public static final int VENDOR_ID_G = 9900;
    public static final int VENDOR_ID_I = 12677;
    public static final int PRODUCT_ID_B = 53;
    public static final int PRODUCT_ID_C = 17;
    public static final int VENDOR_ID_H = 9900;
    public static final int VENDOR_ID_J = 143;
    public static final int VENDOR_ID_K = 6204;
    public static final int DEFAULT_F = 6;

    /**
     * Wall-clock time of the last message that reached the end of processMessage; it starts at 0,
     * so isLinkTimedOut reports a timeout until the first such message arrives.
     */
    private final AtomicLong lastMessageTime = new AtomicLong(0);

    /**
     * Latitude, longitude and altitude of the last guidedGoto; handleGlobalPosition clears it to
     * null once the vehicle position comes within 0.00001 degrees on both axes, so each target
     * notifies the guided listeners once.
     */
    private double[] guidedTarget;

    /**
     * Transport set through setLink; isLinkHealthy and getLinkAddress treat null as no link.
     */
    public MavlinkTransport link;
    /**
     * In this class it is assigned only from the first heartbeat sent by a gimbal component, and
     * later gimbal heartbeats do not replace it.
     */
    public msg_heartbeat heartbeat;
    private InetSocketAddress remoteAddress;
    private int componentIndex;
    /**
     * One stored instance per concrete message class, with the newest replacing the older one;
     * storeLatestMessage and getLatestMessage both lock on this map.
     */
    final ClassToInstanceMap<MAVLinkMessage> latestMessages = MutableClassToInstanceMap.create(new HashMap<Class<? extends MAVLinkMessage>, MAVLinkMessage>());

    /**
     * One-shot listener: armWithListener sets it, and handleArmResult takes it with
     * getAndSet(null), so each listener sees at most one arm/disarm ack.
     */
    protected final AtomicReference<ArmListener> armListener = new AtomicReference<>(null);

    /**
     * Null until setTargetSysId runs; while it is null, getTargetSystemId falls back to 1,
     * processMessage drops every non-heartbeat message, and handleIncomingMessage only dispatches
     * messages from the telemetry radio component.
     */
    private volatile Integer targetSysId = null;

    /**
     * System id stamped on every outgoing message by sendMessage and sendMessageDirect; it starts
     * at 255 and changes only through setSenderSysId.
     */
    private volatile Integer senderSysId = 255;

    /**
     * Callback waiting for the DO_SET_MODE ack; startModeChange sets it and handleCommandAck takes
     * it with getAndSet(null), so a second ack for the same request finds nothing and is ignored.
     */
    private final AtomicReference<ResultCallback2<Void>> pendingModeCallback = new AtomicReference<>();
    /**
     * -1 until a qualifying heartbeat arrives; getLastHeartbeatType returns this, whereas
     * getHeartbeatType reads the stored heartbeat and defaults to 2.
     */
    private final AtomicInteger heartbeatType = new AtomicInteger(-1);

    protected final AtomicReference<TakeoffListener> takeoffListener = new AtomicReference<>(null);
    /**
     * Active Autopilot implementation; processMessage installs one only while it is empty, under a
     * lock on this reference, while forceFlightStack replaces it unconditionally.
     */
    private final AtomicReference<Autopilot> flightStack = new AtomicReference<>(null);
    /**
     * Rate used by requestDataStream for every stream id other than 0; a negative value makes
     * requestDataStream send nothing.
     */
    private int streamRate = 2;

    /**
     * Number of retries already made after MAV_RESULT_TEMPORARILY_REJECTED for the current mode
     * change; it resets to 0 on acceptance or after giving up.
     */
    private int modeRetryCount = 0;
    private final ConcurrentLinkedQueue<GuidedTargetListener> guidedListeners = new ConcurrentLinkedQueue<>();
    /**
     * Non-null while the startup thread from startLinkThread is running; the thread clears it
     * through setLinkThread when it ends, which is what isLinkThreadStopped reports.
     */
    private Thread linkThread;
    /**
     * Locally tracked photo/video choice, read by getCameraMode and syncCameraMode when the camera
     * does not report the modes flag.
     */
    private boolean photoMode = false;
    private final AtomicInteger requestCounter = new AtomicInteger(0);
    private TelemetryLogger telemetryLogger;
    private AtomicLong timestampCounter = new AtomicLong(0);
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Altitude relative to home in metres, updated from GLOBAL_POSITION_INT and ALTITUDE messages;
     * NaN until the first one, and getRelativeAltitude turns NaN into 0.
     */
    double relativeAltitude = Double.NaN;
    /**
     * Notified with onFailure when startup fails and given the parameter total by
     * addConnectionListener; the list is also handed to the ParamManager when parameter loading
     * starts.
     */
    ConcurrentLinkedQueue<ConnectionListener> connectionListeners = new ConcurrentLinkedQueue<ConnectionListener>();
    ConcurrentLinkedQueue<VideoListener> videoListeners = new ConcurrentLinkedQueue<VideoListener>();

    /**
     * Listener queues keyed by exact message class, plus MAVLinkMessage.class for listeners that
     * want every message; every read and write synchronizes on this map.
     */
    private final HashMap<Class<? extends MAVLinkMessage>, ConcurrentLinkedQueue<MessageListener>> messageListenersByType = new HashMap<>();
    /**
     * Separate registry used only by dispatchRawMessage and the add/removeRawListener methods,
     * guarded the same way by synchronizing on the map.
     */
    private final HashMap<Class<? extends MAVLinkMessage>, ConcurrentLinkedQueue<MessageListener>> rawListenersByType = new HashMap<>();

    /**
     * Helpers are built during field initialization and receive this before the fields declared
     * further down are assigned, so their constructors must not rely on those later fields.
     */
    public DataTracker dataTracker = new DataTracker(this);
    public StreamManager streamManager = new StreamManager(this);
    public ComponentMetadataManager missionSupervisor = new ComponentMetadataManager(this);
    public final MavlinkSendThread messageSender = new MavlinkSendThread(this);
    public final MessageRequester commandSender = new MessageRequester(this);
    public CameraManager2 cameraManager = new CameraManager2(this);
    public BatteryMonitor batteryMonitor = new BatteryMonitor(this);
    /**
     * The callback asks for flight information and requests HOME_POSITION only while no home
     * position has been stored; 40000 is the interval argument handed to HeartbeatProducer.
     */
    private final HeartbeatProducer homeWatchdog = new HeartbeatProducer(() -> {
        requestFlightInfoIfNeeded();
        if(getLatestMessage(msg_home_position.class) == null) {
            requestMessageById(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION);
        }
    }, 40000);
    public final ManualControlProducer modeMonitor = new ManualControlProducer(this);
    public MissionController missionController;
    /**
     * Set to null by shutdown, so callers check it before use; reinitParamManager replaces it with
     * a new instance.
     */
    private ParamManager paramManager = new ParamManager(this, null);

    /**
     * A null state counts as on the ground; for example landed_state 2 returns true, while 1 or 0
     * return false.
     */
    public static boolean isInAir(msg_extended_sys_state sysState) {
        if (sysState == null) {
            return false;
        }
        // anything but undefined (0) and on ground (1) counts as airborne
        final short landedState = sysState.landed_state;
        return landedState != 1 && landedState != 0;
    }

    /**
     * Cuts s into pieces of at most size characters: "abcdefg" with size 3 gives "abc", "def",
     * "g", and an empty string gives an empty list. size must be positive, since the index only
     * advances by size.
     */
    public static List<String> splitIntoChunks(final String s, final int size) {
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < s.length(); i += size) {
            list.add(s.substring(i, Math.min(i + size, s.length())));
        }

        return list;
    }

    /**
     * Only acks for orbit, the two takeoff commands, DO_SET_MODE and ARM_DISARM are acted on; acks
     * for every other command fall through and are ignored.
     */
    private void handleCommandAck(msg_command_ack ack) {
        switch (ack.command) {
            case MAV_CMD.MAV_CMD_DO_ORBIT:
                handleOrbitResult(ack);
                break;
            case MAV_CMD.MAV_CMD_NAV_TAKEOFF:
            case MAV_CMD.MAV_CMD_NAV_VTOL_TAKEOFF:
                forwardCommandAck(ack);
                break;
            case MAV_CMD.MAV_CMD_DO_SET_MODE:
                // An ack that arrives with no pending callback, for example a mode change sent
                // through setFlightMode, is ignored here.
                ResultCallback2<Void> callback = pendingModeCallback.getAndSet(null);
                if (callback == null) {
                    break;
                }
                switch (ack.result) {
                    case MAV_RESULT.MAV_RESULT_ACCEPTED:
                        modeRetryCount = 0;
                        callback.onResult(null);
                        break;
                    case MAV_RESULT.MAV_RESULT_TEMPORARILY_REJECTED:
                        // Up to three retries: with the count at 0, 1 and 2 a rejection sends the
                        // request again and increments it; a fourth rejection in a row finds 3 and
                        // reports failure through logAndShow.
                        if (modeRetryCount < 3) {
                            try {
                                // startModeChange stores the same callback again as pending, so
                                // the ack for the retry is routed back to this switch.
                                startModeChange(callback);
                            } catch (IOException e) {
                                // A transport failure during the retry is rethrown unchecked, so
                                // it leaves handleCommandAck and travels up through processMessage
                                // to whoever delivered the message.
                                throw new RuntimeException(e);
                            }
                            modeRetryCount++;
                        } else {
                            modeRetryCount = 0;
                            callback.logAndShow("Set mode rejected with result " + ack.result);
                        }
                        break;
                    default:
                        callback.logAndShow("Set mode rejected with result " + ack.result);
                        break;
                }
                break;
            case MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM:
                handleArmResult(ack);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is cleared even for results this switch does not handle, so a later ack for the
     * same request no longer reaches it.
     */
    private void handleArmResult(msg_command_ack ack) {
        final ArmListener listener = armListener.getAndSet(null);

        // Accepted calls onArmSuccess; denied and failed pass the raw MAV_RESULT code to
        // onArmResult.
        switch (ack.result) {
            case MAV_RESULT.MAV_RESULT_ACCEPTED:
                Log.d(logTag, "Arm success!");
                if (listener != null) {
                    listener.onArmSuccess();
                }
                break;
            case MAV_RESULT.MAV_RESULT_DENIED:
            case MAV_RESULT.MAV_RESULT_FAILED:
                Log.d(logTag, "Arm failed");
                if (listener != null) {
                    listener.onArmResult(ack.result);
                }
                break;
            default:
                Log.d(logTag, "Arm/Disarm event happened without handling: " + ack);
                break;
        }
    }

    /**
     * Only MAV_RESULT_UNSUPPORTED reaches the user, as a status text; every other result is only
     * logged.
     */
    private void handleOrbitResult(msg_command_ack ack) {
        switch (ack.result) {
            case MAV_RESULT.MAV_RESULT_ACCEPTED:
                Log.d(logTag, "Orbit command accepted and executed.");
                break;
            case MAV_RESULT.MAV_RESULT_TEMPORARILY_REJECTED:
                Log.d(logTag, "Orbit command temporarily rejected.");
                break;
            case MAV_RESULT.MAV_RESULT_DENIED:
                Log.d(logTag, "Orbit command denied.");
                break;
            case MAV_RESULT.MAV_RESULT_UNSUPPORTED:
                sendStatusInfo("Platform does not support Orbit command.");
                Log.d(logTag, "Orbit command unsupported.");
                break;
            case MAV_RESULT.MAV_RESULT_FAILED:
                Log.d(logTag, "Orbit command failed.");
                break;
            case MAV_RESULT.MAV_RESULT_IN_PROGRESS:
                Log.d(logTag, "Orbit Command Progress: " + ack.progress);
                break;
            case MAV_RESULT.MAV_RESULT_CANCELLED:
                Log.d(logTag, "Orbit command cancelled.");
                break;
            default:
                break;
        }
    }

    /**
     * Static accessors that take the context explicitly, used by the anonymous thread in
     * startLinkThread to reach private fields and methods.
     */
    static AtomicReference getFlightStackRef(ControllerContext ctx) {
        return ctx.flightStack;
    }

    static ParamManager getParamManager(ControllerContext ctx) {
        return ctx.paramManager;
    }

    static void setLinkThread(ControllerContext ctx, Thread t) {
        ctx.linkThread = t;
    }

    static void ensureMissionController(ControllerContext ctx) {
        ctx.ensureMissionController();
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Example: base_mode 0x81 gives 1 after masking and shifting, so armed; 0x01 gives 0. A null
     * heartbeat counts as disarmed.
     */
    public static boolean isArmedFromHeartbeat(msg_heartbeat hb) {
        if (hb == null) {
            return false;
        }
        // the top bit of base_mode is the armed flag
        final int isArmed = (hb.base_mode & 0x80) >> 7;
        return isArmed == 1;
    }

    /**
     * Creates the mission controller lazily: the flight stack's own controller when one is
     * installed, otherwise a generic MissionController. Once set it stays until shutdown clears
     * it.
     */
    private void ensureMissionController() {
        if (missionController == null) {
            if (flightStack.get() != null) {
                missionController = flightStack.get().getMissionController();
            } else {
                missionController = new MissionController(this);
            }
        }
    }

    public int getCurrentStreamId() {
        return cameraManager.currentStreamId;
    }

    /**
     * Every outgoing command uses this id, so commands sent before a target is known are addressed
     * to system 1.
     */
    public short getTargetSystemId() {
        if (targetSysId == null)
            return 1;
        else
            return targetSysId.shortValue();
    }

    /**
     * Entry point for decoded messages: process first so the stored state is current, then
     * dispatch to listeners only when the message comes from the target system or from the
     * telemetry radio component.
     */
    public void handleIncomingMessage(final MAVLinkMessage msg) {
        // these message ids are ignored
        if (msg.msgid == 32 ||
                msg.msgid == 93 ||
                msg.msgid == 115 ||
                msg.msgid == 140) {
            return;
        }
        // Counting runs only within 5000 ms of the last getPacketRate or getByteRate call, which
        // reset these timestamps. If neither getter is polled for more than 5 s, counting stops
        // until one is called again.
        if (System.currentTimeMillis() - this.packetRateTimestamp < 5000 ||
                System.currentTimeMillis() - this.byteRateTimestamp < 5000) {
            this.packetCount++;
            // The byte count comes from re-encoding the message into a packet, not from the bytes
            // that arrived on the link.
            this.byteCount += msg.pack().encodePacket().length;
        }
        processMessage(msg);
        if ((this.targetSysId != null && msg.sysid == this.targetSysId.intValue()) || msg.compid == MAV_COMPONENT.MAV_COMP_ID_TELEMETRY_RADIO) {
            dispatchMessage(msg);
        }
    }

    /**
     * Sends DO_MOTOR_TEST to the autopilot component with the motor number in param1, 0 in param2,
     * the throttle value in param3 and the duration in seconds in param4.
     */
    public void testMotor(final int motor, final int throttle, final float seconds) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = getTargetSystemId();
        msg.target_component = getDefaultComponentId();
        msg.command = MAV_CMD.MAV_CMD_DO_MOTOR_TEST;
        msg.param1 = motor;
        msg.param2 = 0;
        msg.param3 = throttle;
        msg.param4 = seconds;
        this.sendMessage(msg);
        Log.d(getLogTag(), "Testing motor " + motor + " at " + throttle + " percent for " + seconds + " seconds");
    }

    /**
     * Clamps step to -1, 0 or 1, so stepCameraZoom(5) sends 1 and stepCameraZoom(-3) sends -1.
     * param1 0 selects the step zoom type, while setFlightStackSpeed uses 1 for continuous zoom.
     */
    public void stepCameraZoom(int step) {
        if (step > 1) {
            step = 1;
        } else if (step < -1) {
            step = -1;
        }
        final msg_command_long msgCmd = new msg_command_long();
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.target_component = (short) this.cameraManager.currentCameraId;
        msgCmd.command = MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM;
        msgCmd.param1 = 0;
        msgCmd.param2 = step;
        // Unused parameters are sent as NaN.
        msgCmd.param3 = Float.NaN;
        msgCmd.param4 = Float.NaN;
        msgCmd.param5 = Float.NaN;
        msgCmd.param6 = Float.NaN;
        msgCmd.param7 = Float.NaN;
        this.sendMessage(msgCmd);
    }

    /**
     * Severity 1, delivered to local listeners through sendStatusText rather than to the vehicle.
     */
    public void sendStatusInfo(final String statusText) {
        this.sendStatusText(statusText, 1);
    }

    public int getComponentIndex() {
        return this.componentIndex;
    }

    /**
     * Same as the four-argument overload with NaN as the velocity.
     */
    public void guidedGoto(@NonNull final double latitude, @NonNull final double longitude, @NonNull final float altitude) throws IOException {
        this.guidedGoto(latitude, longitude, altitude, Float.NaN);
    }

    /**
     * Velocity in the body NED frame; only vx, vy and vz are filled, with type mask 4039, the same
     * mask that sendVelocityGlobal uses.
     */
    public void sendVelocityNed(final float vx, final float vy, final float vz) {
        final msg_set_position_target_local_ned vel = new msg_set_position_target_local_ned();
        vel.target_system = getTargetSystemId();
        vel.target_component = getDefaultComponentId();
        vel.coordinate_frame = MAV_FRAME.MAV_FRAME_BODY_NED;
        vel.type_mask = 4039;
        vel.vx = vx;
        vel.vy = vy;
        vel.vz = vz;
        sendMessage(vel);
    }

    /**
     * Splits the text into 50-character chunks and dispatches each one to local listeners with
     * chunk_seq counting from 0. A 120-character text gives chunks of 50, 50 and 20 with sequence
     * 0, 1, 2. Nothing is queued for the vehicle, and the lock keeps two callers' chunks from
     * interleaving.
     */
    public synchronized void sendStatusText(final String statusText, final int desiredSeverity) {
        final List<String> chunks = splitIntoChunks(statusText, 50);
        short chunkNum = 0;
        for (final String chunk : chunks) {
            final msg_statustext statMsg = new msg_statustext();
            statMsg.setText(chunk);
            statMsg.severity = (short) desiredSeverity;
            statMsg.chunk_seq = chunkNum;
            this.dispatchMessage(statMsg);
            chunkNum++;
        }
    }

    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }


    public void guidedGoto(@NonNull final double latitude, @NonNull final double longitude, @NonNull final float altitude, @NonNull final float velocity) throws IOException {
        // The target is stored before the command goes out, so handleGlobalPosition can detect
        // arrival even from the first position message after sending.
        this.guidedTarget = new double[]{latitude, longitude, altitude};
        // The formatted text only goes into the telemetry log, through sendDebugStatus.
        final String debugText = String.format("MV: %f,%f,%.1f,%.1f", latitude, longitude, altitude, velocity);
        this.sendDebugStatus(debugText);
        // Needs an installed flight stack; the move itself is built by the Autopilot
        // implementation.
        this.flightStack.get().sendMoveTarget(latitude, longitude, altitude, velocity);
    }

    /**
     * Sends x, y and z to the autopilot component with type mask 3647; the caller's values are
     * used as given.
     */
    public void sendPositionNed(final float x, final float y, final float z) {
        final msg_set_position_target_local_ned pos = new msg_set_position_target_local_ned();
        pos.target_system = getTargetSystemId();
        pos.target_component = getDefaultComponentId();
        pos.coordinate_frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        pos.type_mask = 3647;
        pos.x = x;
        pos.y = y;
        pos.z = z;
        sendMessage(pos);
    }

    public void cancelOperation() {
        this.flightStack.get().cancel();
    }

    /**
     * Sends DO_GRIPPER to all components, with param2 0 when locking and 1 when unlocking. With a
     * callback the command goes through commandSender so the reply is delivered; without one it is
     * sent without waiting.
     */
    public void setSafetyLock(final boolean locked, final ResultCallback2<MAVLinkMessage> con) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = getTargetSystemId();
        msg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        msg.command = MAV_CMD.MAV_CMD_DO_GRIPPER;
        msg.param1 = 0;
        msg.param2 = locked ? 0 : 1;
        if (con != null) {
            this.commandSender.sendWithCallback(msg, con);
        } else {
            this.sendMessage(msg);
        }
    }

    /**
     * Reads the camera's own mode only when CAMERA_INFORMATION has flag bit 4 set. Then mode_id 1
     * gives VIDEO and 0 gives PHOTO, while any other id or missing settings give UNKNOWN. Without
     * that flag the local photoMode decides.
     */
    public CameraMode2 getCameraMode() throws Exception {
        msg_camera_information cameraInfo = getLatestMessage(msg_camera_information.class);
        
        // If camera information is available and has modes flag set, use the camera settings
        if (cameraInfo != null && (cameraInfo.flags & 4L) == 4L) {
            msg_camera_settings cameraSettings = getLatestMessage(msg_camera_settings.class);
            if (cameraSettings != null) {
                if (cameraSettings.mode_id == 1) {
                    return CameraMode2.VIDEO;
                }
                if (cameraSettings.mode_id == 0) {
                    return CameraMode2.PHOTO;
                }
            }
            return CameraMode2.UNKNOWN;
        } else {
            // Log the reason for returning local mode
            Log.d(logTag, "Camera information is null: " + (cameraInfo == null) + 
                  ", Has modes flag: " + (cameraInfo != null ? (Object) (cameraInfo.flags & 4L) : "N/A"));
            Log.d(logTag, "Returning last set mode: " + (photoMode ? "PHOTO" : "VIDEO"));
            // Fall back to locally tracked photoMode
            if (photoMode) {
                return CameraMode2.PHOTO;
            } else {
                return CameraMode2.VIDEO;
            }
        }
    }

    /**
     * Velocity in the global relative-altitude frame, with the same type mask as sendVelocityNed.
     */
    public void sendVelocityGlobal(final float vx, final float vy, final float vz) {
        final msg_set_position_target_global_int vel = new msg_set_position_target_global_int();
        vel.target_system = this.getTargetSystemId();
        vel.target_component = this.getDefaultComponentId();
        vel.coordinate_frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        vel.type_mask = 4039;
        vel.vx = vx;
        vel.vy = vy;
        vel.vz = vz;
        sendMessage(vel);
    }

    public void refreshFlightStack() {
        this.flightStack.get().refresh();
    }

    /**
     * The callback is made pending before the request is sent, so an ack that arrives at once
     * still finds it in handleCommandAck. handleCommandAck also calls this to retry.
     */
    public void startModeChange(final ResultCallback2<Void> con) throws IOException {
        pendingModeCallback.set(con);
        this.flightStack.get().switchToAuto(con);
    }

    /**
     * Returns the raw epv field without scaling; NaN until a GPS_RAW_INT message has been stored.
     */
    public double getGpsVerticalAccuracy() {
        msg_gps_raw_int msg = getLatestMessage(msg_gps_raw_int.class);
        if(msg != null) {
            return msg.epv;
        }
        return Double.NaN;
    }

    /**
     * Stores the message, then converts units: relative_alt 12345 mm becomes 12.345 m and lat
     * 473977418 becomes 47.3977418 degrees.
     */
    protected void handleGlobalPosition(msg_global_position_int msg) {
        storeLatestMessage(msg);

        relativeAltitude = msg.relative_alt / 1000d;

        final double lat = msg.lat / Math.pow(10.0, 7.0);
        final double lon = msg.lon / Math.pow(10.0, 7.0);

        if (this.guidedTarget != null) {
            // Arrival means both latitude and longitude are within 0.00001 degrees of the target;
            // altitude is not compared.
            if (Math.abs(this.guidedTarget[0] - lat) < .00001 &&
                    Math.abs(this.guidedTarget[1] - lon) < .00001) {
                // Each listener runs in its own try block, so one that throws does not stop the
                // rest from being told.
                for (final GuidedTargetListener listener : this.guidedListeners) {
                    try {
                        listener.onTargetReached();
                    } catch (final Exception ex) {
                        Log.e(getLogTag(), "On move guided target reached:", ex);
                    }
                }

                // Cleared after notifying, so each guidedGoto produces at most one round of
                // onTargetReached calls.
                this.guidedTarget = null;
            }
        }
    }

    /**
     * Addressed to system 0 and all components, carrying the current wall-clock time read in
     * milliseconds.
     */
    public void sendPing() {
        final msg_ping pingMessage = new msg_ping();
        pingMessage.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        pingMessage.target_system = 0;
        pingMessage.time_usec = System.currentTimeMillis();
        this.sendMessage(pingMessage);
    }

    public void refreshVehicleState() {
        this.flightStack.get().refreshState();
    }

    /**
     * Resets manual-control channels before switching the flight stack to guided.
     */
    public void stopMonitors() {
        if (modeMonitor != null) {
            this.modeMonitor.resetChannels();
        }

        this.flightStack.get().setGuided();
    }

    /**
     * Vertical field of view in three steps. First the camera's FOV status vfov, then one derived
     * from the stream status hfov and resolution, then one derived from the stream information.
     * NaN when none is usable.
     */
    public double getCameraFov() {
        final msg_camera_fov_status fov = this.cameraManager.getFovStatus(this.cameraManager.currentCameraId);
        // prefer the FOV status reported by the camera
        if (fov != null && fov.vfov != 0.0)
            return fov.vfov;

        // next try the HFOV and resolution of the stream status
        final msg_video_stream_status stream_status = this.cameraManager.getVideoStreamStatus(this.cameraManager.currentCameraId, this.cameraManager.currentStreamId);
        // An hfov of 0 is treated as unknown.
        final double hfov_stream_status = (stream_status != null && stream_status.hfov != 0) ?
                (double) stream_status.hfov :
                Double.NaN;
        if (!Double.isNaN(hfov_stream_status) &&
                stream_status.resolution_v != 0 && stream_status.resolution_h != 0)
        // derive the vertical FOV from the HFOV and the image size
        {
            return RotationMath.computeAngle(
                    hfov_stream_status, stream_status.resolution_h, stream_status.resolution_v);
        }

        // fall back to the stream information
        final msg_video_stream_information stream_info = this.cameraManager.getVideoStream(this.cameraManager.currentCameraId, this.cameraManager.currentStreamId);
        // The stream information counts only when height, width and hfov are all positive.
        return stream_info == null ?
                Double.NaN :
                (stream_info.resolution_v > 0 && stream_info.resolution_h > 0 && stream_info.hfov > 0) ?
                        RotationMath.computeAngle(
                                stream_info.hfov, stream_info.resolution_h, stream_info.resolution_v) :
                        Double.NaN;
    }

    /**
     * The formatted values go only into the telemetry log; the orbit itself is built by the flight
     * stack's gotoLocationWithRadius.
     */
    public void startOrbitTarget(@NonNull final double latitude, @NonNull final double longitude,
                                 @NonNull final float radius, final float velocity,
                                 final float direction) throws IOException {
        this.sendDebugStatus(String.format("OBT: %f,%f,%.1f,%.0f,%.0f", latitude, longitude, radius, velocity, direction));
        this.flightStack.get().gotoLocationWithRadius(latitude, longitude, radius, velocity, direction);
    }

    /**
     * Sends GET_HOME_POSITION, then REQUEST_MESSAGE for HOME_POSITION with param2 1, both to the
     * autopilot component, so the home position arrives either way.
     */
    public void requestCapabilities() {
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = this.getTargetSystemId();
        cmd.target_component = this.getDefaultComponentId();
        cmd.command = MAV_CMD.MAV_CMD_GET_HOME_POSITION;
        this.sendMessage(cmd);

        cmd.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
        cmd.param1 = msg_home_position.MAVLINK_MSG_ID_HOME_POSITION;
        cmd.param2 = 1;
        this.sendMessage(cmd);
    }

    /**
     * Does nothing until a flight stack is installed; passes on the current sender system id.
     */
    public void applySenderSysId() {
        final Autopilot flightStack = this.getFlightStack();
        if (flightStack == null) return;
        flightStack.setSenderSysId(this.getSenderSysId());
    }

    /**
     * Needs an installed flight stack; the ack callback is passed to it unchanged.
     */
    public void startFlightAction(final ResultCallback2<Void> ack) throws IOException {
        this.flightStack.get().startFlightAction(ack);
    }

    /**
     * Maps the heartbeat type to a display name: 1, 16, 47 and 19 to 23 are Plane and 10 and 11
     * are Rover. Everything else is Copter, including the default 2 that getHeartbeatType returns
     * without a heartbeat.
     */
    public String getVehicleTypeName() {
        switch (getHeartbeatType()) {
            case 1:
            case 16:
            case 47:
                return "Plane";
            case 10:
            case 11:
                return "Rover";
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return "Plane";
            default:
                return "Copter";
        }
    }

    /**
     * False when no parameter manager exists, for example after shutdown.
     */
    public boolean hasParameter(String paramId) {
        if (this.paramManager != null) {
            return this.paramManager.hasParam(paramId);
        }

        return false;
    }

    /**
     * Asks the default component 1 for the given message id through REQUEST_MESSAGE.
     */
    public void requestMessageById(final float messageId) {
        requestMessageFromComponent(getDefaultComponentId(), messageId);
    }

    /** Starts the gyro calibration (the gyro calibration screen's Start). */
    public void startGyroCalibration() {
        this.flightStack.get().startGyroCalibration();
    }

    /**
     * Stops helpers in this order: link thread, parameter manager, flight stack, trackers, command
     * sender, watchdog, mode monitor, sender, camera, battery, metadata and telemetry log. The
     * typed listener registry is then emptied so no further messages reach those listeners. Raw
     * listeners are left registered.
     */
    public void shutdown() {
        Log.d(getLogTag(), "exit()");

        if (this.linkThread != null) {
            this.linkThread.interrupt();
        }

        // Nulling the manager makes hasParameter, getParamValue and getParamMap return their empty
        // results from here on.
        if (this.paramManager != null) {
            paramManager.stop();
            paramManager = null;
        }

        if (this.flightStack.get() != null) {
            this.flightStack.get().stopFlightStack();
        }
        if (this.dataTracker != null) {
            this.dataTracker.stop();
        }
        if (this.streamManager != null) {
            this.streamManager.stop();
        }
        // A failure while stopping the command sender is swallowed so the rest of the shutdown
        // still runs.
        try {
            this.commandSender.stop();
        } catch (Exception e) {
        }
        if (this.homeWatchdog != null) {
            this.homeWatchdog.stop();
        }
        if (this.modeMonitor != null) {
            this.modeMonitor.stopThread();
        }
        if (this.messageSender != null) {
            this.messageSender.stop();
        }
        if (this.cameraManager != null) {
            this.cameraManager.release();
        }
        if (this.batteryMonitor != null) {
            this.batteryMonitor.stopTracking();
        }
        if (this.missionSupervisor != null) {
            this.missionSupervisor.close();
        }
        if (this.telemetryLogger != null) {
            this.telemetryLogger.close();
            this.telemetryLogger = null;
        }
        synchronized (this.messageListenersByType) {
            this.messageListenersByType.clear();
        }
        try {
            this.messageSender.stop();
        } catch (Exception ex) {
            Log.d(getLogTag(), "Could not interrupt sendMessageThread");
        }
        // The mission controller is destroyed last and cleared, so a later ensureMissionController
        // would create a new one.
        try {
            if (this.missionController != null) {
                this.missionController.destroy();
                this.missionController = null;
            }
        } catch (Exception ex) {
            Log.d(getLogTag(), "error closing MissionController");
        }
    }

    /**
     * Returns 2 when no heartbeat has been stored yet.
     */
    public int getHeartbeatType() {
        msg_heartbeat hb = getLatestMessage(msg_heartbeat.class);
        return hb == null ? 2 : hb.type;
    }

    /**
     * Logs the request, releases manual-control channels, then asks the flight stack to stop.
     */
    public void quickStop() throws IOException {
        this.sendDebugStatus("performQuickStop");
        if (this.modeMonitor != null) {
            this.modeMonitor.resetChannels();
        }
        this.flightStack.get().startQuickStop();
    }

    /**
     * The message id goes in param1 of REQUEST_MESSAGE, addressed to the given component of the
     * target system.
     */
    public void requestMessageFromComponent(final int componentId, final float messageId) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = getTargetSystemId();
        msg.target_component = (short) componentId;
        msg.param1 = messageId;
        msg.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
        this.sendMessage(msg);
        Log.d(getLogTag(), "requesting message id: " + messageId + " from component: " + componentId);
    }

    /**
     * Channels are reset before the takeoff call so manual input does not compete with it; the
     * listener goes straight to the flight stack.
     */
    public void startTakeoff(Double altitude, final TakeoffListener takeoffListener) {
        this.sendDebugStatus(String.format("startTakeoffProcess(%.1f)", altitude));
        if (this.modeMonitor != null) {
            this.modeMonitor.resetChannels();
        }
        this.flightStack.get().takeoff(altitude, takeoffListener);
    }

    /**
     * Sends command id 51021 to the autopilot component with the stream id in param1 and 3 in
     * param2, the other parameters NaN; the ack is only logged.
     */
    public void startVideoStream(int id) {
        final msg_command_long msgCmd = new msg_command_long();
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        msgCmd.command = 51021;
        msgCmd.param1 = id; // the stream ID
        msgCmd.param2 = 3;
        msgCmd.param3 = Float.NaN;
        msgCmd.param4 = Float.NaN;
        msgCmd.param5 = Float.NaN;
        msgCmd.param6 = Float.NaN;
        msgCmd.param7 = Float.NaN;
        this.commandSender.sendWithCallback(msgCmd, this.commandSender.ackResultLogger);
    }

    /**
     * True when the camera manager reports the current camera as capturing.
     */
    public boolean isCameraAvailable() {
        return this.cameraManager.isCapturing(this.cameraManager.currentCameraId);
    }

    /**
     * Two passes: first listeners registered for the message's exact class, then catch-all
     * listeners registered for MAVLinkMessage. Callbacks run while holding the registry lock, so
     * other threads adding or removing listeners wait until dispatch finishes.
     */
    public void dispatchMessage(final MAVLinkMessage msg) {
        // dispatch to all waiting listeners
        synchronized (messageListenersByType) {
            ConcurrentLinkedQueue<MessageListener> listeners = messageListenersByType.get(msg.getClass());
            if (listeners != null) {
                for (final MessageListener listener : listeners) {
                    try {
                        listener.onMessage(msg);
                    } catch (final Exception ex) {
                        Log.e(logTag, "Error Sending MessageListener", ex);
                    }
                }
            }
            listeners = messageListenersByType.get(MAVLinkMessage.class);
            if (listeners != null) {
                for (final MessageListener listener : listeners) {
                    try {
                        try{
                            listener.onMessage(msg);
                        }catch(IllegalArgumentException e){
                            // retry with the timestamps cleared
                            if(msg instanceof msg_system_time){
                                msg_system_time m = (msg_system_time) msg;
                                m.time_boot_ms = 0;
                                m.time_unix_usec = 0;
                                listener.onMessage(m);
                            }else
                            if(msg instanceof msg_utm_global_position){
                                msg_utm_global_position m = (msg_utm_global_position) msg;
                                m.time = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_gps_raw_int){
                                msg_gps_raw_int m = (msg_gps_raw_int) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_raw_imu){
                                msg_raw_imu m = (msg_raw_imu) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_raw_pressure){
                                msg_raw_pressure m = (msg_raw_pressure) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_gps_global_origin){
                                msg_gps_global_origin m = (msg_gps_global_origin) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_highres_imu){
                                msg_highres_imu m = (msg_highres_imu) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_altitude){
                                msg_altitude m = (msg_altitude) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_actuator_control_target){
                                msg_actuator_control_target m = (msg_actuator_control_target) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_esc_info){
                                msg_esc_info m = (msg_esc_info) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_home_position){
                                msg_home_position m = (msg_home_position) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_link_node_status){
                                msg_link_node_status m = (msg_link_node_status) msg;
                                m.timestamp = 0l;
                                listener.onMessage(msg);
                            }else
                            if(msg instanceof msg_ping){
                                msg_ping m = (msg_ping) msg;
                                m.time_usec = 0l;
                                listener.onMessage(msg);
                            }else {
                                // Message types not listed above are not retried; the exception
                                // text and class name are logged instead.
                                Log.e(logTag, e.getLocalizedMessage() + " " + msg.getClass().getSimpleName());
                            }
                        }
                    } catch (final Exception ex) {
                        Log.e(logTag, "Error Sending MessageListener", ex);
                    }
                }
            }
        }
    }

    /**
     * Resolves the class to its message id and requests it from the default component.
     */
    public void requestMessage(Class<? extends MAVLinkMessage> type) {
        this.requestMessageFrom(this.getDefaultComponentId(), type);
    }

    /**
     * If the stream or the camera differs from the current one, STOP_STREAMING is sent for the
     * current camera and stream first. Then START_STREAMING goes to the requested camera, and the
     * current ids, video listeners and a status text are updated only when the pair actually
     * changed.
     */
    public void setVideoStream(int cameraId, int videoStreamId) {
        if(videoStreamId != cameraManager.currentStreamId) {
            this.sendCameraStreamSwitch(cameraManager.currentCameraId, cameraManager.currentStreamId);
        }
        final msg_command_long msg = new msg_command_long();
        if(cameraManager.currentCameraId != cameraId) {
            this.sendCameraStreamSwitch(cameraManager.currentCameraId, cameraManager.currentStreamId);
        }
        msg.target_system = getTargetSystemId();
        msg.target_component = (short) cameraId;
        msg.command = MAV_CMD.MAV_CMD_VIDEO_START_STREAMING;
        msg.param1 = videoStreamId;
        this.sendMessage(msg);
        cameraManager.setCameraMode(msg.target_component, (short) videoStreamId);
        if(!(cameraManager.currentCameraId == cameraId && cameraManager.currentStreamId == videoStreamId)) {
            cameraManager.currentCameraId = cameraId;
            cameraManager.currentStreamId = videoStreamId;
            notifyVideoChanged();
            final String streamName = cameraManager.getStreamName();
            this.sendStatusText("Stream " + (streamName == null || streamName.isEmpty() ? String.valueOf(videoStreamId) : streamName) + " selected"
                    , 5);
        }
    }

    /**
     * Sends setCameraModeId with value 1.
     */
    public void setCameraVideoModeDefault() {
        this.setCameraModeId(1);
    }

    public String getCameraName() {
        return cameraManager.getStreamName();
    }

    /**
     * Same two-pass fan-out as dispatchMessage over the raw registry, but without the timestamp
     * retry.
     */
    public void dispatchRawMessage(final MAVLinkMessage msg) {
        synchronized(rawListenersByType) {
            ConcurrentLinkedQueue<MessageListener> listeners = rawListenersByType.get(msg.getClass());
            if (listeners != null) {
                for (final MessageListener listener : listeners) {
                    try {
                        listener.onMessage(msg);
                    } catch (final Exception ex) {
                        Log.e(logTag, "Error Sending MessageListener", ex);
                    }
                }
            }
            listeners = rawListenersByType.get(MAVLinkMessage.class);
            if (listeners != null) {
                for (final MessageListener listener : listeners) {
                    try {
                        listener.onMessage(msg);
                    } catch (final Exception ex) {
                        Log.e(logTag, "Error Sending MessageListener", ex);
                    }
                }
            }
        }
    }

    /**
     * The message id is read from a fresh instance, so the class needs an accessible no-argument
     * constructor; if creating it fails, nothing is sent and the failure is logged.
     */
    public void requestMessageFrom(short componentId, Class<? extends MAVLinkMessage> type) {
        int msgId = 0;
        try {
            msgId = type.newInstance().msgid;
        } catch (Exception ex) {
            Log.e(logTag, "Unable to request message: " + type);
            return;
        }
        this.requestMessageFromComponent(componentId, msgId);
    }

    /**
     * Does nothing until a flight stack is installed; hands it 0 where applySenderSysId hands it
     * the sender id.
     */
    public void clearFlightStackOffset() {
        final Autopilot flightStack = this.getFlightStack();
        if (flightStack == null) return;
        flightStack.setSenderSysId(0.0F);
    }

    /**
     * Sends MAV_CMD_STORAGE_FORMAT to the current camera with param1 set to value, param2 1 and
     * the remaining parameters 0.
     */
    public void setCameraModeId(final int value) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = this.getTargetSystemId();
        msg.target_component = (short) this.cameraManager.currentCameraId;
        msg.command = MAV_CMD.MAV_CMD_STORAGE_FORMAT;
        msg.param1 = value;
        msg.param2 = 1;
        msg.param3 = 0;
        msg.param4 = 0;
        msg.param5 = 0;
        msg.param6 = 0;
        msg.param7 = 0;
        this.sendMessage(msg);
    }

    /**
     * -1 when there is no camera manager.
     */
    public long getCameraLastTime() {
        return this.cameraManager != null ? this.cameraManager.getLastUpdateTime() : -1;
    }

    /**
     * Severity 7. The text is packed and written to the telemetry log only; it is neither queued
     * for the vehicle nor dispatched, and is dropped when no log is open.
     */
    public void sendDebugStatus(final String message) {
        final msg_statustext msg = new msg_statustext();
        msg.severity = 7;
        msg.setText(message);
        writeTelemetry(msg.pack());
    }

    public void requestMessageBlocking(Class<? extends MAVLinkMessage> type) throws InterruptedException {
        this.requestMessageBlockingFrom(this.getDefaultComponentId(), type);
    }

    /**
     * Sends VIDEO_STOP_STREAMING for streamId to the given camera component.
     */
    public void sendCameraStreamSwitch(int cameraId, int streamId) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = getTargetSystemId();
        msg.target_component = (short) cameraId;
        msg.command = MAV_CMD.MAV_CMD_VIDEO_STOP_STREAMING;
        msg.param1 = streamId;
        this.sendMessage(msg);
    }

    /**
     * Airspeed is reported only for plane heartbeat types; other vehicles and a missing VFR_HUD
     * give NaN.
     */
    public double getAirspeed() {
        if (this.isPlaneType()) {
            final msg_vfr_hud msghud = this.getLatestMessage(msg_vfr_hud.class);
            if (msghud != null) {
                return msghud.airspeed;
            }
        }
        return Double.NaN;
    }

    /**
     * Returns 1 when no stream information is stored for the current camera.
     */
    public int getVideoStreamCount() {
        final msg_video_stream_information streamInfo = this.getVideoStreamInfo(this.cameraManager.currentCameraId);
        if (streamInfo == null) {
            return 1;
        }
        return streamInfo.count;
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * Delegates to commandSender.requestMessage, which may throw InterruptedException to the
     * caller.
     */
    public void requestMessageBlockingFrom(short componentId, Class<? extends MAVLinkMessage> type) throws InterruptedException {
        this.commandSender.requestMessage(componentId, type);
    }

    /**
     * With stored camera settings, mode_id 1 calls setCameraVideoMode and anything else calls
     * setCameraPhotoMode. Without settings it flips the local mode: photoMode true leads to
     * switchToVideoMode, which sets it to false.
     */
    public void syncCameraMode() throws Exception {
        msg_camera_information camInfo = this.getLatestMessage(msg_camera_information.class);
        if (camInfo == null || (camInfo.flags & 4L) != 4L) {
            Log.d(logTag, "Camera information is null: " + (camInfo == null) + 
                  ", Has modes flag: " + (camInfo != null ? (Object) (4L & camInfo.flags) : "N/A"));
            Log.d(logTag, "Photo/Video mode switched locally." + (this.photoMode ? "VIDEO" : "PHOTO"));
        }
        msg_camera_settings settings = this.getLatestMessage(msg_camera_settings.class);
        if (settings != null) {
            if (settings.mode_id == 1) {
                this.setCameraVideoMode();
            } else {
                this.setCameraPhotoMode();
            }
        } else if (this.photoMode) {
            this.switchToVideoMode();
        } else {
            this.switchToPhotoMode();
        }
    }

    public Collection<MAVLinkMessage> getLatestMessages() {
        return latestMessages.values();
    }

    public msg_video_stream_information getVideoStreamInfo(int cameraId) {
        return this.cameraManager.getVideoStream(cameraId, cameraManager.currentStreamId);
    }

    /**
     * Removes the listener from every type it declared; the queues stay in the map even when they
     * become empty.
     */
    public <T extends MAVLinkMessage> void removeMessageListener(final MessageListener listener) {
        synchronized (messageListenersByType) {
            for (Class<? extends MAVLinkMessage> type : listener.messageTypes) {
                ConcurrentLinkedQueue<MessageListener> listeners = messageListenersByType.get(type);
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Ignored when the parameter manager has been released.
     */
    public void requestParam(final String paramId) {
        if (this.paramManager != null) {
            this.paramManager.requestParamById(paramId);
        }
    }

    /**
     * Sends CAMERA_TRACK_POINT to the current camera, with the three values narrowed to float in
     * param1 to param3.
     */
    public void sendCameraTarget(double lat, double lon, double alt) {
        final msg_command_long msgCmd = new msg_command_long();
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.target_component = (short) this.cameraManager.currentCameraId;
        msgCmd.command = MAV_CMD.MAV_CMD_CAMERA_TRACK_POINT;
        msgCmd.param1 = (float) lat;
        msgCmd.param2 = (float) lon;
        msgCmd.param3 = (float) alt;
        this.sendMessage(msgCmd);
    }

    /**
     * NaN without a battery monitor; the arguments 1 and 0 are passed through to BatteryMonitor.
     */
    public double getBatteryCurrent() {
        return this.batteryMonitor == null ? Double.NaN : this.batteryMonitor.getBatteryCurrent(1, 0);
    }

    public TreeMap<Integer, msg_video_stream_information> getVideoStreamMap(int camId) {
        return this.cameraManager != null ? this.cameraManager.getVideoStreams(camId) : null;
    }

    public void removeGuidedListener(@NonNull final GuidedTargetListener listener) {
        this.guidedListeners.remove(listener);
    }

    /**
     * Uses COMMAND_INT rather than COMMAND_LONG and asks all components for STORAGE_INFORMATION
     * with param2 0.
     */
    public void requestStorageInfo() {
        msg_command_int cmdIntMsg = new msg_command_int();
        cmdIntMsg.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
        cmdIntMsg.target_system = getTargetSystemId();
        cmdIntMsg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        cmdIntMsg.param1 = msg_storage_information.MAVLINK_MSG_ID_STORAGE_INFORMATION;
        cmdIntMsg.param2 = 0;
        sendMessage(cmdIntMsg);
    }

    /**
     * Sends CAMERA_TRACK_RECTANGLE to the current camera with x, y, w and h narrowed to float in
     * param1 to param4.
     */
    public void sendCameraWindow(double x, double y, double w, double h) {
        final msg_command_long msgCmd = new msg_command_long();
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.target_component = (short) this.cameraManager.currentCameraId;
        msgCmd.command = MAV_CMD.MAV_CMD_CAMERA_TRACK_RECTANGLE;
        msgCmd.param1 = (float) x;
        msgCmd.param2 = (float) y;
        msgCmd.param3 = (float) w;
        msgCmd.param4 = (float) h;
        this.sendMessage(msgCmd);
    }

    /**
     * -1 when no heartbeat has been stored.
     */
    public short getAutopilotType() {
        msg_heartbeat hb = this.getLatestMessage(msg_heartbeat.class);
        return hb == null ? -1 : hb.autopilot;
    }

    /**
     * Negative angles are shifted into 0..360 and floored, positive ones are returned unrounded.
     * Yaw -0.5 rad is -28.65 degrees and returns 331, while +0.5 rad returns 28.65.
     */
    public double getYawDegrees() {
        msg_attitude msgatt = getLatestMessage(msg_attitude.class);
        if (null != msgatt) {
            double mw2yaw = Math.toDegrees(msgatt.yaw);
            if (mw2yaw < 0) {
                return Math.floor(mw2yaw + 360);
            }
            else {
                return mw2yaw;
            }
        } else {
            return Double.NaN;
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        this.connectionListeners.remove(listener);
    }

    /**
     * Sends RUN_PREARM_CHECKS to all components without waiting for an ack.
     */
    void sendDebugCommand() {
        final msg_command_long cmdLongMsg = new msg_command_long();
        cmdLongMsg.target_system = getTargetSystemId();
        cmdLongMsg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        cmdLongMsg.command = MAV_CMD.MAV_CMD_RUN_PREARM_CHECKS;
        sendMessage(cmdLongMsg);
    }

    /**
     * Sends CAMERA_STOP_TRACKING to the current camera.
     */
    public void sendCameraReset() {
        final msg_command_long msgCmd = new msg_command_long();
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.target_component = (short) this.cameraManager.currentCameraId;
        msgCmd.command = MAV_CMD.MAV_CMD_CAMERA_STOP_TRACKING;
        this.sendMessage(msgCmd);
    }

    public double getBatteryPercent() {
        return this.batteryMonitor == null ? Double.NaN : this.batteryMonitor.getBatteryPercent(1, 0);
    }

    /**
     * Raw-registry counterpart of removeMessageListener; empty queues are kept.
     */
    public <T extends MAVLinkMessage> void removeRawListener(final MessageListener listener) {
        synchronized(rawListenersByType) {
            for (Class<? extends MAVLinkMessage> type : listener.messageTypes) {
                ConcurrentLinkedQueue<MessageListener> listeners = rawListenersByType.get(type);
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Sends CONDITION_YAW to the autopilot component. param1 is the speed as float and param2 the
     * accel value; param3 is 1 when absolute and -1 otherwise, and param4 is 0 when acceleration
     * is set and 1 otherwise.
     */
    public void setSpeedAndDirection(double speed, float accel, boolean absolute, boolean acceleration) {
        final msg_command_long cmdlong = new msg_command_long();
        cmdlong.target_system = this.getTargetSystemId();
        cmdlong.target_component = this.getDefaultComponentId();
        cmdlong.command = MAV_CMD.MAV_CMD_CONDITION_YAW;
        cmdlong.param1 = (float)speed;
        cmdlong.param2 = accel;
        cmdlong.param3 = absolute?1:-1;
        cmdlong.param4 = acceleration?0:1;
        sendMessage(cmdlong);
    }

    /**
     * Built through the all-fields constructor and sent through commandSender so the ack is logged
     * by ackResultLogger.
     */
    public void sendMountStow() {
        final msg_command_long msg = new msg_command_long(0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 203,
                this.getTargetSystemId(), (short) 1, (short) 0);
        this.commandSender.sendWithCallback(msg, commandSender.ackResultLogger);
    }

    public double getBatteryVoltage() {
        return this.batteryMonitor == null ? Double.NaN : this.batteryMonitor.getVoltage(1);
    }

    public void reloadParams() {
        if (this.paramManager != null) {
            this.paramManager.reset();
        }
    }

    /**
     * NaN latitude or longitude clears the region of interest; otherwise ROI_LOCATION is sent in
     * the global frame.
     */
    public void setRegionOfInterest(double lat, double lon, double alt) {

        if(Double.isNaN(lat) || Double.isNaN(lon)) {
            msg_command_int cmd = new msg_command_int();
            cmd.target_system = getTargetSystemId();
            cmd.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
            cmd.command = MAV_CMD.MAV_CMD_DO_SET_ROI_NONE;
            cmd.frame = 0;
            cmd.current = 1;
            cmd.autocontinue = 0;
            sendMessage(cmd);
        } else {
            msg_home_position homePosition = getLatestMessage(msg_home_position.class);
            msg_command_int cmd = new msg_command_int();
            cmd.target_system = getTargetSystemId();
            cmd.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
            cmd.command = MAV_CMD.MAV_CMD_DO_SET_ROI_LOCATION;
            cmd.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
            cmd.current = 1;
            // Degrees are scaled to integer 1e7 units, so 47.5 becomes 475000000.
            cmd.x = (int) (lat * 1E07);
            cmd.y = (int) (lon * 1E07);
            // z is the stored home altitude divided by 1000 in integer arithmetic, or 0 when no
            // home position is known.
            if(homePosition == null) {
                cmd.z = 0;
            } else {
                cmd.z = homePosition.altitude / 1000;
            }
            sendMessage(cmd);
            sendMessage(cmd);
        }
    }

    /**
     * est_capabilities is 1 with the two velocities when both are numbers, otherwise 0 with a zero
     * velocity vector. Position is scaled to 1e7 units, and the timestamp is wall-clock
     * milliseconds.
     */
    public void sendFollowTarget(double latitude, double longitude, double altitude, double velx, double vely) {
        final msg_follow_target follow = new msg_follow_target();
        follow.timestamp = System.currentTimeMillis();
        if(!(Double.isNaN(velx) || Double.isNaN(vely))) {
            follow.est_capabilities = 1;
            follow.vel = new float[]{(float) (velx), (float) (vely), 0};
        }else{
            follow.est_capabilities = 0;
            follow.vel = new float[]{0,0,0};
        }
        follow.lat = (int)(latitude * Math.pow(10.0, 7.0));
        follow.lon = (int)(longitude * Math.pow(10.0, 7.0));
        follow.alt = (float)altitude;
        follow.attitude_q = new float[]{0,0,0,0};
        follow.acc = new float[]{0,0,0};
        follow.rates = new float[]{0,0,0};
        follow.position_cov = new float[]{0,0,0};
        follow.compid = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        sendMessage(follow);
    }
    
    /**
     * Looks up the camera definition URI held by the camera manager.
     */
    public String getDefinitionUri(int cameraId){
        return this.cameraManager.getDefinitionUri(cameraId);
    }

    /**
     * Called at the end of processMessage, so only messages that pass its filters refresh the link
     * timer and the stored state.
     */
    protected void markMessageReceived(final MAVLinkMessage handledMessage) {
        lastMessageTime.set(System.currentTimeMillis());
        storeLatestMessage(handledMessage);
    }

    /** Video capture as this link last asked for it, where the camera reports no capture status. */
    private boolean videoCapture;

    /** Starts video capture (2500), or stops it (2501) while the camera captures. */
    public void setCameraRecording() throws InterruptedException {
        msg_camera_capture_status status = getLatestMessage(msg_camera_capture_status.class);
        // The new state is the opposite of the current one. With a capture status that state is
        // video_status == 1, otherwise the last local request, so status 1 sends 2501 and status 0
        // sends 2500.
        videoCapture = !(status != null ? status.video_status == 1 : videoCapture);
        final msg_command_long msgCmd = new msg_command_long();
        msgCmd.target_system = getTargetSystemId();
        msgCmd.target_component = (short)cameraManager.currentCameraId;
        msgCmd.command = videoCapture ? 2500 : 2501;
        msgCmd.param1 = 0;
        sendMessage(msgCmd);
    }

    /**
     * Sends NAV_SET_YAW_SPEED with the direction in param1, the speed (0.01 when null) in param2
     * and 1 in param3.
     */
    public void sendSpinCommand(float direction, final Float speed) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = this.getTargetSystemId();
        msg.target_component = this.getDefaultComponentId();
        msg.command = MAV_CMD.MAV_CMD_NAV_SET_YAW_SPEED;
        msg.confirmation = 0;
        msg.param1 = direction;
        msg.param2 = speed == null ? .01f : speed.floatValue();
        msg.param3 = 1;
        Log.d(getLogTag(), "sendSpin Message " + msg);
        this.sendMessage(msg);
    }

    /**
     * Keyed by the runtime class, so a subclass instance is stored under its own class, not under
     * the declared type.
     */
    public <T extends MAVLinkMessage> void storeLatestMessage(T msg) {
        synchronized (latestMessages) {
            latestMessages.put(msg.getClass(), msg);
        }
    }

    /**
     * Needs an installed flight stack; the attitude is read from it, not from the stored messages.
     */
    public Autopilot.Attitude2<Double> getGimbalAttitude() {
        return this.flightStack.get().getAttitude();
    }

    /**
     * Takeoff acks go to the flight stack, which owns the takeoff sequence.
     */
    protected void forwardCommandAck(msg_command_ack ack) {
        this.flightStack.get().handleTakeoffAck(ack);
    }

    /**
     * ArduPilot stacks get their data streams requested, which needs this object to be a
     * MavlinkVehicle. PX4 FlightModes stacks are asked for FLIGHT_INFORMATION. Any other stack, or
     * none, sends nothing.
     */
    public void requestFlightInfoIfNeeded() {
        if (flightStack.get() != null && flightStack.get() instanceof ArduPilotDialect) {
            ArduPilotDialect.requestDataStreams((MavlinkVehicle) this);
        } else if (flightStack.get() != null && flightStack.get() instanceof FlightModes) {
            requestMessage(msg_flight_information.class);
        }
    }

    /**
     * The sent time comes from the current clock in milliseconds times 1000, with time_boot_ms 0,
     * and goes through commandSender.send.
     */
    public void sendSystemTime(final long unixTimeMillis) throws InterruptedException {
        final msg_system_time msg = new msg_system_time();
        msg.time_boot_ms = 0;
        msg.time_unix_usec = System.currentTimeMillis() * 1000;
        commandSender.send(msg);
    }

    /**
     * NaN without a battery monitor.
     */
    public double getPrimaryBatteryLevel() {
        return this.batteryMonitor == null ? Double.NaN : this.batteryMonitor.getPrimaryLevel();
    }

    /**
     * Every bit in capability must be set. With capabilities 0b100, asking for 0b101 gives false
     * and 0b100 gives true. No AUTOPILOT_VERSION yet means false.
     */
    public boolean hasAutopilotCapability(long capability){
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null) return false;
        return (msg.capabilities & capability) == capability;
    }

    /**
     * param_index -1 tells the receiver to look the parameter up by name; a null name sends
     * nothing.
     */
    public void requestExtParam(int compId, String paramId) {
        if(paramId == null) return;
        final msg_param_ext_request_read msg = new msg_param_ext_request_read();
        msg.target_system = getTargetSystemId();
        msg.target_component = (short) compId;
        msg.setParam_Id(paramId);
        msg.param_index = -1;
        sendMessage(msg);
    }

    /**
     * Answers with tc1 from System.nanoTime through the urgent queue, so the reply skips ordinary
     * queued traffic.
     */
    public void sendTimesync(final long ts1) {
        final msg_timesync msg = new msg_timesync();
        msg.ts1 = ts1;
        msg.tc1 = System.nanoTime();
        this.sendMessageDirect(msg);
    }

    /**
     * cog is in hundredths of a degree, so 12345 becomes 123.45; NaN without GPS data.
     */
    public double getCourseOverGround() {
        final msg_gps_raw_int gps = this.getLatestMessage(msg_gps_raw_int.class);
        if (gps != null) {
            return gps.cog / 100.0;
        }
        return Double.NaN;
    }

    public boolean isNotVendorF() {
        return !this.isVendorF();
    }

    public void requestCameraSettings() {
        this.requestCameraSettingsFor(cameraManager.currentCameraId);
    }

    public void setAltitudeTarget(double altitudeTarget){
        if (this.flightStack.get() != null) {
            flightStack.get().setYaw(altitudeTarget);
        }
    }

    /**
     * 0 when no heartbeat has been stored.
     */
    public long getCustomMode() {
        final msg_heartbeat hb = getLatestMessage(msg_heartbeat.class);
        if(hb != null) {
            return hb.custom_mode;
        }
        return 0;
    }

    /**
     * Every requested bit must be set in cap_flags; false without GIMBAL_MANAGER_INFORMATION.
     */
    public boolean hasGimbalCapability(long capability){
        msg_gimbal_manager_information msg = getLatestMessage(msg_gimbal_manager_information.class);
        if(msg == null) return false;
        return (msg.cap_flags & capability) == capability;
    }


    /**
     * Ignored when the stream manager is null.
     */
    public void requestCameraSettingsFor(int camId) {
        if (this.streamManager != null) {
            this.streamManager.requestCameraSettings(camId);
        }
    }

    /**
     * Sends SET_CAMERA_MODE as COMMAND_INT to the current camera with param2 0; setCameraPhotoMode
     * sends the same with param2 1.
     */
    public void setCameraVideoMode() {
        final msg_command_int msgCmd = new msg_command_int();
        msgCmd.target_component = (short) this.cameraManager.currentCameraId;
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.command = MAV_CMD.MAV_CMD_SET_CAMERA_MODE;
        msgCmd.param2 = 0;
        this.sendMessage(msgCmd);
    }

    public Autopilot getFlightStack() {
        return this.flightStack.get();
    }

    /**
     * True only when the gimbal manager names component 190, the id sendMessageDirect stamps, and
     * this link's sender system id as primary control.
     */
    public boolean isGimbalPrimaryControl(){
        final msg_gimbal_manager_status msg = getLatestMessage(msg_gimbal_manager_status.class);
        if(msg == null) return false;
        return (msg.primary_control_compid == 190 &&
                msg.primary_control_sysid == getSenderSysId());
    }

    /**
     * After any COMMAND_ACK reply, whatever its result, settings are requested again for cameraId;
     * other reply types are ignored.
     */
    public void resetCameraSettings(int cameraId) {
        final msg_command_long msg = new msg_command_long();
        msg.target_system = this.getTargetSystemId();
        msg.target_component = (short) this.cameraManager.currentCameraId;
        msg.command = MAV_CMD.MAV_CMD_RESET_CAMERA_SETTINGS;
        msg.param1 = 1;
        this.commandSender.sendWithCallback(msg, new ResultCallback2<MAVLinkMessage>() {
            @Override
            public void onResult(MAVLinkMessage msg) {
                if(msg instanceof msg_command_ack) {
                    requestCameraSettingsFor(cameraId);
                }
            }
        });
        Log.d(logTag, "Resetting Camera Settings for camera: " + this.cameraManager.currentCameraId);
    }

    public void setCameraPhotoMode() {
        final msg_command_int msgCmd = new msg_command_int();
        msgCmd.target_component = (short) this.cameraManager.currentCameraId;
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.command = MAV_CMD.MAV_CMD_SET_CAMERA_MODE;
        msgCmd.param2 = 1;
        this.sendMessage(msgCmd);
    }

    /**
     * Needs an installed flight stack; returns whatever value it holds for key.
     */
    public String getFlightStackValue(String key) {
        return this.flightStack.get().getValue(key);
    }

    /**
     * Tests bit 18 (262144) of the autopilot capabilities.
     */
    public boolean hasCommandIntCapability(){
        return this.hasAutopilotCapability(262144L);
    }

    public void refreshFlightStackState() throws IOException {
        this.flightStack.get().syncState();
    }

    /**
     * Affects only later requestDataStream calls; a negative rate disables them.
     */
    public void setStreamRate( int rate ) {
        streamRate = rate;
    }

    /**
     * Returns the stored remote address only while a link is set.
     */
    public InetSocketAddress getLinkAddress() {
        if (this.link == null) {
            return null;
        } else {
            return this.remoteAddress;
        }
    }

    /**
     * Rovers always count as moving; other vehicles depend on EXTENDED_SYS_STATE, and a missing
     * state counts as on the ground.
     */
    public boolean isInAirOrFlying(){
        if(isRoverType()){
            return true;
        }
        return isInAir(getLatestMessage(msg_extended_sys_state.class));
    }

    /**
     * Normal arm or disarm without bypassing checks; no listener is registered.
     */
    public void setArmed(boolean arm) {
        armOrDisarm(arm, false);
    }

    public void setFlightStack(String flightStack) {
        this.forceFlightStack(flightStack, -1);
    }

    /**
     * A non-empty address other than the loopback literal is returned unchanged. Otherwise the
     * host address of the link's remote endpoint replaces it when one is known, and the input
     * comes back when none is.
     */
    public String resolveHostAddress(String address) {
        if (address != null && !address.isEmpty() && !address.equals("127.0.0.1")) {
            return address;
        }
        String resolvedAddress = address;
        final InetSocketAddress linkAddress = this.getLinkAddress();
        if (linkAddress != null && linkAddress.getAddress() != null) {
            InetAddress inetAddress = linkAddress.getAddress();
            if (inetAddress != null) {
                resolvedAddress = inetAddress.getHostAddress();
            }
        }
        return resolvedAddress;
    }

    /**
     * Returns at once when the stored heartbeat already shows the requested state, so no ack will
     * arrive for a listener set by armWithListener.
     */
    protected void armOrDisarm(boolean arm, boolean bypassChecks) {
        if (isArmed() == arm) {
            Log.d(getLogTag(), "NOT arming because we're already in the correct state");
            return;
        }
        final boolean finalArm = arm;
        final boolean finalBypassChecks = bypassChecks;

        final Runnable armRunnable = new Runnable() {
            @Override
            public void run() {
                float armValue = finalArm ? (float) 1.0 : (float) 0.0;
                final msg_command_long msg = new msg_command_long();
                msg.target_system = getTargetSystemId();
                msg.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
                msg.command = MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM;
                msg.confirmation = 0;
                msg.param1 = armValue;
                // With bypassChecks, param2 carries the fixed value 21196 instead of 0.
                msg.param2 = finalBypassChecks ? (float) 21196.0 : (float) 0.0;
                msg.param3 = 0;
                msg.param4 = 0;
                msg.param5 = 0;
                msg.param6 = 0;
                msg.param7 = 0;
                sendMessage(msg);
                Log.d(getLogTag(), "sent arm");
            }
        };

        // When arming with the throttle not matched, the controls are centred and the command is
        // sent 100 ms later on a new thread. The call returns before the command is queued.
        if (finalArm && !modeMonitor.isThrottleMatched()) {
            modeMonitor.centerControls();

            final Thread delayThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (final Exception ex) {
                        Log.e(getLogTag(), "Error", ex);
                    }
                    armRunnable.run();
                }
            });

            delayThread.start();
        } else {
            armRunnable.run();
        }
    }

    /**
     * Replaces any installed flight stack with the named kind and recentres controls. An unknown
     * name leaves the current stack in place, and typeId matters only for the LM dialect.
     */
    public void forceFlightStack(String flightStack, int typeId) {
        Autopilot.FlightStackKind kind = Autopilot.FlightStackKind.fromName(flightStack);

        switch (kind) {
            case APM:
                Log.d(logTag, "Forcing ArduPilot flightstack.");
                this.flightStack.set(new ArduPilotDialect(this));
                this.modeMonitor.centerControls();
                break;
            case PX4:
                Log.d(logTag, "Forcing PX4 flightstack.");
                this.flightStack.set(new FlightModes(this));
                this.modeMonitor.centerControls();
                break;
            case LM:
                Log.d(logTag, "Forcing MavlinkLM flightstack.");
                this.flightStack.set(MavlinkLmDialect.createDialect(this, typeId));
                this.modeMonitor.centerControls();
                break;
            default:
                break;
        }
    }

    /**
     * NaN without a battery monitor.
     */
    public double getBatteryTimeRemaining() {
        return this.batteryMonitor == null ? Double.NaN : this.batteryMonitor.getTimeRemaining(1, 0);
    }

    /**
     * Startup runs on its own thread. It clears cameras, blocks for AUTOPILOT_VERSION, then for
     * PROTOCOL_VERSION on non-ArduPilot stacks and for HOME_POSITION. It also requests camera,
     * gimbal and storage data, sends the system time, starts parameter loading, initializes
     * metadata, loads the mission and starts streaming.
     */
    public void startLinkThread() {

        this.linkThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Force the clearing of cameras
                    cameraManager.clearCameras();

                    requestMessageBlocking(msg_autopilot_version.class);

                    // Run before the requests that follow so loadMission further down has a
                    // controller to work with.
                    ensureMissionController(ControllerContext.this);
                    if (!(getFlightStackRef(ControllerContext.this).get() instanceof ArduPilotDialect)) {
                        requestMessageBlocking(msg_protocol_version.class);
                    }

                    // Request basics.
                    requestMessage(msg_video_stream_information.class);
                    requestMessageFromComponent(MAV_COMPONENT.MAV_COMP_ID_ALL, msg_gimbal_manager_information.MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION);
                    requestMessage(msg_storage_information.class);
                    requestMessageBlocking(msg_home_position.class);
                    requestMessage(msg_camera_settings.class);
                    requestMessage(msg_camera_capture_status.class);
                    sendSystemTime(System.currentTimeMillis());
                    requestFlightInfoIfNeeded();
                    cameraManager.requestVideoStreamInformation(cameraManager.currentCameraId, getTargetSystemId());
                    // Load parameters.
                    getParamManager(ControllerContext.this).startLoading(connectionListeners);
                    missionSupervisor.initialize();

                    missionController.loadMission();
                    streamManager.start();
                } catch (final Exception e) {
                    // On any failure the mission controller is still created and each connection
                    // listener gets onFailure, one listener's exception not stopping the others.
                    ensureMissionController(ControllerContext.this);
                    for (final ConnectionListener listener : connectionListeners) {
                        try {
                            listener.onFailure(e.getLocalizedMessage(), e);
                        } catch (final Exception ex) {
                            Log.e(ControllerContext.getLogTag(), "error", ex);
                        }
                    }
                }
                // Reached after success or failure, so isLinkThreadStopped becomes true either
                // way.
                setLinkThread(ControllerContext.this, null);
            }
        };
        this.linkThread.start();
    }

    /**
     * The listener is stored before the command is sent so a fast ack cannot miss it. If the
     * vehicle is already in the requested state, nothing is sent and the listener waits for the
     * next arm ack.
     */
    public void armWithListener(boolean arm, boolean bypassChecks, ArmListener listener) {
        // 1. Set the listener atomically
        this.armListener.set(listener);
        // 2. Send the MAVLink arm/disarm command
        armOrDisarm(arm, bypassChecks);
    }

    public void setSenderSysId(int val) {
        this.senderSysId = val;
    }

    public double getDataRate() {
        return this.dataTracker.getRate();
    }

    /**
     * Any open log is closed before the new one is opened, so only one file receives telemetry.
     */
    public void startTelemetryLog(final String filePath) {
        if (this.telemetryLogger != null) {
            this.telemetryLogger.close();
        }
        this.telemetryLogger = new TelemetryLogger(this);
        this.telemetryLogger.open(filePath);
    }

    /**
     * Sends PREFLIGHT_REBOOT_SHUTDOWN with param1 1 to the autopilot component.
     */
    public void sendDebugReset() {
        final msg_command_long cmdlong = new msg_command_long();
        cmdlong.target_system = getTargetSystemId();
        cmdlong.target_component = this.getDefaultComponentId();
        cmdlong.command = MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN;
        cmdlong.confirmation = 0;
        cmdlong.param1 = 1;
        sendMessage(cmdlong);
    }

    public void setFlightStackFlag(boolean flag) throws IOException {
        this.flightStack.get().setFlag(flag);
    }

    public int getSenderSysId() {
        return this.senderSysId;
    }

    /**
     * Compares vendor_id with the literal 6608 instead of one of the constants; false without
     * AUTOPILOT_VERSION.
     */
    public boolean isVendorG() {
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if (msg == null) {
            return false;
        } else {
            return msg.vendor_id == 6608;
        }
    }

    /**
     * Sends SET_MODE without waiting for a reply; handleCommandAck ignores the ack because no
     * callback is pending.
     */
    public void setFlightMode(int mode, Long customMode) {
        setFlightModeWithCallback(mode, customMode, null);
    }

    /**
     * Latitude and longitude are scaled to 1e7 units. Altitude is cast to int before multiplying,
     * so 12.7 becomes 12000, not 12700.
     */
    public void setGlobalOrigin(double lat, double lon, double alt){
        msg_set_gps_global_origin msg = new msg_set_gps_global_origin();
        msg.target_system = getTargetSystemId();
        msg.latitude = (int)(lat * 1E07);
        msg.longitude = (int)(lon * 1E07);
        msg.altitude = (int)alt * 1000;
        sendMessage(msg);
    }

    /**
     * Prefers VFR_HUD groundspeed. Otherwise it uses the horizontal velocity in cm/s: vx 300 and
     * vy 400 give 500 cm/s, returned as 5.0. NaN when neither message exists.
     */
    public double getGroundSpeed() {
        final msg_vfr_hud hud = this.getLatestMessage(msg_vfr_hud.class);
        if (hud != null) {
            return hud.groundspeed;
        }
        final msg_global_position_int gpi = this.getLatestMessage(msg_global_position_int.class);
        if (gpi != null) {
            return Math.sqrt(gpi.vx*gpi.vx + gpi.vy*gpi.vy)/100.0;
        }
        return Double.NaN;
    }

    /**
     * Reads the stored heartbeat; no heartbeat counts as disarmed.
     */
    public boolean isArmed() {
        msg_heartbeat hb = getLatestMessage(msg_heartbeat.class);
        return isArmedFromHeartbeat(hb);
    }

    public void setFlightModeWithCallback(int mode, Long customMode, ResultCallback2<Void> con){
        msg_set_mode msg = new msg_set_mode();
        msg.target_system = getTargetSystemId();
        msg.base_mode = (short) mode;
        // A null customMode leaves the message's default custom_mode in place.
        if(customMode != null){
            msg.custom_mode = customMode;
        }
        if(con != null) {
            this.commandSender.sendWithCallback(msg, new ResultCallback2<MAVLinkMessage>() {
                @Override
                public void onResult(MAVLinkMessage param) {
                    // Only COMMAND_ACK replies are handled. A non-accepted result is shown with
                    // the command and result names, and acceptance calls onResult(null).
                    if (param instanceof msg_command_ack) {
                        msg_command_ack ack = (msg_command_ack) param;
                        if(ack.result != MAV_RESULT.MAV_RESULT_ACCEPTED){
                            con.logAndShow(NumberParser.lookupEnumName(MAV_CMD.class, "MAV_CMD_", ack.command) + " " +
                                    NumberParser.lookupEnumName(MAV_RESULT.class, "MAV_RESULT_", ack.result));

                        }else{
                            con.onResult(null);
                        }
                    }
                }
            });
        }else{
            this.commandSender.send(msg);
        }
    }

    /**
     * Sends DO_SET_HOME with param1 0 and the location in param5 to param7, then requests the home
     * position so the stored copy is refreshed.
     */
    public void setHomeLocation(double latitude, double longitude, double altitude) {
        msg_command_long cmdLong = new msg_command_long();
        cmdLong.target_component = getDefaultComponentId();
        cmdLong.target_system = getTargetSystemId();

        cmdLong.command = MAV_CMD.MAV_CMD_DO_SET_HOME;
        cmdLong.confirmation = 0;
        cmdLong.param1 = 0;
        cmdLong.param4 = Float.NaN;
        cmdLong.param5 = (float) latitude;
        cmdLong.param6 = (float) longitude;
        cmdLong.param7 = (float) altitude;

        sendMessage(cmdLong);

        // request the updated home position
        requestCapabilities();
    }

    /**
     * Returns the raw eph field without scaling; NaN without GPS data.
     */
    public double getGpsEph() {
        msg_gps_raw_int msg = getLatestMessage(msg_gps_raw_int.class);
        if(msg != null) {
            return msg.eph;
        }
        return Double.NaN;
    }

    /**
     * Sends SET_MODE with base_mode 129 and the given custom mode.
     */
    public void setCustomFlightMode(Long customMode) {
        setFlightMode(129, customMode);
    }

    /**
     * Uses component 0 as the target.
     */
    public void setMessageInterval(int messageId, float intervalUs) {
        setMessageIntervalFor(0, messageId, intervalUs);
    }

    /**
     * Heartbeats decide the flight stack and link settings, and other messages are accepted only
     * from the target system. Both kinds end in markMessageReceived unless an early return skips
     * it.
     */
    protected void processMessage(MAVLinkMessage handledMessage) {
        if (handledMessage.msgid == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
            // heartbeats decide which flight stack is in use
            final msg_heartbeat hb = (msg_heartbeat) handledMessage;
            boolean newController = true;
            switch (handledMessage.compid) {
                case MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1:
                    // Autopilot value 3 selects an Ardu dialect by vehicle type, and any other
                    // value installs FlightModes. The first heartbeat wins, later ones set
                    // newController false and change nothing.
                    if (hb.autopilot != 3) {
                        synchronized (flightStack) {
                            if (this.flightStack.get() == null) {
                                this.flightStack.set(new FlightModes(this));
                                this.modeMonitor.centerControls();
                            } else {
                                newController = false;
                            }
                        }
                    } else {
                        synchronized (flightStack) {
                            if (this.flightStack.get() == null) {
                                switch (hb.type) {
                                    case 10:
                                    case 11:
                                    case 51:
                                        this.flightStack.set(new ArduRoverDialect(this));
                                        break;
                                    case 1:
                                        this.flightStack.set(new ArduPlaneDialect(this));
                                        break;
                                    default:
                                        this.flightStack.set(new ArduPilotDialect(this));
                                        break;
                                }
                                this.modeMonitor.centerControls();
                            } else {
                                newController = false;
                            }
                        }
                    }
                    if (newController) {
                        Log.d(logTag, logTag + " : Detected " + this.flightStack.get().getName() + " flightstack.");
                    }
                    // Version is requested again on every autopilot heartbeat until an
                    // AUTOPILOT_VERSION message has been stored.
                    final msg_autopilot_version msgVersion = this.getLatestMessage(msg_autopilot_version.class);
                    if (msgVersion == null) {
                        this.flightStack.get().requestVersion();
                    }
                    // This path records the heartbeat type and the MAVLink 2 choice while no
                    // target is set, but does not set the target system itself.
                    if (this.targetSysId == null || this.targetSysId == 0) {
                        Log.d(logTag, "Got heartbeat; done waiting");
                        this.heartbeatType.set(hb.type);
                        if (this.messageSender != null) {
                            this.messageSender.useMavlink2.set(handledMessage.isMavlink2);
                        }
                    }
                    break;
                // An IMU component heartbeat installs UasAttitudeSource when no stack exists, and
                // is the path here that also sets the target system from the sender.
                case MAV_COMPONENT.MAV_COMP_ID_IMU:
                    synchronized (flightStack) {
                        if (this.flightStack.get() == null) {
                            this.flightStack.set(new UasAttitudeSource((MavlinkVehicle) this));
                        } else {
                            newController = false;
                        }
                    }
                    if (newController) {
                        Log.d(logTag, logTag + " : Detected BetaFlight flightstack.");
                        this.flightStack.get().onDetected();
                    }
                    if (this.targetSysId != null && this.targetSysId != 0) break;
                    Log.d(logTag, "Got heartbeat; done waiting");
                    setTargetSysId(handledMessage.sysid);
                    this.heartbeatType.set(hb.type);
                    if (this.messageSender != null) {
                        this.messageSender.useMavlink2.set(handledMessage.isMavlink2);
                    }
                    break;
                case MAV_COMPONENT.MAV_COMP_ID_GIMBAL:
                case MAV_COMPONENT.MAV_COMP_ID_GIMBAL2:
                case MAV_COMPONENT.MAV_COMP_ID_GIMBAL3:
                case MAV_COMPONENT.MAV_COMP_ID_GIMBAL4:
                case MAV_COMPONENT.MAV_COMP_ID_GIMBAL5:
                case MAV_COMPONENT.MAV_COMP_ID_GIMBAL6:
                    // Gimbal heartbeats, and any other component's heartbeats, return early, so
                    // they neither refresh the link timer nor become the stored heartbeat.
                    if (this.heartbeat == null) {
                        this.heartbeat = hb;
                    }
                    return;
                default:
                    return;
            }
        } else { // Not a heartbeat
            // Non-heartbeat traffic is dropped until a target system is known, and afterwards
            // accepted only from that system; dropped messages are not stored.
            if(this.targetSysId == null) {
                return;
            } else
            if(handledMessage.sysid != this.targetSysId)  {
                // skip data from other systems on the network
                return;
            }

            switch (handledMessage.msgid) {
                case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                    this.handleGlobalPosition((msg_global_position_int) handledMessage);
                    break;
                case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                    this.handleCommandAck((msg_command_ack) handledMessage);
                    break;
                case msg_camera_image_captured.MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED:
                    // Each capture is announced as a local status text and video stream
                    // information is requested again.
                    this.sendStatusText("Image captured to " + ((msg_camera_image_captured) handledMessage).getFile_Url()
                            , 5);
                    cameraManager.requestVideoStreamInformation(cameraManager.currentCameraId, getTargetSystemId());
                    break;
                case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                    // Parameter values go to the parameter manager, which must still exist at this
                    // point.
                    paramManager.onParamValue((msg_param_value) handledMessage);
                    break;
                case msg_altitude.MAVLINK_MSG_ID_ALTITUDE:
                    // ALTITUDE overrides the relative altitude from GLOBAL_POSITION_INT with its
                    // own altitude_relative value.
                    relativeAltitude = ((msg_altitude)handledMessage).altitude_relative;
                    break;
                default:
                    break;
            }
        }
        markMessageReceived(handledMessage);
    }

    /**
     * Horizontal field of view: the camera's FOV status first, then the stream status hfov, then
     * the stream information hfov when its resolution is known; NaN otherwise, and zero values
     * count as missing.
     */
    public double getCameraHfov() {
        final msg_camera_fov_status fov = cameraManager.getFovStatus(cameraManager.currentCameraId);
        // prefer the FOV status reported by the camera
        if (fov != null && fov.hfov != 0.0) {
            return fov.hfov;
        }
        // Next try the stream status
        final msg_video_stream_status stream_status = cameraManager.getVideoStreamStatus(cameraManager.currentCameraId, cameraManager.currentStreamId);
        if (stream_status != null && stream_status.hfov != 0) {
            return stream_status.hfov;
        }
        // and if that doesn't work, check the stream itself.
        final msg_video_stream_information stream_info = cameraManager.getVideoStream(cameraManager.currentCameraId, cameraManager.currentStreamId);
        return stream_info == null ?
                Double.NaN :
                (stream_info.resolution_v > 0 && stream_info.resolution_h > 0) ?
                        stream_info.hfov :
                        Double.NaN;
    }

    /**
     * False without AUTOPILOT_VERSION.
     */
    public boolean isVendorA() {
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if (msg == null) {
            return false;
        } else {
            return msg.vendor_id == VENDOR_ID_A;
        }
    }

    /**
     * Sends the payload unchanged to all components on network 0.
     */
    public void sendFileTransfer(short[] payload) {
        final msg_file_transfer_protocol msg = new msg_file_transfer_protocol();
        msg.target_system = getTargetSystemId();
        msg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        msg.target_network = 0;
        msg.payload = payload;
        sendMessage(msg);
    }

    /**
     * Sends SET_MESSAGE_INTERVAL with the message id in param1 and the interval in microseconds in
     * param2.
     */
    public void setMessageIntervalFor(int componentId, int messageId, float intervalUs){
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = getTargetSystemId();
        cmd.target_component = (short) componentId;
        cmd.command = MAV_CMD.MAV_CMD_SET_MESSAGE_INTERVAL;
        cmd.param1 = messageId;
        cmd.param2 = intervalUs;
        cmd.param7 = 0;
        sendMessage(cmd);
    }

    /**
     * Each listener runs in its own try block, so one failure does not stop the others.
     */
    public void notifyVideoChanged() {
        for(VideoListener vl : videoListeners) {
            try{
                vl.setActiveVideo();
            } catch(Exception e) {
                Log.e(logTag, "Error: ", e);
            }
        }
    }

    /**
     * hdg is in hundredths of a degree, so 9000 becomes 90.0; NaN without a position message.
     */
    public double getHeading() {
        msg_global_position_int p = getLatestMessage(msg_global_position_int.class);
        if(p != null){
            return p.hdg / 100.0;
        }
        return Double.NaN;
    }

    /**
     * Healthy means a connected link plus a message processed within the last 5000 ms.
     */
    public boolean isLinkHealthy() {
        return this.link != null && this.link.isConnected() && !this.isLinkTimedOut();
    }

    /**
     * Sends GIMBAL_MANAGER_CONFIGURE to component y with this link's system id and component 190
     * in param1 and param2, and x in param7. The reply goes to cb.
     */
    public void requestCustomAction(final ResultCallback2<MAVLinkMessage> cb, final int x, final int y) {
        msg_command_long msg = new msg_command_long();
        msg.target_system = getTargetSystemId();
        msg.target_component = (short)y;
        msg.command = MAV_CMD.MAV_CMD_DO_GIMBAL_MANAGER_CONFIGURE;
        msg.param1 = getSenderSysId();
        msg.param2 = 190;
        msg.param3 = Float.NaN;
        msg.param4 = Float.NaN;
        msg.param5 = 0;
        msg.param6 = 0;
        msg.param7 = (short)x;
        this.commandSender.sendWithCallback(msg, cb);
    }

    /**
     * Sends MISSION_SET_CURRENT to the autopilot component without waiting for an ack.
     */
    public void setMissionCurrent(int number) {
        msg_mission_set_current msg = new msg_mission_set_current();
        msg.target_system = getTargetSystemId();
        msg.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        msg.seq = number;
        sendMessage(msg);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public String getFlightStackStatus() {
        return this.flightStack.get().getStatus();
    }

    public boolean isVendorB(){
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null){
            return false;
        }else{
            return msg.vendor_id == VENDOR_ID_B;
        }
    }

    /**
     * Angles go in param1 and param2 with the rate fields NaN, addressed to the default component
     * and gimbal device 0.
     */
    public void sendLocationTarget(final double x, final double y){
        this.sendLocationTargetComponent(x, y, 0, this.getDefaultComponentId());
    }

    public void setModeByName(String name) {
        this.flightStack.get().setModeByName(name);
    }

    /**
     * Sets the listener's back-reference, then registers it without replaying stored messages.
     */
    public <T extends MAVLinkMessage> void addMessageListener(final MessageListener listener) {
        listener.controller = this;

        addMessageListenerWithInit(listener, false);
    }

    /**
     * False without a heartbeat; the same plane types as getVehicleTypeName.
     */
    public boolean isPlaneType() {
        msg_heartbeat msghb = getLatestMessage(msg_heartbeat.class);
        if (msghb == null) {
            return false;
        }
        switch(msghb.type) {
            case 1:
            case 16:
            case 47:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return true;
            default:
                return false;
        }
    }

    public boolean isVendorC() {
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if (msg == null) {
            return false;
        } else {
            return msg.vendor_id == VENDOR_ID_C;
        }
    }

    /**
     * GIMBAL_MANAGER_PITCHYAW with angles in param1 and param2, rates left NaN and the device id
     * in param7; sendLocationOffsetComponent fills the rates instead.
     */
    public void sendLocationTargetComponent(final double x, final double y, final int z, final int componentId){
        final msg_command_long olmsg = new msg_command_long();
        olmsg.target_system = this.getTargetSystemId();
        olmsg.target_component = (short)componentId;
        olmsg.command = MAV_CMD.MAV_CMD_DO_GIMBAL_MANAGER_PITCHYAW;
        olmsg.param1 = (float) x;
        olmsg.param2 = (float) y;
        olmsg.param3 = Float.NaN;
        olmsg.param4 = Float.NaN;
        olmsg.param5 = 0;
        olmsg.param6 = 0;
        olmsg.param7 = z;
        sendMessage(olmsg);
    }

    /**
     * Built through the all-fields constructor with lockLevel in the seventh position and queued
     * without an ack.
     */
    public void setAltitudeLock(int lockLevel) {
        msg_command_long msg = new msg_command_long(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, lockLevel, 205, getTargetSystemId(), (short) 1, (short) 0);
        sendMessage(msg);
    }

    /**
     * Registers the listener under each declared type, skipping duplicates. A msg_param_value type
     * throws, leaving any types before it registered. With init, stored messages are replayed
     * outside the lock, or every known parameter for ParamValueMessage.
     */
    public <T extends MAVLinkMessage> void addMessageListenerWithInit(final MessageListener listener, final boolean init) {
        synchronized (messageListenersByType) {
            for (Class<? extends MAVLinkMessage> type : listener.messageTypes) {
                if (type == msg_param_value.class) {
                    throw new IllegalArgumentException("Invalid MessageListener, use MAVLinkParamValue instead");
                }
                ConcurrentLinkedQueue<MessageListener> listeners = messageListenersByType.get(type);
                if (listeners == null) {
                    listeners = new ConcurrentLinkedQueue<>();
                    messageListenersByType.put(type, listeners);
                }
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
        if (init) {
            for (Class<? extends MAVLinkMessage> type : listener.messageTypes) {
                try {
                    if (type == ParamValueMessage.class) {
                        for (ParamValueMessage v : paramManager.getParams().values()) {
                            if (v != null) {
                                listener.onMessage(v);
                            }
                        }
                    } else {
                        MAVLinkMessage msg = this.getLatestMessage(type);
                        if (msg != null) {
                            listener.onMessage(msg);
                        }
                    }
                } catch (final Exception ex) {
                    Log.e(getLogTag(), "Error getting latest message in listener", ex);
                }
            }
        }
    }

    /**
     * Returns null when nothing of that class has been stored.
     */
    public <T extends MAVLinkMessage> T getLatestMessage(final Class<T> type) {
        synchronized (latestMessages) {
            MAVLinkMessage msg = latestMessages.get(type);
            return msg == null ? null : type.cast(msg);
        }
    }

    /**
     * Compares against VENDOR_ID_J; false without AUTOPILOT_VERSION.
     */
    public boolean isVendorH(){
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null){
            return false;
        }else{
            return msg.vendor_id == VENDOR_ID_J;
        }
    }

    /**
     * Rate variant of sendLocationTarget, addressed to the default component and gimbal device 0.
     */
    public void sendLocationOffsetTarget(final double x, final double y){
        this.sendLocationOffsetComponent(x, y, 0, this.getDefaultComponentId());
    }

    /**
     * An unknown or null name keeps RequestMode.ALL; the new manager replaces the old reference.
     */
    public void reinitParamManager(String name) {
        ParamManager.RequestMode mode = ParamManager.RequestMode.ALL;
        if(name != null){
            try{
                mode = ParamManager.RequestMode.valueOf(name);
            }catch(Exception e){
                Log.e(logTag, "ParamManager: ", e);
            }
        }
        this.paramManager = new ParamManager(this, mode);
    }

    public void addGuidedListener(@NonNull final GuidedTargetListener listener) {
        this.guidedListeners.add(listener);
    }

    /**
     * Falls back to the decimal custom mode, "0" without a heartbeat, when no flight stack is
     * installed.
     */
    public String getFlightStackIdentifier() {
        if (this.flightStack.get() != null) {
            return this.flightStack.get().getIdentifier();
        }
        return Long.toString(this.getCustomMode());
    }

    public boolean isAutoMode() {
        return this.flightStack.get().isAutoMode();
    }

    public void sendLocationOffsetComponent(final double x, final double y, final int z, final int componentId){
        final msg_command_long olmsg = new msg_command_long();
        olmsg.target_system = this.getTargetSystemId();
        olmsg.target_component = (short)componentId;
        olmsg.command = MAV_CMD.MAV_CMD_DO_GIMBAL_MANAGER_PITCHYAW;
        olmsg.param1 = Float.NaN;
        olmsg.param2 = Float.NaN;
        olmsg.param3 = (float) x;
        olmsg.param4 = (float) y;
        olmsg.param5 = 0;
        olmsg.param6 = 0;
        olmsg.param7 = z;
        sendMessage(olmsg);
    }

    public void setParamValue(String name, double value) {
        this.setParamNumeric(name, value);
    }

    /**
     * A listener that arrives after parameter loading has finished is told the total at once,
     * because it would otherwise not receive it.
     */
    public void addConnectionListener(ConnectionListener listener) {
        this.connectionListeners.add(listener);
        if (this.paramManager != null && this.paramManager.isRequestComplete() && this.paramManager.getParams() != null) {
            listener.onTotal(this.paramManager.getParams().size());
        }
    }

    public String[] getFlightModeNames() {
        return this.flightStack.get().getFlightModeNames();
    }

    public boolean isFlightStackActive() {
        return this.flightStack.get().isGuidedActive();
    }

    /**
     * Values are truncated to short. The third argument fills the r axis, z is always 0, no
     * buttons are pressed and the target is 154.
     */
    public void sendManualControl(double x, double y, double z){
        final msg_manual_control msg = new msg_manual_control();
        msg.y = (short)y;
        msg.x = (short)x;
        msg.r = (short)z;
        msg.z = (short) 0;
        msg.buttons = 0;
        msg.target = 154;
        sendMessage(msg);
    }

    /**
     * The value text is converted with NumberUtils using the type code, which is also sent as
     * param_type.
     */
    public void setParamExt(int compid, String name, String value, int type) {
        msg_param_ext_set msg = new msg_param_ext_set();
        msg.target_system = getTargetSystemId();
        msg.target_component = (short) compid;
        msg.setParam_Id(name);
        msg.param_value = NumberUtils.parseParamValue(value, type);
        msg.param_type = (short)type;
        this.sendMessage(msg);
    }

    /**
     * Unlike addMessageListener this does not set the listener's controller reference.
     */
    public <T extends MAVLinkMessage> void addRawListener(final MessageListener listener) {

        addRawListenerWithInit(listener, false);
    }

    /**
     * 0 without GPS data, which a caller cannot tell apart from zero satellites.
     */
    public int getSatellitesVisible() {
        msg_gps_raw_int msg = getLatestMessage(msg_gps_raw_int.class);
        if (msg != null) {
            return msg.satellites_visible;
        }
        return 0;
    }

    public boolean isLinkThreadStopped() {
        return this.linkThread == null;
    }

    public void setFlightStackChannel(final short channel, final short value) throws IOException {
        this.flightStack.get().setRcChannels(channel, value);
    }

    public void setParamFromText(int compid, String name, String value, String type) {
        setParamExt(compid, name, value, NumberUtils.parseParamType(type));
    }

    /**
     * Raw-registry counterpart of addMessageListenerWithInit: no type is rejected, and init
     * replays only stored messages.
     */
    public <T extends MAVLinkMessage> void addRawListenerWithInit(final MessageListener listener, final boolean init) {
        synchronized(rawListenersByType) {
            for (Class<? extends MAVLinkMessage> type : listener.messageTypes) {
                ConcurrentLinkedQueue<MessageListener> listeners = rawListenersByType.get(type);
                if (listeners == null) {
                    listeners = new ConcurrentLinkedQueue<>();
                    rawListenersByType.put(type, listeners);
                }
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
        if (init) {
            for (Class<? extends MAVLinkMessage> type : listener.messageTypes) {
                try {
                    MAVLinkMessage msg = this.getLatestMessage(type);
                    if (msg != null) {
                        listener.onMessage(msg);
                    }
                } catch (final Exception ex) {
                    Log.e(getLogTag(), "Error getting latest message in listener", ex);
                }
            }
        }
    }

    /**
     * NaN until an orbit execution status has been stored.
     */
    public double getOrbitRadius() {
        msg_orbit_execution_status osm = this.getLatestMessage(msg_orbit_execution_status.class);
        if (osm == null) {
            return Double.NaN;
        }
        return osm.radius;
    }

    /**
     * False without AUTOPILOT_VERSION.
     */
    public boolean isVendorD(){
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null){
            return false;
        }else{
            return msg.vendor_id == VENDOR_ID_D;
        }
    }

    /**
     * param4 takes the altitude divided by 1000. Without hover, a thread waits 1000 ms and then
     * passes getGimbalAttitude's second, first and third values to setGimbalAttitude.
     */
    public void sendMountPointAtPosition(double latitude, double longitude, double altitude, boolean hover) {
        final msg_command_long cmdLong = new msg_command_long();
        cmdLong.target_system = this.getTargetSystemId();
        cmdLong.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        cmdLong.command = MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL;
        cmdLong.param1 = Float.NaN;
        cmdLong.param2 = Float.NaN;
        cmdLong.param3 = Float.NaN;
        cmdLong.param4 = (float)(altitude/1000.0);
        cmdLong.param5 = (float)latitude;
        cmdLong.param6 = (float)longitude;
        cmdLong.param7 = 4.0F;
        sendMessage(cmdLong);
        // Without hover, a thread reads the attitude after 1000 ms and applies it. An exception
        // there, including a missing flight stack, is only logged.
        if(!hover) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                        Autopilot.Attitude2<Double> att = getGimbalAttitude();
                        setGimbalAttitude(att.second, att.first, att.third);
                    } catch (final Exception ex) {
                        Log.e(getLogTag(), "Couldn't sleep", ex);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Told when setVideoStream switches to a different camera or stream.
     */
    public interface VideoListener {
        void setActiveVideo();
    }

    /**
     * Uses the known parameter's type, or 6 when the name is unknown. Needs a live parameter
     * manager, since getParamMap returns null after shutdown.
     */
    public void setParamWithType(String name, double value) {
        ParamValueMessage pv = this.getParamMap().get(name);
        short type = pv != null ? pv.paramType : (short) 6;
        this.paramManager.setParam(name, value, type);
    }

    public void uploadMissionItems(List<MetadataItem> items) {
        this.flightStack.get().applyItems(items);
    }

    public Double getParamValue(String name) {
        if (this.paramManager != null) {
            return this.paramManager.getParamValue(name);
        }
        return null;
    }

    /**
     * False when there is no mode monitor or its throttle is not matched.
     */
    public boolean isMonitorActive() {
        return this.modeMonitor != null && this.modeMonitor.isThrottleMatched();
    }

    /** Points the mount: pitch, roll and yaw in degrees (DO_MOUNT_CONTROL), the gimbal's first protocol. */
    public void setGimbalAttitude(final double x, final double y, final double z) {
        this.flightStack.get().setGimbalAttitude(x, y, z);
    }

    public void setParamNumeric(String name, double value) {
        ParamValueMessage pv = this.getParamMap().get(name);
        short type = pv != null ? pv.paramType : (short) 6;
        this.paramManager.setParam(name, value, type);
    }

    public void stopFlightStack() {
        this.flightStack.get().stop();
    }

    public Map<String, ParamValueMessage> getParamMap() {
        if (paramManager != null) {
            return paramManager.getParams();
        }
        return null;
    }

    public boolean isVendorE() {
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if (msg == null) {
            return false;
        } else {
            return msg.vendor_id == VENDOR_ID_E;
        }
    }

    /**
     * Stream 0 is requested at rate 20 and every other stream at streamRate; start_stop 1 starts
     * the stream.
     */
    public void requestDataStream(int streamId) {
        if (streamRate < 0) {
            return;
        }
        final msg_request_data_stream dataRate = new msg_request_data_stream();
        dataRate.target_system = getTargetSystemId();
        dataRate.target_component = getDefaultComponentId();
        dataRate.req_stream_id = (short) streamId;
        if (streamId == 0) {
            dataRate.req_message_rate = 20;
        } else {
            dataRate.req_message_rate = streamRate;
        }
        dataRate.start_stop = 1;
        sendMessage(dataRate);
    }

    /**
     * Records the local mode first and then sends the SET_CAMERA_MODE variant this method pairs
     * with; the flag check only affects logging.
     */
    public void switchToPhotoMode() throws Exception {
        msg_camera_information camInfo = this.getLatestMessage(msg_camera_information.class);
        if (camInfo == null || (camInfo.flags & 4L) != 4L) {
            Log.d(logTag, "Camera information is null: " + (camInfo == null) + 
                  ", Has modes flag: " + (camInfo != null ? (Object) (4L & camInfo.flags) : "N/A"));
        }
        this.photoMode = true;
        this.setCameraVideoMode();
    }

    public void flushFlightStack() {
        this.flightStack.get().flush();
    }

    public double getPitchDegrees() {
        msg_attitude msgatt = getLatestMessage(msg_attitude.class);
        if (null != msgatt) {
            return Math.toDegrees(msgatt.pitch);
        } else {
            return Double.NaN;
        }
    }

    public boolean hasBatteryWarnMode() {
        return this.hasParameter("PDW_BAT_WARNMODE");
    }

    /** Starts the level calibration (the settings screens' Level items). */
    public void startLevelCalibration() {
        this.flightStack.get().sendCalibrationCommand2();
    }


    /**
     * Sends DO_SET_SERVO with the output in param1 and the pulse width in param2; the ack is only
     * logged.
     */
    public void setServo(final int output, final int microseconds) {
        final msg_command_long ol = new msg_command_long();
        ol.target_system = this.getTargetSystemId();
        ol.target_component = this.getDefaultComponentId();
        ol.command = MAV_CMD.MAV_CMD_DO_SET_SERVO;
        ol.confirmation = 0;
        ol.param1 = output;
        ol.param2 = microseconds;
        this.commandSender.sendWithCallback(ol, this.commandSender.ackResultLogger);
    }

    /**
     * Sends COMMAND_CANCEL for commandId to the autopilot component.
     */
    public void cancelCommand(int commandId) {
        final msg_command_cancel msg = new msg_command_cancel();
        msg.target_system = getTargetSystemId();
        msg.target_component = getDefaultComponentId();
        msg.command = commandId;
        this.sendMessage(msg);
    }

    public String getFlightStackMode() {
        return this.flightStack.get().getMode();
    }

    /**
     * True for an ArduRover stack or for heartbeat types 10, 11 and 12; false without a heartbeat.
     */
    public boolean isRoverType() {
        if(flightStack.get() instanceof ArduRoverDialect){
            return true;
        }
        msg_heartbeat msghb = getLatestMessage(msg_heartbeat.class);
        if (msghb == null) {
            return false;
        }
        switch(msghb.type) {
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sends LOG_ERASE to all components.
     */
    public void eraseLogs() {
        final msg_log_erase eraseMsg = new msg_log_erase();
        eraseMsg.target_system = getTargetSystemId();
        eraseMsg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        this.sendMessage(eraseMsg);
    }

    /**
     * Passed to the flight stack by startTakeoff and stored through setTakeoffListener.
     */
    public interface TakeoffListener {
        void onTakeoffSuccess();

        void onTakeoffProgress(int altitude);
    }

    protected void setTakeoffListener(final TakeoffListener listener) {
        takeoffListener.set(listener);
    }

    /**
     * Checks in order: the camera can capture, storage is usable, and capture status shows
     * image_status 0. Missing storage information only triggers a request and a warning. Storage
     * status 0, 1 or 3 and a missing or busy capture status throw.
     */
    public void takePicture() throws Exception {
        if (!this.cameraManager.canCaptureImage(this.cameraManager.currentCameraId)) {
            throw new Exception("Camera Cannot Capture Image");
        }
        msg_storage_information storageInfo = this.getLatestMessage(msg_storage_information.class);
        if (storageInfo == null) {
            this.requestStorageInfo();
            this.sendStatusInfo("Storage Information Unavailable. Attempting anyways...");
        } else if (storageInfo.status == 0) {
            throw new Exception("Storage Not Present");
        } else if (storageInfo.status == 1) {
            throw new Exception("Storage Unformatted");
        } else if (storageInfo.status == 3) {
            throw new Exception("Storage Information Unknown");
        }
        msg_camera_capture_status capInfo = this.getLatestMessage(msg_camera_capture_status.class);
        if (capInfo == null || capInfo.image_status != 0) {
            throw new Exception("Camera Not Ready");
        }
        final msg_command_long msg = new msg_command_long();
        msg.target_system = getTargetSystemId();
        msg.target_component = (short) this.cameraManager.currentCameraId;
        msg.command = MAV_CMD.MAV_CMD_IMAGE_START_CAPTURE;
        msg.param1 = 0;
        msg.param2 = 0;
        msg.param3 = 1;
        // The counter grows by 2 before use, so with imageCount 4 the request carries 6.
        msg.param4 = cameraManager.imageCount += 2; // sequence number for this photo
        msg.param5 = 0;
        msg.param6 = 0;
        msg.param7 = Float.NaN;
        this.sendMessage(msg);
    }

    /**
     * Prefers the text from uid2. When that is empty, the 64-bit uid is shown in upper-case hex,
     * so 255 gives "FF". Null without AUTOPILOT_VERSION.
     */
    public String getAutopilotUid() {
        msg_autopilot_version msg = this.getLatestMessage(msg_autopilot_version.class);
        if (msg != null) {
            String uid = Autopilot.uidText(msg.uid2);
            if (uid.length() == 0) {
                return String.format("%X", msg.uid);
            } else {
                return uid;
            }
        }
        return null;
    }

    /**
     * False without AUTOPILOT_VERSION.
     */
    public boolean isVendorF(){
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null){
            return false;
        }else{
            return msg.vendor_id == VENDOR_ID_F;
        }
    }

    /**
     * Uses the urgent queue so log-data requests are not held behind ordinary traffic.
     */
    public void requestLogData(int logId, long offset, long count) {
        msg_log_request_data msg = new msg_log_request_data();
        msg.target_system = getTargetSystemId();
        msg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        msg.id = logId;
        msg.ofs = offset;
        msg.count = count;
        this.sendMessageDirect(msg);
    }

    public void setTargetSysId(Integer targetSystemId){
        targetSysId = targetSystemId;
        logTag = "MavLinkThread_" + targetSysId;
    }

    public boolean setCameraFlag(boolean isCapturing) throws Exception {
        if (this.cameraManager != null) {
            return this.cameraManager.setCapturing(isCapturing);
        }
        return false;
    }

    /**
     * onFailure comes from the startup thread and onTotal from addConnectionListener; the list is
     * also handed to parameter loading.
     */
    public interface ConnectionListener {
        void onProgress(int progress, int total);

        void onFailure(final String message, final Throwable throwable);

        void onTotal(int total);
    }

    public int getLastHeartbeatType() {
        return heartbeatType.get();
    }

    /**
     * More than 5000 ms since the last processed message counts as timed out.
     */
    public boolean isLinkTimedOut() {
        return System.currentTimeMillis() - lastMessageTime.get() > 5000;
    }

    public void requestLogEnd() {
        final msg_log_request_end logQuitMsg = new msg_log_request_end();
        logQuitMsg.target_system = getTargetSystemId();
        logQuitMsg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        this.sendMessage(logQuitMsg);
    }

    public void setLink(final MavlinkTransport link) {
        this.link = link;
    }

    public void setAltitude(final float alt) throws IOException {
        sendDebugStatus(String.format("ALT: %.1f", alt));
        if (this.modeMonitor != null) {
            this.modeMonitor.resetChannels();
        }
        this.flightStack.get().changeAltitude(alt);
    }

    public double getRelativeAltitude() {
        return Double.isNaN(relativeAltitude) ? 0 : relativeAltitude;
    }

    /**
     * Only landed_state 1 counts as landed; a missing state returns false.
     */
    public boolean isLanded() {
        msg_extended_sys_state extSysState = getLatestMessage(msg_extended_sys_state.class);
        if (extSysState != null) {
            return extSysState.landed_state == 1;
        } else {
            return false;
        }
    }

    /**
     * Asks all components for log entries 0 through 4095.
     */
    public void requestLogList() {
        final msg_log_request_list listMsg = new msg_log_request_list();
        listMsg.target_system = getTargetSystemId();
        listMsg.target_component = MAV_COMPONENT.MAV_COMP_ID_ALL;
        listMsg.start = 0;
        listMsg.end = 4095;
        this.sendMessage(listMsg);
    }

    public void setComponentIndex(int componentIndex) {
        this.componentIndex = componentIndex;
    }

    public void setFlightStackValue(float value) {
        this.flightStack.get().setAirspeed(value);
    }

    public double getRollDegrees() {
        msg_attitude msgatt = getLatestMessage(msg_attitude.class);
        if (null != msgatt) {
            return Math.toDegrees(msgatt.roll);
        } else {
            return Double.NaN;
        }
    }

    /**
     * Matches either of two vendor and product pairs; false without AUTOPILOT_VERSION.
     */
    public boolean isKnownBoard() {
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null) return false;
        return msg.vendor_id == VENDOR_ID_G && msg.product_id == PRODUCT_ID_A ||
                msg.vendor_id == VENDOR_ID_I && msg.product_id == PRODUCT_ID_B;
    }

    public void sendLoiterCommand(double radius, double latitude, double longitude, double altitude) {
        final msg_command_long loitCmd = new msg_command_long();
        loitCmd.target_system = getTargetSystemId();
        loitCmd.target_component = getDefaultComponentId();
        loitCmd.command = MAV_CMD.MAV_CMD_NAV_LOITER_UNLIM;
        loitCmd.confirmation = 0;
        loitCmd.param3 = 0;
        loitCmd.param4 = (float) radius;
        loitCmd.param5 = (float) latitude;
        loitCmd.param6 = (float) longitude;
        loitCmd.param7 = (float) altitude;
        sendMessage(loitCmd);
    }

    public void setRemoteAddress(InetSocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setCameraId(int cameraId) {
        this.cameraManager.setCameraId(cameraId);
    }

    /**
     * Filled by handleIncomingMessage and reset by getPacketRate and getByteRate, which also move
     * the timestamps that keep counting enabled.
     */
    public long packetCount;
    public long byteCount;

    public long packetRateTimestamp;
    public long byteRateTimestamp;

    /**
     * Kilobytes per second since the last call: 50000 bytes over 2000 ms give 50 / 2 = 25.0.
     * Calling it resets the count and the window.
     */
    public double getByteRate() {
        double rate = ((double)this.byteCount / 1000) /
                ((double)(System.currentTimeMillis() - this.byteRateTimestamp) / 1000);
        this.byteCount = 0;
        this.byteRateTimestamp = System.currentTimeMillis();
        return rate;
    }

    public boolean isGimbalBoard() {
        boolean result;
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if (msg == null) {
            result = false;
        } else {
            result = msg.vendor_id == VENDOR_ID_I && msg.product_id == PRODUCT_ID_B;
        }
        return result;
    }

    /**
     * Stamps the message with the mission-planner component id and the sender system id, changing
     * the caller's object, before queuing it normally.
     */
    public synchronized <T extends MAVLinkMessage> void sendMessage(final T msg) {
        sendMessageWithIds(msg, MAV_COMPONENT.MAV_COMP_ID_MISSIONPLANNER, this.senderSysId);
    }

    /**
     * Sends command id 51051 as COMMAND_INT to the autopilot component: position in 1e7 units in x
     * and y, altitude in z and roll in param4. The ack is logged.
     */
    public void sendCameraPosition(double latDouble, double lonDouble, double altitude, double roll) {
        final msg_command_int msgCmd = new msg_command_int();
        msgCmd.target_system = this.getTargetSystemId();
        msgCmd.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        msgCmd.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
        msgCmd.command = 51051;
        msgCmd.param4 = (float) roll;
        msgCmd.x = (int)(latDouble * 1E07);
        msgCmd.y = (int)(lonDouble * 1E07);
        msgCmd.z = (float)altitude;
        this.commandSender.sendWithCallback(msgCmd, this.commandSender.ackResultLogger);
    }

    /**
     * Releases anything waiting on the parameter manager's ready latch; ignored without a manager.
     */
    public void releaseParamLatch() {
        if (paramManager != null) {
            paramManager.readyLatch.countDown();
        }
    }

    /**
     * Packets per second since the last call: 40 packets over 2000 ms give 20.0. Calling it resets
     * the count and the window.
     */
    public double getPacketRate() {
        double rate = (double)this.packetCount /
                ((double)(System.currentTimeMillis() - this.packetRateTimestamp) / 1000);
        this.packetCount = 0;
        this.packetRateTimestamp = System.currentTimeMillis();
        return rate;
    }

    public boolean isBoardProduct17() {
        msg_autopilot_version msg = getLatestMessage(msg_autopilot_version.class);
        if(msg == null){
            return false;
        }else{
            return msg.vendor_id == VENDOR_ID_H && msg.product_id == PRODUCT_ID_C;
        }
    }

    /**
     * Overwrites compid and sysid on the given object before it enters the normal queue.
     */
    public synchronized <T extends MAVLinkMessage> void sendMessageWithIds(T msg, int compId, int senderSysId) {
        msg.compid = compId;
        msg.sysid = senderSysId;
        this.messageSender.enqueue(msg);
    }

    public void switchToVideoMode() throws Exception {
        msg_camera_information camInfo = this.getLatestMessage(msg_camera_information.class);
        if (camInfo == null || (camInfo.flags & 4L) != 4L) {
            Log.d(logTag, "Camera information is null: " + (camInfo == null) + 
                  ", Has modes flag: " + (camInfo != null ? (Object) (4L & camInfo.flags) : "N/A"));
        }
        this.photoMode = false;
        this.setCameraPhotoMode();
    }

    public interface ArmListener {
        void onArmSuccess();

        void onArmResult(int mavResult);
    }

    public interface GuidedTargetListener {
        void onTargetReached();
    }

    /**
     * Outputs 1 to 16 map to the stored servo fields. Any other number, a missing message or an
     * exception returns 0.
     */
    public int getServoRaw(final int output) {
        try {
            msg_servo_output_raw servoRaw = this.getLatestMessage(msg_servo_output_raw.class);
            if (servoRaw == null) {
                return 0;
            }
            switch (output) {
                case 1:
                    return servoRaw.servo1_raw;
                case 2:
                    return servoRaw.servo2_raw;
                case 3:
                    return servoRaw.servo3_raw;
                case 4:
                    return servoRaw.servo4_raw;
                case 5:
                    return servoRaw.servo5_raw;
                case 6:
                    return servoRaw.servo6_raw;
                case 7:
                    return servoRaw.servo7_raw;
                case 8:
                    return servoRaw.servo8_raw;
                case 9:
                    return servoRaw.servo9_raw;
                case 10:
                    return servoRaw.servo10_raw;
                case 11:
                    return servoRaw.servo11_raw;
                case 12:
                    return servoRaw.servo12_raw;
                case 13:
                    return servoRaw.servo13_raw;
                case 14:
                    return servoRaw.servo14_raw;
                case 15:
                    return servoRaw.servo15_raw;
                case 16:
                    return servoRaw.servo16_raw;
                default:
                    return 0;
            }
        } catch (final Exception e) {
            return 0;
        }
    }

    /**
     * Resets channels and then blocks the caller for 500 ms before the land request, so the reset
     * takes effect first.
     */
    public void landNow() throws IOException {
        if (this.modeMonitor != null) {
            this.modeMonitor.resetChannels();
        }
        try{
            Thread.sleep(500L);
        }catch(Exception e){
            Log.e(logTag, "Could not pause for landing");
        }
        this.flightStack.get().land2();
    }

    /**
     * Urgent path stamped with component 190 instead of the constant sendMessage uses.
     */
    public synchronized <T extends MAVLinkMessage> void sendMessageDirect(final T msg) {
        sendMessageDirectWithIds(msg, 190, this.senderSysId);
    }

    /** The camera's zoom speed, -1 (out) to 1 (in), 0 stops: SET_CAMERA_ZOOM, ZOOM_TYPE_CONTINUOUS. */
    public void setFlightStackSpeed(float speed) throws IOException {
        final msg_command_long cmd = new msg_command_long();
        cmd.target_system = this.getTargetSystemId();
        cmd.target_component = (short) this.cameraManager.currentCameraId;
        cmd.command = MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM;
        cmd.param1 = 1;
        cmd.param2 = speed;
        this.sendMessage(cmd);
    }

    public int getCameraId() {
        return cameraManager.currentCameraId;
    }

    /**
     * Every command addressed to the default component goes to component 1.
     */
    public short getDefaultComponentId() {
        return 1;
    }

    /**
     * Packets are dropped when no telemetry log is open.
     */
    public void writeTelemetry(final MAVLinkPacket message) {
        if (this.telemetryLogger != null) {
            this.telemetryLogger.write(message);
        }
    }

    /**
     * Overwrites the ids and places the message on the urgent queue.
     */
    public synchronized <T extends MAVLinkMessage> void sendMessageDirectWithIds(final T msg, final int compId, final int senderSysId) {
        msg.compid = compId;
        msg.sysid = senderSysId;
        this.messageSender.enqueueUrgent(msg);
    }

    public void setFlightStackRate(float rate) throws IOException {
        this.flightStack.get().setRate(rate);
    }

    /**
     * Declares at construction which message classes it receives. addMessageListener also gives it
     * the controller reference, while the raw registration does not.
     */
    public abstract static class MessageListener {

        protected ControllerContext controller;
        protected final Class<? extends MAVLinkMessage>[] messageTypes;

        public MessageListener(
                final Class<? extends MAVLinkMessage>... messageTypes) {
            this.messageTypes = messageTypes;
        }

        public abstract <T extends MAVLinkMessage> void onMessage(final T message);
    }
}
