package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Terrain data sent from GCS. The lat/lon and grid_spacing must be the same as a lat/lon from a TERRAIN_REQUEST. See terrain protocol docs: https://mavlink.io/en/services/terrain.html
 */
public class msg_terrain_data extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_TERRAIN_DATA = 134;
    public static final int MAVLINK_MSG_LENGTH = 43;
    private static final long serialVersionUID = MAVLINK_MSG_ID_TERRAIN_DATA;

    @Description("Latitude of SW corner of first grid")
    @Units("degE7")
    public int lat;

    @Description("Longitude of SW corner of first grid")
    @Units("degE7")
    public int lon;

    @Description("Grid spacing")
    @Units("m")
    public int grid_spacing;

    @Description("Terrain data MSL")
    @Units("m")
    public short[] data = new short[16];

    @Description("bit within the terrain request mask")
    @Units("")
    public short gridbit;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_TERRAIN_DATA;

        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putUnsignedShort(grid_spacing);
        for (int i = 0; i < data.length; i++) {
            packet.payload.putShort(data[i]);
        }
        packet.payload.putUnsignedByte(gridbit);
        return packet;
    }

    /**
     * Decode a terrain_data message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.grid_spacing = payload.getUnsignedShort();
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = payload.getShort();
        }
        this.gridbit = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_terrain_data() {
        msgid = MAVLINK_MSG_ID_TERRAIN_DATA;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_terrain_data(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_TERRAIN_DATA;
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
        return "MAVLINK_MSG_ID_TERRAIN_DATA - sysid:" + sysid + " compid:" + compid
            + " lat:" + lat
            + " lon:" + lon
            + " grid_spacing:" + grid_spacing
            + " data:" + java.util.Arrays.toString(data)
            + " gridbit:" + gridbit;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_TERRAIN_DATA";
    }
}
