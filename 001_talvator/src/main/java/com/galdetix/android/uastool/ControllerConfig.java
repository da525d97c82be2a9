package com.galdetix.android.uastool;

import android.text.TextUtils;

import com.galdetix.coremap.log.Log;
import com.ralvaza.mobilevid.h;
import com.ralvaza.pgscmedia.StreamReader;
import com.ralvaza.pgscmedia.VideoMediaFormat;
import com.ralvaza.pgscmedia.frameaccess.KLVData;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;

import talvator.UASTool.KlvConsumer;
import talvator.UASTool.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Locale;

/**
 * Controls one video stream: its source address and adapter, start and stop, and the raw
 * recording and rebroadcast of the stream. Its listener hears how the stream goes.
 *
 * The video engine (the video library's stream reader) opens and reads the source; frames are not
 * decoded in this build.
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
    private volatile StreamReader reader;
    private volatile long startedAt;
    private volatile OutputStream rawFile;
    private volatile DatagramSocket rawSocket;
    private volatile h rawDestination;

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
     * Starts the stream: the video engine opens the source and reads it on its own thread. The
     * listener hears the start when the first packet arrives, a startup failure when the source
     * cannot be opened, and a stop when it breaks off; KLV packets go to the KLV consumer.
     */
    public void start() {
        if (source == null)
            throw new IllegalStateException("start before init");
        StreamReader old = reader;
        reader = null;
        if (old != null)
            old.stop();
        StreamListener l = listener;
        if (l != null)
            l.streamStarting(source);
        StreamReader r = new StreamReader(source, new StreamReader.Listener() {
            @Override
            public void onStarted() {
                StreamListener sl = listener;
                if (sl != null)
                    sl.streamStarted();
            }

            @Override
            public void onData(byte[] data, int offset, int length) {
                raw(data, offset, length);
            }

            @Override
            public void onKlv(KLVData klv) {
                KlvConsumer k = klvConsumer;
                if (k != null)
                    k.mediaKLVData(klv);
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, "stream " + source + " broke off: " + message);
                active = false;
                StreamListener sl = listener;
                if (sl != null)
                    sl.mediaFatalError(message);
            }
        });
        try {
            r.start();
        } catch (IOException e) {
            Log.w(TAG, "could not open " + source + ": " + e.getMessage());
            active = false;
            if (l != null)
                l.streamStartupFailed();
            return;
        }
        reader = r;
        startedAt = System.currentTimeMillis();
        active = true;
    }

    /**
     * Stops the stream, its recording and rebroadcast, then runs the callback (may be null).
     */
    public void stop(Runnable done) {
        busy = true;
        try {
            stopRawRecording();
            stopRawBroadcast();
            StreamReader r = reader;
            reader = null;
            if (r != null)
                r.stop();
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

    /** Raw stream bytes go to the raw recording and the raw rebroadcast while they run. */
    private void raw(byte[] data, int offset, int length) {
        OutputStream out = rawFile;
        if (out != null) {
            try {
                out.write(data, offset, length);
            } catch (IOException e) {
                Log.w(TAG, "raw recording failed: " + e.getMessage());
                stopRawRecording();
            }
        }
        DatagramSocket s = rawSocket;
        h to = rawDestination;
        if (s != null && to != null) {
            try {
                s.send(new DatagramPacket(data, offset, length, InetAddress.getByName(to.host), to.port));
            } catch (IOException e) {
                Log.w(TAG, "raw rebroadcast failed: " + e.getMessage());
            }
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isStreamActive() {
        return active;
    }

    /** Bytes per second received since the stream started; 0 while no stream runs. */
    public long getDataRate() {
        StreamReader r = reader;
        long seconds = (System.currentTimeMillis() - startedAt) / 1000;
        return r == null || !active ? 0 : r.getBytesRead() / Math.max(1, seconds);
    }

    /** Starts recording the raw stream to a new recording file; false when no stream runs. */
    public boolean startRawRecording() {
        if (!active)
            return false;
        stopRawRecording();
        File file = VideoUtils.createRecordingFile();
        try {
            rawFile = file == null ? null : new FileOutputStream(file);
        } catch (IOException e) {
            Log.w(TAG, "raw recording not started: " + e.getMessage());
        }
        rawRecording = rawFile != null;
        return rawRecording;
    }

    /** Stops raw recording; true when it was recording. */
    public boolean stopRawRecording() {
        boolean was = rawRecording;
        rawRecording = false;
        OutputStream out = rawFile;
        rawFile = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
        return was;
    }

    public boolean isRawRecording() {
        return rawRecording;
    }

    /** Starts rebroadcasting the raw stream to the broadcast destination; false when no stream runs. */
    public boolean startRawBroadcast() {
        stopRawBroadcast();
        rawDestination = active ? VideoStreamUtils.buildMuxNetwork() : null;
        try {
            rawSocket = rawDestination == null ? null : new DatagramSocket();
        } catch (IOException e) {
            Log.w(TAG, "raw rebroadcast not started: " + e.getMessage());
        }
        rawBroadcasting = rawSocket != null;
        if (rawBroadcasting && listener != null)
            listener.onBroadcastChanged(true);
        return rawBroadcasting;
    }

    /** Stops rebroadcasting; true when it was rebroadcasting. */
    public boolean stopRawBroadcast() {
        boolean was = rawBroadcasting;
        rawBroadcasting = false;
        DatagramSocket s = rawSocket;
        rawSocket = null;
        if (s != null)
            s.close();
        if (was && listener != null)
            listener.onBroadcastChanged(false);
        return was;
    }

    public boolean isRawBroadcasting() {
        return rawBroadcasting;
    }
}
