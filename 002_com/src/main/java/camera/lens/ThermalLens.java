/*
 * Keeps a cached copy of the thermal camera's state (zoom, palette, scene, gain, region of
 * interest, measurement, isotherm and multispectral settings) in public nullable fields.
 * registerListeners must run before any getter returns a camera value: it subscribes each key
 * through the inherited listenKey and copies every reported value into its field, and a failure
 * sets the field to null. The getters only read those fields; the getSupported methods return
 * fixed lists built in code, not read from the camera. Zoom goes through ZoomControl:
 * setZoomRatioWithCallback writes the thermal zoom key, and getGears works from a range fetched
 * once or from a built-in list.
 */
package camera.lens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.CameraComponent;
import callbacks.CompletionCallback;
import callbacks.NonNullValueCallback;
import callbacks.ValueChangeListener;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.value.camera.CameraThermalPalette;
import dji.sdk.keyvalue.value.camera.MeasuringStatus;
import dji.sdk.keyvalue.value.camera.MultiSpectralDisplayMode;
import dji.sdk.keyvalue.value.camera.MultiSpectralFusionType;
import dji.sdk.keyvalue.value.camera.ThermalAreaMetersureTemperature;
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode;
import dji.sdk.keyvalue.value.camera.ThermalGainMode;
import dji.sdk.keyvalue.value.camera.ThermalIsothermUnit;
import dji.sdk.keyvalue.value.camera.ThermalPIPPosition;
import dji.sdk.keyvalue.value.camera.ThermalROI;
import dji.sdk.keyvalue.value.camera.ThermalScene;
import dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode;
import dji.sdk.keyvalue.value.camera.ZoomRatiosRange;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.v5.common.error.IDJIError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper class around the thermal lens key objects.
 */
public class ThermalLens extends CameraLens implements ZoomControl {
    public static final String TAG = "GOv5/ThermalLens";

    /**
     * Latest thermal zoom ratio as reported, stored without rounding (ZoomLens rounds its own);
     * getZoomRatio turns null into 0.
     */
    @Nullable public Double thermalZoomRatio;

    /**
     * Filled by fetchKeyValue in registerListeners; while null, getGears falls back to its
     * built-in list.
     */
    @Nullable public ZoomRatiosRange zoomRatiosRange;

    /**
     * This field and those below start null and stay null until registerListeners has run and the
     * camera has reported a value.
     */
    @Nullable public ThermalDisplayMode displayMode;

    @Nullable public CameraThermalPalette palette;
    @Nullable public List<CameraThermalPalette> paletteRange;

    @Nullable public ThermalScene scene;

    @Nullable public ThermalGainMode gainMode;

    @Nullable public ThermalROI roi;

    @Nullable public MeasuringStatus measuringStatus;

    /**
     * Measurement mode, region temperature and the isotherm fields are each fed by their own
     * listener, so together they need not reflect a single camera update.
     */
    @Nullable public ThermalTemperatureMeasureMode temperatureMeasureMode;
    @Nullable public ThermalAreaMetersureTemperature regionTemperature;
    @Nullable public Boolean isothermEnabled;
    @Nullable public ThermalIsothermUnit isothermUnit;
    @Nullable public Integer isothermLowerValue;
    @Nullable public Integer isothermMiddleValue;
    @Nullable public Integer isothermUpperValue;

    /**
     * Set to a constant in registerListeners rather than listened to, so it stays null on a lens
     * whose listeners were never registered.
     */
    @Nullable public ThermalPIPPosition pipPosition;

    @Nullable public MultiSpectralDisplayMode multiSpectralDisplayMode;
    @Nullable public MultiSpectralFusionType fusionType;

    /**
     * Ties this wrapper to the thermal lens type; nothing is subscribed until registerListeners is
     * called.
     */
    public ThermalLens(CameraComponent cameraComponent) {
        super(cameraComponent, CameraLensType.CAMERA_LENS_THERMAL);
    }

