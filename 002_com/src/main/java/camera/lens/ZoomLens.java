/*
 * Keeps a cached copy of the zoom lens state (focal length, optical and hybrid zoom support and
 * specs, current ratio) that registerListeners fills from camera key listeners and clears to null
 * on failure. The reported ratio is stored rounded to one decimal place. The getters turn unknown
 * values into defaults: focal length 1, ratio 1, support flags false. Through ZoomControl, a new
 * ratio is written to the zoom key, and the gears come from a range fetched once or from a
 * built-in list.
 */
package camera.lens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.CameraComponent;
import callbacks.CompletionCallback;
import callbacks.NonNullValueCallback;
import callbacks.ValueChangeListener;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.value.camera.CameraHybridZoomSpec;
import dji.sdk.keyvalue.value.camera.CameraOpticalZoomSpec;
import dji.sdk.keyvalue.value.camera.ZoomRatiosRange;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.v5.common.error.IDJIError;

/**
 * Wrapper class around the zoom key objects.
 */
public class ZoomLens extends CameraLens implements ZoomControl {
    public static final String TAG = "GOv5/ZoomLens";

    /**
     * Null until reported; getZoomFocalLength reads null as 1.
     */
    @Nullable public Integer zoomFocalLength;
    @Nullable public Boolean opticalZoomSupported;
    @Nullable public Boolean hybridZoomSupported;
    @Nullable public CameraOpticalZoomSpec opticalZoomSpec;
    @Nullable public CameraHybridZoomSpec hybridZoomSpec;
    /**
     * Held rounded to one decimal place, so it can differ slightly from the value last written
     * with setZoomRatioWithCallback.
     */
    @Nullable public Double zoomRatio;
    @Nullable public ZoomRatiosRange zoomRatiosRange;

    /**
     * Ties this wrapper to the zoom lens type; no keys are subscribed until registerListeners is
     * called.
     */
    public ZoomLens(CameraComponent cameraComponent) {
        super(cameraComponent, CameraLensType.CAMERA_LENS_ZOOM);
    }

    @Override
    public void registerListeners() {
        // Keeps the base class registrations; each listener below stores the reported value,
        // including null, and sets its field to null on failure.
        super.registerListeners();

        listenKey(CameraKey.KeyCameraZoomFocalLength, new ValueChangeListener<Integer>() {
            @Override
            public void onValueChange(@Nullable Integer oldValue, @Nullable Integer newValue) {
                zoomFocalLength = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                zoomFocalLength = null;
            }
        });

        listenKey(CameraKey.KeyCameraOpticalZoomSupported, new ValueChangeListener<Boolean>() {
            @Override
            public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
                opticalZoomSupported = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                opticalZoomSupported = null;
            }
        });

        listenKey(CameraKey.KeyCameraOpticalZoomSpec, new ValueChangeListener<CameraOpticalZoomSpec>() {
            @Override
            public void onValueChange(@Nullable CameraOpticalZoomSpec oldValue, @Nullable CameraOpticalZoomSpec newValue) {
                opticalZoomSpec = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                opticalZoomSpec = null;
            }
        });

        listenKey(CameraKey.KeyCameraHybridZoomSupported, new ValueChangeListener<Boolean>() {
            @Override
            public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
                hybridZoomSupported = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                hybridZoomSupported = null;
            }
        });

        listenKey(CameraKey.KeyCameraHybridZoomSpec, new ValueChangeListener<CameraHybridZoomSpec>() {
            @Override
            public void onValueChange(@Nullable CameraHybridZoomSpec oldValue, @Nullable CameraHybridZoomSpec newValue) {
                hybridZoomSpec = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                hybridZoomSpec = null;
            }
        });

        // Worked example: 2.46 becomes round(24.6) = 25, then 25 / 10.0 = 2.5; 2.44 gives
        // round(24.4) = 24, so 2.4.
        listenKey(CameraKey.KeyCameraZoomRatios, new ValueChangeListener<Double>() {
            @Override
            public void onValueChange(@Nullable Double oldValue, @Nullable Double newValue) {
                // Needed because newValue * 10 unboxes the Double and would throw a
                // NullPointerException on null.
                if (newValue == null) {
                    zoomRatio = null;
                    return;
                }
                // Round to 1 decimal place
                zoomRatio = Math.round(newValue * 10) / 10.0;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                zoomRatio = null;
            }
        });

        // Fetched through fetchKeyValue instead of listened to; while it is null, getGears uses
        // its built-in list.
        fetchKeyValue(CameraKey.KeyCameraZoomRatiosRange, new NonNullValueCallback<ZoomRatiosRange>() {
            @Override
            public void onValue(@NonNull ZoomRatiosRange value) {
                zoomRatiosRange = value;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                zoomRatiosRange = null;
            }
        });
    }

    @Nullable
    public CameraHybridZoomSpec getHybridZoomSpec() {
        return hybridZoomSpec;
    }

    @Nullable
    public CameraOpticalZoomSpec getOpticalZoomSpec() {
        return opticalZoomSpec;
    }

    /**
     * Returns 1 while the focal length is unknown, so a caller cannot tell a real 1 from "not
     * reported".
     */
    public int getZoomFocalLength() {
        if (zoomFocalLength == null) return 1;
        return zoomFocalLength;
    }

    /**
     * False both when not reported and when the camera reports false.
     */
    public boolean isHybridZoomSupported() {
        return Boolean.TRUE.equals(hybridZoomSupported);
    }

    public boolean isOpticalZoomSupported() {
        return Boolean.TRUE.equals(opticalZoomSupported);
    }

    /**
     * Unknown reads as 1, where ThermalLens reports 0 for the same case.
     */
    @Override
    public double getZoomRatio() {
        if (zoomRatio == null) return 1;
        return zoomRatio;
    }

    /**
     * The raw, unrounded ratio is written; the rounded value appears in zoomRatio only after the
     * listener reports it.
     */
    @Override
    public void setZoomRatioWithCallback(double zoomRatio, CompletionCallback completionCallback) {
        setValue(CameraKey.KeyCameraZoomRatios, zoomRatio, completionCallback);
    }

    /**
     * Built-in gears give getMinGear 1 and getMaxGear 200 through ZoomControl; a new array on each
     * call.
     */
    @Override
    public int[] getGears() {
        // Default gears until the ratios range has been fetched
        return zoomRatiosRange == null
                ? new int[] {1, 2, 5, 10, 20, 40, 80, 160, 200}
                : zoomRatiosRange.getGears();
    }
}
