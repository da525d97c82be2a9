/*
 * Holds one telemetry message of type 249 as public raw fields and converts it to and from a
 * MessageFrame. toPacket writes every field into a PayloadWriter sized PAYLOAD_SIZE in a fixed
 * order, and fromPacket reads them back in that same order. Both methods must therefore change
 * together, or every later field is misread. The raw fields keep wire units: the getters scale
 * them to degrees, distances, times and ratios, and updateHealthScreen maps status bits onto an
 * indicator level.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.indago.IndicatorState;
import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;

/**
 * Message 249: Telemetary Data
 */
public class TelemetryPacket2 extends BaseMessage {

    /**
     * Number of entries in sensorValues, which both loops write and read as consecutive 16-bit
     * values.
     */
    private static final int SENSOR_COUNT = 5;

    public final static int TELEMETRY_ID = 249;
    public final static int PAYLOAD_SIZE = 220;

    @Override
    public int getType() {
        return TELEMETRY_ID;
    }

    /**
     * Return message structure
     */
    public MessageFrame toPacket() {
        MessageFrame packet = super.createFrame(TELEMETRY_ID);
        // The order of the puts that follow is the wire layout, and fromPacket must mirror it
        // exactly.
        packet.payload = new PayloadWriter(PAYLOAD_SIZE);
        packet.payload.putUInt32(this.altitude);
        packet.payload.putUInt32(this.temperature);
        packet.payload.putInt16(this.pitch);
        packet.payload.putInt16(this.roll);
        packet.payload.putUInt32(this.heading);
        packet.payload.putInt16(this.yawRate);
        packet.payload.putUInt16(this.batteryVoltage);
        packet.payload.putUInt16(this.climbRate);
        packet.payload.putUInt16(this.groundSpeed);
        packet.payload.putUInt16(this.fuelLevel);

        packet.payload.putUInt32(this.timestamp);
        packet.payload.putUInt16(this.satellites);
        packet.payload.putUInt16(this.hdop);
        packet.payload.putUInt32(this.altitudeBaro);
        packet.payload.putUInt16(this.vdop);
        packet.payload.putInt16(this.rollRate);
        packet.payload.putInt16(this.pitchRate);

        packet.payload.putUInt32(this.sequence);

        packet.payload.putInt16(this.accelX);
        packet.payload.putInt16(this.accelY);
        packet.payload.putInt16(this.accelZ);
        packet.payload.putInt16(this.rawCurrent);
        packet.payload.putInt16(this.gyroX);
        packet.payload.putInt16(this.gyroY);
        // Writes exactly SENSOR_COUNT values, matching the fixed length of the array.
        for (int i = 0; i < SENSOR_COUNT; ++i) {
            packet.payload.putUInt16(this.sensorValues[i]);
        }
        // The mode is sent as its number, so a null mode throws NullPointerException here.
        packet.payload.putUInt16((short) this.mode.number);
        packet.payload.putUInt32(this.stateTime);
        packet.payload.putUInt32(this.course);
        packet.payload.putUInt64(this.uptime);
        packet.payload.putUInt16(this.linkRssi);
        packet.payload.putUInt16(this.linkNoise);
        packet.payload.putUInt16(this.remoteRssi);
        packet.payload.putUInt16(this.remoteNoise);
        packet.payload.putUInt32(this.errorCount);
        packet.payload.putInt16(this.latitude);
        packet.payload.putInt16(this.magneticVariation);
        packet.payload.putInt16(this.northVelocity);
        packet.payload.putInt16(this.eastVelocity);
        packet.payload.putInt16(this.downVelocity);
        packet.payload.putUInt32(this.altitudeAgl);
        packet.payload.putFloat(this.confidence);
        packet.payload.putFloat(this.accuracy);
        packet.payload.putUInt16(this.gpsFix);
        packet.payload.putUInt32(this.distance);
        packet.payload.putUInt16(this.throttle);
        packet.payload.putUInt32(this.airspeed);
        packet.payload.putUInt16(this.windSpeed);
        packet.payload.putInt16(this.windDirection);
        packet.payload.putInt16(this.windGust);
        packet.payload.putUInt32(this.rangeFinder);

        packet.payload.putInt16(this.channel1);
        packet.payload.putInt16(this.channel2);
        packet.payload.putInt16(this.channel3);
        packet.payload.putInt16(this.channel4);
        packet.payload.putInt16(this.channel5);
        packet.payload.putInt16(this.channel6);
        packet.payload.putInt16(this.channel7);
        packet.payload.putInt16(this.channel8);

        packet.payload.putUInt32(this.statusFlags);
        packet.payload.putUInt32(this.extendedFlags);
        packet.payload.putUInt16(this.flightModeBits);
        packet.payload.putUInt32(this.sequenceNumber);
        packet.payload.putInt16(this.softwareVersion);
        packet.payload.putUInt32(this.hardwareVersion);
        packet.payload.putUInt16(this.reserved1);
        packet.payload.putUInt16(this.reserved2);
        packet.payload.putUInt32(this.reserved3);

        packet.payload.putUInt32(this.precision);
        packet.payload.putUInt32(this.reserved4);
        packet.payload.putUInt32(this.reserved5);
        packet.payload.putInt16(this.yawAngle);
        packet.payload.putUInt32(this.elapsedSeconds);
        packet.payload.putInt32(this.homeLatitude);
        packet.payload.putInt32(this.homeLongitude);
        packet.payload.putFloat(this.homeAltitude);
        // The armed flag travels as a 16-bit 1 or 0.
        packet.payload.putUInt16((short) (this.armed ? 1 : 0));

        return packet;
    }

