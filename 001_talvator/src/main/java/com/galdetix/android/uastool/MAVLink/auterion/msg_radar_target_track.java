package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Auterion messages
 */

/**
 *Class MAVLINK_MSG_ID_RADAR_TARGET_TRACK . <br>
Radar target track. <br>
 */
public class msg_radar_target_track extends MAVLinkMessage{

    /**
     * This id is above 255, so it fits only the 24-bit message id field of MAVLink 2. MAVLink 1
     * frames carry an 8-bit id.
     */
    public static final int MAVLINK_MSG_ID_RADAR_TARGET_TRACK = 13672;
    /**
     * Payload bytes: 8 (time_usec) + 6 floats x 4 = 32, + 2 (target_number) + 1 + 1 = 36, + 20
     * (target_name) = 56, + 1 + 1 = 58. pack() and unpack() must keep exactly this field order and
     * these sizes.
     */
    public static final int MAVLINK_MSG_LENGTH = 58;
    /**
     * The serialization version is tied to the message id, so it changes only if the id changes.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_RADAR_TARGET_TRACK;

    public msg_radar_target_track()
    {
        msgid = MAVLINK_MSG_ID_RADAR_TARGET_TRACK;
    }

    /**
    * Constructor
    * @param packet A MAVLink packet
    */
    public msg_radar_target_track(MAVLinkPacket packet) {
    // Header fields come straight from the packet, because unpack() sets only payload fields.
    msgid = MAVLINK_MSG_ID_RADAR_TARGET_TRACK;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }

     /**
    * Constructor
    * @param time_usec Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number. 
    * @param distance_to_target  Distance of the vehicle to the target in meters. 
    * @param bearing_to_target  Bearing of the target in degrees. See bearing_type field for reference frame. 
    * @param target_speed  Target's absolute speed over ground. Measured in meters per second.  
    * @param target_course  Target's course. Measured in degrees. See course_type field for reference frame. 
    * @param distance_to_closest_point_of_approach  Distance to the closest point of approach. Measured in meters. 
    * @param time_to_closest_point_of_approach  Time to the closest point of approach. Measured in seconds. 
    * @param target_number  Numeric ID of a particular target. Each target has a unique numeric ID. 
    * @param bearing_type  Type of bearing measurement. 
    * @param course_type  Type of course measurement. 
    * @param target_name  Name of the target. 
    * @param target_track_status  Status of the target track. 
    * @param target_track_acquisition_type  Type of target acquisition. 
    * @param sysid System ID of this Autopilot ID (sysid)
    * @param compid Component ID (compid)
    * @param isMavlink2 if mavlink2
     */
     public msg_radar_target_track(long time_usec,float distance_to_target,float bearing_to_target,float target_speed,float target_course,float distance_to_closest_point_of_approach,float time_to_closest_point_of_approach,int target_number,short bearing_type,short course_type,byte[] target_name,short target_track_status,short target_track_acquisition_type,int sysid, int compid, boolean isMavlink2) {
        // Use this constructor to build an outgoing message. The header values given here are
        // copied into the packet by pack().
        msgid = MAVLINK_MSG_ID_RADAR_TARGET_TRACK;
            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
        this.time_usec = time_usec;
        this.distance_to_target = distance_to_target;
        this.bearing_to_target = bearing_to_target;
        this.target_speed = target_speed;
        this.target_course = target_course;
        this.distance_to_closest_point_of_approach = distance_to_closest_point_of_approach;
        this.time_to_closest_point_of_approach = time_to_closest_point_of_approach;
        this.target_number = target_number;
        this.bearing_type = bearing_type;
        this.course_type = course_type;
        // This stores the caller's array reference. pack() and unpack() go by its length, so it
        // must hold 20 bytes to keep the 58-byte layout.
        this.target_name = target_name;
        this.target_track_status = target_track_status;
        this.target_track_acquisition_type = target_track_acquisition_type;
            }

