package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Parser;
import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mag_cal_progress;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_rangefinder;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_fov_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_int;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_extended_sys_state;
import com.galdetix.android.uastool.MAVLink.common.msg_file_transfer_protocol;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_log_entry;
import com.galdetix.android.uastool.MAVLink.common.msg_log_request_list;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_clear_all;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_count;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_current;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_reached;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_request;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_request_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_request_list;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_set;
import com.galdetix.android.uastool.MAVLink.common.msg_param_request_list;
import com.galdetix.android.uastool.MAVLink.common.msg_param_request_read;
import com.galdetix.android.uastool.MAVLink.common.msg_param_set;
import com.galdetix.android.uastool.MAVLink.common.msg_param_value;
import com.galdetix.android.uastool.MAVLink.common.msg_radio_status;
import com.galdetix.android.uastool.MAVLink.common.msg_set_mode;
import com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_global_int;
import com.galdetix.android.uastool.MAVLink.common.msg_statustext;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a MAVLink vehicle (an ArduCopter-like quadrotor), for runs and tests of the plug-in
 * on one machine. It is not a flight simulator: it sends heartbeats, position, attitude and system
 * status over UDP to the ground station, acknowledges commands and changes its state as they say
 * (arming, mode, takeoff, land, return to launch, guided go-to), serves a small parameter set and
 * the mission protocol (upload, download, clear) and answers a log list.
 *
 * <p>Start it with {@code main [gcsPort [vehiclePort]]}: it listens on 127.0.0.1:vehiclePort (0
 * picks a free port) and sends to 127.0.0.1:gcsPort (default 14550), then answers whoever talks to
 * it.
 */
public class MavlinkVehicleStandIn {
    public static final int SYSID = 1;
    public static final int COMPID = 1;
    // ArduCopter mode numbers
    public static final int MODE_STABILIZE = 0;
    public static final int MODE_AUTO = 3;
    public static final int MODE_GUIDED = 4;
    public static final int MODE_LOITER = 5;
    public static final int MODE_RTL = 6;
    public static final int MODE_LAND = 9;
    public static final double HOME_LAT = 47.3977419;
    static final double HOME_LON = 8.5455938;
    static final double HOME_ALT = 488.0;
    static final double SPEED_MS = 10.0;
    static final double CLIMB_MS = 5.0;
    static final double M_PER_DEG = 111320.0;
    /** A mission is flown this many times faster than real time, so that tests stay short. */
    static final double AUTO_TIME_SCALE = 10.0;

    private final DatagramSocket socket;
    private volatile InetSocketAddress gcs;
    private volatile int gcsSysId = 255;
    private volatile int gcsCompId = 190;
    private final Parser parser = new Parser();
    private int seq;
    private Thread receiver;
    private Thread ticker;
    private volatile boolean running;

    // vehicle state, guarded by this
    boolean armed;
    long customMode = MODE_STABILIZE;
    double lat = HOME_LAT;
    double lon = HOME_LON;
    /** Where the vehicle returns to, as HOME_POSITION reports it; DO_SET_HOME moves it. */
    double homeLat = HOME_LAT;
    double homeLon = HOME_LON;
    double homeAlt = HOME_ALT;
    double relAlt;
    double heading;
    double targetLat = Double.NaN;
    double targetLon = Double.NaN;
    double targetAlt = Double.NaN;
    final Map<String, Float> params = new LinkedHashMap<>();
    final List<msg_mission_item_int> mission = new ArrayList<>();
    final List<float[]> calibrations = new ArrayList<>();
    volatile int controllerBattery = -1;
    volatile int radioRssi = -1;
    volatile float rangefinder = Float.NaN;
    volatile int vendorId;
    volatile int productId;
    /** The GPS global origin it was last sent (SET_GPS_GLOBAL_ORIGIN): latitude, longitude, altitude. */
    double[] origin;
    volatile int mavType = 2; // quadrotor
    volatile int autopilot = 3; // ArduPilot
    /** ArduPilot's compass calibration (DO_START_MAG_CAL): its percent done while it runs, else -1. */
    volatile int magCalPercent = -1;
    /** ArduPilot's accelerometer calibration by positions: the position it asks for (1 level .. 6 back), else -1. */
    volatile int accelCalPosition = -1;
    int missionSeq = 1; // item 0 is home, as in ArduPilot, and is not flown
    double missionSpeed = SPEED_MS;
    private int uploadCount = -1;
    private short uploadType;
    private final List<msg_mission_item_int> upload = new ArrayList<>();
    // the gimbal camera, looking ahead and down (degrees); silent until pointed
    double cameraPitch = Double.NaN;
    double cameraHfov;
    double cameraVfov;
    /** The address of its camera's (component 100) definition file, reported once set. */
    volatile String cameraDefinition;
    /** The camera settings (PARAM_EXT_SET) it was sent, as name=value (the value's first byte). */
    public final List<String> cameraSettings = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The uploaded fence (type 1) and rally points (type 2), beside the mission. */
    final Map<Integer, List<msg_mission_item_int>> plans = new java.util.HashMap<>();
    /** The parameters (param1, param2, altitude, latitude, longitude) of each command last received. */
    final Map<Integer, double[]> lastCommands = new java.util.HashMap<>();

