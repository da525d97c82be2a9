package talvator.UASTool;

import androidx.annotation.NonNull;

/**
 * Start taking pictures (MAV_CMD_IMAGE_START_CAPTURE, 2000): param2 is the interval in seconds
 * (0 = one picture), param3 the number of pictures (0 = until stopped).
 */
public class ImageCaptureItem extends CommandItem {

    public ImageCaptureItem() {
        super(START_IMAGE_CAPTURE, 2000, FRAME_MISSION);
        param3 = 1;
    }

    public ImageCaptureItem(ImageCaptureItem other) {
        super(other);
    }

    public double getInterval() {
        return param2;
    }

    public void setInterval(double seconds) {
        param2 = seconds;
    }

    public int getCount() {
        return (int) param3;
    }

    public void setCount(int count) {
        param3 = count;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new ImageCaptureItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageCapture{interval=" + param2 + ", count=" + param3 + "}";
    }
}
