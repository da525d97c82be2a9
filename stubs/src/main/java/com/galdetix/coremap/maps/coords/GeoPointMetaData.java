/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.coords.GeoPointMetaData: a point
 * with the names of where its position and altitude came from.
 */
package com.galdetix.coremap.maps.coords;

public class GeoPointMetaData {

    public static final String USER = "USER";
    public static final String UNKNOWN = "???";

    private GeoPoint point;
    private String geopointSource = UNKNOWN;
    private String altitudeSource = UNKNOWN;

    public GeoPointMetaData() {
        this(GeoPoint.ZERO_POINT);
    }

    public GeoPointMetaData(GeoPoint point) {
        this.point = point;
    }

    public GeoPointMetaData(GeoPointMetaData other) {
        this.point = other.point;
        this.geopointSource = other.geopointSource;
        this.altitudeSource = other.altitudeSource;
    }

    public GeoPointMetaData setAltitudeSource(String source) {
        this.altitudeSource = source;
        return this;
    }

    public GeoPointMetaData setGeoPointSource(String source) {
        this.geopointSource = source;
        return this;
    }

    public static GeoPointMetaData wrap(GeoPoint point) {
        return new GeoPointMetaData(point);
    }

    public static GeoPointMetaData wrap(GeoPoint point, String geoSource, String altSource) {
        GeoPointMetaData m = new GeoPointMetaData(point);
        m.geopointSource = geoSource;
        m.altitudeSource = altSource;
        return m;
    }

    public GeoPoint get() {
        return point;
    }

    public GeoPointMetaData set(GeoPoint point) {
        this.point = point;
        return this;
    }

    public String getGeopointSource() {
        return geopointSource;
    }

    public String getAltitudeSource() {
        return altitudeSource;
    }

    @Override
    public String toString() {
        return String.valueOf(point);
    }
}
