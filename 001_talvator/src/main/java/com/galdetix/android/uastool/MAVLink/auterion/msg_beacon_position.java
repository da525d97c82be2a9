package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Location of a beacon
 */
public class msg_beacon_position extends MAVLinkMessage{

    /**
     * MAVLink message ID stamped into every packet's msgid. It is also reused as serialVersionUID,
     * so each message class gets its own value.
     */
    public static final int MAVLINK_MSG_ID_BEACON_POSITION = 447;
    /**
     * Payload size in bytes. beacon_id takes 4. Latitude, longitude, altitude, distance, delay and
     * link_quality take 4 each. gps_status takes 1. So 4 + 6*4 + 1 = 29.
     */
    public static final int MAVLINK_MSG_LENGTH = 29;
    private static final long serialVersionUID = MAVLINK_MSG_ID_BEACON_POSITION;


    
    /**
     * Unique Beacon ID
     */
    @Description("Unique Beacon ID")
    @Units("")
    public long beacon_id;
    
    /**
     * Latitude (WGS84), in degrees * 1E7
     */
    @Description("Latitude (WGS84), in degrees * 1E7")
    @Units("degE7")
    public int latitude;
    
    /**
     * Longitude (WGS84), in degrees * 1E7
     */
    @Description("Longitude (WGS84), in degrees * 1E7")
    @Units("degE7")
    public int longitude;
    
    /**
     * Altitude (MSL), in meters
     */
    @Description("Altitude (MSL), in meters")
    @Units("m")
    public float altitude;
    
    /**
     * Distance to the Beacon, in meters
     */
    @Description("Distance to the Beacon, in meters")
    @Units("m")
    public float distance;
    
    /**
     * Time between generating the value and request, in milliseconds
     */
    @Description("Time between generating the value and request, in milliseconds")
    @Units("ms")
    public int delay;
    
    /**
     * Value indicating the Signal to noise ratio (in units of dB)
     */
    @Description("Value indicating the Signal to noise ratio (in units of dB)")
    @Units("")
    public int link_quality;
    
    /**
     * Status indicating the quality of the GPS Data. 0=invalid 1=lat long valid, alt invalid 2=valid
     */
    @Description("Status indicating the quality of the GPS Data. 0=invalid 1=lat long valid, alt invalid 2=valid")
    @Units("")
    public short gps_status;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    public MAVLinkPacket pack(){
        // The packet is sized for exactly MAVLINK_MSG_LENGTH bytes, so the puts below must add up
        // to 29.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_BEACON_POSITION;
        
        // Write order must match the read order in unpack byte for byte. The 4-byte fields come
        // first and the single byte comes last. beacon_id is held in a long so the full unsigned
        // 32-bit range 0..4294967295 fits.
        packet.payload.putUnsignedInt(beacon_id);
        
        packet.payload.putInt(latitude);
        
        packet.payload.putInt(longitude);
        
        packet.payload.putFloat(altitude);
        
        packet.payload.putFloat(distance);
        
        packet.payload.putInt(delay);
        
        packet.payload.putInt(link_quality);
        
        // gps_status is kept in a short because an unsigned byte (0..255) does not fit in Java's
        // signed byte.
        packet.payload.putUnsignedByte(gps_status);
        
        return packet;
    }

    /**
     * Decode a beacon position message into this class fields
     * @param mavLinkPayload The message to decode
     */
    public void unpack(MAVLinkPayload mavLinkPayload) {
        // Rewinds the read position so decoding always starts at byte 0, even if this payload was
        // read before.
        mavLinkPayload.resetIndex();
        
        this.beacon_id = mavLinkPayload.getUnsignedInt();
        
        this.latitude = mavLinkPayload.getInt();
        
        this.longitude = mavLinkPayload.getInt();
        
        this.altitude = mavLinkPayload.getFloat();
        
        this.distance = mavLinkPayload.getFloat();
        
        this.delay = mavLinkPayload.getInt();
        
        this.link_quality = mavLinkPayload.getInt();
        
        this.gps_status = mavLinkPayload.getUnsignedByte();
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_beacon_position(){
        msgid = MAVLINK_MSG_ID_BEACON_POSITION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     * 
     */
    public msg_beacon_position(MAVLinkPacket mavLinkPacket){
        this.msgid = MAVLINK_MSG_ID_BEACON_POSITION;

        // Sender identity and protocol version are copied from the packet, so the decoded message
        // reports where it came from.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Constructor for a new message, initializes everything
     * 
     */
    public msg_beacon_position(long beacon_id, int latitude, int longitude, float altitude, float distance, int delay, int link_quality, short gps_status
,int sysid, int compid, boolean isMavlink2){
        msgid = MAVLINK_MSG_ID_BEACON_POSITION;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.beacon_id = beacon_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.distance = distance;
        this.delay = delay;
        this.link_quality = link_quality;
        this.gps_status = gps_status;
        
    }

    /**
     * Constructor for a new message, initializes the fields
     * 
     */
    public msg_beacon_position(long beacon_id, int latitude, int longitude, float altitude, float distance, int delay, int link_quality, short gps_status
){
        // This form leaves sysid, compid and isMavlink2 unset, so they keep the values the base
        // class gives them.
        msgid = MAVLINK_MSG_ID_BEACON_POSITION;

        this.beacon_id = beacon_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.distance = distance;
        this.delay = delay;
        this.link_quality = link_quality;
        this.gps_status = gps_status;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    public String toString(){
        return "MAVLINK_MSG_ID_BEACON_POSITION - sysid:"+sysid+" compid:"+compid+" beacon_id:"+beacon_id+" latitude:"+latitude+" longitude:"+longitude+" altitude:"+altitude+" distance:"+distance+" delay:"+delay+" link_quality:"+link_quality+" gps_status:"+gps_status+"";
    }

    /**
     * Returns the message name
     */
    public String name(){
        return "MAVLINK_MSG_ID_BEACON_POSITION";
    }
}
