/*
 * Reports which ship approach sectors are set as MAVLink message 13680, whose payload is a single
 * unsigned byte holding a bitmap. pack() writes that byte. unpack(), reached through the packet
 * constructor after the header fields are copied, reads it back into sectors.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_ship_approach_sectors_status extends MAVLinkMessage{
		
	public static final int MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS = 13680;
	public static final int MAVLINK_MSG_LENGTH = 1;

	private static final long serialVersionUID = MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS;
	
	/**
	 * Each bit marks one sector, so eight bits can describe up to eight sectors. For example, 5
	 * (binary 00000101) sets bits 0 and 2. A short keeps values up to 255 positive.
	 */
	@Description("Bitmap indicating which ship approach sectors are set. In clockwise order.")	@Units("")	public short sectors;

	/**
	 * Constructor - of an empty message
	 */
	public msg_ship_approach_sectors_status()
	{
				
		msgid = MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS;
	}
	
	public msg_ship_approach_sectors_status(MAVLinkPacket mp)
	{
				
		this.msgid = MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS;
		sysid = mp.sysid;
		compid = mp.compid;
		isMavlink2 = mp.isMavlink2;
		// Header values come from the packet; only the one-byte payload is decoded.
		unpack(mp.payload);
	}
	/**
	 * Constructor
	 */
	public msg_ship_approach_sectors_status(short sectors)
	{
		
		this.msgid = MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS;
		
		
		this.sectors = sectors;
		
	}		
	
	/**
	 * Constructor
	 */
	public msg_ship_approach_sectors_status(short sectors, int sysid, int compid, boolean isMavlink2)
	{
		
		this.msgid = MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		
		
		this.sectors = sectors;	
		
	}		
	
	/**
	 * Returns string with human-readable content of the message
	 */
	public String toString()
	{	
		return "MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS - sysid:"+sysid+" compid:"+compid+" sectors:"+sectors+"";
	}

	/**
	 * Returns the message Name
	 */
	public String name()
	{
		return "MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS";
	}	

	/**
	 * Encode message with raw data and other informations
	 */
	public MAVLinkPacket pack()
	{
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_SHIP_APPROACH_SECTORS_STATUS;
			
		// The whole payload is this single byte, matching MAVLINK_MSG_LENGTH of 1.
		packet.payload.putUnsignedByte(sectors);
		
			
		
		return packet;
	}

	/**
	 * Decode message with raw data
	 */
	public void unpack(MAVLinkPayload payload) 
	{
		payload.resetIndex();
		
		
		// After the reset this reads byte 0, the payload's only byte.
		this.sectors = (short)payload.getUnsignedByte();
		
			
		
	}
	
}
