package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
Partition command for a component's storage, carrying the passphrases used for encrypted partitions.
**/
public class msg_partition_command_packet extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET = 156028;
    /**
     * 132 bytes is four one-byte fields plus two 64-byte passphrase arrays (4 + 64 + 64). pack()
     * and unpack() match this total only while both arrays are exactly 64 bytes long.
     */
    public static final int MAVLINK_MSG_LENGTH = 132;
    /**
     * Tied to the message id, so each message class in this package gets its own serialization id.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET;


      
    /**
     * System ID
     */
    @Description("System ID")
    @Units("")
    public short target_system;
      
    /**
     * Component ID
     */
    @Description("Component ID")
    @Units("")
    public short target_component;
      
    /**
     * The specific partition ID, in case the component has multiple.
     */
    @Description("The specific partition ID, in case the component has multiple.")
    @Units("")
    public short storage_id;
      
    /**
     * The PARTITION_COMMAND to execute.
     */
    @Description("The PARTITION_COMMAND to execute.")
    @Units("")
    public short partition_cmd;
      
    /**
     * New passphrase for an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MAKE_SECURE_PARTITION, PARTITION_CMD_ADD_KEY, and PARTITION_CMD_CHANGE_KEY.
     */
    @Description("New passphrase for an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MAKE_SECURE_PARTITION, PARTITION_CMD_ADD_KEY, and PARTITION_CMD_CHANGE_KEY.")
    @Units("")
    public byte[] new_passphrase;
      
    /**
     * Passphrase already in use by an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MOUNT (if the partition is encrypted), PARTITION_CMD_ADD_KEY, PARTITION_CMD_DELETE_KEY, and PARTITION_CMD_CHANGE_KEY.
     */
    @Description("Passphrase already in use by an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MOUNT (if the partition is encrypted), PARTITION_CMD_ADD_KEY, PARTITION_CMD_DELETE_KEY, and PARTITION_CMD_CHANGE_KEY.")
    @Units("")
    public byte[] existing_passphrase;
    
    /**
    *Generates the payload for a mavlink message for a message of this type
    *@return the packet holding this message
    */
    @Override
    public MAVLinkPacket pack(){
        // The write order below is the wire layout: the four single bytes, then new_passphrase,
        // then existing_passphrase. unpack() reads in the same order, so any reordering must be
        // made in both.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET;

              
        packet.payload.putUnsignedByte(target_system);
            
        packet.payload.putUnsignedByte(target_component);
            
        packet.payload.putUnsignedByte(storage_id);
            
        packet.payload.putUnsignedByte(partition_cmd);
            
            
        
        // Writes every byte of the array, including the zero padding after the terminator, so the
        // field always takes its full fixed width on the wire.
        for (int i = 0; i < new_passphrase.length; i++) {
        packet.payload.putByte(new_passphrase[i]);
        }
        
            
        
        

        
        
        for (int i = 0; i < existing_passphrase.length; i++) {
        packet.payload.putByte(existing_passphrase[i]);
        }
        
            
        
        return packet;
    }

    /**
    * Decode a partition_command_packet message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at offset 0, so a payload that was already read decodes from its start.
        payload.resetIndex();

              
        this.target_system = payload.getUnsignedByte();
          
        this.target_component = payload.getUnsignedByte();
          
        this.storage_id = payload.getUnsignedByte();
          
        this.partition_cmd = payload.getUnsignedByte();
          
            
        
        // Fills the existing arrays in place by index. They must already be allocated, which both
        // constructors that lead here do.
        for (int i = 0; i < this.new_passphrase.length; i++) {
        this.new_passphrase[i] = payload.getByte();
        }
        
            
        
        

        
        
        for (int i = 0; i < this.existing_passphrase.length; i++) {
        this.existing_passphrase[i] = payload.getByte();
        }
        
        }

    /**
    * Constructor for a new message, just initializes the msgid
    */
    public msg_partition_command_packet(){
        // Zero-filled arrays read back through the getters as empty strings until set.
        new_passphrase = new byte[64];
            
        
        
        existing_passphrase = new byte[64];
            
        
        msgid = MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET;
    }

    /**
    * Constructor for a new message, initializes the message with the payload
    * from a mavlink packet
    *
    */
    public msg_partition_command_packet(MAVLinkPacket mavLinkPacket){
        // The arrays are allocated before unpack() below, which writes into them by index. Calling
        // unpack() first would dereference null arrays.
        new_passphrase = new byte[64];
            
        
        
        existing_passphrase = new byte[64];
            
        
        this.msgid = MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET;

        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

              
    /**
     * Constructor for an Object that is a partition_command_packet message, initializing all fields
     * @param target_system
     * System ID
     * @param target_component
     * Component ID
     * @param storage_id
     * The specific partition ID, in case the component has multiple.
     * @param partition_cmd
     * The PARTITION_COMMAND to execute.
     * @param new_passphrase
     * New passphrase for an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MAKE_SECURE_PARTITION, PARTITION_CMD_ADD_KEY, and PARTITION_CMD_CHANGE_KEY.
     * @param existing_passphrase
     * Passphrase already in use by an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MOUNT (if the partition is encrypted), PARTITION_CMD_ADD_KEY, PARTITION_CMD_DELETE_KEY, and PARTITION_CMD_CHANGE_KEY.
     */
    public msg_partition_command_packet(
        short target_system,
        short target_component,
        short storage_id,
        short partition_cmd,
        byte[] new_passphrase,
        byte[] existing_passphrase
    ) {
        msgid = MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET;

        this.target_system = target_system;
        this.target_component = target_component;
        this.storage_id = storage_id;
        this.partition_cmd = partition_cmd;
        // The caller's arrays are stored as references, not copied, so later changes to them show
        // up in the next pack(). Each needs 64 bytes: the getters index up to 63, and pack()
        // relies on that length for the 132-byte layout.
        this.new_passphrase = new_passphrase;
        this.existing_passphrase = existing_passphrase;
    }

    /**
     * Constructor initializing all fields together with the sender's sysid, compid and MAVLink 2 flag.
     * @param target_system
     * System ID
     * @param target_component
     * Component ID
     * @param storage_id
     * The specific partition ID, in case the component has multiple.
     * @param partition_cmd
     * The PARTITION_COMMAND to execute.
     * @param new_passphrase
     * New passphrase for an encrypted partition.
     * @param existing_passphrase
     * Passphrase already in use by an encrypted partition.
     */
    public msg_partition_command_packet(
        short target_system,
        short target_component,
        short storage_id,
        short partition_cmd,
        byte[] new_passphrase,
        byte[] existing_passphrase,
        int sysid,
        int compid,
        boolean isMavlink2
    ) {
        msgid = MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.target_system = target_system;
        this.target_component = target_component;
        this.storage_id = storage_id;
        this.partition_cmd = partition_cmd;
        this.new_passphrase = new_passphrase;
        this.existing_passphrase = existing_passphrase;
    }


              

      /**
     * Returns New passphrase for an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MAKE_SECURE_PARTITION, PARTITION_CMD_ADD_KEY, and PARTITION_CMD_CHANGE_KEY. as a String
     */
    public String getNew_Passphrase() {
        // Stops at the first zero byte. If none of the 64 bytes is zero, the result is 64 chars
        // long. Each byte becomes one char, so text round-trips with setNew_Passphrase() only for
        // chars 0 to 127.
        StringBuffer buf = new StringBuffer();
        for (int i= 0; i<64; i++) {
            byte b = new_passphrase[i];
            if (b == 0) break;
            buf.append((char)b);
        }
        return buf.toString();
    }

    /**
     * Sets New passphrase for an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MAKE_SECURE_PARTITION, PARTITION_CMD_ADD_KEY, and PARTITION_CMD_CHANGE_KEY.
     */
    public void setNew_Passphrase(String str) {
        // Each char keeps only its low 8 bits; for example, 'A' (0x41) stays 0x41. A null str
        // throws NullPointerException here.
        int len = Math.min(str.length(), 64); //don't go past max array length
        for (int i=0; i < len; i++) {
            this.new_passphrase[i] = (byte)str.charAt(i);
        }
        //null terminate if less than max array length
        for (int i=len; i < 64; i++) {
            // For example, a 10-char string fills bytes 0 to 9 and zeroes 10 to 63, so no part of
            // a longer earlier passphrase is left behind. A 64-char string leaves no zero byte,
            // and the getter then stops at 64.
            this.new_passphrase[i] = 0;
        }
    }

            

      /**
     * Returns Passphrase already in use by an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MOUNT (if the partition is encrypted), PARTITION_CMD_ADD_KEY, PARTITION_CMD_DELETE_KEY, and PARTITION_CMD_CHANGE_KEY. as a String
     */
    public String getExisting_Passphrase() {
        // Decodes the same way as getNew_Passphrase(): it ends at the first zero byte or after 64
        // bytes.
        StringBuffer buf = new StringBuffer();
        for (int i= 0; i<64; i++) {
            byte b = existing_passphrase[i];
            if (b == 0) break;
            buf.append((char)b);
        }
        return buf.toString();
    }

    /**
     * Sets Passphrase already in use by an encrypted partition. Terminate with a NULL byte if less than 64 characters. Required for PARTITION_CMD_MOUNT (if the partition is encrypted), PARTITION_CMD_ADD_KEY, PARTITION_CMD_DELETE_KEY, and PARTITION_CMD_CHANGE_KEY.
     */
    public void setExisting_Passphrase(String str) {
        // Same truncation to 64 chars and to the low 8 bits of each char as setNew_Passphrase().
        // The rest of the array is zeroed.
        int len = Math.min(str.length(), 64); //don't go past max array length
        for (int i=0; i < len; i++) {
            this.existing_passphrase[i] = (byte)str.charAt(i);
        }
        //null terminate if less than max array length
        for (int i=len; i < 64; i++) {
            this.existing_passphrase[i] = 0;
        }
    }

            
    /**
    *
    * @return
    * human-readable description of vehicle + values
    */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET - sysid:"+sysid+" compid:"+compid+" target_system:"+target_system+" target_component:"+target_component+" storage_id:"+storage_id+" partition_cmd:"+partition_cmd+" new_passphrase:"+new_passphrase+" existing_passphrase:"+existing_passphrase+"";
    }

    /**
    * Returns the name of this message type.
    */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_PARTITION_COMMAND_PACKET";
    }

}
