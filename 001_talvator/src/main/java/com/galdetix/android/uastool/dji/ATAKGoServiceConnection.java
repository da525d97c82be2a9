package com.galdetix.android.uastool.dji;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import talvator.UASTool.DjiUasPlatform;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkInfo;
import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.dji.gimbal.DJIGimbalInfo;
import com.galdetix.android.uastool.dji.lrf.LRFData;
import com.galdetix.android.uastool.dji.payload.DJIPayloadIndex;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalData;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A connection to an ATAKGo DJI companion service (v4: {@link ATAKGoServiceConnectionV4}, v5:
 * {@link ATAKGoServiceConnectionV5}). The subclass wraps the service's binder interface; this
 * class holds what both share: the plug-in context, the stick modes compared on connect, the last
 * sensor telemetry and obstacle range, and the binder's death and disconnect handling. A call the
 * connected service version does not offer is logged and answers "unknown" (null, false, 0, NaN).
 */
public abstract class ATAKGoServiceConnection implements ServiceConnection, IBinder.DeathRecipient {
    private static final String TAG = "ATAKGoServiceConnection";

    /**
     * Last obstacle range in meters (the service pushes it); null until known and after a new
     * connection.
     */
    protected static final AtomicReference<Double> cachedDoubleValue = new AtomicReference<>();
    /** Altitude of the last sensor telemetry from the service, meters; 0 until known. */
    private static volatile float aircraftAltitude;

    /** The plug-in's context, for strings and dialogs. */
    protected final Context appContext;
    /** The stick mode the user chose (preferences, or the last one set). */
    protected final AtomicReference<Integer> targetRcMode = new AtomicReference<>();
    /** The stick mode the remote controller reports. */
    protected final AtomicReference<Integer> currentRcMode = new AtomicReference<>();
    /** Whether the service may restart the aircraft's task (cleared while a task is stopped). */
    protected final AtomicBoolean restartAllowed = new AtomicBoolean(true);
    /** Whether the video is being broadcast. */
    protected final AtomicBoolean broadcasting = new AtomicBoolean(false);

    protected ATAKGoServiceConnection() {
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        appContext = ddr != null ? ddr.getPluginContext() : null;
    }

    /** @return the last obstacle range in meters, or null when none is known */
    public static Double getCachedDoubleValue() {
        return cachedDoubleValue.get();
    }

    /** @return the altitude of the last sensor telemetry, meters */
    public static float getAircraftAltitude() {
        return aircraftAltitude;
    }

    /**
     * Sensor telemetry pushed by the service: it is kept as the aircraft altitude and handed to the
     * DJI item as its attitude (the camera's yaw and pitch; no roll).
     */
    protected void updateTelemetry(double latitude, double longitude, double altitude, double yaw,
                                   double pitch, double horizontalFov, double verticalFov) {
        aircraftAltitude = (float) altitude;
        final DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        if (item != null) {
            item.updateAttitude(0f, (float) pitch, (float) yaw, 0f, (float) pitch, (float) yaw);
        }
    }

    /**
     * Position telemetry pushed by the v4 service: the DJI item takes the position, speed and
     * heading; the altitude is kept as the aircraft altitude.
     */
    protected void reportDjiState(double latitude, double longitude, double altitude,
                                  double verticalSpeed, double horizontalSpeed, double speed,
                                  double heading) {
        aircraftAltitude = (float) altitude;
        final DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        if (item != null) {
            item.updateLocation(new GeoPoint(latitude, longitude, altitude), speed, heading,
                    heading, Double.NaN, true);
        }
    }

    /** The binder handed to whoever binds to this connection: the service's callback. */
    public abstract IBinder onBind(Intent intent);

    /** Reads the connected controller's state (stick mode) after a connection. */
    protected abstract void onInitialize(Context context);

    /** Asks the user to change the controller's stick mode when it differs from the chosen one. */
    protected abstract void promptRcModeChange(Context context);

    /** Clears what belongs to the previous aircraft and reads the new one's state. */
    protected abstract void resetConnectionState();

