// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate: a video resolution and frame rate.
package dji.sdk.keyvalue.value.camera;

public class VideoResolutionFrameRate {
    String resolution;
    String frameRate;

    public VideoResolutionFrameRate(String resolution, String frameRate) {
        this.resolution = resolution;
        this.frameRate = frameRate;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFrameRate() {
        return frameRate;
    }
}
