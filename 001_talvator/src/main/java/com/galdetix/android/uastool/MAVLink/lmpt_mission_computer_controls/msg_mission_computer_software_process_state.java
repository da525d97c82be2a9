package com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The current state of various software processes running in the Mission Computer
 */
public class msg_mission_computer_software_process_state extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE = 156125;
	/**
	 * The payload is two uint8 fields, one byte each.
	 */
	public static final int MAVLINK_MSG_LENGTH = 2;
	private static final long serialVersionUID = 156125L;


	
	/**
	 * The software process that is having its state reported
	 */
	@Description("The software process that is having its state reported")
	@Units("")
	public short software_process;
	
	  	/**
	 * State of the software process
	 */
	@Description("State of the software process")
	@Units("")
	public short process_state;
	
	public msg_mission_computer_software_process_state() {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE;
	}
	
	public msg_mission_computer_software_process_state(short software_process, short process_state) {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE;
		this.software_process = software_process;
	this.process_state = process_state;
	}
	
	public msg_mission_computer_software_process_state(short software_process, short process_state, int sysid, int compid, boolean isMavlink2) {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		this.software_process = software_process;
	this.process_state = process_state;
	}
	
	public msg_mission_computer_software_process_state(MAVLinkPacket mavLinkPacket) {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE;
		
		sysid = mavLinkPacket.sysid;
		compid = mavLinkPacket.compid;
		isMavlink2 = mavLinkPacket.isMavlink2;		
		unpack(mavLinkPacket.payload);
	}
	

		
	/**
	 * Returns a human-readable string of the name of the message
	 */
	@Override
	public String name() {
		return ("MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE");
	}
	
	/**
	 * Returns the packed payload of the message
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE;
		
		
		// software_process must be written first. unpack() reads the two bytes in this same order.
		packet.payload.putUnsignedByte(software_process);
		
		packet.payload.putUnsignedByte(process_state);
		
		
		return packet;
	}


		
	/**
	 * Returns a string with the MSG name and data
	 */
	@Override
	public String toString() {
		return "MAVLINK_MSG_ID_MISSION_COMPUTER_SOFTWARE_PROCESS_STATE - sysid:"+sysid+" compid:"+compid+" software_process:"+software_process+" process_state:"+process_state+"";
	}
	
	/**
	 * Decode a mission_computer_software_process_state message into this class fields
	 *
	 * @param payload The message to decode
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Rewinds the payload so both bytes are read from its start, even if it was read before.
		payload.resetIndex();
		
		// getUnsignedByte returns 0..255, which a short holds exactly.
		software_process = payload.getUnsignedByte();
		
		process_state = payload.getUnsignedByte();
		
		
	}

}