    @Override
    public void registerListeners() {
        // Leaving out the base call would drop whatever keys the base class registers for every
        // lens.
        super.registerListeners();

        // New values, including null, overwrite the field; a failure also sets it to null, so
        // readers see "unknown" rather than a stale ratio. Every listener below follows the same
        // pattern.
        listenKey(CameraKey.KeyThermalZoomRatios, new ValueChangeListener<Double>() {
            @Override
            public void onValueChange(@Nullable Double oldValue, @Nullable Double newValue) { thermalZoomRatio = newValue; }
            @Override
            public void onFailure(@NonNull IDJIError error) { thermalZoomRatio = null; }
        });

        // The range is requested through fetchKeyValue rather than listenKey, so this field
        // changes only when the fetch answers.
        fetchKeyValue(CameraKey.KeyThermalZoomRatiosRange, new NonNullValueCallback<ZoomRatiosRange>() {
            @Override
            public void onValue(@NonNull ZoomRatiosRange value) {
                zoomRatiosRange = value;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                zoomRatiosRange = null;
            }
        });

        listenKey(CameraKey.KeyThermalDisplayMode, new ValueChangeListener<ThermalDisplayMode>() {
            @Override
            public void onValueChange(@Nullable ThermalDisplayMode oldValue, @Nullable ThermalDisplayMode newValue) {
                displayMode = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                displayMode = null;
            }
        });

        listenKey(CameraKey.KeyThermalPalette, new ValueChangeListener<CameraThermalPalette>() {
            @Override
            public void onValueChange(@Nullable CameraThermalPalette oldValue, @Nullable CameraThermalPalette newValue) {
                palette = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                palette = null;
            }
        });
        // Listened to, as the camera may report the range after the lens is made. It stays null
        // until the value arrives or after a failure, so getPaletteRange can return null.
        listenKey(CameraKey.KeyThermalPaletteRange, new ValueChangeListener<List<CameraThermalPalette>>() {
            @Override
            public void onValueChange(@Nullable List<CameraThermalPalette> oldValue, @Nullable List<CameraThermalPalette> value) {
                paletteRange = value;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                paletteRange = null;
            }
        });

        listenKey(CameraKey.KeyThermalScene, new ValueChangeListener<ThermalScene>() {
            @Override
            public void onValueChange(@Nullable ThermalScene oldValue, @Nullable ThermalScene newValue) {
                scene = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                scene = null;
            }
        });

        listenKey(CameraKey.KeyThermalGainMode, new ValueChangeListener<ThermalGainMode>() {
            @Override
            public void onValueChange(@Nullable ThermalGainMode oldValue, @Nullable ThermalGainMode newValue) {
                gainMode = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                gainMode = null;
            }
        });

        listenKey(CameraKey.KeyThermalROI, new ValueChangeListener<ThermalROI>() {
            @Override
            public void onValueChange(@Nullable ThermalROI oldValue, @Nullable ThermalROI newValue) {
                roi = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                roi = null;
            }
        });

        listenKey(CameraKey.KeyThermalMeasuringStatus, new ValueChangeListener<MeasuringStatus>() {
            @Override
            public void onValueChange(@Nullable MeasuringStatus oldValue, @Nullable MeasuringStatus newValue) {
                measuringStatus = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                measuringStatus = null;
            }
        });

        listenKey(CameraKey.KeyThermalTemperatureMeasureMode, new ValueChangeListener<ThermalTemperatureMeasureMode>() {
            @Override
            public void onValueChange(@Nullable ThermalTemperatureMeasureMode oldValue, @Nullable ThermalTemperatureMeasureMode newValue) {
                temperatureMeasureMode = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                temperatureMeasureMode = null;
            }
        });

        // Region measurement result; getRegionTemperature hands back this same object, so callers
        // should read it rather than change it.
        listenKey(CameraKey.KeyThermalRegionMetersureTemperature, new ValueChangeListener<ThermalAreaMetersureTemperature>() {
            @Override
            public void onValueChange(@Nullable ThermalAreaMetersureTemperature oldValue, @Nullable ThermalAreaMetersureTemperature newValue) {
                regionTemperature = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                regionTemperature = null;
            }
        });

        // Null here (not reported yet, or failed) is read as disabled by isIsothermEnabled.
        listenKey(CameraKey.KeyThermalIsothermEnabled, new ValueChangeListener<Boolean>() {
            @Override
            public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
                isothermEnabled = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                isothermEnabled = null;
            }
        });

