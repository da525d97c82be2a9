package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *Class MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS . <br>
Radiation detector's accumulated counts message. <br>
 */
public class msg_radiation_detector_counts extends MAVLinkMessage{

    /**
     * This id is above 255, so it needs the 24-bit message id of MAVLink 2.
     */
    public static final int MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS = 460;
    /**
     * Payload bytes: 8 (timestamp double) + 8 (counts) + 8 (integration_time_usec) + 4 (serial_no)
     * + 4 (rate) = 32.
     */
    public static final int MAVLINK_MSG_LENGTH = 32;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS;

    public msg_radiation_detector_counts()
    {
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS;
    }

    /**
    * Constructor
    * @param packet A MAVLink packet
    */
    public msg_radiation_detector_counts(MAVLinkPacket packet) {
    // Header fields are taken from the packet, because unpack() sets only the payload fields.
    msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }

     /**
    * Constructor
    * @param timestamp Timestamp of measurement(UNIX Epoch time or time since detector boot) 
    * @param counts Accumulated detector counts 
    * @param integration_time_usec Integration period 
    * @param serial_no Detector serial number 
    * @param rate  Detector count in the current dt integration period. 
    * @param sysid System ID of this Autopilot ID (sysid)
    * @param compid Component ID (compid)
    * @param isMavlink2 if mavlink2
     */
     public msg_radiation_detector_counts(double timestamp,long counts,long integration_time_usec,long serial_no,long rate,int sysid, int compid, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS;
            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
        this.timestamp = timestamp;
        this.counts = counts;
        this.integration_time_usec = integration_time_usec;
        this.serial_no = serial_no;
        this.rate = rate;
            }

     /**
    * Constructor
    * @param timestamp Timestamp of measurement(UNIX Epoch time or time since detector boot) 
    * @param counts Accumulated detector counts 
    * @param integration_time_usec Integration period 
    * @param serial_no Detector serial number 
    * @param rate  Detector count in the current dt integration period. 
     */
     public msg_radiation_detector_counts(double timestamp,long counts,long integration_time_usec,long serial_no,long rate) {
        // sysid, compid and isMavlink2 are not set here. Assign them before pack().
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS;

        this.timestamp = timestamp;
        this.counts = counts;
        this.integration_time_usec = integration_time_usec;
        this.serial_no = serial_no;
        this.rate = rate;
            }


    /**
    * Timestamp of measurement(UNIX Epoch time or time since detector boot) 
    */
    @Description("Timestamp of measurement(UNIX Epoch time or time since detector boot)")
    @Units("s")
    public double timestamp;


    /**
    * Accumulated detector counts 
    */
    @Description("Accumulated detector counts")
    @Units("")
    public long counts;


    /**
    * Integration period 
    */
    @Description("Integration period")
    @Units("us")
    public long integration_time_usec;


    /**
    * Detector serial number 
    */
    @Description("Detector serial number")
    @Units("")
    public long serial_no;


    /**
    *  Detector count in the current dt integration period. 
    */
    @Description(" Detector count in the current dt integration period.")
    @Units("")
    public long rate;


    /**
    * Generates the payload for a mavlink message for a message of this type
    * @return the packet
    */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS;

        // The eight-byte fields come before the four-byte ones. unpack() must read them in this
        // same order.
        packet.payload.putDouble(timestamp);

        packet.payload.putUnsignedLong(counts);

        packet.payload.putUnsignedLong(integration_time_usec);

        // serial_no and rate are 32-bit unsigned on the wire. They are held in long so values up
        // to 4294967295 stay positive.
        packet.payload.putUnsignedInt(serial_no);

        packet.payload.putUnsignedInt(rate);

        
        return packet;
    }

    /**
    * Decode a radiation_detector_counts message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading always restarts at byte 0 of the payload.
        payload.resetIndex();

        this.timestamp = payload.getDouble();

        this.counts = payload.getUnsignedLong();

        this.integration_time_usec = payload.getUnsignedLong();

        this.serial_no = payload.getUnsignedInt();

        this.rate = payload.getUnsignedInt();

        
    }

    /**
    * Returns a string with the MSG name and data
    */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS - sysid:"+sysid+" compid:"+compid+" timestamp:"+timestamp+" counts:"+counts+" integration_time_usec:"+integration_time_usec+" serial_no:"+serial_no+" rate:"+rate+"";
    }

    /**
    * Returns the message name
    */
    @Override
    public String name(){
        return "MAVLINK_MSG_ID_RADIATION_DETECTOR_COUNTS";
    }
}
