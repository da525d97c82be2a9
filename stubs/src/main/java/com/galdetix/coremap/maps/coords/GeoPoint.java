/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.coords.GeoPoint: a latitude,
 * longitude and altitude with circular and linear error, read-only unless made mutable.
 */
package com.galdetix.coremap.maps.coords;

public class GeoPoint {

    /** Whether set(...) may change a point. */
    public enum Access {
        READ_ONLY, READ_WRITE
    }

    /** What an altitude is measured from. */
    public enum AltitudeReference {
        HAE, AGL
    }

    public static final double UNKNOWN = Double.NaN;

    /** A point with no position. */
    public static final GeoPoint UNKNOWN_POINT = new GeoPoint(Double.NaN, Double.NaN);

    /** The point at 0,0 with altitude 0. */
    public static final GeoPoint ZERO_POINT = new GeoPoint(0d, 0d, 0d);

    private double latitude;
    private double longitude;
    private double altitude = Double.NaN;
    private AltitudeReference altitudeReference = AltitudeReference.HAE;
    private double ce = Double.NaN;
    private double le = Double.NaN;
    private final boolean mutable;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, Double.NaN);
    }

    public GeoPoint(double latitude, double longitude, double altitude) {
        this(latitude, longitude, altitude, AltitudeReference.HAE);
    }

    public GeoPoint(double latitude, double longitude, double altitude,
            AltitudeReference reference) {
        this(latitude, longitude, altitude, reference, Double.NaN, Double.NaN);
    }

    public GeoPoint(double latitude, double longitude, double altitude, double ce, double le) {
        this(latitude, longitude, altitude, AltitudeReference.HAE, ce, le);
    }

    public GeoPoint(double latitude, double longitude, double altitude,
            AltitudeReference reference, double ce, double le) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.altitudeReference = reference == null ? AltitudeReference.HAE : reference;
        this.ce = ce;
        this.le = le;
        this.mutable = false;
    }

    public GeoPoint(GeoPoint other) {
        this(other, Access.READ_ONLY);
    }

    public GeoPoint(GeoPoint other, Access access) {
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.altitude = other.altitude;
        this.altitudeReference = other.altitudeReference;
        this.ce = other.ce;
        this.le = other.le;
        this.mutable = access == Access.READ_WRITE;
    }

    private GeoPoint(boolean mutable) {
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
        this.mutable = mutable;
    }

    /** A point whose values set(...) may change; it starts with no position. */
    public static GeoPoint createMutable() {
        return new GeoPoint(true);
    }

    public static boolean isAltitudeValid(double altitude) {
        return !Double.isNaN(altitude) && !Double.isInfinite(altitude);
    }

    /**
     * Reads "lat,lon" or "lat,lon,alt" (as toString writes it); null when the text is not a point.
     */
    public static GeoPoint parseGeoPoint(String text) {
        if (text == null)
            return null;
        String[] parts = text.trim().split("\\s*,\\s*");
        if (parts.length < 2)
            return null;
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            double alt = parts.length > 2 ? Double.parseDouble(parts[2]) : Double.NaN;
            GeoPoint p = new GeoPoint(lat, lon, alt);
            return p.isValid() ? p : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public AltitudeReference getAltitudeReference() {
        return altitudeReference;
    }

    public double getCE() {
        return ce;
    }

    public double getLE() {
        return le;
    }

    public boolean isMutable() {
        return mutable;
    }

    public boolean isAltitudeValid() {
        return isAltitudeValid(altitude);
    }

    /** True when the latitude and longitude are numbers within their ranges. */
    public boolean isValid() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && Math.abs(latitude) <= 90d && Math.abs(longitude) <= 180d;
    }

    private void checkMutable() {
        if (!mutable)
            throw new IllegalStateException("GeoPoint is read-only; use createMutable()");
    }

    public GeoPoint set(GeoPoint other) {
        checkMutable();
        latitude = other.latitude;
        longitude = other.longitude;
        altitude = other.altitude;
        altitudeReference = other.altitudeReference;
        ce = other.ce;
        le = other.le;
        return this;
    }

    /** Sets the altitude. */
    public GeoPoint set(double altitude) {
        checkMutable();
        this.altitude = altitude;
        return this;
    }

    public GeoPoint set(double latitude, double longitude) {
        checkMutable();
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public GeoPoint set(double latitude, double longitude, double altitude) {
        set(latitude, longitude);
        this.altitude = altitude;
        return this;
    }

    public GeoPoint set(double latitude, double longitude, double altitude, double ce, double le) {
        set(latitude, longitude, altitude);
        this.ce = ce;
        this.le = le;
        return this;
    }

    public GeoPoint set(double latitude, double longitude, double altitude,
            AltitudeReference reference, double ce, double le) {
        set(latitude, longitude, altitude, ce, le);
        this.altitudeReference = reference;
        return this;
    }

    /** Great-circle distance in meters. */
    public double distanceTo(GeoPoint other) {
        return GeoCalculations.distanceTo(this, other);
    }

    /** Initial bearing to the other point, degrees from true north. */
    public double bearingTo(GeoPoint other) {
        return GeoCalculations.bearingTo(this, other);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint))
            return false;
        GeoPoint p = (GeoPoint) o;
        return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0
                && Double.compare(altitude, p.altitude) == 0
                && altitudeReference == p.altitudeReference;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        h = h * 31 + Double.doubleToLongBits(altitude);
        return (int) (h ^ (h >>> 32));
    }

    /** "lat,lon[,alt]" with the given number of decimals. */
    public String toString(int decimals) {
        String f = "%." + decimals + "f";
        return String.format(java.util.Locale.US, f + "," + f, latitude, longitude)
                + (isAltitudeValid() ? String.format(java.util.Locale.US, "," + f, altitude) : "");
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + (isAltitudeValid() ? "," + altitude : "");
    }
}