     /**
    * Constructor
    * @param time_usec  Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number. 
    * @param distance_to_target  Distance of the vehicle to the target in meters. 
    * @param bearing_to_target  Bearing of the target in degrees. See bearing_type field for reference frame. 
    * @param target_speed  Target's absolute speed over ground. Measured in meters per second.  
    * @param target_course  Target's course. Measured in degrees. See course_type field for reference frame. 
    * @param distance_to_closest_point_of_approach  Distance to the closest point of approach. Measured in meters. 
    * @param time_to_closest_point_of_approach  Time to the closest point of approach. Measured in seconds. 
    * @param target_number  Numeric ID of a particular target. Each target has a unique numeric ID. 
    * @param bearing_type  Type of bearing measurement. 
    * @param course_type  Type of course measurement. 
    * @param target_name  Name of the target. 
    * @param target_track_status  Status of the target track. 
    * @param target_track_acquisition_type  Type of target acquisition. 
     */
     public msg_radar_target_track(long time_usec,float distance_to_target,float bearing_to_target,float target_speed,float target_course,float distance_to_closest_point_of_approach,float time_to_closest_point_of_approach,int target_number,short bearing_type,short course_type,byte[] target_name,short target_track_status,short target_track_acquisition_type) {
        // sysid, compid and isMavlink2 are not set here. Assign them before calling pack().
        msgid = MAVLINK_MSG_ID_RADAR_TARGET_TRACK;

        this.time_usec = time_usec;
        this.distance_to_target = distance_to_target;
        this.bearing_to_target = bearing_to_target;
        this.target_speed = target_speed;
        this.target_course = target_course;
        this.distance_to_closest_point_of_approach = distance_to_closest_point_of_approach;
        this.time_to_closest_point_of_approach = time_to_closest_point_of_approach;
        this.target_number = target_number;
        this.bearing_type = bearing_type;
        this.course_type = course_type;
        this.target_name = target_name;
        this.target_track_status = target_track_status;
        this.target_track_acquisition_type = target_track_acquisition_type;
            }


    /**
    * Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number. 
    */
    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;


    /**
    *  Distance of the vehicle to the target in meters. 
    */
    @Description(" Distance of the vehicle to the target in meters.")
    @Units("m")
    public float distance_to_target;


    /**
    *  Bearing of the target in degrees. See bearing_type field for reference frame. 
    */
    @Description(" Bearing of the target in degrees. See bearing_type field for reference frame.")
    @Units("deg")
    public float bearing_to_target;


    /**
    *  Target's absolute speed over ground. Measured in meters per second.  
    */
    @Description(" Target's absolute speed over ground. Measured in meters per second. ")
    @Units("m/s")
    public float target_speed;


    /**
    *  Target's course. Measured in degrees. See course_type field for reference frame. 
    */
    @Description(" Target's course. Measured in degrees. See course_type field for reference frame.")
    @Units("deg")
    public float target_course;


    /**
    *  Distance to the closest point of approach. Measured in meters. 
    */
    @Description(" Distance to the closest point of approach. Measured in meters.")
    @Units("m")
    public float distance_to_closest_point_of_approach;


    /**
    *  Time to the closest point of approach. Measured in seconds. 
    */
    @Description(" Time to the closest point of approach. Measured in seconds.")
    @Units("s")
    public float time_to_closest_point_of_approach;


    /**
    *  Numeric ID of a particular target. Each target has a unique numeric ID. 
    */
    @Description(" Numeric ID of a particular target. Each target has a unique numeric ID.")
    @Units("")
    public int target_number;


    /**
    *  Type of bearing measurement. 
    */
    @Description(" Type of bearing measurement.")
    @Units("")
    public short bearing_type;


    /**
    *  Type of course measurement. 
    */
    @Description(" Type of course measurement.")
    @Units("")
    public short course_type;


    /**
    *  Name of the target. 
    */
    @Description(" Name of the target.")
    @Units("")
    public byte[] target_name = new byte[20];


    /**
    *  Status of the target track. 
    */
    @Description(" Status of the target track.")
    @Units("")
    public short target_track_status;


    /**
    *  Type of target acquisition. 
    */
    @Description(" Type of target acquisition.")
    @Units("")
    public short target_track_acquisition_type;

    /**
    * Name of the target. 
    */
    public String getTarget_Name(){
        StringBuffer sb=new StringBuffer();
        // Reading stops at the first zero byte or after 20 bytes. A name that fills all 20 bytes
        // has no terminator and is still read in full. Each byte becomes one char.
        for (int c = 0; c < 20 && target_name[c] != 0; c++){
            sb.append((char)target_name[c]);
        }
        return sb.toString();
    }

