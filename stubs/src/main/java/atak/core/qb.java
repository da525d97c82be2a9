/*
 * Stand-in for the host map app's class atak.core.qb: the shape drawing tools. While one runs it takes
 * the map's clicks (MAP_CLICK events whose extras hold "point"): a circle is a center click then an
 * edge click; a polygon is a click per vertex, ended by a long press (MAP_LONG_PRESS) or a click
 * back at the first vertex. The shape is put in the "Drawing Objects" group and handed to the done
 * callback; a polygon of fewer than 3 points goes to the error callback.
 */
package atak.core;

import android.graphics.Color;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.be;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class qb {

    /** Takes the result of a tool. */
    public interface a<I, O> {
        O a(I input);
    }

    public static final String GROUP = "Drawing Objects";
    /** A click this close (meters) to the first vertex ends a polygon. */
    public static final double CLOSE_DISTANCE = 5d;

    private final MapView mapView;

    public qb(MapView mapView) {
        this.mapView = mapView;
    }

    private static GeoPoint pointOf(MapEvent e) {
        return e.getExtras() == null ? null : GeoPoint.parseGeoPoint(e.getExtras().getString("point"));
    }

    /** Draws a circle. */
    public <A> void a(final a<DrawingCircle, ?> done, final a<Error, A> error) {
        final MapEventDispatcher disp = mapView.getMapEventDispatcher();
        disp.pushListeners();
        disp.a(false);
        disp.addMapEventListener(MapEvent.MAP_CLICK, new MapEventDispatcher.MapEventDispatchListener() {
            private GeoPoint center;

            @Override
            public void onMapEvent(MapEvent event) {
                GeoPoint p = pointOf(event);
                if (p == null)
                    return;
                if (center == null) {
                    center = p;
                    return;
                }
                disp.popListeners();
                DrawingCircle c = new DrawingCircle(mapView, UUID.randomUUID().toString());
                c.setCenterPoint(new GeoPointMetaData(center));
                c.setRadius(center.distanceTo(p));
                c.setStrokeColor(Color.WHITE);
                mapView.getRootGroup().a(GROUP).addItem(c);
                done.a(c);
            }
        });
    }

    /** Draws a polygon. */
    public <A> void b(final a<be, ?> done, final a<Error, A> error) {
        final MapEventDispatcher disp = mapView.getMapEventDispatcher();
        final List<GeoPoint> points = new ArrayList<>();
        disp.pushListeners();
        disp.a(false);
        final MapEventDispatcher.MapEventDispatchListener l =
                new MapEventDispatcher.MapEventDispatchListener() {
            @Override
            public void onMapEvent(MapEvent event) {
                GeoPoint p = pointOf(event);
                boolean finish = MapEvent.MAP_LONG_PRESS.equals(event.getType());
                if (!finish && p != null) {
                    if (points.size() >= 3 && points.get(0).distanceTo(p) <= CLOSE_DISTANCE)
                        finish = true;
                    else
                        points.add(p);
                }
                if (!finish)
                    return;
                disp.popListeners();
                if (points.size() < 3) {
                    error.a(new Error("a polygon needs at least 3 points"));
                    return;
                }
                com.galdetix.android.drawing.mapItems.c shape =
                        new com.galdetix.android.drawing.mapItems.c(mapView, UUID.randomUUID().toString());
                shape.setPoints(points.toArray(new GeoPoint[0]));
                shape.setClosed(true);
                mapView.getRootGroup().a(GROUP).addItem(shape);
                done.a(shape);
            }
        };
        disp.addMapEventListener(MapEvent.MAP_CLICK, l);
        disp.addMapEventListener(MapEvent.MAP_LONG_PRESS, l);
    }
}
