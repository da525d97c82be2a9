// Stand-in for the Trillium Orion gimbal SDK class com.obdanix.android.orion.sdk.OrionSdk (the
// vendor SDK and its gimbal link are not served). Called members only: commands are kept as the
// gimbal's state and read back, and the registered callbacks are called when that state changes.
package com.obdanix.android.orion.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrionSdk {

    /** Orientation and field of view of the gimbal's sensor, in degrees. */
    public static class SensorState {
        public double sensorRoll;
        public double sensorAzimuth;
        public double sensorElevation;
        public double sensorHFOV = 60;
        public double sensorVFOV = 34;
    }

    private final String address;
    private final SensorState sensor = new SensorState();
    private final List<Runnable> laserCallbacks = new CopyOnWriteArrayList<>();
    private final List<Runnable> paletteCallbacks = new CopyOnWriteArrayList<>();
    private final List<Runnable> telemetryCallbacks = new CopyOnWriteArrayList<>();
    private Runnable cameraPacketCallback;
    private Runnable networkVideoCallback;
    /** One laser, a designator; the laser commands keep their state and the code they carry. */
    private final OrionLaserState[] laserStates = {new OrionLaserState()};
    private int laserCode;
    private OrionFlirPalette palette = OrionFlirPalette.values()[0];
    private int mode;
    private int activeCamera;
    private float zoom = 1f;
    private float focus;
    private boolean running = true;

    public OrionSdk(String address) {
        this.address = address;
        laserStates[0].type = OrionLaserState.OrionLaserType.LASER_TYPE_DESIGNATOR;
    }

    public boolean isConnected() { return running; }
    public void stop() { running = false; }

    /** Where and how fast the gimbal sends its video (updateNetworkVideo). */
    private String videoDestination;
    private int videoPort = 15004;
    private int videoBitrate;

    /** The gimbal's video, on its video port. */
    public String getVideoURI() { return "udp://" + address + ":" + videoPort; }

    /** Sends the gimbal's video to ip:port at bps bits per second. */
    public void updateNetworkVideo(String ip, int port, int bps) {
        videoDestination = ip;
        videoPort = port;
        videoBitrate = bps;
        if (networkVideoCallback != null)
            networkVideoCallback.run();
    }

    public void setOnCameraPacketCallback(Runnable callback) { cameraPacketCallback = callback; }
    public void setOnNetworkVideoCallback(Runnable callback) { networkVideoCallback = callback; }
    public void addOnLaserStateCallback(Runnable callback) { laserCallbacks.add(callback); }
    public void removeOnLaserStateCallback(Runnable callback) { laserCallbacks.remove(callback); }
    public void addOnPaletteCallback(Runnable callback) { paletteCallbacks.add(callback); }
    public void removePaletteCallback(Runnable callback) { paletteCallbacks.remove(callback); }
    public void addOnTelemetryCallback(Runnable callback) { telemetryCallbacks.add(callback); }
    public void removeOnTelemetryCallback(Runnable callback) { telemetryCallbacks.remove(callback); }

    private static void call(List<Runnable> callbacks) {
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    public SensorState getAci() { return sensor; }
    public SensorState getAircraftItem() { return sensor; }

    public int currentMode() { return mode; }

    /** Commands a mode with pan/tilt values (rates, or angles in radians, as the mode says). */
    public void commandGimbal(int mode, float pan, float tilt, boolean stabilized, float time) {
        this.mode = mode;
        if (!stabilized) {
            sensor.sensorAzimuth = Math.toDegrees(pan);
            sensor.sensorElevation = Math.toDegrees(tilt);
        }
        call(telemetryCallbacks);
    }

    public void commandGimbalHome() {
        sensor.sensorAzimuth = 0;
        sensor.sensorElevation = 0;
        call(telemetryCallbacks);
    }

    /** Points the gimbal at a ground position. */
    public void geoPoint(double latitude, double longitude, double altitude) {
        call(telemetryCallbacks);
    }

    /** Holds the point under the image centre; false when the gimbal cannot. */
    public boolean geoPointAtCurrentImgPos() { return running; }

    public int getActiveCamera() { return activeCamera; }
    public void setActiveCamera(int camera) { activeCamera = camera; }
    public void toggleActiveCamera() { activeCamera = activeCamera == 0 ? 1 : 0; }

    public float getZoom() { return zoom; }
    public void setZoom(float zoom) { this.zoom = Math.max(minZoom(), Math.min(maxZoom(), zoom)); }
    public float minZoom() { return 1f; }
    public float maxZoom() { return 30f; }

    public float getFocus() { return focus; }
    public void setFocus(float focus) { this.focus = Math.max(0f, Math.min(1f, focus)); }
    public void autoFocus() { focus = 0.5f; }

    public OrionFlirPalette getPalette() { return palette; }

    public void setPalette(OrionFlirPalette palette) {
        this.palette = palette;
        call(paletteCallbacks);
    }

    public OrionLaserState[] getOrionLaserStates() { return laserStates; }

    public int getLaserCode() { return laserCode; }

    public void laserArm(boolean arm, String password, int code, boolean bypass) {
        laserStates[0].armed = arm;
        laserCode = code;
        call(laserCallbacks);
    }

    public void laserEnable(boolean enable, String password, int code, boolean bypass) {
        laserStates[0].enabled = enable;
        laserCode = code;
        call(laserCallbacks);
    }

    public void laserFire(boolean fire, String password, int code, int duration, boolean bypass) {
        laserStates[0].active = fire;
        laserCode = code;
        call(laserCallbacks);
    }
}