    /**
     * Load data from packet
     */
    public static TelemetryPacket2 fromPacket(MessageFrame msg) {
        // Reads the frame's payload in the same order toPacket writes it, one call per field.
        PayloadWriter b = msg.payload;
        TelemetryPacket2 p = new TelemetryPacket2();
        p.altitude = b.readUInt32();
        Log.d(TelemetryPacket2.class.getName(), "CURRENT ALTITUDE: " + p.altitude);
        p.temperature = b.readUInt32();
        p.pitch = b.readInt16();
        p.roll = b.readInt16();
        p.heading = b.readUInt32();
        p.yawRate = b.readInt16();
        p.batteryVoltage = b.readUInt16();
        p.climbRate = b.readUInt16();
        p.groundSpeed = b.readUInt16();
        p.fuelLevel = b.readUInt16();
        p.timestamp = b.readUInt32();
        p.satellites = b.readUInt16();
        p.hdop = b.readUInt16();
        p.altitudeBaro = b.readUInt32();
        p.vdop = b.readUInt16();
        p.rollRate = b.readInt16();
        p.pitchRate = b.readInt16();
        p.sequence = b.readUInt32();

        p.accelX = b.readInt16();
        p.accelY = b.readInt16();
        p.accelZ = b.readInt16();
        p.rawCurrent = b.readInt16();
        p.gyroX = b.readInt16();
        p.gyroY = b.readInt16();
        for (int i = 0; i < SENSOR_COUNT; ++i) {
            p.sensorValues[i] = b.readUInt16();
        }
        p.mode = GuidanceMode.fromNumber(b.readUInt16());
        p.stateTime = b.readUInt32();
        p.course = b.readUInt32();
        p.uptime = b.readUInt64();
        p.linkRssi = b.readUInt16();
        p.linkNoise = b.readUInt16();
        p.remoteRssi = b.readUInt16();
        p.remoteNoise = b.readUInt16();
        p.errorCount = b.readUInt32();

        p.latitude = b.readInt16();
        p.magneticVariation = b.readInt16();
        p.northVelocity = b.readInt16();
        p.eastVelocity = b.readInt16();
        p.downVelocity = b.readInt16();
        p.altitudeAgl = b.readUInt32();
        p.confidence = b.readFloat();
        p.accuracy = b.readFloat();
        p.gpsFix = b.readUInt16();
        p.distance = b.readUInt32();
        p.throttle = b.readUInt16();
        p.airspeed = b.readUInt32();
        p.windSpeed = b.readUInt16();
        p.windDirection = b.readInt16();
        p.windGust = b.readInt16();
        p.rangeFinder = b.readUInt32();

        p.channel1 = b.readInt16();
        p.channel2 = b.readInt16();
        p.channel3 = b.readInt16();
        p.channel4 = b.readInt16();
        p.channel5 = b.readInt16();
        p.channel6 = b.readInt16();
        p.channel7 = b.readInt16();
        p.channel8 = b.readInt16();
        p.statusFlags = b.readUInt32();
        p.extendedFlags = b.readUInt32();
        p.flightModeBits = b.readUInt16();
        p.sequenceNumber = b.readUInt32();
        p.softwareVersion = b.readInt16();
        p.hardwareVersion = b.readUInt32();
        p.reserved1 = b.readUInt16();
        p.reserved2 = b.readUInt16();
        p.reserved3 = b.readUInt32();
        p.precision = b.readUInt32();
        p.reserved4 = b.readUInt32();
        p.reserved5 = b.readUInt32();
        p.yawAngle = b.readInt16();
        p.elapsedSeconds = b.readUInt32();
        p.homeLatitude = b.readInt32();
        p.homeLongitude = b.readInt32();
        p.homeAltitude = b.readFloat();
        // Only a code of exactly 1 counts as armed; any other code reads as false.
        p.armed = b.readUInt16() == 1;

        return p;
    }

