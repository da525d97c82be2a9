/*
 * Resolves a horizontal and vertical field-of-view pair for a camera lens. forCamera turns the
 * lens's camera type, lens type and photo flag into a string key with buildLensKey. It returns the
 * FovConfigReader singleton's entry for that key when the reader is initialized and has one.
 * Otherwise it falls back to a fixed table switched first on camera type and then on lens type.
 * Camera types without a case get 45.00 by 36.00.
 */
package camera.fov;

import android.util.Log;

import camera.lens.CameraLens;
import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.common.CameraLensType;

public class LensFovSpec {
    /**
     * Tag for the two debug messages forCamera logs when it cannot use a configured value.
     */
    public static final String LOG_TAG = "LensFOV";

    /**
     * Public and mutable with no range checks; the constructor stores whatever it is given, so
     * callers that share an instance see each other's changes.
     */
    public double horizontalFov;
    public double verticalFov;

    public LensFovSpec(double horizontalFov, double verticalFov) {
        this.horizontalFov = horizontalFov;
        this.verticalFov = verticalFov;
    }

    /**
     * Builds the lookup key used for the configured FOV values, e.g. "M30_CAMERA_LENS_WIDE".
     */
    public static String buildLensKey(CameraType cameraType, CameraLensType lensType, boolean isPhotoMode) {
        // Example: M4T with CAMERA_LENS_ZOOM in photo mode gives "M4T_CAMERA_LENS_ZOOM_PHOTO",
        // while M30 with CAMERA_LENS_WIDE in photo mode gives "M30_CAMERA_LENS_WIDE" because M30
        // is not in the photo list below.
        StringBuilder sb = new StringBuilder();
        if (cameraType != null) {
            sb.append(cameraType.name());
        } else {
            sb.append("UNKNOWN");
        }

        if (lensType != null) {
            sb.append("_").append(lensType.name());
        } else {
            // A null lens type becomes the "_FPV" suffix, so a null camera and a null lens
            // together give "UNKNOWN_FPV".
            sb.append("_FPV");
        }

        // Only these six camera types get a separate photo-mode key; for every other type the
        // photo flag is ignored and both modes share one configured entry.
        if (isPhotoMode && (
                cameraType == CameraType.ZENMUSE_H20T ||
                        cameraType == CameraType.ZENMUSE_H20 ||
                        cameraType == CameraType.M4E ||
                        cameraType == CameraType.M4D ||
                        cameraType == CameraType.M4T ||
                        cameraType == CameraType.M4TD)) {
            sb.append("_PHOTO");
        }
        return sb.toString();
    }

