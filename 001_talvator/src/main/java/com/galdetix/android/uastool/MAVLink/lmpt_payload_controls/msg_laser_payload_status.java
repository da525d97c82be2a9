package com.galdetix.android.uastool.MAVLink.lmpt_payload_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Layout is one unsigned 16-bit field followed by seven single bytes: 2 + 7 = 9 bytes, which is
 * MAVLINK_MSG_LENGTH.
 */
public class msg_laser_payload_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS = 156051;
	public static final int MAVLINK_MSG_LENGTH = 9;
	private static final long serialVersionUID = MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS;

	
	 /**
	*  These are flags, LASER_PAYLOAD_LASER_CAPABILITIES provides the bitmasks. 
	*/
	@Description(" These are flags, LASER_PAYLOAD_LASER_CAPABILITIES provides the bitmasks. ")
	@Units("")
	public  int laser_capabilities;
	
	 /**
	*  Current state of the laser.
	*/
	@Description(" Current state of the laser.")
	@Units("")
	public  short laser_status;
	
	@Description("")
	@Units("")
	public  short high_power_selected;
	
	@Description("")
	@Units("")
	public  short pwm_percent;
	
	@Description("")
	@Units("")
	public  short pulse_on;
	
	@Description("")
	@Units("")
	public  short laser_ready;
	
	@Description("")
	@Units("")
	public  short laser_type;
	
	@Description("")
	@Units("")
	public  short laser_active;
	

	/**
	* Generates the payload for a mavlink message for a message of this type
	* @return
	*/
	public MAVLinkPacket pack(){
		// The packet is allocated at MAVLINK_MSG_LENGTH, so the puts below must total 9 bytes.
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS;

				
		// laser_capabilities is an int so the unsigned 16-bit range 0..65535 fits. It goes out as
		// 2 bytes.
		packet.payload.putUnsignedShort(laser_capabilities);
        
		// The seven byte fields below are held in shorts so 0..255 stays positive. Their order
		// here is their order on the wire.
		packet.payload.putUnsignedByte(laser_status);
        
		packet.payload.putUnsignedByte(high_power_selected);
        
		packet.payload.putUnsignedByte(pwm_percent);
        
		packet.payload.putUnsignedByte(pulse_on);
        
		packet.payload.putUnsignedByte(laser_ready);
        
		packet.payload.putUnsignedByte(laser_type);
        
		packet.payload.putUnsignedByte(laser_active);
    
    return packet;
    }

	/**
	* Decode a laser_payload_status message into this class fields
	*
	* @param mavLinkPacketpayload The message to decode
	*/
	public void unpack(MAVLinkPayload mavLinkPacketpayload) {
		// Rewinds so the reads begin at offset 0 regardless of earlier reads.
		mavLinkPacketpayload.resetIndex();

		// The gets must mirror pack exactly: the 16-bit field first, then the seven bytes in the
		// same sequence.
		this.laser_capabilities = mavLinkPacketpayload.getUnsignedShort();
        
		this.laser_status = mavLinkPacketpayload.getUnsignedByte();
        
		this.high_power_selected = mavLinkPacketpayload.getUnsignedByte();
        
		this.pwm_percent = mavLinkPacketpayload.getUnsignedByte();
        
		this.pulse_on = mavLinkPacketpayload.getUnsignedByte();
        
		this.laser_ready = mavLinkPacketpayload.getUnsignedByte();
        
		this.laser_type = mavLinkPacketpayload.getUnsignedByte();
        
		this.laser_active = mavLinkPacketpayload.getUnsignedByte();
    
    }

	/**
	* Constructor for a new message, just initializes the msgid
	*/
	public msg_laser_payload_status(){
msgid = MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS;
	}

	 /**
	* Constructor for a new message, initializes the message with the payload
	* from a mavlink packet
	*
	*/
	public msg_laser_payload_status(MAVLinkPacket mavLinkPacket){
   // Header fields come from the packet before the body is decoded.
   this.msgid = MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS;
	sysid = mavLinkPacket.sysid;
	compid = mavLinkPacket.compid;
	isMavlink2 = mavLinkPacket.isMavlink2;
	unpack(mavLinkPacket.payload);
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_laser_payload_status(
	int laser_capabilities ,
	short laser_status ,
	short high_power_selected ,
	short pwm_percent ,
	short pulse_on ,
	short laser_ready ,
	short laser_type ,
	short laser_active ){
	// sysid, compid and isMavlink2 are left as the base class sets them.
	msgid = MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS;

	this.laser_capabilities = laser_capabilities;
	this.laser_status = laser_status;
	this.high_power_selected = high_power_selected;
	this.pwm_percent = pwm_percent;
	this.pulse_on = pulse_on;
	this.laser_ready = laser_ready;
	this.laser_type = laser_type;
	this.laser_active = laser_active;
	
	}

	/**
	* Constructor for a new message, initializes every field
	*
	*/
	public msg_laser_payload_status(
	int laser_capabilities ,
	short laser_status ,
	short high_power_selected ,
	short pwm_percent ,
	short pulse_on ,
	short laser_ready ,
	short laser_type ,
	short laser_active ,
	int sysid,int compid,boolean isMavlink2 ){
	msgid = MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS;

	this.sysid = sysid;	
	this.compid = compid;
	this.isMavlink2 = isMavlink2;
	this.laser_capabilities = laser_capabilities;
	this.laser_status = laser_status;
	this.high_power_selected = high_power_selected;
	this.pwm_percent = pwm_percent;
	this.pulse_on = pulse_on;
	this.laser_ready = laser_ready;
	this.laser_type = laser_type;
	this.laser_active = laser_active;
	
	}



	/**
	* Returns a string with the MSG name and data
	*/
	public String toString(){
		return "MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS - sysid:"+sysid+" compid:"+compid+" laser_capabilities:"+laser_capabilities+" laser_status:"+laser_status+" high_power_selected:"+high_power_selected+" pwm_percent:"+pwm_percent+" pulse_on:"+pulse_on+" laser_ready:"+laser_ready+" laser_type:"+laser_type+" laser_active:"+laser_active+"";
	}

	/**
	* Returns a human-readable string of the name of the message
	*/
	public String name()
	{
		return "MAVLINK_MSG_ID_LASER_PAYLOAD_STATUS";
	}
}
