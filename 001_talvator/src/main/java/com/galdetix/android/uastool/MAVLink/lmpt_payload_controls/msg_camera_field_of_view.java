package com.galdetix.android.uastool.MAVLink.lmpt_payload_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The payload is a single float, so its 4 bytes are the whole MAVLINK_MSG_LENGTH.
 */
public class msg_camera_field_of_view extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW = 156053;
	public static final int MAVLINK_MSG_LENGTH = 4;
	private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW;

	
	 /**
	* field of view ratio
	*/
	@Description("field of view ratio")
	@Units("")
	public  float fov_ratio;
	

	/**
	* Generates the payload for a mavlink message for a message of this type
	* @return
	*/
	public MAVLinkPacket pack(){
		// The packet is sized to MAVLINK_MSG_LENGTH, so the puts below must fill exactly that many
		// bytes.
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW;

				
		packet.payload.putFloat(fov_ratio);
    
    return packet;
    }

	/**
	* Decode a camera_field_of_view message into this class fields
	*
	* @param mavLinkPacketpayload The message to decode
	*/
	public void unpack(MAVLinkPayload mavLinkPacketpayload) {
		// Rewinds first, so decoding starts at byte 0 even if this payload was read before.
		mavLinkPacketpayload.resetIndex();

		this.fov_ratio = mavLinkPacketpayload.getFloat();
    
    }

	/**
	* Constructor for a new message, just initializes the msgid
	*/
	public msg_camera_field_of_view(){
msgid = MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW;
	}

	 /**
	* Constructor for a new message, initializes the message with the payload
	* from a mavlink packet
	*
	*/
	public msg_camera_field_of_view(MAVLinkPacket mavLinkPacket){
   // Copies the header fields from the packet, then decodes the body. The gets in unpack must
   // follow the same order as the puts in pack.
   this.msgid = MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW;
	sysid = mavLinkPacket.sysid;
	compid = mavLinkPacket.compid;
	isMavlink2 = mavLinkPacket.isMavlink2;
	unpack(mavLinkPacket.payload);
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_camera_field_of_view(
	float fov_ratio){
	// sysid, compid and isMavlink2 are left as the base class sets them. Use the longer
	// constructor to choose them.
	msgid = MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW;

	this.fov_ratio = fov_ratio;
	
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_camera_field_of_view(
	float fov_ratio,
	int sysid,int compid,boolean isMavlink2 ){
	msgid = MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW;

	this.sysid = sysid;	
	this.compid = compid;
	this.isMavlink2 = isMavlink2;
	this.fov_ratio = fov_ratio;
	
	}



	/**
	* Returns a string with the MSG name and data
	*/
	public String toString(){
		return "MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW - sysid:"+sysid+" compid:"+compid+" fov_ratio:"+fov_ratio+"";
	}

	/**
	* Returns a human-readable string of the name of the message
	*/
	public String name()
	{
		return "MAVLINK_MSG_ID_CAMERA_FIELD_OF_VIEW";
	}
}
