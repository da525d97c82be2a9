package talvator.UASTool;

/**
 * Immutable laser reading whose fields are set only by the constructor.
 */
public class LaserInfo {

  private static final String TAG = "DJILaserInfo";
  private float range;
  private double latitude;
  private double longitude;
  private float bearing;

  public LaserInfo(float range, double latitude, double longitude, float bearing) {
    this.range = range;
    this.latitude = latitude;
    this.longitude = longitude;
    this.bearing = bearing;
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
}
