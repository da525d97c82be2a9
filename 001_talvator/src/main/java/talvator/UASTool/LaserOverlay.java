/*
 * Draws a red two-point line from each drone to its target marker on a shared map layer, with one
 * tracker per drone UID. update creates the layer on first use and a tracker on the first active
 * call, then forwards each call to that tracker. The tracker follows the target through a
 * point-change listener and, for hostile targets, blinks the line from a background thread.
 * shutdown detaches the listeners, passes each line to the layer, interrupts the blink threads and
 * empties the tracker table.
 */
package talvator.UASTool;

import android.graphics.Color;

import com.galdetix.android.editableShapes.EditablePolyline;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.ak;
import com.galdetix.android.uastool.UASItem;

import java.util.Hashtable;
import java.util.UUID;
import java.util.function.BiConsumer;

public class LaserOverlay {
    /**
     * Keyed by drone UID and shared by all static methods; entries are removed only by shutdown.
     */
    private static final Hashtable<String, LaserTracker> trackers = new Hashtable<>();
    private static final String LAYER_NAME = "Laser";

    /**
     * Null until the first update that passes a drone.
     */
    private static ak laserGroup;

    static ak getLaserGroup() { return laserGroup; }

    private static void ensureOverlay() {
        laserGroup = MapView.getMapView().getRootGroup().c(LAYER_NAME);
        // A null lookup result means no layer exists yet, so a new group named LAYER_NAME is built
        // and passed to the map's overlay manager.
        if (laserGroup == null) {
            laserGroup = new com.galdetix.android.maps.q(LAYER_NAME);
            MapView.getMapView().getMapOverlayManager()
                    .f(new com.galdetix.android.overlay.b(MapView.getMapView(), laserGroup));
        }
    }

    public static void shutdown() {
        if (laserGroup != null) {
            trackers.forEach(new BiConsumer<String, LaserTracker>() {
                @Override
                public void accept(String s, LaserTracker laserTracker) {
                    // A tracker that never had a target has a null tracked point, so this throws
                    // NullPointerException; it is swallowed so the rest of the cleanup still runs.
                    try {
                        LaserTracker.getTrackedPoint(laserTracker).removeOnPointChangedListener(laserTracker.pointListener);
                    } catch (Exception ignored) { }

                    getLaserGroup().g(LaserTracker.getPolyline(laserTracker));

                    // The thread field is null when no blink loop runs, so that exception is
                    // ignored too.
                    try {
                        LaserTracker.getThread(laserTracker).interrupt();
                    } catch (Exception ignored) {}
                }
            });

            // Cleared after forEach returns so the table never changes while it is being iterated.
            trackers.clear();
            laserGroup.a();
        }
    }

    public static void update(UASItem drone, boolean activeLaser, boolean hostile) {
        if (drone != null) {
            if (laserGroup == null) ensureOverlay();

            // Only an active call creates a tracker; an inactive call for an unknown drone finds
            // none and does nothing.
            if (!trackers.containsKey(drone.getUid()) && activeLaser) {
                trackers.put(drone.getUid(), new LaserTracker(drone));
            }

            LaserTracker tracker = trackers.get(drone.getUid());

            if (tracker != null)
                tracker.update(activeLaser, hostile);
        }
    }

    static class LaserTracker {
        /**
         * Volatile because the blink thread reads and clears it while update and startBlinking
         * write it from the calling thread.
         */
        private volatile Thread thread;
        /**
         * One listener instance per tracker, so the same object can later be removed from the old
         * target.
         */
        PointMapItem.OnPointChangedListener pointListener = new PointMapItem.OnPointChangedListener() {
            @Override
            public void onPointChanged(PointMapItem pointMapItem) {
                // Both ends are refreshed when the target moves and on every active update that
                // has a target. A drone that moves alone keeps a stale start point until then.
                getPolyline(LaserTracker.this).setPoint(0, getDrone(LaserTracker.this).getMarker().getGeoPointMetaData());
                getPolyline(LaserTracker.this).setPoint(1, pointMapItem.getGeoPointMetaData());
            }
        };

        private final EditablePolyline polyline;
        private PointMapItem trackedPoint;
        private final UASItem drone;

