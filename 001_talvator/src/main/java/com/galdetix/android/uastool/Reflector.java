/*
 * Ties one UAS item's video to preview, broadcast and recording. startVideoSource chooses a path
 * from the source string: a Camera2 camera, an intent-driven external preview, a USB camera,
 * GStreamer, or a ControllerConfig stream handler. Most of these paths are handed the Surface
 * built from the shared video context. Broadcast and recording each attach a RotatingFrameSource
 * to that context, unless the controller accepts them in raw mode. toggleDirectorSource(true)
 * creates the Surface and then, through startDirectorFeed, connectStream, startPlayback and
 * startPreview, plays the item's video URL; toggleDirectorSource(false) stops broadcast, recording
 * and preview. Callbacks from every source funnel into streamStarting, streamStarted,
 * streamStopped and mediaSizeChanged, which update streamState and notify the registered
 * listeners, and dispose tears everything down for good.
 */
package com.galdetix.android.uastool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atak.core.agt;

import talvator.UASTool.AllChatSender;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.Camera2Manager;
import talvator.UASTool.CameraPluginSettings;
import talvator.UASTool.Defaults;
import talvator.UASTool.ExpiringBufferPool;
import talvator.UASTool.FieldOfView;
import talvator.UASTool.SensorFootprint;
import talvator.UASTool.GstVideoManager;
import talvator.UASTool.ImageRotation;
import talvator.UASTool.KlvConsumer;
import talvator.UASTool.LatestRunnableExecutor;
import talvator.UASTool.NumberParser;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.RotatingFrameSource;
import talvator.UASTool.UasItemMuxCallback;
import talvator.UASTool.VideoProtocol;
import talvator.UASTool.VideoUtils;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.pagers.operator.PreviewTextureView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;
import com.galdetix.android.uastool.prefs.BroadcastSettingsDialog;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.utils.video.USBCameraMonitor;
import com.galdetix.android.uastool.video.VideoController;
import com.galdetix.android.uastool.video.VideoHub;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.f;
import com.ralvaza.mobilevid.SurfaceVideoConsumer;
import com.ralvaza.mobilevid.g;
import com.ralvaza.mobilevid.h;
import com.ralvaza.mobilevid.i;
import com.ralvaza.mobilevid.j;
import com.ralvaza.pgscmedia.VideoMediaFormat;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;
import com.ralvaza.pgscmedia.frameaccess.VideoFrameData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base class that manages the video source, preview, recording and broadcast of a UAS.
 */
public abstract class Reflector implements ControllerConfig.StreamListener, UASToolDropDownReceiver.ReceiverListener, VideoController {
    /**
     * Pause used in startBroadcastThread, both between checks while the stream is still connecting
     * and between retries of a failed broadcast start.
     */
    public static final int RECONNECT_DELAY_MS = 2000;


    /**
     * Action names of the preview intents exchanged with an external preview provider.
     * previewReceiver acts on the STARTED, STOPPED and MEDIA_SIZE_CHANGED actions, which may carry
     * UID, WIDTH and HEIGHT extras.
     */
    public static final String ACTION_PREFIX = "com.galdetix.android.uastool.plugin.";
    public static final String ACTION_STREAM_STARTED = ACTION_PREFIX + "STREAM_STARTED";
    public static final String ACTION_STREAM_STARTING = ACTION_PREFIX + "STREAM_STARTING";
    public static final String ACTION_STREAM_STOPPED = ACTION_PREFIX + "STREAM_STOPPED";
    public static final String ACTION_MEDIA_SIZE_CHANGED = ACTION_PREFIX + "MEDIA_SIZE_CHANGED";
    /**
     * Static, so the toast about file sources under GStreamer appears once per process across all
     * reflectors, not once per instance.
     */
    private static boolean showFileWarning = true;

    /**
     * Shared by every output of this reflector. The Surface is built from what its a() returns,
     * the preview view and the stream and record sources are registered with or removed from it,
     * and dispose's cleanup ends by calling its d().
     */
    private final com.ralvaza.mobilevid.c videoContext;

    protected static String TAG = "Reflector";
    /**
     * Inflated once in the constructor from the plugin's layout; it is final, so every other
     * method works on this same view.
     */
    private final PreviewTextureView previewView;


    //UAS this video is associated with
    protected final UASItem item;
    /** Same item as item (names some subclasses use). */
    protected final UASItem uasItem, uas;
    /**
     * State of the decoded stream as the callbacks set it. streamStarting sets CONNECTING and
     * streamStarted sets VIDEO. The stop, failure and EOF callbacks set FAILED. After a preview
     * stops without a restart, the state becomes the one passed to stopPreview, STOPPED by
     * default.
     */
    public enum StreamState {CONNECTING, VIDEO, FAILED, STOPPED}

    /**
     * Starts at FAILED, so the first startBroadcastThread call switches the feed on through
     * toggleDirectorSource(true) before trying the encoder.
     */
    protected StreamState streamState = StreamState.FAILED;


    /**
     * Broadcast connection state, kept apart from StreamState. startConnectTimer, toggleStream and
     * startBroadcastThread compare against it, while the drop-down receiver is told about changes
     * through updateConnectionState.
     */
    public enum ConnectionState {CONNECTING, VIDEO, FAILED, STOPPED}
    protected ConnectionState connectionState = ConnectionState.FAILED;

    protected final Context context;


    /**
     * Created by toggleDirectorSource(true) and released only by dispose's cleanup. The camera,
     * USB, intent and GStreamer paths receive whatever it holds when they start.
     */
    protected Surface surface; //Surface fed by the video context

    /**
     * A concurrent queue, so listeners can be added or removed from any thread while a callback is
     * iterating. Iteration is weakly consistent: a listener added mid-loop may or may not be
     * called.
     */
    private final ConcurrentLinkedQueue<ControllerConfig.StreamListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * A non-null value means that output is attached. isVideoActive and isRecording test these
     * first and only then ask the controller about raw mode.
     */
    private RotatingFrameSource streamSource, recordSource; // Sources are started and stopped as needed
    /**
     * Last value passed to toggleDirectorSource. startEncoder and startRecording pass it again
     * after attaching their source, and only a true result keeps the new source.
     */
    private boolean directorActive;
    /**
     * Set by setRecording(true) after startRecording succeeds; getRecordingDuration measures from
     * it.
     */
    private long startTime;
    /**
     * Replaced on each mediaSizeChanged with a new f built from the width, the height and zero.
     */
    private f frameSize;
    /**
     * Written by the frame consumer from createVideoConsumer as frames arrive, and read by
     * getFrameRate.
     */
    private double frameRate;
    /**
     * Stream handler for network and file sources. startVideoSource sets it, startGstreamer clears
     * it, and a failed start clears it too. Methods that may run while it changes copy it into a
     * local first.
     */
    protected ControllerConfig controller;
    /**
     * Current broadcast-start loop. An older loop ends at its next check once this field points at
     * a newer thread, and stopBroadcast interrupts it.
     */
    protected Thread streamThread = null;
    /**
     * Auto-broadcast delay thread from startConnectTimer. The auto-broadcast preference listener
     * interrupts it if the feature is turned off while it waits.
     */
    protected Thread connectThread = null;
    /**
     * Mirrors the force-interleaved RTSP preference; it is loaded in the constructor and on each
     * change of that key.
     */
    protected boolean rtspInterleaved = false;
    /**
     * Captured by videoSourceAttributeChanged before a restart. streamStarted then resumes the
     * broadcast once the new stream is up and clears the flag.
     */
    boolean wasBroadcasting = false;
    //Toggle source from stop shutdown callback
    protected boolean restartStream = false;
    /**
     * Applied to the stream and record sources as they start. Camera sources read it from a
     * preference; every other path resets it to NORMAL.
     */
    private ImageRotation rotation = ImageRotation.NORMAL;
    private boolean disposed = false;
    /**
     * Set when a source start is attempted (for Camera2, once the camera opens) and cleared when
     * stopPreview tears the source down. startGstreamer and the controller path start nothing new
     * while it is set.
     */
    protected boolean streamActive = false;
    /**
     * Source string currently playing, cleared by stopPreview's completion runnable;
     * streamStarting falls back to it when a handler gives no URL.
     */
    protected String currentSource = null;
    protected String sourceName = null;



