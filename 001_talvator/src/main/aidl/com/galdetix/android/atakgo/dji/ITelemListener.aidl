package com.galdetix.android.atakgo.dji;

import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.enums.DJILightType;

/**
 * The plug-in's callback for the v4 ATAKGo companion app, registered through
 * IDjiAtakInterface.registerListener: telemetry, events and the remote controller's buttons.
 */
interface ITelemListener {
    void accessoriesChanged();
    void doCamerashot();
    void doMapshot();
    void doToast(String toast, int duration);
    void dropPOI();
    void formatInternalDone(String error);
    void formatSDCardDone(String error);
    void onCameraSettingsChanged(in DJICameraSettings cameraSettings);
    void onDiagnosticInfoUpdate(in List<String> errs);
    void onHomeUpdate(double lat, double lng);
    void onLightStateChanged(in DJILightType light, boolean old, boolean newState);
    void onLinkZoomChanged(boolean toZoom);
    void onObstacleRangeUpdate(double meters);
    void onPhysicalJoystickMoved(int throttle, int pitch, int roll, int yaw);
    void onPlatformConnected(String name, String version, boolean isUAS, float recHAcc, float recVAcc, float maxFPVAlt, float maxFPVNoGpsAlt, float maxFPVNoGpsDist, float maxGoHomeHeight);
    void onPlatformDisconnected();
    void onPositionUpdate(double lat, double lng, double alt, double time);
    void onSensorAngleUpdate(double pitch, double yaw, double roll);
    void onSensorFieldOfViewUpdate(double diagonal, double horizontal);
    void onUASFileDeleted(boolean success, String fileName, String errCode);
    void onUASFileLoadComplete(boolean success, String who);
    void onUASFileRefreshComplete(boolean success, String who);
    void onUASFileStateChange(String state);
    void onUASPairingStopped();
    void onUASSoundPlaying(boolean playing, String player, String message);
    void onUASSoundStopped(boolean success, String soundName);
    void onVideoRecordStateUpdated(boolean isRecording);
    void pushBatteryInfo(int percentage, int voltage);
    void taskFinished_aidl(String taskId, String result);
    void taskPrepared_aidl(int index, String taskId);
    void taskRefused_aidl(String taskId);
    void taskStageCompleted_aidl(int stageIndex, String taskId, String stageId);
    void taskStageStarted_aidl(int stageIndex, String taskId, String stageId);
    void taskStageUpdate_aidl(int stageIndex, int code, String taskId, String stageId);
    void toggleAR();
    void toggleBroadcast();
    void toggleObjectDetect();
    void toggleScreen();
    void triggerLeft();
    void triggerRight();
    void tryTelemUpdate(double lat, double lng, double alt, double vSpeed, double hSpeed, double speed, double heading);
}
