/*
 * Carries one error text as a 64-byte zero-padded array and converts it to and from a MAVLink
 * packet. The packet constructor copies the header fields and then unpacks the payload into the
 * existing array. pack writes every byte of the array. getError_Message and setError_Message
 * convert between that array and a Java string.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * An arbitrary data relating to an error that has been detected in a Mission Computer
 */
public class msg_mission_computer_error_message extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE = 156126;
	/**
	 * Equals the error_message size; pack sizes the packet with this value but writes
	 * error_message.length bytes, so the two must agree.
	 */
	public static final int MAVLINK_MSG_LENGTH = 64;
	private static final long serialVersionUID = 156126L;


	
	/**
	 * String containing any arbitrary information about an error
	 */
	@Description("String containing any arbitrary information about an error")
	@Units("")
	public byte[] error_message = new byte[64];
	
	public msg_mission_computer_error_message() {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE;
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy; it should hold 64 bytes, since the
	 * getter and setter index 0 to 63.
	 */
	public msg_mission_computer_error_message(byte[] error_message) {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE;
		this.error_message = error_message;
	}
	
	public msg_mission_computer_error_message(byte[] error_message, int sysid, int compid, boolean isMavlink2) {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		this.error_message = error_message;
	}
	
	public msg_mission_computer_error_message(MAVLinkPacket mavLinkPacket) {
		msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE;
		
		sysid = mavLinkPacket.sysid;
		compid = mavLinkPacket.compid;
		isMavlink2 = mavLinkPacket.isMavlink2;		
		unpack(mavLinkPacket.payload);
	}
	
	  /**
	   * Stops at the first zero byte or after 64 bytes; bytes 'E','1',0,... give "E1".
	   */
	  public  String getError_Message(){
    
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i<64 ; ++i){
        if (error_message[i] != '\0')
          buf.append((char)error_message[i]);
        else break;
      }
      return buf.toString();
    }

/**
	 * Returns a human-readable string of the name of the message
	 */
	@Override
	public String name() {
		return ("MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE");
	}
	
	/**
	 * Returns the packed payload of the message
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE;
		
		
		for (int i = 0; i < error_message.length; i++) {
			packet.payload.putByte(error_message[i]);
		}
		
		
		return packet;
	}

	 /**
	  * Truncates to 64 characters, narrowing each char to its low byte, then zero-fills the
	  * remainder; a 70-character string keeps its first 64 with no terminator, and a 3-character
	  * one leaves 61 zeros.
	  */
	 public void setError_Message(String string) {
      int TrueLength = Math.min(string.length(), 64);
      int i = 0;
      for (i = 0; i<TrueLength; ++i) {
        error_message[i] = (byte) string.charAt(i);
      }
      for (i = TrueLength; i<64; ++i) {
        error_message[i] = '\0';
      }
    }

		
	/**
	 * Returns a string with the MSG name and data
	 */
	@Override
	public String toString() {
		return "MAVLINK_MSG_ID_MISSION_COMPUTER_ERROR_MESSAGE - sysid:"+sysid+" compid:"+compid+" error_message:"+getError_Message()+"";
	}
	
	/**
	 * Decode a mission_computer_error_message message into this class fields
	 *
	 * @param payload The message to decode
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Rewinds the payload so all 64 bytes are read from offset 0 into the existing array.
		payload.resetIndex();
		
		
		for (int i = 0; i < error_message.length; i++) {
			error_message[i] = (byte) payload.getByte();
		}
		
		
	}

}
