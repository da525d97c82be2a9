/*
 * Runs as a bound Android service that a separate plug-in process talks to through the
 * DjiAtakInterface binder, turning each call into a read or a command on the shared UASInterface,
 * its camera manager, the current gimbal, the thermal lens or the megaphone. onBind starts SDK
 * registration when it has not happened yet and hands out the one ServiceBinder. The client then
 * calls registerCallback, which links the service to the client's death and stores the client's
 * DjiRemote in the static listener that callRemote reads and binderDied clears. Intents go to
 * onHandleIntent on the IntentService worker thread, where they start or stop the video preview or
 * end the process through exit. buildAircraftItem gathers a telemetry snapshot into an
 * IAircraftItem and keeps the last attitude and time in instance fields, so each call derives
 * rates from the previous one.
 */
package com.galdetix.android.atakgov5;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.CameraComponent;
import app.camera.CameraManager;
import camera.fov.LensFovSpec;
import camera.lens.CameraLens;
import camera.lens.ThermalLens;
import camera.lens.ZoomControl;
import camera.lens.ZoomLens;
import callbacks.CompletionCallback;
import callbacks.ValueCallback;
import gimbal.GimbalController;
import keyholder.KeyHolder;
import media.MegaphoneController;
import prefs.Preferences;
import listener.FlightStateListener;
import listener.ListenerHolder;
import payload.PayloadController;

import com.galdetix.android.atakgov5.dji.DjiAtakInterface;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.atakgov5.dji.OsdkPwmManager;
import com.galdetix.android.atakgov5.dji.SdkRegistrationManager;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.atakgov5.ui.UIActivity;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.atakgov5.util.MathHelper;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkInfo;
import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.dji.gimbal.DJIGimbalInfo;
import com.galdetix.android.uastool.dji.lrf.LRFData;
import com.galdetix.android.uastool.dji.payload.DJIPayloadIndex;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalData;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;

import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraExposureMode;
import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraNightSceneMode;
import dji.sdk.keyvalue.value.camera.CameraShutterSpeed;
import dji.sdk.keyvalue.value.camera.ThermalAreaMetersureTemperature;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.DoubleMinMax;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.MultiGimbalSyncControlInfo;
import dji.sdk.keyvalue.value.gimbal.GimbalMode;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.aircraft.payload.PayloadIndexType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An IntentService, so onHandleIntent runs queued intents one at a time on a worker thread, while
 * the binder methods below are called by the client over Binder. As IBinder.DeathRecipient it
 * receives binderDied for the client remote linked in registerCallback. As ListenerHolder it holds
 * one FlightStateListener, which setListener replaces and clearListener drops.
 */
public class GOv5Service extends IntentService implements IBinder.DeathRecipient, ListenerHolder {
    public static final String TAG = "GOv5/GOv5Service";

    /**
     * The action strings that onHandleIntent switches on. ACTION_INITIALIZE has no case there, so
     * an intent carrying it is only logged and then falls to the default branch.
     */
    public static final String ACTION_INITIALIZE = "com.galdetix.android.atakgov5.misc.action.INITIALIZE";
    public static final String ACTION_EXIT = "com.galdetix.android.atakgov5.misc.action.EXIT";
    public static final String ACTION_START_PREVIEW = "com.galdetix.android.atakgov5.misc.action.START_PREVIEW";
    public static final String ACTION_STOP_PREVIEW = "com.galdetix.android.atakgov5.misc.action.STOP_PREVIEW";
    public static final String ACTION_START_PIP = "com.galdetix.android.atakgov5.misc.action.START_PIP";
    public static final String ACTION_STOP_PIP = "com.galdetix.android.atakgov5.misc.action.STOP_PIP";

    /**
     * Assigned only inside getInstance; a service instance that the system creates and binds does
     * not store itself here.
     */
    public static GOv5Service instance;

    /**
     * Filled by attachBaseContext when the system attaches the service's base context; until then
     * getContext and initSdk read null. Being static, it outlives any one service instance.
     */
    public static final AtomicReference<Context> contextRef = new AtomicReference<>();

    /**
     * The client's callback object. registerCallback stores it through setRemote, binderDied sets
     * it back to null, and callRemote reads it. Being static, every instance and thread sees the
     * same value.
     */
    public static DjiRemote listener = null;

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public static DjiRemote setRemote(DjiRemote value) {
        return GOv5Service.listener = value;
    }

    /**
     * Static accessor that the inner binder uses with GOv5Service.this to reach the instance's
     * UASInterface.
     */
    public static UASInterface getUasInterface(GOv5Service instance) {
        return instance.uasInterface;
    }

    /**
     * Delegates to buildAircraftItem, so it returns null under the same conditions: no connection,
     * or a serial number of "-1".
     */
    public static IAircraftItem getAircraftItem(GOv5Service instance) {
        return instance.buildAircraftItem();
    }

    /**
     * Null until some instance has had its base context attached.
     */
    public static Context getContext() {
        return contextRef.get();
    }

    /**
     * Synchronized on the class, so two threads cannot each create an instance. An instance made
     * here through the constructor has not gone through attachBaseContext, so it leaves contextRef
     * as it was.
     */
    public synchronized static GOv5Service getInstance() {
        if (GOv5Service.instance == null) {

            GOv5Service.instance = new GOv5Service();
        }

        return GOv5Service.instance;
    }

    /**
     * The same static value that setRemote stores and binderDied clears.
     */
    public static DjiRemote getRemote() {
        return GOv5Service.listener;
    }

    /**
     * Replaces any listener held before; only one FlightStateListener is kept at a time.
     */
    @Override
    public void setListener(FlightStateListener flightStateListener) {
        this.flightStateListener = flightStateListener;
    }

    /**
     * The base context is stored only after super.attachBaseContext has attached it, so getContext
     * never hands out a context before the service itself has one.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        contextRef.set(newBase);
    }

    @Override
    public FlightStateListener getListener() {
        return this.flightStateListener;
    }

    /**
     * Work to run against the client's remote. onRemote may throw RemoteException. callRemote
     * catches it and, like a missing remote, routes it to onError, whose default logs a warning.
     */
    public interface UasCallback {
        default void onError(String message, @Nullable Throwable error) {
            LogHelper.warnThrowable(GOv5Service.TAG, message, error);
        }

        void onRemote(DjiRemote remote) throws RemoteException;
    }

    /**
     * Reads the static listener once into a local, so a binderDied on another thread that clears
     * the field midway cannot swap in null for this call. With no remote, onError gets a null
     * Throwable and onRemote is never called. Only RemoteException is caught; any other exception
     * from onRemote passes to the caller.
     */
    public static void callRemote(UasCallback action) {
        final DjiRemote remote = GOv5Service.listener;
        if (remote == null) {
            action.onError(
                    "Failed to communicate with UASTool" + " (UASTool listener is null)",
                    null);

            return;
        }

        try {
            action.onRemote(remote);
        } catch (RemoteException ex) {
            action.onError(
                    "Failed to communicate with UASTool" + " (encountered RemoteException)",
                    ex);
        }
    }

    /**
     * Attitude and wall-clock time saved by the previous buildAircraftItem call. All start at 0,
     * so the first call measures its change from zero and over the whole time since the epoch.
     */
    public double lastPitch = 0, lastRoll = 0, lastYaw = 0, lastTimeMillis = 0;

    /**
     * Taken from UASInterface.getInstance in the constructor and never reassigned; nearly every
     * binder method reaches the aircraft through it.
     */
    public final UASInterface uasInterface;

    /**
     * Created once per service instance; onBind hands the same object to every client that binds.
     */
    public final DjiAtakInterface.Stub binder;
    public Boolean started = Boolean.FALSE;
    /**
     * exit interrupts this thread when it is alive and then clears the field.
     */
    public Thread thread;
    /**
     * Set and cleared through the ListenerHolder methods setListener and clearListener.
     */
    public FlightStateListener flightStateListener = null;

    /**
     * The string goes to IntentService, which uses it to name its worker thread. The binder is
     * built here so it exists before the first onBind.
     */
    public GOv5Service() {
        super("DJIService");

        this.uasInterface = UASInterface.getInstance();
        this.binder = new ServiceBinder();
    }

    /**
     * Called by Binder on a binder thread when the client process that registerCallback linked to
     * dies. Clearing listener first makes later callRemote calls end in onError instead of
     * reaching a dead remote. Streaming is stopped because no client is left to receive the video.
     */
    @Override
    public void binderDied() {
        GOv5Service.listener = null;

        this.uasInterface.getCameraManager().stopStreaming();
    }

    @Override
    public void clearListener() {
        this.flightStateListener = null;
    }

    /**
     * Runs for each bind. SDK initialization starts only while SdkRegistrationManager reports no
     * registration, so a rebind after registration just returns the existing binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (Preferences.isDebugMode())
            LogHelper.notifyUser(GOv5Service.TAG, "WARNING: ATAKGoV5 is in DEBUG mode");
        if (!SdkRegistrationManager.getInstance().isRegistered())
            initSdk();
        return this.binder;
    }

    /**
     * The worker thread is interrupted and the UASInterface torn down before the process is
     * killed, because nothing after killProcess can be counted on to run. Called for ACTION_EXIT
     * and by the binder's stopAtakGo.
     */
    public void exit() {
        LogHelper.logDebug(GOv5Service.TAG, "ATAKGoV5 exiting...");

        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
            this.thread = null;
        }

