package talvator.UASTool;

import com.galdetix.android.uastool.generic.IAircraftItem;

/**
 * Decoded aircraft status packet.
 *
 * The raw packet is copied field by field into the internal buffer and the
 * getters read the stored values back, scaling them where needed:
 * deci values by 1/10, centi values by 1/100 and coordinates by 1/3,600,000.
 */
public class AircraftTelemetry extends BaseBox {

    public static final int PACKET_LENGTH = 128;

    /**
     * Flags read from bytes 6 to 9 of the raw packet
     */
    StatusFlags serial;

    /**
     * Parses a raw packet
     *
     * @param packet raw packet bytes
     */
    public AircraftTelemetry(byte[] packet) {
        super(PACKET_LENGTH, 55, 55);

        serial = new StatusFlags(BaseBox.readRange(packet, 6, 4));

        // Each parse or store call copies one packet field into the buffer at the offset in its
        // name. Apart from the first call, the packet offset is always the buffer offset plus 6.
        // For example, latitude is read at packet offset 23 and stored at 17. Some offsets are
        // closer together than the field widths (6, 8, 9, 10 and 25, 27, 29). A later call
        // therefore overwrites bytes of an earlier one, and this order decides what the getters
        // read back.
        parseField0(packet);
        parseField4(packet);
        parseField6(packet);
        parseField8(packet);
        parseField9(packet);
        parseField10(packet);
        parseField12(packet);

        parseField14(packet);
        parseField15(packet);
        parseField16(packet);

        // Latitude and longitude are written with putInt as four raw bytes each. They fill 17 to
        // 20 and 21 to 24 exactly, ending before the store at 25.
        storeField17(packet);
        storeField21(packet);

        parseField25(packet);
        parseField27(packet);
        parseField29(packet);
        parseField31(packet);
        parseField33(packet);
        parseField35(packet);
        parseField37(packet);

        // Home latitude and longitude fill 39 to 42 and 43 to 46, ending before the store at 47.
        storeField39(packet);
        storeField43(packet);

        parseField47(packet);
        parseField48(packet);
        parseField49(packet);
        parseField50(packet);
        parseField51(packet);
        parseField53(packet);
        // The highest read is a short at packet offset 60, so the input must hold at least 62
        // bytes.
        parseField54(packet);
    }

    ////////////////////////////// SERIAL ///////////////////////////////
    /**
     * @return flags read from the packet header
     */
    public StatusFlags getSerial() {
        return serial;
    }

    /////////////////////////////// FLAGS ///////////////////////////////////
    /**
     * Raw flag bytes
     *
     * @return flag byte
     */
    public byte getFlagsA() {
        return buffer.get(14);
    }

    public byte getFlagsB() {
        return buffer.get(15);
    }

    public byte getFlagsC() {
        return buffer.get(16);
    }

/////////////////////////////// MODE ////////////////////////////////////

    /**
     * Aircraft status mode
     *
     * @return mode value
     */
    public short getMode() {
        return BaseBox.readShort(buffer.array(), 9);
    }

    ////////////////////////////// COMPONENTS ///////////////////////////
    /**
     * Packet version
     *
     * @return packet version
     */
    public short getPacketVersion() {
        return buffer.getShort(6);
    }

    /**
     * Header version
     *
     * @return header version
     */
    public short getHeaderVersion() {
        return BaseBox.readShort(buffer.array(), 8);
    }

    public void parseField0(byte[] packet) {
        // Buffer offset 0 takes the version read at packet offset 6, the same bytes the flags in
        // serial are built from.
        storeVersion(readVersion(packet, 6), 0);
    }

    /**
     * Timestamp
     *
     * @return timestamp
     */
    public int getTimestamp() {
        return BaseBox.readUnsignedShort(buffer.array(), 4);
    }

    public void parseField4(byte[] packet) {
        storeUnsignedShort(BaseBox.readUnsignedShort(packet, 10), 4);
    }