    /**
     * Fields read with readUInt16 or readUInt32 are held in a signed short or int, so raw values
     * above 32767 or 2147483647 appear negative, and the scaling getters work on those signed
     * values.
     */
    public int altitude;
    public int temperature;
    public short pitch;
    public short roll;
    public int heading;
    public short yawRate;

    public short batteryVoltage;
    public short climbRate;
    public short groundSpeed;
    public short fuelLevel;

    public int timestamp;
    public short satellites;
    public short hdop;
    public int altitudeBaro;
    public short vdop;
    public short rollRate;
    public short pitchRate;

    public int sequence;

    public short accelX;
    public short accelY;
    public short accelZ;
    public short rawCurrent;
    public short gyroX;
    public short gyroY;
    /**
     * Package-private and final, so the array object stays at SENSOR_COUNT entries and fromPacket
     * fills it in place.
     */
    final short[] sensorValues = new short[SENSOR_COUNT];

    public GuidanceMode mode;
    public int stateTime;
    public int course;
    long uptime;
    public short linkRssi;
    public short linkNoise;
    public short remoteRssi;
    public short remoteNoise;
    public int errorCount;

    public short latitude;
    public short magneticVariation;
    public short northVelocity;
    public short eastVelocity;
    public short downVelocity;
    public int altitudeAgl;

    public float confidence;
    public float accuracy;

    public short gpsFix;
    public int distance;
    public short throttle;
    public int airspeed;
    public short windSpeed;
    public short windDirection;
    public short windGust;
    public int rangeFinder;

    public short channel1;
    public short channel2;
    public short channel3;
    public short channel4;
    public short channel5;
    public short channel6;
    public short channel7;
    public short channel8;
    public int statusFlags;

    public int extendedFlags;
    public short flightModeBits;
    public int sequenceNumber;
    public short softwareVersion;
    public int hardwareVersion;
    public short reserved1;
    public short reserved2;
    public int reserved3;
    public int precision;
    public int reserved4;
    public int reserved5;

    public short yawAngle;

    public int elapsedSeconds;

    public int homeLatitude;
    public int homeLongitude;
    public float homeAltitude;
    public boolean armed;

    @Override
    public String toString() {
        // Gson serializes every non-static, non-transient field, including the package-private
        // sensorValues and uptime.
        return new Gson().toJson(this);
    }

    public double getAltitude() {
        // The raw value is in tenths with a 1000 offset and is rounded to a whole number: 12345
        // gives 1234.5 - 1000 = 234.5, which rounds to 235.
        return (int) Math.round(altitude / 10.0 - 1000.0);
    }

    public double getLatitude() {
        // The raw value is in milliradians, and values above pi are wrapped into the negative
        // half: 4000 gives 4.0 rad, minus 2 pi is -2.283 rad, about -130.82 degrees.
        double lat = latitude / 1000.0;
        if (lat > Math.PI)
            lat -= Math.PI * 2;
        return Math.toDegrees(lat);
    }

