/*
 * Holds one telemetry sample for a single motor controller and converts it to and from a fixed
 * 24-byte MAVLink payload. A sender fills the public fields through a constructor and calls pack.
 * A receiver passes a packet to the packet constructor, which copies the header values and then
 * calls unpack. Both directions use one layout, ten unsigned 16-bit values followed by four
 * unsigned 8-bit values, in the same order. The inherited msgid, sysid, compid and isMavlink2
 * carry the header between object and packet.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

// MESSAGE PCKA_ESC_3_TELEMETRY PACKING
public class msg_pcka_esc_3_telemetry extends MAVLinkMessage {

    /**
     * Written into every packed header and set by each constructor. At 156002 it needs more than
     * one byte, and only the 24-bit message ID of MAVLink 2 framing carries it in full.
     */
    public static final int MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY = 156002;
    /**
     * 20 bytes of unsigned shorts plus 4 bytes of unsigned bytes make 24. Changing any field means
     * updating this value, pack and unpack together.
     */
    public static final int MAVLINK_MSG_LENGTH = 24;
    private static final long serialVersionUID = MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY;


    
    /**
     * Occupies payload offsets 0 and 1. The ten int fields fill offsets 0 to 19 and use int
     * because Java has no unsigned 16-bit type, so a value such as 65535 reads back as 65535.
     */
    @Description("Voltage")
    @Units("cV")
    public int voltage;
    
    @Description("Estimated motor rms phase voltage (VRMS PCKA field)")
    @Units("cV")
    public int voltage_rms;
    
    @Description("Current")
    @Units("cA")
    public int current;
    
    @Description("Active Q-Axis current command (Iq_CMD PCKA field)")
    @Units("cA")
    public int q_axis_current_cmd;
    
    @Description("Q-Axis current measurement used as feedback in control loop (Iq_FBK PCKA field)")
    @Units("cA")
    public int q_axis_current_feedback;
    
    @Description("RMS current limit applied to command going into the control loop in motor controller (I_LIM_RMS_ACTIVE PCKA field)")
    @Units("cA")
    public int current_limit;
    
    @Description("Estimated motor rms phase current (IRMS PCKA field)")
    @Units("cA")
    public int current_rms;
    
    @Description("Total Current")
    @Units("mAh")
    public int total_current;
    
    @Description("Current motor RPM (eRPM)")
    @Units("")
    public int rpm;
    
    @Description("Speed command entering into the speed control loop (RPM_CMD PCKA field)")
    @Units("")
    public int rpm_cmd;
  
    
    /**
     * The four short fields fill offsets 20 to 23, one byte each. short holds the 0 to 255 range
     * of an unsigned byte, so a motor_temp of 150 reads back as 150 rather than as a negative
     * value.
     */
    @Description("ESC number")
    @Units("")
    public short id;
    
    @Description("Power Stage Module (mosfet) temperature")
    @Units("degC")
    public short mosfet_temp;
    
  
  
    
    @Description("DSP temperature (TEMP_DSP PCKA field)")
    @Units("degC")
    public short dsp_temp;
    
    @Description("Motor temperature (TEMP_EXT PCKA field)")
    @Units("degC")
    public short motor_temp;
    

	/**
    * Constructor for a new message, just initializes the msgid
    */
	public msg_pcka_esc_3_telemetry() {
		// The header values sysid, compid and isMavlink2 stay at the MAVLinkMessage defaults, and
		// pack copies them unchanged.
		msgid = MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY;
 	}

              
  	/**
   	* Constructor for a new message, initializes every field
	*/
	public msg_pcka_esc_3_telemetry(
     
	int voltage, 
     
	int voltage_rms, 
     
	int current, 
     
	int q_axis_current_cmd, 
     
	int q_axis_current_feedback, 
     
	int current_limit, 
     
	int current_rms, 
     
	int total_current, 
     
	int rpm, 
     
	int rpm_cmd, 
     
		    short id, 
     		    short mosfet_temp, 
     
		    short dsp_temp, 
     		    short motor_temp) {
		msgid = MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY;
    
		this.voltage = voltage;
    
		this.voltage_rms = voltage_rms;
    
		this.current = current;
    
		this.q_axis_current_cmd = q_axis_current_cmd;
    
		this.q_axis_current_feedback = q_axis_current_feedback;
    
		this.current_limit = current_limit;
    
		this.current_rms = current_rms;
    
		this.total_current = total_current;
    
		this.rpm = rpm;
    
		this.rpm_cmd = rpm_cmd;
    
		this.id = id;
		this.mosfet_temp = mosfet_temp;
    
		this.dsp_temp = dsp_temp;
		this.motor_temp = motor_temp;
		}
		
	/**
    * Constructor for a new message, initializes everything
	*/
	public msg_pcka_esc_3_telemetry(
	int voltage,
	int voltage_rms,
	int current,
	int q_axis_current_cmd,
	int q_axis_current_feedback,
	int current_limit,
	int current_rms,
	int total_current,
	int rpm,
	int rpm_cmd,
		    short id, 
 		    short mosfet_temp, 
	    short dsp_temp, 
 		    short motor_temp, 
     int sysid, int compid, boolean isMavlink2) {
		// This overload also sets the header values that pack copies into the packet, so nothing
		// else needs setting before sending.
		msgid = MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		    
		this.voltage = voltage;
   
		this.voltage_rms = voltage_rms;
   
		this.current = current;
   
		this.q_axis_current_cmd = q_axis_current_cmd;
   
		this.q_axis_current_feedback = q_axis_current_feedback;
   
		this.current_limit = current_limit;
   
		this.current_rms = current_rms;
   
		this.total_current = total_current;
   
		this.rpm = rpm;
   
		this.rpm_cmd = rpm_cmd;
   
	  	this.id = id;
    	this.mosfet_temp = mosfet_temp;
   
		this.dsp_temp = dsp_temp;
    this.motor_temp = motor_temp;
	}

	/**
    * Constructor for a new message, decoding from a mavlink packet
    */
	public msg_pcka_esc_3_telemetry(MAVLinkPacket mavlinkPacket) {
		// The packet's msgid is not consulted, so this object keeps the ID 156002 whatever packet
		// is passed. Only sysid, compid and isMavlink2 come from the header.
		msgid = MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY;

		sysid = mavlinkPacket.sysid;
		compid = mavlinkPacket.compid;
		isMavlink2 = mavlinkPacket.isMavlink2;
		 
		unpack(mavlinkPacket.payload);		
	}

    
	/**
    * Returns the MSG name
    */
	@Override
	public String name(){
    	return "MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY";
	}

	/**
	* Returns a mavlinkPacket for serialization
	*/
	@Override
	public MAVLinkPacket pack(){
		// Payload size comes from MAVLINK_MSG_LENGTH, and isMavlink2 picks MAVLink 1 or 2 framing.
		MAVLinkPacket mavlinkPacket = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

		mavlinkPacket.sysid = sysid;
		mavlinkPacket.compid = compid;
		mavlinkPacket.msgid = MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY;
		    
		// Each put appends at the current position, so the order of these calls is the wire layout
		// and must match the reads in unpack. Reordering one side alone makes a receiver read one
		// field's bytes into another.
		mavlinkPacket.payload.putUnsignedShort(voltage);
   
		mavlinkPacket.payload.putUnsignedShort(voltage_rms);
   
		mavlinkPacket.payload.putUnsignedShort(current);
   
		mavlinkPacket.payload.putUnsignedShort(q_axis_current_cmd);
   
		mavlinkPacket.payload.putUnsignedShort(q_axis_current_feedback);
   
		mavlinkPacket.payload.putUnsignedShort(current_limit);
   
		mavlinkPacket.payload.putUnsignedShort(current_rms);
   
		mavlinkPacket.payload.putUnsignedShort(total_current);
   
		mavlinkPacket.payload.putUnsignedShort(rpm);
   
		mavlinkPacket.payload.putUnsignedShort(rpm_cmd);
   
	        // The byte fields follow the twenty bytes of shorts, at offsets 20 to 23.
	        mavlinkPacket.payload.putUnsignedByte(id);
    	mavlinkPacket.payload.putUnsignedByte(mosfet_temp);
   
	    mavlinkPacket.payload.putUnsignedByte(dsp_temp);
    mavlinkPacket.payload.putUnsignedByte(motor_temp);
    		
		return mavlinkPacket;
	}	
	
	/**
	* Decode a pcka_esc_3_telemetry message into this class fields
	*
	* @param payload The message to decode
	*/
    @Override
    public void unpack(MAVLinkPayload payload) {
		// Moves the read position back to offset 0 so decoding starts at the first byte, even on a
		// payload that was read before.
		payload.resetIndex();
		    
		this.voltage = payload.getUnsignedShort();
    
		this.voltage_rms = payload.getUnsignedShort();
    
		this.current = payload.getUnsignedShort();
    
		this.q_axis_current_cmd = payload.getUnsignedShort();
    
		this.q_axis_current_feedback = payload.getUnsignedShort();
    
		this.current_limit = payload.getUnsignedShort();
    
		this.current_rms = payload.getUnsignedShort();
    
		this.total_current = payload.getUnsignedShort();
    
		this.rpm = payload.getUnsignedShort();
    
		this.rpm_cmd = payload.getUnsignedShort();
    
	    this.id = payload.getUnsignedByte();
    
		this.mosfet_temp = payload.getUnsignedByte();
    
	    this.dsp_temp = payload.getUnsignedByte();
    this.motor_temp = payload.getUnsignedByte();
    	}

    /**
    * Returns a string with the MSG data fields
    */
    @Override
    public String toString() {
		// Values print as raw wire numbers with no scaling. A current of 2500 prints as 2500,
		// which means 25.00 A since its unit is cA.
		return "MAVLINK_MSG_ID_PCKA_ESC_3_TELEMETRY - sysid:"+sysid+" compid:"+compid+" "
		+"voltage:"+voltage+" "
		+"voltage_rms:"+voltage_rms+" "
		+"current:"+current+" "
		+"q_axis_current_cmd:"+q_axis_current_cmd+" "
		+"q_axis_current_feedback:"+q_axis_current_feedback+" "
		+"current_limit:"+current_limit+" "
		+"current_rms:"+current_rms+" "
		+"total_current:"+total_current+" "
		+"rpm:"+rpm+" "
		+"rpm_cmd:"+rpm_cmd+" "
		+"id:"+id+" "
		+"mosfet_temp:"+mosfet_temp+" "
		+"dsp_temp:"+dsp_temp+" "
		+"motor_temp:"+motor_temp
		;
	}
    
}
