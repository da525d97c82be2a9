package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *Class MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS . <br>
Radiation detector's current counting rate message. <br>
 */
public class msg_radiation_detector_cps extends MAVLinkMessage{

    /**
     * This id is above 255, so it needs the 24-bit message id of MAVLink 2.
     */
    public static final int MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS = 462;
    /**
     * Payload bytes: 8 (timestamp double) + 4 (serial_no) + 4 (cps) + 4 (dt float) = 20.
     */
    public static final int MAVLINK_MSG_LENGTH = 20;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS;

    public msg_radiation_detector_cps()
    {
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS;
    }

    /**
    * Constructor
    * @param packet A MAVLink packet
    */
    public msg_radiation_detector_cps(MAVLinkPacket packet) {
    // Header fields are taken from the packet, because unpack() sets only the payload fields.
    msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }

     /**
    * Constructor
    * @param timestamp Time of data measurement 
    * @param serial_no Detector serial number 
    * @param cps Detector value scaled by factor 
    * @param dt delta-t integration period 
    * @param sysid System ID of this Autopilot ID (sysid)
    * @param compid Component ID (compid)
    * @param isMavlink2 if mavlink2
     */
     public msg_radiation_detector_cps(double timestamp,long serial_no,long cps,float dt,int sysid, int compid, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS;
            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
        this.timestamp = timestamp;
        this.serial_no = serial_no;
        this.cps = cps;
        this.dt = dt;
            }

     /**
    * Constructor
    * @param timestamp Time of data measurement 
    * @param serial_no Detector serial number 
    * @param cps Detector value scaled by factor 
    * @param dt delta-t integration period 
     */
     public msg_radiation_detector_cps(double timestamp,long serial_no,long cps,float dt) {
        // sysid, compid and isMavlink2 are not set here. Assign them before pack().
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS;

        this.timestamp = timestamp;
        this.serial_no = serial_no;
        this.cps = cps;
        this.dt = dt;
            }


    /**
    * Time of data measurement 
    */
    @Description("Time of data measurement")
    @Units("s")
    public double timestamp;


    /**
    * Detector serial number 
    */
    @Description("Detector serial number")
    @Units("")
    public long serial_no;


    /**
    * Detector value scaled by factor 
    */
    @Description("Detector value scaled by factor")
    @Units("")
    public long cps;


    /**
    * delta-t integration period 
    */
    @Description("delta-t integration period")
    @Units("s")
    public float dt;


    /**
    * Generates the payload for a mavlink message for a message of this type
    * @return the packet
    */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS;

        // The eight-byte timestamp goes first, then the three four-byte fields. unpack() reads
        // them in the same order.
        packet.payload.putDouble(timestamp);

        // serial_no and cps are 32-bit unsigned on the wire. They are held in long so 0 to
        // 4294967295 fits without going negative.
        packet.payload.putUnsignedInt(serial_no);

        packet.payload.putUnsignedInt(cps);

        packet.payload.putFloat(dt);

        
        return packet;
    }

    /**
    * Decode a radiation_detector_cps message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading always restarts at byte 0 of the payload.
        payload.resetIndex();

        this.timestamp = payload.getDouble();

        this.serial_no = payload.getUnsignedInt();

        this.cps = payload.getUnsignedInt();

        this.dt = payload.getFloat();

        
    }

    /**
    * Returns a string with the MSG name and data
    */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS - sysid:"+sysid+" compid:"+compid+" timestamp:"+timestamp+" serial_no:"+serial_no+" cps:"+cps+" dt:"+dt+"";
    }

    /**
    * Returns the message name
    */
    @Override
    public String name(){
        return "MAVLINK_MSG_ID_RADIATION_DETECTOR_CPS";
    }
}
