package com.galdetix.android.uastool.MAVLink.lmpt_payload_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Fields go out largest first: 4 + 4 + 2 + 1 + 1 = 12 bytes, which is MAVLINK_MSG_LENGTH. Adding,
 * removing or resizing a field means changing that length and both pack and unpack.
 */
public class msg_camera_image_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS = 156050;
	public static final int MAVLINK_MSG_LENGTH = 12;
	private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS;

	
	 /**
	* Bitmask of the imaging features a camera payload supports.
	*/
	@Description("Bitmask of the imaging features a camera payload supports.")
	@Units("")
	public  long camera_capabilities;
	
	 /**
	* 0.0 to 1.0; the ratio of IR vs EO in the image. Valid when camera_capabilities | CAMERA_IMG_CAP_SUPPORTS_IR_FUSION and image_output == IMAGE_OUTPUT_BOTH.
	*/
	@Description("0.0 to 1.0; the ratio of IR vs EO in the image. Valid when camera_capabilities | CAMERA_IMG_CAP_SUPPORTS_IR_FUSION and image_output == IMAGE_OUTPUT_BOTH.")
	@Units("")
	public  float fusion_ir_percent;
	
	 /**
	* The color mode the camera is currently using.
	*/
	@Description("The color mode the camera is currently using.")
	@Units("")
	public  int camera_color_mode;
	
	 /**
	* 1: The camera is using low light mode. 0: It's in its regular sort of light mode.
	*/
	@Description("1: The camera is using low light mode. 0: It's in its regular sort of light mode.")
	@Units("")
	public  short low_light_mode;
	
	 /**
	* The sensors a camera payload is using, i.e. EO, IR, both, or something totally unique.
	*/
	@Description("The sensors a camera payload is using, i.e. EO, IR, both, or something totally unique.")
	@Units("")
	public  short image_output;
	

	/**
	* Generates the payload for a mavlink message for a message of this type
	* @return
	*/
	public MAVLinkPacket pack(){
		// Each put advances the payload, so the order of the puts below is the byte layout a
		// receiver expects.
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS;

				
		// Held in a long so that unsigned 32-bit values up to 4294967295 stay positive in Java.
		packet.payload.putUnsignedInt(camera_capabilities);
        
		packet.payload.putFloat(fusion_ir_percent);
        
		// An int holds the unsigned 16-bit range 0..65535, and the two shorts below hold the
		// unsigned byte range 0..255.
		packet.payload.putUnsignedShort(camera_color_mode);
        
		packet.payload.putUnsignedByte(low_light_mode);
        
		packet.payload.putUnsignedByte(image_output);
    
    return packet;
    }

	/**
	* Decode a camera_image_status message into this class fields
	*
	* @param mavLinkPacketpayload The message to decode
	*/
	public void unpack(MAVLinkPayload mavLinkPacketpayload) {
		// Rewinds so the reads below start at offset 0.
		mavLinkPacketpayload.resetIndex();

		// Read in exactly the order pack writes. Swapping any two gets shifts and misreads every
		// field after them.
		this.camera_capabilities = mavLinkPacketpayload.getUnsignedInt();
        
		this.fusion_ir_percent = mavLinkPacketpayload.getFloat();
        
		this.camera_color_mode = mavLinkPacketpayload.getUnsignedShort();
        
		this.low_light_mode = mavLinkPacketpayload.getUnsignedByte();
        
		this.image_output = mavLinkPacketpayload.getUnsignedByte();
    
    }

	/**
	* Constructor for a new message, just initializes the msgid
	*/
	public msg_camera_image_status(){
msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS;
	}

	 /**
	* Constructor for a new message, initializes the message with the payload
	* from a mavlink packet
	*
	*/
	public msg_camera_image_status(MAVLinkPacket mavLinkPacket){
   this.msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS;
	sysid = mavLinkPacket.sysid;
	compid = mavLinkPacket.compid;
	isMavlink2 = mavLinkPacket.isMavlink2;
	unpack(mavLinkPacket.payload);
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_camera_image_status(
	long camera_capabilities ,
	float fusion_ir_percent ,
	int camera_color_mode ,
	short low_light_mode ,
	short image_output ){
	// sysid, compid and isMavlink2 are not set here.
	msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS;

	this.camera_capabilities = camera_capabilities;
	this.fusion_ir_percent = fusion_ir_percent;
	this.camera_color_mode = camera_color_mode;
	this.low_light_mode = low_light_mode;
	this.image_output = image_output;
	
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_camera_image_status(
	long camera_capabilities ,
	float fusion_ir_percent ,
	int camera_color_mode ,
	short low_light_mode ,
	short image_output ,
	int sysid,int compid,boolean isMavlink2 ){
	msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS;

	this.sysid = sysid;	
	this.compid = compid;
	this.isMavlink2 = isMavlink2;
	this.camera_capabilities = camera_capabilities;
	this.fusion_ir_percent = fusion_ir_percent;
	this.camera_color_mode = camera_color_mode;
	this.low_light_mode = low_light_mode;
	this.image_output = image_output;
	
	}



	/**
	* Returns a string with the MSG name and data
	*/
	public String toString(){
		return "MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS - sysid:"+sysid+" compid:"+compid+" camera_capabilities:"+camera_capabilities+" fusion_ir_percent:"+fusion_ir_percent+" camera_color_mode:"+camera_color_mode+" low_light_mode:"+low_light_mode+" image_output:"+image_output+"";
	}

	/**
	* Returns a human-readable string of the name of the message
	*/
	public String name()
	{
		return "MAVLINK_MSG_ID_CAMERA_IMAGE_STATUS";
	}
}
