/*
 * Decodes distance, bearing and altitude from bit fields of the given buffer at construction.
 * Distance and altitude are converted with sensorUnitsToMeters.
 */
package talvator.UASTool;

public class HomeBearingData extends BitField {

    public final static int HOME_ID = 0x5004;

    public int distance;
    public int bearing;
    public int altitude;

    public final static int ALTITUDE_OFFSET = 12;

    public final static int BEARING_MASK = 0x7f;
    public final static int BEARING_OFFSET = (32 - 7);

    public HomeBearingData(byte[] buf) {
        super(buf);
        distance = (int) getBits(0, 11);
        distance = sensorUnitsToMeters(distance, 3, 2);
        bearing = (int) getBits(BEARING_OFFSET, 31);
        // The raw bearing is scaled by three, so a raw 10 becomes 30.
        bearing *= 3;
        altitude = (int) getBits(ALTITUDE_OFFSET, 23);
        altitude = sensorUnitsToMeters(altitude, 3, 2);
    }

    @Override
    public String toString() {
        return String.format("Home Bearing: %d alt: %d dist: %d", bearing, altitude, distance);
    }

}
