// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.LocationCoordinate3D: a latitude/longitude/altitude.
package dji.sdk.keyvalue.value.common;

public class LocationCoordinate3D {
    Double latitude;
    Double longitude;
    Double altitude;

    public LocationCoordinate3D(Double latitude, Double longitude, Double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getAltitude() {
        return altitude;
    }
}
