package com.galdetix.android.atakgov5.dji;

import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.dji.payload.DJIPayloadIndex;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;

/**
 * The plug-in's callback binder, registered with DjiAtakInterface.registerCallback: the companion
 * pushes telemetry, events, button actions and messages through it.
 */
interface DjiRemote {
    void updateTelemetry(double latitude, double longitude, double altitude, double pitch, double yaw,
            double horizontalFov, double verticalFov);
    void setVideoSize(int width, int height);
    void pushCameraSettings(in DJICameraSettings settings);
    void pushLinkZoom(boolean enabled);
    void setGimbalCapabilities(float minPitch, float maxPitch, float minYaw, float maxYaw,
            float minRoll, float maxRoll);
    void updateMegaphoneStatus(int volume, int playMode, int workMode, String status);
    void onPayloadInfoChanged(in DJIPayloadIndex index, in DJIPayloadInfo info);
    void onPayloadWidgetValuesChanged(in DJIPayloadIndex index, in int[] values, String hint);
    void showToast(String message, int duration);
    void notifyProduct(String productName, String displayName);
    void notifyNoProduct();
    void notifyPairingStopped();
    void notifyInternalStorageFormatted(String storage);
    void onSdCardFormatDone(String message);
    void notifyJoystickMoved(int leftHorizontal, int leftVertical, int rightHorizontal, int rightVertical);
    void sendLightState(in DJILightType type, boolean on, boolean frontLedOn);
    void updateDeviceHealth(in List<String> info);
    void updateObstacleDistance(double distance);
    void taskFinished(String message, String error);
    void taskRefused(String reason);
    void takeShot();
    void takeMapshot();
    void dropPoi();
    void toggleAr();
    void toggleBroadcast();
    void toggleLrf();
    void toggleObjectDetection();
    void toggleScreen();
    boolean isZoomDialIRLensEnabled();
    boolean isZoomDialLensSwitchEnabled();

    // Events the plug-in also takes (tasks, files, sounds, progress, attitude, recording state).
    boolean isLimitFpsEnabled();
    void accessoriesChanged();
    void taskProgress(int taskIndex, int currentProgress, int totalProgress, String mediaPath);
    void onProgress(int progress, int total);
    void updateAttitude(float pitch, float roll, float yaw, float throttle, float throttleTarget,
            float altitudeRate);
    void onUASFileDeleted(boolean success, String errorMsg, String filename);
    void onUASFileLoadComplete(boolean success, String name);
    void onUASFileRefreshComplete(boolean success, String errorMsg);
    void onUASFileStateChange(String state);
    void onUASSoundPlaying(boolean playing, String soundName, String errorMsg);
    void onUASSoundStopped(boolean success, String errorMsg);
    void onVideoRecordStateUpdated(boolean isRecording);
    void taskPrepared_aidl(int stageCount, String isDeployed);
    void taskStageCompleted_aidl(int stageIndex, String isDeployed, String flightMode);
    void taskStageStarted_aidl(int stageIndex, String isDeployed, String flightMode);
    void taskStageUpdate_aidl(int stageIndex, int finishedUnitCount, String currentStatus,
            String monitoredUnit);
}
