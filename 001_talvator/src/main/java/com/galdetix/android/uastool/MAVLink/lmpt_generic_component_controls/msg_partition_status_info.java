package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
Reports the status of a file system partition.
**/
public class msg_partition_status_info extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_PARTITION_STATUS_INFO = 156027;
    /**
     * 4 bytes: storage_id, state, command_reply and command_result, one unsigned byte each.
     */
    public static final int MAVLINK_MSG_LENGTH = 4;
    private static final long serialVersionUID = MAVLINK_MSG_ID_PARTITION_STATUS_INFO;


      
    /**
     * Status of this partition.
     */
    @Description("Status of this partition.")
    @Units("")
    public short state;
      
    /**
     * Matches the storage_id field from this partition's STORAGE_INFORMATION message.
     */
    @Description("Matches the storage_id field from this partition's STORAGE_INFORMATION message.")
    @Units("")
    public short storage_id;
      
    /**
     * The PARTITION_COMMAND this was sent in response to, or 0 if this message was sent automatically.
     */
    @Description("The PARTITION_COMMAND this was sent in response to, or 0 if this message was sent automatically.")
    @Units("")
    public short command_reply;
      
    /**
     * The result of the PARTITION_COMMAND, in case it can't be inferred from the partition's state.
     */
    @Description("The result of the PARTITION_COMMAND, in case it can't be inferred from the partition's state.")
    @Units("")
    public short command_result;
    
    /**
    *Generates the payload for a mavlink message for a message of this type
    *@return the packet holding this message
    */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_PARTITION_STATUS_INFO;

              
        // The wire order puts storage_id before state, the reverse of the field declarations.
        // unpack() reads in the same order, and both value constructors take storage_id first to
        // match.
        packet.payload.putUnsignedByte(storage_id);
            
        packet.payload.putUnsignedByte(state);
            
        packet.payload.putUnsignedByte(command_reply);
            
        packet.payload.putUnsignedByte(command_result);
            
        
        return packet;
    }

    /**
    * Decode a partition_status_info message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at offset 0 and follows the order pack() writes: storage_id, state,
        // command_reply, command_result.
        payload.resetIndex();

              
        this.storage_id = payload.getUnsignedByte();
          
        this.state = payload.getUnsignedByte();
          
        this.command_reply = payload.getUnsignedByte();
          
        this.command_result = payload.getUnsignedByte();
          
        }

    /**
    * Constructor for a new message, just initializes the msgid
    */
    public msg_partition_status_info(){
        // This class has no arrays, so only the id is set. Every field starts at 0, and a
        // command_reply of 0 is the value that marks an automatically sent report.
        msgid = MAVLINK_MSG_ID_PARTITION_STATUS_INFO;
    }

    /**
    * Constructor for a new message, initializes the message with the payload
    * from a mavlink packet
    *
    */
    public msg_partition_status_info(MAVLinkPacket mavLinkPacket){
        this.msgid = MAVLINK_MSG_ID_PARTITION_STATUS_INFO;

        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        // sysid, compid and the MAVLink 2 flag are copied from the packet before decoding, so a
        // later pack() reuses the same header values.
        unpack(mavLinkPacket.payload);
    }

              
    /**
     * Constructor for an Object that is a partition_status_info message, initializing all fields
     * @param storage_id
     * Matches the storage_id field from this partition's STORAGE_INFORMATION message.
     * @param state
     * Status of this partition.
     * @param command_reply
     * The PARTITION_COMMAND this was sent in response to, or 0 if this message was sent automatically.
     * @param command_result
     * The result of the PARTITION_COMMAND, in case it can't be inferred from the partition's state.
     */
    public msg_partition_status_info(
        short storage_id,
        short state,
        short command_reply,
        short command_result
    ) {
        msgid = MAVLINK_MSG_ID_PARTITION_STATUS_INFO;

        this.storage_id = storage_id;
        this.state = state;
        this.command_reply = command_reply;
        this.command_result = command_result;
    }

    /**
     * Constructor initializing all fields together with the sender's sysid, compid and MAVLink 2 flag.
     * @param storage_id
     * Matches the storage_id field from this partition's STORAGE_INFORMATION message.
     * @param state
     * Status of this partition.
     * @param command_reply
     * The PARTITION_COMMAND this was sent in response to, or 0 if this message was sent automatically.
     * @param command_result
     * The result of the PARTITION_COMMAND, in case it can't be inferred from the partition's state.
     */
    public msg_partition_status_info(
        short storage_id,
        short state,
        short command_reply,
        short command_result,
        int sysid,
        int compid,
        boolean isMavlink2
    ) {
        this.msgid = MAVLINK_MSG_ID_PARTITION_STATUS_INFO;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.storage_id = storage_id;
        this.state = state;
        this.command_reply = command_reply;
        this.command_result = command_result;
    }


              
            
    /**
    *
    * @return
    * human-readable description of vehicle + values
    */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_PARTITION_STATUS_INFO - sysid:"+sysid+" compid:"+compid+" storage_id:"+storage_id+" state:"+state+" command_reply:"+command_reply+" command_result:"+command_result+"";
    }

    /**
    * Returns the name of this message type.
    */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_PARTITION_STATUS_INFO";
    }

}
