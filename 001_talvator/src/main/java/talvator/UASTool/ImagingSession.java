package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.log.Log;

/**
 * A run of pictures a vehicle takes for one survey: started, one captureImage per capture(), then
 * finished (pictures kept under the target) or cancelled.
 */
public class ImagingSession {

    private static final String TAG = "ImagingSession";

    private final UASItem host;
    private final String target;
    private boolean started;
    private boolean closed;
    private int captureCount;

    public ImagingSession(UASItem host, String target) {
        this.host = host;
        this.target = target;
    }

    public void start() {
        if (closed)
            return;
        started = true;
        Log.d(TAG, "imaging session started for " + target);
    }

    public boolean isStarted() {
        return started;
    }

    /** Takes one picture with the vehicle's camera. */
    public void capture() {
        if (!started || closed)
            return;
        host.captureImage();
        captureCount++;
    }

    public int getCaptureCount() {
        return captureCount;
    }

    public void finish() {
        closed = true;
        Log.d(TAG, "imaging session " + target + " finished with " + captureCount + " pictures");
    }

    public void cancel() {
        closed = true;
        Log.d(TAG, "imaging session " + target + " cancelled");
    }

    public boolean isClosed() {
        return closed;
    }

    public String getTarget() {
        return target;
    }
}