        this.uasInterface.teardown();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Builds a new IAircraftItem from current UASInterface and camera manager state on each call.
     * It returns null before any field is read when there is no connection or the serial number is
     * "-1". Every successful call also overwrites lastPitch, lastRoll, lastYaw and lastTimeMillis,
     * so calls from several clients interleave and each sees rates measured from whichever call
     * came before it.
     */
    public final IAircraftItem buildAircraftItem() {
        if (!this.uasInterface.isConnected()) {
            Log.d(GOv5Service.TAG, "ATAKGoV5 failed to get AircraftItem: not connected");

            return null;
        }

        if (this.uasInterface.getSerialNumber().equals("-1")) {
            Log.d(GOv5Service.TAG, "ATAKGoV5 failed to get AircraftItem: bad serial number");

            return null;
        }

        // Camera, lens settings and gimbal are read once here and reused below. Any of them may be
        // null, and each use checks for that and falls back to 0, null or "UNKNOWN".
        final CameraComponent camera = this.uasInterface.getCameraManager().getCurrentCamera();
        final CameraLens lens = this.uasInterface.getCameraManager().getCurrentCameraSettings();
        final GimbalController gimbal = this.uasInterface.getCameraManager().getCurrentGimbal();

        // vendor is the fixed "DJI" string; uid and modelName come straight from UASInterface.
        IAircraftItem item = new IAircraftItem();
        item.uid = this.uasInterface.getSerialNumber();
        item.vendor = "DJI";
        item.modelName = this.uasInterface.getAircraftModel();
        item.latitude = this.uasInterface.getAircraftLatitude();
        item.longitude = this.uasInterface.getAircraftLongitude();
        item.heightAboveGround = this.uasInterface.getAircraftAltitude();

        final Double absoluteAltitude = this.uasInterface.getAltitude();
        // altitude is heightAboveGround plus the value from getAltitude when that value is present and
        // a real number, else heightAboveGround alone. Example: 40 and getAltitude = 120 give 160.
        if (absoluteAltitude != null && !Double.isNaN(absoluteAltitude)) {
            item.altitude = absoluteAltitude + item.heightAboveGround;
        } else {
            item.altitude = item.heightAboveGround;
        }

        item.f = 0;
        item.e = this.uasInterface.getChannelNumber();
        item.heading = this.uasInterface.getYaw();
        // The sign of the vertical component is flipped. Example: a Z of -2.5 gives 2.5.
        item.verticalSpeed = -this.uasInterface.getVelocity().getZ();
        // Magnitude of all three velocity components, so it includes vertical motion. Example: X
        // 3, Y 4, Z 0 gives sqrt(9 + 16 + 0) = 5.
        item.speed = Math.sqrt(Math.pow(this.uasInterface.getVelocity().getX(), 2) +
                Math.pow(this.uasInterface.getVelocity().getY(), 2) +
                Math.pow(this.uasInterface.getVelocity().getZ(), 2));
        // Without a gimbal all three gimbal angles are 0, which also means the slant distance
        // below is not computed.
        item.gimbalYaw = gimbal != null ? gimbal.getGimbalHeading() : 0;
        item.gimbalPitch = gimbal != null ? gimbal.getPitch() : 0;
        item.gimbalRoll = gimbal != null ? gimbal.getRoll() : 0;
        // With no lens, or a lens without an FOV spec, both FOV values are 0, and getFovCorners
        // then receives zeros.
        final LensFovSpec fov = lens != null ? lens.getFovSpec() : null;

        item.horizontalFov = fov != null ? fov.horizontalFov : 0;
        item.verticalFov = fov != null ? fov.verticalFov : 0;

        // gimbalYaw plus 180 with no wrap. Example: 270 gives w = 450.
        item.w = item.gimbalYaw + 180;
        // pitch, roll and yaw are read before the rate step, so the differences use this call's
        // attitude.
        item.pitch = this.uasInterface.getAttitude().getPitch();
        item.roll = this.uasInterface.getAttitude().getRoll();
        item.yaw = this.uasInterface.getAttitude().getYaw();
        // attitude rates from the change since the previous call
        final double currentTimeMillis = System.currentTimeMillis();
        // Example: a previous call at 1000 ms with pitch 2 and this call at 1500 ms with pitch 5
        // give deltaSeconds 0.5 and (5 - 2) / 0.5 = 6. On the first call lastTimeMillis is 0, so
        // deltaSeconds is the time since the epoch and the quotients come out near 0.
        final double deltaSeconds = (currentTimeMillis - this.lastTimeMillis) / 1000;
        item.C = (item.pitch - this.lastPitch) / deltaSeconds;
        item.D = (item.roll - this.lastRoll) / deltaSeconds;
        item.E = (item.yaw - this.lastYaw) / deltaSeconds;
        // The current values become the baseline for the next call. They are saved only on this
        // path, so calls that returned null early do not move the baseline.
        this.lastPitch = item.pitch;
        this.lastRoll = item.roll;
        this.lastYaw = item.yaw;
        this.lastTimeMillis = currentTimeMillis;
        // Without a camera, false and "UNKNOWN" are used for the two camera values.
        item.O = camera != null && camera.hasLens(CameraLensType.CAMERA_LENS_THERMAL);
        item.R = camera != null ? camera.getCameraTypeName() : "UNKNOWN";

        // distance along the gimbal's line of sight
        if (item.gimbalPitch != 0) {
            // Dividing by the sine of the absolute gimbal pitch gives the slant distance from the
            // height above ground. Example: 100 at a gimbal pitch of -30 gives 100 / 0.5 = 200. The guard skips a
            // pitch of 0, where the sine is 0; distance is then not assigned here.
            item.distance = item.heightAboveGround / Math.sin(Math.toRadians(Math.abs(item.gimbalPitch)));
        }

        // Only latitude and longitude are tested below; spoiAltitude takes whatever the point
        // holds, NaN included.
        final MathHelper.GeoCoordinate poi = this.uasInterface.getPointOfInterest();
        // The point of interest is copied only when both coordinates are real numbers. Otherwise
        // the spoi fields are left as they were.
        if (poi != null && !Double.isNaN(poi.latitude) && !Double.isNaN(poi.longitude)) {
            item.spoiLatitude = poi.latitude;
            item.spoiLongitude = poi.longitude;
            item.spoiAltitude = poi.altitude;
        }

        // compassHasError is a Boolean that may be null. Only an explicit TRUE gives false here,
        // so null counts the same as FALSE.
        item.F = !Boolean.TRUE.equals(this.uasInterface.compassHasError);
        item.satelliteCount = this.uasInterface.getSatelliteCount();
        item.x = this.uasInterface.getYaw() / 1000.0;

        item.H = this.uasInterface.getVideoBitrate();
        if (this.uasInterface.remainingFlightTime != null) // unknown (NaN) until the SDK reports it
            item.I = this.uasInterface.remainingFlightTime;
        // Home is copied only when UASInterface returns a point; otherwise the home fields keep
        // what a new IAircraftItem starts with.
        LocationCoordinate2D loc = this.uasInterface.getHomePoint();
        if (loc != null) { // the home stays unknown (NaN) until the SDK reports it
            item.homeLatitude = loc.getLatitude();
            item.homeLongitude = loc.getLongitude();
        }
        // Any signal level other than LEVEL_NONE counts as a fix, however weak.
        item.hasGpsFix = !this.uasInterface.getGpsSignalLevel().equals(GPSSignalLevel.LEVEL_NONE);
        item.M = this.uasInterface.isLandingConfirmationNeeded();
        item.N = this.uasInterface.getCameraManager().frameRenderer != null;
        item.batteryLevel = this.uasInterface.getBatteryPercent();
        // Example: 15400 becomes 15.4. Skipped while the voltage is null, leaving the field at its
        // initial value.
        if (this.uasInterface.batteryVoltage != null) // reported in mV
            item.batteryVoltage = this.uasInterface.batteryVoltage / 1000.0;
        item.K = this.uasInterface.getGpsSignalLevelValue();
        item.T = null;

        // corners of the camera footprint
        List<MathHelper.GeoCoordinate> fovCorners = this.uasInterface.getFovCorners(item.horizontalFov, item.verticalFov);
        // initCorners runs before the loop because the loop bounds itself by item.corners.length.
        item.initCorners();
        // At least four corners are needed before anything is written. Each non-null corner fills
        // two consecutive slots of corners, latitude then longitude. A null corner is skipped and uses
        // no slot. Example: four corners fill slots 0 to 7.
        if (fovCorners != null && fovCorners.size() >= 4) {
            // i counts slots written, not corners read.
            int i = 0;
            for (MathHelper.GeoCoordinate corner : fovCorners) {
                // The guard needs two free slots before a pair is written. Example: with eight
                // slots and five corners, i is 8 after the fourth corner and 8 + 1 >= 8 stops the
                // loop, so the fifth corner is dropped.
                if (i + 1 >= item.corners.length)
                    break;
                if (corner != null) {
                    item.corners[i++] = corner.latitude;
                    item.corners[i++] = corner.longitude;
                }
            }
        }

        return item;
    }

    /**
     * Intents are delivered one at a time on the IntentService worker thread, so a preview start
     * and stop cannot overlap here. A null intent or a null action is logged and ignored.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogHelper.logDebug(GOv5Service.TAG, "received a null intent");

            return;
        }

        final String action = intent.getAction();
        if (action == null) {
            LogHelper.logDebug(GOv5Service.TAG, "received an Intent with a null action");

            return;
        }

        LogHelper.logDebug(GOv5Service.TAG, "received Intent: " + action);

        switch (action) {
            case ACTION_EXIT:
                this.exit();

                break;
            case ACTION_START_PREVIEW:

                // Surface and mirroring are set before startStreaming, so the stream starts with
                // both in place. The boolean "limitFPS" extra, default false, is the value that
                // goes to setMirrored.
                final CameraManager cameraManager = this.uasInterface.getCameraManager();

                cameraManager.setSurface(intent.getParcelableExtra("surface"));
                cameraManager.setMirrored(intent.getBooleanExtra("limitFPS", false));
                cameraManager.startStreaming();

                break;
            case ACTION_STOP_PREVIEW:
                this.uasInterface.getCameraManager().stopStreaming();

                break;
            case ACTION_START_PIP:
                // Width and height default to 100 when the extras are absent.
                this.startPip(
                        intent.getParcelableExtra("surface"),
                        intent.getIntExtra("width", 100),
                        intent.getIntExtra("height", 100));

                break;
            case ACTION_STOP_PIP:
                this.stopPip();

                break;
            default:
                break;
        }
    }

    /**
     * Uses the static context, which is null if no base context has been attached yet.
     */
    public final void initSdk() {
        SdkRegistrationManager.getInstance().initialize(GOv5Service.contextRef.get());
    }

    public final void startPip(Surface surface, int width, int height) {
        LogHelper.notifyUser(GOv5Service.TAG, "Start PiP not implemented");
    }

    public final void stopPip() {
        LogHelper.notifyUser(GOv5Service.TAG, "Stop PiP not implemented");
    }

    /**
     * The Binder-side object that clients call. Calls arrive on Binder threads, so several can run
     * at once and alongside onHandleIntent. Most methods look up the current camera, lens or
     * gimbal through the camera manager on each call. When it is missing they return early or give
     * a fallback such as null, false, 1, "UNKNOWN" or Integer.MIN_VALUE. Commands report failures
     * to the user through LogHelper callbacks rather than to the caller.
     */
    public class ServiceBinder extends DjiAtakInterface.Stub {
        /**
         * Returned by getMaxOrbitSpeed for every index.
         */
        public static final int DEFAULT_VALUE = 20;

        public ServiceBinder() {
        }

        /**
         * LEDS is always reported present. BEACON counts only once LED settings exist. The two aux
         * lights are asked of UASInterface, and any other type gives false.
         */
        @Override
        public boolean hasLight(DJILightType lightType) {
            boolean result;

            switch (lightType) {
                case LEDS:
                    result = true;

                    break;
                case BEACON:
                    // the aircraft has navigation LEDs once it has reported its LED settings
                    result = UASInterface.getLedsSettings(GOv5Service.getUasInterface(GOv5Service.this)) != null;

                    break;
                case AUX_TOP:
                case AUX_BOTTOM:
                    result = GOv5Service.getUasInterface(GOv5Service.this).hasAuxLight(lightType);

                    break;
                default:
                    result = false;

                    break;
            }

            return result;
        }

        /**
         * Returns the firmwareVersion field of UASInterface as it currently stands.
         */
        @Override
        public String getFirmwareUrl() {
            return GOv5Service.getUasInterface(GOv5Service.this).firmwareVersion;
        }

