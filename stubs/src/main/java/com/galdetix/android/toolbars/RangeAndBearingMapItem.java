/*
 * Stand-in for the host map app's class com.galdetix.android.toolbars.RangeAndBearingMapItem: a range
 * and bearing line between two point items that follows them when they move.
 */
package com.galdetix.android.toolbars;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.Polyline;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class RangeAndBearingMapItem extends Polyline implements PointMapItem.OnPointChangedListener {

    private final PointMapItem start;
    private final PointMapItem end;
    private final MapView mapView;
    private String text = "";

    public RangeAndBearingMapItem(PointMapItem start, PointMapItem end, MapView mapView, String uid) {
        super(uid);
        this.start = start;
        this.end = end;
        this.mapView = mapView;
        setType("u-rb-a");
        setPoints(new GeoPointMetaData[] {start.getGeoPointMetaData(), end.getGeoPointMetaData()});
        start.addOnPointChangedListener(this);
        end.addOnPointChangedListener(this);
    }

    public PointMapItem getPoint1Item() {
        return start;
    }

    public PointMapItem getPoint2Item() {
        return end;
    }

    public MapView getMapView() {
        return mapView;
    }

    /** Sets the label text. */
    public void a(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** Range in meters between the two ends. */
    public double getRange() {
        return start.getPoint().distanceTo(end.getPoint());
    }

    /** Bearing in degrees from the first end to the second. */
    public double getBearing() {
        return start.getPoint().bearingTo(end.getPoint());
    }

    @Override
    public void onPointChanged(PointMapItem item) {
        setPoint(item == start ? 0 : 1, item.getGeoPointMetaData());
    }

    /** Stops following the ends. */
    public void dispose() {
        start.removeOnPointChangedListener(this);
        end.removeOnPointChangedListener(this);
    }
}
