// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.ICameraStreamManager: the cameras' video frames.
package dji.v5.manager.interfaces;

import java.util.List;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

public interface ICameraStreamManager {
    void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    void addFrameListener(ComponentIndexType camera, FrameFormat format, CameraFrameListener listener);

    void removeFrameListener(CameraFrameListener listener);

    interface AvailableCameraUpdatedListener {
        void onAvailableCameraUpdated(List<ComponentIndexType> availableCameraList);

        void onCameraStreamEnableUpdate(java.util.Map<ComponentIndexType, Boolean> cameraStreamEnableMap);
    }

    interface CameraFrameListener {
        void onFrame(byte[] frameData, int offset, int length, int width, int height, FrameFormat format);
    }

    enum FrameFormat {
        YUV420_888
    }
}
