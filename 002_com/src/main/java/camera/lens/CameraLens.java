package camera.lens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.camera.CameraComponent;
import callbacks.CompletionCallback;
import callbacks.ValueChangeListener;
import camera.fov.LensFovSpec;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.value.camera.CameraColor;
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraExposureMode;
import dji.sdk.keyvalue.value.camera.CameraExposureSettings;
import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraMeteringMode;
import dji.sdk.keyvalue.value.camera.CameraNightSceneMode;
import dji.sdk.keyvalue.value.camera.CameraShutterSpeed;
import dji.sdk.keyvalue.value.camera.PhotoFileFormat;
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.v5.common.error.IDJIError;
import keyholder.KeyHolder;

/**
 * Wrapper class around the exposure, focus and format keys of one lens of a camera. The keys are
 * addressed to the camera's component and this lens. ZoomLens and ThermalLens add the keys of
 * their kind of lens.
 */
public class CameraLens extends KeyHolder {
    public static final String TAG = "GOv5/CameraLens";

    public final CameraComponent cameraComponent;

    /**
     * Each field is null until the camera reports a value, and is reset to null when its key
     * fails.
     */
    @Nullable public CameraExposureMode exposureMode;
    @Nullable public List<CameraExposureMode> exposureModeRange;
    @Nullable public CameraISO iso;
    @Nullable public List<CameraISO> isoRange;
    @Nullable public CameraShutterSpeed shutterSpeed;
    @Nullable public List<CameraShutterSpeed> shutterSpeedRange;
    @Nullable public CameraExposureCompensation exposureCompensation;
    @Nullable public List<CameraExposureCompensation> exposureCompensationRange;
    @Nullable public CameraExposureSettings exposureSettings;
    @Nullable public CameraFocusMode focusMode;
    @Nullable public List<CameraFocusMode> focusModeRange;
    @Nullable public PhotoFileFormat photoFormat;
    @Nullable public VideoResolutionFrameRate resolutionFrameRate;
    @Nullable public List<VideoResolutionFrameRate> resolutionFrameRateRange;
    @Nullable public CameraMeteringMode meteringMode;
    @Nullable public CameraNightSceneMode nightSceneMode;
    @Nullable public CameraColor colorMode;
    @Nullable public Boolean aeLocked;

    /**
     * The lens listens under its own owner, so stopping it leaves the camera's listeners alone.
     */
    public CameraLens(CameraComponent cameraComponent, CameraLensType lensType) {
        super(cameraComponent.componentIndex, lensType);
        this.cameraComponent = cameraComponent;
    }

