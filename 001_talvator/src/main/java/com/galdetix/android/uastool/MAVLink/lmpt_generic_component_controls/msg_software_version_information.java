/*
 * Holds one software-version report as four fixed-size byte arrays plus an update flag, and
 * converts it to and from a MAVLink packet payload. The packet constructor copies sysid, compid
 * and the version flag from the packet, then calls unpack. unpack reads name, version, hash and
 * uid in that order, then one unsigned byte. pack writes the same fields in the same order, so the
 * two methods must change together. The string getters and setters treat each array as a
 * zero-padded character field: they truncate on write and stop at the first zero byte on read.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about a specific software module.
 */
public class msg_software_version_information extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION = 156026;
	/**
	 * Sum of the field widths, 64 + 32 + 8 + 16 + 1 = 121 bytes; it sizes the packet in pack and
	 * must follow any change to an array length.
	 */
	public static final int MAVLINK_MSG_LENGTH = 121;
	private static final long serialVersionUID = 156026L;


	
	/**
	 * Name of the software component
	 */
	@Description("Name of the software component")
	@Units("")
	public byte[] name = new byte[64];
	
	  	/**
	 * Version of the software component
	 */
	@Description("Version of the software component")
	@Units("")
	public byte[] version = new byte[32];
	
	  	/**
	 * Version commit hash digest.
	 */
	@Description("Version commit hash digest.")
	@Units("")
	public byte[] hash = new byte[8];
	
	  	/**
	 * Unique ID of the software component
	 */
	@Description("Unique ID of the software component")
	@Units("")
	public byte[] uid = new byte[16];
	
	  	/**
	 * Boolean indicating whether the software requires an update (1) or is already up-to-date (0).
	 */
	@Description("Boolean indicating whether the software requires an update (1) or is already up-to-date (0).")
	@Units("")
	public short requires_update;
	
	public msg_software_version_information() {
		msgid = MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION;
	}
	
	/**
	 * Stores the caller's array references, not copies; pass arrays of 64, 32, 8 and 16 bytes,
	 * since pack loops over each array's own length while the getters and setters index up to
	 * those fixed sizes.
	 */
	public msg_software_version_information(byte[] name, byte[] version, byte[] hash, byte[] uid, short requires_update) {
		msgid = MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION;
		this.name = name;
	this.version = version;
	this.hash = hash;
	this.uid = uid;
	this.requires_update = requires_update;
	}
	
	public msg_software_version_information(byte[] name, byte[] version, byte[] hash, byte[] uid, short requires_update, int sysid, int compid, boolean isMavlink2) {
		msgid = MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		this.name = name;
	this.version = version;
	this.hash = hash;
	this.uid = uid;
	this.requires_update = requires_update;
	}
	
	/**
	 * Header fields are taken from the packet first; unpack then overwrites the pre-allocated
	 * arrays in place.
	 */
	public msg_software_version_information(MAVLinkPacket mavLinkPacket) {
		msgid = MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION;
		
		sysid = mavLinkPacket.sysid;
		compid = mavLinkPacket.compid;
		isMavlink2 = mavLinkPacket.isMavlink2;		
		unpack(mavLinkPacket.payload);
	}
	
	 /**
	  * Appends each byte as a char until a zero byte or the 8-byte limit; bytes 'a','b',0,... give
	  * "ab", and an array with no zero yields all 8 characters.
	  */
	 public String getHash(){
    
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i<8 ; ++i){
        if (hash[i] != '\0')
          buf.append((char)hash[i]);
        else break;
      }
      return buf.toString();
    }
    
    public  String getName(){
    
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i<64 ; ++i){
        if (name[i] != '\0')
          buf.append((char)name[i]);
        else break;
      }
      return buf.toString();
    }
    
    public  String getUid(){
    
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i<16 ; ++i){
        if (uid[i] != '\0')
          buf.append((char)uid[i]);
        else break;
      }
      return buf.toString();
    }
    
    public  String getVersion(){
    
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i<32 ; ++i){
        if (version[i] != '\0')
          buf.append((char)version[i]);
        else break;
      }
      return buf.toString();
    }

		
	/**
	 * Returns a human-readable string of the name of the message
	 */
	@Override
	public String name() {
		return ("MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION");
	}
	
	/**
	 * Returns the packed payload of the message
	 */
	@Override
	public MAVLinkPacket pack() {
		// The puts below append in declaration order, giving offsets name 0-63, version 64-95,
		// hash 96-103, uid 104-119 and requires_update at 120.
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION;
		
		
		for (int i = 0; i < name.length; i++) {
			packet.payload.putByte(name[i]);
		}
		
		for (int i = 0; i < version.length; i++) {
			packet.payload.putByte(version[i]);
		}
		
		for (int i = 0; i < hash.length; i++) {
			packet.payload.putByte(hash[i]);
		}
		
		for (int i = 0; i < uid.length; i++) {
			packet.payload.putByte(uid[i]);
		}
		
		// Written as a single unsigned byte, the last of the 121.
		packet.payload.putUnsignedByte(requires_update);
		
		
		return packet;
	}

	    /**
	     * Copies at most 8 characters, keeping only the low byte of each char, then zero-fills the
	     * rest so no tail of a longer earlier value survives; "abc" becomes 'a','b','c' and five
	     * zeros. A null string throws at string.length().
	     */
	    public void setHash(String string) {
      int TrueLength = Math.min(string.length(), 8);
      int i = 0;
      for (i = 0; i<TrueLength; ++i) {
        hash[i] = (byte) string.charAt(i);
      }
      for (i = TrueLength; i<8; ++i) {
        hash[i] = '\0';
      }
    }

    /**
     * Same scheme with a 64-byte limit; a 64-character input leaves no terminating zero, which
     * getName handles by stopping at its limit.
     */
    public void setName(String string) {
      int TrueLength = Math.min(string.length(), 64);
      int i = 0;
      for (i = 0; i<TrueLength; ++i) {
        name[i] = (byte) string.charAt(i);
      }
      for (i = TrueLength; i<64; ++i) {
        name[i] = '\0';
      }
    }

    public void setUid(String string) {
      int TrueLength = Math.min(string.length(), 16);
      int i = 0;
      for (i = 0; i<TrueLength; ++i) {
        uid[i] = (byte) string.charAt(i);
      }
      for (i = TrueLength; i<16; ++i) {
        uid[i] = '\0';
      }
    }

    public void setVersion(String string) {
      int TrueLength = Math.min(string.length(), 32);
      int i = 0;
      for (i = 0; i<TrueLength; ++i) {
        version[i] = (byte) string.charAt(i);
      }
      for (i = TrueLength; i<32; ++i) {
        version[i] = '\0';
      }
    }

		
	/**
	 * Returns a string with the MSG name and data
	 */
	@Override
	public String toString() {
		return "MAVLINK_MSG_ID_SOFTWARE_VERSION_INFORMATION - sysid:"+sysid+" compid:"+compid+" name:"+getName()+" version:"+getVersion()+" hash:"+getHash()+" uid:"+getUid()+" requires_update:"+requires_update+"";
	}
	
	/**
	 * Decode a software_version_information message into this class fields
	 *
	 * @param payload The message to decode
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Rewinds the payload so decoding starts at byte 0 whatever was read before; the read
		// order must match pack.
		payload.resetIndex();
		
		
		for (int i = 0; i < name.length; i++) {
			name[i] = (byte) payload.getByte();
		}
		
		for (int i = 0; i < version.length; i++) {
			version[i] = (byte) payload.getByte();
		}
		
		for (int i = 0; i < hash.length; i++) {
			hash[i] = (byte) payload.getByte();
		}
		
		for (int i = 0; i < uid.length; i++) {
			uid[i] = (byte) payload.getByte();
		}
		
		// Read back as an unsigned value into the short field.
		requires_update = payload.getUnsignedByte();
		
		
	}

}
