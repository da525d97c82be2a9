package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_camera_fov_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_status;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraState {


    /**
     * Camera fov status
     */
    public msg_camera_fov_status fovStatus;

    /**
     * AtomicBoolean lets threads read and flip the flag without locking.
     */
    public final AtomicBoolean requested = new AtomicBoolean(false);

    /**
     * Timestamp for starting camera capture in milliseconds (since the Unix Epoch)
     */
    public long startTimeMillis = -1;


    /**
     * Camera info
     */
    public msg_camera_information cameraInfo;
    /**
     * Video stream information for each onboard camera (indexed by stream_id).
     */
    public TreeMap<Integer, msg_video_stream_information> videoStreamInfos;
    /**
     * Video stream status for each onboard camera (indexed by stream_id).
     */
    public TreeMap<Integer, msg_video_stream_status> videoStreamStatuses;

    public CameraState() {
        this.videoStreamInfos = new TreeMap<>();
        this.videoStreamStatuses = new TreeMap<>();
    }

    public msg_camera_fov_status getFovStatus() {
        return fovStatus;
    }

    public long getElapsedMillis() {
        // Before startTimeMillis is set, the -1 default makes this the current epoch time plus one
        // millisecond.
        return System.currentTimeMillis() - startTimeMillis;
    }

    msg_video_stream_information getVideoStreamInfo(int id) {
        // Returns null for a stream_id that has not been stored.
        return videoStreamInfos.get(id);
    }

    /**
     * @return video stream information for each onboard camera.
     */
    public TreeMap<Integer, msg_video_stream_information> getVideoStreamInfos() {
        // Returns the live map, not a copy, so changes made by the caller affect this state.
        return videoStreamInfos;
    }

    msg_video_stream_status getVideoStreamStatus(int id) {
        return videoStreamStatuses.get(id);
    }

    /**
     * @return video stream status for each onboard camera.
     */
    public TreeMap<Integer, msg_video_stream_status> getVideoStreamStatuses() {
        return videoStreamStatuses;
    }

}
