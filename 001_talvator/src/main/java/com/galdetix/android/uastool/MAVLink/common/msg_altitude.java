package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The current system altitude.
 */
public class msg_altitude extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALTITUDE = 141;
    public static final int MAVLINK_MSG_LENGTH = 32;
    private static final long serialVersionUID = MAVLINK_MSG_ID_ALTITUDE;

    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;

    @Description("This altitude measure is initialized on system boot and monotonic (it is never reset, but represents the local altitude change). The only guarantee on this field is that it will never be reset and is consistent within a flight. The recommended value for this field is the uncorrected barometric altitude at boot time. This altitude will also drift and vary between flights.")
    @Units("m")
    public float altitude_monotonic;

    @Description("This altitude measure is strictly above mean sea level and might be non-monotonic (it might reset on events like GPS lock or when a new QNH value is set). It should be the altitude to which global altitude waypoints are compared to. Note that it is *not* the GPS altitude, however, most GPS modules already output MSL by default and not the WGS84 altitude.")
    @Units("m")
    public float altitude_amsl;

    @Description("This is the local altitude in the local coordinate frame. It is not the altitude above home, but in reference to the coordinate origin (0, 0, 0). It is up-positive.")
    @Units("m")
    public float altitude_local;

    @Description("This is the altitude above the home position. It resets on each change of the current home position.")
    @Units("m")
    public float altitude_relative;

    @Description("This is the altitude above terrain. It might be fed by a terrain database or an altimeter. Values smaller than -1000 should be interpreted as unknown.")
    @Units("m")
    public float altitude_terrain;

    @Description("This is not the altitude, but the clear space below the system according to the fused clearance estimate. It generally should max out at the maximum range of e.g. the laser altimeter. It is generally a moving target. A negative value indicates no measurement available.")
    @Units("m")
    public float bottom_clearance;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_ALTITUDE;

        packet.payload.putUnsignedLong(time_usec);
        packet.payload.putFloat(altitude_monotonic);
        packet.payload.putFloat(altitude_amsl);
        packet.payload.putFloat(altitude_local);
        packet.payload.putFloat(altitude_relative);
        packet.payload.putFloat(altitude_terrain);
        packet.payload.putFloat(bottom_clearance);
        return packet;
    }

    /**
     * Decode a altitude message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getUnsignedLong();
        this.altitude_monotonic = payload.getFloat();
        this.altitude_amsl = payload.getFloat();
        this.altitude_local = payload.getFloat();
        this.altitude_relative = payload.getFloat();
        this.altitude_terrain = payload.getFloat();
        this.bottom_clearance = payload.getFloat();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_altitude() {
        msgid = MAVLINK_MSG_ID_ALTITUDE;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_altitude(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_ALTITUDE;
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
        return "MAVLINK_MSG_ID_ALTITUDE - sysid:" + sysid + " compid:" + compid
            + " time_usec:" + time_usec
            + " altitude_monotonic:" + altitude_monotonic
            + " altitude_amsl:" + altitude_amsl
            + " altitude_local:" + altitude_local
            + " altitude_relative:" + altitude_relative
            + " altitude_terrain:" + altitude_terrain
            + " bottom_clearance:" + bottom_clearance;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_ALTITUDE";
    }
}
