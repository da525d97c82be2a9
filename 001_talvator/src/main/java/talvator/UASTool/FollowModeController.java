package talvator.UASTool;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Follows a map item by repeatedly sending its position and speed as a guided target.
 */
public class FollowModeController extends EudFollowController {
    private static final String TAG = "FollowModeController";
    private final MAVLinkUASItem host;
    private Thread worker;
    public int updateIntervalMs = 250;

    public FollowModeController(MAVLinkUASItem host) {
        super(host);
        this.host = host;
        // The interval is copied once here, so changing updateIntervalMs afterwards has no effect.
        super.intervalMillis = updateIntervalMs;
    }

    @Override
    public synchronized void setMapItem(final com.galdetix.android.maps.PointMapItem mi) {
        // The previous worker is interrupted and waited for before the new one starts.
        Thread previous = worker;
        if (previous != null) {
            previous.interrupt();
            try {
                previous.join();
            }
            catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }

        super.setMapItem(mi);

        UASToolDropDownReceiver.showMessage(String.format("Follow %s", mi.getTitle()));

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mapState = new MotionEstimator(mapItem);

                    while(!Thread.interrupted()) {
                        if (null != mapItem && null != host) {
                            // the vehicle keeps its height above home, as a go-to does: the
                            // target is seeded with the vehicle's altitude
                            GeoPoint position = mapItem.getPoint();
                            if (host.getLocation() != null)
                                position = new GeoPoint(position.getLatitude(), position.getLongitude(),
                                        host.getLocation().getAltitude());

                            double speed;
                            // Falls back to the item's own track speed when there is no
                            // estimator.
                            if (mapState != null) {
                                speed = mapState.getSpeed();
                            }
                            else {
                                speed = ((com.galdetix.android.maps.ar) mapItem).getTrackSpeed();
                            }

                            // The vehicle flies at the item's speed; without a usable speed, only
                            // the position is sent.
                            host.sendGuidedTarget(position, null, Double.NaN, speed, Double.NaN);
                        }

                        // An interrupt wakes this sleep with InterruptedException, which ends the
                        // loop.
                        Thread.sleep(intervalMillis);
                    }
                }
                catch(InterruptedException ignored) {
                    // expected cancellation
                }

                // Cleanup runs once the loop has ended. It detaches the estimator and clears the
                // item and worker reference.
                if (mapState != null)
                    mapState.detach();

                mapItem = null;

                worker = null;
            }
        });

        worker.start();
    }

    @Override
    public synchronized void stop() {
        Thread current = worker;
        if (current != null) {
            // cancel thread, but block on completion before returning.
            current.interrupt();
            try {
                current.join();
            }
            catch (InterruptedException ignored) {
                Log.d(TAG, "InterruptedException: " + ignored);
            }
        }

        UASToolDropDownReceiver.getInstance().refreshItem(super.dropDown);
    }

    /**
     * Follows the drop-down's target item, or the self marker when there is none. Nothing starts
     * if both are null.
     */
    public void followSelf() {
        // Follow self!
        com.galdetix.android.maps.ay mi = super.dropDown.getTargetItem();
        if (mi == null)
            mi = MapView.getMapView().getSelfMarker();

        if (mi != null)
            setMapItem(mi);

        UASToolDropDownReceiver.getInstance().refreshItem(super.dropDown);
    }
}