        listenKey(CameraKey.KeyThermalIsothermUnit, new ValueChangeListener<ThermalIsothermUnit>() {
            @Override
            public void onValueChange(@Nullable ThermalIsothermUnit oldValue, @Nullable ThermalIsothermUnit newValue) {
                isothermUnit = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                isothermUnit = null;
            }
        });

        // Lower, middle and upper isotherm values are plain Integers with no check here that lower
        // ≤ middle ≤ upper; the unit needed to read them is held separately in isothermUnit.
        listenKey(CameraKey.KeyThermalIsothermLowerValue, new ValueChangeListener<Integer>() {
            @Override
            public void onValueChange(@Nullable Integer oldValue, @Nullable Integer newValue) {
                isothermLowerValue = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                isothermLowerValue = null;
            }
        });

        listenKey(CameraKey.KeyThermalIsothermMiddleValue, new ValueChangeListener<Integer>() {
            @Override
            public void onValueChange(@Nullable Integer oldValue, @Nullable Integer newValue) {
                isothermMiddleValue = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                isothermMiddleValue = null;
            }
        });

        listenKey(CameraKey.KeyThermalIsothermUpperValue, new ValueChangeListener<Integer>() {
            @Override
            public void onValueChange(@Nullable Integer oldValue, @Nullable Integer newValue) {
                isothermUpperValue = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                isothermUpperValue = null;
            }
        });

        // Not read from the camera; side-by-side is assumed
        pipPosition = ThermalPIPPosition.SIDE_BY_SIDE;

        // Multispectral display mode and fusion type are listened to on this thermal lens wrapper
        // alongside the thermal keys.
        listenKey(CameraKey.KeyMultiSpectralDisplayMode, new ValueChangeListener<MultiSpectralDisplayMode>() {
            @Override
            public void onValueChange(@Nullable MultiSpectralDisplayMode oldValue, @Nullable MultiSpectralDisplayMode newValue) {
                multiSpectralDisplayMode = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                multiSpectralDisplayMode = null;
            }
        });

