/*
 * Holds the shared state for following a moving map point: a follow distance, an update interval,
 * the watched point and an active flag. stop clears the flag, detaches this listener from the
 * point, clears the follow controller on the drop-down receiver singleton and drops the point.
 * onStart and onPointChanged do nothing here, so subclasses supply the follow behaviour.
 */
package talvator.UASTool;

import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EudFollowController implements PointMapItem.OnPointChangedListener {
    private static final String TAG = "FollowEudController";
    protected final AtomicBoolean active = new AtomicBoolean(false);
    protected final UASItem dropDown;
    /**
     * Defaults to one update per 1000 ms and a 25 m distance; setFollowParams replaces both
     * together.
     */
    public long intervalMillis = 1000;
    public double distance = 25;
    protected PointMapItem mapItem;
    protected long lastUpdate = 0;
    protected GeoPoint followPoint;
    protected MotionEstimator mapState;

    public EudFollowController(UASItem dropdownReceiver) {
        dropDown = dropdownReceiver;
    }

    public void setFollowParams(double distanceMeters, long intervalMillis) {
        this.distance = distanceMeters;
        this.intervalMillis = intervalMillis;
    }

    public void onStart() {

    }

    public char getCode() {
        return 'F';
    }

    public PointMapItem getMapItem() {
        return mapItem;
    }

    synchronized public void setMapItem(PointMapItem mapItem) {
        this.mapItem = mapItem;
    }

    /**
     * Synchronized with setMapItem so the point cannot be swapped while the listener is being
     * removed.
     */
    synchronized public void stop() {
        active.set(false);
        if (mapItem != null) mapItem.removeOnPointChangedListener(this);
        if (dropDown != null) {
            UASToolDropDownReceiver.getInstance().setFollowController(null);
        }
        mapItem = null;
    }

    @Override
    public void onPointChanged(PointMapItem item) {
    }

}
