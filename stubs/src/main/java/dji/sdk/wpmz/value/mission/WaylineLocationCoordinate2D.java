// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineLocationCoordinate2D: a latitude/longitude.
package dji.sdk.wpmz.value.mission;

public class WaylineLocationCoordinate2D {
    final double latitude;
    final double longitude;

    public WaylineLocationCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
