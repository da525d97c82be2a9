/*
 * Tracks the state of MAVLink camera components and sends camera commands through a
 * ControllerContext. The constructor registers a listener for heartbeat, camera, video stream,
 * capture status and command ack messages. The listener creates a CameraState slot per camera
 * component id when it first sees that id, stores the latest information there, and answers some
 * acks with follow-up requests. The public methods either read that stored state for the selected
 * camera and stream or build msg_command_long requests. Message handling and callers share the
 * cameras array and imageCount, and release is the only method that unregisters the listener.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_capture_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_fov_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_storage_information;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.coremap.log.Log;

import java.util.TreeMap;

public class CameraManager2 {

    public static final String TAG = "CameraManager";

    private static final boolean DEBUG = false;

    /**
     * Image count from the most recent capture status of any camera that has a slot; each such
     * message overwrites it, whichever camera sent it.
     */
    public int imageCount = 0;
    /**
     * One slot per component id, indexed directly by the id. Message handling only writes slots
     * whose id passes isValidCameraId, and clearCameras empties slots 100 to 105. A slot stays
     * null until a heartbeat or message from that camera arrives.
     */
    private final CameraState cameras[] = new CameraState[106];
    private final ControllerContext connection;

    /**
     * Camera and stream used by capture, the zoom follow-up, getStreamName and release.
     * setCameraId changes the camera, and the default here is 100.
     */
    public int currentCameraId = 100;
    public int currentStreamId = 1;

    ControllerContext.MessageListener listener;

    /**
     * Accepts only the six MAV_COMP_ID_CAMERA ids, so getters return null and handlers log an
     * error for any other component.
     */
    public static boolean isValidCameraId(int compid)
    {
        switch (compid)
        {
            case MAV_COMPONENT.MAV_COMP_ID_CAMERA:
            case MAV_COMPONENT.MAV_COMP_ID_CAMERA2:
            case MAV_COMPONENT.MAV_COMP_ID_CAMERA3:
            case MAV_COMPONENT.MAV_COMP_ID_CAMERA4:
            case MAV_COMPONENT.MAV_COMP_ID_CAMERA5:
            case MAV_COMPONENT.MAV_COMP_ID_CAMERA6:
                return true;
            default:
                return false;
        }
    }

    public CameraManager2(ControllerContext connection) {

        // The listener reads connection only when messages arrive. It is built before the field is
        // assigned and registered at the end of the constructor, once connection is set.
        listener = new ControllerContext.MessageListener(msg_heartbeat.class, msg_video_stream_information.class,
                msg_video_stream_status.class, msg_camera_information.class, msg_camera_fov_status.class,
                msg_command_ack.class, msg_camera_capture_status.class) {

            @Override
            public <T extends MAVLinkMessage> void onMessage(T message) {
                switch (message.msgid) {

                    case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                        switch (message.compid) {
                            case MAV_COMPONENT.MAV_COMP_ID_CAMERA:
                            case MAV_COMPONENT.MAV_COMP_ID_CAMERA2:
                            case MAV_COMPONENT.MAV_COMP_ID_CAMERA3:
                            case MAV_COMPONENT.MAV_COMP_ID_CAMERA4:
                            case MAV_COMPONENT.MAV_COMP_ID_CAMERA5:
                            case MAV_COMPONENT.MAV_COMP_ID_CAMERA6:
                                // While no camera information is stored, every heartbeat from a
                                // camera id creates state if none exists and repeats the
                                // information request.
                                if (getCameraInformation(message.compid) == null) {
                                    if(isValidCameraId(message.compid)) {
                                        if(cameras[message.compid] == null)
                                            cameras[message.compid] = new CameraState();
                                        requestCameraInformation((short) message.compid);
                                    }
                                }
                                break;
                        }
                        break;

                    case msg_video_stream_information.MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION:
                        msg_video_stream_information stream_information = (msg_video_stream_information) message;

                        // Turn bare port numbers into stream URIs
                        switch (stream_information.type) {
                            case 3:
                                try {
                                    stream_information.setUri("udp://0.0.0.0:"+Integer.parseInt(stream_information.getUri()));
                                } catch (NumberFormatException e) {
                                    // Ignore already parsed uris
                                }
                                break;
                            case 1:
                                try {
                                    stream_information.setUri("rtp://0.0.0.0:"+Integer.parseInt(stream_information.getUri()));
                                } catch (NumberFormatException e) {
                                    // Ignore already parsed uris
                                }
                                break;
                            case 0:
                                // Replace the loopback address with the resolved host address
                                String uri =  stream_information.getUri();
                                // Only RTSP URIs that start with the loopback address are
                                // rewritten. replace swaps every occurrence of that address, and a
                                // null URI is left alone.
                                if(uri != null && uri.startsWith("rtsp://127.0.0.1"))
                                {
                                    uri = uri.replace("127.0.0.1",
                                            connection.resolveHostAddress("127.0.0.1"));
                                    stream_information.setUri(uri);
                                }

                                break;
                        }

                        if(isValidCameraId(message.compid))
                        {
                            if(cameras[message.compid] == null)
                                cameras[message.compid] = new CameraState();

                            // Entries are keyed by stream id, so a later message for the same
                            // stream replaces the earlier one.
                            cameras[message.compid].videoStreamInfos.put((int) stream_information.stream_id, stream_information);
                        }
                        else
                        {
                            Log.e(TAG, "Invalid camera ID: "+message.compid);
                        }
                        break;

                    case msg_video_stream_status.MAVLINK_MSG_ID_VIDEO_STREAM_STATUS:
                        msg_video_stream_status videoStreamStatus = (msg_video_stream_status) message;

                        if(isValidCameraId(message.compid))
                        {
                            if(cameras[message.compid] == null)
                                cameras[message.compid] = new CameraState();

                            // Same keying by stream id as the stream information map, so only the
                            // latest status per stream is kept.
                            cameras[message.compid].videoStreamStatuses.put((int) videoStreamStatus.stream_id, videoStreamStatus);
                        }
                        else
                        {
                            Log.e(TAG, "Invalid camera ID: "+message.compid);
                        }
                        break;

                    case msg_camera_information.MAVLINK_MSG_ID_CAMERA_INFORMATION:
                        msg_camera_information cameraInfo = (msg_camera_information) message;

                        if(isValidCameraId(message.compid))
                        {
                            if(cameras[message.compid] == null)
                                cameras[message.compid] = new CameraState();

                            msg_camera_information old_cameraInformation = cameras[message.compid].cameraInfo;
                            cameras[message.compid].cameraInfo = cameraInfo;

                            // Bit 0x100 is the flag that supportsStreaming reads. When it is set
                            // and no stream information has arrived yet, requestCameraSettings
                            // asks for video stream information with param1 0.
                            if((cameraInfo.flags & 0x100L) == 256L) {
                                if(cameras[message.compid].videoStreamInfos.isEmpty())
                                    requestCameraSettings((short) cameraInfo.compid);
                            }

                            resolveDefinitionUri(cameraInfo);

                            // The stream manager is told of every camera information message,
                            // including repeats from the same camera.
                            CameraManager2.this.connection.streamManager.updateCameraInformation(cameraInfo);

                        }
                        else
                        {
                            Log.e(TAG, "Invalid camera ID: "+message.compid);
                        }

                        break;

                    case msg_camera_fov_status.MAVLINK_MSG_ID_CAMERA_FOV_STATUS:
                        msg_camera_fov_status fov_status = (msg_camera_fov_status) message;

                        // FOV and capture status are dropped for cameras without a slot, because
                        // getCamera returns null until a heartbeat or another message has created
                        // one.
                        CameraState camera = getCamera(fov_status.compid);
                        if(camera != null)
                        {
                            camera.fovStatus = fov_status;
                        }

                        break;

                    case msg_camera_capture_status.MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS:
                        msg_camera_capture_status capture_status = (msg_camera_capture_status) message;

                        CameraState cameraState = getCamera(capture_status.compid);
                        if(cameraState != null) {

                            imageCount = capture_status.image_count;

                            // requested follows video_status: 1 sets it, 0 clears it, and any
                            // other value leaves it unchanged.
                            if(capture_status.video_status == 1 && cameraState.requested.get() == false) {
                                cameraState.requested.set(true);
                            } else if(capture_status.video_status == 0 && cameraState.requested.get() == true) {
                                cameraState.requested.set(false);
                            }

                        }

                        break;

                    case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:

                        msg_command_ack command_ack = (msg_command_ack) message;

                        switch (command_ack.command) {

                            // An accepted ack for either command leads to
                            // connection.requestCameraSettings after a one-second delay on a
                            // background thread. Any other result does nothing.
                            case MAV_CMD.MAV_CMD_RESET_CAMERA_SETTINGS:
                                requestParamExtListNested(command_ack);
                                break;

                            case MAV_CMD.MAV_CMD_VIDEO_START_STREAMING:
                                requestParamExtList(command_ack);
                                break;

                            case MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM:
                                if(command_ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                                    // After an accepted zoom, setCameraMode sends a video stream
                                    // status request to the current camera, with the current
                                    // stream id as param1.
                                    setCameraMode((short) currentCameraId, (short) currentStreamId);
                                }
                                break;

                            case MAV_CMD.MAV_CMD_VIDEO_START_CAPTURE:

                                // The flag is set only on an accepted start ack, while a stop ack
                                // clears it whatever its result.
                                if(command_ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
                                    cameraState = getCamera(message.compid);
                                    if(cameraState != null)
                                        cameraState.requested.set(true);
                                }

                                break;

                            case MAV_CMD.MAV_CMD_VIDEO_STOP_CAPTURE: {
                                cameraState = getCamera(message.compid);
                                if (cameraState != null) {
                                    cameraState.requested.set(false);
                                }

                                // requestVideoStreamInformation sends nothing unless the current
                                // camera's stored information marks streaming support.
                                CameraManager2.this.requestVideoStreamInformation(
                                        currentCameraId, connection.getTargetSystemId());
                                break;
                            }

                        }
                        break;

                }
            }
        };

        this.connection = connection;
        this.connection.addMessageListener(listener);

    }

    /**
     * Sends a start or stop capture command to the current camera after checking its information
     * and storage. It returns the requested state rather than the camera's answer, which arrives
     * later as an ack. The thrown exceptions carry the reason capture is refused.
     */
    public boolean setCapturing(boolean capture) throws Exception {

        // Check that the camera and its storage allow capturing

        msg_camera_information cameraInformation = getCameraInformation(currentCameraId);
        // Falls back to the connection's latest camera information message, which can come from a
        // camera other than currentCameraId.
        if(cameraInformation == null)
            cameraInformation = connection.getLatestMessage(msg_camera_information.class);

        if(cameraInformation == null)
            throw new Exception("Camera Information Unavailable");

        // Bit 1 of the flags must be set for both starting and stopping.
        if((cameraInformation.flags & 1L) != 1L)
            throw new Exception("Camera Cannot Capture Video");

        msg_storage_information storageInformation = connection.getLatestMessage(msg_storage_information.class);
        // Missing storage information does not block the command: a storage request is sent and a
        // status text warns the user.
        if(storageInformation == null) {
            connection.requestStorageInfo();
            connection.sendStatusInfo("Storage Information Unavailable. Attempting anyways...");
        } else {
            // Throw if the storage cannot be used
            switch(storageInformation.status) {
                // Status values other than 0, 1 and 3 (2, for example) fall through, and the
                // command is sent.
                case 0:
                    throw new Exception("Storage Empty");
                case 1:
                    throw new Exception("Storage Unformatted");
                case 3:
                    throw new Exception("Storage Not Supported");
            }
        }

        msg_command_long command_long1 = new msg_command_long();

        command_long1.target_system = connection.getTargetSystemId();
        command_long1.target_component = (short) currentCameraId;
        // Command 2500 starts and 2501 stops. param2 is 0 when starting and NaN when stopping, and
        // the remaining params are fixed NaN or 0 values.
        command_long1.command = (capture == true) ? 2500 : 2501;

        command_long1.param1 = (short) currentCameraId;

        command_long1.param2 = (capture == true) ? 0.0f : Float.NaN;

        command_long1.param3 = Float.NaN;

        command_long1.param4 = Float.NaN;

        command_long1.param5 = 0.0f;
        command_long1.param6 = 0.0f;
        command_long1.param7 = Float.NaN;

        connection.sendMessage(command_long1);

        // Only a start records startTimeMillis, and only when this camera already has a slot;
        // getLastUpdateTime later reports the elapsed time from it.
        if(capture) {
            CameraState cameraState = getCamera(currentCameraId);
            if(cameraState != null)
                cameraState.startTimeMillis = System.currentTimeMillis();
        }

        return capture;

    }

    /**
     * True when the camera reports CAMERA_CAP_FLAGS_CAPTURE_IMAGE in its information.
     */
    public boolean canCaptureImage(int compid) {
        msg_camera_information info = getCameraInformation(compid);
        return info != null && (info.flags & 2L) != 0;
    }

    public void setCameraId(int compid) {
        currentCameraId = compid;
    }

    public void removeCamera(int compid) {
        // Ids outside the camera range are ignored. The next heartbeat or camera message from that
        // id recreates the slot.
        if(isValidCameraId(compid))
            cameras[compid] = null;
    }

    public void release() {

        // A failed stream switch is swallowed so the listener is still removed. After release, no
        // further messages update this manager.
        try {
            connection.sendCameraStreamSwitch(currentCameraId, currentStreamId);
        } catch (Exception e) {}

        connection.removeMessageListener(listener);

    }

    public CameraState getCamera(int compid) {
        if(!isValidCameraId(compid))
            return null;
        // Returns null both for invalid ids and for cameras not yet seen.
        return cameras[compid];
    }

    msg_camera_fov_status getFovStatus(int compid) {
        CameraState camera = getCamera(compid);
        if(camera != null) {
            return camera.getFovStatus();
        }
        return null;
    }

    public msg_camera_information getCameraInformation(int compid) {
        if(!isValidCameraId(compid))
            return null;
        CameraState camera = cameras[compid];
        if(camera != null)
            return camera.cameraInfo;
        else
            return null;
    }

    public String getDefinitionUri(int compid) {
        return resolveDefinitionUri(getCameraInformation(compid));
    }

    public String resolveDefinitionUri(msg_camera_information cameraInformation) {

        // Null information yields an empty string, while a null definition URI inside the message
        // is returned as null.
        String definition_uri = (cameraInformation != null) ? cameraInformation.getCam_Definition_Uri() : "";

        if(definition_uri != null && definition_uri.contains("127.0.0.1")) {
            // Every occurrence of the loopback address is replaced with the host address that the
            // connection resolves for it.
            definition_uri = definition_uri.replace("127.0.0.1", connection.resolveHostAddress("127.0.0.1"));
        }

        return definition_uri;

    }

    public boolean isCapturing(int compid) {

        CameraState cameraState = getCamera(compid);

        if(cameraState == null)
            return false;

        // Reflects the requested flag kept up to date by capture status messages and capture acks,
        // not a live query to the camera.
        return cameraState.requested.get();

    }

    public String getStreamName() {

        // Null when the current camera has no slot or has no entry for the current stream.
        msg_video_stream_information videoStream = getVideoStream(currentCameraId, currentStreamId);
        if(videoStream != null)
            return videoStream.getName();
        else
            return null;

    }

    public long getLastUpdateTime() {
        CameraState cameraState = getCamera(currentCameraId);
        if (cameraState != null) {
            return cameraState.getElapsedMillis();
        } else {
            // -1 marks that the current camera has no slot.
            return -1;
        }
    }

    msg_video_stream_information getVideoStream(int compid, int streamId) {
        CameraState camera = getCamera(compid);
        if(camera != null) {
            return camera.getVideoStreamInfo(streamId);
        }
        return null;
    }

    public TreeMap<Integer, msg_video_stream_information> getVideoStreams(int compid) {
        CameraState camera = getCamera(compid);
        if(camera != null) {
            return camera.getVideoStreamInfos();
        }
        return null;
    }

    msg_video_stream_status getVideoStreamStatus(int compid, int streamId) {
        CameraState camera = getCamera(compid);
        if(camera != null) {
            return camera.getVideoStreamStatus(streamId);
        }
        return null;
    }

    /**
     * Starts a thread whose only job is to start a second thread, which waits one second and then
     * calls connection.requestCameraSettings. An interrupt during the wait is logged and the
     * request is skipped.
     */
    public void requestParamExtListNested(final msg_command_ack command_ack) {

        if(command_ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {

            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Thread.sleep(1000);
                                        connection.requestCameraSettings();
                                    } catch(InterruptedException e) {
                                        Log.e(TAG, "Error request param ext list", e);
                                    }

                                }
                            }).start();

                        }
                    }
            ).start();
        }
    }

    /**
     * Same delayed request as requestParamExtListNested, but it uses a single thread.
     */
    public void requestParamExtList(final msg_command_ack command_ack) {

        if(command_ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(1000);
                            connection.requestCameraSettings();
                    } catch(InterruptedException e) {
                        Log.e(TAG, "Error request param ext list", e);
                    }

                }
            }).start();
        }
    }

    /**
     * Reads bit 0x100 of the camera flags.
     */
    public boolean supportsStreaming(int compid) {

        // Don't assume support while waiting for Camera Information, do not request information
        msg_camera_information cameraInformation = getCameraInformation(compid);
        if(cameraInformation == null)
            return false;

        return ((cameraInformation.flags & 0x100L) == 0x100L);

    }

    /**
     * Asks the target camera for its camera information, with param1 1. The heartbeat handler
     * repeats this request on every camera heartbeat until information is stored.
     */
    public void requestCameraInformation(short target_component) {
        msg_command_long command_long = new msg_command_long();
        command_long.target_system = connection.getTargetSystemId();
        command_long.target_component = target_component;
        command_long.command = MAV_CMD.MAV_CMD_REQUEST_CAMERA_INFORMATION;
        command_long.param1 = 1.0f;
        connection.sendMessage(command_long);
    }


    /**
     * Sends MAV_CMD_REQUEST_CAMERA_CAPTURE_STATUS with param1 1 to the given camera. It sends only
     * when that camera's stored information marks streaming support.
     */
    public void requestVideoStreamInformation(int compid, short target_system) {

        if(connection == null || !supportsStreaming(compid))
            return;

        msg_command_long command_long = new msg_command_long();
        command_long.target_system = target_system;
        command_long.target_component = (short) compid;
        command_long.command = MAV_CMD.MAV_CMD_REQUEST_CAMERA_CAPTURE_STATUS;
        command_long.param1 = 1.0f;
        connection.sendMessage(command_long);

    }

    /**
     * Sends MAV_CMD_REQUEST_VIDEO_STREAM_INFORMATION with param1 0. The camera information handler
     * calls it for streaming cameras that have no stream entries yet.
     */
    public void requestCameraSettings(short target_component) {

        msg_command_long command_long1 = new msg_command_long();
        command_long1.target_system = connection.getTargetSystemId();
        command_long1.target_component = target_component;
        command_long1.command = MAV_CMD.MAV_CMD_REQUEST_VIDEO_STREAM_INFORMATION;
        command_long1.param1 = 0.0f;
        connection.sendMessage(command_long1);

    }

    /**
     * Sends MAV_CMD_REQUEST_VIDEO_STREAM_STATUS with the given value as param1; the zoom ack
     * handler passes the current stream id.
     */
    public void setCameraMode(short target_component, short cameraMode) {

        msg_command_long command_long1 = new msg_command_long();
        command_long1.target_system = connection.getTargetSystemId();
        command_long1.target_component = target_component;
        command_long1.command = MAV_CMD.MAV_CMD_REQUEST_VIDEO_STREAM_STATUS;
        command_long1.param1 = cameraMode;
        connection.sendMessage(command_long1);

    }

    /**
     * Empties slots 100 to 105 directly. The next heartbeat from a camera recreates its slot and
     * requests its information again.
     */
    public void clearCameras() {
        cameras[100] = null;
        cameras[101] = null;
        cameras[102] = null;
        cameras[103] = null;
        cameras[104] = null;
        cameras[105] = null;
    }
}