    public double getLongitude() {
        // Converts milliradians to degrees and flips the sign: 500 gives 0.5 rad, or 28.65
        // degrees, returned as -28.65.
        return Math.toDegrees(magneticVariation / 1000.0) * -1;
    }

    public double getHeading() {
        // Wrapped like getLatitude, then shifted into the range 0 to 360: 4000 gives about -130.82
        // degrees and is returned as 229.18.
        double hdg = heading / 1000.0;
        if (hdg > Math.PI)
            hdg -= Math.PI * 2;
        hdg = Math.toDegrees(hdg);
        if (hdg < 0)
            hdg += 360;
        return hdg;
    }

    public double getCourse() {
        // Same milliradian wrap and 0 to 360 shift as getHeading.
        double co = course / 1000.0;
        if (co > Math.PI)
            co -= Math.PI * 2;
        co = Math.toDegrees(co);
        if (co < 0)
            co += 360;
        return co;
    }

    public double getPitch() {
        // Pitch and roll use the same milliradian wrap as getLatitude but stay signed, with no 360
        // shift.
        double p = pitch / 1000.0;
        if (p > Math.PI)
            p -= Math.PI * 2;
        return Math.toDegrees(p);
    }

    public double getRoll() {
        double r = roll / 1000.0;
        if (r > Math.PI)
            r -= Math.PI * 2;
        return Math.toDegrees(r);
    }

    public double getYawAngle() {
        // Scaled by 10000 rather than 1000 and not wrapped: 15708 gives 1.5708 rad, about 90
        // degrees.
        return Math.toDegrees(yawAngle / 10000.0);
    }

    public double getGroundSpeed() {
        return groundSpeed / 3.0;
    }

    public double getAltitudeBaro() {
        // Derived from altitudeAgl rather than the altitudeBaro field, with the same
        // tenths-and-offset scale as getAltitude but no rounding.
        return (altitudeAgl / 10.0) - 1000;
    }

    public double getRangeFinder() {
        // Sixths with a 1000 offset: 6600 gives 1100 - 1000 = 100.
        return (rangeFinder / 6.0) - 1000;
    }

    public double getFlightMode() {
        // Keeps the low 7 bits, so 0x83 gives 3.
        return (flightModeBits & 0x7f);
    }

    public int getStatusFlags() {
        // 2047 keeps the low 11 bits, so bits 12 to 15, which updateHealthScreen tests, never
        // appear here.
        return statusFlags & 2047;
    }

    public double getElapsedSeconds() {
        return elapsedSeconds / 1000.0;
    }

    public double getUptime() {
        // The 64-bit uptime count is divided by 50.
        return this.uptime / 50.0;
    }

    public double getPrecision() {
        return this.precision / 10000.0;
    }

    public double getHomeLatitude() {
        // Degrees are scaled by 10^7 in a signed int: 473977418 gives 47.3977418.
        return this.homeLatitude / 10000000.0;
    }

    public double getHomeLongitude() {
        return this.homeLongitude / 10000000.0;
    }

    public double getDistance() {
        return distance / 1000.0;
    }

    public double getTemperature() {
        // Twentieths with a -10 offset: 600 gives 30 - 10 = 20.
        return this.temperature / 20.0 - 10;
    }

    public double getRawCurrent() {
        return this.rawCurrent / 10000.0;
    }

    public double getConfidence() {
        return confidence;
    }

    public double getAccuracy() {
        return accuracy;
    }

    /**
     * Update health screen with information from telemetry update.
     */
    public void updateHealthScreen(IndicatorState connectionStatus) {

        // Unless bits 14 and 15 are both set, level code -1 is used. When both are set, bits 12
        // and 13 give a code from 0 to 3: 0xE000 passes the test and yields 0x2000 >> 12 = 2.
        if ((statusFlags & 0xC000) != 0xC000) {
            connectionStatus.level = IndicatorState.fromCode(-1);
        } else {
            connectionStatus.level = IndicatorState.fromCode((statusFlags & 0x3000) >> 12);
        }
    }

}
