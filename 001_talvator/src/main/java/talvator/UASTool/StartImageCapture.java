package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * The "Start Image Capture" item of a mission: an image capture with its interval and count.
 */
public class StartImageCapture extends ImageCaptureItem {

    public StartImageCapture() {
        super();
    }

    public StartImageCapture(StartImageCapture other) {
        super(other);
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new StartImageCapture(this);
    }
}
