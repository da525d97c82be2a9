package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The global position resulting from GPS and sensor fusion.
 */
public class msg_utm_global_position extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_UTM_GLOBAL_POSITION = 340;
    public static final int MAVLINK_MSG_LENGTH = 70;
    private static final long serialVersionUID = MAVLINK_MSG_ID_UTM_GLOBAL_POSITION;

    @Description("Time of applicability of position (microseconds since UNIX epoch).")
    @Units("us")
    public long time;

    @Description("Latitude (WGS84)")
    @Units("degE7")
    public int lat;

    @Description("Longitude (WGS84)")
    @Units("degE7")
    public int lon;

    @Description("Altitude (WGS84)")
    @Units("mm")
    public int alt;

    @Description("Altitude above ground")
    @Units("mm")
    public int relative_alt;

    @Description("Next waypoint, latitude (WGS84)")
    @Units("degE7")
    public int next_lat;

    @Description("Next waypoint, longitude (WGS84)")
    @Units("degE7")
    public int next_lon;

    @Description("Next waypoint, altitude (WGS84)")
    @Units("mm")
    public int next_alt;

    @Description("Ground X speed (latitude, positive north)")
    @Units("cm/s")
    public short vx;

    @Description("Ground Y speed (longitude, positive east)")
    @Units("cm/s")
    public short vy;

    @Description("Ground Z speed (altitude, positive down)")
    @Units("cm/s")
    public short vz;

    @Description("Horizontal position uncertainty (standard deviation)")
    @Units("mm")
    public int h_acc;

    @Description("Altitude uncertainty (standard deviation)")
    @Units("mm")
    public int v_acc;

    @Description("Speed uncertainty (standard deviation)")
    @Units("cm/s")
    public int vel_acc;

    @Description("Time until next update. Set to 0 if unknown or in data driven mode.")
    @Units("cs")
    public int update_rate;

    @Description("Unique UAS ID.")
    @Units("")
    public short[] uas_id = new short[18];

    @Description("Flight state")
    @Units("")
    public short flight_state;

    @Description("Bitwise OR combination of the data available flags.")
    @Units("")
    public short flags;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_UTM_GLOBAL_POSITION;

        packet.payload.putUnsignedLong(time);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putInt(relative_alt);
        packet.payload.putInt(next_lat);
        packet.payload.putInt(next_lon);
        packet.payload.putInt(next_alt);
        packet.payload.putShort(vx);
        packet.payload.putShort(vy);
        packet.payload.putShort(vz);
        packet.payload.putUnsignedShort(h_acc);
        packet.payload.putUnsignedShort(v_acc);
        packet.payload.putUnsignedShort(vel_acc);
        packet.payload.putUnsignedShort(update_rate);
        for (int i = 0; i < uas_id.length; i++) {
            packet.payload.putUnsignedByte(uas_id[i]);
        }
        packet.payload.putUnsignedByte(flight_state);
        packet.payload.putUnsignedByte(flags);
        return packet;
    }

    /**
     * Decode a utm_global_position message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time = payload.getUnsignedLong();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getInt();
        this.relative_alt = payload.getInt();
        this.next_lat = payload.getInt();
        this.next_lon = payload.getInt();
        this.next_alt = payload.getInt();
        this.vx = payload.getShort();
        this.vy = payload.getShort();
        this.vz = payload.getShort();
        this.h_acc = payload.getUnsignedShort();
        this.v_acc = payload.getUnsignedShort();
        this.vel_acc = payload.getUnsignedShort();
        this.update_rate = payload.getUnsignedShort();
        for (int i = 0; i < this.uas_id.length; i++) {
            this.uas_id[i] = payload.getUnsignedByte();
        }
        this.flight_state = payload.getUnsignedByte();
        this.flags = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_utm_global_position() {
        msgid = MAVLINK_MSG_ID_UTM_GLOBAL_POSITION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_utm_global_position(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_UTM_GLOBAL_POSITION;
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
        return "MAVLINK_MSG_ID_UTM_GLOBAL_POSITION - sysid:" + sysid + " compid:" + compid
            + " time:" + time
            + " lat:" + lat
            + " lon:" + lon
            + " alt:" + alt
            + " relative_alt:" + relative_alt
            + " next_lat:" + next_lat
            + " next_lon:" + next_lon
            + " next_alt:" + next_alt
            + " vx:" + vx
            + " vy:" + vy
            + " vz:" + vz
            + " h_acc:" + h_acc
            + " v_acc:" + v_acc
            + " vel_acc:" + vel_acc
            + " update_rate:" + update_rate
            + " uas_id:" + java.util.Arrays.toString(uas_id)
            + " flight_state:" + flight_state
            + " flags:" + flags;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_UTM_GLOBAL_POSITION";
    }
}
