/*
 * Holds one laser range reading: range, latitude, longitude, bearing and an optional altitude.
 * Fields are set only by the constructors and exposed only through getters. Altitude stays NaN
 * unless the five-argument constructor supplies it.
 */
package talvator.UASTool;

public class LaserInfo {

  private static final String TAG = "DJILaserInfo";
  private float range;
  private double latitude;
  private double longitude;
  private float bearing;
  /** Altitude (m, HAE) of the lased point; NaN when the reading has none. */
  private double altitude = Double.NaN;

  public LaserInfo(float range, double latitude, double longitude, float bearing) {
    this.range = range;
    this.latitude = latitude;
    this.longitude = longitude;
    this.bearing = bearing;
  }

  public LaserInfo(float range, double latitude, double longitude, double altitude, float bearing) {
    // Runs the four-argument constructor first, then replaces the NaN default altitude.
    this(range, latitude, longitude, bearing);
    this.altitude = altitude;
  }

  public float getBearing() {
    return bearing;
  }

  public float getRange() {
    return range;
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
