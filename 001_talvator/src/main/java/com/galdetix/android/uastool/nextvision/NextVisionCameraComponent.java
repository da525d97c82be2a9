/*
 * Controls a MAVLink gimbal camera for a UAS item. The constructor either reuses the vehicle of a
 * MAVLinkUASItem or, on other platforms, builds its own MavlinkVehicle over a UDP transport
 * configured from preferences. It then registers the message listeners and starts a 100 ms task
 * that streams stick rates and zoom direction. Incoming v2 extension messages are unpacked into
 * status and line-of-sight reports, stored as the connection's latest message and announced to the
 * static Listener list; the getters read those stored reports back and fall back to NaN, null,
 * false or a default when none has arrived. Every outgoing request starts from newCommand, and
 * callers put an operation code in param1 and its arguments in the later params. dispose stops the
 * task, removes the listeners and closes a link this instance built itself.
 */
package com.galdetix.android.uastool.nextvision;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.ActionMode;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.Attitude;
import talvator.UASTool.Vector3D;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.GimbalMode2;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.LosReportMessage;
import talvator.UASTool.LosReportMessage2;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkTransport;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NextVisionPreferenceFragment;
import talvator.UASTool.NextVisionReflector;
import talvator.UASTool.NumberParser;
import talvator.UASTool.StatusReportMessage;
import talvator.UASTool.StreamSetting;
import talvator.UASTool.TrackingStatus;
import talvator.UASTool.UdpMavlinkTransport;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_v2_extension;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;
import com.galdetix.math.f;

import gov.tak.api.engine.map.coords.GeoCalculations;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The instance serves both as the gimbal device and as its own TrackingStatus; getTrackingStatus
 * returns this. State written by message callbacks (sysId, compId, itemsByKey) and by UI calls
 * (yawRate, pitchRate, zoomLevel) is read by the scheduler thread when it builds the OSD message.
 */
public class NextVisionCameraComponent implements GimbalCameraDevice, TrackingStatus {

    /**
     * Called once for each report forwarded through sendToConnection, after that report has been
     * stored on the connection.
     */
    public interface Listener {
        void onTelemetry();
    }
    /**
     * Single thread that runs only the OSD task. It is shut down in dispose, and a shut-down
     * executor rejects new tasks, so the task can't be started again on this instance.
     */
    protected final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle to the repeating OSD task, kept so that dispose can cancel it. It stays null when the
     * constructor returned early or scheduling was rejected.
     */
    protected Future<?> osdTask = null;

    private static final String TAG = "NextVisionCameraComponent";
    /**
     * Holds the latest accepted LosReportMessage2 for each stream setting id. storeItem fills it
     * and getItems exposes it. It is a concurrent map because message callbacks write to it while
     * other code reads it.
     */
    private final Map<String, LosReportMessage2> itemsByKey = new ConcurrentHashMap<>();
    public static final String DISPLAY_NAME = "NextVision Camera";
    /**
     * Video frame size in pixels, used to scale normalized track points. The TRACK dialog bounds
     * its X and Y fields to the same 1280 and 720.
     */
    private static final int WIDTH = 1280, HEIGHT = 720;
    /**
     * Static, so every instance notifies the same listeners. A copy-on-write list lets
     * notifyListeners iterate while listeners are added or removed.
     */
    private final static CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holds a zoom direction code rather than a level. setZoomSpeed sets it to 0, 1 or 2, and each
     * OSD run sends it in param4.
     */
    private float zoomLevel;
    private UASItem uasItem;
    private MavlinkVehicle mavlink;
    /**
     * Set only when the selected platform is not MAVLink and the constructor opens its own UDP
     * link. It stays null when the link comes from elsewhere.
     */
    private MavlinkTransport transport;
    /**
     * The thread that repeats laser commands while the laser is on. It is volatile because
     * setLaser, the thread itself and dispose all read or replace it.
     */
    private volatile Thread laserThread;
    /**
     * Tolerance in degrees: a current pitch within this distance of a snap position counts as
     * sitting at that position.
     */
    private static final int SNAP_TOLERANCE = 8;
    /**
     * Snap pitches in degrees. snapGimbal visits them in order and wraps from the last entry back
     * to the first.
     */
    private int[] snapPositions = {0, -45, -90};
    /**
     * Source system and component ids of the most recent v2 extension message. Both are null until
     * the first one arrives.
     */
    private Short sysId;
    private Short compId;
    private Reflector reflector;
    /**
     * Stick rates stored by moveGimbal; each OSD task run sends them negated.
     */
    float yawRate, pitchRate;

