/*
 * Plays a video stream onto an Android Surface through a native GStreamer pipeline. The pipeline
 * is either passed in directly or built from a URL whose scheme picks a pipeline string or a
 * connection URL. startPlayback runs initPipeline on a background thread, which probes RTSP
 * servers first, then creates the native instance with the callback and binds the surface. The
 * callback starts playback once the pipeline reports READY, and forwards size changes, errors and
 * track-0 KLV metadata. stopPlayback tears the native instance down on its own thread. The fields
 * playbackThread, stopThread and hadError are shared between callers and these threads, and they
 * drive isRunning and isBusy.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.galdetix.android.uastool.video.VideoController;
import com.galdetix.coremap.log.Log;
import com.ralvaza.gstreamerlib.GstreamerCallback;
import com.ralvaza.gstreamerlib.GstreamerInstance;
import com.ralvaza.pgscmedia.frameaccess.KLVData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.freedesktop.gstreamer.GStreamer;

public class GstVideoManager {
    private static final String LOG_TAG = "GstVideoManager";

    /**
     * Static so that GStreamer.init runs at most once per process; it is set only after init
     * returns without throwing.
     */
    private static boolean gstInitialized = false;
    GstreamerInstance gstreamerInstance;

    VideoController videoListener;
    private KlvConsumer klvConsumer;
    private final static boolean ENABLE_DEBUG = false;
    private boolean multipleTracksWarned = false;

    private Thread playbackThread = null;
    private Thread stopThread = null;

    /**
     * Set by releasePipeline and by error messages from the callback, and cleared by each
     * startPlayback. initPipeline checks it after an RTSP failure so that a stop already signalled
     * by an error is not signalled twice.
     */
    private boolean hadError = false;

    static {
        // Native setup and libraries are loaded once, when the class is first used, before any
        // instance can build a pipeline.
        GstreamerInstance.static_init();
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("gstreamerlib");
        System.loadLibrary("c++_shared");
    }

    public GstVideoManager(Context c) {
        try {
            // If init throws, the constructor returns with gstInitialized still false, so the next
            // instance tries again.
            if (!gstInitialized)
                GStreamer.init(c);
            gstInitialized = true;
        } catch (Exception e) {
            //Ignore this, cannot initialize
            return;
        }
    }

    private void notifyFatalError(String str) {
        if (videoListener != null) {
            videoListener.mediaFatalError(str);
        }
    }

    private void notifyMediaSize(int width, int height) {
        if (videoListener != null) {
            videoListener.setVideoSize(width, height);
        }
    }

    /**
     * Sends one RTSP DESCRIBE and returns true only if the first read (at most 512 bytes) contains
     * "200 OK". On any other reply, or no data, it sleeps out the rest of timeoutMillis before
     * returning false; for example, a 404 after 300 ms with a 5000 ms timeout sleeps about 4700
     * ms. An IOException (refused, unreachable, read timeout) returns false at once.
     */
    public static boolean probeRtspServer(final String rtspUrl, final String serverIP, final int serverPort, int timeoutMillis) throws InterruptedException {
        try (Socket socket = new Socket()) {
            String rawUrl = rtspUrl;
            String request = "DESCRIBE " + rawUrl + " RTSP/1.0\r\n" + "CSeq: 0\r\n" + "User-Agent: GStreamer/1.25.50\r\n\r\n";
            long startTime = System.currentTimeMillis();

            socket.setSoTimeout(timeoutMillis); // still applies per operation
            // The same timeout bounds the connect, and through SO_TIMEOUT also the read below.
            socket.connect(new InetSocketAddress(NumberParser.parseAddress(serverIP), serverPort), timeoutMillis);

            OutputStream output = socket.getOutputStream();
            output.write(request.getBytes());

            InputStream input = socket.getInputStream();
            byte[] buffer = new byte[512];
            int bytesRead = input.read(buffer);

            if (bytesRead > 0) {
                String response = new String(buffer, 0, bytesRead);
                if (response.contains("200 OK")) {
                    return true;
                }
            }

            // Sleep until total elapsed time reaches timeout
            long elapsed = System.currentTimeMillis() - startTime;
            long remaining = timeoutMillis - elapsed;
            if (remaining > 0) {
                Thread.sleep(remaining);
            }

        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Runs on the playback thread; it ends after the native instance is set up, not when playback
     * ends.
     */
    private void initPipeline(final Surface surface, String url, String pipeline) {
        String connectionUrl = null;

        if (!TextUtils.isEmpty(url)) {
            // Extract scheme, host, and port
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            // Fallback host for URLs without one, used in the udp, 265 and rtp forms below.
            if (TextUtils.isEmpty(host))
                host = "0.0.0.0";

            // RTSP sources are probed first; a failed probe or an exception stops playback and
            // returns before any pipeline is built.
            if (scheme != null && scheme.equalsIgnoreCase("rtsp")) {
                String description = url != null ? url : pipeline;
                try {
                    notifyStatus(description);
                    // getPort returns -1 when the URL has no port, so the RTSP default 554 is used
                    // instead.
                    if (probeRtspServer(url, host, port < 0 ? 554 : port, 5000)) {
                        // Waits 200 ms after a successful probe before the pipeline is created.
                        Thread.sleep(200);
                    } else {
                        awaitPlaybackStop();
                        return;
                    }
                } catch (Exception e) {
                    if (!hadError)
                        awaitPlaybackStop();
                    return;
                }
            }

            // For example, "gst-launch-1.0 videotestsrc ! autovideosink" becomes "videotestsrc !
            // autovideosink name=video-sink". url is cleared so that nativeInit gets only the
            // pipeline.
            if (url != null && url.startsWith("gst-launch-1.0 ")) {
                // Use the given gst-launch line as the pipeline; its last
                // element must be named "video-sink"
                pipeline = url.replace("gst-launch-1.0 ", "");
                if (!pipeline.endsWith("name=video-sink"))
                    pipeline += " name=video-sink";

                url = null;
            }

            if (pipeline == null) {
                if (scheme != null && scheme.equalsIgnoreCase("udp")) {
                    pipeline = "udpsrc uri=udp://" + host + ":" + port +
                            " ! queue ! tsparse ! tsdemux latency=17 ! decodebin " +
                            "name=decodebin ! videoconvert ! autovideosink name=video-sink";
                } else if (scheme != null && scheme.equalsIgnoreCase("rtsp")
                        && url.contains("mpegts")) {
                    pipeline = "rtspsrc location=" + url + " latency=17 timeout=5000000 " +
                            "udp-reconnect=1 ! queue ! parsebin ! decodebin " +
                            "! videoconvert ! autovideosink name=video-sink";
                } else
                    // The "265" scheme is passed on as a udp265 connection URL
                    if (scheme != null && scheme.equalsIgnoreCase("265")) {
                    // With no pipeline, nativeInit receives just this connection URL.
                    connectionUrl = "udp265://" + host + ":" + port;
                } else if (scheme == null || scheme.isEmpty() || scheme.equalsIgnoreCase("rtp")) {
                    connectionUrl = "udp://" + host + ":" + port;
                } else if (scheme.equals("file")) {
                    // Play the named file from the ATAK videos folder
                    pipeline = "uridecodebin uri=file:///sdcard/atak/tools/videos/"
                            + host + " name=decodebin ! videoconvert ! autovideosink name=video-sink";
                } else {
                    connectionUrl = url;
                }
            } else {
                Log.i(LOG_TAG, "Using provided gst pipeline: " + pipeline);
            }
        }

        // The native instance is created only when none exists; if a previous one was not
        // released, this call builds nothing.
        try {
            if (gstreamerInstance == null) {
                gstreamerInstance = new GstreamerInstance();
                gstreamerInstance.setGstreamerCallback(gstreamerCallback);
                // The callback is registered before nativeInit, so events raised during setup
                // reach it. The surface is bound only after a successful class init and
                // nativeInit.
                if (GstreamerInstance.nativeClassInit()) {
                    gstreamerInstance.nativeInit(connectionUrl, pipeline);
                    gstreamerInstance.nativeSurfaceInit(surface);
                    notifyStatus(url != null ? url : pipeline);
                }
            }
        } catch (Exception e) {
            // On failure, the playback stop is signalled first, and then the native instance is
            // released.
            awaitPlaybackStop();
            releasePipeline();
            Log.e(LOG_TAG, "Error: ", e);
        }

    }

    /**
     * Marks the run as failed and detaches the listener, so later notifications go nowhere. It
     * then pauses, unhooks the callback, and finalizes the surface before the instance. Clearing
     * the field lets the next initPipeline build a fresh instance.
     */
    private void releasePipeline() {
        hadError = true;
        setVideoListener(null);
        if (gstreamerInstance != null) {
            gstreamerInstance.nativePause();
            gstreamerInstance.setGstreamerCallback(null);
            gstreamerInstance.nativeSurfaceFinalize();
            gstreamerInstance.nativeFinalize();
            gstreamerInstance = null;
        }
    }

    private void notifyPlaying() {
        if (videoListener != null)
            videoListener.onPlaybackStarted();
    }

    /**
     * playbackThread is cleared before the join, which waits at most 1 s, so isRunning reports
     * false from then on; the listener is then told that playback stopped.
     */
    private void awaitPlaybackStop() {
        try {
            Thread t = playbackThread;
            playbackThread = null;
            if (t != null)
                t.join(1000);
        } catch (InterruptedException ignored) {
        }
        if (videoListener != null)
            videoListener.onPlaybackStopped();
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isRunning() {
        // True while either a start or a stop thread is alive.
        return playbackThread != null || stopThread != null;
    }

    /** A stop is still in progress. */
    public boolean isBusy() {
        return stopThread != null;
    }

    public void play() {
        if (gstreamerInstance != null) {
            gstreamerInstance.nativePlay();
        }
    }

    public void setKlvConsumer(KlvConsumer klvConsumer) {
        this.klvConsumer = klvConsumer;
    }

    public void setVideoListener(VideoController videoListener) {
        this.videoListener = videoListener;
    }

    public void playTestSource(final Surface surface) {
        startPlayback(surface, null,
                "videotestsrc pattern=1 ! videoconvert ! autovideosink name=video-sink");
    }

    /**
     * hadError is reset here, so each attempt starts clean; the thread clears playbackThread
     * itself once initPipeline returns.
     */
    public void startPlayback(final Surface surface, final String uri,
            final String pipeline) {
        hadError = false;
        playbackThread = new Thread(new Runnable() {
            @Override
            public void run() {
                initPipeline(surface, uri, pipeline);
                playbackThread = null;
            }
        });
        playbackThread.start();
    }

    /**
     * Any start thread is interrupted and dropped. The listener is captured before releasePipeline
     * clears it, so it still receives the status text and mediaEOF. onStopped runs on the stop
     * thread after stopThread has been cleared.
     */
    public void stopPlayback(final Runnable onStopped) {
        if (playbackThread != null) {
            playbackThread.interrupt();
            playbackThread = null;
        }
        stopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final VideoController listener = videoListener;
                if (listener != null)
                    listener.setStatusText("Stopping Video Processor");
                releasePipeline();
                if (listener != null)
                    listener.mediaEOF();
                stopThread = null;
                if (onStopped != null)
                    onStopped.run();
            }
        });
        stopThread.start();
    }

    void notifyStatus(String str) {
        if (videoListener != null) {
            videoListener.setStatusText(str);
        }
    }

    GstreamerCallback gstreamerCallback = new GstreamerCallback() {
        // Raw frames are not handled; video goes straight to the surface.
        @Override
        public void onMediaFrame(int frameLen, int frameStride, ByteBuffer data) {

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onMediaSizeChanged(int width, int height) {
            notifyMediaSize(width, height);
        }

        // READY triggers play(), and the resulting PLAYING state is reported to the listener.
        @Override
        public void onStateChanged(String state) {
            // Start playback once the pipeline is ready
            if (state.contains("READY")) {
                play();
            }

            // Notify the listener that playback has started
            else if (state.contains("PLAYING")) {
                notifyPlaying();
            }
        }

        @Override
        public void onKLVPacket(int trackNum, ByteBuffer data) {
            // Only track 0 is decoded; the warning is logged once per manager.
            if (trackNum != 0) {
                if (!multipleTracksWarned) {
                    Log.w(LOG_TAG,
                            "Multiple KLV tracks found! Ignoring all tracks other than track 0");
                    multipleTracksWarned = true;
                }
                return;
            }

            // Parse the key / length / value from the buffer and dispatch
            // it as a KLVData instance
            data.order(ByteOrder.BIG_ENDIAN);
            Log.d(LOG_TAG, "Packet length: " + data.remaining());

            // A KLV packet is a 16-byte key, a BER length, then that many value bytes. A packet
            // shorter than the key, or whose length exceeds the bytes left (for example 40
            // declared with 30 remaining), is dropped.
            byte[] key = new byte[16];
            if (data.remaining() < key.length) {
                Log.w(LOG_TAG, "KLV packet too short for key, ignoring");
                return;
            }
            data.get(key);
            long dataLen = BerLengthReader.readLength(data);
            if (dataLen < 0 || dataLen > data.remaining()) {
                Log.w(LOG_TAG, "KLV length " + dataLen
                        + " does not fit packet, ignoring");
                return;
            }
            byte[] dataBytes = new byte[(int) dataLen];
            data.get(dataBytes);
            // The value is passed with a timestamp of 0.
            KLVData klvData = new KLVData(key, dataBytes, 0L);

            // setKlvConsumer must be called before KLV arrives, since the consumer is used without
            // a null check.
            klvConsumer.mediaKLVData(klvData);
        }

        @Override
        public void onGStreamerInitialized() {
        }

        @Override
        public void setMessage(String message) {
            // Any message containing "Error" marks the run as failed and signals that playback
            // stopped.
            if (message.contains("Error")) {
                hadError = true;
                awaitPlaybackStop();
            }
        }
    };
}
