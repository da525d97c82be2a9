/*
 * Carries a handoff request for a control target as MAVLink message 13445. Its 141-byte payload
 * holds control_target as one unsigned byte, then a 40-byte requester_id and a 100-byte reason.
 * pack() writes that sequence and unpack(), called from the packet constructor, reads it back; the
 * array lengths set how many bytes each loop moves. The setters and getters translate between Java
 * strings and those zero-padded fixed arrays.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_request_handoff extends MAVLinkMessage{
		
	public static final int MAVLINK_MSG_ID_REQUEST_HANDOFF = 13445;
	/**
	 * 1 + 40 + 100 = 141 bytes, which matches what pack() writes only while the arrays keep those
	 * lengths.
	 */
	public static final int MAVLINK_MSG_LENGTH = 141;

	private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_HANDOFF;
	
	@Description("Control target to handoff control ownership.")	@Units("")	public short control_target;
	@Description("Identification of the control entity requesting ownership.")	@Units("")	public byte[] requester_id;
	@Description("Reason from the control entity requesting ownership.")	@Units("")	public byte[] reason;

	/**
	 * Constructor - of an empty message
	 */
	public msg_request_handoff()
	{
		requester_id = new byte[40];
		reason = new byte[100];
		
		msgid = MAVLINK_MSG_ID_REQUEST_HANDOFF;
	}
	
	public msg_request_handoff(MAVLinkPacket mp)
	{
		// Allocated before unpack() because its loops read as many bytes as each array holds.
		requester_id = new byte[40];
		reason = new byte[100];
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_HANDOFF;
		sysid = mp.sysid;
		compid = mp.compid;
		isMavlink2 = mp.isMavlink2;
		unpack(mp.payload);
	}
	/**
	 * Constructor
	 */
	public msg_request_handoff(short control_target, byte[] requester_id, byte[] reason)
	{
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_HANDOFF;
		
		
		this.control_target = control_target;
		// Arrays are stored as passed, and their lengths become the number of bytes pack() emits
		// for them.
		this.requester_id = requester_id;
		this.reason = reason;
		
	}		
	
	/**
	 * Constructor
	 */
	public msg_request_handoff(short control_target, byte[] requester_id, byte[] reason, int sysid, int compid, boolean isMavlink2)
	{
		
		this.msgid = MAVLINK_MSG_ID_REQUEST_HANDOFF;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		
		
		this.control_target = control_target;
		this.requester_id = requester_id;
		this.reason = reason;	
		
	}		
	
	/**
	 * Returns string with human-readable content of the message
	 */
	public String toString()
	{	
		// The byte arrays print as Java's default object text; use the getters to see their
		// characters.
		return "MAVLINK_MSG_ID_REQUEST_HANDOFF - sysid:"+sysid+" compid:"+compid+" control_target:"+control_target+" requester_id:"+requester_id+" reason:"+reason+"";
	}

	/**
	 * Returns the message Name
	 */
	public String name()
	{
		return "MAVLINK_MSG_ID_REQUEST_HANDOFF";
	}	

	/**
	 * Encode message with raw data and other informations
	 */
	public MAVLinkPacket pack()
	{
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_REQUEST_HANDOFF;
			
		packet.payload.putUnsignedByte(control_target);
		
				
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
		// Resets the index so control_target is read from the first payload byte.
		payload.resetIndex();
		
		
		this.control_target = (short)payload.getUnsignedByte();
		
				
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
		// Takes at most 40 characters. A 45-character id keeps only its first 40 and leaves no
		// zero terminator, which getRequester_Id() handles by stopping at 40.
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
		// Same truncate-and-zero-fill rule with a 100-byte limit; each char is narrowed to its low
		// 8 bits.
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
		// Collects bytes up to the first zero. A zero at index 0 returns no characters.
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
		// Same scan as getRequester_Id(), bounded at 100 bytes for the reason.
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
