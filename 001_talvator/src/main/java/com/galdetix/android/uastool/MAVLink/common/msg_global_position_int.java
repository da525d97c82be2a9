package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The filtered global position (e.g. fused GPS and accelerometers). The position is in GPS-frame (right-handed, Z-up). It is designed as scaled integer message since the resolution of float is not sufficient.
 */
public class msg_global_position_int extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GLOBAL_POSITION_INT = 33;
    public static final int MAVLINK_MSG_LENGTH = 28;
    private static final long serialVersionUID = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Latitude, expressed")
    @Units("degE7")
    public int lat;

    @Description("Longitude, expressed")
    @Units("degE7")
    public int lon;

    @Description("Altitude (MSL). Note that virtually all GPS modules provide both WGS84 and MSL.")
    @Units("mm")
    public int alt;

    @Description("Altitude above home")
    @Units("mm")
    public int relative_alt;

    @Description("Ground X Speed (Latitude, positive north)")
    @Units("cm/s")
    public short vx;

    @Description("Ground Y Speed (Longitude, positive east)")
    @Units("cm/s")
    public short vy;

    @Description("Ground Z Speed (Altitude, positive down)")
    @Units("cm/s")
    public short vz;

    @Description("Vehicle heading (yaw angle), 0.0..359.99 degrees. If unknown, set to: UINT16_MAX")
    @Units("cdeg")
    public int hdg;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putInt(relative_alt);
        packet.payload.putShort(vx);
        packet.payload.putShort(vy);
        packet.payload.putShort(vz);
        packet.payload.putUnsignedShort(hdg);
        return packet;
    }

    /**
     * Decode a global_position_int message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getInt();
        this.relative_alt = payload.getInt();
        this.vx = payload.getShort();
        this.vy = payload.getShort();
        this.vz = payload.getShort();
        this.hdg = payload.getUnsignedShort();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_global_position_int() {
        msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_global_position_int(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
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
        return "MAVLINK_MSG_ID_GLOBAL_POSITION_INT - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " lat:" + lat
            + " lon:" + lon
            + " alt:" + alt
            + " relative_alt:" + relative_alt
            + " vx:" + vx
            + " vy:" + vy
            + " vz:" + vz
            + " hdg:" + hdg;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_GLOBAL_POSITION_INT";
    }
}
