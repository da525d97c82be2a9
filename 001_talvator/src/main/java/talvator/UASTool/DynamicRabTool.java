package talvator.UASTool;

import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ai;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ay;
import com.galdetix.android.toolbars.RangeAndBearingMapComponent;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.UUID;

/**
 * Holds one range and bearing line and its two endpoint markers. rabGroup is static and is looked
 * up when the class is first loaded, so the map view must already exist by then.
 */
public class DynamicRabTool {

    private final static String TAG = "RabDisplayTool";
    protected ay startMarker;
    protected ay endMarker;
    protected final static MapGroup rabGroup = MapView.getMapView()
            .getRootGroup().c("Range & Bearing");
    /**
     * One id per tool instance; the line is always built under this id, including when setPoints
     * rebuilds it.
     */
    private final String uid = UUID.randomUUID().toString();
    private Listener callback;
    private com.galdetix.android.toolbars.k shape;
    private boolean dragging;
    /**
     * Attached to the line itself. Only a drop of the whole line reports the current marker points
     * to the callback.
     */
    private final MapEventDispatcher.b dragListener = new MapEventDispatcher.b() {
        @Override
        public void a(am item, ai event) {
            // Removing the line ends the whole tool, including both endpoint markers.
            if (event.a().equals("item_removed")) {
                Log.d(TAG,
                        "ending the dynamic range and bearing tool because the r&b line was removed.");
                DynamicRabTool.this.stop();
            } else if (event.a().equals("item_drgstart")) {
                Log.d(TAG,
                        "the dynamic range and bearing is now dragging.");
                dragging = true;
            } else if (event.a().equals("item_drgdrop")) {
                Log.d(TAG,
                        "the dynamic range and bearing is dropped.");
                if (callback != null) {
                    callback.onPointsSet(startMarker.getPoint(), endMarker.getPoint());
                }
                dragging = false;
            }
        }
    };

    /**
     * Attached to each endpoint marker. Unlike dragListener, dropping an endpoint does not call
     * onPointsSet.
     */
    private final MapEventDispatcher.b markerListener = new MapEventDispatcher.b() {
        @Override
        public void a(am item, ai event) {
            // Removing either endpoint marker ends the whole tool.
            if (event.a().equals("item_removed")) {
                Log.d(TAG,
                        "ending the dynamic range and bearing tool because the r&b line was removed.");
                DynamicRabTool.this.stop();
            } else if (event.a().equals("item_drgstart")) {
                Log.d(TAG,
                        "the dynamic range and bearing is now dragging.");
                dragging = true;
            } else if (event.a().equals("item_drgdrop")) {
                Log.d(TAG,
                        "the dynamic range and bearing is dropped.");
                dragging = false;
            }
        }
    };


    /**
     * Tool for setting the end points and displaying a range and bearing line between the two points.
     * Note: emits Listener events if provided.
     * Note: caller is responsible for calling the stop() function.
     */
    public DynamicRabTool() {
    }

    /**
     * Tool for setting the end points and displaying a range and bearing line between the two points.
     * Note: emits Listener events if provided.
     * Note: caller is responsible for calling the stop() function.
     *
     * @param l the listener to get selection change callbacks on.
     */
    public DynamicRabTool(Listener l) {
        this.callback = l;
    }

    /**
     * Removes the markers and the line and stops listening for their events.
     */
    public void stop() {
        final ay oldStart = startMarker;
        final ay oldEnd = endMarker;
        final com.galdetix.android.toolbars.k oldShape = shape;
        // Clearing the fields lets a later setPoints create fresh markers.
        startMarker = null;
        endMarker = null;
        shape = null;
        MapView.getMapView().post(new Runnable() {
            @Override
            public void run() {
                dragging = false;
                if (oldStart != null) {
                    MapView.getMapView().getMapEventDispatcher().b(oldStart, markerListener);
                    rabGroup.g(oldStart);
                }

                if (oldEnd != null) {
                    MapView.getMapView().getMapEventDispatcher().b(oldEnd, markerListener);
                    rabGroup.g(oldEnd);
                }

                // onCleared fires only if a line was built, so a second stop, or a stop before any
                // setPoints, does not notify.
                if (oldShape != null) {
                    if (callback != null) {
                        callback.onCleared();
                    }
                    MapView.getMapView().getMapEventDispatcher().b(oldShape, dragListener);
                    rabGroup.g(oldShape);
                }
            }
        });
    }

    /**
     * Returns null before the first setPoints and after stop has been called.
     */
    public GeoPoint getStartPoint() {
        return startMarker == null ? null : startMarker.getPoint();
    }

    public GeoPoint getEndPoint() {
        return endMarker == null ? null : endMarker.getPoint();
    }

    public String getUid() {
        return uid;
    }

    /**
     * Does nothing unless both markers exist. setPoints creates both first, so its first call
     * always builds the line.
     */
    protected synchronized void createShape() {
        if (startMarker != null && endMarker != null) {
            shape = com.galdetix.android.toolbars.k.a(uid,
                    startMarker, endMarker, false);
            shape.setMetaString("menu", "menus/drab_menu.xml");
            shape.setTitle("Dynamic R&B Line");
            shape.setMetaBoolean("removable", true);
            shape.setMetaString("entry", "user");
            MapView.getMapView().getMapEventDispatcher()
                    .a(shape, dragListener);
            // The line's menu, title and metadata are set here, which the rebuild path in
            // setPoints also goes through.
            RangeAndBearingMapComponent.a().d(shape);
        }
    }

    /**
     * Sets the selected points for the line
     *
     * @param start the start point
     * @param end   the end point
     */
    public void setPoints(GeoPoint start, GeoPoint end) {
        // The first call creates the markers, and later calls only move them. Each marker gets its
        // own random id, separate from the line's uid.
        if (startMarker == null) {
            startMarker = new com.galdetix.android.toolbars.d(MapView.getMapView(),
                    new GeoPointMetaData(start), UUID.randomUUID()
                    .toString());
            startMarker.setMetaString(
                    "menu", "menus/drab_endpoint_menu.xml");
            startMarker.setMetaString("entry", "user");
            rabGroup.d(startMarker);
            MapView.getMapView().getMapEventDispatcher().a(startMarker, markerListener);
        } else {
            startMarker.setPoint(start);
        }

        if (endMarker == null) {
            endMarker = new com.galdetix.android.toolbars.d(MapView.getMapView(),
                    new GeoPointMetaData(end), UUID.randomUUID()
                    .toString());
            endMarker.setMetaString(
                    "menu", "menus/drab_endpoint_menu.xml");
            endMarker.setMetaString("entry", "user");
            rabGroup.d(endMarker);
            MapView.getMapView().getMapEventDispatcher().a(endMarker, markerListener);
        } else {
            endMarker.setPoint(end);
        }

        if (shape != null) {
            // Later calls rebuild the line from the same uid and the already existing markers.
            MapView.getMapView().getMapEventDispatcher().b(shape, dragListener);
            rabGroup.g(shape);
        }
        createShape();

    }

    public interface Listener {
        /**
         * Called when the line's points are dropped after a drag
         *
         * @param start the start point
         * @param end   the end point
         */
        void onPointsSet(GeoPoint start, GeoPoint end);

        /**
         * Called when the tools selections are cleared
         */
        void onCleared();
    }
}
