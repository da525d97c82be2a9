/*
 * Carries a frame width and height from CameraManager.sendVideoSize onto its own thread, where run
 * hands a VideoSizeCallback to GOv5Service.callRemote.
 */
package app.camera;

import com.galdetix.android.atakgov5.GOv5Service;

public class VideoSizeRunnable implements Runnable {
    public final int width;
    public final int height;
    public final CameraManager cameraManager;

    public VideoSizeRunnable(CameraManager cameraManager, int w, int h) {
        this.cameraManager = cameraManager;
        this.width = w;
        this.height = h;
    }

    @Override
    public void run() {
        GOv5Service.callRemote(new VideoSizeCallback(this));
    }
}