    /**
     * Keeps the fields current from the camera. Subclasses add their keys after calling this.
     */
    public void registerListeners() {
        listenKey(CameraKey.KeyExposureMode, new Setter<CameraExposureMode>() {
            @Override
            public void set(@Nullable CameraExposureMode value) { exposureMode = value; }
        });
        listenKey(CameraKey.KeyExposureModeRange, new Setter<List<CameraExposureMode>>() {
            @Override
            public void set(@Nullable List<CameraExposureMode> value) { exposureModeRange = value; }
        });
        listenKey(CameraKey.KeyISO, new Setter<CameraISO>() {
            @Override
            public void set(@Nullable CameraISO value) { iso = value; }
        });
        listenKey(CameraKey.KeyISORange, new Setter<List<CameraISO>>() {
            @Override
            public void set(@Nullable List<CameraISO> value) { isoRange = value; }
        });
        listenKey(CameraKey.KeyShutterSpeed, new Setter<CameraShutterSpeed>() {
            @Override
            public void set(@Nullable CameraShutterSpeed value) { shutterSpeed = value; }
        });
        listenKey(CameraKey.KeyShutterSpeedRange, new Setter<List<CameraShutterSpeed>>() {
            @Override
            public void set(@Nullable List<CameraShutterSpeed> value) { shutterSpeedRange = value; }
        });
        listenKey(CameraKey.KeyExposureCompensation, new Setter<CameraExposureCompensation>() {
            @Override
            public void set(@Nullable CameraExposureCompensation value) { exposureCompensation = value; }
        });
        listenKey(CameraKey.KeyExposureCompensationRange, new Setter<List<CameraExposureCompensation>>() {
            @Override
            public void set(@Nullable List<CameraExposureCompensation> value) { exposureCompensationRange = value; }
        });
        listenKey(CameraKey.KeyExposureSettings, new Setter<CameraExposureSettings>() {
            @Override
            public void set(@Nullable CameraExposureSettings value) { exposureSettings = value; }
        });
        listenKey(CameraKey.KeyCameraFocusMode, new Setter<CameraFocusMode>() {
            @Override
            public void set(@Nullable CameraFocusMode value) { focusMode = value; }
        });
        listenKey(CameraKey.KeyCameraFocusModeRange, new Setter<List<CameraFocusMode>>() {
            @Override
            public void set(@Nullable List<CameraFocusMode> value) { focusModeRange = value; }
        });
        listenKey(CameraKey.KeyPhotoFileFormat, new Setter<PhotoFileFormat>() {
            @Override
            public void set(@Nullable PhotoFileFormat value) { photoFormat = value; }
        });
        listenKey(CameraKey.KeyVideoResolutionFrameRate, new Setter<VideoResolutionFrameRate>() {
            @Override
            public void set(@Nullable VideoResolutionFrameRate value) { resolutionFrameRate = value; }
        });
        listenKey(CameraKey.KeyVideoResolutionFrameRateRange, new Setter<List<VideoResolutionFrameRate>>() {
            @Override
            public void set(@Nullable List<VideoResolutionFrameRate> value) { resolutionFrameRateRange = value; }
        });
        listenKey(CameraKey.KeyCameraMeteringMode, new Setter<CameraMeteringMode>() {
            @Override
            public void set(@Nullable CameraMeteringMode value) { meteringMode = value; }
        });
        listenKey(CameraKey.KeyNightSceneMode, new Setter<CameraNightSceneMode>() {
            @Override
            public void set(@Nullable CameraNightSceneMode value) { nightSceneMode = value; }
        });
        listenKey(CameraKey.KeyCameraColor, new Setter<CameraColor>() {
            @Override
            public void set(@Nullable CameraColor value) { colorMode = value; }
        });
        listenKey(CameraKey.KeyAELockEnabled, new Setter<Boolean>() {
            @Override
            public void set(@Nullable Boolean value) { aeLocked = value; }
        });
    }

    /**
     * Stores each new value and pushes the camera's settings to the plug-in, whose camera
     * settings follow; a failed key stores null.
     */
    public abstract class Setter<R> implements ValueChangeListener<R> {
        public abstract void set(@Nullable R value);

        @Override
        public void onValueChange(@Nullable R oldValue, @Nullable R newValue) {
            set(newValue);
            cameraComponent.sendCameraSettings();
        }

        @Override
        public void onFailure(@NonNull IDJIError error) {
            set(null);
        }
    }

    /**
     * Takes the current value of the key of this lens, then listens to it (see {@link #getAndListen}).
     */
    public <R> void listenKey(DJIKeyInfo<R> keyInfo, @NonNull ValueChangeListener<R> listener) {
        getAndListen(keyInfo, listener);
    }

    public CameraLensType getLensType() {
        return cameraLens;
    }

    /**
     * The camera this lens belongs to (its type, mode and position).
     */
    public CameraComponent getCameraInfo() {
        return cameraComponent;
    }

    /**
     * Field of view of this lens in the camera's current photo or video mode.
     */
    public LensFovSpec getFovSpec() {
        return LensFovSpec.forCamera(this, cameraComponent.isPhotoMode());
    }

    @Nullable
    public CameraExposureMode getExposureMode() {
        return exposureMode;
    }

    @Nullable
    public CameraExposureMode getExposureModeSetting() {
        return getExposureMode();
    }

    @Nullable
    public List<CameraExposureMode> getExposureModeRange() {
        return exposureModeRange;
    }

    @Nullable
    public List<CameraExposureMode> getExposureModes() {
        return getExposureModeRange();
    }

    @Nullable
    public CameraISO getIso() {
        return iso;
    }

    @Nullable
    public CameraISO getIsoMode() {
        return getIso();
    }

    @Nullable
    public List<CameraISO> getIsoRange() {
        return isoRange;
    }

    @Nullable
    public List<CameraISO> getIsoOptions() {
        return getIsoRange();
    }

    /**
     * The exposure the camera is using now; its ISO is the real value also in ISO_AUTO.
     */
    @Nullable
    public CameraExposureSettings getExposureSettings() {
        return exposureSettings;
    }