    /**
    * Name of the target. 
    */
    public void setTarget_Name(String const_char_arr){
        int c;
        // Names longer than 20 chars are cut to the first 20. A null argument throws
        // NullPointerException from length().
        int maxLength = Math.min(const_char_arr.length(), 20);
        for (c = 0; c < maxLength; c++){
            // Only the low 8 bits of each char are kept.
            target_name[c] = (byte)const_char_arr.charAt(c);
        }
        // The remaining bytes are zero-filled, so a shorter name fully replaces a longer earlier
        // one. For example, "AB" leaves bytes 2 to 19 as 0, while a 20-char name leaves no
        // terminator.
        for (int i = c; i < 20; i++){
            target_name[i] = 0;
        }
    }


    /**
    * Generates the payload for a mavlink message for a message of this type
    * @return the packet
    */
    @Override
    public MAVLinkPacket pack(){
        // The put calls below must add up to MAVLINK_MSG_LENGTH bytes, in the order unpack() reads
        // them.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RADAR_TARGET_TRACK;

        // Fields are written largest type first, matching the order unpack() reads them.
        // Reordering any one breaks decoding on the other side.
        packet.payload.putUnsignedLong(time_usec);

        packet.payload.putFloat(distance_to_target);

        packet.payload.putFloat(bearing_to_target);

        packet.payload.putFloat(target_speed);

        packet.payload.putFloat(target_course);

        packet.payload.putFloat(distance_to_closest_point_of_approach);

        packet.payload.putFloat(time_to_closest_point_of_approach);

        // target_number is held in an int because Java has no unsigned 16-bit type. It goes out as
        // two bytes, covering 0 to 65535.
        packet.payload.putUnsignedShort(target_number);

        packet.payload.putUnsignedByte(bearing_type);

        packet.payload.putUnsignedByte(course_type);

            // Every element is written, so the array's length sets how many bytes go out here. A
            // length of 20 keeps the payload at 58 bytes and the status bytes at offsets 56 and
            // 57.
            for (int i = 0; i < target_name.length; i++) {
        packet.payload.putByte(target_name[i]);
    }
    
        packet.payload.putUnsignedByte(target_track_status);

        packet.payload.putUnsignedByte(target_track_acquisition_type);

        
        return packet;
    }

    /**
    * Decode a radar_target_track message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading always restarts at byte 0, whatever was read from this payload before.
        payload.resetIndex();

        this.time_usec = payload.getUnsignedLong();

        this.distance_to_target = payload.getFloat();

        this.bearing_to_target = payload.getFloat();

        this.target_speed = payload.getFloat();

        this.target_course = payload.getFloat();

        this.distance_to_closest_point_of_approach = payload.getFloat();

        this.time_to_closest_point_of_approach = payload.getFloat();

        this.target_number = payload.getUnsignedShort();

        // Unsigned bytes come back as 0 to 255, so they are widened into short.
        this.bearing_type = payload.getUnsignedByte();

        this.course_type = payload.getUnsignedByte();

            // The existing array is filled in place. Its length decides how many bytes are
            // consumed before the two status bytes are read.
            for (int i = 0; i < this.target_name.length; i++) {
        this.target_name[i] = payload.getByte();
}
    
        this.target_track_status = payload.getUnsignedByte();

        this.target_track_acquisition_type = payload.getUnsignedByte();

        
    }

    /**
    * Returns a string with the MSG name and data
    */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_RADAR_TARGET_TRACK - sysid:"+sysid+" compid:"+compid+" time_usec:"+time_usec+" distance_to_target:"+distance_to_target+" bearing_to_target:"+bearing_to_target+" target_speed:"+target_speed+" target_course:"+target_course+" distance_to_closest_point_of_approach:"+distance_to_closest_point_of_approach+" time_to_closest_point_of_approach:"+time_to_closest_point_of_approach+" target_number:"+target_number+" bearing_type:"+bearing_type+" course_type:"+course_type+" target_name:"+getTarget_Name()+" target_track_status:"+target_track_status+" target_track_acquisition_type:"+target_track_acquisition_type+"";
    }

    /**
    * Returns the message name
    */
    @Override
    public String name(){
        return "MAVLINK_MSG_ID_RADAR_TARGET_TRACK";
    }
}
