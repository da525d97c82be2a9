package com.galdetix.android.uastool;

import android.text.TextUtils;

import com.galdetix.coremap.log.Log;
import com.ralvaza.pgscmedia.VideoMediaFormat;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;

import talvator.UASTool.KlvConsumer;

import java.util.Locale;

/**
 * Controls one video stream: its source address and adapter, start and stop, and the raw
 * recording and rebroadcast of the stream. Its listener hears how the stream goes.
 *
 * Decoding needs the video engine; without one in the build, start() reports a startup failure
 * to the listener.
 */
public class ControllerConfig {

    private static final String TAG = "ControllerConfig";

    /** Source address schemes a stream can be read from. */
    private static final String[] SCHEMES = {"udp://", "rtp://", "rtsp://", "rtmp://", "srt://",
            "http://", "https://", "file://", "tcp://"};

    /**
     * Hears how a stream goes. All methods default to doing nothing.
     */
    public interface StreamListener {
        default void streamStarting(String url) {
            showPlaceholder();
        }

        default void streamStarted() {
        }

        default void streamStopped() {
            clearInfo();
        }

        default void onStreamStopped() {
            streamStopped();
        }

        default void streamStartupFailed() {
        }

        default void onVideoReady() {
        }

        default void onBroadcastChanged(boolean broadcast) {
        }

        default void onStatusMessage(String message) {
        }

        default void mediaEOF() {
        }

        default void mediaFatalError(String message) {
        }

        default void mediaStreamExtentsUpdate(long startMillis, long duration) {
        }

        default void mediaSizeChanged(int width, int height) {
            updateResolution(width, height);
        }

        default void frameRateChanged(double framesPerSecond) {
            updateFrameRate(framesPerSecond);
        }

        /** Stream info shown by a listener: placeholders while connecting, blank once stopped. */
        default void showPlaceholder() {
        }

        default void clearInfo() {
        }

        default void updateResolution(int width, int height) {
        }

        default void updateFrameRate(double framesPerSecond) {
        }

        /** The consumer decoded frames of this format go to; null for none. */
        default VideoConsumer createVideoConsumer(VideoMediaFormat format) {
            return null;
        }
    }

    /**
     * Hears a local video device (USB camera): which one was picked, and when its video starts,
     * stops and changes size.
     */
    public interface VideoController {
        default void onDeviceSelected(String deviceId) {
        }

        default void onVideoStarted() {
        }

        default void onVideoStopped() {
        }

        default void onVideoSizeChanged(int width, int height) {
        }
    }

    private String source;
    private String adapter;
    private int sourceType;
    private StreamListener listener;
    private KlvConsumer klvConsumer;
    private volatile boolean active = false;
    private volatile boolean busy = false;
    private volatile boolean rawRecording = false;
    private volatile boolean rawBroadcasting = false;

    /**
     * Takes the source address and the network adapter; false when the address is empty or of
     * no known scheme.
     */
    public boolean init(String source, String adapter) {
        if (TextUtils.isEmpty(source))
            return false;
        String s = source.trim().toLowerCase(Locale.US);
        boolean known = false;
        for (String scheme : SCHEMES)
            if (s.startsWith(scheme))
                known = true;
        if (!known)
            return false;
        this.source = source.trim();
        this.adapter = adapter;
        return true;
    }

    public String getSource() {
        return source;
    }

    public String getAdapter() {
        return adapter;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setStreamListener(StreamListener listener) {
        this.listener = listener;
    }

    /** Where the stream's KLV metadata goes (null for none). */
    public void setKlvConsumer(KlvConsumer klvConsumer) {
        this.klvConsumer = klvConsumer;
    }

    public KlvConsumer getKlvConsumer() {
        return klvConsumer;
    }

    /**
     * Starts the stream. Without a video engine the listener hears that the start failed.
     */
    public void start() {
        if (source == null)
            throw new IllegalStateException("start before init");
        StreamListener l = listener;
        if (l != null)
            l.streamStarting(source);
        Log.w(TAG, "no video engine in this build to decode " + source);
        active = false;
        if (l != null)
            l.streamStartupFailed();
    }

    /**
     * Stops the stream, its recording and rebroadcast, then runs the callback (may be null).
     */
    public void stop(Runnable done) {
        busy = true;
        try {
            rawRecording = false;
            rawBroadcasting = false;
            boolean wasActive = active;
            active = false;
            StreamListener l = listener;
            if (wasActive && l != null)
                l.streamStopped();
        } finally {
            busy = false;
        }
        if (done != null)
            done.run();
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isStreamActive() {
        return active;
    }

    /** Bytes per second received; 0 while no stream runs. */
    public long getDataRate() {
        return 0;
    }

    /** Starts recording the raw stream; false when no stream runs. */
    public boolean startRawRecording() {
        rawRecording = active;
        return rawRecording;
    }

    /** Stops raw recording; true when it was recording. */
    public boolean stopRawRecording() {
        boolean was = rawRecording;
        rawRecording = false;
        return was;
    }

    public boolean isRawRecording() {
        return rawRecording;
    }

    /** Starts rebroadcasting the raw stream; false when no stream runs. */
    public boolean startRawBroadcast() {
        rawBroadcasting = active;
        if (rawBroadcasting && listener != null)
            listener.onBroadcastChanged(true);
        return rawBroadcasting;
    }

    /** Stops rebroadcasting; true when it was rebroadcasting. */
    public boolean stopRawBroadcast() {
        boolean was = rawBroadcasting;
        rawBroadcasting = false;
        if (was && listener != null)
            listener.onBroadcastChanged(false);
        return was;
    }

    public boolean isRawBroadcasting() {
        return rawBroadcasting;
    }
}
