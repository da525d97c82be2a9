// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineLocationCoordinate3D: a latitude/longitude/altitude.
package dji.sdk.wpmz.value.mission;

public class WaylineLocationCoordinate3D {
    final double latitude;
    final double longitude;
    final double altitude;

    public WaylineLocationCoordinate3D(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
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
}