        LaserTracker(UASItem drone) {
            this.drone = drone;
            this.polyline = new EditablePolyline(MapView.getMapView(), UUID.randomUUID().toString());

            polyline.setTitle("Laser " + drone.getName());
            polyline.setColor(Color.RED);
            polyline.setStrokeWeight(5);

            // Without a target the end point starts at the drone and no listener is attached yet.
            trackedPoint = drone.getTargetMarker();

            polyline.addPoint(0, drone.getMarker().getGeoPointMetaData());
            polyline.addPoint(1, trackedPoint != null ? trackedPoint.getGeoPointMetaData() : drone.getMarker().getGeoPointMetaData());
            if (trackedPoint != null) trackedPoint.addOnPointChangedListener(pointListener);

            getLaserGroup().d(polyline);
        }

        /**
         * Used by the anonymous listener, the blink runnable and shutdown to reach the tracker's
         * private state.
         */
        static EditablePolyline getPolyline(LaserTracker laserTracker) { return laserTracker.polyline; }
        static Thread getThread(LaserTracker laserTracker) { return laserTracker.thread; }
        static PointMapItem getTrackedPoint(LaserTracker laserTracker) { return laserTracker.trackedPoint; }
        static UASItem getDrone(LaserTracker laserTracker) { return laserTracker.drone; }

        static void setThread(LaserTracker laserTracker, Thread thread) { laserTracker.thread = thread; }

        // Toggles the line's visibility every 250 ms while the drone has a target
        private void startBlinking() {
            // Any earlier loop is interrupted so only one thread toggles this line.
            if (thread != null) thread.interrupt();

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts true so the first tick hides the line; with ticks every 250 ms it
                    // goes hidden, shown, hidden, a 500 ms on-off cycle.
                    boolean visible = true;
                    // The loop checks its own interrupt flag. Clearing the field on exit, when it
                    // still holds this loop, lets update start a new loop later.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            // Holding the tracker lock and rechecking the flag means that once
                            // update's inactive branch has hidden the line and interrupted this
                            // thread, no later toggle can show it again.
                            synchronized (LaserTracker.this) {
                                if (Thread.currentThread().isInterrupted()) break;
                                // Without a target the loop keeps running but leaves visibility
                                // unchanged.
                                if (getDrone(LaserTracker.this).getTarget() != null) {
                                    visible = !visible;
                                    getPolyline(LaserTracker.this).setVisible(visible);
                                }
                            }
                            Thread.sleep(250);
                        } catch (InterruptedException ignored) {
                            break;
                        }
                    }
                    if (getThread(LaserTracker.this) == Thread.currentThread()) setThread(LaserTracker.this, null);
                }
            });
            thread.start();
        }

        public void update(boolean activeLaser, boolean hostile) {
            if (activeLaser) {
                PointMapItem pointMapItem = drone.getTargetMarker();

                // With no target the line stays hidden; the blink loop also toggles only while a
                // target exists.
                polyline.setVisible(pointMapItem != null);

                // A later non-hostile active call does not stop blinking; only an inactive call
                // does.
                if (hostile && thread == null) startBlinking();

                if (pointMapItem != null) {
                    // The listener moves only when the marker object changes, so repeated calls
                    // with the same target add no duplicate listeners.
                    if (trackedPoint != pointMapItem) {
                        if (trackedPoint != null) trackedPoint.removeOnPointChangedListener(pointListener);
                        trackedPoint = pointMapItem;
                        pointMapItem.addOnPointChangedListener(pointListener);
                    }
                    // Called directly so both ends, including the drone's current position,
                    // refresh even when the target hasn't moved.
                    pointListener.onPointChanged(pointMapItem);
                }
                return;
            }

            // Locked so the blink loop cannot toggle between hiding and interrupting; the field is
            // cleared first so a later hostile update starts a fresh loop.
            synchronized (this) {
                polyline.setVisible(false);
                Thread t = thread;
                thread = null;
                if (t != null) t.interrupt();
            }

            // Dropping the listener lets the next active call attach it to whatever target the
            // drone has then.
            if (trackedPoint != null) {
                trackedPoint.removeOnPointChangedListener(pointListener);
                trackedPoint = null;
            }
        }
    }
}
