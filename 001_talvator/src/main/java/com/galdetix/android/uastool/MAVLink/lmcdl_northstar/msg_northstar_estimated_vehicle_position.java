package com.galdetix.android.uastool.MAVLink.lmcdl_northstar;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Holds one estimated vehicle position message. Fields are public and are copied to and from the
 * payload without range checks, so callers own their values.
 */
public class msg_northstar_estimated_vehicle_position extends MAVLinkMessage {

    /**
     * The id is above 255, so it fits only MAVLink 2's 24-bit message id field, not MAVLink 1's
     * one-byte id. It also keys the extra byte 238 in CRC.MAVLINK_MESSAGE_CRCS, so the two must
     * change together.
     */
    public static final int MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION = 156100;
    /**
     * Sum of the field sizes in wire order: three 8-byte timestamps, nine 4-byte ints and one
     * byte, 24 + 36 + 1 = 61. Adding or resizing a field must update this.
     */
    public static final int MAVLINK_MSG_LENGTH = 61;
    private static final long serialVersionUID = MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION;


    /**
     * Inertial extrapolation timestamp (UNIX Epoch time).
     */
    @Description("Inertial extrapolation timestamp (UNIX Epoch time).")
    @Units("us")
    public  long inertial_time_usec;
    /**
     * Estimate timestamp (UNIX Epoch time).
     */
    @Description("Estimate timestamp (UNIX Epoch time).")
    @Units("us")
    public  long est_time_usec;
    /**
     * Timestamp at which the input data was ingested by Northstar (UNIX Epoch time); provided for reference.
     */
    @Description("Timestamp at which the input data was ingested by Northstar (UNIX Epoch time); provided for reference.")
    @Units("us")
    public  long input_time_usec;
    /**
     * Latitude, as estimated by inertial extrapolation.
     */
    @Description("Latitude, as estimated by inertial extrapolation.")
    @Units("degE7")
    public  int inertial_lat;
    /**
     * Longitude, as estimated by inertial extrapolation.
     */
    @Description("Longitude, as estimated by inertial extrapolation.")
    @Units("degE7")
    public  int inertial_lon;
    /**
     * Altitude (MSL), as estimated by inertial extrapolation.
     */
    @Description("Altitude (MSL), as estimated by inertial extrapolation.")
    @Units("mm")
    public  int inertial_alt;
    /**
     * Latitude, as estimated by Northstar.
     */
    @Description("Latitude, as estimated by Northstar.")
    @Units("degE7")
    public  int est_lat;
    /**
     * Longitude, as estimated by Northstar.
     */
    @Description("Longitude, as estimated by Northstar.")
    @Units("degE7")
    public  int est_lon;
    /**
     * Altitude (MSL), as estimated by Northstar.
     */
    @Description("Altitude (MSL), as estimated by Northstar.")
    @Units("mm")
    public  int est_alt;
    /**
     * Input latitude used by Northstar to inform this estimate; provided for reference.
     */
    @Description("Input latitude used by Northstar to inform this estimate; provided for reference.")
    @Units("degE7")
    public  int input_lat;
    /**
     * Input longitude used by Northstar to inform this estimate; provided for reference.
     */
    @Description("Input longitude used by Northstar to inform this estimate; provided for reference.")
    @Units("degE7")
    public  int input_lon;
    /**
     * Input altitude (MSL) used by Northstar to inform this estimate; provided for reference.
     */
    @Description("Input altitude (MSL) used by Northstar to inform this estimate; provided for reference.")
    @Units("mm")
    public  int input_alt;
    /**
     * est_[lat/lon/alt] are derived from computer vision algorithm -- false:0, true:1.
     */
    @Description("est_[lat/lon/alt] are derived from computer vision algorithm -- false:0, true:1.")
    @Units("")
    public  short using_vision;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION;

        // Write order is wire order: the largest types come first, then declaration order within a
        // size. unpack must read in exactly this sequence, or every later field shifts.
        packet.payload.putUnsignedLong(inertial_time_usec);
        packet.payload.putUnsignedLong(est_time_usec);
        packet.payload.putUnsignedLong(input_time_usec);
        // Positions are degrees times 10^7 in a signed int. For example, 37.5 degrees is
        // 375000000, and 180 degrees is 1800000000, still below the int limit of 2147483647.
        packet.payload.putInt(inertial_lat);
        packet.payload.putInt(inertial_lon);
        // Altitude is millimetres in a signed int, so 120.5 m is 120500. The range is about plus
        // or minus 2147 km.
        packet.payload.putInt(inertial_alt);
        packet.payload.putInt(est_lat);
        packet.payload.putInt(est_lon);
        packet.payload.putInt(est_alt);
        packet.payload.putInt(input_lat);
        packet.payload.putInt(input_lon);
        packet.payload.putInt(input_alt);
        // The short holds the unsigned byte range 0 to 255 without sign trouble. It travels as one
        // byte, where 0 is false and 1 is true.
        packet.payload.putUnsignedByte(using_vision);

