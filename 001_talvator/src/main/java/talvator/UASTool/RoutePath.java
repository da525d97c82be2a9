/*
 * Draws a trail of at most length points on the map, as a polyline plus one marker per point, in
 * its own map group and overlay. Adding a point when the trail is full first drops the oldest
 * marker and the first polyline vertex. Removing any item from the group by other means clears the
 * whole path and notifies the listener. The busy flag stops trimming from counting as such a
 * removal.
 */
package talvator.UASTool;

import android.graphics.Color;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;
import com.galdetix.map.layer.feature.Feature;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uses overlays and group items to draw a polyline path with a marker at each point.
 *
 */
public class RoutePath {
    private final MapView mapView;
    private final com.galdetix.android.maps.q pathGroup;
    private final com.galdetix.android.overlay.b pathOverlay;
    private final LinkedBlockingQueue<com.galdetix.android.maps.am> queue;
    private final com.galdetix.android.drawing.mapItems.c shape;
    private final String name;
    /**
     * True only while addMetaPoint removes the oldest marker, so that onItemRemoved does not clear
     * the path.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private PathListener listenerRef;


    public RoutePath() {
        this("Default Path", 30);
    }
    public RoutePath(String name, int length) {
        // Defaults are a 0.5 stroke weight in green.
        this(name, length, 0.5, Color.GREEN);
    }
    public RoutePath(String name, int length, double strokeWeight, int strokeColor) {
        this.name = name;
        pathGroup = new com.galdetix.android.maps.q(name);
        mapView = MapView.getMapView();
        pathOverlay = new com.galdetix.android.overlay.b(mapView, pathGroup);
        // The group and overlay registered here are removed again by clear.
        mapView.getRootGroup().a(pathGroup);
        mapView.getMapOverlayManager().g(pathOverlay);
        pathGroup.a(new ak.e() {
            @Override public void onItemAdded(com.galdetix.android.maps.am item, ak group) { }

            @Override public void onItemRemoved(com.galdetix.android.maps.am item, ak group) {
                // Removals made while trimming the path are not a user removal.
                if(!busy.get())
                    RoutePath.this.clear();
            }
        });

        // The queue capacity is the point limit: with length 3, a fourth point removes the first.
        queue = new LinkedBlockingQueue<>(length);
        shape = new com.galdetix.android.drawing.mapItems.c(mapView, pathGroup, name);

        shape.setMetaBoolean("archive", false);
        shape.setStrokeWeight(strokeWeight);
        shape.setStrokeColor(strokeColor);
        shape.setClosed(false);
        shape.setAltitudeMode(Feature.AltitudeMode.Absolute);
        pathGroup.d(shape);
    }

    public void addPoint(double latitude, double longitude, double altitude, int markerColor) {
        addPointAt(new GeoPoint(latitude, longitude, altitude), markerColor);
    }
    public void addPointAt(GeoPoint gp, int markerColor) {
        addMetaPoint(new GeoPointMetaData(gp), markerColor);
    }

    public void addMetaPoint(GeoPointMetaData meta, int markerColor) {
        // The queued marker and vertex 0 are removed together, so markers and polyline vertices
        // stay in the same order and count.
        if(queue.remainingCapacity() <= 0) {
            com.galdetix.android.maps.am cleanup = queue.remove();
            shape.removePoint(0);
            busy.set(true);
            pathGroup.g(cleanup);
            busy.set(false);
        }

        com.galdetix.android.maps.ar marker = new com.galdetix.android.maps.ar(meta, name);
        marker.setIcon(IconFactory.createIcon(
                PluginResources.Drawables.video_ui_camera_recording,
                IconFactory.Size.SMALLER,
                7, 7, markerColor));
        marker.setAltitudeMode(Feature.AltitudeMode.Absolute);
        shape.addPoint(meta);
        // Space was freed above, so the offer does not fail.
        queue.offer(marker);
        pathGroup.d(marker);
    }

    public void clear() {
        // Detaches the group and overlay registered in the constructor, then tells the listener,
        // if one is set.
        pathGroup.a();
        mapView.getRootGroup().b(pathGroup);
        mapView.getMapOverlayManager().h(pathOverlay);
        if(listenerRef != null)
            listenerRef.onCleared();
    }

    public void setListener(PathListener pl) {
        listenerRef = pl;
    }

    public interface PathListener {
        void onCleared();
    }
}
