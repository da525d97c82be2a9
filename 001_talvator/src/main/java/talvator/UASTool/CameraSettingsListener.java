/*
 * Callback interface that receives a camera settings object when a change is reported.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.dji.camera.DJICameraSettings;

public interface CameraSettingsListener {
    void onCameraSettingsChanged(DJICameraSettings cameraSettings);
}
