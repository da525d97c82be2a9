/*
 * Keeps track of the aircraft's available cameras and streams the selected one's frames to a
 * surface. An SDK availability listener rebuilds the ordered components list, then syncCameras
 * creates or drops one CameraComponent and one GimbalController per listed component. Starting a
 * stream builds a fresh YuvFrameCallback from the current surface and mirrored flag, so setSurface
 * must come before startStreaming or selectComponent. Each delivered frame goes to that renderer
 * and starts a TelemetryUpdateTask; when the renderer returns true, the video size is sent to the
 * remote on a new thread. release undoes registration and clears all controllers, and restart
 * re-registers so the maps fill again on the next availability report.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.CompletionCallback;
import camera.fov.LensFovSpec;
import camera.lens.CameraLens;
import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.atakgov5.util.YuvFrameCallback;
import gimbal.GimbalController;
import keyholder.KeyManagerHolder;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.manager.datacenter.camera.CameraStreamManager;
import dji.v5.manager.interfaces.ICameraStreamManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraManager {
    public static final String logTag = "GOv5/CameraManager";

    /**
     * Read only when startStreamingFor runs, so a later setSurface reaches the renderer at the
     * next stream start.
     */
    public Surface surface = null;
    /**
     * Passed to each new renderer; setMirrored also pushes it into the live one.
     */
    public boolean mirrored = false;
    /**
     * Replaced on every startStreamingFor and still null before the first one.
     */
    public YuvFrameCallback frameRenderer = null;
    /**
     * Filled when null by the first accepted entry of an availability update, or by
     * getCurrentComponent from components' first element.
     */
    public ComponentIndexType selectedComponent = null;

    /**
     * Rebuilt on every availability update; its order sets the default selection and the cycling
     * order of getNextCamera.
     */
    public final List<ComponentIndexType> components = new ArrayList<>();
    /**
     * syncCameras keeps this key set and the gimbals key set equal to components.
     */
    public final Map<ComponentIndexType, CameraComponent> cameras = new HashMap<>();
    public final Map<ComponentIndexType, GimbalController> gimbals = new HashMap<>();
    public final ICameraStreamManager.AvailableCameraUpdatedListener availableCameraListener = new ICameraStreamManager.AvailableCameraUpdatedListener() {
        @Override
        public void onAvailableCameraUpdated(@NonNull List<ComponentIndexType> availableCameraList) {
            // Cleared first so the list holds only the latest report; the maps are reconciled
            // against it after the loop.
            components.clear();

            for (ComponentIndexType componentIndexType : availableCameraList) {
                // The camera type serves only as a presence check below: a component whose type
                // reads back null is skipped.
                CameraType cameraType = KeyManagerHolder.getInstance().withComponentIndex(componentIndexType).getValueSync(CameraKey.KeyCameraType);
                ProductType product = KeyManagerHolder.getInstance().getValueSync(ProductKey.KeyProductType);

                // On these products the FPV camera is listed without checking its type or stream source
                if (componentIndexType == ComponentIndexType.FPV && (product == ProductType.M30_SERIES || product == ProductType.M300_RTK || product == ProductType.M350_RTK)) {
                    components.add(componentIndexType);

                    if (selectedComponent == null)
                        selectedComponent = componentIndexType;

                    continue;
                }

                if (cameraType == null)
                    continue;

                // A component must also report a stream source value to be listed.
                CameraVideoStreamSourceType fpvStream = KeyManagerHolder.getInstance().withComponentIndex(componentIndexType).getValueSync(CameraKey.KeyCameraVideoStreamSource);
                if (fpvStream == null) {
                    continue;
                }

                components.add(componentIndexType);

                if (selectedComponent == null)
                    selectedComponent = componentIndexType;
            }

            // Runs after the list is complete, so its removal pass compares against the final set.
            syncCameras();
        }

        @Override
        public void onCameraStreamEnableUpdate(@NonNull Map<ComponentIndexType, Boolean> cameraStreamEnableMap) {

        }
    };
    public final ICameraStreamManager.CameraFrameListener frameListener = new ICameraStreamManager.CameraFrameListener() {
        @SuppressLint("WrongThread")
        @Override
        public void onFrame(@NonNull byte[] frameData, int offset, int length, int width, int height, @NonNull ICameraStreamManager.FrameFormat format) {
            // A true result from the renderer triggers sending and logging the frame dimensions.
            if (frameRenderer.onFrame(format, offset, frameData, length, width, height)) {
                sendVideoSize(width, height);

                Log.d(logTag, "Update video frame size: " + width + "x" + height);
            }

            // One task per frame, so telemetry is sent at the frame rate.
            new TelemetryUpdateTask().execute();
        }
    };
    public final ICameraStreamManager streamManager = CameraStreamManager.getInstance();

    /**
     * Moves the selection to the next component in list order and restarts streaming there.
     */
    public void selectNextComponent() {
        CameraComponent nextCamera = getNextCamera();
        ComponentIndexType componentType = nextCamera.getComponentType();

        selectComponent(componentType);
    }

    public void setLensType(CameraLensType targetLens) {
        setLensTypeWithCallback(targetLens, null);
    }

    /**
     * Without a current camera nothing happens and the callback is never invoked.
     */
    public void setLensTypeWithCallback(CameraLensType targetLens, CompletionCallback callback) {
        CameraComponent cam = getCurrentCamera();
        if (cam == null)
            return;

        cam.switchLens(targetLens, callback);
    }

    /**
     * Applies whatever lens the current camera's getNextLens returns, doing nothing when there is
     * no camera or lens.
     */
    public void setDefaultLens() {
        CameraLens nextLens = getDefaultSettings();

        if (nextLens == null)
            return;

        CameraLensType lensType = nextLens.getLensType();

        setLensType(lensType);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void startStreaming() {
        startStreamingFor(getCurrentComponent());
    }

    public void stopStreaming() {
        streamManager.removeFrameListener(frameListener);
    }

    /**
     * The listener is detached before being added so that it ends up registered only for
     * componentType.
     */
    public final void startStreamingFor(ComponentIndexType componentType) {
        frameRenderer = new YuvFrameCallback(surface, mirrored);

        streamManager.removeFrameListener(frameListener);
        streamManager.addFrameListener(componentType, ICameraStreamManager.FrameFormat.YUV420_888, frameListener);
    }

    /**
     * Two passes: create a camera and gimbal pair for each newly listed component, then stop and
     * remove pairs whose component is no longer listed.
     */
    public final void syncCameras() {
        for (ComponentIndexType component : components) {
            if (!cameras.containsKey(component)) {
                CameraComponent cam = new CameraComponent(component);
                GimbalController gim = new GimbalController(component);

                cameras.put(component, cam);
                gimbals.put(component, gim);
            }
        }

        // Drop cameras and gimbals that are no longer available
        Iterator<Map.Entry<ComponentIndexType, CameraComponent>> it = cameras.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ComponentIndexType, CameraComponent> cameraEntry = it.next();
            ComponentIndexType cameraKey = cameraEntry.getKey();
            if (components.contains(cameraKey))
                continue;

            CameraComponent cam = cameraEntry.getValue();
            // Removal goes through the iterator; removing from cameras directly during iteration
            // would throw ConcurrentModificationException.
            it.remove();

            if (cam != null) {
                cam.stopListening();
            }

            GimbalController gim = gimbals.remove(cameraKey);
            if (gim != null) {
                gim.stopListening();
            }
        }
    }

    public void sendGimbalCapabilities() {
        GimbalController gimbal = getCurrentGimbal();
        if (gimbal == null) {
            Log.w(logTag, "Failed to send gimbal capabilities to UASTool: null gimbal");
            return;
        }

        gimbal.sendCapabilities();
    }

    /**
     * Static, so every task and every CameraManager instance shares it; it is written from
     * background threads.
     */
    public static double lastPitch = 0;
    /**
     * Static nested task; it reaches the camera manager through the UASInterface singleton rather
     * than an outer instance.
     */
    public static class TelemetryUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... v) {
            GOv5Service.callRemote(new GOv5Service.UasCallback() {
                @Override
                public void onRemote(DjiRemote remote) throws RemoteException {
                    UASInterface uasInterface = UASInterface.getInstance();

                    GimbalController gimbal = uasInterface.getCameraManager().getCurrentGimbal();
                    if (gimbal == null) {
                        Log.w(logTag, "tryTelemUpdate failed: null gimbal");
                        return;
                    }

                    // Within 0.11 of the last stored value, send that value rounded; otherwise store the new one
                    double pitch = gimbal.getPitch();
                    // Example: lastPitch 10.4 and pitch 10.45 differ by 0.05, so 10.0 (Math.round
                    // of 10.4) is sent; pitch 10.6 differs by 0.2, so lastPitch becomes 10.6 and
                    // 10.6 is sent.
                    if (Math.abs(pitch - lastPitch) <= 0.11) {
                        pitch = Math.round(lastPitch);
                    } else {
                        lastPitch = pitch;
                    }

                    double yaw = gimbal.getGimbalHeading();

                    CameraLens settings = uasInterface.getCameraManager().getCurrentCameraSettings();
                    LensFovSpec fov = settings != null ? settings.getFovSpec() : null;

                    Double lat = uasInterface.getAircraftLatitude();
                    Double lon = uasInterface.getAircraftLongitude();

                    Double alt = uasInterface.getAircraftAltitude();

                    // Any missing position value or field of view skips the whole update; no
                    // partial telemetry is sent.
                    if (lat == null || lon == null || alt == null || fov == null)
                        return;

                    remote.updateTelemetry(lat, lon, alt, pitch, yaw, fov.horizontalFov, fov.verticalFov);
                }

                @Override
                public void onError(String cause, @Nullable Throwable t) {
                    Log.d(logTag, "tryTelemUpdate exception", t);
                }
            });

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
        }
    }

    /**
     * The remote call runs on a fresh thread per call, off the frame callback.
     */
    public final void sendVideoSize(final int width, final int height) {
        new Thread(new VideoSizeRunnable(this, width, height)).start();
    }

    /**
     * Stops every controller, empties both maps, unregisters the availability listener and removes
     * the frame listener.
     */
    public void release() {
        for (CameraComponent camera : cameras.values()) {
            camera.stopListening();
        }
        for (GimbalController gimbal : gimbals.values()) {
            gimbal.stopListening();
        }
        // a restart builds them again from the cameras then available
        cameras.clear();
        gimbals.clear();

        CameraStreamManager.getInstance().removeAvailableCameraUpdatedListener(availableCameraListener);

        stopStreaming();
    }

    public CameraComponent getCurrentCamera() {
        return cameras.get(getCurrentComponent());
    }

    public GimbalController getCurrentGimbal() {
        return gimbals.get(getCurrentComponent());
    }

    public CameraLens getCurrentCameraSettings() {
        CameraComponent cam = getCurrentCamera();
        if (cam == null)
            return null;

        return cam.getCurrentLens();
    }

    public CameraComponent getCamera(ComponentIndexType component) {
        return cameras.get(component);
    }

    public List<ComponentIndexType> getComponents() {
        return components;
    }

    /**
     * Lazily picks the first listed component when nothing is selected; returns null while both
     * are empty.
     */
    public ComponentIndexType getCurrentComponent() {
        if (selectedComponent == null && !components.isEmpty())
            selectedComponent = components.get(0);

        return selectedComponent;
    }

    /**
     * Returns a new list, leaving components untouched, without FPV and UNKNOWN entries.
     */
    public List<ComponentIndexType> getNonFpvComponents() {
        ArrayList<ComponentIndexType> components = new ArrayList<>();

        for (ComponentIndexType component : this.components) {
            if (component == ComponentIndexType.FPV || component == ComponentIndexType.UNKNOWN)
                continue;

            components.add(component);
        }

        return components;
    }

    public CameraLens getLensSettings(CameraLensType lens) {
        CameraComponent cam = getCurrentCamera();
        if (cam == null)
            return null;

        return cam.lensMap.get(lens);
    }

    /**
     * Example: components [A, B, C] with C current gives index 3, which wraps to 0 and returns A's
     * camera; an unlisted current component gives indexOf -1, so index 0.
     */
    public CameraComponent getNextCamera() {
        int selectedCameraIndex = this.components.indexOf(getCurrentComponent()) + 1;
        if (selectedCameraIndex >= this.components.size()) {
            selectedCameraIndex = 0;
        }

        return cameras.get(this.components.get(selectedCameraIndex));
    }

    public CameraLens getDefaultSettings() {
        CameraComponent cam = getCurrentCamera();
        if (cam == null)
            return null;

        return cam.getNextLens();
    }

    public int getCameraCount() {
        return cameras.size();
    }

    /**
     * Returns the current camera's stream source count, or 0 with no current camera.
     */
    public int getCurrentZoom() {
        CameraComponent cam = getCurrentCamera();
        if (cam == null)
            return 0;

        return cam.getStreamSourceCount();
    }

    public boolean hasCamera(ComponentIndexType component) {
        return cameras.containsKey(component);
    }

    public void registerCameraListener() {
        CameraStreamManager.getInstance().addAvailableCameraUpdatedListener(availableCameraListener);
    }

    /**
     * The live renderer gets the flag through setSkipFrames; renderers built later get it through
     * their constructor.
     */
    public void setMirrored(boolean flag) {
        mirrored = flag;

        if (frameRenderer != null)
            frameRenderer.setSkipFrames(flag);
    }

    public void restart() {
        release();

        registerCameraListener();
    }

    /**
     * selectedComponent is set first because sendGimbalCapabilities looks up the gimbal through
     * getCurrentComponent.
     */
    public void selectComponent(ComponentIndexType component) {
        selectedComponent = component;
        startStreamingFor(component);

        sendGimbalCapabilities();
    }
}
