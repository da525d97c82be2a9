package com.galdetix.android.uastool.MAVLink.lmpt_payload_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Layout is three 4-byte ints, then two single bytes: 3 × 4 + 2 = 14 bytes, which is
 * MAVLINK_MSG_LENGTH.
 */
public class msg_camera_payload_image_starepoint_location extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION = 156052;
	public static final int MAVLINK_MSG_LENGTH = 14;
	private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION;

	
	 /**
	* Latitude of center of image (INT32_MAX if unknown).
	*/
	@Description("Latitude of center of image (INT32_MAX if unknown).")
	@Units("degE7")
	public  int lat_image;
	
	 /**
	* Longitude of center of image (INT32_MAX if unknown).
	*/
	@Description("Longitude of center of image (INT32_MAX if unknown).")
	@Units("degE7")
	public  int lon_image;
	
	 /**
	* Altitude (MSL) of center of image (INT32_MAX if unknown).
	*/
	@Description("Altitude (MSL) of center of image (INT32_MAX if unknown).")
	@Units("mm")
	public  int alt_image;
	
	 /**
	* System ID
	*/
	@Description("System ID")
	@Units("")
	public  short target_system;
	
	 /**
	* Component ID
	*/
	@Description("Component ID")
	@Units("")
	public  short target_component;
	

	/**
	* Generates the payload for a mavlink message for a message of this type
	* @return
	*/
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION;

				
		// Latitude and longitude are whole degE7 values, so 47.1234567 degrees is sent as
		// 471234567. Altitude is in millimetres, so 123.4 m is sent as 123400.
		packet.payload.putInt(lat_image);
        
		packet.payload.putInt(lon_image);
        
		packet.payload.putInt(alt_image);
        
		// target_system and target_component are held in shorts so 0..255 stays positive. Each is
		// sent as one unsigned byte.
		packet.payload.putUnsignedByte(target_system);
        
		packet.payload.putUnsignedByte(target_component);
    
    return packet;
    }

	/**
	* Decode a camera_payload_image_starepoint_location message into this class fields
	*
	* @param mavLinkPacketpayload The message to decode
	*/
	public void unpack(MAVLinkPayload mavLinkPacketpayload) {
		// Rewinds so decoding always starts at byte 0.
		mavLinkPacketpayload.resetIndex();

		// The reads must follow pack's order: three ints, then the two bytes.
		this.lat_image = mavLinkPacketpayload.getInt();
        
		this.lon_image = mavLinkPacketpayload.getInt();
        
		this.alt_image = mavLinkPacketpayload.getInt();
        
		this.target_system = mavLinkPacketpayload.getUnsignedByte();
        
		this.target_component = mavLinkPacketpayload.getUnsignedByte();
    
    }

	/**
	* Constructor for a new message, just initializes the msgid
	*/
	public msg_camera_payload_image_starepoint_location(){
msgid = MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION;
	}

	 /**
	* Constructor for a new message, initializes the message with the payload
	* from a mavlink packet
	*
	*/
	public msg_camera_payload_image_starepoint_location(MAVLinkPacket mavLinkPacket){
   this.msgid = MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION;
	sysid = mavLinkPacket.sysid;
	compid = mavLinkPacket.compid;
	isMavlink2 = mavLinkPacket.isMavlink2;
	unpack(mavLinkPacket.payload);
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_camera_payload_image_starepoint_location(
	int lat_image ,
	int lon_image ,
	int alt_image ,
	short target_system ,
	short target_component ){
	// sysid, compid and isMavlink2 are not set here. The longer constructor sets them.
	msgid = MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION;

	this.lat_image = lat_image;
	this.lon_image = lon_image;
	this.alt_image = alt_image;
	this.target_system = target_system;
	this.target_component = target_component;
	
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_camera_payload_image_starepoint_location(
	int lat_image ,
	int lon_image ,
	int alt_image ,
	short target_system ,
	short target_component ,
	int sysid,int compid,boolean isMavlink2 ){
	msgid = MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION;

	this.sysid = sysid;	
	this.compid = compid;
	this.isMavlink2 = isMavlink2;
	this.lat_image = lat_image;
	this.lon_image = lon_image;
	this.alt_image = alt_image;
	this.target_system = target_system;
	this.target_component = target_component;
	
	}



	/**
	* Returns a string with the MSG name and data
	*/
	public String toString(){
		return "MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION - sysid:"+sysid+" compid:"+compid+" lat_image:"+lat_image+" lon_image:"+lon_image+" alt_image:"+alt_image+" target_system:"+target_system+" target_component:"+target_component+"";
	}

	/**
	* Returns a human-readable string of the name of the message
	*/
	public String name()
	{
		return "MAVLINK_MSG_ID_CAMERA_PAYLOAD_IMAGE_STAREPOINT_LOCATION";
	}
}
