/*
 * Once GOv5Service.callRemote supplies a DjiRemote, passes the runnable's stored width and height
 * to its setVideoSize.
 */
package app.camera;

import android.os.RemoteException;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.DjiRemote;

public class VideoSizeCallback implements GOv5Service.UasCallback {
    public final VideoSizeRunnable runnable;

    public VideoSizeCallback(VideoSizeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRemote(DjiRemote remote) throws RemoteException {
        remote.setVideoSize(runnable.width, this.runnable.height);
    }
}