    ///////////////////////////// MOTION /////////////////////////////////
    /**
     * y Velocity and x Velocity
     *
     * @return velocity component
     */
    public double getVelocityY() {
        // Read as unsigned, so the velocity components are never negative. Raw 125 gives 12.5, and
        // the largest value is 6553.5.
        return scaleDeci(BaseBox.readUnsignedShort(buffer.array(), 10));
    }

    public double getVelocityX() {
        return scaleDeci(BaseBox.readUnsignedShort(buffer.array(), 12));
    }

    public void parseField6(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 12), 6);
    }

    public void parseField8(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 14), 8);
    }

    public void parseField9(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 15), 9);
    }

    public void parseField10(byte[] packet) {
        storeUnsignedShort(BaseBox.readUnsignedShort(packet, 16), 10);
    }

    public void parseField12(byte[] packet) {
        storeUnsignedShort(BaseBox.readUnsignedShort(packet, 18), 12);
    }

    public void parseField14(byte[] packet) {
        storeByte(packet[20], 14);
    }

    public void parseField15(byte[] packet) {
        storeByte(packet[21], 15);
    }

    public void parseField16(byte[] packet) {
        storeByte(packet[22], 16);
    }

    public void storeField17(byte[] packet) {
        buffer.putInt(17, BaseBox.readRawInt(packet, 23));
    }

    public void storeField21(byte[] packet) {
        buffer.putInt(21, BaseBox.readRawInt(packet, 27));
    }

    /**
     * Status bitmap
     *
     * @return status
     */
    public int getStatus() {
        // The status at 37 comes from packet offset 43 and is read unsigned, so it ranges from 0
        // to 65535.
        return BaseBox.readUnsignedShort(buffer.array(), 37);
    }

    /**
     * Battery Voltage
     *
     * @return battery value
     */
    public short getBattery() {
        return BaseBox.readShort(buffer.array(), 54);
    }

    /**
     * Temperature
     *
     * @return temperature value
     */
    public short getTemperature() {
        return buffer.getShort(51);
    }

    ///////////////////////////// Camera /////////////////////////////////
    /**
     * Camera Pitch
     *
     * @return camera pitch
     */
    public short getCameraPitch() {
        return BaseBox.readShort(buffer.array(), 47);
    }

    /**
     * Camera Roll
     *
     * @return camera roll
     */
    public short getCameraRoll() {
        return BaseBox.readShort(buffer.array(), 48);
    }

    /**
     * Camera Yaw
     *
     * @return camera yaw
     */
    public short getCameraYaw() {
        return BaseBox.readShort(buffer.array(), 49);
    }

    /**
     * Gimbal mode
     *
     * @return gimbal mode
     */
    public short getGimbalMode() {
        return BaseBox.readShort(buffer.array(), 50);
    }

    ///////////////////////////// Position ////////////////////////////////
    /**
     * Altitude
     *
     * @return altitude
     */
    public short getAltitude() {
        return buffer.getShort(25);
    }

    public void parseField25(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 31), 25);
    }

    /**
     * Heading
     *
     * @return heading
     */
    public double getHeading() {
        // This is a signed short in hundredths: raw 9050 gives 90.5 and raw -1200 gives -12.0.
        return scaleCentis(buffer.getShort(27));
    }

    public void parseField27(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 33), 27);
    }

    /**
     * Pitch
     *
     * @return pitch
     */
    public double getPitch() {
        return scaleCentis(buffer.getShort(29));
    }

    public void parseField29(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 35), 29);
    }

    /**
     * Roll
     *
     * @return roll
     */
    public double getRoll() {
        return scaleCentis(buffer.getShort(31));
    }

    public void parseField31(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 37), 31);
    }

    /**
     * Speed
     *
     * @return speed
     */
    public double getSpeed() {
        // This is a signed short in tenths, so raw -15 gives -1.5.
        return scaleDeci(buffer.getShort(33));
    }

    public void parseField33(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 39), 33);
    }

    /**
     * Vertical speed
     *
     * @return vertical speed
     */
    public double getVerticalSpeed() {
        return scaleDeci(buffer.getShort(35));
    }

    public void parseField35(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 41), 35);
    }

    public void parseField37(byte[] packet) {
        storeUnsignedShort(BaseBox.readUnsignedShort(packet, 43), 37);
    }

    public void storeField39(byte[] packet) {
        buffer.putInt(39, BaseBox.readRawInt(packet, 45));
    }

    /**
     * Home latitude (home position)
     *
     * @return home latitude in degrees
     */
    public double getHomeLatitude() {
        // There are 3,600,000 units per degree, so raw 180,000,000 gives 50.0. The int range
        // covers about plus or minus 596 degrees.
        return scaleMillis(buffer.getInt(39));
    }

    public void storeField43(byte[] packet) {
        buffer.putInt(43, BaseBox.readRawInt(packet, 49));
    }

    /**
     * Home longitude (home position)
     *
     * @return home longitude in degrees
     */
    public double getHomeLongitude() {
        return scaleMillis(buffer.getInt(43));
    }

    /**
     * Latitude degrees
     *
     * @return latitude
     */
    public double getLatitude() {

        return scaleMillis(buffer.getInt(17));
    }

    /**
     * Longitude degrees
     *
     * @return longitude
     */
    public double getLongitude() {
        return scaleMillis(buffer.getInt(21));
    }

    public void parseField47(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 53), 47);
    }

    public void parseField48(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 54), 48);
    }

    public void parseField49(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 55), 49);
    }

    public void parseField50(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 56), 50);
    }

    public void parseField51(byte[] packet) {
        storeInt(BaseBox.readInt(packet, 57), 51);
    }

    public void parseField53(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 59), 53);
    }

    public void parseField54(byte[] packet) {
        storeShort(BaseBox.readShort(packet, 60), 54);
    }

    /**
     * Number of Satellites
     *
     * @return satellite count
     */
    public short getSatellites() {
        return BaseBox.readShort(buffer.array(), 53);
    }

    /////////////////////////// CONVENIENCE //////////////////////////////
    /**
     * Convert a raw coordinate (1/3,600,000 degree units) to degrees
     *
     * @param packet raw value
     * @return degrees
     */
    private double scaleMillis(final double packet) {
        // One degree is 3,600,000 units, that is 1,000 units per arc second.
        final double base = 3600000;
        return packet / base;
    }

    /**
     * Scale deci value
     *
     * @param value raw value
     * @return value divided by 10
     */
    private double scaleDeci(final double value) {

        final double magic = 10;

        return value / magic;
    }

    /**
     * Scale centi value
     *
     * @param value raw value
     * @return value divided by 100
     */
    private double scaleCentis(final double value) {

        final double magic = 100;

        return value / magic;
    }

    /////////////////////////// CONVERSION //////////////////////////////
    /**
     * Convert details into an aircraft item
     *
     * @return aircraft item filled from this packet
     */
    public IAircraftItem toAircraftItem() {
        final IAircraftItem res = new IAircraftItem();

        // set position
        res.latitude = getLatitude();
        res.longitude = getLongitude();
        // Altitude is passed on as the raw short without scaling, unlike the orientation and speed
        // values.
        res.altitude = getAltitude();

        // set home long and lat
        res.homeLatitude = getHomeLatitude();
        res.homeLongitude = getHomeLongitude();

        // RTK coordinates are left at zero
        res.rtkLatitude = 0;
        res.rtkLongitude = 0;

        // set orientation
        res.heading = getHeading();
        res.pitch = getPitch();
        res.roll = getRoll();

        // set velocity
        res.speed = getSpeed();
        res.verticalSpeed = getVerticalSpeed();

        // set track velocity components
        res.velocityX = getVelocityX();
        res.velocityY = getVelocityY();

        // set status
        res.status = getStatus();

        // set icon label
        res.label = "Octopus Gimbal";
        return res;
    }

}
