package talvator.UASTool;

/**
 * One recorded position of a flight log: time, vehicle position and heading, and the point the
 * sensor looks at (SPI). Values are kept as the text the log file holds ("NaN" when unknown).
 */
public class FlightLogPoint {

    private final long time;
    private final String latitude;
    private final String longitude;
    private final String altitude;
    private final String heading;
    private final String spiLatitude;
    private final String spiLongitude;
    private final String spiAltitude;

    public FlightLogPoint(long time, String latitude, String longitude, String altitude,
                          String heading, String spiLatitude, String spiLongitude,
                          String spiAltitude) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.heading = heading;
        this.spiLatitude = spiLatitude;
        this.spiLongitude = spiLongitude;
        this.spiAltitude = spiAltitude;
    }

    public FlightLogPoint(long time, double latitude, double longitude, double altitude,
                          double heading, double spiLatitude, double spiLongitude,
                          double spiAltitude) {
        this(time, String.valueOf(latitude), String.valueOf(longitude), String.valueOf(altitude),
                String.valueOf(heading), String.valueOf(spiLatitude), String.valueOf(spiLongitude),
                String.valueOf(spiAltitude));
    }

    public long getTime() {
        return time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getHeading() {
        return heading;
    }

    public String getSpiLatitude() {
        return spiLatitude;
    }

    public String getSpiLongitude() {
        return spiLongitude;
    }

    public String getSpiAltitude() {
        return spiAltitude;
    }
}