    // Object state
    protected KlvConsumer klvConsumer;
    /**
     * Kept so it can be attached to the KLV consumer again each time a GStreamer or controller
     * source starts.
     */
    protected KlvConsumer.KlvListener klvListener;
    /**
     * dispose calls stop() on it and, only while the field is non-null, unregisters the preference
     * listener and this reflector.
     */
    protected USBCameraMonitor usbCameraMonitor = new USBCameraMonitor();
    /**
     * Non-null only while a GStreamer playback exists. startGstreamer creates it under gstLock,
     * and stopPreview drops it under gstLock after asking it to stop.
     */
    GstVideoManager gstVideoManager;
    Camera2Manager camera2Manager;
    /**
     * Handed to the KLV consumer each time a GStreamer or controller source starts.
     */
    protected ExpiringBufferPool bufferPool;
    /**
     * Chosen from the video decoder preference: the value GV2F selects the controller path, and
     * any other value selects GStreamer.
     */
    private boolean useGstreamer = false;
    protected final Object gstLock = new Object();
    /**
     * Both executors are cancelled in dispose.
     */
    protected LatestRunnableExecutor sensorLocationUpdater = new LatestRunnableExecutor("sensorLocationUpdater");
    protected LatestRunnableExecutor sensorSpoiUpdater = new LatestRunnableExecutor("sensorSpoiUpdater");

    protected String sourceUrl;
    /**
     * Given to listeners in streamStarting; the start, stop, failure and EOF callbacks reset it to
     * null.
     */
    protected String streamUrl = "";

    /**
     * Set when previewReceiver is registered for an intent source, so that stopPreview unregisters
     * it only once.
     */
    boolean intentRegistered = false;

