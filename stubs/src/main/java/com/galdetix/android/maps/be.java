/*
 * Stand-in for the host map app's class com.galdetix.android.maps.be: a shape on the map (its
 * points, center, stroke and fill), telling its listeners (be.c) when its points change.
 */
package com.galdetix.android.maps;

import android.graphics.Color;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class be extends am {

    /** Told when a shape's points change. */
    public interface c {
        void onPointsChanged(be shape);
    }

    public static final int STYLE_STROKE_MASK = 1;
    public static final int STYLE_FILLED_MASK = 2;
    public static final int STYLE_CLOSED_MASK = 4;

    private final CopyOnWriteArrayList<c> pointsListeners = new CopyOnWriteArrayList<>();
    private int strokeColor = Color.WHITE;
    private int fillColor = 0;
    private double strokeWeight = 1d;
    private int style = STYLE_STROKE_MASK;
    private int basicLineStyle;

    protected be(String uid) {
        super(uid);
    }

    /** The shape's points in order. */
    public abstract GeoPoint[] getPoints();

    /** The mean of the points (for a circle, its center); null when there are none. */
    public GeoPointMetaData getCenter() {
        GeoPoint[] pts = getPoints();
        if (pts.length == 0)
            return null;
        double lat = 0, lon = 0, alt = 0;
        int n = 0;
        for (GeoPoint p : pts) {
            lat += p.getLatitude();
            lon += p.getLongitude();
            if (p.isAltitudeValid()) {
                alt += p.getAltitude();
                n++;
            }
        }
        return new GeoPointMetaData(new GeoPoint(lat / pts.length, lon / pts.length,
                n == 0 ? Double.NaN : alt / n));
    }

    public void addOnPointsChangedListener(c l) {
        if (l != null)
            pointsListeners.addIfAbsent(l);
    }

    public void removeOnPointsChangedListener(c l) {
        pointsListeners.remove(l);
    }

    protected void onPointsChanged() {
        for (c l : pointsListeners)
            l.onPointsChanged(this);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /** The stroke color. */
    public int getColor() {
        return strokeColor;
    }

    public void setColor(int color) {
        setStrokeColor(color);
    }

    /** Sets the stroke color, and the fill color with the fill's own alpha when asked. */
    public void setColor(int color, boolean alsoFill) {
        setStrokeColor(color);
        if (alsoFill)
            setFillColor((fillColor & 0xFF000000) | (color & 0x00FFFFFF));
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public double getStrokeWeight() {
        return strokeWeight;
    }

    public void setStrokeWeight(double weight) {
        this.strokeWeight = weight;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getBasicLineStyle() {
        return basicLineStyle;
    }

    public void setBasicLineStyle(int basicLineStyle) {
        this.basicLineStyle = basicLineStyle;
    }
}