        listenKey(CameraKey.KeyMultiSpectralFusionType, new ValueChangeListener<MultiSpectralFusionType>() {
            @Override
            public void onValueChange(@Nullable MultiSpectralFusionType oldValue, @Nullable MultiSpectralFusionType newValue) {
                fusionType = newValue;
            }
            @Override
            public void onFailure(@NonNull IDJIError error) {
                fusionType = null;
            }
        });
    }

    /**
     * Boolean.TRUE.equals makes null (unknown) and false both return false, so callers need no
     * null check.
     */
    public boolean isIsothermEnabled() {
        return Boolean.TRUE.equals(isothermEnabled);
    }

    @Nullable
    public Integer getIsothermLowerValue() {
        return isothermLowerValue;
    }

    @Nullable
    public Integer getIsothermMiddleValue() {
        return isothermMiddleValue;
    }

    @Nullable
    public ThermalIsothermUnit getIsothermUnit() {
        return isothermUnit;
    }

    @Nullable
    public Integer getIsothermUpperValue() {
        return isothermUpperValue;
    }

    @Nullable
    public MultiSpectralDisplayMode getMultiSpectralDisplayMode() {
        return multiSpectralDisplayMode;
    }

    /**
     * A fixed list built on every call; Arrays.asList makes it fixed-size, so add or remove throws
     * UnsupportedOperationException.
     */
    public List<MultiSpectralDisplayMode> getSupportedMultiSpectralDisplayModes() {
        return Arrays.asList(MultiSpectralDisplayMode.NDVI_ONLY, MultiSpectralDisplayMode.PIP);
    }

    @Nullable
    public MultiSpectralFusionType getMultiSpectralFusionType() {
        return fusionType;
    }

    /**
     * Fixed three-entry list, not read from the camera; each call builds a new fixed-size list.
     */
    public List<MultiSpectralFusionType> getSupportedFusionTypes() {
        return Arrays.asList(MultiSpectralFusionType.NDVI, MultiSpectralFusionType.GNDVI, MultiSpectralFusionType.NDRE);
    }

    @Nullable
    public ThermalAreaMetersureTemperature getRegionTemperature() {
        return regionTemperature;
    }

    @Nullable
    public ThermalDisplayMode getDisplayMode() {
        return displayMode;
    }

    @Nullable
    public ThermalGainMode getGainMode() {
        return gainMode;
    }

    /**
     * Only LOW and HIGH are offered; the list does not depend on what the camera reports.
     */
    public List<ThermalGainMode> getSupportedGainModes() {
        return Arrays.asList(ThermalGainMode.LOW, ThermalGainMode.HIGH);
    }

    @Nullable
    public ThermalTemperatureMeasureMode getTemperatureMeasureMode() {
        return temperatureMeasureMode;
    }

    @Nullable
    public MeasuringStatus getMeasuringStatus() {
        return measuringStatus;
    }

    @Nullable
    public CameraThermalPalette getPalette() {
        return palette;
    }

    /**
     * Returns the list object the listener stored, not a copy, so changes made by a caller are
     * seen by every other reader until the next update replaces it.
     */
    @Nullable
    public List<CameraThermalPalette> getPaletteRange() {
        return paletteRange;
    }

    /**
     * Unknown ratio reads as 0, whereas ZoomLens reports 1 in the same case; code that divides by
     * the ratio must allow for 0 here.
     */
    @Override
    public double getZoomRatio() {
        if (thermalZoomRatio == null) return 0;
        return thermalZoomRatio;
    }

    /**
     * SIDE_BY_SIDE once registerListeners has run, null before.
     */
    @Nullable
    public ThermalPIPPosition getPipPosition() {
        return pipPosition;
    }

    /**
     * A singleton list cannot be modified, so callers that need to edit it must copy it first.
     */
    public List<ThermalPIPPosition> getSupportedPipPositions() {
        // Only side-by-side is offered
        return Collections.singletonList(ThermalPIPPosition.SIDE_BY_SIDE);
    }

    /**
     * Only writes the key; thermalZoomRatio changes later, when the listener reports the new
     * value. ZoomControl.setZoomRatio reaches here with a null callback.
     */
    @Override
    public void setZoomRatioWithCallback(double zoomRatio, CompletionCallback completionCallback) {
        setValue(CameraKey.KeyThermalZoomRatios, zoomRatio, completionCallback);
    }

    @Nullable
    public ThermalROI getRoi() {
        return roi;
    }

    /**
     * With the built-in list, ZoomControl.getMinGear returns its first entry, 1, and getMaxGear
     * its last, 200. A new array is built on each call, so callers may change it freely.
     */
    @Override
    public int[] getGears() {
        // Default gears until the ratios range has been fetched
        return zoomRatiosRange == null
                ? new int[] {1, 2, 5, 10, 20, 40, 80, 160, 200}
                : zoomRatiosRange.getGears();
    }

    /**
     * Full frame or one of two sky-excluded regions; a fixed list, not queried from the camera.
     */
    public List<ThermalROI> getSupportedRois() {
        return Arrays.asList(ThermalROI.FULL, ThermalROI.SKY_EXCLUDED33, ThermalROI.SKY_EXCLUDED50);
    }

    @Nullable
    public ThermalScene getScene() {
        return scene;
    }

    /**
     * DEFAULT and INSPECTION only; each call builds a new fixed-size list.
     */
    public List<ThermalScene> getSupportedScenes() {
        return Arrays.asList(ThermalScene.DEFAULT, ThermalScene.INSPECTION);
    }
}
