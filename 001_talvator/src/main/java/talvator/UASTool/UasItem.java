/*
 * Decodes and encodes one telemetry record carried in a MessageFrame payload of type MSG_TYPE, and
 * turns its raw integer fields into scaled values and indicator levels. parse reads every field
 * from the frame's payload in a fixed sequence into a new instance and logs it as JSON, while
 * write builds a frame through the inherited newMessage, attaches a fresh payload and writes the
 * same fields in the same sequence and widths, so the two lists must always change together. The
 * get methods apply fixed scales and offsets to the stored raw values. The fill methods copy a
 * 2-bit level from sensorBits or extendedFlags into an IndicatorState when the matching flag bit
 * is set, and mark it invalid otherwise.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.indago.IndicatorState;
import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;

public class UasItem extends KestrelMessage {
    /**
     * Message type passed to newPacket and returned by getType.
     */
    public static final int MSG_TYPE = 0xf8;
    /**
     * Capacity handed to the MessagePayload that write allocates.
     */
    public static final int PAYLOAD_SIZE = 106;

    /**
     * Raw values exactly as parse reads them; several are only meaningful after the scaling done
     * by the get methods below.
     */
    public int longitude, latitude, altitude, heading, sequence;
    public short mode;
    public int homeLongitude, homeLatitude, velocityNorth, velocityEast, accelX, accelY;
    public float roll, pitch;
    public short hdop, vdop, temperature, speedOverGround, gimbalPan, gimbalTilt, zoom, focus, exposure;
    public short hdopRaw, gpsStatus, rcSignal, batteryVoltage;
    public int barometricAltitude, pressureAltitude, timeMs, reserved1, reserved2;
    public short statusFlags, flightMode, cameraAngle, throttle;
    public int serial, signalStrength, distanceToHome;
    public short rollAngle, pitchAngle, yawAngle, tempMax, tempMin;
    public int errorCount, fixType, satelliteCount, waypointCount, missionIndex, reserved0, sensorBits;
    public short armState, motorState, failsafeState, landingState;
    public long extendedFlags;
    public int lastSeen;

    /**
     * Each read call takes the next bytes of the payload, so the statement sequence here is the
     * wire layout; moving or retyping one line shifts every later field.
     */
    public static UasItem parse(MessageFrame packet) {
        UasItem item = new UasItem();
        item.serial = packet.payload.readUInt16();
        item.altitude = packet.payload.readUInt16();
        item.heading = packet.payload.readUInt16();
        item.mode = packet.payload.readUInt8();
        item.temperature  = packet.payload.readUInt8();
        item.longitude = packet.payload.readInt32();
        item.sequence = packet.payload.readUInt16();
        item.latitude = packet.payload.readInt32();
        item.homeLongitude = packet.payload.readInt32();
        item.homeLatitude = packet.payload.readInt32();
        item.hdop = packet.payload.readUInt8();
        item.vdop = packet.payload.readUInt8();
        item.velocityNorth = packet.payload.readInt32();
        item.velocityEast = packet.payload.readInt32();
        item.roll = packet.payload.readFloat();
        item.pitch = packet.payload.readFloat();
        item.accelX = packet.payload.readUInt16();
        item.accelY = packet.payload.readUInt16();
        item.timeMs = packet.payload.readUInt16();
        item.speedOverGround = packet.payload.readUInt8();
        item.signalStrength = packet.payload.readUInt16();
        item.gimbalPan = packet.payload.readUInt8();
        item.gimbalTilt = packet.payload.readUInt8();
        item.zoom = packet.payload.readUInt8();
        item.focus = packet.payload.readUInt8();
        item.exposure = packet.payload.readUInt8();
        item.lastSeen = packet.payload.readUInt16();
        item.barometricAltitude = packet.payload.readUInt16();
        item.hdopRaw = packet.payload.readUInt8();
        item.errorCount = packet.payload.readUInt16();
        item.fixType = packet.payload.readUInt16();
        item.satelliteCount = packet.payload.readUInt16();
        item.armState = packet.payload.readUInt8();
        item.motorState = packet.payload.readUInt8();
        item.failsafeState = packet.payload.readUInt8();
        item.landingState = packet.payload.readUInt8();
        item.rollAngle = packet.payload.readUInt8();
        item.pitchAngle = packet.payload.readUInt8();
        item.yawAngle = packet.payload.readUInt8();
        item.waypointCount = packet.payload.readUInt16();
        item.missionIndex = packet.payload.readUInt16();
        item.distanceToHome = packet.payload.readUInt16();
        item.reserved0 = packet.payload.readUInt16();
        item.sensorBits = packet.payload.readUInt16();
        item.pressureAltitude = packet.payload.readUInt16();
        item.flightMode = packet.payload.readUInt8();
        item.extendedFlags = packet.payload.readUInt32();
        item.throttle = packet.payload.readUInt8();
        item.batteryVoltage = packet.payload.readUInt8();
        item.cameraAngle = packet.payload.readUInt8();
        item.statusFlags = packet.payload.readUInt8();
        item.gpsStatus = packet.payload.readUInt8();
        item.rcSignal = packet.payload.readUInt8();
        item.reserved1 = packet.payload.readUInt16();
        item.reserved2 = packet.payload.readUInt16();
        item.tempMax = packet.payload.readUInt8();
        item.tempMin = packet.payload.readUInt8();
        // Serialises the whole object through toString (Gson) on every parse.
        Log.d("IndagoUASItem", item.toString());
        return item;
    }

    // statusFlags bits tell which indicator fields in sensorBits are valid
    private boolean hasFlag32() {
        return (statusFlags & 0x20) != 0;
    }

    private boolean hasFlag16() {
        return (statusFlags & 0x10) != 0;
    }

    private boolean hasFlag8() {
        return (statusFlags & 0x8) != 0;
    }
    /**
     * Unlike the statusFlags checks, this gate lives in bit 14 of extendedFlags and guards
     * fillIndicatorExtended.
     */
    private boolean hasExtendedFlag() {
        return (extendedFlags & 0x4000L) != 0L;
    }

    private boolean hasFlag4() {
        return (statusFlags & 0x4) != 0;
    }

    private boolean hasFlag2() {
        return (statusFlags & 0x2) != 0;
    }

    private boolean hasFlag1() {
        return (statusFlags & 0x1) != 0;
    }

    /**
     * Writes fields in exactly the order parse reads them, with the same widths.
     */
    public MessageFrame write() {
        MessageFrame packet = super.newMessage(MSG_TYPE);
        (packet.payload = new MessagePayload(PAYLOAD_SIZE)).writeUInt16(serial);
        packet.payload.writeUInt16(altitude);
        packet.payload.writeUInt16(heading);
        packet.payload.writeUInt8(mode);
        packet.payload.writeUInt8(temperature);
        packet.payload.writeInt32(longitude);
        packet.payload.writeUInt16(sequence);
        packet.payload.writeInt32(latitude);
        packet.payload.writeInt32(homeLongitude);
        packet.payload.writeInt32(homeLatitude);
        packet.payload.writeUInt8(hdop);
        packet.payload.writeUInt8(vdop);
        packet.payload.writeInt32(velocityNorth);
        packet.payload.writeInt32(velocityEast);
        packet.payload.writeFloat(roll);
        packet.payload.writeFloat(pitch);
        packet.payload.writeUInt16(accelX);
        packet.payload.writeUInt16(accelY);
        packet.payload.writeUInt16(timeMs);
        packet.payload.writeUInt8(speedOverGround);
        packet.payload.writeUInt16(signalStrength);
        packet.payload.writeUInt8(gimbalPan);
        packet.payload.writeUInt8(gimbalTilt);
        packet.payload.writeUInt8(zoom);
        packet.payload.writeUInt8(focus);
        packet.payload.writeUInt8(exposure);
        packet.payload.writeUInt16(lastSeen);
        packet.payload.writeUInt16(barometricAltitude);
        packet.payload.writeUInt8(hdopRaw);
        packet.payload.writeUInt16(errorCount);
        packet.payload.writeUInt16(fixType);
        packet.payload.writeUInt16(satelliteCount);
        packet.payload.writeUInt8(armState);
        packet.payload.writeUInt8(motorState);
        packet.payload.writeUInt8(failsafeState);
        packet.payload.writeUInt8(landingState);
        packet.payload.writeUInt8(rollAngle);
        packet.payload.writeUInt8(pitchAngle);
        packet.payload.writeUInt8(yawAngle);
        packet.payload.writeUInt16(waypointCount);
        packet.payload.writeUInt16(missionIndex);
        packet.payload.writeUInt16(distanceToHome);
        packet.payload.writeUInt16(reserved0);
        packet.payload.writeUInt16(sensorBits);
        packet.payload.writeUInt16(pressureAltitude);
        packet.payload.writeUInt8(flightMode);
        packet.payload.writeUInt32(extendedFlags);
        packet.payload.writeUInt8(throttle);
        packet.payload.writeUInt8(batteryVoltage);
        packet.payload.writeUInt8(cameraAngle);
        packet.payload.writeUInt8(statusFlags);
        packet.payload.writeUInt8(gpsStatus);
        packet.payload.writeUInt8(rcSignal);
        packet.payload.writeUInt16(reserved1);
        packet.payload.writeUInt16(reserved2);
        packet.payload.writeUInt8(tempMax);
        packet.payload.writeUInt8(tempMin);
        return packet;
    }

    /**
     * Each fill method extracts one 2-bit field; this one uses bits 6-7 of sensorBits, e.g.
     * sensorBits 0x00C0 gives (0xC0 >> 6) & 3 = 3, passed to IndicatorState.fromCode. Shift binds
     * tighter than &, so no parentheses are needed.
     */
    public void fillIndicator8(IndicatorState is) {
        if (hasFlag8()) {
            is.level = IndicatorState.fromCode((sensorBits >> 6 & 3));
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }
    /**
     * Bits 0-1 of sensorBits, gated by statusFlags bit 0x1.
     */
    public void fillIndicator1(IndicatorState is) {
        if (hasFlag1()) {
            is.level = IndicatorState.fromCode((sensorBits & 3));
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }
    /**
     * Bits 2-3 of sensorBits, gated by statusFlags bit 0x2; e.g. sensorBits 0x0008 gives 2.
     */
    public void fillGncIndicator(IndicatorState is) {
        if (hasFlag2()) {
            is.level = IndicatorState.fromCode((sensorBits >> 2 & 3));
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }
    /**
     * Bits 4-5 of sensorBits, gated by statusFlags bit 0x4.
     */
    public void fillMagIndicator(IndicatorState is) {
        if (hasFlag4()) {
            is.level = IndicatorState.fromCode((sensorBits >> 4 & 3));
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }
    /**
     * Bits 8-9 of sensorBits, gated by statusFlags bit 0x10.
     */
    public void fillIndicator16(IndicatorState is) {
        if (hasFlag16()) {
            is.level = IndicatorState.fromCode((sensorBits >> 8 & 3));
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }
    /**
     * Reads bits 15-16 of extendedFlags after narrowing the shifted long to int; the mask then
     * keeps only those two bits.
     */
    public void fillIndicatorExtended(IndicatorState is) {
        if (hasExtendedFlag()) {
            is.level = IndicatorState.fromCode((int) (extendedFlags >> 15) & 3);
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }
    /**
     * Bits 10-11 of sensorBits, gated by statusFlags bit 0x20.
     */
    public void fillIndicator32(IndicatorState is) {
        if (hasFlag32()) {
            is.level = IndicatorState.fromCode((sensorBits >> 10 & 3));
        } else {
            is.level = IndicatorState.IndicatorLevel.IndicatorInvalid;
        }
    }

    @Override
    public int getType() {
        return MSG_TYPE;
    }
    /**
     * Raw units of one sixth, offset by -1000; e.g. raw 6600 gives 1100 - 1000 = 100.
     */
    public double getAltitude() {
        return ((double)altitude / 6) - 1000;
    }


    /**
     * Values stay raw and in the fixed sequence home longitude, home latitude, velocity north,
     * velocity east; callers index by position.
     */
    public int[] getHomeAndVelocity() {
        return new int[]{ homeLongitude, homeLatitude, velocityNorth, velocityEast};
    }


    /**
     * Tenths with a -1000 offset; e.g. raw 10500 gives 1050 - 1000 = 50.
     */
    public double getPressureAltitude() {
        return ((double)pressureAltitude / 10) - 1000;
    }



    /**
     * Tenths; e.g. raw 126 gives 12.6.
     */
    public double getBatteryVoltage() {
        return batteryVoltage / 10.0;
    }

    /**
     * Halves with a -10 offset; e.g. raw 40 gives 20 - 10 = 10.
     */
    public double getThrottle() {
        return throttle / 2.0 - 10;
    }

    /**
     * Centred on 0x80, so raw 0x80 gives 0 and raw 0x90 gives 16.
     */
    public double getCameraAngle() {
        return cameraAngle - 0x80;
    }

    /**
     * Raw value is thousandths of a radian, returned in degrees within [0, 360); e.g. 4712 gives
     * 4.712 rad, wrapped to about -1.571, then -90 degrees, then 270. The division uses a float
     * literal, so the radian value carries float precision.
     */
    public double getHeading() {
        double heading = this.heading / 1000.0f;
        if (heading > Math.PI)
            // wrap the angle into (-pi, pi]
            heading -= 2 * Math.PI;
        heading = Math.toDegrees(heading);
        if (heading < 0)
            heading += 360;
        return heading;
    }


    /**
     * Same scale as getAltitude but computed in float before widening to double, so results can
     * differ slightly in the last digits.
     */
    public double getBarometricAltitude() {
        return barometricAltitude / 6.0f - 1000.0f;
    }


    /**
     * Stored as degrees times 1e7; e.g. 473977418 gives 47.3977418.
     */
    public double getHomeLongitude() {
        return (double)homeLongitude / 1e7;
    }


    public double getHomeLatitude() {
        return (double)homeLatitude / 1e7;
    }


    public double getLongitude() {
        return (double)longitude / 1e7;
    }


    public double getLatitude() {
        return (double)latitude / 1e7;
    }


    /**
     * Tenths; e.g. raw 45 gives 4.5.
     */
    public double getRollAngle() {
        return rollAngle / 10.0;
    }


    /**
     * Twentieths, unlike getRollAngle's tenths; e.g. raw 45 gives 2.25.
     */
    public double getPitchAngle() {
        return pitchAngle / 20.0;
    }

    @Override
    public String toString() {
        // Gson serialises every non-transient field by reflection, and a new Gson instance is made
        // per call.
        return new Gson().toJson(this);
    }


    /**
     * Raw 56 gives 56 / 2.8 - 10 = 10.
     */
    public double getTemperature() {
        return ((double)temperature / 2.8) - 10.0;
    }
    /**
     * timeMs comes from a 16-bit read, so this reaches at most 65.535 seconds.
     */
    public double getUptime() {
        return (double)timeMs / 1000.0;
    }

    /**
     * Sixths; e.g. raw 30 gives 5.
     */
    public double getSpeedOverGround() {
        return speedOverGround / 6.0;
    }
}