    public MavlinkVehicleStandIn(int vehiclePort, String gcsHost, int gcsPort) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(gcsHost), vehiclePort));
        gcs = new InetSocketAddress(InetAddress.getByName(gcsHost), gcsPort);
        params.put("SYSID_THISMAV", 1f);
        params.put("RTL_ALT", 1500f);
        params.put("WPNAV_SPEED", 500f);
        params.put("FENCE_ENABLE", 0f);
        params.put("ARMING_CHECK", 1f);
        params.put("BATT_LOW_VOLT", 10.5f);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public synchronized void start() {
        running = true;
        receiver = new Thread(this::receiveLoop, "StandInReceive");
        receiver.setDaemon(true);
        receiver.start();
        ticker = new Thread(this::tickLoop, "StandInTick");
        ticker.setDaemon(true);
        ticker.start();
    }

    public void stop() {
        running = false;
        socket.close();
        if (ticker != null) {
            ticker.interrupt();
        }
    }

    public synchronized boolean isArmed() {
        return armed;
    }

    public synchronized long getCustomMode() {
        return customMode;
    }

    public synchronized double getRelativeAltitude() {
        return relAlt;
    }

    public synchronized Float getParam(String name) {
        return params.get(name);
    }

    /** From now on its camera (component 100) names this definition file in CAMERA_INFORMATION. */
    public void setCameraDefinition(String uri) {
        cameraDefinition = uri;
    }

    void sendCameraInformation() {
        String uri = cameraDefinition;
        if (uri != null) {
            msg_camera_information info = new msg_camera_information();
            System.arraycopy(uri.getBytes(), 0, info.cam_definition_uri, 0, uri.length());
            send(info, 100);
        }
    }

    /** Points the camera (pitch below the horizon negative); it then reports its field of view. */
    public synchronized void pointCamera(double pitch, double hfov, double vfov) {
        cameraPitch = pitch;
        cameraHfov = hfov;
        cameraVfov = vfov;
    }

    public synchronized List<msg_mission_item_int> getMission() {
        return new ArrayList<>(mission);
    }

    /** The uploaded plan of the MAVLink mission type (0 mission, 1 fence, 2 rally). */
    public synchronized List<msg_mission_item_int> getPlan(int missionType) {
        return missionType == 0 ? getMission() : new ArrayList<>(plans.getOrDefault(missionType, new ArrayList<>()));
    }

    /** Where the vehicle is going: latitude, longitude, height above home (NaN: none). */
    public synchronized double[] getTarget() {
        return new double[]{targetLat, targetLon, targetAlt};
    }

    /** The home it reports: latitude, longitude, altitude. */
    public synchronized double[] getHome() {
        return new double[]{homeLat, homeLon, homeAlt};
    }

    public synchronized double[] getOrigin() {
        return origin;
    }

    /** The command's last parameters (param1, param2, altitude, latitude, longitude), or null. */
    public synchronized double[] getLastCommand(int command) {
        return lastCommands.get(command);
    }

    // ------------------------------------------------------------ sending

    void send(MAVLinkMessage msg) {
        send(msg, COMPID);
    }

    /** Sends as the given component of this system (68: the ground controller). */
    public synchronized void send(MAVLinkMessage msg, int compid) {
        msg.sysid = SYSID;
        msg.compid = compid;
        msg.isMavlink2 = true;
        MAVLinkPacket packet = msg.pack();
        packet.seq = seq++ & 0xff;
        byte[] data = packet.encodePacket();
        try {
            socket.send(new DatagramPacket(data, data.length, gcs));
        } catch (IOException e) {
            // the ground station may not be listening yet
        }
    }

    private void tickLoop() {
        long tick = 0;
        try {
            while (running) {
                synchronized (this) {
                    step(0.1);
                }
                if (tick % 10 == 0) {
                    sendHeartbeat();
                    sendStatus();
                    sendMissionCurrent();
                    sendMagCalProgress();
                    sendAccelCalPosition();
                    sendCameraInformation();
                }
                if (tick % 2 == 0) {
                    sendPosition();
                    sendCameraFov();
                }
                tick++;
                Thread.sleep(100);
            }
        } catch (InterruptedException ignored) {
            // stopped
        }
    }

    /**
     * Moves toward the target, climbs or descends, lands and disarms.
     */
    void step(double dt) {
        if (!armed) {
            return;
        }
        double speed = SPEED_MS;
        if (customMode == MODE_AUTO) {
            dt *= AUTO_TIME_SCALE;
            speed = missionSpeed;
            flyMission();
        }
        if (customMode == MODE_RTL) {
            targetLat = homeLat;
            targetLon = homeLon;
            if (distanceTo(homeLat, homeLon) < 1.0) {
                customMode = MODE_LAND;
            }
        }
        if (customMode == MODE_LAND) {
            targetAlt = 0;
        }
        if (!Double.isNaN(targetLat)) {
            double d = distanceTo(targetLat, targetLon);
            double stepM = Math.min(d, speed * dt);
            if (d > 0.01) {
                double north = (targetLat - lat) * M_PER_DEG;
                double east = (targetLon - lon) * M_PER_DEG * Math.cos(Math.toRadians(lat));
                heading = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
                lat += north / d * stepM / M_PER_DEG;
                lon += east / d * stepM / (M_PER_DEG * Math.cos(Math.toRadians(lat)));
            }
        }
        if (!Double.isNaN(targetAlt)) {
            double dz = targetAlt - relAlt;
            relAlt += Math.signum(dz) * Math.min(Math.abs(dz), CLIMB_MS * dt);
        }
        if (customMode == MODE_LAND && relAlt <= 0.01) {
            relAlt = 0;
            armed = false;
            targetLat = Double.NaN;
            targetAlt = Double.NaN;
        }
    }

    /**
     * In AUTO, sets the target from the current mission item and moves on to the next one when it
     * is done, from item 1 on (item 0 is home, as in ArduPilot): speed changes apply at once, takeoff climbs in place, a waypoint is reached within
     * 1 m, return to launch flies home and lands. Sends MISSION_ITEM_REACHED and MISSION_CURRENT.
     */
    void flyMission() {
        while (missionSeq < mission.size()) {
            msg_mission_item_int item = mission.get(missionSeq);
            boolean done;
            switch (item.command) {
                case MAV_CMD.MAV_CMD_DO_CHANGE_SPEED:
                    if (item.param2 > 0) {
                        missionSpeed = item.param2;
                    }
                    done = true;
                    break;
                case MAV_CMD.MAV_CMD_NAV_TAKEOFF:
                    targetLat = Double.NaN;
                    targetAlt = item.z;
                    done = Math.abs(relAlt - item.z) < 0.1;
                    break;
                case MAV_CMD.MAV_CMD_NAV_WAYPOINT:
                    targetLat = item.x / 1e7;
                    targetLon = item.y / 1e7;
                    targetAlt = item.z;
                    done = distanceTo(targetLat, targetLon) < 1.0 && Math.abs(relAlt - item.z) < 0.1;
                    break;
                case MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH:
                    targetLat = homeLat;
                    targetLon = homeLon;
                    targetAlt = distanceTo(homeLat, homeLon) < 1.0 ? 0 : relAlt;
                    done = targetAlt == 0 && relAlt <= 0.01;
                    break;
                default:
                    done = true; // not flown by the stand-in
                    break;
            }
            if (!done) {
                return;
            }
            sendPosition();
            msg_mission_item_reached reached = new msg_mission_item_reached();
            reached.seq = missionSeq;
            send(reached);
            missionSeq++;
            sendMissionCurrent();
            if (item.command == MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH) {
                armed = false; // landed at home
                targetLat = Double.NaN;
                targetAlt = Double.NaN;
                return;
            }
        }
    }

    void sendMissionCurrent() {
        msg_mission_current current = new msg_mission_current();
        synchronized (this) {
            current.seq = Math.min(missionSeq, Math.max(mission.size() - 1, 0));
        }
        send(current);
    }

    double distanceTo(double tLat, double tLon) {
        double north = (tLat - lat) * M_PER_DEG;
        double east = (tLon - lon) * M_PER_DEG * Math.cos(Math.toRadians(lat));
        return Math.hypot(north, east);
    }

    void sendHeartbeat() {
        msg_heartbeat hb = new msg_heartbeat();
        synchronized (this) {
            hb.type = (short) mavType;
            hb.autopilot = (short) autopilot;
            hb.base_mode = (short) (1 | (armed ? 128 : 0)); // custom mode enabled, armed
            hb.custom_mode = customMode;
            hb.system_status = (short) (armed ? 4 : 3); // active / standby
            hb.mavlink_version = 3;
        }
        send(hb);
    }

    void sendStatus() {
        msg_sys_status s = new msg_sys_status();
        s.voltage_battery = 12400;
        s.current_battery = 150;
        s.battery_remaining = 87;
        send(s);
        msg_battery_status battery = new msg_battery_status(); // its battery, one cell reported
        battery.battery_remaining = 87;
        battery.current_consumed = 1200;
        java.util.Arrays.fill(battery.voltages, 65535);
        battery.voltages[0] = 12400;
        send(battery);
        msg_gps_raw_int gps = new msg_gps_raw_int();
        msg_extended_sys_state ext = new msg_extended_sys_state();
        synchronized (this) {
            gps.lat = (int) Math.round(lat * 1e7);
            gps.lon = (int) Math.round(lon * 1e7);
            gps.alt = (int) Math.round((HOME_ALT + relAlt) * 1000);
            ext.landed_state = (short) (relAlt > 0.1 ? 2 : 1); // in air / on ground
        }
        gps.fix_type = 3;
        gps.satellites_visible = 12;
        gps.eph = 80;
        send(gps);
        send(ext);
        if (controllerBattery >= 0) {
            msg_battery_status b = new msg_battery_status();
            b.battery_remaining = (byte) controllerBattery;
            java.util.Arrays.fill(b.voltages, 65535);
            send(b, 68);
        }
        if (radioRssi >= 0) {
            msg_radio_status r = new msg_radio_status();
            r.rssi = (short) radioRssi;
            r.remrssi = (short) radioRssi;
            send(r);
        }
        if (!Float.isNaN(rangefinder)) {
            msg_rangefinder r = new msg_rangefinder();
            r.distance = rangefinder;
            send(r);
        }
    }

    /** From now on the ground controller (component 68) reports its battery at this percent. */
    public void setControllerBattery(int percent) {
        controllerBattery = percent;
    }

    /** From now on the vehicle's radio reports this RADIO_STATUS rssi. */
    public void setRadioRssi(int rssi) {
        radioRssi = rssi;
    }

    /** From now on the vehicle reports this RANGEFINDER distance (m). */
    public void setRangefinder(float metres) {
        rangefinder = metres;
    }

    /** The AUTOPILOT_VERSION vendor id reported from now on (vendors' screens check it). */
    public void setVendorId(int id) {
        vendorId = id;
    }

    /** The AUTOPILOT_VERSION product id reported from now on (with the vendor, the board). */
    public void setProductId(int id) {
        productId = id;
    }

    /** The MAV_TYPE of the heartbeats from now on (1: fixed wing). */
    public void setMavType(int type) {
        mavType = type;
    }

    /** The MAV_AUTOPILOT of the heartbeats from now on (12: PX4). */
    public void setAutopilot(int type) {
        autopilot = type;
    }

    void sendPosition() {
        msg_global_position_int p = new msg_global_position_int();
        msg_attitude a = new msg_attitude();
        msg_vfr_hud hud = new msg_vfr_hud();
        synchronized (this) {
            p.lat = (int) Math.round(lat * 1e7);
            p.lon = (int) Math.round(lon * 1e7);
            p.alt = (int) Math.round((HOME_ALT + relAlt) * 1000);
            p.relative_alt = (int) Math.round(relAlt * 1000);
            p.hdg = (int) Math.round(heading * 100);
            a.yaw = (float) Math.toRadians(heading > 180 ? heading - 360 : heading);
            hud.heading = (short) Math.round(heading);
            hud.alt = (float) (HOME_ALT + relAlt);
            hud.throttle = armed ? 50 : 0;
        }
        p.time_boot_ms = System.currentTimeMillis() & 0xffffffffL;
        a.time_boot_ms = p.time_boot_ms;
        send(p);
        send(a);
        send(hud);
    }

    /**
     * The camera's position, orientation and fields of view, and where its image center meets
     * flat ground at the home altitude (unknown while on the ground or looking up).
     */
    void sendCameraFov() {
        msg_camera_fov_status f = new msg_camera_fov_status();
        synchronized (this) {
            if (Double.isNaN(cameraPitch)) {
                return;
            }
            f.lat_camera = (int) Math.round(lat * 1e7);
            f.lon_camera = (int) Math.round(lon * 1e7);
            f.alt_camera = (int) Math.round((HOME_ALT + relAlt) * 1000);
            f.lat_image = f.lon_image = f.alt_image = Integer.MAX_VALUE;
            if (relAlt > 0.1 && cameraPitch < 0) {
                double ground = relAlt / Math.tan(Math.toRadians(-cameraPitch));
                double h = Math.toRadians(heading);
                f.lat_image = (int) Math.round((lat + ground * Math.cos(h) / M_PER_DEG) * 1e7);
                f.lon_image = (int) Math.round((lon + ground * Math.sin(h)
                        / (M_PER_DEG * Math.cos(Math.toRadians(lat)))) * 1e7);
                f.alt_image = (int) Math.round(HOME_ALT * 1000);
            }
            // yaw = heading, pitch, no roll
            double cy = Math.cos(Math.toRadians(heading) / 2), sy = Math.sin(Math.toRadians(heading) / 2);
            double cp = Math.cos(Math.toRadians(cameraPitch) / 2), sp = Math.sin(Math.toRadians(cameraPitch) / 2);
            f.q = new float[] {(float) (cp * cy), (float) (-sp * sy), (float) (sp * cy), (float) (cp * sy)};
            f.hfov = (float) cameraHfov;
            f.vfov = (float) cameraVfov;
        }
        f.time_boot_ms = System.currentTimeMillis() & 0xffffffffL;
        send(f);
    }

    // ------------------------------------------------------------ receiving

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
        while (running) {
            try {
                datagram.setLength(buffer.length);
                socket.receive(datagram);
                gcs = new InetSocketAddress(datagram.getAddress(), datagram.getPort());
                for (int i = 0; i < datagram.getLength(); i++) {
                    MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i] & 0xff);
                    if (packet != null) {
                        MAVLinkMessage msg = packet.unpack();
                        if (msg != null) {
                            handle(msg);
                        }
                    }
                }
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    void handle(MAVLinkMessage msg) {
        gcsSysId = msg.sysid;
        gcsCompId = msg.compid;
        if (msg instanceof msg_command_long && ((msg_command_long) msg).command == MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION) {
            calibrate((msg_command_long) msg);
        } else if (msg instanceof msg_command_long) {
            msg_command_long c = (msg_command_long) msg;
            commandLongs.add(c);
            ack(c.command, command(c.command, c.param1, c.param2, c.param7, c.param5, c.param6));
        } else if (msg instanceof msg_command_int) {
            msg_command_int c = (msg_command_int) msg;
            ack(c.command, command(c.command, c.param1, c.param2, c.z, c.x / 1e7, c.y / 1e7));
        } else if (msg instanceof msg_set_mode) {
            synchronized (this) {
                customMode = ((msg_set_mode) msg).custom_mode;
                holdInLoiter();
            }
            // acknowledged as DO_SET_MODE, which is what the plug-in waits for
            ack(MAV_CMD.MAV_CMD_DO_SET_MODE, MAV_RESULT.MAV_RESULT_ACCEPTED);
        } else if (msg instanceof msg_set_position_target_global_int) {
            msg_set_position_target_global_int t = (msg_set_position_target_global_int) msg;
            goTo(t.lat_int / 1e7, t.lon_int / 1e7, t.alt);
        } else if (msg instanceof msg_param_request_list) {
            List<String> names;
            synchronized (this) {
                names = new ArrayList<>(params.keySet());
            }
            for (String name : names) {
                sendParam(name);
            }
        } else if (msg instanceof msg_param_request_read) {
            msg_param_request_read r = (msg_param_request_read) msg;
            String name = r.param_index >= 0 ? nameAt(r.param_index) : r.getParam_Id();
            if (name != null) {
                sendParam(name);
            }
        } else if (msg instanceof com.galdetix.android.uastool.MAVLink.common.msg_set_gps_global_origin) {
            com.galdetix.android.uastool.MAVLink.common.msg_set_gps_global_origin o =
                    (com.galdetix.android.uastool.MAVLink.common.msg_set_gps_global_origin) msg;
            synchronized (this) {
                origin = new double[]{o.latitude / 1e7, o.longitude / 1e7, o.altitude / 1000.0};
            }
        } else if (msg instanceof msg_param_set) {
            msg_param_set p = (msg_param_set) msg;
            String name = p.getParam_Id();
            synchronized (this) {
                params.put(name, p.param_value);
            }
            sendParam(name);
        } else if (msg instanceof msg_param_ext_set) {
            msg_param_ext_set p = (msg_param_ext_set) msg;
            cameraSettings.add(p.getParam_Id() + "=" + (p.param_value[0] & 0xff));
        } else if (msg instanceof msg_mission_count) {
            msg_mission_count c = (msg_mission_count) msg;
            synchronized (this) {
                uploadCount = c.count;
                uploadType = c.mission_type;
                upload.clear();
            }
            requestUploadItem(0, c.mission_type);
        } else if (msg instanceof msg_mission_item_int) {
            onMissionItem((msg_mission_item_int) msg);
        } else if (msg instanceof msg_mission_request_list) {
            msg_mission_count count = new msg_mission_count();
            count.mission_type = ((msg_mission_request_list) msg).mission_type;
            count.count = getPlan(count.mission_type).size();
            count.target_system = (short) msg.sysid;
            count.target_component = (short) msg.compid;
            send(count);
        } else if (msg instanceof msg_mission_request_int) {
            msg_mission_request_int r = (msg_mission_request_int) msg;
            sendMissionItem(r.seq, r.mission_type, msg.sysid, msg.compid);
        } else if (msg instanceof msg_mission_request) {
            msg_mission_request r = (msg_mission_request) msg;
            sendMissionItem(r.seq, r.mission_type, msg.sysid, msg.compid);
        } else if (msg instanceof msg_mission_clear_all) {
            synchronized (this) {
                mission.clear();
            }
            missionAck(msg.sysid, msg.compid, ((msg_mission_clear_all) msg).mission_type, 0);
        } else if (msg instanceof msg_log_request_list) {
            msg_log_entry entry = new msg_log_entry();
            entry.id = 1;
            entry.num_logs = 1;
            entry.last_log_num = 1;
            entry.size = 4096;
            entry.time_utc = System.currentTimeMillis() / 1000;
            send(entry);
        } else if (msg instanceof msg_file_transfer_protocol && ((msg_file_transfer_protocol) msg).payload[3] == 3) {
            listDirectory(((msg_file_transfer_protocol) msg).payload);
        } else if (msg instanceof msg_file_transfer_protocol) {
            writeFile(((msg_file_transfer_protocol) msg).payload);
        }
    }

    /**
     * MAVLink FTP ListDirectory: any directory holds one file, flight.bin of 4096 bytes; the list
     * from entry 0 is ACKed with "F<name>\t<size>\0", a later offset NAKed with EOF (6).
     */
    private void listDirectory(short[] request) {
        byte[] data = (request[8] | request[9] | request[10] | request[11]) == 0 ? "Fflight.bin\t4096\0".getBytes() : new byte[] {6};
        replyFtp(request, request[2], data.length > 1 ? 128 : 129, data);
    }

    /** Answers an FTP request: the next sequence number, the given session and opcode (ACK 128, NAK 129), its burst-complete flag, offset and data. */
    private void replyFtp(short[] request, short session, int opcode, byte[] data) {
        msg_file_transfer_protocol reply = new msg_file_transfer_protocol();
        reply.target_system = (short) gcsSysId;
        int seq = (request[0] | request[1] << 8) + 1;
        short[] header = {(short) (seq & 0xff), (short) (seq >> 8), session, (short) opcode,
                (short) data.length, request[3], request[6], 0, request[8], request[9], request[10], request[11]};
        System.arraycopy(header, 0, reply.payload, 0, header.length);
        for (int i = 0; i < data.length; i++)
            reply.payload[12 + i] = data[i];
        send(reply);
    }

    /** The commands received, in order. */
    public final List<Integer> commands = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The COMMAND_LONGs received, with all their parameters. */
    public final List<msg_command_long> commandLongs = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Applies a command and returns its MAV_RESULT (0 accepted, 3 unsupported, 4 failed).
     */
    int command(int cmd, float p1, float p2, float alt, double cmdLat, double cmdLon) {
        commands.add(cmd);
        synchronized (this) {
            lastCommands.put(cmd, new double[]{p1, p2, alt, cmdLat, cmdLon});
            switch (cmd) {
                case MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM:
                    if (p1 == 1 && relAlt == 0) {
                        armed = true;
                    } else if (p1 == 0 && (relAlt == 0 || p2 == 21196)) {
                        armed = false;
                    } else {
                        return MAV_RESULT.MAV_RESULT_FAILED;
                    }
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_SET_MODE:
                    customMode = (long) p2;
                    holdInLoiter();
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_CHANGE_SPEED:
                    if (p2 > 0) {
                        missionSpeed = p2;
                    }
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_ORBIT: // flown as a go-to to the centre
                    if (!armed) {
                        return MAV_RESULT.MAV_RESULT_FAILED;
                    }
                    targetLat = cmdLat;
                    targetLon = cmdLon;
                    targetAlt = alt;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_NAV_TAKEOFF:
                    if (!armed || customMode != MODE_GUIDED) {
                        return MAV_RESULT.MAV_RESULT_FAILED;
                    }
                    targetAlt = alt;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_NAV_LAND:
                    customMode = MODE_LAND;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH:
                    customMode = MODE_RTL;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_REPOSITION:
                    targetLat = cmdLat;
                    targetLon = cmdLon;
                    targetAlt = alt;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_SET_MESSAGE_INTERVAL:
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_SET_HOME: // param1 1: here, else the given point
                    homeLat = p1 == 1 ? lat : cmdLat;
                    homeLon = p1 == 1 ? lon : cmdLon;
                    homeAlt = p1 == 1 ? HOME_ALT + relAlt : alt;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_SET_MISSION_CURRENT:
                    missionSeq = Math.max((int) p1, 1);
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_START_MAG_CAL:
                    magCalPercent = 0;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_DO_CANCEL_MAG_CAL:
                    magCalPercent = -1;
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                case MAV_CMD.MAV_CMD_ACCELCAL_VEHICLE_POS: // the ground station: placed as asked
                    if ((int) p1 == accelCalPosition) {
                        accelCalPosition = accelCalPosition == 6 ? 0xFFFFFF : accelCalPosition + 1;
                        sendAccelCalPosition();
                    }
                    return MAV_RESULT.MAV_RESULT_ACCEPTED;
                default:
                    break;
            }
        }
        if (cmd == MAV_CMD.MAV_CMD_REQUEST_MESSAGE) {
            return sendRequested((int) p1) ? MAV_RESULT.MAV_RESULT_ACCEPTED : MAV_RESULT.MAV_RESULT_UNSUPPORTED;
        }
        return MAV_RESULT.MAV_RESULT_UNSUPPORTED;
    }

    boolean sendRequested(int msgId) {
        switch (msgId) {
            case msg_autopilot_version.MAVLINK_MSG_ID_AUTOPILOT_VERSION: {
                msg_autopilot_version v = new msg_autopilot_version();
                v.capabilities = 4 | 8 | 16 | 32; // mission int, command int, bytewise params, FTP
                v.flight_sw_version = (4L << 24) | (5L << 16);
                v.uid = 0x5354414E44494EL;
                v.vendor_id = vendorId;
                v.product_id = productId;
                send(v);
                return true;
            }
            case msg_home_position.MAVLINK_MSG_ID_HOME_POSITION: {
                msg_home_position h = new msg_home_position();
                synchronized (this) {
                    h.latitude = (int) Math.round(homeLat * 1e7);
                    h.longitude = (int) Math.round(homeLon * 1e7);
                    h.altitude = (int) Math.round(homeAlt * 1000);
                }
                send(h);
                return true;
            }
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                sendHeartbeat();
                return true;
            case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                sendPosition();
                return true;
            default:
                return false;
        }
    }

    /** LOITER holds where the vehicle is. */
    void holdInLoiter() {
        if (customMode == MODE_LOITER) {
            targetLat = lat;
            targetLon = lon;
            targetAlt = relAlt;
        }
    }

    void goTo(double tLat, double tLon, double alt) {
        synchronized (this) {
            if (!armed || customMode != MODE_GUIDED) {
                return;
            }
            targetLat = tLat;
            targetLon = tLon;
            targetAlt = alt;
        }
    }

    /**
     * PREFLIGHT_CALIBRATION: accepted, then told in PX4's "[cal]" status texts: a gyro
     * calibration runs to its end, an accelerometer or compass one waits on its first side, all
     * zeros cancel. An accelerometer one also asks, as ArduPilot does, for its first position
     * (ACCELCAL_VEHICLE_POS level).
     */
    void calibrate(msg_command_long c) {
        synchronized (this) {
            calibrations.add(new float[] {c.param1, c.param2, c.param3, c.param4, c.param5, c.param6, c.param7});
        }
        ack(c.command, MAV_RESULT.MAV_RESULT_ACCEPTED);
        if (c.param1 == 1) {
            statusText("[cal] calibration started: 2 gyro");
            statusText("[cal] progress <50>");
            statusText("[cal] calibration done: gyro");
        } else if (c.param5 == 1) {
            statusText("[cal] calibration started: 2 accel");
            statusText("[cal] down orientation detected");
            accelCalPosition = 1;
            sendAccelCalPosition();
        } else if (c.param2 == 1) {
            statusText("[cal] calibration started: 2 mag");
            statusText("[cal] down orientation detected");
            statusText("[cal] progress <10>");
        } else if (c.param2 == 0 && c.param3 == 0 && c.param5 == 0) {
            statusText("[cal] calibration cancelled");
            accelCalPosition = -1;
        }
    }

    /**
     * ArduPilot's accelerometer calibration asks for the position it waits for (COMMAND_LONG
     * ACCELCAL_VEHICLE_POS, again each second); once all six are done, it tells success once.
     */
    void sendAccelCalPosition() {
        int position = accelCalPosition;
        if (position < 0) {
            return;
        }
        msg_command_long request = new msg_command_long();
        request.command = MAV_CMD.MAV_CMD_ACCELCAL_VEHICLE_POS;
        request.param1 = position;
        request.target_system = (short) gcsSysId;
        request.target_component = (short) gcsCompId;
        send(request);
        if (position == 0xFFFFFF) {
            accelCalPosition = -1;
        }
    }

    /** While ArduPilot's compass calibration runs, its one compass reports 10 percent more each second, up to 90. */
    void sendMagCalProgress() {
        int percent = magCalPercent;
        if (percent < 0) {
            return;
        }
        msg_mag_cal_progress p = new msg_mag_cal_progress();
        p.cal_mask = 1;
        p.cal_status = 2; // running step one
        p.attempt = 1;
        p.completion_pct = (short) percent;
        send(p);
        magCalPercent = Math.min(percent + 10, 90);
    }

    void statusText(String text) {
        msg_statustext t = new msg_statustext();
        t.severity = 6;
        t.setText(text);
        send(t);
    }

    /** The parameters (1..7) of each PREFLIGHT_CALIBRATION received. */
    public synchronized List<float[]> getCalibrations() {
        return new ArrayList<>(calibrations);
    }

    void ack(int command, int result) {
        msg_command_ack ack = new msg_command_ack();
        ack.command = command;
        ack.result = (short) result;
        ack.target_system = (short) gcsSysId;
        ack.target_component = (short) gcsCompId;
        send(ack);
    }

    synchronized String nameAt(int index) {
        int i = 0;
        for (String name : params.keySet()) {
            if (i++ == index) {
                return name;
            }
        }
        return null;
    }

    void sendParam(String name) {
        msg_param_value v = new msg_param_value();
        synchronized (this) {
            Float value = params.get(name);
            if (value == null) {
                return;
            }
            v.param_value = value;
            v.param_count = params.size();
            v.param_index = new ArrayList<>(params.keySet()).indexOf(name);
        }
        v.setParam_Id(name);
        v.param_type = 9; // REAL32
        send(v);
    }

    void requestUploadItem(int seq, short missionType) {
        msg_mission_request_int r = new msg_mission_request_int();
        r.seq = seq;
        r.mission_type = missionType;
        r.target_system = (short) gcsSysId;
        r.target_component = (short) gcsCompId;
        send(r);
    }

    void onMissionItem(msg_mission_item_int item) {
        if (item.current == 2) {
            // ArduPilot guided go-to
            goTo(item.x / 1e7, item.y / 1e7, item.z);
            msg_mission_ack ack = new msg_mission_ack();
            ack.type = 0;
            send(ack);
            return;
        }
        boolean done;
        synchronized (this) {
            if (uploadCount < 0 || item.seq != upload.size() || item.mission_type != uploadType) {
                return;
            }
            upload.add(item);
            done = upload.size() == uploadCount;
            if (done && item.mission_type != 0) {
                plans.put((int) item.mission_type, new ArrayList<>(upload));
                uploadCount = -1;
            } else if (done) {
                mission.clear();
                mission.addAll(upload);
                uploadCount = -1;
                missionSeq = 1;
            }
        }
        if (done) {
            missionAck(item.sysid, item.compid, item.mission_type, 0);
        } else {
            requestUploadItem(item.seq + 1, item.mission_type);
        }
    }

    void missionAck(int toSys, int toComp, short missionType, int result) {
        msg_mission_ack ack = new msg_mission_ack();
        ack.target_system = (short) toSys;
        ack.target_component = (short) toComp;
        ack.type = (short) result;
        ack.mission_type = missionType;
        send(ack);
    }

    void sendMissionItem(int seq, short missionType, int toSys, int toComp) {
        List<msg_mission_item_int> plan = getPlan(missionType);
        if (seq < 0 || seq >= plan.size()) {
            return;
        }
        msg_mission_item_int item = plan.get(seq);
        item.mission_type = missionType;
        item.target_system = (short) toSys;
        item.target_component = (short) toComp;
        send(item);
    }

    public static void main(String[] args) throws Exception {
        int gcsPort = args.length > 0 ? Integer.parseInt(args[0]) : 14550;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        MavlinkVehicleStandIn vehicle = new MavlinkVehicleStandIn(port, "127.0.0.1", gcsPort);
        vehicle.start();
        System.out.println("MAVLink vehicle stand-in on 127.0.0.1:" + vehicle.getPort()
                + ", sending to 127.0.0.1:" + gcsPort);
        Thread.currentThread().join();
    }

    /** The file last written over MAVLink FTP, as far as its writes have come in order. */
    public final java.io.ByteArrayOutputStream ftpUpload = new java.io.ByteArrayOutputStream();

    /**
     * MAVLink FTP CreateFile (6) starts the file, WriteFile (7) at its end adds to it; both are
     * ACKed in session 1; OpenFileRO (4) and BurstReadFile (15) are answered by readFile, other
     * requests not.
     */
    private void writeFile(short[] request) {
        long offset = request[8] | request[9] << 8 | request[10] << 16 | (long) request[11] << 24;
        if (request[3] == 4 || request[3] == 15) {
            readFile(request, (int) offset);
            return;
        }
        if (request[3] == 6)
            ftpUpload.reset();
        else if (request[3] != 7)
            return;
        else if (offset == ftpUpload.size())
            for (int i = 0; i < request[4]; i++)
                ftpUpload.write(request[12 + i]);
        replyFtp(request, (short) 1, 128, new byte[0]);
    }

    /** The content of flight.bin, as its downloads read it. */
    public final byte[] ftpFile = new byte[4096];
    {
        for (int i = 0; i < ftpFile.length; i++)
            ftpFile[i] = (byte) (i * 7 + 3);
    }

    /**
     * MAVLink FTP OpenFileRO (4) of a path ending in flight.bin is ACKed in session 1 with the
     * file's size (other paths not answered); BurstReadFile (15) sends the file from the offset
     * in chunks of 239 bytes, the last flagged burst complete, or NAKs EOF (6) at its end.
     */
    private void readFile(short[] request, int offset) {
        if (request[3] == 4) {
            StringBuilder path = new StringBuilder();
            for (int i = 0; i < request[4]; i++)
                path.append((char) request[12 + i]);
            if (path.toString().endsWith("flight.bin"))
                replyFtp(request, (short) 1, 128, new byte[] {(byte) ftpFile.length, (byte) (ftpFile.length >> 8), 0, 0});
            return;
        }
        if (offset >= ftpFile.length) {
            replyFtp(request, (short) 1, 129, new byte[] {6});
            return;
        }
        for (int at = offset; at < ftpFile.length; at += 239) {
            byte[] chunk = java.util.Arrays.copyOfRange(ftpFile, at, Math.min(at + 239, ftpFile.length));
            short[] header = request.clone();
            header[6] = (short) (at + 239 >= ftpFile.length ? 1 : 0); // burst complete
            header[8] = (short) (at & 0xff);
            header[9] = (short) ((at >> 8) & 0xff);
            header[10] = 0;
            header[11] = 0;
            replyFtp(header, (short) 1, 128, chunk);
        }
    }
}