    /**
     * Passes every command acknowledgement to handleAck. The instanceof check narrows the generic
     * callback type.
     */
    final MavlinkVehicle.MessageListener ackListener = new MavlinkVehicle.MessageListener(msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_command_ack) {
                msg_command_ack ack = (msg_command_ack) message;
                handleAck(ack);
            }
        }
    };

    /**
     * Dispatches camera reports carried in v2 extensions by message_type: 0 is unpacked as a
     * StatusReportMessage, 1 as a LosReportMessage and 15 as a LosReportMessage2, which is also
     * kept in itemsByKey. Other types are dropped.
     */
    final MavlinkVehicle.MessageListener extensionListener = new MavlinkVehicle.MessageListener(msg_v2_extension.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_v2_extension) {
                // The sender ids are recorded for every extension, including ones whose type is
                // then ignored or fails to unpack.
                sysId = (short) message.sysid;
                compId = (short) message.compid;
                msg_v2_extension v2_extension = (msg_v2_extension) message;
                try {
                    if (v2_extension.msgid == msg_v2_extension.MAVLINK_MSG_ID_V2_EXTENSION) {
                        if (v2_extension.message_type == 0) {
                            StatusReportMessage report = new StatusReportMessage();
                            // The extension is packed again so that the report can be parsed from
                            // the raw payload bytes.
                            MAVLinkPacket pack = v2_extension.pack();
                            report.unpack(pack.payload);
                            sendToConnection(report);
                        } else if (v2_extension.message_type == 1) {
                            LosReportMessage losReport = new LosReportMessage();
                            MAVLinkPacket pack = v2_extension.pack();
                            losReport.unpack(pack.payload);
                            sendToConnection(losReport);
                        } else if (v2_extension.message_type == 15) {
                            LosReportMessage2 message2 = new LosReportMessage2();
                            MAVLinkPacket pack = v2_extension.pack();
                            message2.unpack(pack.payload);
                            storeItem(message2);
                            sendToConnection(message2);
                        }
                    }
                } catch(Exception e) {
                    Log.d(TAG, "Error", e);
                }
            }
        }
    };

    /**
     * Maps between the two enums by constant name. A null argument, or a name that has no match in
     * the other enum, gives null. Renaming a constant in either enum breaks the pairing without
     * any error.
     */
    public static ActionMode toGimbalMode(GimbalMode2 gimbalMode) {
        for (ActionMode mode : ActionMode.values()) {
            if (gimbalMode != null && mode.name().equals(gimbalMode.name())) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Inverse of toGimbalMode, with the same rules for null and unmatched names.
     */
    public static GimbalMode2 toControlMode(ActionMode gimbalMode) {
        for (GimbalMode2 mode : GimbalMode2.values()) {
            if (gimbalMode != null && mode.name().equals(gimbalMode.name())) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Returns the tracker status from the latest status report, or NaN when there is no connection
     * or no report yet. setActionMode uses this value as the starting tracker-mode spinner
     * position.
     */
    public float getTrackerStatus() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle == null)
            return Float.NaN;
        StatusReportMessage rep = vehicle.getLatestMessage(StatusReportMessage.class);
        if(rep == null) {
            return Float.NaN;
        }
        return rep.trackerStatus;
    }
    /**
     * Called only by the transport this instance builds. Each packet retargets the vehicle to its
     * sender's system id and address before the message is handled, so replies go to whichever
     * peer sent last.
     */
    private void forwardPacket(MAVLinkPacket packet) {
        if (packet == null) {
            return;
        }

        mavlink.setTargetSysId(packet.sysid);
        mavlink.setRemoteAddress(new InetSocketAddress(packet.address, packet.port));
        MAVLinkMessage msg = packet.unpack();
        mavlink.handleIncomingMessage(msg);
    }
    /**
     * Order matters here. A connection must exist before the reflector, the listeners and the OSD
     * task are set up. Any early return leaves the instance without them, so its getters report no
     * data.
     */
    public NextVisionCameraComponent(final UASItem uasItem) {
        UASToolDropDownReceiver.getPrefs();
        this.uasItem = uasItem;

        // In the case of generic platforms there is no underlying mavlink connection so we need to build one.
        if (!"MAVLink".equals(UASToolDropDownReceiver.getSelectedPlatform())) {
            if (mavlink != null) {
                mavlink.shutdown();
                mavlink = null;
            }
            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException e) {
                    Log.d(TAG, "Error: ", e);
                }
            }
            // The telemetry source is read from preferences. MAVLINK_UAS is refused here because,
            // without the MAVLink platform, there is no shared vehicle to borrow.
            SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();
            NextVisionPreferenceFragment.SourceAdapter sourceAdapter = NextVisionPreferenceFragment.SourceAdapter
                    .valueOf(prefs.getString(
                            "uastool.nextvision.pref_nextvision_telemtry_source",
                            NextVisionPreferenceFragment.DEFAULT_ADAPTER
                    ));
            if (sourceAdapter == NextVisionPreferenceFragment.SourceAdapter.MAVLINK_UAS) {
                UASToolDropDownReceiver.showToastWithDuration("NextVision Configuration Error: Telemetry Source can not be Mavlink Uas when Generic Platform is selected", Toast.LENGTH_LONG);
                return;
            }
            // Both ports default to 14550 when unset; only UDP_CLIENT uses the IP.
            int localPort = Integer.parseInt(prefs.getString(
                    "uastool.nextvision.pref_nextvision_local_port",
                    "14550"));
            int remotePort = Integer.parseInt(prefs.getString(
                    "uastool.nextvision.pref_nextvision_remote_port",
                    "14550"));
            String ip = prefs.getString(
                    "uastool.nextvision.pref_nextvision_ip",
                    ""
            );

            // UDP binds only the local port, while UDP_CLIENT also targets ip and remotePort. Any
            // other source leaves transport null, and the check below then aborts construction.
            if (sourceAdapter == NextVisionPreferenceFragment.SourceAdapter.UDP) {
                transport = new UdpMavlinkTransport(localPort);
            } else if (sourceAdapter == NextVisionPreferenceFragment.SourceAdapter.UDP_CLIENT) {
                transport = new UdpMavlinkTransport(localPort, ip, remotePort);
            }
            if (transport == null) {
                UASToolDropDownReceiver.showToast("Invalid NextVision Configuration, transport is null");
                return;
            }

            mavlink = new MavlinkVehicle();
            mavlink.setLink(transport);
            // Outgoing messages carry the ground station system id preference, which defaults to
            // 255.
            mavlink.setSenderSysId(Integer.parseInt(prefs.getString("uastool.mavlink.pref_gcs_system_id", "255")));

            // Every received packet goes through forwardPacket; new connections need no handling
            // of their own.
            transport.packetListener = new MavlinkTransport.PacketListener() {
                @Override
                public void onPacket(MAVLinkPacket packet) {
                    forwardPacket(packet);
                }

                @Override
                public void onNewConnection(MAVLinkPacket packet, ControllerContext vehicle) {
                }
            };
        }
        // This local variable shadows the field. It holds whichever vehicle getConnection picks:
        // the one built above, or the one borrowed from a MAVLinkUASItem.
        MavlinkVehicle mavlink = getConnection();

        if (mavlink == null) {
            UASToolDropDownReceiver.showToast("NextVisionCameraComponent: Invalid Configuration state");
            return;
        }

        // The reflector is created only after a connection exists, so getReflector returns null
        // when construction stopped early.
        this.reflector = new NextVisionReflector(UASToolDropDownReceiver.getInstance().getPluginContext(), uasItem);

        mavlink.addMessageListener(extensionListener);
        mavlink.addMessageListener(ackListener);

        // Sends the OSD message starting 2 s after construction, then 100 ms after each run
        // finishes. With a fixed delay, a slow send pushes the next run back rather than letting
        // runs queue up.
        if (!scheduler.isShutdown()) {
            try {
                osdTask = scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        if(uasItem != null) {
                            sendGimbalOsd(yawRate, pitchRate, zoomLevel);
                        }
                    }
                }, 2000L, 100L, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "OSD scheduleAtFixedRate Exception: ", e);
            }
        }


        showWarningDialog();
    }

    /**
     * Sends an OBSERVATION action unless the status already reports one of the six position or
     * observation modes listed. With no connection or no report, the mode is null, so the command
     * is still attempted and any failure is only logged.
     */
    private void ensureObservation() {
        GimbalMode2 currentMode = getMode();
        if (currentMode == GimbalMode2.LOCAL_POSITION
                || currentMode == GimbalMode2.GRR
                || currentMode == GimbalMode2.OBSERVATION
                || currentMode == GimbalMode2.UNSTABLIZIED_POSITION
                || currentMode == GimbalMode2.GLOBAL_POSITION
                || currentMode == GimbalMode2.EXTENDED_PITCH_RANGE) {
            return;
        }
        msg_command_long cmd = newCommand();
        cmd.param1 = 0;
        // The ActionMode ordinal is the value the camera receives, so reordering that enum changes
        // every action command sent from this class.
        cmd.param2 = ActionMode.OBSERVATION.ordinal();
        try {
            sendCommand(cmd);
        } catch (Exception e) {
            Log.d(TAG, "Failure to send pitchGimbal message: " + e);
        }
    }

    public Short getSysId() {
        return sysId;
    }

    public Short getCompId() {
        return compId;
    }

    /**
     * Does nothing when there is no connection, unlike sendCommand and the setters that call
     * sendMessage directly.
     */
    private void sendCommandIfConnected(msg_command_long command) {
        MavlinkVehicle connection = getConnection();
        if (connection == null) {
            return;
        }
        connection.sendMessage(command);
    }

    /**
     * Returns the elevation of the forward (X) axis of the composed attitude, which snapGimbal and
     * yawGimbal treat as the camera pitch. Returns NaN when getPosition has no attitude.
     */
    @Override
    public double getRollAngle() {
        Attitude position = getPosition();
        if (position == null) {
            return Double.NaN;
        }
        return position.apply(Vector3D.UNIT_X).getElevation();
    }

    /**
     * Returns the azimuth of the camera's forward axis in the same composed attitude, or NaN when
     * there is no status report.
     */
    @Override
    public double getYaw() {
        Attitude position = getPosition();
        if (position == null) {
            return Double.NaN;
        }
        return position.apply(Vector3D.UNIT_X).getLongitude();
    }

    /**
     * Composes the aircraft attitude, built from uasItem's roll, pitch and heading, with a gimbal
     * attitude built from a zero heading offset, the report's pitch and the report's roll. The
     * result therefore includes the aircraft's own orientation. Returns null when there is no
     * connection or no report.
     */
    public Attitude getPosition() {
        double headingOffset = 0.0;
        MavlinkVehicle vehicle = getConnection();
        if (vehicle == null) {
            return null;
        }
        StatusReportMessage latestMessage = vehicle.getLatestMessage(StatusReportMessage.class);

        if (latestMessage == null) {
            return null;
        }
        return Attitude.fromAngles(uasItem.getRoll(), uasItem.getPitch(),
                        uasItem.getHeading())
                .compose(Attitude.fromAngles(headingOffset, latestMessage.pitch, latestMessage.roll)
                );
    }

    public void setRecording(boolean state) {
        try {
            // Sends SD card recording 1 or 0. Any failure, including no connection, is
            // logged.
            if (state) {
                setRecordCommand(1.0f);
            } else {
                setRecordCommand(0.0f);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception when setting recording: ", e);
        }
    }

    /**
     * Reads activeSensor and sends setRecord with the opposite value: 1 gives 0, and any other
     * number gives 1. NaN, meaning no data, sends nothing. poll calls this method, so each poll
     * flips the value once.
     */
    public void toggleSensor() {
        try {
            if (Float.isNaN(getSensorState())) {
                return;
            } else if (isSensorOn()) {
                setRecord(0);
            } else {
                setRecord(1);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception when toggling sensor: ", e);
        }
    }

    /**
     * True only when the active sensor value is exactly 1; NaN never compares equal, so it gives
     * false.
     */
    public boolean isSensorOn() {
        return getSensorState() == 1.0f;
    }

    public float getSensorState() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle == null)
            return Float.NaN;
        StatusReportMessage rep = vehicle.getLatestMessage(StatusReportMessage.class);
        if (rep == null) {
            return Float.NaN;
        }
        return rep.activeSensor;
    }

    /**
     * Decodes the status report's systemMode through GimbalMode2.fromShort. Returns null when
     * there is no connection or no report.
     */
    public GimbalMode2 getMode() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle == null)
            return null;
        StatusReportMessage rep = vehicle.getLatestMessage(StatusReportMessage.class);
        if (rep == null) {
            return null;
        }
        return GimbalMode2.fromShort(rep.systemMode);
    }

    /**
     * Turns a true azimuth into one relative to the aircraft by subtracting uasItem's heading and
     * normalizing; for example, azimuth 90 with heading 30 gives 60. The result is sent with the
     * pitch as a LOCAL_POSITION action. Any failure, including a missing connection, is only
     * logged.
     */
    public void sendGimbalAngles(double pitch, double azimuth) {
        double heading = NumberParser.normalizeAngle(azimuth - uasItem.getHeading());
        final msg_command_long command = newCommand();
        command.param1 = 0;
        command.param2 = ActionMode.LOCAL_POSITION.ordinal();
        command.param3 = (float) heading;
        command.param4 = (float) pitch;
        try {
            sendCommand(command);
        } catch (Exception e) {
            Log.d(TAG, "Failure to send pitchGimbal message: " + e);
        }
    }

    /**
     * Scales a normalized point to frame pixels and sends it as a TRACK action; for example, (0.5,
     * 0.25) becomes (640, 180). Nothing is sent when the point is null or the reflector has no
     * frame size, even though the command has already been built.
     */
    private void sendTrackPoint(PointD center) {
        f mprojection = reflector.getFrameSize();
        final msg_command_long command = newCommand();
        if (center == null || mprojection == null) {
            return;
        }

        command.param1 = 0;
        command.param2 = ActionMode.TRACK.ordinal();
        // Normalized screen position scaled to the video frame in pixels
        command.param3 = (float) (center.x * WIDTH);
        command.param4 = (float) (center.y * HEIGHT);
        // param5 is 0 here. The TRACK dialog fills this same slot from its tracker mode list
        // position.
        command.param5 = 0;
        command.param6 = 0;
        sendCommand(command);
    }

    /**
     * Expects a connection to exist. sendGimbalAngles, ensureObservation and setHomeLocation wrap
     * their calls in try/catch and log the exception when the connection is missing.
     */
    private void sendCommand(msg_command_long command) {
        MavlinkVehicle connection = getConnection();
        connection.sendMessage(command);
    }


    /**
     * A single laser command: code 19 with sub-code 4 and all other params zero. setLaser repeats
     * it, together with sendLaserPower(true), every 50 ms.
     */
    private void sendLaserPulse() {
        final msg_command_long command = newCommand();
        command.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;
        command.param1 = 19;
        command.param2 = 4;
        command.param3 = 0;
        command.param4 = 0;
        command.param5 = 0;
        command.param6 = 0;
        command.param7 = 0;
        command.confirmation = 0;
        sendCommandIfConnected(command);

    }

    /**
     * Code 19 with sub-code 2; param3 is 1 to switch on and 0 to switch off.
     */
    private void sendLaserPower(boolean enabled) {
        final msg_command_long command = newCommand();
        command.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;
        command.param1 = 19;
        command.param2 = 2;
        command.param3 = enabled ? 1 : 0;
        command.param4 = 0;
        command.param5 = 0;
        command.param6 = 0;
        command.param7 = 0;
        command.confirmation = 0;
        sendCommandIfConnected(command);
    }

    /**
     * Shown at the end of the constructor, after the link, listeners and OSD task have been set
     * up.
     */
    private void showWarningDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
        builder.setTitle("WARNING");
        builder.setMessage(UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.nextvision_warning));
        builder.setPositiveButton("Acknowledge", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setDontWarnKey("uastool.nextvision.pref_ui_dont_show_warning");
        builder.show();
    }

    /**
     * This interface hook does nothing; zoom goes through setZoomSpeed and the OSD task instead.
     */
    @Override
    public void setZoom(float zoom) {
    }

    @Override
    public int getFocusStatus() {
        return 0;
    }

    @Override
    public double getAltitude2() {
        return 0.0;
    }

    @Override
    public double getHeading() {
        return 0.0;
    }


    @Override
    public GeoPoint getLocation() {
        return null;
    }

    /**
     * This interface slot is reused for the horizontal field of view in degrees, taken from the
     * latest status report. It is 64 when there is no connection or no report.
     */
    @Override
    public double getSpeed() {
        double fov = 64.0d;
        MavlinkVehicle vehicle = getConnection();
        if (vehicle == null)
            return fov;
        StatusReportMessage rep = vehicle.getLatestMessage(StatusReportMessage.class);
        if (rep == null) {
            return fov;
        }
        return rep.fov;
    }

    /**
     * Derives the vertical FOV from the horizontal FOV and the frame aspect ratio, where the ratio
     * is fields a over b of the reflector's frame size, or 1.78 when unknown: vfov =
     * 2·atan(tan(hfov/2)/ratio). For 64° and 1280/720 this is 2·atan(0.6249/1.778), about 38.7°.
     */
    @Override
    public double getVerticalFov() {
        f projection;
        if (uasItem.getReflector() == null) {
            projection = null;
        } else {
            projection = uasItem.getReflector().getFrameSize();
        }
        float aspectRatio = projection != null ? (float) projection.a / projection.b : 1.78F;
        return Math.toDegrees(Math.atan(Math.tan(Math.toRadians(getSpeed()) / 2.0) / aspectRatio) * 2.0);
    }

    @Override
    public double getBatteryLevel() {
        return 0d;
    }

    /**
     * Only logs the acknowledgement. Nothing waits on it, and every command built in this class
     * carries confirmation 0.
     */
    public void handleAck(msg_command_ack ack) {
        Log.d(TAG, "Incoming ACK message: " + ack.toString());
    }

    @Override
    public void removeValues(Hashtable<String, String> properties) {
    }

    /**
     * Code 31 with sub-code 1, sent only when a connection exists.
     */
    public void enableGimbal() {
        final msg_command_long command = newCommand();
        command.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;
        command.param1 = 31;
        command.param2 = 1;
        command.param3 = 0;
        command.param4 = 0;
        command.param5 = 0;
        command.param6 = 0;
        command.param7 = 0;
        command.confirmation = 0;
        sendCommandIfConnected(command);
    }

    /**
     * Only records the rates; the OSD task sends them within about 100 ms. ensureObservation first
     * switches the gimbal out of any mode that is not one of the position or observation modes,
     * and it checks this again on every stick call.
     */
    @Override
    public void moveGimbal(float x, float y, GimbalStickWidget.StickAction action) {
        ensureObservation();
        yawRate = x;
        pitchRate = y;

    }

    /**
     * Advertises five capabilities: snap, the ltclc operator flag, stick control, camera zoom and
     * continuous zoom. updateFlags removes exactly these five keys, so the two lists must change
     * together.
     */
    @Override
    public void updateCapabilities(Hashtable<String, Boolean> flags) {
        Boolean enabled = Boolean.TRUE;
        flags.put("capability.gimbal.snap", enabled);
        flags.put("capability.operator.ltclc", enabled);
        flags.put("capability.gimbalstick", enabled);
        flags.put("capability.zoom.camera", enabled);
        flags.put("capability.zoom.continuous", enabled);
    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> flags) {
        flags.remove("capability.gimbal.snap");
        flags.remove("capability.operator.ltclc");
        flags.remove("capability.gimbalstick");
        flags.remove("capability.zoom.camera");
        flags.remove("capability.zoom.continuous");
    }

    @Override
    public String getStatusText() {
        return DISPLAY_NAME;
    }

    /**
     * Every command starts here. It targets system 1, the gimbal component when the latest status
     * header is valid and component 0 otherwise, with DO_DIGICAM_CONTROL and no confirmation. The
     * target is fixed when the command is built, not when it is sent.
     */
    private msg_command_long newCommand() {
        int comp = useCompanion() ? MAV_COMPONENT.MAV_COMP_ID_GIMBAL : 0;
        final msg_command_long c = new msg_command_long();
        c.target_component = (short) comp;
        c.target_system = 1;

        c.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;
        c.confirmation = 0;
        return c;
    }

    /**
     * Keeps the current pitch from getRollAngle and changes only the azimuth. If no status has
     * arrived, the pitch is NaN and is sent as NaN.
     */
    @Override
    public void yawGimbal(double azimuth) {
        sendGimbalAngles(getRollAngle(), azimuth);
    }

    /**
     * Keeps the current azimuth, falling back to the aircraft heading when it is unknown. Because
     * sendGimbalAngles subtracts that same heading, the fallback sends a relative azimuth of 0.
     */
    @Override
    public void pitchGimbal(double pitch) {
        double azimuth = getYaw();
        sendGimbalAngles(pitch, Double.isNaN(azimuth) ? uasItem.getHeading() : azimuth);
    }

    @Override
    public void setTrackPoint(PointD point) {
        sendTrackPoint(point);
    }

    /**
     * Tracks the box centre through sendTrackPoint, which multiplies by the frame size, so the
     * rect is expected in normalized coordinates.
     */
    @Override
    public void setTrackBox(RectF rect) {
        sendTrackPoint(new PointD(rect.centerX(), rect.centerY(), 0));
    }


    /**
     * Reports the laser state: true only when the latest status has laserStatus 1.
     */
    @Override
    public boolean isEnabled() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle == null)
            return false;
        StatusReportMessage rep = vehicle.getLatestMessage(StatusReportMessage.class);
        if (rep == null) {
            return false;
        }
        return rep.laserStatus == 1;
    }

    /**
     * The same TRACK action as sendTrackPoint, but with param5 set to 4, which is the index of
     * Disable in the TRACK dialog's tracker mode list.
     */
    @Override
    public void releaseTrack() {
        msg_command_long command = newCommand();

        command.param1 = 0;
        command.param2 = ActionMode.TRACK.ordinal();
        command.param3 = 0;
        command.param4 = 0;
        command.param5 = 4;
        command.param6 = 0;

        sendCommand(command);
    }

    public UASItem getUasItem() {
        return uasItem;
    }

    @Override
    public void setUASItem(UASItem uasItem) {
    }

    @Override
    public String getModelName() {
        return DISPLAY_NAME;
    }

    @Override
    public TrackingStatus getTrackingStatus() {
        return this;
    }

    @Override
    public void setSettings(Hashtable<String, String> settings) {
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void poll() {
        toggleSensor();
    }

    @Override
    public Reflector getReflector() {
        return this.reflector;
    }

    @Override
    public String getGimbalMode() {
        return GimbalBarWidget.GimbalMode2.STEER.name();
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return null;
    }

    /**
     * The zoom mode preference is converted with Enum.valueOf, so a stored name that is not a
     * ZoomMode constant throws IllegalArgumentException.
     */
    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel(){
        final String zoomMode = UASToolDropDownReceiver.getPrefs().getString("uastool.mavlink.pref_zoom_mode",
                MavlinkPreferenceFragment2.DEFAULT_GIMBAL_TRIGGER);
        return GimbalBarWidget.ZoomMode.valueOf(zoomMode);
    }

    /** The link is opened in the constructor and closed in dispose(). */
    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
    }

    /** Lowest pitch, as the gimbal limits read it. */
    @Override
    public int getChannel() {
        return getMinPitch();
    }

    /** Highest yaw, as the gimbal limits read it. */
    @Override
    public int getPresetIndex() {
        return getMaxYaw();
    }

    /** The vertical field of view (getSpeed gives the horizontal one). */
    @Override
    public double getDistance() {
        return getVerticalFov();
    }

    /** The status code is the button bar layout. */
    @Override
    public int getStatusCode() {
        return getButtonBarLayout();
    }

    /**
     * Layout ids served through the interface: getStatusCode returns the button bar layout, and
     * getStatus returns the laser settings layout.
     */
    @Override
    public int getButtonBarLayout() {
        return PluginResources.Layout.video_ui_nextvision_camera_component_buttonbar;
    }

    @Override
    public int getStatus() {
        return PluginResources.Layout.nextvision_laser_settings_layout;
    }

    /**
     * Yaw spans ±179 and pitch goes down to -90; getChannel and getPresetIndex also report these
     * limits through other interface slots.
     */
    @Override
    public int getMinYaw() {
        return -179;
    }

    @Override
    public int getMaxYaw() {
        return 179;
    }

    @Override
    public int getMinPitch() {
        return -90;
    }

    /**
     * Cycles the pitch through snapPositions. A pitch within 8° of an entry moves to the next
     * entry, wrapping: -43 goes to -90, -88 goes to 0, and 3 goes to -45. A pitch near no entry
     * goes to the second entry, -45. Azimuth 0 is passed as well, so the camera also turns to true
     * azimuth 0.
     */
    @Override
    public void snapGimbal() {
        UASToolDropDownReceiver.showToastWithDuration("Snapping Gimbal", Toast.LENGTH_SHORT);
        double currentPitch = getRollAngle();
        int length = snapPositions.length;
        if (Double.isNaN(currentPitch)) {
            UASToolDropDownReceiver.showToastWithDuration("Error snapping gimbal. Current gimbal angles are null.", Toast.LENGTH_SHORT);
            return;
        }
        // Move to the position after the one the gimbal currently sits at
        Integer target = null;
        for (int index = 0; index < length; index++) {
            if (Math.abs(currentPitch - snapPositions[index]) <= SNAP_TOLERANCE) {
                target = snapPositions[(index + 1) % length];
                break;
            }
        }
        if (target == null) {
            target = snapPositions.length > 1 ? snapPositions[1] : 0;
        }
        Log.d(TAG,
                "snapGimbal currentPitch: " + currentPitch + " snapping to: " + target + " positions:" + Arrays.toString(snapPositions));
        sendGimbalAngles(target.intValue(), 0.0);
    }

    /**
     * Sends a POINT_TO_COORDINATE action with latitude, longitude and altitude as floats, which
     * keep about seven significant digits of each coordinate.
     */
    @Override
    public void setHomeLocation(final GeoPoint center) {
        final msg_command_long command = newCommand();
        command.param1 = 0;
        command.param2 = ActionMode.POINT_TO_COORDINATE.ordinal();

        command.param3 = (float) center.getLatitude();
        command.param4 = (float) center.getLongitude();
        command.param5 = (float) center.getAltitude();

        try {
            sendCommand(command);
        } catch (Exception e) {
            Log.d(TAG, "Failure to send yawGimbal message: " + e);
        }
    }

    @Override
    public void moveTo(double pitch, double azimuth) {
        sendGimbalAngles(pitch, azimuth);
    }

    @Override
    public void zoomIn() {
        UASToolDropDownReceiver.showToast("Step Zoom not supported by NextVision");
    }

    @Override
    public void zoomOut() {
        UASToolDropDownReceiver.showToast("Step Zoom not supported by NextVision");
    }

    @Override
    public void setZoomSpeed(float zoomSpeed) {
        // Zoom direction reported in the OSD message: 1 = in, 2 = out, 0 = stop
        double speed = zoomSpeed;
        // The ±0.1 thresholds form a dead zone: 0.5 gives 1, -0.3 gives 2 and 0.05 gives 0.
        if (speed >= 0.1) {
            zoomLevel = 1.0f;
            return;
        }
        if (speed <= -0.1) {
            zoomLevel = 2.0f;
            return;
        }
        zoomLevel = 0.0f;
    }

    /**
     * Both bounds are 0 because zoom is only a direction here, with no absolute range.
     */
    @Override
    public float getZoomMin() {
        return 0.0f;
    }

    @Override
    public float getZoomMax() {
        return 0.0f;
    }

    @Override
    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Sends pitch 0 and true azimuth 0; sendGimbalAngles turns the azimuth into minus the aircraft
     * heading.
     */
    @Override
    public void resetGimbal() {
        sendGimbalAngles(0, 0);
    }

    @Override
    public void setPanSpeed(float speed) {

    }

    @Override
    public void startVideo() {

    }

    /**
     * Code 11 with no arguments. Any failure, including a missing connection, is dropped without
     * logging.
     */
    @Override
    public void stopVideo() {
        try {
            MavlinkVehicle vehicle = getConnection();
            final msg_command_long command = newCommand();
            command.param1 = 11;

            vehicle.sendMessage(command);
        } catch (Exception e) {
        }
    }

    /**
     * Teardown order: stop the OSD task and its thread, release the reflector, unregister both
     * listeners, then close the link only if this instance built it. The scheduler can't be
     * restarted, so an instance can't be used again after dispose.
     */
    @Override
    public void dispose() {
        if (osdTask != null) {
            osdTask.cancel(false);
            osdTask = null;
        }
        scheduler.shutdown();

        if (reflector != null) {
            reflector.dispose();
        }
        MavlinkVehicle mavlink = getConnection();
        if (mavlink != null) {
            mavlink.removeMessageListener(extensionListener);
            mavlink.removeMessageListener(ackListener);
        }
        if (uasItem instanceof MAVLinkUASItem || "MAVLink".equals(UASToolDropDownReceiver.getSelectedPlatform())) {
            //don't disconnect shared link
        } else {
            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException e) {
                    Log.d(TAG, "Error: ", e);
                }
            }

            transport = null;

            if (this.mavlink != null) {
                this.mavlink.shutdown();
                this.mavlink = null;
            }
        }
        // Stops a running laser loop. When no laser thread exists, the exception from interrupting
        // it is caught and logged.
        try {
            laserThread.interrupt();
        } catch (Exception e) {
            Log.d(TAG, "Could not interrupt laserCmdSenderThread");
        }
    }

    /**
     * A MAVLinkUASItem supplies its own vehicle. Any other item uses the one built in the
     * constructor, which is null if construction stopped early.
     */
    public MavlinkVehicle getConnection() {
        if (uasItem instanceof MAVLinkUASItem) {
            return ((MAVLinkUASItem) uasItem).getVehicle();
        } else {
            return mavlink;
        }
    }

    /**
     * Send gimbal OSD and aircraft sensor message to NV
     */
    public void sendGimbalOsd(final double yawRate3, final double pitchRate3, final double zoomLevel3) {

        // Each run builds code 6: param2 and param3 carry the negated pitch and yaw rates, and
        // param4 carries the zoom direction. param5 carries the result of GeoCalculations.a for
        // the aircraft point, or 0 without a point, and param7 carries the relative altitude,
        // which stays 0. The message is sent only when a connection exists.
        final UASItem uasItem = this.uasItem;
        GeoPoint gp;
        double altMslMetric = 0d;
        double relativeAlt = 0d;

        if(uasItem != null) {
            gp = uasItem.getGeoPoint();
            if(gp != null) {
                altMslMetric = GeoCalculations.a(gp.getLatitude(), gp.getLongitude(), gp.getAltitude());
            }
        }

        final msg_command_long command = newCommand();
        command.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;
        command.param1 = 6;
        command.param2 = (float) -(pitchRate3);
        command.param3 = (float) -(yawRate3);
        command.param4 = (float) (zoomLevel3);
        command.param5 = (float) altMslMetric;
        command.param6 = (float) 0;
        command.param7 = (float)  relativeAlt;
        command.confirmation = 0;
        sendCommandIfConnected(command);
    }

    /**
     * Set sharpness
     */
    public void setSharpness(float value) {
        // This and the single-value setters below share one pattern: the code goes in param1 (10
        // here) and the value in param2, sent straight to the connection, which must exist.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 10;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set Iris
     */
    public void setIris(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 38;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set shutter level
     */
    public void setShutter(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 34;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set Aperture
     */
    public void setAperture(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 43;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set Digital Zoom
     */
    public void setDigitalZoom(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 8;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * set gimbal speed
     */
    public void setGimbalSpeed(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 23;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set video stabilization Speed
     */
    public void setSpeed(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 16;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set zoom level
     */
    public void setZoomModeLevel(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 9;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set Focus level
     */
    public void setFocusLevel(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 18;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set the video mode of channel 0
     */
    public void setVideoMode(int value) {
        // Code 5 with param2 selecting the channel (0 here) and the mode in param3; setOsdMode is
        // the same command on channel 1.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 5;
        command.param2 = 0;
        command.param3 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set the video mode of channel 1
     */
    public void setOsdMode(int value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 5;
        command.param2 = 1;
        command.param3 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set video stabilization mode
     */
    public void setImageMode(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 39;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set hue
     */
    public void setHue(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 15;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set brightness
     */
    public void setBrightness(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 50;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set contrast
     */
    public void setContrast(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 4;
        command.param2 = value;

        vehicle.sendMessage(command);
    }


    /**
     * Set RTP recording
     */
    public void setRecord(float value) {
        // Code 3; toggleSensor drives this setter with 0 and 1.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 3;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set SD CARD recording
     */
    public void setRecordCommand(float value) {
        // Code 64; setRecording sends 1 or 0 through it.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 64;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set the maximum length of a recorded file
     */
    public void setRecordMaxTime(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 67;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set the maximum shutter limit
     */
    public void setMaxShutterLimit(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 65;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Set pan and tilt
     */
    public void setPanTilt(float panSpeed, float tiltSpeed) {
        // Code 2 takes two arguments: pan speed in param2 and tilt speed in param3.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 2;
        command.param2 = panSpeed;
        command.param3 = tiltSpeed;

        vehicle.sendMessage(command);
    }

    /**
     * Set focus mode
     */
    public void setFocusMode(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 37;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Display on
     */
    public void setDisplayOn(int value) {

        // Code 31 with sub-code 29 in param3 and the caller's value in param4; setDisplayOff sends
        // the same with 28. The target component is whatever newCommand chose, unlike
        // sendDisplayCommand.
        final msg_command_long command = newCommand();
        command.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;

        command.param1 = 31;
        command.param2 = 0;
        command.param3 = 29;
        command.param4 = value;
        command.param5 = 0;
        command.param6 = 0;
        command.param7 = 0;
        command.confirmation = 0;
        sendCommandIfConnected(command);
    }

    /**
     * Display off
     */
    public void setDisplayOff(int value) {

        final msg_command_long command = newCommand();
        command.command = MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL;

        command.param1 = 31;
        command.param2 = 0;
        command.param3 = 28;
        command.param4 = value;
        command.param5 = 0;
        command.param6 = 0;
        command.param7 = 0;
        command.confirmation = 0;
        sendCommandIfConnected(command);

    }

    /**
     * Send a display command to the companion component
     */
    public void sendDisplayCommand(float param2, float param3, float param4, float param5, float param6, float param7) {
        // Code 31 with all six arguments from the caller. It is always addressed to the gimbal
        // component, overriding the status header check in newCommand.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 31;
        command.param2 = param2;
        command.param3 = param3;
        command.param4 = param4;
        command.param5 = param5;
        command.param6 = param6;
        command.param7 = param7;
        command.target_component = MAV_COMPONENT.MAV_COMP_ID_GIMBAL;

        vehicle.sendMessage(command);
    }

    /**
     * Roll de-rotation is the camera's stream setting 10, set as the TRIP SysID and CompID are
     */
    public void setRollDerotation(float enabled) {
        // The StreamSetting code goes in param3 and the flag in param4.
        sendDisplayCommand(0, StreamSetting.ENABLE_ROLL_DEROTATION.getCode(), enabled, 0, 0, 0);
    }

    // IR polarity (0 white hot, 1 black hot), NUC, IR colour and joystick mode: the command codes
    // a public NextVision ground station integration sends in param1 of this command (203)
    public void setPolarity(int polarity) {
        sendSetting(8, polarity);
    }

    public void sendNuc() {
        sendSetting(11, 0);
    }

    public void setColorMode(int mode) {
        sendSetting(15, mode);
    }

    public void setJoystickMode(float mode) {
        sendSetting(16, mode);
    }

    /**
     * Code in param1 and value in param2, dropped silently when there is no connection.
     */
    private void sendSetting(int code, float value) {
        final msg_command_long command = newCommand();
        command.param1 = code;
        command.param2 = value;
        sendCommandIfConnected(command);
    }

    // No source at hand gives the commands for these three: they send nothing and say so
    public void setVividState(int state) {
        // Shows a toast and sends nothing.
        notAvailable("Vivid");
    }

    public void setNoiseReductionLevel(int level) {
        notAvailable("Noise reduction");
    }

    /** The sensor list's "Camera Motor Control" (0 motors off, 1 on). */
    public void setZoomRate(float motorsOn) {
        notAvailable("Camera motor control");
    }

    private static void notAvailable(String setting) {
        UASToolDropDownReceiver.showToast(setting + " is not available: its NextVision command is not known");
    }

    /**
     * Turning the laser on replaces any running loop with a new thread that sends a laser pulse
     * and power-on every 50 ms until interrupted. Turning it off interrupts and joins that thread
     * before sending power-off, so no late power-on from the loop can arrive after it.
     */
    public void setLaser(boolean laser) {
        if (laser) {
            if (laserThread != null) {
                laserThread.interrupt();
            }
            laserThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            sendLaserPulse();
                            sendLaserPower(true);
                            Thread.sleep(50);
                        }
                        // Clears the field only if no newer thread has replaced this one, since a
                        // later setLaser(true) may already have stored its own thread.
                        if (laserThread == Thread.currentThread()) {
                            laserThread = null;
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });

            laserThread.start();
            UASToolDropDownReceiver.showToast("Enabling Laser");
        } else {
            Thread sender = laserThread;
            if (sender != null) {
                sender.interrupt();
                try {
                    sender.join();
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt flag, which is cleared when
                    // InterruptedException is thrown.
                    Thread.currentThread().interrupt();
                }
            }
            UASToolDropDownReceiver.showToast("Disabling Laser");
            sendLaserPower(false);
        }
    }

    /**
     * Code 20 with no arguments.
     */
    public void sendSnapshot() {
        final MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 20;

        vehicle.sendMessage(command);
    }

    /**
     * Set elevation focus
     */
    public void setElevationFocus(float value) {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 63;
        command.param2 = value;

        vehicle.sendMessage(command);
    }

    /**
     * Point the camera at a position
     */
    public void setPointPosition(float xPosition, float yPosition) {
        // Code 36 with x in param2 and y in param3.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 36;
        command.param2 = xPosition;
        command.param3 = yPosition;

        vehicle.sendMessage(command);
    }

    /**
     * Reset the camera
     */
    public void resetCamera() {
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        command.param1 = 13;

        vehicle.sendMessage(command);
    }

    /**
     * Switch the gimbal to the given action mode, asking for the mode's parameters where it needs them
     */
    public void setActionMode(float value) {
        // The mode is decoded from the float, and an unknown value returns before anything is
        // sent. The command object is shared with the dialog and picker callbacks below, which
        // fill its remaining params only when the user confirms.
        MavlinkVehicle vehicle = getConnection();
        final msg_command_long command = newCommand();
        final ActionMode mode = ActionMode.fromFloat(value);
        command.param1 = 0;
        command.param2 = value;
        if (mode == null) {
            return;
        }
        if (mode == ActionMode.POINT_TO_COORDINATE) {
            // the map shows beside the video while the user picks
            UASToolDropDownReceiver.getInstance().showMap();
            // The command is sent only after a point has been picked. The picker is stopped first,
            // so one pick yields one command.
            MapPointPicker.pickPoint(new MapPointPicker.PointListener() {
                @Override
                public void onPointPicked(GeoPoint point) {
                    MapPointPicker.stop();
                    command.param3 = (float) point.getLatitude();
                    command.param4 = (float) point.getLongitude();
                    command.param5 = (float) point.getAltitude();
                    sendCommandIfConnected(command);
                }
            });
            return;
        }
        // TRACK asks for a point, a tracker mode and a video channel in a dialog before sending.
        if (mode == ActionMode.TRACK) {
            Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
            View view = LayoutInflater.from(context)
                    .inflate(PluginResources.Layout.nextvision_tracking_mode_edit, null);
            final PluginSpinner trackerModeSpinner = (PluginSpinner) view.findViewById(PluginResources.ViewIds.nextvision_tracker_mode_edit);
            final PluginSpinner channelSpinner = (PluginSpinner) view.findViewById(PluginResources.ViewIds.nextvision_video_channel_edit);
            final EditText yEdit = (EditText) view.findViewById(PluginResources.ViewIds.nextvision_position_mode_y_edit);
            final EditText xEdit = (EditText) view.findViewById(PluginResources.ViewIds.nextvision_tracking_mode_x_edit);
            ArrayAdapter<String> trackerModeAdapter = new ArrayAdapter<>(context,
                    PluginResources.Layout.spinner_text_white_view,
                    new String[]{"Track on Position", "Enable", "Track", "Retrack", "Disable"});
            ArrayAdapter<String> channelAdapter = new ArrayAdapter<>(context,
                    PluginResources.Layout.spinner_text_white_view,
                    new String[]{"Channel 0", "Channel 1"});
            trackerModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            trackerModeSpinner.setAdapter(trackerModeAdapter);
            // Preselects the reported tracker status. With no report the status is NaN, which
            // casts to 0 and selects the first entry.
            trackerModeSpinner.setSelection((int) getTrackerStatus());
            channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            channelSpinner.setAdapter(channelAdapter);
            channelSpinner.setSelection(0);
            AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
            builder.setCustomView(view);
            // Bounds X to 0 and 1280, the frame width, by passing the parsed value to c.a with
            // those bounds and rewriting the field when the result differs. setText runs this
            // watcher again on the new text. Text that can't be parsed is cleared.
            xEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().isEmpty()) {
                        try {
                            float clamped = com.galdetix.math.c.a(Float.parseFloat(editable.toString()), 0.0F, 1280.0F);
                            if (clamped != Float.parseFloat(editable.toString())) {
                                xEdit.setText(String.valueOf(clamped));
                                xEdit.setSelection(xEdit.getText().length());
                            }
                        } catch (NumberFormatException e) {
                            xEdit.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            // The same check for Y, using bounds 0 and 720, the frame height.
            yEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().isEmpty()) {
                        try {
                            float clamped = com.galdetix.math.c.a(Float.parseFloat(editable.toString()), 0.0F, 720.0F);
                            if (clamped != Float.parseFloat(editable.toString())) {
                                yEdit.setText(String.valueOf(clamped));
                                yEdit.setSelection(yEdit.getText().length());
                            }
                        } catch (NumberFormatException e) {
                            yEdit.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            // X and Y are parsed again on confirm. The spinner positions become the tracker mode
            // in param5 and the channel in param6.
            builder.setPositiveButton("Enter " + mode.getDisplayName() + " Mode", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    float x;
                    float y;
                    try {
                        x = Float.parseFloat(xEdit.getText().toString());
                        y = Float.parseFloat(yEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        UASToolDropDownReceiver.showToast("Enter numeric X and Y values");
                        return;
                    }
                    float trackerMode = trackerModeSpinner.getSelectedItemPosition();
                    float channel = channelSpinner.getSelectedItemPosition();
                    command.param3 = x;
                    command.param4 = y;
                    command.param5 = trackerMode;
                    command.param6 = channel;
                    sendCommand(command);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {}
            });
            builder.create().show();
            return;
        }
        // Modes other than the three position modes need no arguments, so they are sent at once.
        if (mode != ActionMode.LOCAL_POSITION && mode != ActionMode.GLOBAL_POSITION && mode != ActionMode.UNSTABLIZIED_POSITION) {
            vehicle.sendMessage(command);
            return;
        }
        // The position modes ask for pitch and roll, with a tooltip chosen per mode.
        View view = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.nextvision_position_mode_edit, null);
        TextView titleView = (TextView) view.findViewById(PluginResources.ViewIds.nextvision_position_mode_title);
        TextView tooltipView = (TextView) view.findViewById(PluginResources.ViewIds.nextvision_position_tooltip_text);
        final EditText pitchEdit = (EditText) view.findViewById(PluginResources.ViewIds.nextvision_position_mode_pitch_edit);
        final EditText rollEdit = (EditText) view.findViewById(PluginResources.ViewIds.nextvision_position_mode_roll_edit);
        titleView.setText(mode.getDisplayName());
        AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
        builder.setCustomView(view);
        switch (mode) {
            case GLOBAL_POSITION:
                tooltipView.setText("Hold the given pitch and roll angles relative to earth.");
                break;
            case LOCAL_POSITION:
                tooltipView.setText("Hold the given pitch and roll angles relative to camera.");
                break;
            case UNSTABLIZIED_POSITION:
                tooltipView.setText("Put the camera in given pitch and roll angles. Un-stabilized mode");
                break;
            default:
                break;
        }
        // A lone '-' or '.' is let through so the user can start typing a negative or decimal
        // number. Otherwise the value goes through c.a with bounds -180 and 180, and the field is
        // rewritten when the result differs.
        pitchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text) && !text.equals("-") && !text.equals(".")) {
                    try {
                        float clamped = com.galdetix.math.c.a(Float.parseFloat(text), -180.0F, 180.0F);
                        if (clamped != Float.parseFloat(editable.toString())) {
                            pitchEdit.setText(String.valueOf(clamped));
                            pitchEdit.setSelection(pitchEdit.getText().length());
                        }
                    } catch (NumberFormatException e) {
                        pitchEdit.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        rollEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text) && !text.equals("-") && !text.equals(".")) {
                    try {
                        float clamped = com.galdetix.math.c.a(Float.parseFloat(text), -180.0F, 180.0F);
                        if (clamped != Float.parseFloat(editable.toString())) {
                            rollEdit.setText(String.valueOf(clamped));
                            rollEdit.setSelection(rollEdit.getText().length());
                        }
                    } catch (NumberFormatException e) {
                        rollEdit.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        // Pitch goes in param3 and roll in param4.
        builder.setPositiveButton("Enter " + mode.getDisplayName() + " Mode", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                float pitch;
                float roll;
                try {
                    pitch = Float.parseFloat(pitchEdit.getText().toString());
                    roll = Float.parseFloat(rollEdit.getText().toString());
                } catch (NumberFormatException e) {
                    UASToolDropDownReceiver.showToast("Enter numeric pitch and roll values");
                    return;
                }
                command.param3 = pitch;
                command.param4 = roll;
                sendCommand(command);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {}
        });
        builder.create().show();
    }


    /**
     * Video stream URI from preferences, with an RTP default on port 11024. Returns an empty
     * string when the item has video disabled.
     */
    @Override
    public String getCurrentUri() {
        SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();
        String uri = prefs.getString(
                "uastool.nextvision.video_uri",
                "rtp://0.0.0.0:11024"
        );
        if(uasItem.isVideoEnabled()) {
            return uri;
        } else {
            return "";
        }

    }

    /**
     * addIfAbsent keeps a single entry per listener, so registering it twice doesn't notify it
     * twice.
     */
    public static void addListener(final Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(final Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls each listener in turn on the thread that called sendToConnection.
     */
    private static void notifyListeners() {
        for (Listener videoViewWidget : listeners) {
            videoViewWidget.onTelemetry();
        }
    }

    /**
     * True when the latest status report's header is valid, which makes newCommand target the
     * gimbal component. Commands built before the first report therefore go to component 0.
     */
    protected boolean useCompanion() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle != null) {
            StatusReportMessage latestMessage = vehicle.getLatestMessage(StatusReportMessage.class);
            if (latestMessage != null) {
                return latestMessage.isHeaderValid();
            }
        }
        return false;
    }


    public void sendToConnection(MAVLinkMessage message) {
        MavlinkVehicle connection = getConnection();
        // The message is stored before listeners are notified, so a listener that reads the
        // latest message inside onTelemetry sees it. This method expects a connection to
        // exist.
        connection.storeLatestMessage(message);

        notifyListeners();

    }

    /**
     * Keeps only reports with status 1, keyed by the StreamSetting id for their parameterId. A
     * later report for the same id replaces the earlier one.
     */
    protected void storeItem(LosReportMessage2 item) {
        if (item.status == 1){
            String id = StreamSetting.getIdByCode(item.parameterId);
            itemsByKey.put(id, item);
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see later updates.
     */
    public Map<String, LosReportMessage2> getItems(){
        return itemsByKey;
    }

    @Override
    public void showMissionInfo(boolean enabled) {
    }
}
