package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The IMU readings in SI units in NED body frame
 */
public class msg_highres_imu extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_HIGHRES_IMU = 105;
    public static final int MAVLINK_MSG_LENGTH = 63;
    private static final long serialVersionUID = MAVLINK_MSG_ID_HIGHRES_IMU;

    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;

    @Description("X acceleration")
    @Units("m/s/s")
    public float xacc;

    @Description("Y acceleration")
    @Units("m/s/s")
    public float yacc;

    @Description("Z acceleration")
    @Units("m/s/s")
    public float zacc;

    @Description("Angular speed around X axis")
    @Units("rad/s")
    public float xgyro;

    @Description("Angular speed around Y axis")
    @Units("rad/s")
    public float ygyro;

    @Description("Angular speed around Z axis")
    @Units("rad/s")
    public float zgyro;

    @Description("X Magnetic field")
    @Units("gauss")
    public float xmag;

    @Description("Y Magnetic field")
    @Units("gauss")
    public float ymag;

    @Description("Z Magnetic field")
    @Units("gauss")
    public float zmag;

    @Description("Absolute pressure")
    @Units("hPa")
    public float abs_pressure;

    @Description("Differential pressure")
    @Units("hPa")
    public float diff_pressure;

    @Description("Altitude calculated from pressure")
    @Units("")
    public float pressure_alt;

    @Description("Temperature")
    @Units("degC")
    public float temperature;

    @Description("Bitmap for fields that have updated since last message")
    @Units("")
    public int fields_updated;

    @Description("Id. Ids are numbered from 0 and map to IMUs numbered from 1 (e.g. IMU1 will have a message with id=0)")
    @Units("")
    public short id;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_HIGHRES_IMU;

        packet.payload.putUnsignedLong(time_usec);
        packet.payload.putFloat(xacc);
        packet.payload.putFloat(yacc);
        packet.payload.putFloat(zacc);
        packet.payload.putFloat(xgyro);
        packet.payload.putFloat(ygyro);
        packet.payload.putFloat(zgyro);
        packet.payload.putFloat(xmag);
        packet.payload.putFloat(ymag);
        packet.payload.putFloat(zmag);
        packet.payload.putFloat(abs_pressure);
        packet.payload.putFloat(diff_pressure);
        packet.payload.putFloat(pressure_alt);
        packet.payload.putFloat(temperature);
        packet.payload.putUnsignedShort(fields_updated);
        if (isMavlink2) {
            packet.payload.putUnsignedByte(id);
        }
        return packet;
    }

    /**
     * Decode a highres_imu message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getUnsignedLong();
        this.xacc = payload.getFloat();
        this.yacc = payload.getFloat();
        this.zacc = payload.getFloat();
        this.xgyro = payload.getFloat();
        this.ygyro = payload.getFloat();
        this.zgyro = payload.getFloat();
        this.xmag = payload.getFloat();
        this.ymag = payload.getFloat();
        this.zmag = payload.getFloat();
        this.abs_pressure = payload.getFloat();
        this.diff_pressure = payload.getFloat();
        this.pressure_alt = payload.getFloat();
        this.temperature = payload.getFloat();
        this.fields_updated = payload.getUnsignedShort();
        if (isMavlink2) {
            this.id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_highres_imu() {
        msgid = MAVLINK_MSG_ID_HIGHRES_IMU;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_highres_imu(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_HIGHRES_IMU;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_HIGHRES_IMU - sysid:" + sysid + " compid:" + compid
            + " time_usec:" + time_usec
            + " xacc:" + xacc
            + " yacc:" + yacc
            + " zacc:" + zacc
            + " xgyro:" + xgyro
            + " ygyro:" + ygyro
            + " zgyro:" + zgyro
            + " xmag:" + xmag
            + " ymag:" + ymag
            + " zmag:" + zmag
            + " abs_pressure:" + abs_pressure
            + " diff_pressure:" + diff_pressure
            + " pressure_alt:" + pressure_alt
            + " temperature:" + temperature
            + " fields_updated:" + fields_updated
            + " id:" + id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_HIGHRES_IMU";
    }
}
