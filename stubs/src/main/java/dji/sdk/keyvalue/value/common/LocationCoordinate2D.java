// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.LocationCoordinate2D: a latitude/longitude.
package dji.sdk.keyvalue.value.common;

public class LocationCoordinate2D {
    Double latitude;
    Double longitude;

    public LocationCoordinate2D(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
