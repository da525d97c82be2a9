/*
 * Carries the answer to a control request as MAVLink message 13443, a 2-byte payload holding the
 * processed control_target followed by error_code. pack() writes the two unsigned bytes in that
 * order. unpack(), called by the packet constructor after the packet's sysid, compid and protocol
 * flag are copied, reads them back in the same order.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_request_control_ack extends MAVLinkMessage{
		
	public static final int MAVLINK_MSG_ID_REQUEST_CONTROL_ACK = 13443;
	/**
	 * One unsigned byte for control_target plus one for error_code.
	 */
	public static final int MAVLINK_MSG_LENGTH = 2;

	private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_CONTROL_ACK;
	
	/**
	 * Short fields hold the unsigned bytes so values up to 255 stay positive.
	 */
	@Description("Error code response.")	@Units("")	public short error_code;
	@Description("Control target which was processed.")	@Units("")	public short control_target;

	/**
	 * Constructor - of an empty message
	 */
	public msg_request_control_ack()
	{
				
		msgid = MAVLINK_MSG_ID_REQUEST_CONTROL_ACK;
	}
	
	public msg_request_control_ack(MAVLinkPacket mp)
	{
				
		this.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL_ACK;
		sysid = mp.sysid;
		compid = mp.compid;
		isMavlink2 = mp.isMavlink2;
		// Header values are copied first; unpack() then fills only the two payload fields.
		unpack(mp.payload);
	}
	/**
	 * Constructor
	 */
	public msg_request_control_ack(short control_target, short error_code)
	{
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL_ACK;
		
		
		this.control_target = control_target;
		this.error_code = error_code;
		
	}		
	
	/**
	 * Constructor
	 */
	public msg_request_control_ack(short control_target, short error_code, int sysid, int compid, boolean isMavlink2)
	{
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL_ACK;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		
		
		this.control_target = control_target;
		this.error_code = error_code;	
		
	}		
	
	/**
	 * Returns string with human-readable content of the message
	 */
	public String toString()
	{	
		return "MAVLINK_MSG_ID_REQUEST_CONTROL_ACK - sysid:"+sysid+" compid:"+compid+" control_target:"+control_target+" error_code:"+error_code+"";
	}

	/**
	 * Returns the message Name
	 */
	public String name()
	{
		return "MAVLINK_MSG_ID_REQUEST_CONTROL_ACK";
	}	

	/**
	 * Encode message with raw data and other informations
	 */
	public MAVLinkPacket pack()
	{
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL_ACK;
			
		// Wire order is control_target then error_code, the reverse of the field declarations, and
		// unpack() must read in this same order.
		packet.payload.putUnsignedByte(control_target);
		
		packet.payload.putUnsignedByte(error_code);
		
			
		
		return packet;
	}

	/**
	 * Decode message with raw data
	 */
	public void unpack(MAVLinkPayload payload) 
	{
		payload.resetIndex();
		
		
		this.control_target = (short)payload.getUnsignedByte();
		
		
		this.error_code = (short)payload.getUnsignedByte();
		
			
		
	}
	
}
