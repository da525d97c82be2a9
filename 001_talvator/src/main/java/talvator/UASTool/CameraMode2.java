package talvator.UASTool;

/**
 * Capture mode of a vehicle's camera.
 */
public enum CameraMode2 {
    PHOTO, VIDEO, UNKNOWN
}
