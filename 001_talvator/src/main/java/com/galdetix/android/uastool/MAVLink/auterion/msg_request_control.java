/*
 * Carries a request to take ownership of a control target as MAVLink message 13442. pack() turns
 * the fields into a 142-byte payload, and the packet constructor rebuilds them through unpack(),
 * which reads the same sequence back. The wire order is control_target, request_priority, the
 * 40-byte requester_id, then the 100-byte reason. That is not the order the fields are declared
 * in, so pack() and unpack() must always be changed together. The string setters and getters
 * convert between Java strings and the fixed, zero-padded byte arrays that travel on the wire.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_request_control extends MAVLinkMessage{
		
	public static final int MAVLINK_MSG_ID_REQUEST_CONTROL = 13442;
	/**
	 * Sum of the wire fields: 1 + 1 + 40 + 100 = 142. pack() writes exactly this many bytes only
	 * while both arrays keep their 40 and 100 lengths.
	 */
	public static final int MAVLINK_MSG_LENGTH = 142;

	private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_CONTROL;
	
	@Description("Identification of the control entity requesting ownership.")	@Units("")	public byte[] requester_id;
	/**
	 * Held in a short so the full unsigned byte range 0–255 stays positive; a Java byte would turn
	 * 200 into -56.
	 */
	@Description("Priority of the control request. If the priority is higher than the priority         of the current control entity, control is given without handoff request.         The priority request should be authenticated on the target system before granting this privilegs. Default value of 0.")	@Units("")	public short request_priority;
	@Description("Control target to change to own ownership.")	@Units("")	public short control_target;
	@Description("Reason for taking ownership.")	@Units("")	public byte[] reason;

	/**
	 * Constructor - of an empty message
	 */
	public msg_request_control()
	{
		requester_id = new byte[40];
		reason = new byte[100];
		
		msgid = MAVLINK_MSG_ID_REQUEST_CONTROL;
	}
	
	public msg_request_control(MAVLinkPacket mp)
	{
		// The arrays must exist before unpack() runs, because its loops take their bounds from the
		// array lengths.
		requester_id = new byte[40];
		reason = new byte[100];
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL;
		sysid = mp.sysid;
		compid = mp.compid;
		isMavlink2 = mp.isMavlink2;
		unpack(mp.payload);
	}
	/**
	 * Constructor
	 */
	public msg_request_control(short control_target, short request_priority, byte[] requester_id, byte[] reason)
	{
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL;
		
		
		this.control_target = control_target;
		this.request_priority = request_priority;
		// The caller's arrays are stored as passed, and their lengths decide how many bytes pack()
		// writes, so they should be 40 and 100 bytes long.
		this.requester_id = requester_id;
		this.reason = reason;
		
	}		
	
	/**
	 * Constructor
	 */
	public msg_request_control(short control_target, short request_priority, byte[] requester_id, byte[] reason, int sysid, int compid, boolean isMavlink2)
	{
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		
		
		this.control_target = control_target;
		this.request_priority = request_priority;
		this.requester_id = requester_id;
		this.reason = reason;	
		
	}		
	
	/**
	 * Returns string with human-readable content of the message
	 */
	public String toString()
	{	
		// Array fields print as Java's default object text rather than their contents;
		// getRequester_Id() and getReason() give readable strings.
		return "MAVLINK_MSG_ID_REQUEST_CONTROL - sysid:"+sysid+" compid:"+compid+" control_target:"+control_target+" request_priority:"+request_priority+" requester_id:"+requester_id+" reason:"+reason+"";
	}

	/**
	 * Returns the message Name
	 */
	public String name()
	{
		return "MAVLINK_MSG_ID_REQUEST_CONTROL";
	}	

	/**
	 * Encode message with raw data and other informations
	 */
	public MAVLinkPacket pack()
	{
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_REQUEST_CONTROL;
			
		packet.payload.putUnsignedByte(control_target);
		
		packet.payload.putUnsignedByte(request_priority);
		
				
		for (int i = 0; i < this.requester_id.length; i++)
		{
			packet.payload.putByte(this.requester_id[i]);
		}
			
				
		for (int i = 0; i < this.reason.length; i++)
		{
			packet.payload.putByte(this.reason[i]);
		}
			
		
		return packet;
	}

	/**
	 * Decode message with raw data
	 */
	public void unpack(MAVLinkPayload payload) 
	{
		// Resets the payload index so the reads below take the fields in order from the start.
		payload.resetIndex();
		
		
		this.control_target = (short)payload.getUnsignedByte();
		
		
		this.request_priority = (short)payload.getUnsignedByte();
		
				
		for (int i = 0; i < this.requester_id.length; i++)
		{
			this.requester_id[i] =  payload.getByte();
		}
		
				
		for (int i = 0; i < this.reason.length; i++)
		{
			this.reason[i] =  payload.getByte();
		}
		
	}

	/**
	 * Sets the Requester_Id field from a String
	 */
	public void setRequester_Id(String str) 
	{
		// Copies at most 40 characters, each cast to its low 8 bits, and zero-fills the rest. For
		// "pilot", bytes 0–4 hold the letters and bytes 5–39 become 0, which also clears leftovers
		// from a longer earlier value.
		int maxLength = 40;
		
		int stringLength = Math.min(str.length(), maxLength);
		
		for (int i = 0; i < stringLength; i++)
		{
			this.requester_id[i] = (byte)str.charAt(i);
		}
	
		for (int i = stringLength; i < maxLength; i++)
		{
			this.requester_id[i] = 0;
		}
	}
	
	/**
	 * Sets the Reason field from a String
	 */
	public void setReason(String str) 
	{
		int maxLength = 100;
		
		int stringLength = Math.min(str.length(), maxLength);
		
		for (int i = 0; i < stringLength; i++)
		{
			this.reason[i] = (byte)str.charAt(i);
		}
	
		for (int i = stringLength; i < maxLength; i++)
		{
			this.reason[i] = 0;
		}
	}
		
	/**
	 * Get the Requester_Id field as a String
	 */
	public String getRequester_Id()
	{
		String result = "";
		// Stops at the first zero byte or after 40 bytes, so a full 40-character id with no
		// terminator is still returned whole. Each byte becomes one char, with no charset
		// decoding.
		for (int i = 0; i < 40; i++)
		{
			if (this.requester_id[i] == 0)
			{
				break;
			}
			
			result += (char)this.requester_id[i];
		}
		
		return result;
	}
		
	/**
	 * Get the Reason field as a String
	 */
	public String getReason()
	{
		String result = "";
		// Same scan as getRequester_Id(), over up to 100 bytes of the reason.
		for (int i = 0; i < 100; i++)
		{
			if (this.reason[i] == 0)
			{
				break;
			}
			
			result += (char)this.reason[i];
		}
		
		return result;
	}
	
}
