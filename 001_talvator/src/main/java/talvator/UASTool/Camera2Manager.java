package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

import java.util.Collections;

/**
 * Streams one of the device's own cameras (camera2 API) into the video surface: open() opens the
 * camera and starts a repeating preview request targeting the surface; close() ends it.
 */
public class Camera2Manager {

    private static final String TAG = "Camera2Manager";

    private final Surface surface;
    private CameraDevice device;
    private CameraCaptureSession session;
    private volatile boolean running;
    /** Advanced by close(), so that a camera opening when close() ran is closed on arrival. */
    private volatile int generation;

    public Camera2Manager(Surface surface) {
        this.surface = surface;
    }

    /** True while frames are requested from the camera. */
    public boolean isRunning() {
        return running;
    }

    /**
     * Opens the camera facing as the source option says (CameraPluginSettings: "Back", "Front",
     * "External"): the first camera CameraManager lists with that lens facing. False when there
     * is no such camera or it cannot be opened.
     */
    @SuppressLint("MissingPermission")
    public boolean open(String source) {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null || surface == null) {
            Log.e(TAG, "No camera service or surface");
            return false;
        }
        int facing = CameraPluginSettings.FRONT.equals(source) ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraPluginSettings.EXTERNAL.equals(source) ? CameraCharacteristics.LENS_FACING_EXTERNAL
                : CameraCharacteristics.LENS_FACING_BACK;
        String cameraId = null;
        try {
            for (String id : manager.getCameraIdList()) {
                Integer f = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (cameraId == null && f != null && f == facing)
                    cameraId = id;
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "Could not list the cameras", e);
        }
        if (cameraId == null) {
            Log.e(TAG, "No " + source + " camera");
            return false;
        }
        final String id = cameraId;
        final int openGeneration = generation;
        try {
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (Camera2Manager.this) {
                        if (openGeneration != generation) {
                            camera.close();
                            return;
                        }
                        device = camera;
                        startPreview();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "Camera " + id + " error " + error);
                    close();
                }
            }, null);
            return true;
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Could not open camera " + id, e);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private void startPreview() {
        try {
            device.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    session = s;
                    try {
                        CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(surface);
                        s.setRepeatingRequest(builder.build(), null, null);
                        running = true;
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(TAG, "Could not start preview", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    Log.e(TAG, "Capture session configuration failed");
                }
            }, new Handler(Looper.getMainLooper())); // on the main thread, where the camera opened
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "Could not create capture session", e);
        }
    }

    public synchronized void close() {
        generation++;
        running = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
    }
}