    /** Checks again what the service needs from the user (permissions). */
    public abstract void refresh();

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "DJI service disconnected: " + (name != null ? name.getClassName() : null));
        cachedDoubleValue.set(null);
        DJIMonitor.onServiceLost(this);
    }

    /** The service's process died. */
    @Override
    public void binderDied() {
        Log.d(TAG, "DJI service died");
        onServiceDisconnected(null);
    }

    /** Logs a call that the connected service version does not offer. */
    protected void unsupported(String call) {
        Log.d(TAG, call + " is not supported by " + getClass().getSimpleName());
    }

    public abstract void actionCustom(String key, String value);
    public abstract boolean areMotorsOn();
    public abstract boolean canSwitchCamera();
    public abstract boolean canSwitchLens();
    public void cancelOperation() {
        unsupported("cancelOperation");
    }
    public void checkFirmware() {
        unsupported("checkFirmware");
    }
    public abstract void deleteSound(String name);
    public void disableRestart() {
        unsupported("disableRestart");
    }
    public void enableRestart() {
        unsupported("enableRestart");
    }
    public abstract void formatInternalStart();
    public abstract void formatSDCardStart();
    public String getAccelCalibStatus() {
        unsupported("getAccelCalibStatus");
        return null;
    }
    public String getAccelState() {
        unsupported("getAccelState");
        return null;
    }
    public String getAccessoryInfo() {
        unsupported("getAccessoryInfo");
        return null;
    }
    public String getAccessoryType() {
        unsupported("getAccessoryType");
        return null;
    }
    public abstract boolean getActiveAvoid();
    public abstract DJIAirLinkInfo getAirLinkInfo();
    public abstract IAircraftItem getAircraftItem();
    public String getAircraftSerial() {
        unsupported("getAircraftSerial");
        return null;
    }
    public String getAlarmSound() {
        unsupported("getAlarmSound");
        return null;
    }
    public List<DJIPayloadInfo> getAllPayloads() {
        unsupported("getAllPayloads");
        return null;
    }
    public abstract boolean getAllowTakeoff();
    public String getCallsign() {
        unsupported("getCallsign");
        return null;
    }
    public abstract DJICameraSettings getCameraSettings();
    public abstract boolean getCanContinuousZoom();
    public abstract boolean getCanZoom();
    public abstract boolean getCollAvoid();
    public abstract String getCompassCalibStatus();
    public abstract String getCompassState();
    public abstract String getConnLossBehav();
    public abstract boolean getDownwardAvoid();
    public abstract String getFileListState();
    public String[] getFileNames() {
        unsupported("getFileNames");
        return null;
    }
    public abstract String getGimbalCalibStatus();
    public abstract DJIGimbalInfo getGimbalInfo();
    public abstract String getGimbalMode();
    public abstract int getGoHomeAlt();
    public abstract int getGoHomeBattPct();
    public String getGyroCalibStatus() {
        unsupported("getGyroCalibStatus");
        return null;
    }
    public String getGyroState() {
        unsupported("getGyroState");
        return null;
    }
    public String getHomePoint() {
        unsupported("getHomePoint");
        return null;
    }
    public String getHomeStatus() {
        unsupported("getHomeStatus");
        return null;
    }
    public abstract boolean getHorizAvoid();
    public abstract LRFData getLRFData();
    public abstract boolean getLRFOn();
    public abstract int getLandNowBattPct();
    public abstract boolean getLandProt();
    public String getLandingGearState() {
        unsupported("getLandingGearState");
        return null;
    }
    public int getLedBrightness() {
        unsupported("getLedBrightness");
        return 0;
    }
    public int[] getLedColor() {
        unsupported("getLedColor");
        return null;
    }
    public String getLensType() {
        unsupported("getLensType");
        return null;
    }
    public String getLightBridgeChannelMode() {
        unsupported("getLightBridgeChannelMode");
        return null;
    }
    public int getLightBridgeChannelNumber() {
        unsupported("getLightBridgeChannelNumber");
        return 0;
    }
    public int[] getLightBridgeChannelNumberRange() {
        unsupported("getLightBridgeChannelNumberRange");
        return null;
    }
    public String getLightBridgeDataRate() {
        unsupported("getLightBridgeDataRate");
        return null;
    }
    public String getLightBridgeFrequencyBand() {
        unsupported("getLightBridgeFrequencyBand");
        return null;
    }
    public String[] getLightBridgeFrequencyBands() {
        unsupported("getLightBridgeFrequencyBands");
        return null;
    }
    public String getLightBridgeTransmissionMode() {
        unsupported("getLightBridgeTransmissionMode");
        return null;
    }
    public String getLightMode() {
        unsupported("getLightMode");
        return null;
    }
    public String[] getLightModes() {
        unsupported("getLightModes");
        return null;
    }
    public String getLinkQuality() {
        unsupported("getLinkQuality");
        return null;
    }
    public abstract boolean getLinkZoomEnabled();
    public abstract List<String> getLoadedSoundNames();
    public String[] getLogFiles() {
        unsupported("getLogFiles");
        return null;
    }
    public abstract int getMSXLevel();
    public abstract int getMaxAltitude();
    public abstract int getMaxDistance();
    public abstract int getMaxOrbitSpeed(int radius);
    public abstract float getMaxVideoDataRate();
    public float getMinVideoDataRate() {
        unsupported("getMinVideoDataRate");
        return Float.NaN;
    }
    public String getNightSceneMode() {
        unsupported("getNightSceneMode");
        return null;
    }
    public String[] getNightSceneModes() {
        unsupported("getNightSceneModes");
        return null;
    }
    public String getOcuSyncChannelBandwidth() {
        unsupported("getOcuSyncChannelBandwidth");
        return null;
    }
    public String[] getOcuSyncChannelBandwidths() {
        unsupported("getOcuSyncChannelBandwidths");
        return null;
    }
    public String getOcuSyncChannelMode() {
        unsupported("getOcuSyncChannelMode");
        return null;
    }
    public int getOcuSyncChannelNumber() {
        unsupported("getOcuSyncChannelNumber");
        return 0;
    }
    public int[] getOcuSyncChannelNumberRange() {
        unsupported("getOcuSyncChannelNumberRange");
        return null;
    }
    public String getOcuSyncFrequencyBand() {
        unsupported("getOcuSyncFrequencyBand");
        return null;
    }
    public String[] getOcuSyncFrequencyBands() {
        unsupported("getOcuSyncFrequencyBands");
        return null;
    }
    public List<DJIPayloadInfo> getPayloadInfoList() {
        unsupported("getPayloadInfoList");
        return null;
    }
    public String[] getPayloadNames() {
        unsupported("getPayloadNames");
        return null;
    }
    public abstract String getPhotoFormat();
    public String[] getPhotoFormats() {
        unsupported("getPhotoFormats");
        return null;
    }
    public int getPhotoInterval() {
        unsupported("getPhotoInterval");
        return 0;
    }
    public int[] getPhotoIntervals() {
        unsupported("getPhotoIntervals");
        return null;
    }
    public String getPhotoMode() {
        unsupported("getPhotoMode");
        return null;
    }
    public String[] getPhotoModes() {
        unsupported("getPhotoModes");
        return null;
    }
    public String[] getPhotoRatios() {
        unsupported("getPhotoRatios");
        return null;
    }
    public abstract String getPlayMode();
    public abstract boolean getPrecLand();
    public String[] getPresetNames() {
        unsupported("getPresetNames");
        return null;
    }
    public abstract String getRCType();
    public abstract String getResFPS();
    public abstract List<String> getResFPSList();
    public abstract boolean getRestrictLandingGear();
    public String[] getRouteNames() {
        unsupported("getRouteNames");
        return null;
    }
    public int getSatelliteCnt() {
        unsupported("getSatelliteCnt");
        return 0;
    }
    public int getSatelliteCount() {
        unsupported("getSatelliteCount");
        return 0;
    }
    public abstract int getSatelliteStrength();
    public String[] getSoundNames() {
        unsupported("getSoundNames");
        return null;
    }
    public abstract int getSpeakerVolume();
    public String getStorageMode() {
        unsupported("getStorageMode");
        return null;
    }
    public ThermalData getThermalData(String source) {
        unsupported("getThermalData");
        return null;
    }
    public abstract String getThermalGain();
    public abstract String[] getThermalGains();
    public abstract boolean getThermalIsoEnabled();
    public abstract int getThermalIsoTempHigh();
    public abstract int getThermalIsoTempLow();
    public abstract int getThermalIsoTempMax();
    public abstract int getThermalIsoTempMid();
    public abstract int getThermalIsoTempMin();
    public abstract String getThermalIsoTempUnits();
    public String getThermalMSMode() {
        unsupported("getThermalMSMode");
        return null;
    }
    public String[] getThermalMSModes() {
        unsupported("getThermalMSModes");
        return null;
    }
    public String getThermalMSType() {
        unsupported("getThermalMSType");
        return null;
    }
    public String[] getThermalMSTypes() {
        unsupported("getThermalMSTypes");
        return null;
    }
    public ThermalData getThermalMeterData(String id) {
        unsupported("getThermalMeterData");
        return null;
    }
    public boolean getThermalMetering() {
        unsupported("getThermalMetering");
        return false;
    }
    public abstract String getThermalPalette();
    public String[] getThermalPalettes() {
        unsupported("getThermalPalettes");
        return null;
    }
    public String getThermalPiPPosition() {
        unsupported("getThermalPiPPosition");
        return null;
    }
    public String[] getThermalPiPPositions() {
        unsupported("getThermalPiPPositions");
        return null;
    }
    public abstract String getThermalROI();
    public abstract String[] getThermalROIs();
    public abstract String getThermalScene();
    public abstract String[] getThermalScenes();
    public abstract boolean getUpwardAvoid();
    public float getVerticalSpeed() {
        unsupported("getVerticalSpeed");
        return Float.NaN;
    }
    public abstract float getVideoDataRate();
    public abstract long getVideoRecordTime();
    public abstract boolean getVisionPos();
    public String getWhiteBalance() {
        unsupported("getWhiteBalance");
        return null;
    }
    public int getWhiteBalanceTemp() {
        unsupported("getWhiteBalanceTemp");
        return 0;
    }
    public int[] getWhiteBalanceTemps() {
        unsupported("getWhiteBalanceTemps");
        return null;
    }
    public String getWiFiChannelMode() {
        unsupported("getWiFiChannelMode");
        return null;
    }
    public int getWiFiChannelNumber() {
        unsupported("getWiFiChannelNumber");
        return 0;
    }
    public int[] getWiFiChannelNumbers() {
        unsupported("getWiFiChannelNumbers");
        return null;
    }
    public String getWiFiDataRate() {
        unsupported("getWiFiDataRate");
        return null;
    }
    public String getWiFiFrequencyBand() {
        unsupported("getWiFiFrequencyBand");
        return null;
    }
    public String getWiFiPassword() {
        unsupported("getWiFiPassword");
        return null;
    }
    public String getWiFiSSID() {
        unsupported("getWiFiSSID");
        return null;
    }
    public String getWifiBand() {
        unsupported("getWifiBand");
        return null;
    }
    public String getWifiChannel() {
        unsupported("getWifiChannel");
        return null;
    }
    public String getWifiName() {
        unsupported("getWifiName");
        return null;
    }
    public String getWifiSsid() {
        unsupported("getWifiSsid");
        return null;
    }
    public abstract float getZoomLevel();
    public abstract float getZoomMax();
    public abstract float getZoomMin();
    public abstract Boolean hasLRF();
    public abstract boolean hasLandingGear();
    public abstract boolean hasLight(DJILightType type);
    public boolean hasLightBridge() {
        unsupported("hasLightBridge");
        return false;
    }
    public boolean hasLiveView() {
        unsupported("hasLiveView");
        return false;
    }
    public abstract boolean hasMSX();
    public abstract boolean hasOSDK();
    public boolean hasOcuSync() {
        unsupported("hasOcuSync");
        return false;
    }
    public boolean hasPayload() {
        unsupported("hasPayload");
        return false;
    }
    public boolean hasPiP() {
        unsupported("hasPiP");
        return false;
    }
    public boolean hasSpeaker() {
        unsupported("hasSpeaker");
        return false;
    }
    public abstract boolean hasThermalCamera();
    public boolean hasWiFi() {
        unsupported("hasWiFi");
        return false;
    }
    public boolean hasZoomCamera() {
        unsupported("hasZoomCamera");
        return false;
    }
    public abstract void initPWM(int channel, int value, String name);
    public boolean isArmed() {
        unsupported("isArmed");
        return false;
    }
    public boolean isCameraValid() {
        unsupported("isCameraValid");
        return false;
    }
    public abstract boolean isConnected();
    public abstract boolean isDiscreetModeEnabled();
    public abstract boolean isFlying();
    public abstract boolean isLightOn(DJILightType type);
    public boolean isRecording() {
        unsupported("isRecording");
        return false;
    }
    public abstract boolean isSoundPlaying();
    public abstract void loadSound(String name);
    public void lockGimbal(boolean locked) {
        unsupported("lockGimbal");
    }
    public abstract void lookAtPoint(double lat, double lng);
    public abstract void lookAtPointDelta(double lat, double lng);
    public void megaphoneCancelLoad() {
        unsupported("megaphoneCancelLoad");
    }
    public void megaphoneStopPlay() {
        unsupported("megaphoneStopPlay");
    }
    public void nextPayloadMode() {
        unsupported("nextPayloadMode");
    }
    public void openPayloadPanel() {
        unsupported("openPayloadPanel");
    }
    public abstract void pauseTask();
    public abstract void pitchGimbal(double pitch);
    public abstract void pitchGimbalSteer(double pitch);
    public abstract void playSound(String name);
    public void previousPayloadMode() {
        unsupported("previousPayloadMode");
    }
    public abstract void quickAltitude(int altitude);
    public abstract void quickLanding();
    public abstract void quickRTH();
    public void quickStop() {
        unsupported("quickStop");
    }
    public abstract void quickTakeoff(int altitude);
    public void readPayloadValue(String key) {
        unsupported("readPayloadValue");
    }
    public void rebootAircraft() {
        unsupported("rebootAircraft");
    }
    public void rebootPayload() {
        unsupported("rebootPayload");
    }
    public abstract void refreshSoundList();
    public void register(boolean force) {
        unsupported("register");
    }
    public void requestControl(boolean enabled) {
        unsupported("requestControl");
    }
    public void resetCameraSettings() {
        unsupported("resetCameraSettings");
    }
    public abstract void resetGimbal();
    public abstract void resumeTask();
    public abstract void rollGimbal(double roll);
    public void runQuickTask(UASRoute route, UASItem uasItem) {
        unsupported("runQuickTask");
    }
    public abstract void runRouteTask(UASRoute route);
    public void selectCamera(int zoomValue) {
        unsupported("selectCamera");
    }
    public abstract void selectPayload(DJIPayloadIndex index);
    public void sendJoystickPosition(float value, float minValue, float maxValue, float defaultValue) {
        unsupported("sendJoystickPosition");
    }
    public void sendPayloadCommand(String command) {
        unsupported("sendPayloadCommand");
    }
    public void sendPayloadData(String data) {
        unsupported("sendPayloadData");
    }
    public abstract String setActiveAvoid(boolean enabled);
    public abstract void setAirLinkBandwidth(String value);
    public abstract void setAirLinkChannelMode(String value);
    public abstract void setAirLinkFrequencyBand(String value);
    public abstract void setAirLinkFrequencyPoint(Integer value);
    public abstract boolean setAllowTakeoff(boolean on);
    public void setArmed(boolean armed) {
        unsupported("setArmed");
    }
    public void setAutoMode(boolean enabled) {
        unsupported("setAutoMode");
    }
    public abstract void setCallsign(String callsign);
    public abstract void setCameraAELock(boolean locked);
    public abstract void setCameraExpComp(String exposureCompensation);
    public abstract void setCameraExpMode(String exposureMode);
    public abstract void setCameraFocusMode(String focusMode);
    public abstract void setCameraFocusRing(int focusRing);
    public abstract void setCameraISO(String iso);
    public void setCameraMode(String mode) {
        unsupported("setCameraMode");
    }
    public void setCameraModePhoto() {
        unsupported("setCameraModePhoto");
    }
    public void setCameraModeVideo() {
        unsupported("setCameraModeVideo");
    }
    public void setCameraNightSceneMode(String value) {
        unsupported("setCameraNightSceneMode");
    }
    public abstract void setCameraResFrameRate(String resFrameRate);
    public abstract void setCameraShutterSpeed(String shutterSpeed);
    public abstract String setCollAvoid(boolean enabled);
    public abstract String setConnLossBehav(String behavior);
    public void setConverterAudioFile(String playMode) {
        unsupported("setConverterAudioFile");
    }
    public abstract void setCurrentSound(String name);
    public abstract void setDiscreetModeEnabled(boolean enabled);
    public abstract String setDownwardAvoid(boolean enabled);
    public void setFileName(String playMode) {
        unsupported("setFileName");
    }
    public void setFlightMode(int index) {
        unsupported("setFlightMode");
    }
    public void setGimbalAngles(float z, float x, float y, float t) {
        unsupported("setGimbalAngles");
    }
    public void setGimbalLimit(float yaw, float pitch, float roll, float speed) {
        unsupported("setGimbalLimit");
    }
    public void setGimbalLinked(boolean on) {
        unsupported("setGimbalLinked");
    }
    public abstract void setGimbalMode(String mode);
    public void setGimbalPosition(String position) {
        unsupported("setGimbalPosition");
    }
    public void setGimbalSpeed(int speed) {
        unsupported("setGimbalSpeed");
    }
    public abstract String setGoHomeAlt(int altitude);
    public abstract String setGoHomeBattPct(int percent);
    public abstract String setHomePosition(double newLat, double newLon);
    public abstract String setHorizAvoid(boolean enabled);
    public abstract void setLRFOn(boolean newState);
    public abstract String setLandNowBattPct(int newBattVal);
    public abstract String setLandProt(boolean enabled);
    public String setLandingGearMode(String mode) {
        unsupported("setLandingGearMode");
        return null;
    }
    public void setLandingMode(int playMode) {
        unsupported("setLandingMode");
    }
    public String setLedBrightness(int brightness) {
        unsupported("setLedBrightness");
        return null;
    }
    public String setLedColor(String color) {
        unsupported("setLedColor");
        return null;
    }
    public void setLedMode(int speed) {
        unsupported("setLedMode");
    }
    public String setLedPattern(String pattern) {
        unsupported("setLedPattern");
        return null;
    }
    public String setLensType(String lensType) {
        unsupported("setLensType");
        return null;
    }
    public String setLightBridgeChannelMode(String channelMode) {
        unsupported("setLightBridgeChannelMode");
        return null;
    }
    public String setLightBridgeChannelNumber(int channel) {
        unsupported("setLightBridgeChannelNumber");
        return null;
    }
    public String setLightBridgeDataRate(String newRate) {
        unsupported("setLightBridgeDataRate");
        return null;
    }
    public String setLightBridgeFrequencyBand(String freqBand) {
        unsupported("setLightBridgeFrequencyBand");
        return null;
    }
    public String setLightBridgeTransmissionMode(String newMode) {
        unsupported("setLightBridgeTransmissionMode");
        return null;
    }
    public abstract void setLightState(DJILightType light, boolean enable);
    public abstract void setLinkZoomEnabled(boolean enabled);
    public abstract int setMSXLevel(int level);
    public abstract String setMaxAltitude(int altitude);
    public abstract String setMaxDistance(int dist);
    public void setMute(boolean muted) {
        unsupported("setMute");
    }
    public String setNightMode(String mode) {
        unsupported("setNightMode");
        return null;
    }
    public void setNote(String text) {
        unsupported("setNote");
    }
    public String setObstacleAction(String action) {
        unsupported("setObstacleAction");
        return null;
    }
    public String setOcuSyncChannelBandwidth(String bandwidth) {
        unsupported("setOcuSyncChannelBandwidth");
        return null;
    }
    public String setOcuSyncChannelMode(String newMode) {
        unsupported("setOcuSyncChannelMode");
        return null;
    }
    public String setOcuSyncChannelNumber(int channel) {
        unsupported("setOcuSyncChannelNumber");
        return null;
    }
    public String setOcuSyncFrequencyBand(String channelFreqBand) {
        unsupported("setOcuSyncFrequencyBand");
        return null;
    }
    public String setOrbitSpeed(int speed) {
        unsupported("setOrbitSpeed");
        return null;
    }
    public String setOutputMode(String mode) {
        unsupported("setOutputMode");
        return null;
    }
    public abstract void setPWM(int channel, int first, int second, String name);
    public void setPayloadChannel(int channel) {
        unsupported("setPayloadChannel");
    }
    public void setPayloadLevel(int level) {
        unsupported("setPayloadLevel");
    }
    public void setPayloadMode(int mode) {
        unsupported("setPayloadMode");
    }
    public void setPayloadName(String playMode) {
        unsupported("setPayloadName");
    }
    public void setPayloadPosition(DJIPayloadIndex index, int first, int second) {
        unsupported("setPayloadPosition");
    }
    public void setPayloadValue(DJIPayloadIndex payloadIndex, int key, int value) {
        unsupported("setPayloadValue");
    }
    public abstract void setPlayMode(int mode);
    public abstract String setPrecLand(boolean enabled);
    public abstract void setRcMode(int mode);
    public abstract String setResFPS(String newRes);
    public abstract boolean setRestrictLandingGear(boolean on);
    public void setSoundLoop(boolean enabled) {
        unsupported("setSoundLoop");
    }
    public abstract void setSpeakerVolume(int volume, boolean enable);
    public abstract void setSpotlightBrightness(int brightness);
    public abstract void setThermalGain(String gain);
    public abstract boolean setThermalIsoEnabled(boolean enabled);
    public abstract int setThermalIsoTempHigh(int temp);
    public abstract int setThermalIsoTempLow(int temp);
    public abstract int setThermalIsoTempMid(int temp);
    public abstract void setThermalMSMode(String mode);
    public abstract void setThermalMSType(String type);
    public abstract void setThermalPalette(String palette);
    public void setThermalPiPPosition(String position) {
        unsupported("setThermalPiPPosition");
    }
    public void setThermalPipPosition(String position) {
        unsupported("setThermalPipPosition");
    }
    public abstract void setThermalROI(String roi);
    public abstract void setThermalScene(String scene);
    public abstract String setUpwardAvoid(boolean enabled);
    public abstract void setVideoDataRate(float rate);
    public void setVirtualJoystickPosition(float yaw, float pitch, float roll, float throttle) {
        unsupported("setVirtualJoystickPosition");
    }
    public abstract boolean setVirtualStickMode(boolean enabled);
    public abstract String setVisionPos(boolean newVal);
    public String setWhiteBalance(String whiteBalance) {
        unsupported("setWhiteBalance");
        return null;
    }
    public String setWhiteBalanceTemp(int temperature) {
        unsupported("setWhiteBalanceTemp");
        return null;
    }
    public String setWiFiChannelMode(String channelMode) {
        unsupported("setWiFiChannelMode");
        return null;
    }
    public String setWiFiChannelNumber(int channel) {
        unsupported("setWiFiChannelNumber");
        return null;
    }
    public String setWiFiDataRate(String dataRate) {
        unsupported("setWiFiDataRate");
        return null;
    }
    public String setWiFiFrequencyBand(String freqBand) {
        unsupported("setWiFiFrequencyBand");
        return null;
    }
    public String setWiFiPassword(String password) {
        unsupported("setWiFiPassword");
        return null;
    }
    public String setWiFiSSID(String ssid) {
        unsupported("setWiFiSSID");
        return null;
    }
    public String setWifiBand(String band) {
        unsupported("setWifiBand");
        return null;
    }
    public String setWifiChannel(String channel) {
        unsupported("setWifiChannel");
        return null;
    }
    public String setWifiName(String name) {
        unsupported("setWifiName");
        return null;
    }
    public String setWifiSsid(String ssid) {
        unsupported("setWifiSsid");
        return null;
    }
    public abstract void setZoomContinuous(int mode);
    public void showGimbalOverlay(boolean show) {
        unsupported("showGimbalOverlay");
    }
    public void showRadarOverlay(boolean show) {
        unsupported("showRadarOverlay");
    }
    public void shutdownPayload() {
        unsupported("shutdownPayload");
    }
    public void startAccelCalib() {
        unsupported("startAccelCalib");
    }
    public void startAutoRecord() {
        unsupported("startAutoRecord");
    }
    public void startBroadcast() {
        unsupported("startBroadcast");
    }
    public abstract void startCompassCalib();
    public abstract void startGimbalCalib();
    public void startGyroCalib() {
        unsupported("startGyroCalib");
    }
    public void startHotspot() {
        unsupported("startHotspot");
    }
    public void startIMUCalib() {
        unsupported("startIMUCalib");
    }
    public void startPayloadCalib() {
        unsupported("startPayloadCalib");
    }
    public abstract void startRCPairing();
    public void startTask() {
        unsupported("startTask");
    }
    public void startWaypointMission() {
        unsupported("startWaypointMission");
    }
    public abstract void steerGimbal(double yaw, double pitch);
    public abstract void stopAtakGo();
    public void stopBroadcast() {
        unsupported("stopBroadcast");
    }
    public abstract void stopCompassCalib();
    public abstract void stopRCPairing();
    public abstract void stopSound();
    public abstract void stopTask();
    public void stopTaskNow() {
        unsupported("stopTaskNow");
    }
    public abstract void switchToNextCamera();
    public abstract void switchToNextLens();
    public void syncCameraSettings() {
        unsupported("syncCameraSettings");
    }
    public abstract void takeCameraPicture(String first, String second, String third);
    public abstract void toggleThermal();
    public abstract boolean toggleThermalMetering();
    public abstract void toggleVideoRecord();
    public abstract void turnOnThermalMetering();
    public void uploadRoute(UASRoute route, UASItem airframe) {
        unsupported("uploadRoute");
    }
    public abstract boolean usesYUV();
    public abstract void yawGimbal(double yaw);
    public abstract void yawGimbalSteer(double yaw);
    public abstract void zoomIn();
    public abstract void zoomOut();

    // Calls of the plug-in that neither companion's interface offers.

    public int getFlightMode() {
        unsupported("getFlightMode");
        return 0;
    }

    public int getFlightStatus() {
        unsupported("getFlightStatus");
        return 0;
    }

    public float getBatteryVoltage() {
        unsupported("getBatteryVoltage");
        return 0f;
    }

    public float getBatteryPercent() {
        unsupported("getBatteryPercent");
        return 0f;
    }

    public boolean isGimbalBusy() {
        unsupported("isGimbalBusy");
        return false;
    }

    public void setAirLinkEnabled(boolean enabled) {
        unsupported("setAirLinkEnabled");
    }

    public void setZoomRatio(float zoomFactor) {
        unsupported("setZoomRatio");
    }

    public String getImuCalibrationState() {
        unsupported("getImuCalibrationState");
        return null;
    }

    public String[] getImuCalibrationOrientations() {
        unsupported("getImuCalibrationOrientations");
        return null;
    }

    public void setSpeakerWorkMode(int workMode) {
        unsupported("setSpeakerWorkMode");
    }

    public void startSpeakerPlayback() {
        unsupported("startSpeakerPlayback");
    }
}
