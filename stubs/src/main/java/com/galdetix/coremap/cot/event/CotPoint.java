/*
 * Stand-in for the host map app's class com.galdetix.coremap.cot.event.CotPoint: the point of a CoT
 * event (latitude, longitude, height above ellipsoid, circular and linear error).
 */
package com.galdetix.coremap.cot.event;

import com.galdetix.coremap.maps.coords.GeoPoint;

public class CotPoint {

    /** CoT writes an unknown height or error as this value. */
    public static final double UNKNOWN = 9999999.0d;

    private final double lat;
    private final double lon;
    private final double hae;
    private final double ce;
    private final double le;

    public CotPoint(double lat, double lon, double hae, double ce, double le) {
        this.lat = lat;
        this.lon = lon;
        this.hae = hae;
        this.ce = ce;
        this.le = le;
    }

    public CotPoint(GeoPoint p) {
        this(p.getLatitude(), p.getLongitude(),
                p.isAltitudeValid() ? p.getAltitude() : UNKNOWN,
                Double.isNaN(p.getCE()) ? UNKNOWN : p.getCE(),
                Double.isNaN(p.getLE()) ? UNKNOWN : p.getLE());
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getHae() {
        return hae;
    }

    public double getCe() {
        return ce;
    }

    public double getLe() {
        return le;
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(lat, lon, hae == UNKNOWN ? Double.NaN : hae,
                ce == UNKNOWN ? Double.NaN : ce, le == UNKNOWN ? Double.NaN : le);
    }

    void buildXml(StringBuilder sb) {
        sb.append("<point lat='").append(lat).append("' lon='").append(lon).append("' hae='")
                .append(hae).append("' ce='").append(ce).append("' le='").append(le).append("'/>");
    }
}