        return packet;
    }

    /**
     * Decode a northstar_estimated_vehicle_position message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at the payload start, so decoding does not depend on where an earlier
        // read left the index.
        payload.resetIndex();
        // Timestamps are microseconds since the UNIX epoch, so a difference of 1000000 is one
        // second.
        this.inertial_time_usec = payload.getUnsignedLong();
        this.est_time_usec = payload.getUnsignedLong();
        this.input_time_usec = payload.getUnsignedLong();
        this.inertial_lat = payload.getInt();
        this.inertial_lon = payload.getInt();
        this.inertial_alt = payload.getInt();
        this.est_lat = payload.getInt();
        this.est_lon = payload.getInt();
        this.est_alt = payload.getInt();
        this.input_lat = payload.getInt();
        this.input_lon = payload.getInt();
        this.input_alt = payload.getInt();
        // This is the last byte, at offset 60 of the 61.
        this.using_vision = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_northstar_estimated_vehicle_position() {
        // Only the id is set. All fields stay 0, and sysid, compid and isMavlink2 keep the values
        // MAVLinkMessage gives them.
        msgid = MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_northstar_estimated_vehicle_position(MAVLinkPacket mavLinkPacket) {
        // Header values are copied before the payload is decoded, so the message keeps the sender
        // identity and protocol version of the packet it came from.
        this.msgid = MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

        /**
         * Constructor for a new message with all field values.
         *
         * @param inertial_time_usec (UNIX Epoch time). Units: us
         * @param est_time_usec (UNIX Epoch time). Units: us
         * @param input_time_usec at which the input data was ingested by Northstar (UNIX Epoch time); provided for reference. Units: us
         * @param inertial_lat, as estimated by inertial extrapolation. Units: degE7
         * @param inertial_lon, as estimated by inertial extrapolation. Units: degE7
         * @param inertial_alt (MSL), as estimated by inertial extrapolation. Units: mm
         * @param est_lat, as estimated by Northstar. Units: degE7
         * @param est_lon, as estimated by Northstar. Units: degE7
         * @param est_alt (MSL), as estimated by Northstar. Units: mm
         * @param input_lat used by Northstar to inform this estimate; provided for reference. Units: degE7
         * @param input_lon used by Northstar to inform this estimate; provided for reference. Units: degE7
         * @param input_alt (MSL) used by Northstar to inform this estimate; provided for reference. Units: mm
         * @param using_vision -- false:0, true:1.
         */
        public msg_northstar_estimated_vehicle_position(long inertial_time_usec, long est_time_usec, long input_time_usec, int inertial_lat, int inertial_lon, int inertial_alt, int est_lat, int est_lon, int est_alt, int input_lat, int input_lon, int input_alt, short using_vision) {

            // Sender ids and the MAVLink 2 flag are not set here. Set them before pack when they
            // matter, or use the longer constructor.
            msgid = MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION;


            this.inertial_time_usec = inertial_time_usec;
            this.est_time_usec = est_time_usec;
            this.input_time_usec = input_time_usec;
            this.inertial_lat = inertial_lat;
            this.inertial_lon = inertial_lon;
            this.inertial_alt = inertial_alt;
            this.est_lat = est_lat;
            this.est_lon = est_lon;
            this.est_alt = est_alt;
            this.input_lat = input_lat;
            this.input_lon = input_lon;
            this.input_alt = input_alt;
            this.using_vision = using_vision;

        }

            /**
         * Constructor for a new message with all initializable field values.
         * @param inertial_time_usec (UNIX Epoch time). Units: us
         * @param est_time_usec (UNIX Epoch time). Units: us
         * @param input_time_usec at which the input data was ingested by Northstar (UNIX Epoch time); provided for reference. Units: us
         * @param inertial_lat, as estimated by inertial extrapolation. Units: degE7
         * @param inertial_lon, as estimated by inertial extrapolation. Units: degE7
         * @param inertial_alt (MSL), as estimated by inertial extrapolation. Units: mm
         * @param est_lat, as estimated by Northstar. Units: degE7
         * @param est_lon, as estimated by Northstar. Units: degE7
         * @param est_alt (MSL), as estimated by Northstar. Units: mm
         * @param input_lat used by Northstar to inform this estimate; provided for reference. Units: degE7
         * @param input_lon used by Northstar to inform this estimate; provided for reference. Units: degE7
         * @param input_alt (MSL) used by Northstar to inform this estimate; provided for reference. Units: mm
         * @param using_vision -- false:0, true:1.
         * @param sysid system id of the sender
         * @param compid component id of the sender
         * @param isMavlink2 whether the message uses MAVLink 2
         */
        public msg_northstar_estimated_vehicle_position(long inertial_time_usec, long est_time_usec, long input_time_usec, int inertial_lat, int inertial_lon, int inertial_alt, int est_lat, int est_lon, int est_alt, int input_lat, int input_lon, int input_alt, short using_vision, int sysid, int compid, boolean isMavlink2) {

            // Same as the previous constructor, but it also sets the header values that pack
            // copies into the packet.
            msgid = MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION;

            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
            this.inertial_time_usec = inertial_time_usec;
            this.est_time_usec = est_time_usec;
            this.input_time_usec = input_time_usec;
            this.inertial_lat = inertial_lat;
            this.inertial_lon = inertial_lon;
            this.inertial_alt = inertial_alt;
            this.est_lat = est_lat;
            this.est_lon = est_lon;
            this.est_alt = est_alt;
            this.input_lat = input_lat;
            this.input_lon = input_lon;
            this.input_alt = input_alt;
            this.using_vision = using_vision;

        }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        // Lists the header ids, then every field in declaration order, with raw integer units.
        return "MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION - sysid:"+sysid+" compid:"+compid+" inertial_time_usec:"+inertial_time_usec+" est_time_usec:"+est_time_usec+" input_time_usec:"+input_time_usec+" inertial_lat:"+inertial_lat+" inertial_lon:"+inertial_lon+" inertial_alt:"+inertial_alt+" est_lat:"+est_lat+" est_lon:"+est_lon+" est_alt:"+est_alt+" input_lat:"+input_lat+" input_lon:"+input_lon+" input_alt:"+input_alt+" using_vision:"+using_vision;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        // Returns the id constant's name, not the lower-case class name.
        return "MAVLINK_MSG_ID_NORTHSTAR_ESTIMATED_VEHICLE_POSITION";
    }
}