    /**
     * Needs a non-null lens whose getCameraInfo() is non-null, because both are dereferenced
     * before any lookup.
     */
    public static LensFovSpec forCamera(CameraLens lens, boolean isPhotoMode) {
        CameraType type = lens.getCameraInfo().getCameraType();
        CameraLensType lens20 = lens.getLensType();

        String lensKey = buildLensKey(type, lens20, isPhotoMode);
        FovConfigReader store = FovConfigReader.getInstance();

        // When the reader is not initialized, the configured lookup and its failure log are
        // skipped and the table below answers directly.
        if (store.isInitialized()) {
            LensFovSpec configuredSpec = store.getConfig(lensKey);
            // A configured spec always takes precedence over the table for the same lens. Only the
            // fallback path builds a new instance.
            if (configuredSpec != null) return configuredSpec;
            Log.d(LOG_TAG, "ReadFromFileFail: " + lensKey);
        }

        Log.d(LOG_TAG, "Falling back to hardcoded values.");

        // Switching on a null camera type throws NullPointerException, so the hardcoded path needs
        // a non-null type even though buildLensKey accepts null. The inner switches also throw on
        // a null lens type unless their case checks for null first, as the H20, H20N, M30, H30,
        // M3T, Mavic 3 and M4 family cases do.
        switch (type) {
            case MAVIC_AIR_2:
                // Here the lens case and the default return the same pair, so a non-null lens type
                // never changes the result; the inner switch only matters because a null lens
                // throws.
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(73.90, 42.10);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            case MAVIC_AIR_2S:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(77.60, 44.60);
                    default: return new LensFovSpec(77.60, 44.60);
                }

            case MAVIC_2_PRO:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(73.90, 42.10);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            case ZENMUSE_H20T:
            case ZENMUSE_H20:
                // A null lens type is answered with the wide-lens pair before the switch can
                // throw.
                if (lens20 == null) return new LensFovSpec(72.80, 41.40);
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(72.80, 41.40);
                    // H20 and H20T share one table, so the thermal pair 34.00 by 25.80 is also
                    // returned for an H20.
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(34.00, 25.80);
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(60.20, 34.10);
                    default: return new LensFovSpec(72.80, 41.40);
                }
            case ZENMUSE_H20N:
                if (lens20 == null) return new LensFovSpec(73.60, 41.60);
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(73.60, 41.60);
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(60.00, 34.40);
                    default: return new LensFovSpec(73.60, 41.60);
                }

            // CAMERA_LENS_RGB and every other non-null lens give the same pair, since the default
            // matches the RGB case.
            case ZENMUSE_L1:
                switch (lens20) {
                    case CAMERA_LENS_RGB:
                        return new LensFovSpec(73.90, 42.10);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            // M30 and M30T share one table. For example, an M30 zoom lens yields 19.20 by 10.90,
            // and a null lens gets the wide pair.
            case M30:
            case M30T:
                if (lens20 == null) return new LensFovSpec(73.90, 42.10);
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(73.90, 42.10);
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(48.90, 39.40);
                    case CAMERA_LENS_ZOOM:
                        return new LensFovSpec(19.20, 10.90);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            case MAVIC_2_ENTERPRISE_DUAL:
                // Unlike the cases with a null guard, this switch has no null check, so a
                // thermal-capable camera reporting no lens type throws here.
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(74.80, 42.60);
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(63.60, 47.90);
                    default: return new LensFovSpec(74.80, 42.60);
                }

            case SPARK:
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(71.80, 41.00);
                    default: return new LensFovSpec(71.80, 41.00);
                }

            case MAVIC_MINI:
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(72.90, 41.50);
                    default: return new LensFovSpec(72.90, 41.50);
                }

            case P4P_V2_CAMERA:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(73.90, 42.10);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            case MAVIC_2_ZOOM:
                switch (lens20) {
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(72.40, 41.30);
                    default: return new LensFovSpec(72.40, 41.30);
                }

            case MAVIC_2_ENTERPRISE:
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(73.90, 42.10);
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(63.60, 47.90);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            // The four multispectral bands share 56.00 by 31.70; RGB and any other lens type fall
            // through to the 73.90 by 42.10 pair.
            case P4M:
                switch (lens20) {
                    case CAMERA_LENS_RGB:
                        return new LensFovSpec(73.90, 42.10);
                    case CAMERA_LENS_MS_NIR:
                    case CAMERA_LENS_MS_R:
                    case CAMERA_LENS_MS_G:
                    case CAMERA_LENS_MS_RE:
                        return new LensFovSpec(56.00, 31.70);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            case P4A:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(83.00, 47.90);
                    default: return new LensFovSpec(83.00, 47.90);
                }

            // H30 and H30T share one table, with a null lens mapped to the wide pair.
            case ZENMUSE_H30:
            case ZENMUSE_H30T:
                if (lens20 == null) return new LensFovSpec(72.00, 41.10);
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(72.00, 41.10);
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(37.90, 28.80);
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(60.30, 34.20);
                    default: return new LensFovSpec(72.00, 41.10);
                }

            case M3E:
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(73.90, 42.10);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            case M3T:
                if (lens20 == null) return new LensFovSpec(73.90, 42.10);
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(73.90, 42.10);
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(50.80, 38.40);
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(13.00, 9.80);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            // Same scheme as P4M but with an NDVI band added, and all five bands mapped to 65.70
            // by 37.60.
            case M3M:
                switch (lens20) {
                    case CAMERA_LENS_RGB:
                        return new LensFovSpec(73.90, 42.10);
                    case CAMERA_LENS_MS_G:
                    case CAMERA_LENS_MS_R:
                    case CAMERA_LENS_MS_NIR:
                    case CAMERA_LENS_MS_RE:
                    case CAMERA_LENS_MS_NDVI:
                        return new LensFovSpec(65.70, 37.60);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            // A zoom lens gets 31.40 by 18.00; any other non-null lens, or a null one, gets the
            // wide pair.
            case MAVIC_3:
                if (lens20 == null) return new LensFovSpec(73.90, 42.10);
                switch (lens20) {
                    case CAMERA_LENS_WIDE: return new LensFovSpec(73.90, 42.10);
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(31.40, 18.00);
                    default: return new LensFovSpec(73.90, 42.10);
                }

            // The M4 family shares one table. In this fallback the photo flag does not change any
            // returned pair, so photo and video differ only through the configured key.
            case M4E:
            case M4D:
            case M4T:
            case M4TD:
                if (lens20 == null) return new LensFovSpec(85.00, 48.90);
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        if (isPhotoMode) {
                            return new LensFovSpec(85.00, 48.90);
                        } else {
                            return new LensFovSpec(85.00, 48.90);
                        }
                    case CAMERA_LENS_THERMAL: return new LensFovSpec(63.60, 47.90);
                    case CAMERA_LENS_ZOOM: return new LensFovSpec(34.40, 19.70);
                    default: return new LensFovSpec(85.00, 48.90);
                }

            // Mini 3 and Mini 3 Pro return identical values, while Mini 4 Pro below uses 71.90 by
            // 41.00.
            case DJI_MINI_3:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(72.00, 41.10);
                    default: return new LensFovSpec(72.00, 41.10);
                }
            case DJI_MINI_3_PRO:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(72.00, 41.10);
                    default: return new LensFovSpec(72.00, 41.10);
                }
            case DJI_MINI_4_PRO:
                switch (lens20) {
                    case CAMERA_LENS_WIDE:
                        return new LensFovSpec(71.90, 41.00);
                    default: return new LensFovSpec(71.90, 41.00);
                }
        }

        // Reached only for a non-null camera type with no case above; a null type has already
        // thrown at the outer switch.
        return new LensFovSpec(45.00, 36.00);
    }
}