    /**
     * The lowest numeric ISO the lens offers (ISO_100 gives 100), or null when none is known.
     */
    @Nullable
    public Integer getMinIso() {
        if (isoRange == null) {
            return null;
        }
        Integer min = null;
        for (CameraISO value : isoRange) {
            String digits = value.name().replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                int number = Integer.parseInt(digits);
                if (min == null || number < min) {
                    min = number;
                }
            }
        }
        return min;
    }

    @Nullable
    public CameraShutterSpeed getShutterSpeed() {
        return shutterSpeed;
    }

    @Nullable
    public List<CameraShutterSpeed> getShutterSpeeds() {
        return shutterSpeedRange;
    }

    @Nullable
    public CameraExposureCompensation getExposureCompensation() {
        return exposureCompensation;
    }

    @Nullable
    public List<CameraExposureCompensation> getExposureCompensationRange() {
        return exposureCompensationRange;
    }

    @Nullable
    public List<CameraExposureCompensation> getExposureCompensations() {
        return getExposureCompensationRange();
    }

    @Nullable
    public CameraFocusMode getFocusMode() {
        return focusMode;
    }

    @Nullable
    public List<CameraFocusMode> getFocusModes() {
        return focusModeRange;
    }

    /**
     * Null while the focus mode is unknown.
     */
    @Nullable
    public Boolean isAutoFocus() {
        return focusMode == null ? null : focusMode != CameraFocusMode.MANUAL;
    }

    @Nullable
    public PhotoFileFormat getPhotoFormat() {
        return photoFormat;
    }

    @Nullable
    public VideoResolutionFrameRate getResolutionFrameRate() {
        return resolutionFrameRate;
    }

    @Nullable
    public List<VideoResolutionFrameRate> getResolutionFrameRates() {
        return resolutionFrameRateRange;
    }

    @Nullable
    public CameraMeteringMode getMeteringMode() {
        return meteringMode;
    }

    /**
     * The color mode as its index among the camera's color modes, or null when unknown.
     */
    @Nullable
    public Integer getColorMode() {
        return colorMode == null ? null : colorMode.ordinal();
    }

    public void setExposureMode(CameraExposureMode mode) {
        setValue(CameraKey.KeyExposureMode, mode);
    }

    public void setIso(CameraISO value) {
        setValue(CameraKey.KeyISO, value);
    }

    public void setShutterSpeed(CameraShutterSpeed value) {
        setValue(CameraKey.KeyShutterSpeed, value);
    }

    public void setExposureCompensation(CameraExposureCompensation value) {
        setValue(CameraKey.KeyExposureCompensation, value);
    }

    /**
     * Selects the exposure compensation at that index of the lens's range; an index outside it
     * changes nothing.
     */
    public void setExposureValue(int index) {
        List<CameraExposureCompensation> range = exposureCompensationRange;
        if (range != null && index >= 0 && index < range.size()) {
            setExposureCompensation(range.get(index));
        }
    }

    public void setFocusMode(CameraFocusMode mode) {
        setValue(CameraKey.KeyCameraFocusMode, mode);
    }

    public void setNightSceneMode(CameraNightSceneMode mode) {
        setValue(CameraKey.KeyNightSceneMode, mode);
    }

    /**
     * Takes an entry of the camera settings' list ("<resolution>; <frameRate>"); one the lens
     * does not offer changes nothing.
     */
    public void setResolutionFrameRate(String value) {
        if (resolutionFrameRateRange == null)
            return;
        for (VideoResolutionFrameRate option : resolutionFrameRateRange) {
            if ((option.getResolution() + "; " + option.getFrameRate()).equals(value)) {
                setValue(CameraKey.KeyVideoResolutionFrameRate, option);
                return;
            }
        }
    }

    /**
     * Takes the color mode's name; an unknown name changes nothing.
     */
    public void setColorMode(String mode) {
        for (CameraColor color : CameraColor.values()) {
            if (color.name().equalsIgnoreCase(mode)) {
                setValue(CameraKey.KeyCameraColor, color);
                return;
            }
        }
    }

    /**
     * Locks (true) or releases the auto exposure at its current value.
     */
    public void setVisualEnabled(boolean enabled) {
        setValue(CameraKey.KeyAELockEnabled, enabled);
    }
}
