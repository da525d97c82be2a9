// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.datacenter.camera.CameraStreamManager: holds the available
// cameras and hands each decoded frame of a camera to that camera's frame listeners. No video decoder stands behind it:
// frames are what the stand-in's video side passes to onFrame.
package dji.v5.manager.datacenter.camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.manager.interfaces.ICameraStreamManager;

public class CameraStreamManager implements ICameraStreamManager {
    private static final CameraStreamManager INSTANCE = new CameraStreamManager();

    private final List<AvailableCameraUpdatedListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final Map<CameraFrameListener, ComponentIndexType> frameListeners = new HashMap<>();
    private List<ComponentIndexType> available = new ArrayList<>();

    public static CameraStreamManager getInstance() {
        return INSTANCE;
    }

    /** Reports the current cameras at once, then on every change. */
    public void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
        cameraListeners.add(listener);
        listener.onAvailableCameraUpdated(new ArrayList<>(available));
    }

    public void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
        cameraListeners.remove(listener);
    }

    public synchronized void addFrameListener(ComponentIndexType camera, FrameFormat format, CameraFrameListener listener) {
        frameListeners.put(listener, camera);
    }

    public synchronized void removeFrameListener(CameraFrameListener listener) {
        frameListeners.remove(listener);
    }

    /** The video side: the cameras that stream now. */
    public void setAvailableCameras(List<ComponentIndexType> cameras) {
        available = new ArrayList<>(cameras);
        for (AvailableCameraUpdatedListener l : cameraListeners) l.onAvailableCameraUpdated(new ArrayList<>(available));
    }

    /** The video side: one decoded YUV420 frame of a camera. */
    public void onFrame(ComponentIndexType camera, byte[] frame, int width, int height) {
        List<CameraFrameListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<CameraFrameListener, ComponentIndexType> e : frameListeners.entrySet()) {
                if (e.getValue() == camera) targets.add(e.getKey());
            }
        }
        for (CameraFrameListener l : targets) l.onFrame(frame, 0, frame.length, width, height, FrameFormat.YUV420_888);
    }
}
