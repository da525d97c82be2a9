/*
 * Stand-in for the host map app's class com.galdetix.android.maps.c: an arrow — a two-point line from
 * a start (a) to an end (b) with a text label.
 */
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class c extends Polyline {

    private String text = "";

    public c(String uid) {
        super(uid);
        setPoints(new GeoPoint[] {GeoPoint.ZERO_POINT, GeoPoint.ZERO_POINT});
    }

    /** Sets the label drawn along the arrow. */
    public void a(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** Moves the start of the arrow. */
    public void a(GeoPointMetaData start) {
        setPoint(0, start);
    }

    /** Moves the end (the head) of the arrow. */
    public void b(GeoPointMetaData end) {
        setPoint(1, end);
    }
}