    /**
     * Reacts to three preference keys and ignores all others. The constructor also calls it
     * directly to load the decoder and RTSP keys.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs, @Nullable final String key) {
            // With a stream running, the new decoder choice takes effect only if the user confirms
            // closing the drop-down; otherwise it applies at once. For example, the value GV2F
            // gives useGstreamer false, and any other string gives true.
            if ("uastool.pref_use_video_decoder".equals(key)) {
                if (streamActive) {
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(item);
                    dialog.setMessage("Restart UASTool");
                    dialog.setMessage("Changing the video player requires restarting UASTool." +
                            " Please land and disconnect from the aircraft before proceeding.");
                    dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("Close UASTool", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Applied only on confirmation, so dismissing the dialog keeps the
                            // current decoder.
                            useGstreamer = !prefs.getString(key, "GV2F").equals("GV2F");
                            UASToolDropDownReceiver.getInstance().closeDropDown();
                        }
                    });
                    dialog.show();
                } else {
                    useGstreamer = !prefs.getString(key, "GV2F").equals("GV2F");
                }
            } else if ("uastool.pref_auto_broadcast".equals(key)) {
                // Turning auto-broadcast on starts a broadcast now, unless video is already
                // active. Turning it off while connecting interrupts the pending connect timer,
                // which then reports FAILED.
                if (AdapterPrefs.isAutoBroadcastEnabled()) {
                    if (!isVideoActive()) {
                        startBroadcast();
                    }
                } else if (connectionState == ConnectionState.CONNECTING && connectThread != null &&
                        !connectThread.isInterrupted()) {
                    connectThread.interrupt();
                }
            } else if ("uastool.pref_force_rtsp_interleaved_mode".equals(key)) {
                // Read back from the shared preferences. If a source is active, it goes through
                // the same restart as any other attribute change.
                rtspInterleaved = UASToolDropDownReceiver.getPrefs().getBoolean(
                        "uastool.pref_force_rtsp_interleaved_mode", false);
                if (isSourceActive()) {
                    videoSourceAttributeChanged();
                }
            }
        }
    };

    /**
     * The preview view is inflated with the plugin context, not the given one. The preference
     * listener is run once for two keys and then registered. The reflector registers itself with
     * the drop-down receiver last, after every field is set.
     */
    protected Reflector(final Context context, final UASItem item) {
        this.context = context;
        this.item = item;
        this.uasItem = item;
        this.uas = item;
        videoContext = new com.ralvaza.mobilevid.c();
        // Any stream may carry KLV metadata; the consumer reads it from the first start on.
        klvConsumer = new KlvConsumer();
        previewView = (PreviewTextureView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.preview_texture_view, null);
        previewView.setReflector(this);
        // A direct call that loads the initial values; streamActive is still false here, so the
        // decoder key takes the branch without a dialog.
        prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(),
                "uastool.pref_use_video_decoder");
        prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(),
                "uastool.pref_force_rtsp_interleaved_mode");
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(prefChangeListener);
        UASToolDropDownReceiver.getInstance().registerReflector(this);
    }


    /**
     * Actions previewReceiver is registered for while an intent source is previewing.
     */
    AtakBroadcast.DocumentedIntentFilter intentFilter = new AtakBroadcast.DocumentedIntentFilter() {
        {
            addAction(ACTION_STREAM_STARTED);
            addAction(ACTION_STREAM_STARTING);
            addAction(ACTION_STREAM_STOPPED);
            addAction(ACTION_MEDIA_SIZE_CHANGED);

        }
    };

    /**
     * Handles replies from an external preview provider. An intent whose UID names a different
     * aircraft is dropped. An intent with no UID extra is accepted, and so is any intent when this
     * item has no UID.
     */
    BroadcastReceiver previewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (intent.hasExtra("UID")) {
                // if this is a preview on non-connected aircraft then ignore...
                if (item != null && !TextUtils.isEmpty(item.getUid()) && !item.getUid().equals(intent.getStringExtra("UID"))) {
                    Log.e(TAG, "Intent contained UID but does not match this aircraft");
                    return;
                }
            }
            switch (action) {
                case ACTION_STREAM_STARTED:
                     streamStarted();
                    break;
                case ACTION_STREAM_STOPPED:
                    streamStopped();
                    break;
                case ACTION_MEDIA_SIZE_CHANGED: {
                    // Missing size extras default to 1280x720.
                    int width = intent.getIntExtra("WIDTH", 1280);
                    int height = intent.getIntExtra("HEIGHT", 720);
                    mediaSizeChanged(width, height);
                    break;
                }
            }
        }
    };

    /**
     * If the controller's stopRawBroadcast returns true, nothing else is touched. Otherwise an
     * attached stream source gets its d(), is removed from the video context with b() and dropped,
     * and FAILED is both reported to the receiver and stored.
     */
    public void stopStreamSource() {
        final ControllerConfig cfg = controller;
        if(cfg != null && cfg.stopRawBroadcast()) return;
        if(streamSource != null) {
            streamSource.d();
            videoContext.b(streamSource);
            streamSource = null;
            UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.FAILED);
            setConnectionState(ConnectionState.FAILED);
        }
    }
    /**
     * Stop the currently running source
     */
    public void stop() {
        // Stopping this way leaves StreamState at STOPPED once the stop completes.
        stopPreview(StreamState.STOPPED);
    }
    /**
     * Stop the currently running source
     */
    public void stopPreview(final StreamState state) {
        // Camera2 is closed first; that path then reaches only the restart branch below, so
        // without restartStream it reports nothing. Intent sources run reconnectRunnable at once.
        // GStreamer and the controller run it as their stop callback.
        if (camera2Manager != null) {
            camera2Manager.close();
            camera2Manager = null;
            streamActive = false;
        }

        // Completion step shared by every stop path: it either restarts the feed or reports the
        // stop and stores the requested state.
        Runnable reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Finished Shutting Down " + currentSource + (restartStream ? "" : " not") + " restarting.");
                currentSource = null;
                if (restartStream) {
                    Log.d(TAG, "stopPreview previewActive - restartStream");
                    // The restart runs on its own thread, so whoever invoked the completion
                    // returns without waiting for the new start.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            toggleDirectorSource(true);
                        }
                    }).start();
                } else {
                    streamStopped();
                    // Stored after streamStopped, which sets FAILED, so the caller's state is the
                    // one that remains.
                    streamState = (state != null) ? state : StreamState.STOPPED;
                }
            }
        };
        if (sourceUrl != null && sourceUrl.startsWith("intent://")) {
            Intent intent = new Intent (sourceUrl.replace("intent://", "") + "STOP_PREVIEW");
            if (item != null && !TextUtils.isEmpty(item.getUid())) {
                intent.putExtra("UID", item.getUid());
            }
            AtakBroadcast.getInstance().sendBroadcast(intent);
            if (intentRegistered) {
                AtakBroadcast.getInstance().unregisterReceiver(previewReceiver);
                intentRegistered = false;
            }
            reconnectRunnable.run();
        } else {

            if (usbCameraMonitor != null)
                usbCameraMonitor.stop();

            Log.d(TAG, "Stop preview: " + currentSource);
            // we have an active Mpeg stream or file playback - so tear it down
            if (gstVideoManager != null && streamActive) {
                // streamActive is cleared before the asynchronous stop, so isSourceActive reports
                // false at once. The manager is dropped under gstLock so that startGstreamer sees
                // it gone.
                streamActive = false;
                Log.d(TAG, "Shutting Down gstVideoManager " + currentSource);
                synchronized (gstLock) {
                    gstVideoManager.stopPlayback(reconnectRunnable);
                    gstVideoManager = null;
                }
            } else if (controller != null && streamActive) {
                streamActive = false;
                Log.d(TAG, "Shutting Down MpegStreamHandler " + currentSource);
                controller.stop(reconnectRunnable);
            } else if (restartStream) {
                // With no running source to stop, a pending restart is started directly.
                Log.d(TAG, "stopPreview - restartStream");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        toggleDirectorSource(true);
                    }
                }).start();
            }
        }
    }

    /**
     * Stop recording video (but not the preview or broadcast)
     */
    public void stopRecording() {
        // Stop the recorder
        ControllerConfig cfg = controller;
        // Raw recording on the controller comes first: if stopRawRecording returns true, the
        // record source is left alone. Otherwise this mirrors stopStreamSource for recordSource
        // and clears the recording state in the UI.
        if((cfg != null && cfg.stopRawRecording()) || recordSource == null) return;
        UASToolDropDownReceiver.getInstance().setRecordingState(false);
        recordSource.d();
        videoContext.b(recordSource);
        recordSource = null;
    }

    public boolean isPreviewReady() {
        if (sourceUrl != null && sourceUrl.startsWith("intent://"))
            return true;
        return true;
    }

    public boolean isDirectUrl() {
        return sourceUrl == null || !sourceUrl.startsWith("intent://");
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public String takePicture(String cameraId, String path, String errorMessage) {
        return "takePicture not yet implemented.";
    }


    public FieldOfView getFieldOfView() {
        if (klvConsumer == null) return null;
        return klvConsumer.fieldOfView;
    }

    /**
     * Toggle whether or not this object is broadcasting its video
     */
    public void toggleStream() {
        // A connecting broadcast counts as on, so a press while connecting stops it instead of
        // starting a second one.
        if (isVideoOrConnecting())
            stopBroadcast();
        else
            startBroadcast();
    }

    public double getFrameRate() {
        return frameRate;
    }

    /**
     * Toggle whether this source is feeding to the director panes
     *
     * @param enable Enable feeding this source to director panes
     * @return True if the source is now feeding the director panes
     */
    public boolean toggleDirectorSource(boolean enable) {
        // When this disables the feed, the state left after the stop is STOPPED.
        return toggleDirectorSource(enable, StreamState.STOPPED);
    }

    public double getHorizontalFov() {
        if (klvConsumer == null) return 0;
        return klvConsumer.horizontalFov;
    }

    /**
     * Toggle whether this source is feeding to the director panes
     * @param enable        Enable feeding this source to director panes
     * @param initialState  Stream state to report once the preview has stopped
     * @return              True if the source is now feeding the director panes
     */
    public boolean toggleDirectorSource(boolean enable, final StreamState initialState) {
        // directorActive is recorded even on a disposed reflector, which then returns false.
        // Enabling builds the Surface once from the video context, returning false if agt is
        // thrown, and then starts the director feed. Disabling stops broadcast, recording and
        // preview in that order and returns false.
        directorActive = enable;
        Log.d(TAG, "toggleDirectorSource " + enable + " " + (streamSource != null) + " " + this);
        if (isDisposed())
            return false;
        if (directorActive) {

            if (surface == null) {
                try {
                    surface = new Surface(videoContext.a());
                } catch (agt e) {
                    Log.e(TAG, "Could not get input texture", e);
                    return false;
                }

                Log.d(TAG, "Start feeding of director");
            } else
                Log.d(TAG, "Start feeding of director, but already started");

            // Called even when the Surface already existed. What a repeated start does then
            // depends on the path in startVideoSource: the controller and Camera2 paths skip it,
            // while GStreamer, USB and intent sources report or send a start again.
            startDirectorFeed();
            return true;
        } else {
            stopStreamSource();
            stopRecording();
            stopPreview(initialState);
            Log.d(TAG, "Stopping feeding of director");
            return false;
        }
    }

    /**
     * Returns 0 when there is no controller.
     */
    public double getControllerValue() {
        if (controller != null)
            return controller.getDataRate();
        return 0;
    }

    /**
     * Exceptions from a listener are not caught in this loop.
     */
    public void notifyFrameRate(double rate) {
        for (ControllerConfig.StreamListener listener : listeners) {
            listener.frameRateChanged(rate);
        }
    }

    public long getKlvTimestamp() {
        if (klvConsumer == null) return 0;
        return klvConsumer.timestamp;
    }

    /**
     * Answers from the first source object that exists, in the order GStreamer, Camera2, then the
     * USB monitor (whose isCameraReleased is returned), and true when none exists. Each
     * RotatingFrameSource receives this value when it is built.
     */
    public boolean isCameraOrSourceRunning() {
        if (gstVideoManager != null)
            return gstVideoManager.isRunning();

        if (camera2Manager != null)
            return camera2Manager.isRunning();

        if (usbCameraMonitor != null)
            return usbCameraMonitor.isCameraReleased();

        return true;
    }

    protected boolean useGstreamer() {
        return useGstreamer;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * With the preview visible, a running source is restarted through the restartStream flag, and
     * an idle source with a ready surface is started. With the preview hidden, the source is
     * stopped and the state is left at FAILED.
     */
    public void videoSourceAttributeChanged() {
        Log.d(TAG, "videoSourceAttributeChanged");
        View view = getPreviewView();
        if (view != null && view.getVisibility() == View.VISIBLE) {

            // If isVideoActive throws, the restart below still happens and the broadcast is not
            // resumed.
            try {
                wasBroadcasting = isVideoActive();
            } catch (Exception e) {
                // ignored
            }
            if (streamActive) {
                restartStream = true;
                toggleDirectorSource(false);
            } else if (surface != null) {
                toggleDirectorSource(true);
            }
        } else
            // the preview is not visible, so stop / shutdown the preview
        {
            Log.d(TAG, "Video Source Attribute Changed for something that is not current visible");
            stopPreview(StreamState.FAILED);
        }
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Returns a new callback bound to this item on each call; createReader returns the same thing.
     */
    public g createMuxCallback() {
        return new UasItemMuxCallback(item);
    }

    public com.ralvaza.mobilevid.c getVideoContext() {
        return videoContext;
    }

    public PreviewTextureView getPreviewView() {
        return previewView;
    }

    /**
     * Return number of milliseconds since recording started, or -1 if not recording
     */
    public long getRecordingDuration() {
        // Example: a start at 10000 ms and a current time of 25000 ms give 15000. Raw recording on
        // the controller also counts, measured from the last setRecording(true).
        if (isRecording())
            return System.currentTimeMillis() - startTime;
        return -1;
    }

    public StreamState getStreamState() {
        return streamState;
    }

    public double getSlantRange() {
        if (klvConsumer == null) return 0;
        return klvConsumer.getSlantRange();
    }

    /**
     * Null when there is no consumer or no field of view yet.
     */
    public GeoPoint getFovLocation() {
        if (klvConsumer == null) return null;
        FieldOfView fov = klvConsumer.fieldOfView;
        if (fov == null) return null;
        return fov.location.get();
    }

    public String getMissionId() {
        if (klvConsumer == null) return null;
        return klvConsumer.missionId;
    }

    public f getFrameSize() {
        return frameSize;
    }

    /**
     * Without a consumer this is a new empty list; otherwise it is the consumer's own list, not a
     * copy.
     */
    public List<Detector.Recognition> getRecognitions() {
        if (klvConsumer == null) return new ArrayList<>();
        return klvConsumer.recognitions;
    }

    /**
     * Check if we're currently broadcasting/previewing the video source from this UAS object
     *
     * @return True if we're currently broadcasting this source
     */
    public boolean isVideoActive() {
        // An attached stream source means active. Without one, only a raw broadcast on the
        // controller counts.
        if(streamSource == null) {
            final ControllerConfig cfg = controller;
            return !(cfg == null || !cfg.isRawBroadcasting());
        }
        return true;
    }

    public boolean isVideoOrConnecting() {
        return isVideoActive() || connectionState == ConnectionState.CONNECTING;
    }

    /**
     * Is this class cleaned up and unusable?
     * @return  True if there are no valid operations left to call on this class
     */
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void streamStarting(String url) {
        // Falls back to currentSource when the handler gives no URL. An exception from one
        // listener is logged, and the remaining listeners are still called.
        streamUrl = (url == null)?currentSource:url;
        streamState = StreamState.CONNECTING;
        for (ControllerConfig.StreamListener listener : listeners) {
            try {
                listener.streamStarting(streamUrl);
            }catch (Exception ex) {
                Log.e(TAG, "Error calling streamStarting");
            }
        }
    }

    /**
     * Requires streamActive, and then any one of three: the controller reports its stream active,
     * a USB camera is open, or a GStreamer manager exists. A Camera2 manager is not among these
     * checks.
     */
    public boolean isSourceActive() {
        if (!streamActive)
            return false;

        final ControllerConfig cfg = controller;

        boolean controllerActive = (cfg != null)
                ? cfg.isStreamActive()
                : false;
        boolean cameraActive = (usbCameraMonitor.camera != null);
        boolean gstActive = (gstVideoManager != null);

        return controllerActive || cameraActive || gstActive;
    }

    /**
     * Stored as well as applied, because each new source start attaches klvListener to the
     * consumer again.
     */
    public void setKlvListener(KlvConsumer.KlvListener listener) {
        klvListener = listener;
        if (klvConsumer != null) {
            klvConsumer.setListener(listener);
        }
    }

    public boolean isRecording() {
        if(recordSource == null) {
            final ControllerConfig cfg = controller;
            return !(cfg == null || !cfg.isRawRecording());
        }
        return true;
    }

    @Override
    public void streamStopped() {
        // Sets FAILED first; when this runs from stopPreview's completion, the caller's state
        // replaces it right after.
        streamState = StreamState.FAILED;
        streamUrl = null;
        for (ControllerConfig.StreamListener listener : listeners) {
            try {
                listener.streamStopped();
            } catch (Exception ex) {
                Log.e(TAG, "Error calling streamStopped");
            }
        }
        // the video UI's play button follows the stream's state
        UASToolDropDownReceiver.refreshViews();
    }

    /**
     * Pairs with resumePreview: pausing removes the view from the video context with b() and
     * pauses the GL view, while resuming registers it again with a() and calls onResume.
     */
    public void pausePreview() {
        if (previewView != null) {
            videoContext.b(previewView);
            ((GLSurfaceView) previewView).onPause();
        }
    }

    @Override
    public void onVideoReady() {

    }

    /**
     * A failed start shows a toast and returns before refreshViews, so startTime keeps its old
     * value; a successful start resets it.
     */
    public void setRecording(boolean record) {
        if (record) {
            try {
                startRecording();
            } catch (Exception ex) {
                UASToolDropDownReceiver.showToast("Could not record");
                return;
            }
            startTime = System.currentTimeMillis();
        } else
            stopRecording();
        UASToolDropDownReceiver.refreshViews();
    }

    @Override
    public void streamStartupFailed() {
        // Exceptions from listeners are not caught here. After notifying them, the whole feed is
        // switched off through toggleDirectorSource(false).
        streamState = StreamState.FAILED;
        streamUrl = null;
        Log.d(TAG, "streamStartupFailed()");
        for (ControllerConfig.StreamListener listener : listeners) {
            listener.streamStartupFailed();
        }
        toggleDirectorSource(false);
    }

    public void clearKlvListener() {
        klvListener = null;
        if (klvConsumer != null) {
            klvConsumer.setListener(null);
        }
    }

    /**
     * A listener added twice is called twice, and removeListener removes only one occurrence.
     */
    public void addListener(@NonNull ControllerConfig.StreamListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull ControllerConfig.StreamListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onBroadcastChanged(boolean broadcast) {

    }

    public void resumePreview() {
        if (previewView != null) {
            videoContext.a(previewView);
            ((GLSurfaceView) previewView).onResume();
        }
    }

    /**
     * Order matters here. The subclass hook runs first, then the feed is switched off. Next the
     * executors and KLV are stopped and both outputs detached. The Surface is released and the
     * video context's d() called only once the controller has stopped, or at once without a
     * controller. disposed is set last, after the teardown calls above.
     */
    public void dispose() {
        onDispose();
        toggleDirectorSource(false);
        // Posted, so the view is hidden on its own thread.
        previewView.post(new Runnable() {
            @Override
            public void run() {
                if (previewView != null) {
                    previewView.setVisibility(View.INVISIBLE);
                }
            }
        });
        if(sensorSpoiUpdater != null) {
            sensorSpoiUpdater.cancel();
        }
        if(sensorLocationUpdater != null) {
            sensorLocationUpdater.cancel();
        }
        if(klvConsumer != null) {
            klvConsumer.stop();

        }
        stopStreamSource();
        stopRecording();

        Runnable videoCleanup = new Runnable() {
            @Override
            public void run() {
                // release the video surface
                if(surface != null) {
                    surface.release();
                    surface = null;
                }
                videoContext.d();
            }
        };
        // The preference listener and the receiver registration are released only inside this
        // check.
        if (usbCameraMonitor != null) {
            usbCameraMonitor.stop();
            UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(prefChangeListener);

            UASToolDropDownReceiver.getInstance().unregisterReflector(this);
        }

        // The controller is dropped right away, while its stop completes asynchronously and then
        // runs videoCleanup.
        if (controller != null) {
            Log.d(TAG, "Shutting Down");
            controller.stop(videoCleanup);
            controller = null;
        } else {
            videoCleanup.run();
        }

        disposed = true;
    }

    /**
     * Sizes the video context with a(width, height) and tells the preview view the media size.
     */
    public void applyMediaSize(int width, int height) {
        videoContext.a(width, height);
        PreviewTextureView ptv = previewView;
        if(ptv != null) {
            ptv.setMediaSize(width, height);
        }
    }

    @Override
    public void mediaEOF() {
        // Listeners are not told about end of media; only the state and the URL are reset.
        Log.d(TAG, "End of media");
        streamState = StreamState.FAILED;
        streamUrl = null;

    }

    @Override
    public void mediaFatalError(String s) {
        Log.e(TAG, "Error decoding media: " + s);
        streamState = StreamState.FAILED;
        streamUrl = null;
    }

    @Override
    public void mediaStreamExtentsUpdate(long startmillis, long duration) {

    }

    /**
     * Enable or disable consuming KLV metadata
     */
    public void setKlvEnabled(boolean enabled) {
        // Enabling attaches the item to the consumer, creating the consumer if needed. Disabling
        // only detaches the item and keeps the consumer and its listener.
        if (enabled) {
            if (klvConsumer == null)
                klvConsumer = new KlvConsumer();
            klvConsumer.setItem(item);

            return;
        }
        if (klvConsumer != null)
            klvConsumer.setItem(null);
    }

    /** Start broadcasting if auto broadcast is enabled and no video is active */
    public void maybeAutoBroadcast() {

        // Uses the retrying broadcast loop, while startBroadcast tries only once.
        boolean autoBroadcast = AdapterPrefs.isAutoBroadcastEnabled();
        if (!isVideoActive() && autoBroadcast) {
            startBroadcastThread(true);
        }
    }

    /**
     * This callback will be called when the stream is started.
     */
    @Override
    public void streamStarted() {
        // Order: the preview view is told first, then the item broadcast starts if allowed,
        // auto-broadcast is checked, listeners are notified, and finally a broadcast remembered
        // across a restart is resumed.
        streamState = StreamState.VIDEO;
        streamUrl = null;
        PreviewTextureView ptv = getPreviewView();
        if (ptv != null)
            ptv.onStreamStarted();
        startBroadcastIfNeeded();
        maybeAutoBroadcast();
        for(ControllerConfig.StreamListener listener : listeners) {
            try {
                listener.streamStarted();
            }catch(Exception ex) {
                Log.e(TAG, "Error calling streamStarted");
            }
        }
        // Any failure while resuming is swallowed, and wasBroadcasting is cleared in either case.
        try {
            if(wasBroadcasting) {
                startBroadcast();
            }
        } catch(Exception e){
            //nothing to do
        }
        wasBroadcasting = false;
        UASToolDropDownReceiver.refreshViews();
    }

    /**
     * Starts a timer after which the auto-broadcast feature will turn on broadcasting if
     * the aircraft is still connecting.
     */
    public void startConnectTimer() {
        // The thread waits for the preference delay in seconds (5 gives 5000 ms). It then starts a
        // single broadcast attempt only if connectionState is still CONNECTING. An interrupt
        // during the wait reports FAILED.
        if (!AdapterPrefs.isAutoBroadcastEnabled()) {
            // Do nothing, user has this disabled
        } else {
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.CONNECTING);
                        Thread.sleep(AdapterPrefs.getAutoBroadcastDelay() * 1000L);
                        // only start if still connecting
                        if (connectionState != ConnectionState.CONNECTING)
                            return;

                        startBroadcastThread(false);
                    } catch (InterruptedException e) {
                        UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.FAILED);
                    }
                }
            });
            connectThread.start();
        }
    }
    /**
     * When media size changes the video context and the preview are resized
     *
     * @param width  Media width
     * @param height Media height
     */
    @Override
    public void mediaSizeChanged(int width, int height) {
        // frameSize is built with zero as its third argument before the video context and the
        // preview are resized.
        frameSize = new f(width, height, 0);
        applyMediaSize(width, height);
        for (ControllerConfig.StreamListener listener : listeners) {
            try {
                listener.mediaSizeChanged(width, height);
            }catch (Exception ex) {
                Log.e(TAG, "Error calling mediaSizeChanged");
            }
        }
    }

    /**
     * Start video broadcast on the UAS if allowed and not already started
     */
    public void startBroadcastIfNeeded() {
        // Asks the item to broadcast only when it is not already broadcasting and Defaults allows
        // it.
        boolean broadcastAllowed = Defaults.isBroadcastAllowed();
        if (!item.isBroadcasting() && broadcastAllowed)
            item.startBroadcast();
    }

    protected String applyTcpParam(String url){
        if (url.startsWith(VideoProtocol.Protocol.RTSP.getPrefix())) {
            if (url.indexOf("?") == -1)
                url += "?tcp";
            else if (!url.contains("?tcp") && !url.contains("&tcp"))
                url += "&tcp";
        }
        return url;
    }


    public void startBroadcast() {
        startBroadcastThread(false);
    }

    /**
     * Switches the feed on first unless the stream is already connecting or playing. A new thread
     * then waits while the stream connects and then calls startEncoder. Success reports VIDEO and
     * may post a chat message. A j.b failure shows a toast and either reports FAILED and ends, or
     * with retry waits RECONNECT_DELAY_MS and tries again.
     */
    public void startBroadcastThread(final boolean retry) {
        if (streamState != StreamState.VIDEO && streamState != StreamState.CONNECTING)
            toggleDirectorSource(true);

        // Assigning the field retires any earlier loop, which sees that it is no longer
        // streamThread and exits.
        streamThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs only while this thread is still the current streamThread and has
                // not been interrupted.
                while (Thread.currentThread() == streamThread && !Thread.currentThread().isInterrupted()) {
                    if(streamState == StreamState.CONNECTING) {
                        // Wait before checking the connection again
                        try {
                            Thread.sleep(RECONNECT_DELAY_MS);
                        } catch (InterruptedException e) {
                            UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.FAILED);
                            Thread.currentThread().interrupt();
                            return;
                        }
                        continue;
                    }
                    try {
                        if (connectionState != ConnectionState.CONNECTING) {
                            UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.CONNECTING);
                        }
                        // An early return from startEncoder, either with a source already attached
                        // or on raw rebroadcast, is reported as VIDEO as well.
                        startEncoder();
                        UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.VIDEO);

                        // Send message to all chat on starting broadcast
                        BroadcastSettingsDialog.BroadcastMode bm = BroadcastSettingsDialog.BroadcastMode.valueOf(
                                UASToolDropDownReceiver.getPrefs().getString("uastool.pref_chat_on_start",
                                        AdapterPrefs.DEFAULT_CHAT_ON_START));
                        if (bm == BroadcastSettingsDialog.BroadcastMode.START_BROADCASTING ||
                                bm == BroadcastSettingsDialog.BroadcastMode.START_AND_STOP_BROADCASTING)
                            AllChatSender.sendMessage(item.getCallsign() + " is now broadcasting video at " + VideoStreamUtils.getObserverUrl());
                        return;
                    } catch (j.b videoSourceContextException) {
                        UASToolDropDownReceiver.showToast("Video broadcast failed to start: " + videoSourceContextException.getMessage(), Toast.LENGTH_LONG);
                        // Without retry, one failed attempt ends the loop and reports FAILED.
                        if (!retry) {
                            UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.FAILED);
                            return;
                        }
                        // Wait before trying again
                        try {
                            Thread.sleep(RECONNECT_DELAY_MS);
                        } catch (InterruptedException e) {
                            UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.FAILED);
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            }
        });
        streamThread.start();
    }

    @Override
    public VideoConsumer createVideoConsumer(VideoMediaFormat format) {
        // Draws into the Surface held when the consumer is created and forwards every frame to the
        // video hub.
        return new SurfaceVideoConsumer(surface) {
            long totalFrames = 0;
            long firstFrameTime = 0;
            @Override
            public void mediaVideoFrame(VideoFrameData frame) {
                super.mediaVideoFrame(frame);
                getVideoHub().mediaVideoFrame(frame);
                long lastFrameTime = System.currentTimeMillis();
                long totalTime = lastFrameTime-firstFrameTime;
                totalFrames++;
                // The rate is recomputed once more than 2 s have passed: for example, 75 frames
                // over 2500 ms give 30 fps, and then the window restarts. The first window starts
                // at time 0, so the first frame already exceeds 2 s and gives a rate near 0.
                if(totalTime > 2000) {
                    frameRate = totalFrames / (totalTime/1000D);
                    firstFrameTime = lastFrameTime;
                    totalFrames = 0;
                }
            }
        };
    }

    /**
     * Does nothing when a stream source already exists. Needs both the network from
     * buildMuxNetwork and the broadcast muxer config, throwing j.b when either is missing.
     * Otherwise it builds a RotatingFrameSource on the video context and sets its rotation, then
     * calls its c(). Next it passes the network to its a() and registers it with the video
     * context.
     */
    public void startEncoder() throws j.b {
        if(streamSource != null) return; // Nothing to do here
        if (item == null)
            throw new j.b("Could not find connected UAS object");
        Log.d(TAG, "Starting Encoder");
        h mainNetwork = VideoStreamUtils.buildMuxNetwork();

        com.ralvaza.mobilevid.b config = VideoStreamUtils.createBroadcastMuxer(this);
        if (config == null ||
              mainNetwork == null)
            throw new j.b("Could not get encoder config");

        boolean pref_raw_video_rebroadcast = UASToolDropDownReceiver.getPrefs().getBoolean("uastool.pref_raw_video_rebroadcast", false);
        // Raw rebroadcast through the controller is tried only with the preference on; if the
        // controller accepts it, no source is created.
        if (mainNetwork.c == ((h.a) null).a && pref_raw_video_rebroadcast && ((controller != null && controller.startRawBroadcast())))
            return;

        try {
            streamSource = new RotatingFrameSource(videoContext.b(), config, isCameraOrSourceRunning());
        }catch(agt ex) {
            throw new j.b("Error getting source context", ex);
        }
        try {
            streamSource.setRotation(rotation);
            streamSource.c();
        }catch(j.b ex) {
            // A failed c() leaves no source behind, so the next call starts over.
            streamSource = null;
            throw ex;
        }
        if(streamSource == null) {
            throw new j.b("Error encoder removed during start");
        }
        streamSource.a(mainNetwork);
        videoContext.a(streamSource);
        // This calls toggleDirectorSource again with the recorded flag; only a true result keeps
        // the new source, and a false result drops the reference and throws.
        if (!toggleDirectorSource(directorActive)) {
            streamSource = null;
            throw new j.b("Failed to connect UAS to encoder");
        }
    }

    /** Starts feeding the source to the director (connectStream). */
    public void startDirectorFeed() {
        connectStream();
    }

    /**
     * Start playback of the video source through GStreamer
     * @param videoSource   Video source to play
     * @param sourceAdapter Adapter of the video source
     */
    public void startGstreamer(String videoSource, String sourceAdapter) {
        // Does nothing while the manager reports busy. Under gstLock with no active source, it
        // stops any old manager, builds a new one and drops the controller. It then wires this
        // reflector and the KLV consumer and starts playback on the Surface. With a source already
        // active, it only reports streamStarted again.
        if (gstVideoManager != null && gstVideoManager.isBusy()) {
            Log.d(TAG, "Video Processor is Busy");
            return;
        }
        synchronized (gstLock) {
            if (!streamActive) {
                restartStream = false;
                if (gstVideoManager != null) {
                    // stopPreview takes gstLock again on this same thread, which Java monitors
                    // allow.
                    stop();
                }

                try {
                    gstVideoManager = new GstVideoManager(UASToolDropDownReceiver.getInstance().getPluginContext());
                    controller = null;
                    gstVideoManager.setVideoListener(this);
                    if (klvConsumer != null) {
                        klvConsumer.setListener(klvListener);
                        klvConsumer.setBufferPool(bufferPool);
                    }
                    gstVideoManager.setKlvConsumer(klvConsumer);
                    // Set before startPlayback; the catch below clears it if startup throws.
                    streamActive = true;
                    gstVideoManager.startPlayback(surface, videoSource, null);
                    currentSource = videoSource;
                } catch (Exception | LinkageError ex) {
                    // Catching LinkageError as well covers errors such as UnsatisfiedLinkError
                    // while the GStreamer manager loads or starts.
                    streamActive = false;
                    for (ControllerConfig.StreamListener listener : listeners) {
                        listener.streamStartupFailed();
                    }
                }
            } else {
                streamStarted();
            }
        }
    }

    /**
     * A source type of -1 is passed through to the controller's setSourceType.
     */
    public void startVideo(final String videoSource, final String sourceAdapter) {
        startVideoSource(videoSource, sourceAdapter, -1);
    }


    @Override
    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * Start a new video source.
     * @param videoSource   Video source to start
     * @param sourceAdapter Adapter of the video source
     * @param sourceType    Source type passed to the stream handler
     */
    public void startVideoSource(final String videoSource, final String sourceAdapter, int sourceType) {

        if(CameraPluginSettings.sourceOptions.contains(videoSource)) {
            // Nothing happens if a manager already exists. The preferred resolution, 1280x720 by
            // default, is applied before the manager is built. The camera opens on the map view's
            // UI thread, which then sets streamActive and reports the start, or reports a failed
            // start when no camera has that facing.
            if (camera2Manager == null) {
                restartStream = false;
                try {
                    final String tmp = PreferenceUtils.getString("uastool.pref_camera2_video_resolution", "1280x720");

                    f resolution = VideoStreamUtils.parseFrameSize(tmp);

                    // Reported as a size change first, so frameSize, the preview and listeners
                    // carry the camera size before the camera opens.
                    mediaSizeChanged(resolution.a, resolution.b);
                    getVideoContext().a().setDefaultBufferSize(resolution.a, resolution.b);
                    camera2Manager = new Camera2Manager(surface);
                    rotation = ImageRotation.parseOrDefault(
                       PreferenceUtils.getString("uastool.pref_camera2_video_rotation",
                               CameraPluginSettings.defaultVideoRotation()));
                    previewView.setOrientation(rotation);
                    MapView.getMapView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (camera2Manager != null && camera2Manager.open(videoSource)) {
                                streamActive = true;
                                streamStarted();
                                return;
                            }
                            // no camera of that facing: a failed start, and the next start tries again
                            camera2Manager = null;
                            streamState = StreamState.FAILED;
                            for (ControllerConfig.StreamListener listener : listeners) {
                                listener.streamStartupFailed();
                            }
                        }
                    });
                } catch (agt e) {
                    Log.e(TAG, "Error", e);
                    for (ControllerConfig.StreamListener listener : listeners) {
                        try {
                            listener.streamStartupFailed();
                        }catch (Exception ex) {
                            Log.e(TAG, "Error calling streamStartupFailed");
                        }
                    }
                }
            }
        } else {
            // Every non-camera path shows the preview unrotated.
            rotation = ImageRotation.NORMAL;
            previewView.setOrientation(rotation);
            if (videoSource.startsWith("intent://")) {
                // sourceUrl is set here so that stopPreview can later send the matching
                // STOP_PREVIEW. previewReceiver is registered before the start intent goes out,
                // and the intent carries the Surface and this item's UID.
                intentRegistered = true;
                this.sourceUrl = videoSource;
                Intent intent = new Intent(videoSource.replace("intent://", "") + "START_PREVIEW");
                intent.putExtra("surface", surface);
                if (item != null && !TextUtils.isEmpty(item.getUid()))
                    intent.putExtra("UID", item.getUid());
                AtakBroadcast.getInstance().registerReceiver(previewReceiver, intentFilter);
                AtakBroadcast.getInstance().sendBroadcast(intent);
            } else if ("usb".equals(videoSource) || "USB Video".equals(sourceAdapter)) {
                // A USB camera that is already open is reported as started again. Otherwise the
                // monitor gets this reflector and the Surface under its lock, and is then started.
                if (usbCameraMonitor.camera == null) {
                    synchronized (usbCameraMonitor.lock) {
                        usbCameraMonitor.setListener(this);
                        usbCameraMonitor.setPreviewSurface(surface);
                        if (usbCameraMonitor != null)
                            usbCameraMonitor.start();
                    }
                } else {
                    streamState = StreamState.VIDEO;
                    for (ControllerConfig.StreamListener listener : listeners) {
                        listener.streamStarted();
                    }
                }
            }  else {
                if (useGstreamer()) {
                    if (!videoSource.startsWith("file://")) {
                        startGstreamer(videoSource, null);
                        return;
                    }
                    if (showFileWarning) {
                        UASToolDropDownReceiver.showToast("File source is not compatible with gstreamer. Using Gv2f");
                    }
                    showFileWarning = false;
                }
                final ControllerConfig cfg = controller;
                // A busy controller makes the call do nothing.
                if (cfg != null && cfg.isBusy()) {
                    Log.d(TAG, "Video Processor is Busy");
                    return;
                }
                if(!streamActive) {
                    restartStream = false;
                    // The new handler replaces controller before init. When init fails, listeners
                    // get a fatal error and stop() runs with streamActive false, so stop() acts
                    // only on a pending restart.
                    ControllerConfig mpegStreamHandler = new ControllerConfig();
                    this.controller = mpegStreamHandler;
                    if(!mpegStreamHandler.init(videoSource, sourceAdapter)) {
                        gstVideoManager = null;
                        for(ControllerConfig.StreamListener listener : listeners) {
                            try {
                                listener.mediaFatalError("Invalid default video stream.");
                            }catch(Exception ex) {
                                Log.e(TAG, "Error calling mediaFatalError");
                            }
                        }
                        stop();
                        return;
                    }
                    try {
                        streamActive = true;
                        currentSource = videoSource;
                        this.sourceName = sourceAdapter;
                        // updateRtspUrl decides whether sourceUrl keeps this URL for direct
                        // rebroadcast.
                        updateRtspUrl(sourceAdapter, videoSource);
                        controller.setSourceType(sourceType);
                        controller.setStreamListener(this);
                        if (klvConsumer != null) {
                            klvConsumer.setListener(klvListener);
                            klvConsumer.setBufferPool(bufferPool);
                        }
                        controller.setKlvConsumer(klvConsumer);
                        controller.start();
                    } catch (Exception ex) {
                        // Any failure while starting drops the controller, clears streamActive and
                        // reports a failed start to each listener.
                        controller = null;
                        streamActive = false;
                        for (ControllerConfig.StreamListener listener : listeners) {
                            try {
                                listener.streamStartupFailed();
                            }catch(Exception ex2) {
                                Log.e(TAG, "Error calling streamStartupFailed");
                            }
                        }
                    }
                }
            }
        }
    }

    public UASItem getItem() {
        return item;
    }
    /**
     * Follows the same steps as startEncoder. A disposed reflector returns quietly. Raw recording
     * wins when its preference is on and the controller accepts it, and an existing record source
     * is kept. Otherwise the source is built from the record muxer, started, and the UI is told
     * recording began.
     */
    public void startRecording() throws j.b {
        if(isDisposed()) return;
        boolean pref_raw_video_record = UASToolDropDownReceiver.getPrefs().getBoolean("uastool.pref_raw_video_record", false);
        final ControllerConfig cfg = controller;
        if (pref_raw_video_record && (cfg != null && cfg.startRawRecording()))
            return;
        if(recordSource != null) return;
        if (item == null)
            throw new j.b("Could not find connected UAS object");

        com.ralvaza.mobilevid.b config = VideoStreamUtils.createRecordMuxer(this);
        if (config == null)
            throw new j.b("Could not get encoder config");
        try {
            recordSource = new RotatingFrameSource(videoContext.b(), config, isCameraOrSourceRunning());
        }catch(agt ex) {
            throw new j.b("Error getting source context", ex);
        }
        try {
            recordSource.setRotation(rotation);
            recordSource.c();
            UASToolDropDownReceiver.getInstance().setRecordingState(true);
        }catch(j.b ex) {
            recordSource = null;
            throw ex;
        }

        // Each recording goes to a new file from VideoUtils.createRecordingFile.
        i recordHandler = new i(VideoUtils.createRecordingFile().getPath());
        recordSource.a(recordHandler);
        videoContext.a(recordSource);
        if (!toggleDirectorSource(directorActive)) {
            recordSource = null;
            throw new j.b("Failed to connect UAS to recording encoder");
        }

    }

    public GeoPoint getTargetPoint() {
        if (klvConsumer == null) return null;
        return klvConsumer.targetPoint;
    }


    /**
     * Method used to stop broadcasting video
     * NOTE:  As far as this method is concerned, this does not stop recording and vice versa
     */
    public void stopBroadcast() {
        // Stops the stream source and the broadcast loop and may post a chat message. Whether or
        // not anything was broadcasting, it then reports FAILED.
        stopStreamSource();
        if (streamThread != null)
            streamThread.interrupt();
        BroadcastSettingsDialog.BroadcastMode bm = BroadcastSettingsDialog.BroadcastMode.valueOf(
                UASToolDropDownReceiver.getPrefs().getString("uastool.pref_chat_on_start",
                        AdapterPrefs.DEFAULT_CHAT_ON_START));
        if (bm == BroadcastSettingsDialog.BroadcastMode.STOP_BROADCASTING ||
                bm == BroadcastSettingsDialog.BroadcastMode.START_AND_STOP_BROADCASTING)
            AllChatSender.sendMessage(item.getCallsign() + " has stopped broadcasting video");
        UASToolDropDownReceiver.getInstance().updateConnectionState(ConnectionState.FAILED);
    }

    public void updateRtspUrl(String adapter, String url) {
        String prevSrc = UASToolDropDownReceiver.getPrefs().getString("uastool.pref_video_dest_adapter", null);

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        boolean isRTP =  (scheme != null && scheme.equalsIgnoreCase("rtp"));
        boolean isUDP =  (scheme != null && scheme.equalsIgnoreCase("udp"));
        // Cleared even for an intent source; intent sources do not pass through here.
        sourceUrl = null;
        if (adapter != null && adapter.equals(prevSrc)
                && NumberParser.isValidHost(host) && (isRTP || isUDP)
                && VideoUtils.isBroadcastDestinationSelected()) {
            sourceUrl = url;
        }
    }

    private VideoHub videoHub;

    /** Shares the decoded frames with the consumers registered there. */
    public synchronized VideoHub getVideoHub() {
        // Synchronized lazy creation gives one hub per reflector; the frame consumer calls this
        // for every frame.
        if (videoHub == null)
            videoHub = new VideoHub(videoContext);
        return videoHub;
    }

    /**
     * Both names return the same lazily created hub.
     */
    public VideoHub getVideoRegistry() {
        return getVideoHub();
    }

    public VideoHub getOffscreenDirector() {
        return getVideoHub();
    }

    /** Frame size of the stream (null before the first). */
    public f getVideoParams() {
        return frameSize;
    }

    public f getResolution() {
        return frameSize;
    }

    public f getVideoDimensions() {
        return frameSize;
    }

    /** The source playing. */
    public String getVideoPath() {
        return currentSource;
    }

    public void addStreamListener(@NonNull ControllerConfig.StreamListener listener) {
        addListener(listener);
    }

    public void removeStreamListener(@NonNull ControllerConfig.StreamListener listener) {
        removeListener(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Connects to the item's video (its video URL) or disconnects it, as the video UI's connect
     * and cancel buttons ask.
     */
    public void setConnectRequested(boolean connect) {
        // To disconnect, the broadcast state is read before stop() and, if set, the broadcast is
        // stopped after the preview. To connect, the feed is enabled, which by default already
        // plays the video URL, and then the same URL is started once more.
        if (!connect) {
            // A broadcast of the video ends with it, and is reported so the video UI shows play.
            boolean broadcasting = isVideoActive();
            stop();
            if (broadcasting)
                stopBroadcast();
            return;
        }
        // With no item or an empty URL, only the feed is enabled.
        String url = item == null ? null : item.getVideoUrl();
        toggleDirectorSource(true);
        if (url != null && !url.isEmpty())
            startVideo(url, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Hooks subclasses override, under the names they use

    private boolean observerMode;
    /** Log tag a subclass sets for itself. */
    protected static String logTag = "Reflector";
    /** KLV consumer a subclass sets up for its own source (see setupAdapter). */
    protected KlvConsumer videoAdapter;

    /**
     * These four names all forward to startVideo, which passes source type -1.
     */
    public void openStream(String source, String adapter) {
        startVideo(source, adapter);
    }

    public void connectTo(String source, String adapter) {
        startVideo(source, adapter);
    }

    public void openVideoSource(String source, String adapter) {
        startVideo(source, adapter);
    }

    public void setSource(String source, String adapter) {
        startVideo(source, adapter);
    }

    public void connect(boolean connect) {
        setConnectRequested(connect);
    }

    private boolean autoStart;

    /** Start the source as soon as the director feed starts. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    /** The video page became the current one. */
    public void onActivate() {
    }

    /** The video page is no longer the current one. */
    public void onDeactivate() {
    }

    /**
     * reconnect and restartPreview both go through restartStream.
     */
    public void reconnect() {
        restartStream();
    }

    public void onPreviewStarted() {
        streamStarted();
    }

    public void onPreviewStopped() {
        streamStopped();
    }

    public void setPreviewSize(int width, int height) {
        mediaSizeChanged(width, height);
    }

    /** Connects the source; by default plays the item's video (startPlayback, startPreview). */
    public void connectStream() {
        // By default this resolves to startPreview; an empty or null video URL starts nothing.
        startPlayback();
    }

    /** Plays the item's video URL, when it has one. */
    public void startPreview() {
        String url = item == null ? null : item.getVideoUrl();
        if (!TextUtils.isEmpty(url))
            startVideo(url, null);
    }

    public void startPlayback() {
        startPreview();
    }

    public void stopPreview() {
        stopPreview(StreamState.STOPPED);
    }

    /** Stops the source; its stop callback starts it again. */
    public void restartStream() {
        // Sets the flag before stopping, so stopPreview's completion enables the feed again
        // instead of reporting a stop.
        restartStream = true;
        toggleDirectorSource(false);
    }

    public void restartPreview() {
        restartStream();
    }

    public void connect() {
        setConnectRequested(true);
    }

    /**
     * Plays the broadcast of the operator whose callsign is given (an observer's item): the
     * address that the operator's aircraft events carry ("__video"), held as the item's video URL.
     */
    public void connect(String remoteCallsign, String adapter) {
        // remoteCallsign is not read; playback uses the item's own video URL with the given
        // adapter.
        String url = item == null ? null : item.getVideoUrl();
        if (!TextUtils.isEmpty(url))
            startVideo(url, adapter);
    }

    /**
     * True while streamActive is set, which covers a source that is starting as well as one that
     * is playing.
     */
    public boolean isPreviewing() {
        return streamActive;
    }

    public boolean supportsPreview() {
        return true;
    }

    public boolean supportsPip() {
        return false;
    }

    /** Frames come as YUV buffers rather than on the surface. */
    public boolean usesYuv() {
        return false;
    }

    /** Watches another operator's broadcast rather than its own vehicle's video. */
    public void setObserverMode(boolean observer) {
        observerMode = observer;
    }

    public boolean isObserver() {
        return observerMode;
    }

    /**
     * isOperator and isLocalSource are both the inverse of observerMode.
     */
    public boolean isOperator() {
        return !observerMode;
    }

    protected boolean isLocalSource() {
        return !observerMode;
    }

    /** Where the muxer reads per-frame metadata from. */
    public g createReader() {
        return createMuxCallback();
    }

    /** Sets up the source's network adapter (creating: first time). */
    public void setupAdapter(boolean creating) {
    }

    /** Settings changed; nothing to re-read here. */
    public void refresh() {
    }

    public void onStart() {
    }

    /** Called first in dispose(). */
    public void onDispose() {
    }

    // Telemetry of the last KLV packet, as the camera components and vehicles read it.

    /** Local time (ms) the last KLV packet arrived, 0 before any. */
    public long getLastUpdateTime() {
        if (klvConsumer == null) return 0;
        return klvConsumer.missionTime;
    }

    /** Platform tail number from the KLV stream, or null. */
    public String getCallsign() {
        return klvConsumer == null ? null : klvConsumer.tailNumber;
    }

    /** Sensor latitude, longitude, altitude MSL (NaN until reported). */
    public double[] getSensorPosition() {
        // Without a consumer this returns an array of zeros, not NaN, so getPlatformPoint then
        // yields a point at 0, 0, 0 rather than null.
        if (klvConsumer == null) return new double[3];
        return klvConsumer.sensorOffsets;
    }

    /** Platform position (the sensor's), or null until the stream reported one. */
    public GeoPoint getPlatformPoint() {
        // Null when latitude or longitude is NaN; a NaN altitude becomes 0, so a fix without
        // altitude still gives a point.
        double[] p = getSensorPosition();
        if (Double.isNaN(p[0]) || Double.isNaN(p[1]))
            return null;
        return new GeoPoint(p[0], p[1], Double.isNaN(p[2]) ? 0 : p[2]);
    }

    public GeoPoint getLocation() {
        return getPlatformPoint();
    }

    /** Platform altitude MSL in meters, 0 when unknown. */
    public double getAltitude() {
        // NaN altitude is reported as 0.
        double alt = getSensorPosition()[2];
        return Double.isNaN(alt) ? 0 : alt;
    }

    /** Platform roll, pitch, heading in degrees. */
    public double[] getPlatformAttitude() {
        if (klvConsumer == null) return new double[3];
        return klvConsumer.platformAngles;
    }

    /** Sensor roll, elevation, azimuth relative to the platform in degrees. */
    public double[] getSensorAttitude() {
        if (klvConsumer == null) return new double[3];
        return klvConsumer.sensorAngles;
    }

    public double[] getOrientation() {
        return getSensorAttitude();
    }

    public double getVerticalFov() {
        if (klvConsumer == null) return 0;
        return klvConsumer.verticalFov;
    }

    /** Slant range to the sensor point of interest in meters, 0 when unknown. */
    public double getDistance() {
        // A NaN slant range is reported as 0.
        double range = getSlantRange();
        return Double.isNaN(range) ? 0 : range;
    }

    /** Platform ground speed in m/s. */
    public double getSpeed() {
        return klvConsumer == null ? 0 : klvConsumer.groundSpeed;
    }

    /** Sensor point of interest (frame center), or null. */
    public GeoPoint getSpoiPoint() {
        return klvConsumer == null ? null : klvConsumer.targetPoint;
    }

    /** Local time (ms) the footprint and point of interest were last computed, 0 before any. */
    public long getLastSpoiUpdateTime() {
        return klvConsumer == null ? 0 : klvConsumer.fieldOfView.timestamp;
    }

    /** A copy of the current footprint, or null without a KLV stream. */
    public SensorFootprint getFootprint() {
        // The corners are written by index into a new footprint as latitude and longitude only,
        // together with the field of view's timestamp.
        if (klvConsumer == null)
            return null;
        FieldOfView fov = klvConsumer.fieldOfView;
        SensorFootprint footprint = new SensorFootprint();
        List<GeoPoint> corners = fov.getCorners();
        for (int i = 0; i < corners.size(); i++)
            footprint.setCorner(i, corners.get(i).getLatitude(), corners.get(i).getLongitude());
        footprint.timestamp = fov.timestamp;
        return footprint;
    }

    /**
     * Whether the item's location comes from the KLV stream: when it does, the consumer is
     * attached to the item and feeds it; otherwise it is detached.
     */
    public void setKlvLocationSource(boolean fromKlv) {
        // Has no effect without a consumer; setKlvEnabled does the same attach and detach but also
        // creates a missing consumer.
        if (klvConsumer != null)
            klvConsumer.setItem(fromKlv ? item : null);
    }

    /** What the reflector shows: a network video stream or a local camera. */
    public enum StreamType {VIDEO, CAMERA}

    /**
     * CAMERA when a USB camera is open or a Camera2 manager exists, even before it opens;
     * otherwise VIDEO.
     */
    public StreamType getStreamType() {
        return (usbCameraMonitor.camera != null || camera2Manager != null) ? StreamType.CAMERA : StreamType.VIDEO;
    }

    /** True while the video connects or plays. */
    public boolean isStreaming() {
        // Reads StreamState, not streamActive, so it follows the callbacks rather than the source
        // objects.
        return streamState == StreamState.CONNECTING || streamState == StreamState.VIDEO;
    }

    /** Plays or stops the item's video, as the video buttons ask. */
    public void setStreaming(boolean streaming) {
        setConnectRequested(streaming);
    }

    public void setVideoEnabled(boolean enabled) {
        setStreaming(enabled);
    }

    public void toggleBroadcast() {
        toggleStream();
    }

    /** The reflector handles its own video; refresh() re-reads its settings. */
    public Reflector getVideoHandler() {
        // Returns this reflector itself.
        return this;
    }
}
