package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Data for filling the OpenDroneID System message. The System Message contains general system information including the operator location/altitude and possible aircraft group and/or category/class information.
 */
public class msg_open_drone_id_system extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM = 12904;
    public static final int MAVLINK_MSG_LENGTH = 54;
    private static final long serialVersionUID = MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM;

    @Description("Latitude of the operator. If unknown: 0 (both Lat/Lon).")
    @Units("degE7")
    public int operator_latitude;

    @Description("Longitude of the operator. If unknown: 0 (both Lat/Lon).")
    @Units("degE7")
    public int operator_longitude;

    @Description("Area Operations Ceiling relative to WGS84. If unknown: -1000 m. Used only for swarms/multiple UA.")
    @Units("m")
    public float area_ceiling;

    @Description("Area Operations Floor relative to WGS84. If unknown: -1000 m. Used only for swarms/multiple UA.")
    @Units("m")
    public float area_floor;

    @Description("Geodetic altitude of the operator relative to WGS84. If unknown: -1000 m.")
    @Units("m")
    public float operator_altitude_geo;

    @Description("32 bit Unix Timestamp in seconds since 00:00:00 01/01/2019.")
    @Units("s")
    public long timestamp;

    @Description("Number of aircraft in the area, group or formation (default 1). Used only for swarms/multiple UA.")
    @Units("")
    public int area_count;

    @Description("Radius of the cylindrical area of the group or formation (default 0). Used only for swarms/multiple UA.")
    @Units("m")
    public int area_radius;

    @Description("System ID (0 for broadcast).")
    @Units("")
    public short target_system;

    @Description("Component ID (0 for broadcast).")
    @Units("")
    public short target_component;

    @Description("Only used for drone ID data received from other UAs. See detailed description at https://mavlink.io/en/services/opendroneid.html.")
    @Units("")
    public short[] id_or_mac = new short[20];

    @Description("Specifies the operator location type.")
    @Units("")
    public short operator_location_type;

    @Description("Specifies the classification type of the UA.")
    @Units("")
    public short classification_type;

    @Description("When classification_type is MAV_ODID_CLASSIFICATION_TYPE_EU, specifies the category of the UA.")
    @Units("")
    public short category_eu;

    @Description("When classification_type is MAV_ODID_CLASSIFICATION_TYPE_EU, specifies the class of the UA.")
    @Units("")
    public short class_eu;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM;

        packet.payload.putInt(operator_latitude);
        packet.payload.putInt(operator_longitude);
        packet.payload.putFloat(area_ceiling);
        packet.payload.putFloat(area_floor);
        packet.payload.putFloat(operator_altitude_geo);
        packet.payload.putUnsignedInt(timestamp);
        packet.payload.putUnsignedShort(area_count);
        packet.payload.putUnsignedShort(area_radius);
        packet.payload.putUnsignedByte(target_system);
        packet.payload.putUnsignedByte(target_component);
        for (int i = 0; i < id_or_mac.length; i++) {
            packet.payload.putUnsignedByte(id_or_mac[i]);
        }
        packet.payload.putUnsignedByte(operator_location_type);
        packet.payload.putUnsignedByte(classification_type);
        packet.payload.putUnsignedByte(category_eu);
        packet.payload.putUnsignedByte(class_eu);
        return packet;
    }

    /**
     * Decode a open_drone_id_system message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.operator_latitude = payload.getInt();
        this.operator_longitude = payload.getInt();
        this.area_ceiling = payload.getFloat();
        this.area_floor = payload.getFloat();
        this.operator_altitude_geo = payload.getFloat();
        this.timestamp = payload.getUnsignedInt();
        this.area_count = payload.getUnsignedShort();
        this.area_radius = payload.getUnsignedShort();
        this.target_system = payload.getUnsignedByte();
        this.target_component = payload.getUnsignedByte();
        for (int i = 0; i < this.id_or_mac.length; i++) {
            this.id_or_mac[i] = payload.getUnsignedByte();
        }
        this.operator_location_type = payload.getUnsignedByte();
        this.classification_type = payload.getUnsignedByte();
        this.category_eu = payload.getUnsignedByte();
        this.class_eu = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_open_drone_id_system() {
        msgid = MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_open_drone_id_system(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM;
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
        return "MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM - sysid:" + sysid + " compid:" + compid
            + " operator_latitude:" + operator_latitude
            + " operator_longitude:" + operator_longitude
            + " area_ceiling:" + area_ceiling
            + " area_floor:" + area_floor
            + " operator_altitude_geo:" + operator_altitude_geo
            + " timestamp:" + timestamp
            + " area_count:" + area_count
            + " area_radius:" + area_radius
            + " target_system:" + target_system
            + " target_component:" + target_component
            + " id_or_mac:" + java.util.Arrays.toString(id_or_mac)
            + " operator_location_type:" + operator_location_type
            + " classification_type:" + classification_type
            + " category_eu:" + category_eu
            + " class_eu:" + class_eu;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_OPEN_DRONE_ID_SYSTEM";
    }
}