        /**
         * Nothing is stored; the arguments are dropped and only a debug line is logged.
         */
        @Override
        public void setCredentials(String username, String password, String gipUrl) {
            LogHelper.logDebug(GOv5Service.TAG, "credentials are entered in the DJI account login");
        }

        @Override
        public void setThermalMSType(String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setMultiSpectralFusionType(value);
        }

        /**
         * Moves by speed on the first speed slot only, with 0 on the second; as steerGimbal shows,
         * the first slot is yaw. Failures reach the user through the callback, and success does
         * nothing.
         */
        @Override
        public void yawGimbalSteer(double steer) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "pitch gimbal failed: null gimbal");

                return;
            }

            gimbal.rotateBySpeed(steer, 0.0, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to yaw gimbal (steer)", ex);
                }
            });
        }

        /**
         * Returns the video bitrate from UASInterface, the same getVideoBitrate value that
         * buildAircraftItem reads.
         */
        @Override
        public int getFrameCount() {
            return GOv5Service.getUasInterface(GOv5Service.this).getVideoBitrate();
        }

        /**
         * True while the front LEDs are off; setDiscreetModeEnabled switches the lights through
         * setLightsOff.
         */
        @Override
        public boolean isDiscreetModeEnabled() {
            return GOv5Service.getUasInterface(GOv5Service.this).isFrontLedOff();
        }

        /**
         * Hands the text to the megaphone through pushTtsToMegaphone.
         */
        @Override
        public void setNote(String text) {
            MegaphoneController.getInstance().pushTtsToMegaphone(text);
        }

        /**
         * Passes the value to setAircraftModel. getCallsign below returns the product name
         * instead, so the two need not match.
         */
        @Override
        public void setCallsign(String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setAircraftModel(value);
        }

        /**
         * Returns the thermal lens's supported multispectral display modes as strings, or null
         * when there is no thermal lens.
         */
        @Override
        public String[] getAvailableModes() {
            final ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }
            return DjiUtil.toStringArray(thermal.getSupportedMultiSpectralDisplayModes());
        }

        /**
         * Starts megaphone playback; no flight mission is involved.
         */
        @Override
        public void startMission() {
            MegaphoneController.getInstance().startPlay();
        }

        @Override
        public void stopTask() {
            GOv5Service.getUasInterface(GOv5Service.this).stopTask();
        }

        /**
         * Integer.MIN_VALUE stands for "no value", both when there is no thermal lens and when the
         * lens has no isotherm middle value. The other isotherm getters use the same sentinel.
         */
        @Override
        public int getThermalIsoTempMid() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return Integer.MIN_VALUE;
            }
            Integer result = thermal.getIsothermMiddleValue();
            int intResult = result != null ? result : Integer.MIN_VALUE;

            return intResult;
        }

        /**
         * Returns the palette's enum constant name, or null when there is no thermal lens or no
         * palette is reported.
         */
        @Override
        public String getThermalPalette() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getPalette() == null ? null : thermal.getPalette().name();
        }

        /**
         * Reports the isLandingActive field of UASInterface.
         */
        @Override
        public boolean isPaused() {
            return GOv5Service.getUasInterface(GOv5Service.this).isLandingActive;
        }

        @Override
        public List<String> listFiles() {
            return null;
        }

        /**
         * capSeq is ignored.
         */
        @Override
        public int getMaxOrbitSpeed(int capSeq) {
            return DEFAULT_VALUE;
        }

        @Override
        public void setThermalPalette(String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setThermalPalette(value);
        }

        @Override
        public void setLandProt(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setLandingProtection(enabled);
        }

        @Override
        public void startCompassCalib() {
            GOv5Service.getUasInterface(GOv5Service.this).startCompassCalibration();
        }

        /**
         * Asks UASInterface to zoom one step up; zoomOut passes -1. Errors go to the user, and
         * success does nothing.
         */
        @Override
        public void zoomIn() {
            GOv5Service.getUasInterface(GOv5Service.this).zoomBy(1, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    LogHelper.notifyUserError("GOv5/GOv5Service", "Failed to zoom in", idjiError);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        @Override
        public String getThermalGain() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getGainMode() == null ? null : thermal.getGainMode().name();
        }

        @Override
        public void formatInternalStart() {
            GOv5Service.getUasInterface(GOv5Service.this).formatInternalStorage();
        }

        /**
         * Starts a media file listing on UASInterface; nothing is returned to the caller.
         */
        @Override
        public void flushBuffer() {
            GOv5Service.getUasInterface(GOv5Service.this).listMediaFiles();
        }

        /**
         * False without a camera; otherwise, whether the camera reports two sensors.
         */
        @Override
        public boolean canSwitchLens() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.isDualSensor();
        }

        @Override
        public void setPrecLand(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).applyPrecisionLanding(enabled);
        }

        @Override
        public void setRestrictLandingGear(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setRestrictLandingGear(enabled);
        }

        /**
         * Mirror of yawGimbalSteer: 0 on the first (yaw) speed slot and the steer value on the
         * second.
         */
        @Override
        public void pitchGimbalSteer(double steer) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "pitch gimbal failed: null gimbal");

                return;
            }

            gimbal.rotateBySpeed(0.0, steer, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to pitch gimbal (steer)", ex);
                }
            });
        }

        /**
         * Delegates to stopPlayIfActive; setEndpoint and stopSound make the same call.
         */
        @Override
        public void megaphoneStopPlay() {
            MegaphoneController.getInstance().stopPlayIfActive();
        }

        @Override
        public boolean isFlying() {
            return GOv5Service.getUasInterface(GOv5Service.this).isFlying();
        }

        /**
         * Same call that setGain makes.
         */
        @Override
        public void setAirLinkFrequencyPoint(int value) {
            GOv5Service.getUasInterface(GOv5Service.this).setFrequencyPoint(value);
        }

        /**
         * Sets the controller stick mode, the same call that setRcMode makes.
         */
        @Override
        public void setChannel(int channel) {
            GOv5Service.getUasInterface(GOv5Service.this).setControllerStickMode(channel);
        }

        /**
         * profileId goes to UASInterface as the PiP position, and a failure is reported to the
         * user.
         */
        @Override
        public void setThermalPipPosition(String profileId) {
            GOv5Service.getUasInterface(GOv5Service.this).setThermalPipPosition(profileId, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError("GOv5/GOv5Service", "Failed to set PiP position", ex);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        @Override
        public String getThermalDisplayMode() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getDisplayMode() == null ? null : thermal.getDisplayMode().name();
        }

        /**
         * "UNKNOWN" covers both a missing gimbal and a gimbal that has not reported a mode.
         */
        @Override
        public String getGimbalMode() {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "get gimbal info failed: null gimbal");

                return "UNKNOWN";
            }

            final GimbalMode mode = gimbal.getMode();
            if (mode != null) {
                return mode.name();
            }

            return "UNKNOWN";
        }

        @Override
        public void setAuthToken(String value) {
        }

        /**
         * Converts getPaletteRange to strings through DjiUtil.toStringArray.
         */
        @Override
        public String[] getLogEntries() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            // no palettes until the camera reports its palette range
            if (thermal == null || thermal.getPaletteRange() == null) {
                return null;
            }
            return DjiUtil.toStringArray(thermal.getPaletteRange());
        }

        /**
         * Returns the failsafe label from UASInterface; setConnLossBehav sets that behaviour.
         */
        @Override
        public String getConnLossBehav() {
            return GOv5Service.getUasInterface(GOv5Service.this).getFailsafeLabel();
        }

        /**
         * False with no camera; otherwise the camera's recording flag. isShooting and isCameraBusy
         * return the same value.
         */
        @Override
        public boolean isRecording() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.isRecording();
        }

        @Override
        public void setThermalGain(String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setThermalGainMode(value);
        }

        /**
         * Region minimum temperature cut to an int by intValue, which truncates toward zero.
         * Example: 36.8 gives 36, and -2.7 gives -2. Integer.MIN_VALUE comes back when there is no
         * thermal lens or no region reading.
         */
        @Override
        public int getThermalIsoTempMin() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return Integer.MIN_VALUE;
            }

            ThermalAreaMetersureTemperature temp = thermal.getRegionTemperature();
            return temp != null ? temp.getMinAreaTemperature().intValue() : Integer.MIN_VALUE;
        }

        @Override
        public String getThermalFusionType() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getMultiSpectralFusionType() == null ? null : thermal.getMultiSpectralFusionType().name();
        }

        @Override
        public int getSatelliteStrength() {
            return GOv5Service.getUasInterface(GOv5Service.this).getGpsSignalLevelValue();
        }

        /**
         * Pushes the named file to the megaphone; setFileName does the same.
         */
        @Override
        public void setCurrentSound(String file) {
            MegaphoneController.getInstance().pushFileToMegaphone(file);
        }

        /**
         * Sets the megaphone volume, the same call that setSpeakerVolume makes.
         */
        @Override
        public void setZoom(int value) {
            MegaphoneController.getInstance().setVolume(value);
        }

        /**
         * True only when getSdCardReady is TRUE; null counts as false. getMessageText reports the
         * same value as text.
         */
        @Override
        public boolean isTracking() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).getSdCardReady());
        }

        @Override
        public void startIMUCalib() {
            GOv5Service.getUasInterface(GOv5Service.this).startImuCalibration();
        }

        /**
         * Goes through UASInterface.getInstance rather than the instance field, and returns
         * whatever list the payload registry holds.
         */
        @Override
        public List<DJIPayloadInfo> getPayloadInfoList() {
            return UASInterface.getInstance().getPayloadRegistry().getPayloadInfos();
        }

        @Override
        public boolean isHomeSet() {
            return true;
        }

        @Override
        public void rebootAircraft() {
            GOv5Service.getUasInterface(GOv5Service.this).rebootAircraft();
        }

        /**
         * The incoming index is matched to PayloadIndexType by constant name, and valueOf throws
         * IllegalArgumentException when no constant has that name. With no controller registered
         * for the type, the values are dropped without notice.
         */
        @Override
        public void setPayloadValue(DJIPayloadIndex index, int minValue, int maxValue) {
            final PayloadIndexType type = PayloadIndexType.valueOf(index.name());
            final PayloadController controller = UASInterface.getInstance().getPayloadRegistry()
                    .getController(type);

            if (controller == null) {
                return;
            }

            controller.setWidgetValue(minValue, maxValue);
        }

        /**
         * LEDS is on when the front LEDs are not off. BEACON reads the navigation LED, aux lights
         * are asked per type, and other types report false. hasLight splits the types the same
         * way.
         */
        @Override
        public boolean isLightOn(DJILightType lightType) {
            boolean result;

            switch (lightType) {
                case LEDS:
                    result = !GOv5Service.getUasInterface(GOv5Service.this).isFrontLedOff();

                    break;
                case BEACON:
                    result = GOv5Service.getUasInterface(GOv5Service.this).isNavigationLedOn();

                    break;
                case AUX_TOP:
                case AUX_BOTTOM:
                    result = GOv5Service.getUasInterface(GOv5Service.this).isAuxLightOn(lightType);

                    break;
                default:
                    result = false;

                    break;
            }

            return result;
        }

        @Override
        public void setGoHomeBattPct(int value) {
            GOv5Service.getUasInterface(GOv5Service.this).setGoHomeBatteryPercent(value);
        }

        /**
         * Only sets the home flag in UASInterface; no coordinates are sent. setHomePosition is the
         * call that takes a location.
         */
        @Override
        public void storeHome() {
            GOv5Service.getUasInterface(GOv5Service.this).setHomeSet(true);
        }

        @Override
        public void setDiscreetModeEnabled(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setLightsOff(enabled);
        }

        /**
         * Only roll is given; yaw and pitch are passed as null.
         */
        @Override
        public void rollGimbal(double steer) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "roll gimbal failed: null gimbal");

                return;
            }

            gimbal.rotateToAbsoluteAngle(null, null, steer, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to roll gimbal", ex);
                }
            });
        }

        @Override
        public boolean isLandingConfirmationNeeded() {
            return GOv5Service.getUasInterface(GOv5Service.this).isLandingConfirmationNeeded();
        }

        /**
         * Accepts only single-point routes: null, empty or multi-point routes are rejected with a
         * notice. The first point is cast to UASPoint and checked for null, and then the whole
         * route, not the point, goes to quickFlyTo. A first element of another type makes the cast
         * throw ClassCastException.
         */
        @Override
        public void uploadRoute(UASRoute uasRoute) {
            if (uasRoute == null) {
                LogHelper.notifyUser(GOv5Service.TAG, "Quick task failed: null route");

                return;
            }

            final List<?> points = uasRoute.getPoints();

            if (points == null || points.isEmpty()) {
                LogHelper.notifyUser(GOv5Service.TAG, "Quick task failed: no point list");

                return;
            }
            if (points.size() > 1) {
                LogHelper.notifyUser(GOv5Service.TAG, "Quick task failed: too many points");

                return;
            }

            final UASPoint point = (UASPoint) points.get(0);

            if (point == null) {
                LogHelper.notifyUser(GOv5Service.TAG, "Quick task failed: no point");

                return;
            }

            GOv5Service.getUasInterface(GOv5Service.this).quickFlyTo(uasRoute, new UASInterface.ActionCallback() {

                @Override
                public void onFailure(IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to fly to", ex);
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        /**
         * iso must be a CameraISO constant name, or valueOf throws IllegalArgumentException; with
         * no lens nothing happens. The other setters that take an enum name (night scene, exposure
         * mode, exposure compensation, shutter speed, focus mode) follow the same rule.
         */
        @Override
        public void setCameraISO(String iso) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setIso(CameraISO.valueOf(iso));
        }

        /**
         * True when the camera reports laser measure information at all, whether or not the
         * rangefinder is switched on; getLRFOn reports the on state.
         */
        @Override
        public boolean hasLRF() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.getLaserMeasureInformation() != null;
        }

        @Override
        public void playSound(String audio) {
            MegaphoneController.getInstance().pushAudio(audio);
        }

        /**
         * Fixed value; no rate is measured.
         */
        @Override
        public int getUpdateRate() {
            return 20;
        }

        /**
         * Returns the air link channel selection modes as strings.
         */
        @Override
        public String[] getWaypoints() {
            return DjiUtil.toStringArray(GOv5Service.getUasInterface(GOv5Service.this).getChannelSelectionModes());
        }

        @Override
        public void formatSDCardStart() {
            GOv5Service.getUasInterface(GOv5Service.this).formatSdCard();
        }

        @Override
        public void loadSound(String value) {
            // the plug-in's sendFileOrText: spoken as text in TTS work mode, else a sound file
            MegaphoneController.getInstance().pushAudio(value);
        }

        @Override
        public void setCameraNightSceneMode(String mode) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setNightSceneMode(CameraNightSceneMode.valueOf(mode));
        }

        /**
         * Success does nothing further; the landing itself is left to UASInterface.
         */
        @Override
        public void quickLanding() {
            GOv5Service.getUasInterface(GOv5Service.this).startLanding(new UASInterface.ActionCallback() {
                @Override
                public void onFailure(IDJIError ex) {
                    LogHelper.notifyUserError("GOv5/GOv5Service", "Failed to land", ex);
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        @Override
        public void pauseTask() {
            GOv5Service.getUasInterface(GOv5Service.this).pauseTask();
        }

        /**
         * altitude is passed on as given; unlike in quickTakeoff, it is not checked against
         * getMaxAltitude.
         */
        @Override
        public void quickAltitude(int altitude) {
            GOv5Service.getUasInterface(GOv5Service.this).changeAltitude(altitude, new UASInterface.ActionCallback() {
                @Override
                public void onFailure(IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to move to altitude", ex);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        @Override
        public int getSpeakerVolume() {
            return MegaphoneController.getInstance().getVolume();
        }

        /**
         * True while the camera manager has a frame renderer.
         */
        @Override
        public boolean isStreaming() {
            return GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().frameRenderer != null;
        }

        /**
         * The value is ignored, and the user only sees a notice.
         */
        @Override
        public void setSpotlightBrightness(int timeout) {
            LogHelper.notifyUser(GOv5Service.TAG, "Spotlight  not implemented");
        }

        @Override
        public void setThermalROI(String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setThermalRoi(value);
        }

        /**
         * Reads isMotorOnValue, while isArmed reads the motorsOn field and treats null as false.
         * The two come from different members and may differ.
         */
        @Override
        public boolean areMotorsOn() {
            return GOv5Service.getUasInterface(GOv5Service.this).isMotorOnValue();
        }

        @Override
        public boolean isArmed() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).motorsOn);
        }

        @Override
        public String getThermalScene() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getScene() == null ? null : thermal.getScene().name();
        }

        @Override
        public String getRCType() {
            return GOv5Service.getUasInterface(GOv5Service.this).getRemoteControllerType();
        }

        @Override
        public void setHorizAvoid(boolean visible) {
            GOv5Service.getUasInterface(GOv5Service.this).setHorizontalPerceptionEnabled(visible);
        }

        @Override
        public void setCameraExpMode(String mode) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setExposureMode(CameraExposureMode.valueOf(mode));
        }

        /**
         * True only when isOcuSync returns TRUE; null counts as false.
         */
        @Override
        public boolean isOnline() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).isOcuSync());
        }

        @Override
        public String[] getThermalROIs() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }
            return DjiUtil.toStringArray(thermal.getSupportedRois());
        }

        /**
         * Puts the camera manager back on its default lens; no mission is paused.
         */
        @Override
        public void pauseMission() {
            GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().setDefaultLens();
        }

        /**
         * setPriority makes the same call.
         */
        @Override
        public void setMaxDistance(int value) {
            GOv5Service.getUasInterface(GOv5Service.this).setMaxDistance(value);
        }

        @Override
        public void blend() {
        }

        @Override
        public void setPlayMode(String value) {
            MegaphoneController.getInstance().applyPlayModeName(value);
        }

        /**
         * mode goes to the camera unchanged; nothing happens without a camera.
         */
        @Override
        public void setZoomContinuous(int mode) {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return;
            }
            camera.zoomContinuous(mode);
        }

        /**
         * Turns the gimbal to an absolute pitch and to a compass heading, which is converted to a
         * yaw relative to the aircraft. Both are clamped to the ranges the gimbal reports, and
         * roll is passed as null. lookAtPoint calls this with its derived pitch.
         */
        @Override
        public void setPosition(double pitch, double heading) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "failed look at point: null gimbal");

                return;
            }

            // Example for the yaw below: heading 10 and aircraft yaw 350 give -340 % 360 = -340,
            // plus 540 is 200, % 360 is 200, minus 180 is 20. Java's % keeps the sign of the left
            // operand, so adding 540 makes the value positive before the second %.
            final Double droneHeading = GOv5Service.getUasInterface(GOv5Service.this).getYaw();

            // gimbal yaw relative to the aircraft heading, normalized to [-180, 180)
            Double yaw = ((heading - droneHeading) % 360 + 540) % 360 - 180;
            // clamp to gimbal yaw range
            final DoubleMinMax yawBounds = gimbal.getYawRange();

            // Example: a yaw of 120 against a range of -90 to 90 becomes 90.
            if (yaw < yawBounds.getMin()) {
                yaw = yawBounds.getMin();
            } else if (yaw > yawBounds.getMax()) {
                yaw = yawBounds.getMax();
            }

            Double pitchValue = pitch;
            // clamp to gimbal pitch range
            final DoubleMinMax pitchBounds = gimbal.getPitchRange();

            // The comparisons use the raw pitch, so pitchValue changes only when the pitch is out
            // of range. Example: -120 against a range of -90 to 30 becomes -90.
            if (pitch < pitchBounds.getMin()) {
                pitchValue = pitchBounds.getMin();
            } else if (pitch > pitchBounds.getMax()) {
                pitchValue = pitchBounds.getMax();
            }

            // Failures here show a toast through DjiUtil instead of a LogHelper notice.
            gimbal.rotateToAbsoluteAngle(yaw, pitchValue, null, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    DjiUtil.showAppErrorToast("Failed to look at point", ex);
                }
            });
        }

        @Override
        public void overlay() {
        }

        /**
         * Unlike uploadRoute, the route is handed over without checking its points, and success
         * shows a "Flying route..." notice.
         */
        @Override
        public void runRouteTask(UASRoute uasRoute) {
            GOv5Service.getUasInterface(GOv5Service.this).startRouteTask(uasRoute, new UASInterface.ActionCallback() {

                @Override
                public void onFailure(IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to fly route: ", ex);
                }

                @Override
                public void onSuccess() {
                    LogHelper.notifyUser(GOv5Service.TAG, "Flying route...");
                }
            });
        }

        /**
         * Sets the lens exposure value; no sound level is involved.
         */
        @Override
        public void setVolume(int value) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setExposureValue(value);
        }

        @Override
        public void setCameraExpComp(String compensation) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setExposureCompensation(CameraExposureCompensation.valueOf(compensation));
        }

        /**
         * Starts from fixed defaults and returns them unchanged when there is no thermal lens or
         * no region reading. Otherwise temperatures are filled for "Celsius" or "Fahrenheit". Any
         * other unit leaves the temperatures at 0 with "???" and notifies the user, while the two
         * points are still filled.
         */
        @Override
        public ThermalData getThermalData(String units) {
            ThermalData tData = new ThermalData();

            tData.a = 0;
            tData.b = 0;
            tData.c = 0;
            tData.d = "???";
            tData.e = 0.25f;
            tData.f = 0.75f;
            tData.g = 0.75f;
            tData.h = 0.75f;

            final ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return tData;
            }

            ThermalAreaMetersureTemperature temp = thermal.getRegionTemperature();
            if (temp == null) {
                return tData;
            }
            // Fahrenheit example: 25 gives 25 * 1.8 + 32 = 77.
            if (units.equals("Celsius")) {
                tData.a = temp.getAverageAreaTemperature().floatValue();
                tData.b = temp.getMinAreaTemperature().floatValue();
                tData.c = temp.getMaxAreaTemperature().floatValue();
                tData.d = "\u00b0C";
            } else if (units.equals("Fahrenheit")) {
                // C to F
                tData.a = temp.getAverageAreaTemperature().floatValue() * (9.0f / 5.0f) + 32.0f;
                tData.b = temp.getMinAreaTemperature().floatValue() * (9.0f / 5.0f) + 32.0f;
                tData.c = temp.getMaxAreaTemperature().floatValue() * (9.0f / 5.0f) + 32.0f;
                tData.d = "\u00b0F";
            } else
                LogHelper.notifyUser(GOv5Service.TAG, "Unknown thermal units: " + units);

            // Each coordinate is divided by 10000. Example: an X of 2500 gives 0.25.
            tData.e = temp.getMinTemperaturePoint().getX().floatValue() / 10000.0f;
            tData.f = temp.getMinTemperaturePoint().getY().floatValue() / 10000.0f;

            tData.g = temp.getMaxTemperaturePoint().getX().floatValue() / 10000.0f;
            tData.h = temp.getMaxTemperaturePoint().getY().floatValue() / 10000.0f;

            return tData;
        }

        /**
         * Sends gain to setFrequencyPoint, the same call that setAirLinkFrequencyPoint makes.
         */
        @Override
        public void setGain(int gain) {
            GOv5Service.getUasInterface(GOv5Service.this).setFrequencyPoint(gain);
        }

        /**
         * Only channel is used, as the volume; enabled is ignored.
         */
        @Override
        public void setSpeakerVolume(int channel, boolean enabled) {
            MegaphoneController.getInstance().setVolume(channel);
        }

        /**
         * Same rules as getThermalIsoTempMin, using the region maximum.
         */
        @Override
        public int getThermalIsoTempMax() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return Integer.MIN_VALUE;
            }
            ThermalAreaMetersureTemperature temp = thermal.getRegionTemperature();
            return temp != null ? temp.getMaxAreaTemperature().intValue() : Integer.MIN_VALUE;
        }

        /**
         * value is dropped, and only a debug line is logged.
         */
        @Override
        public void setAccount(String value) {
            LogHelper.logDebug(GOv5Service.TAG, "the account is chosen in the DJI account login");
        }

        @Override
        public String serialize() {
            return null;
        }

        /**
         * Returns getStatusTens from UASInterface.
         */
        @Override
        public int getErrorCount() {
            return GOv5Service.getUasInterface(GOv5Service.this).getStatusTens();
        }

        /**
         * null counts as false.
         */
        @Override
        public boolean getAllowTakeoff() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).getAllowTakeoff());
        }

        @Override
        public void actionCustom(String key, String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setButtonAction(key, value);
        }

        /**
         * Passes on buildAircraftItem's result, null included, after logging a warning when it is
         * null.
         */
        @Override
        public IAircraftItem getAircraftItem() {
            IAircraftItem item = GOv5Service.getAircraftItem(GOv5Service.this);
            if (item == null) {
                Log.w(GOv5Service.TAG, "Generated IAircraftItem is null or invalid");
            }
            return item;
        }

        @Override
        public void startRecording() {
            GOv5Service.getUasInterface(GOv5Service.this).startVideoRecording();
        }

        /**
         * colorMode goes to the lens as a string, with no enum lookup.
         */
        @Override
        public void setGroup(String colorMode) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setColorMode(colorMode);
        }

        /**
         * Returns the product name that DjiUtil derives from the product type.
         */
        @Override
        public String getCallsign() {
            return DjiUtil.getProductName(GOv5Service.getUasInterface(GOv5Service.this).getProductType());
        }

        /**
         * Sets the megaphone play mode by number; setPlayMode takes a name instead.
         */
        @Override
        public void setThreshold(int mode) {
            MegaphoneController.getInstance().applyPlayMode(mode);
        }

        @Override
        public int getAltitudeMode() {
            return 0;
        }

        @Override
        public void setPriority(int value) {
            GOv5Service.getUasInterface(GOv5Service.this).setMaxDistance(value);
        }

        /**
         * Forwards all four values to OsdkPwmManager unchanged.
         */
        @Override
        public void setPWM(int exposureMode, int isoValue, int shutterValue, String apertureValue) {
            OsdkPwmManager.getInstance().setPwm(exposureMode, isoValue, shutterValue, apertureValue);
        }

        /**
         * Returns the boolean from UASInterface; applyState makes the same call but discards the
         * result.
         */
        @Override
        public boolean setAllowTakeoff(boolean enabled) {
            return GOv5Service.getUasInterface(GOv5Service.this).setAllowTakeoff(enabled);
        }

        /**
         * linkToDeath comes first: if the remote is already dead it throws RemoteException and the
         * remote is never stored. Then the remote becomes the static listener.
         * notifyProductChanged is called only when the serial number and product type are both
         * present and the type is neither UNKNOWN nor UNRECOGNIZED. Lens switch settings are
         * queried in every case.
         */
        @Override
        public void registerCallback(DjiRemote remote) throws RemoteException {
            remote.asBinder().linkToDeath(GOv5Service.this, 0);
            GOv5Service.setRemote(remote);
            String serialNumber = GOv5Service.getUasInterface(GOv5Service.this).getSerialNumber();
            ProductType type = GOv5Service.getUasInterface(GOv5Service.this).getProductType();
            if (serialNumber != null && type != null && type != ProductType.UNKNOWN && type != ProductType.UNRECOGNIZED) {
                GOv5Service.getUasInterface(GOv5Service.this).notifyProductChanged();
            }
            GOv5Service.getUasInterface(GOv5Service.this).queryLensSwitchSettings();
        }

        /**
         * Returns 1 whenever the current lens settings are not a ZoomControl, null included;
         * getZoomMax and getZoomLevel use the same fallback.
         */
        @Override
        public float getZoomMin() {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();

            if (lens instanceof ZoomControl) {
                final ZoomControl zoomControl = (ZoomControl) lens;

                return zoomControl.getMinGear();
            }

            return 1;
        }

        @Override
        public boolean isInterrupted() {
            return false;
        }

        @Override
        public void cycle() {
        }

        /**
         * False without a camera.
         */
        @Override
        public boolean getLRFOn() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.isLaserMeasureEnabled();
        }

        @Override
        public String getThermalROI() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getRoi() == null ? null : thermal.getRoi().name();
        }

        @Override
        public void stopRecording() {
            GOv5Service.getUasInterface(GOv5Service.this).stopVideoRecording();
        }

        @Override
        public float getZoomMax() {
            final CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();

            if (lens instanceof ZoomControl) {
                final ZoomControl zoomControl = (ZoomControl) lens;

                return zoomControl.getMaxGear();
            }

            return 1;
        }

        @Override
        public boolean isVerified() {
            return false;
        }

        /**
         * Nothing happens without a camera.
         */
        @Override
        public void setLinkZoomEnabled(boolean enabled) {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return;
            }
            camera.setLinkZoomEnabled(enabled);
        }

        /**
         * On success getAirLinkInfo is called again and its result is discarded;
         * setAirLinkChannelMode and setAirLinkFreqBand do the same.
         */
        @Override
        public void setAirLinkBandwidth(String bandwidth) {
            GOv5Service.getUasInterface(GOv5Service.this).setBandwidth(bandwidth, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to set bandwidth", ex);
                }

                @Override
                public void onSuccess() {
                    GOv5Service.getUasInterface(GOv5Service.this).getAirLinkInfo();
                }
            });
        }

        /**
         * Points the gimbal down through pointDown, and only failures are reported.
         */
        @Override
        public void refresh() {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "snap gimbal failed: null gimbal");

                return;
            }

            gimbal.pointDown(new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to snap gimbal", ex);
                }
            });
        }

        @Override
        public void selectCamera(int index) {
            // The index is a ComponentIndexType ordinal; one out of range throws.
            GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().selectComponent(ComponentIndexType.values()[index]);
        }

        /**
         * Returns null when there is no gimbal.
         */
        @Override
        public DJIGimbalInfo getGimbalInfo() {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "get gimbal info failed: null gimbal");

                return null;
            }

            return gimbal.getGimbalInfo();
        }

        @Override
        public DJIAirLinkInfo getAirLinkInfo() {
            return GOv5Service.getUasInterface(GOv5Service.this).getAirLinkInfo();
        }

        /**
         * The gimbal controller serves as the KeyHolder. Enabling starts flight-controller
         * multi-gimbal sync over a new list copied from the non-FPV components, and disabling
         * stops it. Both report the outcome by toast rather than through LogHelper.
         */
        @Override
        public void setCompassEnabled(boolean enabled) {
            final KeyHolder keyHolder = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (keyHolder == null) {
                Log.w(GOv5Service.TAG, "set gimbal speed failed: null gimbal");

                return;
            }

            if (enabled) {
                final MultiGimbalSyncControlInfo controlInfo = new MultiGimbalSyncControlInfo();
                controlInfo.setGimbalSyncList(new ArrayList<>(GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getNonFpvComponents()));
                keyHolder.performAction(FlightControllerKey.KeyStartMultiGimbalSyncControl, controlInfo, new ValueCallback<EmptyMsg>() {
                    @Override
                    public void onValue(EmptyMsg msg) {
                        DjiUtil.showAppToast("All gimbals linked");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        DjiUtil.showAppToast("Failed to link gimbals: " + error.errorCode() + " " + error.description());
                    }
                });
            } else {
                keyHolder.performAction(FlightControllerKey.KeyStopMultiGimbalSyncControl, new ValueCallback<EmptyMsg>() {
                    @Override
                    public void onValue(EmptyMsg msg) {
                        DjiUtil.showAppToast("All gimbals unlinked");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        DjiUtil.showAppToast("Failed to unlink gimbals: " + error.errorCode() + " " + error.description());
                    }
                });
            }
        }

        @Override
        public void megaphoneCancelLoad() {
            MegaphoneController.getInstance().cancelUpload();
        }

        /**
         * The ratio comes back as a double and is cast to float.
         */
        @Override
        public float getZoomLevel() {
            final CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();

            if (lens instanceof ZoomControl) {
                final ZoomControl zoomControl = (ZoomControl) lens;

                return (float) zoomControl.getZoomRatio();
            }

            return 1;
        }

        /** Zooms the current lens to the ratio, where it has zoom control (as getZoomLevel reads it). */
        @Override
        public void setZoomRatio(float ratio) {
            final CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens instanceof ZoomControl) {
                ((ZoomControl) lens).setZoomRatio(ratio);
            }
        }

        /**
         * Nothing happens without a lens; setCameraAELock calls this too.
         */
        @Override
        public void setVisualEnabled(boolean enabled) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setVisualEnabled(enabled);
        }

        @Override
        public String getPlayMode() {
            return MegaphoneController.getInstance().getPlayModeName();
        }

        @Override
        public void setVisionPos(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setVisionPositioning(enabled);
        }

        /**
         * String.valueOf of the Boolean gives "true", "false" or "null".
         */
        @Override
        public String getMessageText() {
            return String.valueOf(GOv5Service.getUasInterface(GOv5Service.this).getSdCardReady());
        }

        /**
         * value is ignored; the call only stops playback when it is active.
         */
        @Override
        public void setEndpoint(String value) {
            MegaphoneController.getInstance().stopPlayIfActive();
        }

        /**
         * Returns getEmptyStringList from UASInterface.
         */
        @Override
        public List<String> listTopics() {
            return GOv5Service.getUasInterface(GOv5Service.this).getEmptyStringList();
        }

        @Override
        public void setUpwardAvoid(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setUpwardPerception(enabled);
        }

        /**
         * category and label are ignored; only action is passed on.
         */
        @Override
        public void takeCameraPicture(String category, String action, String label) {
            // the aircraft's camera shoots; the photo is saved under the path (action) when given
            GOv5Service.getUasInterface(GOv5Service.this).takeCameraShot(action);
        }

        /**
         * Rejects a target above getMaxAltitude, while an equal value is allowed. Example: a
         * maximum of 120 rejects 150 and accepts 120. Takeoff is then started, and the climb waits
         * for takeoff to succeed.
         */
        @Override
        public void quickTakeoff(int altitude) {
            if (altitude > getMaxAltitude()) {
                LogHelper.notifyUser(GOv5Service.TAG,
                        "Unable to takeoff - requested altitude is higher than UAS max altitude setting");
                return;
            }
            // The climb is chained into onSuccess, so a failed takeoff never triggers it.
            GOv5Service.getUasInterface(GOv5Service.this).startTakeoff(new UASInterface.ActionCallback() {
                @Override
                public void onFailure(IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to takeoff", ex);
                }

                @Override
                public void onSuccess() {
                    // climb to the requested altitude once takeoff has had time to finish
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread 5000 ms after takeoff reports success. It
                            // uses the altitude captured when quickTakeoff was called. A failure here
                            // is reported separately from a takeoff failure.
                            GOv5Service.getUasInterface(GOv5Service.this).changeAltitude(altitude, new UASInterface.ActionCallback() {
                                @Override
                                public void onFailure(IDJIError ex) {
                                    LogHelper.notifyUserError(GOv5Service.TAG,
                                            "Failed to move to altitude after takeoff", ex);
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        }
                    }, 5000L);
                }
            });
        }

        /**
         * The two speeds are set in sequence, and yaw is set only from the pitch success callback.
         * If pitch fails, yaw is left unchanged and only the pitch error is shown.
         */
        @Override
        public void setGimbalSpeed(int speed) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();
            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "set gimbal speed failed: null gimbal");
                return;
            }
            gimbal.setValue(GimbalKey.KeyPitchControlMaxSpeed, speed, new CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to set gimbal pitch speed", ex);
                }

                @Override
                public void onSuccess() {
                    gimbal.setValue(GimbalKey.KeyYawControlMaxSpeed, speed, new CompletionCallback() {
                        @Override
                        public void onFailure(@NonNull IDJIError ex) {
                            LogHelper.notifyUserError(GOv5Service.TAG,
                                    "Failed to set gimbal yaw speed", ex);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            });
        }

        /**
         * True when the current zoom is above 1.
         */
        @Override
        public boolean isAvailable() {
            return (GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentZoom() > 1);
        }

        /**
         * enabled, captured by the callback, picks the word used in the error message.
         */
        @Override
        public void setLRFOn(boolean enabled) {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return;
            }
            camera.setLaserMeasureEnabledAsync(enabled, new CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG,
                            "Failed to " + (enabled ? "enable" : "disable") + " laser range finder", ex);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        /**
         * Same call that stopTask makes.
         */
        @Override
        public void stopTaskNow() {
            GOv5Service.getUasInterface(GOv5Service.this).stopTask();
        }

        /**
         * Maps the index to PayloadIndexType by constant name and sets it as the megaphone's
         * payload index; nothing is paused. valueOf throws IllegalArgumentException when the name
         * has no match.
         */
        @Override
        public void pausePayload(DJIPayloadIndex index) {
            final PayloadIndexType type = PayloadIndexType.valueOf(index.name());

            MegaphoneController.getInstance().setIndexForPayload(type);
        }

        @Override
        public void setDownwardAvoid(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setDownwardPerceptionEnabled(enabled);
        }

        /**
         * Returns the remote controller stick mode from UASInterface.
         */
        @Override
        public int getRcMode() {
            return GOv5Service.getUasInterface(GOv5Service.this).getRcStickMode();
        }

        /**
         * isWifi TRUE gives true; null counts as false.
         */
        @Override
        public boolean isReadonly() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).isWifi());
        }

        @Override
        public String[] getThermalGains() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }
            return DjiUtil.toStringArray(thermal.getSupportedGainModes());
        }

        /**
         * Ends the whole process through exit, which kills it.
         */
        @Override
        public void stopAtakGo() {
            GOv5Service.this.exit();
        }

        @Override
        public void resetGimbal() {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "pitch gimbal failed: null gimbal");

                return;
            }

            gimbal.resetGimbal(new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to reset gimbal", ex);
                }
            });
        }

        @Override
        public LRFData getLRFData() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return null;
            }

            return camera.getLrfData();
        }

        /**
         * Turns the gimbal by a relative amount given in radians and keeps the resulting angles
         * inside the gimbal's ranges.
         */
        @Override
        public void lookAtPointDelta(double pitch, double yaw) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();
            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "failed look at point delta: null gimbal");

                return;
            }

            // negate y because positive goes down
            Double offsetX = Math.toDegrees(yaw);
            // Example for the clamp below: a yaw of 0.1745 rad is about 10 degrees. With the
            // gimbal at 75 and a yaw maximum of 80, offsetX becomes 80 - 75 = 5.
            Double offsetY = Math.toDegrees((-1) * (pitch));

            final DoubleMinMax pitchLimit = gimbal.getPitchRange();
            final DoubleMinMax yawLimit = gimbal.getYawRange();
            final double gimbalPitch = gimbal.getPitch();
            final double gimbalHeading = gimbal.getYawRelativeToAircraftHeading();

            if (gimbalHeading + offsetX < yawLimit.getMin()) {
                offsetX = yawLimit.getMin() - gimbalHeading;
            } else if (gimbalHeading + offsetX > yawLimit.getMax()) {
                offsetX = yawLimit.getMax() - gimbalHeading;
            }

            if (gimbalPitch + offsetY < pitchLimit.getMin()) {
                offsetY = pitchLimit.getMin() - gimbalPitch;
            } else if (gimbalPitch + offsetY > pitchLimit.getMax()) {
                offsetY = pitchLimit.getMax() - gimbalPitch;
            }

            // rotateByRelativeAngle takes pitch first and yaw second, the reverse of
            // rotateToAbsoluteAngle; roll is null.
            gimbal.rotateByRelativeAngle(offsetY, offsetX, null, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to look at point (delta)", ex);
                }
            });
        }

        /**
         * Same sentinel rules as getThermalIsoTempMid.
         */
        @Override
        public int getThermalIsoTempHigh() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return Integer.MIN_VALUE;
            }
            Integer result = thermal.getIsothermUpperValue();
            int intResult = result != null ? result : Integer.MIN_VALUE;

            return intResult;
        }

        @Override
        public int getGpsLevel() {
            return GOv5Service.getUasInterface(GOv5Service.this).getGpsSignalLevelValue();
        }

        /**
         * Registers the UASInterface key listeners.
         */
        @Override
        public void connect() {
            GOv5Service.getUasInterface(GOv5Service.this).registerKeyListeners();
        }

        @Override
        public boolean hasThermalCamera() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.hasLens(CameraLensType.CAMERA_LENS_THERMAL);
        }

        @Override
        public boolean isInitialized() {
            return SdkRegistrationManager.getInstance().isInitialized();
        }

        /**
         * True exactly when isLandingConfirmationNeeded is false.
         */
        @Override
        public boolean isReadyToFly() {
            return !GOv5Service.getUasInterface(GOv5Service.this).isLandingConfirmationNeeded();
        }

        /**
         * True whenever the lens reports any measure mode; false with no thermal lens or no mode.
         */
        @Override
        public boolean isThermalMeasureEnabled() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return false;
            }

            return thermal.getTemperatureMeasureMode() != null;
        }

        @Override
        public String getThermalMeasureMode() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getTemperatureMeasureMode() == null ? null : thermal.getTemperatureMeasureMode().name();
        }

        /**
         * Returns the lens's supported fusion types as strings.
         */
        @Override
        public String[] getSupportedFormats() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }
            return DjiUtil.toStringArray(thermal.getSupportedFusionTypes());
        }

        /**
         * The four stick values go to UASInterface unchanged.
         */
        @Override
        public void setVelocity(float left, float top, float right, float bottom) {
            GOv5Service.getUasInterface(GOv5Service.this).setVirtualStickPosition(left, top, right, bottom);
        }

        /**
         * Forwards enabled to setFeatureEnabled.
         */
        @Override
        public void setIncrement(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setFeatureEnabled(enabled);
        }

        /** The version of DjiAtakInterface, the one the plug-in's ATAKGoServiceConnectionV5 expects. */
        @Override
        public int getInterfaceVersionNumber() {
            return 20;
        }

        /**
         * Same sentinel rules as getThermalIsoTempMid.
         */
        @Override
        public int getThermalIsoTempLow() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return Integer.MIN_VALUE;
            }

            Integer result = thermal.getIsothermLowerValue();
            int intResult = result != null ? result : Integer.MIN_VALUE;

            return intResult;
        }

        @Override
        public void zoomOut() {
            GOv5Service.getUasInterface(GOv5Service.this).zoomBy(-1, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    LogHelper.notifyUserError("GOv5/GOv5Service", "Failed to zoom out", idjiError);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        /**
         * delay is used as the megaphone work mode.
         */
        @Override
        public void setDelay(int delay) {
            MegaphoneController.getInstance().applyWorkMode(delay);
        }

        /**
         * Begins listening for pairing through listenPairing; stopRCPairing ends it.
         */
        @Override
        public void startRCPairing() {
            GOv5Service.getUasInterface(GOv5Service.this).listenPairing();
        }

        @Override
        public void setCameraShutterSpeed(String shutterSpeed) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setShutterSpeed(CameraShutterSpeed.valueOf(shutterSpeed));
        }

        @Override
        public void setThermalScene(String value) {
            GOv5Service.getUasInterface(GOv5Service.this).setThermalScene(value);
        }

        /**
         * Only yaw is given; pitch and roll are null.
         */
        @Override
        public void yawGimbal(double yaw) {
            GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();
            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "yaw gimbal failed: null gimbal");

                return;
            }
            gimbal.rotateToAbsoluteAngle(yaw, null, null, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to yaw gimbal", ex);
                }
            });
        }

        @Override
        public void setLandNowBattPct(int value) {
            GOv5Service.getUasInterface(GOv5Service.this).setLandNowBatteryPercent(value);
        }

        /**
         * Returns the zoom lens focal length, or 1 when there is no camera or no zoom lens. The
         * cast expects getLens for the zoom type to return a ZoomLens.
         */
        @Override
        public int getPriorityLevel() {
            final CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();

            if (camera == null) {
                return 1;
            }

            final ZoomLens zoomLens = (ZoomLens) camera.getLens(CameraLensType.CAMERA_LENS_ZOOM);

            if (zoomLens == null) {
                return 1;
            }

            return zoomLens.getZoomFocalLength();
        }

        /**
         * visible is passed to clearReserved.
         */
        @Override
        public void setGridVisible(boolean visible) {
            GOv5Service.getUasInterface(GOv5Service.this).clearReserved(visible);
        }

        @Override
        public void setCameraFocusMode(String mode) {
            CameraLens lens = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCameraSettings();
            if (lens == null) {
                return;
            }
            lens.setFocusMode(CameraFocusMode.valueOf(mode));
        }

        @Override
        public void toggleThermal() {
            GOv5Service.getUasInterface(GOv5Service.this).toggleThermalDisplayMode();
        }

        /**
         * Returns getNoValueTime from UASInterface.
         */
        @Override
        public long getVideoRecordTime() {
            return GOv5Service.getUasInterface(GOv5Service.this).getNoValueTime();
        }

        @Override
        public String[] getThermalScenes() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }
            return DjiUtil.toStringArray(thermal.getSupportedScenes());
        }

        /**
         * Success does nothing further.
         */
        @Override
        public void quickRTH() {
            GOv5Service.getUasInterface(GOv5Service.this).returnToHome(new UASInterface.ActionCallback() {
                @Override
                public void onFailure(IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to return to home", ex);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        /**
         * quickTakeoff compares its target against getMaxAltitude.
         */
        @Override
        public void setMaxAltitude(int value) {
            GOv5Service.getUasInterface(GOv5Service.this).setMaxAltitude(value);
        }

        /**
         * true pauses and false resumes; pauseTask makes the pause call directly.
         */
        @Override
        public void setPaused(boolean paused) {
            if (paused) GOv5Service.getUasInterface(GOv5Service.this).pauseTask(); else GOv5Service.getUasInterface(GOv5Service.this).resumeTask();
        }

        /**
         * The same setMirrored call that the start preview intent makes with its "limitFPS" extra.
         */
        @Override
        public void setLimitFps(boolean limitFps) {
            GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().setMirrored(limitFps);
        }

        /**
         * Same call that setChannel makes.
         */
        @Override
        public void setRcMode(int mode) {
            GOv5Service.getUasInterface(GOv5Service.this).setControllerStickMode(mode);
        }

        @Override
        public void setMSXLevel(int level) {
            LogHelper.notifyUser(GOv5Service.TAG, "MSX not implemented");
        }

        @Override
        public boolean isConnected() {
            return GOv5Service.getUasInterface(GOv5Service.this).isConnected();
        }

        @Override
        public boolean isShooting() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.isRecording();
        }

        @Override
        public boolean isAirborne() {
            return GOv5Service.getUasInterface(GOv5Service.this).isFlying();
        }

        /**
         * Only pitch is given; yaw and roll are null.
         */
        @Override
        public void pitchGimbal(double pitch) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "pitch gimbal failed: null gimbal");

                return;
            }

            gimbal.rotateToAbsoluteAngle(null, pitch, null, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to pitch gimbal", ex);
                }
            });
        }

        /**
         * Returns the calibration state name from UASInterface.
         */
        @Override
        public String getStatusText() {
            return GOv5Service.getUasInterface(GOv5Service.this).getCalibrationStateName();
        }

        @Override
        public boolean isRetrying() {
            return false;
        }

        /**
         * modeId must be a GimbalMode constant name; otherwise valueOf throws
         * IllegalArgumentException before any value is sent.
         */
        @Override
        public void setGimbalMode(String modeId) {
            KeyHolder keyHolder = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();
            if (keyHolder == null) {
                Log.w(GOv5Service.TAG, "set gimbal mode failed: null gimbal");

                return;
            }

            keyHolder.setValue(GimbalKey.KeyGimbalMode, GimbalMode.valueOf(modeId), new CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError error) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to set gimbal mode", error);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        /**
         * True with more than one camera; getCount returns the count itself.
         */
        @Override
        public boolean canSwitchCamera() {
            return (GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCameraCount() > 1);
        }

        @Override
        public String[] getMissionNames() {
            return GOv5Service.getUasInterface(GOv5Service.this).getCalibrationOrientations();
        }

        /**
         * quality is widened to double for setVideoDataRate.
         */
        @Override
        public void setQuality(int quality) {
            GOv5Service.getUasInterface(GOv5Service.this).setVideoDataRate((double) quality);
        }

        @Override
        public void setAirLinkChannelMode(String mode) {
            GOv5Service.getUasInterface(GOv5Service.this).setChannelSelectionMode(mode, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to set channel mode", ex);
                }

                @Override
                public void onSuccess() {
                    GOv5Service.getUasInterface(GOv5Service.this).getAirLinkInfo();
                }
            });
        }

        @Override
        public boolean isDebugMode() {
            return Preferences.isDebugMode();
        }

        @Override
        public boolean isAlive() {
            return false;
        }

        /**
         * routeName goes to setConnectionLossBehaviour; getConnLossBehav reads the label back.
         */
        @Override
        public void setConnLossBehav(String routeName) {
            GOv5Service.getUasInterface(GOv5Service.this).setConnectionLossBehaviour(routeName);
        }

        @Override
        public boolean isCameraBusy() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return false;
            }

            return camera.isRecording();
        }

        /**
         * Returns the string result of UASInterface as it is.
         */
        @Override
        public String setHomePosition(double latitude, double longitude) {
            return GOv5Service.getUasInterface(GOv5Service.this).setHomeLocation(latitude, longitude);
        }

        @Override
        public void initPWM(int channel, int value, String label) {
            OsdkPwmManager.getInstance().initPwm(channel, value, label);
        }

        /**
         * True only when getDistanceLimitEnabled is TRUE.
         */
        @Override
        public boolean isSafe() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).getDistanceLimitEnabled());
        }

        @Override
        public void setThermalMSMode(String title) {
            GOv5Service.getUasInterface(GOv5Service.this).setMultiSpectralDisplayMode(title);
        }

        @Override
        public void setCameraMode(String mode) {
        }

        /**
         * isAdvancedModeEnabled TRUE gives true; null counts as false.
         */
        @Override
        public boolean isSynced() {
            return Boolean.TRUE.equals(GOv5Service.getUasInterface(GOv5Service.this).isAdvancedModeEnabled());
        }

        /**
         * Releases the camera manager.
         */
        @Override
        public void save() {
            GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().release();
        }

        @Override
        public void disableInfrared() {
        }

        /**
         * Lists every ThermalTemperatureMeasureMode constant rather than what the lens reports.
         * The lens is only checked for presence, and null comes back without one.
         */
        @Override
        public String[] getThermalMeasureModes() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }
            return DjiUtil.toStringArray(java.util.Arrays.asList(dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode.values()));
        }

        @Override
        public DJICameraSettings getCameraSettings() {
            CameraComponent camera = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentCamera();
            if (camera == null) {
                return null;
            }

            return camera.buildSettings();
        }

        @Override
        public String getThermalIsoTempUnits() {
            ThermalLens thermal = (ThermalLens) GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            if (thermal == null) {
                return null;
            }

            return thermal.getIsothermUnit() == null ? null : thermal.getIsothermUnit().name();
        }

        @Override
        public void setEnabled(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setMissionEnabled(enabled);
        }

        @Override
        public int getCount() {
            return GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCameraCount();
        }

        @Override
        public String getModelCode() {
            return GOv5Service.getUasInterface(GOv5Service.this).getOptionalName();
        }

        @Override
        public int getChargeRemaining() {
            return GOv5Service.getUasInterface(GOv5Service.this).getBatteryPercent();
        }

        @Override
        public void setAirLinkFreqBand(String band) {
            GOv5Service.getUasInterface(GOv5Service.this).setFrequencyBand(band, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to set frequency band", ex);
                }

                @Override
                public void onSuccess() {
                    GOv5Service.getUasInterface(GOv5Service.this).getAirLinkInfo();
                }
            });
        }

        /**
         * Same call that setVisionPos makes.
         */
        @Override
        public void setStabilization(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setVisionPositioning(enabled);
        }

        /**
         * LEDS and any other type fall to default and change nothing. BEACON switches the
         * navigation beacon. Aux lights get ON or OFF, with false as the third argument.
         */
        @Override
        public void setLightState(DJILightType lightType, boolean enabled) {
            switch (lightType) {
                case BEACON:
                    GOv5Service.getUasInterface(GOv5Service.this).setNavBeaconEnabled(enabled);

                    break;
                case AUX_TOP:
                case AUX_BOTTOM:
                    final AuxiliaryLightMode mode = enabled
                            ? AuxiliaryLightMode.ON
                            : AuxiliaryLightMode.OFF;

                    GOv5Service.getUasInterface(GOv5Service.this).setAuxLightMode(lightType, mode, false);

                    break;
                default:
                    break;
            }
        }

        @Override
        public void stopCompassCalib() {
            GOv5Service.getUasInterface(GOv5Service.this).stopCompassCalibration();
        }

        @Override
        public int getMaxAltitude() {
            return GOv5Service.getUasInterface(GOv5Service.this).getMaxAltitude();
        }

        /**
         * Drives the gimbal by speed on both axes at once: yaw goes to the first speed slot of
         * rotateBySpeed and pitch to the second.
         */
        @Override
        public void steerGimbal(double pitchSpeed, double yawSpeed) {
            final GimbalController gimbal = GOv5Service.getUasInterface(GOv5Service.this).getCameraManager().getCurrentGimbal();

            if (gimbal == null) {
                Log.w(GOv5Service.TAG, "pitch gimbal failed: null gimbal");

                return;
            }

            gimbal.rotateBySpeed(yawSpeed, pitchSpeed, new ValueCallback<EmptyMsg>() {
                @Override
                public void onValue(EmptyMsg value) {
                }

                @Override
                public void onFailure(@NonNull IDJIError ex) {
                    LogHelper.notifyUserError(GOv5Service.TAG, "Failed to steer gimbal", ex);
                }
            });
        }

        /**
         * Same call as setAllowTakeoff, with the result discarded.
         */
        @Override
        public void applyState(boolean enabled) {
            GOv5Service.getUasInterface(GOv5Service.this).setAllowTakeoff(enabled);
        }

        // ---- calls of the plug-in that no method above answered

        private UASInterface uas() {
            // Shorthand for getUasInterface on the enclosing service, used by the methods below.
            return GOv5Service.getUasInterface(GOv5Service.this);
        }

        /** Tells the user that this companion has no such function. */
        private void unsupported(String what) {
            LogHelper.notifyUser(GOv5Service.TAG, what + " is not supported by ATAKGo v5");
        }

        @Override
        public void checkFirmware() {
            uas().checkFirmware();
        }

        @Override
        public void deleteSound(String name) {
            unsupported("Deleting sounds");
        }

        /**
         * Fixed false; setActiveAvoid only shows a notice.
         */
        @Override
        public boolean getActiveAvoid() {
            return false;
        }

        @Override
        public String getAircraftSerial() {
            return uas().getSerialNumber();
        }

        @Override
        public String getAlarmSound() {
            return null;
        }

        /**
         * True when the current lens settings implement ZoomControl, the same test the zoom
         * getters use.
         */
        @Override
        public boolean getCanContinuousZoom() {
            return uas().getCameraManager().getCurrentCameraSettings() instanceof ZoomControl;
        }

        /**
         * Asks whether the camera has a zoom lens, which is a different test from the one in
         * getCanContinuousZoom.
         */
        @Override
        public boolean getCanZoom() {
            final CameraComponent camera = uas().getCameraManager().getCurrentCamera();
            return camera != null && camera.hasLens(CameraLensType.CAMERA_LENS_ZOOM);
        }

        /**
         * null counts as false, as in the other avoidance and positioning getters below.
         */
        @Override
        public boolean getCollAvoid() {
            return Boolean.TRUE.equals(uas().obstacleAvoidanceEnabled);
        }

        @Override
        public String getCompassState() {
            return uas().getCompassStatus();
        }

        @Override
        public boolean getDownwardAvoid() {
            return Boolean.TRUE.equals(uas().downwardAvoidanceEnabled);
        }

        @Override
        public String getFileListState() {
            return null;
        }

        @Override
        public String[] getFileNames() {
            return new String[0];
        }

        @Override
        public String getGimbalCalibStatus() {
            return uas().getGimbalCalibrationStatus();
        }

        /**
         * 0 while goHomeHeight is null; getGoHomeBattPct, getLandNowBattPct and getMaxDistance use
         * the same fallback.
         */
        @Override
        public int getGoHomeAlt() {
            final Integer height = uas().goHomeHeight;
            return height != null ? height : 0;
        }

        @Override
        public int getGoHomeBattPct() {
            final Integer percent = uas().lowBatteryThreshold;
            return percent != null ? percent : 0;
        }

        @Override
        public boolean getHorizAvoid() {
            return Boolean.TRUE.equals(uas().horizontalAvoidanceEnabled);
        }

        @Override
        public int getLandNowBattPct() {
            final Integer percent = uas().seriousLowBatteryThreshold;
            return percent != null ? percent : 0;
        }

        /**
         * Fixed false, although setLandProt still forwards its value.
         */
        @Override
        public boolean getLandProt() {
            return false;
        }

        @Override
        public boolean getLinkZoomEnabled() {
            final CameraComponent camera = uas().getCameraManager().getCurrentCamera();
            return camera != null && camera.isLinkZoomEnabled();
        }

        @Override
        public List<String> getLoadedSoundNames() {
            return new ArrayList<>();
        }

        @Override
        public String[] getLogFiles() {
            return new String[0];
        }

        @Override
        public int getMSXLevel() {
            return 0;
        }

        @Override
        public int getMaxDistance() {
            final Integer distance = uas().distanceLimit;
            return distance != null ? distance : 0;
        }

        /** The display names of the aircraft's payloads. */
        @Override
        public String[] getPayloadNames() {
            // A null list gives an empty array; names follow registry order, one per entry.
            final List<DJIPayloadInfo> infos = uas().getPayloadRegistry().getPayloadInfos();
            if (infos == null) {
                return new String[0];
            }
            final String[] names = new String[infos.size()];
            for (int n = 0; n < names.length; n++) {
                names[n] = infos.get(n).getDisplayName();
            }
            return names;
        }

        @Override
        public boolean getPrecLand() {
            return Boolean.TRUE.equals(uas().precisionLandingEnabled);
        }

        @Override
        public String[] getPresetNames() {
            return new String[0];
        }

        @Override
        public String getResFPS() {
            return null;
        }

        @Override
        public List<String> getResFPSList() {
            return new ArrayList<>();
        }

        @Override
        public boolean getRestrictLandingGear() {
            return false;
        }

        @Override
        public String[] getRouteNames() {
            return new String[0];
        }

        /**
         * 0 while the count is null.
         */
        @Override
        public int getSatelliteCount() {
            final Integer count = uas().getSatelliteCount();
            return count != null ? count : 0;
        }

        @Override
        public String[] getSoundNames() {
            return new String[0];
        }

        @Override
        public String getStorageMode() {
            return null;
        }

        /**
         * instanceof is false both for null and for lens settings that are not a ThermalLens.
         */
        @Override
        public boolean getThermalIsoEnabled() {
            final CameraLens lens = uas().getCameraManager().getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
            return lens instanceof ThermalLens && ((ThermalLens) lens).isIsothermEnabled();
        }

        @Override
        public boolean getUpwardAvoid() {
            return Boolean.TRUE.equals(uas().upwardAvoidanceEnabled);
        }

        @Override
        public boolean getVisionPos() {
            return Boolean.TRUE.equals(uas().visionPositioningEnabled);
        }

        @Override
        public boolean hasLandingGear() {
            return false;
        }

        @Override
        public boolean hasMSX() {
            return false;
        }

        @Override
        public boolean hasOSDK() {
            return false;
        }

        /** The companion asks for its permissions when it starts. */
        @Override
        public boolean isPermissionsAccepted() {
            return true;
        }

        @Override
        public boolean isSoundPlaying() {
            return false;
        }

        /**
         * Turns the gimbal to a point the plug-in gives by its slant distance (meters) and
         * bearing (degrees) from the aircraft: the pitch looks down from the aircraft's height.
         */
        @Override
        public void lookAtPoint(double slantDistance, double heading) {
            // Example: height 50 and slant distance 100 give asin(0.5) = 30 degrees, so the pitch
            // is -30. When the distance is 0 or negative, or no larger than the height, the pitch
            // is -90. setPosition then clamps the pitch to the gimbal range.
            final double height = uas().getAircraftAltitude();
            final double pitch = slantDistance > 0 && height < slantDistance
                    ? -Math.toDegrees(Math.asin(height / slantDistance)) : -90;
            setPosition(pitch, heading);
        }

        @Override
        public void refreshSoundList() {
            unsupported("Sound lists");
        }

        @Override
        public void resumeTask() {
            uas().resumeTask();
        }

        @Override
        public void setActiveAvoid(boolean enabled) {
            unsupported("Active avoidance");
        }

        /**
         * true starts the motors and false stops them.
         */
        @Override
        public void setArmed(boolean armed) {
            if (armed) {
                uas().startMotors();
            } else {
                uas().stopMotors();
            }
        }

        @Override
        public void setAutoMode(boolean enabled) {
            unsupported("Auto mode");
        }

        /**
         * Forwards locked to setVisualEnabled.
         */
        @Override
        public void setCameraAELock(boolean locked) {
            setVisualEnabled(locked);
        }

        @Override
        public void setCameraFocusRing(int value) {
            unsupported("Focus ring");
        }

        @Override
        public void setCameraModePhoto() {
            uas().setPhotoMode();
        }

        @Override
        public void setCameraModeVideo() {
            uas().setVideoMode();
        }

        /**
         * Nothing happens with no lens.
         */
        @Override
        public void setCameraResFrameRate(String value) {
            final CameraLens lens = uas().getCameraManager().getCurrentCameraSettings();
            if (lens != null)
                lens.setResolutionFrameRate(value);
        }

        /**
         * Passes null as the second argument.
         */
        @Override
        public void setCollAvoid(boolean enabled) {
            uas().setObstacleAvoidance(enabled, null);
        }

        @Override
        public void setConverterAudioFile(String path) {
            MegaphoneController.getInstance().convertAudioFile(path);
        }

        @Override
        public void setFileName(String name) {
            MegaphoneController.getInstance().pushFileToMegaphone(name);
        }

        @Override
        public void setFlightMode(int mode) {
            unsupported("Flight modes");
        }

        @Override
        public void setGoHomeAlt(int altitude) {
            uas().setGoHomeHeight(altitude);
        }

        @Override
        public void setLandingMode(int mode) {
            unsupported("Landing modes");
        }

        @Override
        public void setLedMode(int mode) {
            unsupported("LED modes");
        }

        @Override
        public void setMute(boolean muted) {
            unsupported("Muting");
        }

        @Override
        public void setPayloadName(String name) {
            unsupported("Payload names");
        }

        @Override
        public void setResFPS(String value) {
            unsupported("Resolution and frame rate");
        }

        /**
         * true maps to "LOOP" and false to "SINGLE".
         */
        @Override
        public void setSoundLoop(boolean loop) {
            MegaphoneController.getInstance().applyPlayModeName(loop ? "LOOP" : "SINGLE");
        }

        @Override
        public void setThermalIsoEnabled(boolean enabled) {
            // The isotherm setters here forward to UASInterface; the matching getters read the
            // thermal lens.
            uas().setThermalIsothermEnabled(enabled);
        }

        @Override
        public void setThermalIsoTempHigh(int value) {
            uas().setThermalIsothermUpper(value);
        }

        @Override
        public void setThermalIsoTempLow(int value) {
            uas().setThermalIsothermLower(value);
        }

        @Override
        public void setThermalIsoTempMid(int value) {
            uas().setThermalIsothermMiddle(value);
        }

        @Override
        public void setVirtualStickMode(boolean enabled) {
            uas().setVirtualStickEnabled(enabled, null);
        }

        @Override
        public void startGimbalCalib() {
            uas().startGimbalCalibration();
        }

        @Override
        public void startTask() {
            uas().snapGimbal(); // the plug-in's snapGimbal; resumeTask resumes the task
        }

        @Override
        public void stopRCPairing() {
            uas().stopRemotePairing();
        }

        @Override
        public void stopSound() {
            MegaphoneController.getInstance().stopPlayIfActive();
        }

        @Override
        public void switchToNextCamera() {
            uas().getCameraManager().selectNextComponent();
        }

        /**
         * Takes the camera's next lens and switches the manager to that lens type; nothing happens
         * without a camera or a next lens.
         */
        @Override
        public void switchToNextLens() {
            final CameraComponent camera = uas().getCameraManager().getCurrentCamera();
            final CameraLens next = camera != null ? camera.getNextLens() : null;
            if (next != null) {
                uas().getCameraManager().setLensType(next.getLensType());
            }
        }

        @Override
        public String getCompassCalibStatus() {
            return uas().getCompassCalibrationStatus();
        }

        @Override
        public void toggleThermalMetering() {
            unsupported("Thermal metering");
        }

        /** Starts recording, or stops it when the camera is recording. */
        @Override
        public void toggleVideoRecord() {
            // With no camera the check is false, so recording is started.
            final CameraComponent camera = uas().getCameraManager().getCurrentCamera();
            if (camera != null && camera.isRecording()) {
                uas().stopVideoRecording();
            } else {
                uas().startVideoRecording();
            }
        }

        @Override
        public void turnOnThermalMetering() {
            unsupported("Thermal metering");
        }

        /** The video goes to the surface the plug-in hands over, not as YUV frames. */
        @Override
        public boolean usesYUV() {
            return false;
        }
    }
}
