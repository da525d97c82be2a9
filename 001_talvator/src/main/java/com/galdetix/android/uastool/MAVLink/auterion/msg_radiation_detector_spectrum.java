package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *Class MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM . <br>
Raw radiation detector's spectrum binary message. <br>
 */
public class msg_radiation_detector_spectrum extends MAVLinkMessage{

    /**
     * This id is above 255, so it needs the 24-bit message id of MAVLink 2.
     */
    public static final int MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM = 461;
    /**
     * Payload bytes: 4 (serial_no) + 1 (msg_no) + 1 (seq_no) + 249 (segment) = 255. That is the
     * largest payload the one-byte MAVLink length field can describe.
     */
    public static final int MAVLINK_MSG_LENGTH = 255;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM;

    public msg_radiation_detector_spectrum()
    {
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM;
    }

    /**
    * Constructor
    * @param packet A MAVLink packet
    */
    public msg_radiation_detector_spectrum(MAVLinkPacket packet) {
    // Header fields are taken from the packet, because unpack() sets only the payload fields.
    msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }

     /**
    * Constructor
    * @param serial_no Detector serial number 
    * @param msg_no Message number [0;255] 
    * @param seq_no Sequence number [0;127] 
    * @param segment One segment of a spectrum PDU 
    * @param sysid System ID of this Autopilot ID (sysid)
    * @param compid Component ID (compid)
    * @param isMavlink2 if mavlink2
     */
     public msg_radiation_detector_spectrum(long serial_no,short msg_no,short seq_no,short[] segment,int sysid, int compid, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM;
            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
        this.serial_no = serial_no;
        this.msg_no = msg_no;
        this.seq_no = seq_no;
        // This stores the caller's array reference. pack() writes segment.length bytes, so exactly
        // 249 keeps the payload at 255.
        this.segment = segment;
            }

     /**
    * Constructor
    * @param serial_no Detector serial number 
    * @param msg_no Message number [0;255] 
    * @param seq_no Sequence number [0;127] 
    * @param segment One segment of a spectrum PDU 
     */
     public msg_radiation_detector_spectrum(long serial_no,short msg_no,short seq_no,short[] segment) {
        // sysid, compid and isMavlink2 are not set here. Assign them before pack().
        msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM;

        this.serial_no = serial_no;
        this.msg_no = msg_no;
        this.seq_no = seq_no;
        this.segment = segment;
            }


    /**
    * Detector serial number 
    */
    @Description("Detector serial number")
    @Units("")
    public long serial_no;


    /**
    * Message number [0;255] 
    */
    @Description("Message number [0;255]")
    @Units("")
    public short msg_no;


    /**
    * Sequence number [0;127] 
    */
    @Description("Sequence number [0;127]")
    @Units("")
    public short seq_no;


    /**
    * One segment of a spectrum PDU 
    */
    @Description("One segment of a spectrum PDU")
    @Units("")
    public short[] segment = new short[249];


    /**
    * Generates the payload for a mavlink message for a message of this type
    * @return the packet
    */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM;

        packet.payload.putUnsignedInt(serial_no);

        // msg_no and seq_no are held in short so unsigned byte values 0 to 255 fit. Each goes out
        // as one byte.
        packet.payload.putUnsignedByte(msg_no);

        packet.payload.putUnsignedByte(seq_no);

            // One byte is written per element, and each element carries an unsigned value 0 to
            // 255.
            for (int i = 0; i < segment.length; i++) {
        packet.payload.putUnsignedByte(segment[i]);
    }
    
        
        return packet;
    }

    /**
    * Decode a radiation_detector_spectrum message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading always restarts at byte 0 of the payload.
        payload.resetIndex();

        this.serial_no = payload.getUnsignedInt();

        this.msg_no = payload.getUnsignedByte();

        this.seq_no = payload.getUnsignedByte();

            // The existing array is filled in place. Its length decides how many bytes are read.
            for (int i = 0; i < this.segment.length; i++) {
        this.segment[i] = payload.getUnsignedByte();
}
    
        
    }

    /**
    * Returns a string with the MSG name and data
    */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM - sysid:"+sysid+" compid:"+compid+" serial_no:"+serial_no+" msg_no:"+msg_no+" seq_no:"+seq_no+" segment:"+segment+"";
    }

    /**
    * Returns the message name
    */
    @Override
    public String name(){
        return "MAVLINK_MSG_ID_RADIATION_DETECTOR_SPECTRUM";
    }
}
