/*
 * Gives a camera component default behaviour over its ControllerContext connection: choosing video
 * streams, listing their URIs and names, and sending stream-switch or capture requests. Camera
 * slots are numbered from 1 and map to MAVLink component ids by adding 99, so slot 1 is component
 * 100; getCurrentIndex reverses this from the connection's camera id. A slot's URI comes from the
 * video stream information the vehicle has reported, or else from shared preferences. With no
 * connection the methods return null, false, "" or 1, show a message, or do nothing. Implementers
 * supply only the connection, reflector, URI name and active flag.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.util.TreeMap;

public interface CameraComponent
{
    boolean isActive();
    
    void setActive(final boolean p0);
    
    String getStreamUriName();
    
    Reflector getReflector();
    
    ControllerContext getConnection();
    
    /**
     * True only when the vehicle has reported stream information with a non-empty URI for the
     * current slot; unlike getStreamUri, preferences are not consulted. For example, camera id 101
     * gives slot 2, and the lookup goes back to component 101.
     */
    default boolean hasVideoUri() {
        final int index = this.getCurrentIndex();
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            return false;
        }
        final String sURI = cc.getVideoStreamInfo(index + 99) != null ? cc.getVideoStreamInfo(index + 99).getUri() : null;
        return !TextUtils.isEmpty(sURI);
    }
    
    static boolean isStreamUrl(final String url) {
        return url != null && (url.toLowerCase().startsWith("rtp") || url.toLowerCase().startsWith("udp") || url.toLowerCase().startsWith("265"));
    }
    
    /**
     * Walks the slots after the current one, wrapping from 6 back to 1, and switches to the first
     * slot with a non-empty URI while keeping the current stream id. From slot 2 it tries 3, 4, 5,
     * 6 and 1, and stops without a change when it comes back to 2.
     */
    default void selectNextStream() {
        final int currentStream = this.getCurrentIndex();
        int i = currentStream + 1;
        for (int n = 0; n < 6; ++n) {
            if (i > 6) {
                i = 1;
            }
            if (i == currentStream) {
                return;
            }
            if (!TextUtils.isEmpty(this.getStreamUri(i))) {
                this.setStream(i, this.getStreamId());
                return;
            }
            ++i;
        }
    }
    
    default int getStreamId() {
        final ControllerContext cc = this.getConnection();
        if (cc != null) {
            return cc.getCurrentStreamId();
        }
        return 1;
    }
    
    /**
     * Turns the connection's component id back into a slot, e.g. 100 becomes 1; without a
     * connection it defaults to slot 1.
     */
    default int getCurrentIndex() {
        final ControllerContext cc = this.getConnection();
        if (cc != null) {
            return cc.getCameraId() - 99;
        }
        return 1;
    }
    
    /**
     * A failure while taking the picture is shown to the user as a message and is not rethrown.
     */
    default void captureImage() {
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            UASToolDropDownReceiver.showMessage("Unable to capture image: No connection to vehicle");
            return;
        }
        try {
            cc.takePicture();
        }
        catch (Exception e) {
            UASToolDropDownReceiver.showMessage(e.getMessage());
        }
    }
    
    /**
     * True when the stream map for the current camera's component holds at least two stream id
     * keys.
     */
    default boolean hasMultipleStreams() {
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            return false;
        }
        final TreeMap streams = cc.getVideoStreamMap(this.getCurrentIndex() + 99);
        if (streams == null) {
            return false;
        }
        return ((Integer[]) streams.keySet().toArray(new Integer[0])).length > 1;
    }
    
    /**
     * Counts only non-empty URIs and returns as soon as a second one is found; a null array gives
     * false.
     */
    default boolean hasMultipleUris() {
        final String[] uris = this.getUris();
        if (uris == null) {
            return false;
        }
        int count = 0;
        for (final String uri : uris) {
            if (!TextUtils.isEmpty(uri)) {
                ++count;
            }
            if (count > 1) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The result has 6 entries, but only slots 1 to 4 are filled from components 100 to 103;
     * entries 0 and 5, and slots the vehicle has not reported, stay null. A stream whose flags
     * have bit 0x2 set is marked with a leading "*", or shown as "*" alone when it has no name.
     */
    default String[] getStreamNames() {
        final String[] result = new String[6];
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            return null;
        }
        final msg_video_stream_information[] mStreams = new msg_video_stream_information[5];
        for (int a = 1; a < 5; ++a) {
            mStreams[a] = cc.getVideoStreamInfo(a + 99);
            if (mStreams[a] != null) {
                result[a] = ((mStreams[a] != null) ? mStreams[a].getName() : null);
                if ((mStreams[a].flags & 0x2) == 0x2) {
                    if (FileSystemUtils.isEmpty(result[a])) {
                        result[a] = "*";
                    }
                    else {
                        result[a] = "*" + result[a];
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Uses the value that MavlinkUtils.getNextInArray returns for the current stream id among the
     * map's keys, and applies it to the current slot. It returns false with no connection, no map,
     * or only one stream.
     */
    default boolean selectBestStream() {
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            return false;
        }
        final int currentId = cc.getCurrentStreamId();
        final TreeMap streams = cc.getVideoStreamMap(this.getCurrentIndex() + 99);
        if (streams == null) {
            return false;
        }
        final Integer[] streamIdKeys = (Integer[]) streams.keySet().toArray(new Integer[0]);
        if (streamIdKeys.length > 1) {
            final int next = MavlinkUtils.getNextInArray(streamIdKeys, currentId);
            this.setStream(this.getCurrentIndex(), next);
            return true;
        }
        return false;
    }
    
    /**
     * Indexes the 5-entry array from getUris by slot. A negative index or one of 5 or more is
     * logged and gives "", and so does an empty URI.
     */
    default String getCurrentUri() {
        final int currentIndex = this.getCurrentIndex();
        final String[] videoUris = this.getUris();
        if (videoUris == null || currentIndex >= videoUris.length || currentIndex < 0) {
            Log.e("MAVLinkCameraComponentInterface", "Error, Video URI index is out of bounds: " + currentIndex);
            return "";
        }
        final String videoUri = videoUris[currentIndex];
        if (!FileSystemUtils.isEmpty(videoUri)) {
            return videoUri;
        }
        return "";
    }
    
    /**
     * Uses the same bounds check over the 6-entry name array. An unnamed slot falls back to a
     * label such as "Cam 3" for slot 3.
     */
    default String getStreamLabel() {
        final int currentIndex = this.getCurrentIndex();
        final String[] videoUris = this.getStreamNames();
        if (videoUris == null || currentIndex >= videoUris.length || currentIndex < 0) {
            Log.e("MAVLinkCameraComponentInterface", "Error, Video URI index is out of bounds: " + currentIndex);
            return "";
        }
        final String videoUri = videoUris[currentIndex];
        if (!FileSystemUtils.isEmpty(videoUri)) {
            return videoUri;
        }
        return "Cam " + currentIndex;
    }
    
    /**
     * Slot 0 is always null. Slots 1 to 4 take the URIs reported for components 100 to 103; any
     * slot without a report falls back to preference key pref_src_uri, pref_src_uri2,
     * pref_src_uri3 or pref_src_uri4, with "" as the default.
     */
    default String[] getUris() {
        final SharedPreferences shared = UASToolDropDownReceiver.getPrefs();
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            return null;
        }
        final msg_video_stream_information[] mStreams = new msg_video_stream_information[5];
        mStreams[1] = cc.getVideoStreamInfo(100);
        mStreams[2] = cc.getVideoStreamInfo(101);
        mStreams[3] = cc.getVideoStreamInfo(102);
        mStreams[4] = cc.getVideoStreamInfo(103);
        final String mainURI = (mStreams[1] != null) ? mStreams[1].getUri() : shared.getString("uastool.mavlink.pref_src_uri", "");
        final String drop1URI = (mStreams[2] != null) ? mStreams[2].getUri() : shared.getString("uastool.mavlink.pref_src_uri2", "");
        final String drop2URI = (mStreams[3] != null) ? mStreams[3].getUri() : shared.getString("uastool.mavlink.pref_src_uri3", "");
        final String drop3URI = (mStreams[4] != null) ? mStreams[4].getUri() : shared.getString("uastool.mavlink.pref_src_uri4", "");
        return new String[] { null, mainURI, drop1URI, drop2URI, drop3URI };
    }
    
    /**
     * Reads one slot in the same order: first the vehicle's report, then preferences. The
     * preference key has no suffix for slot 1 and the slot number otherwise, so slot 3 reads
     * "uastool.mavlink.pref_src_uri3". Slots above 6, or having no connection, give null even when
     * a preference is stored.
     */
    default String getStreamUri(final int index) {
        if (index > 6) {
            return null;
        }
        final ControllerContext cc = this.getConnection();
        if (cc == null) {
            return null;
        }
        final msg_video_stream_information mInfo = cc.getVideoStreamInfo(index + 99);
        if (mInfo != null) {
            return mInfo.getUri();
        }
        return UASToolDropDownReceiver.getPrefs().getString("uastool.mavlink.pref_src_uri" + ((index == 1) ? "" : Integer.valueOf(index)), "");
    }
    
    /**
     * Sends a camera stream switch to component index + 99, but only when name passes isStreamUrl.
     */
    default void setStreamInfo(final String name, final int index, final int streamId) {
        final ControllerContext cc = this.getConnection();
        if (cc == null || !isStreamUrl(name)) {
            return;
        }
        cc.sendCameraStreamSwitch(index + 99, streamId);
    }
    
    /**
     * When the stream id differs from the current one, ids above the connection's stream count are
     * rejected with a message. A negative index applies the stream to the current camera, and any
     * other index applies it to that slot. When the id already matches, only the camera changes: a
     * different slot is switched to stream 1. For example, with camera 100 on stream 2,
     * setStream(3, 2) calls setVideoStream(102, 1).
     */
    default void setStream(final int index, final int streamId) {
        final ControllerContext cc = this.getConnection();
        if (cc != null) {
            final int currentStreamId = cc.getCurrentStreamId();
            if (currentStreamId != streamId) {
                if (streamId > cc.getVideoStreamCount()) {
                    UASToolDropDownReceiver.showMessage("Stream " + streamId + " does not exist");
                    return;
                }
                if (index < 0) {
                    cc.setVideoStream(cc.getCameraId(), streamId);
                    return;
                }
                cc.setVideoStream(index + 99, streamId);
            }
            else {
                final int currentComponentId = cc.getCameraId();
                if (currentComponentId != index + 99) {
                    cc.setVideoStream(index + 99, 1);
                }
            }
        }
    }
    
    /**
     * Uses the same isStreamUrl gate as setStreamInfo, but goes through setVideoStream and has no
     * stream-count check.
     */
    default void setStreamSource(final String name, final int index, final int streamId) {
        final ControllerContext cc = this.getConnection();
        if (cc == null || !isStreamUrl(name)) {
            return;
        }
        cc.setVideoStream(index + 99, streamId);
    }
}
