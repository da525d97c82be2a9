/*
 * Carries one ESC telemetry sample and converts it to and from a MAVLink packet under message id
 * 156000. The sample holds ten 16-bit readings of voltage, current, limits and speed, plus four
 * one-byte values for the ESC number and temperatures. The packet constructor copies sysid, compid
 * and isMavlink2 and then calls unpack, which rewinds the payload and reads fields in the same
 * order pack writes them. All ten 16-bit values come first and the bytes last, so offsets are
 * fixed, and any added field must update pack, unpack, toString and MAVLINK_MSG_LENGTH together.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_pcka_esc_1_telemetry extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY = 156000;
    /**
     * Ten unsigned shorts at 2 bytes each plus four unsigned bytes: 10 * 2 + 4 = 24.
     */
    public static final int MAVLINK_MSG_LENGTH = 24;
    private static final long serialVersionUID = 156000L;

    /** Voltage */ 
    @Description("Voltage") 
    @Units("cV") 
    public int voltage;

    /** Estimated motor rms phase voltage, VRMS field from PCKA */ 
    @Description("Estimated motor rms phase voltage (VRMS PCKA field)") 
    @Units("cV") 
    public int voltage_rms;

    /** Current */ 
    @Description("Current") 
    @Units("cA") 
    public int current;

    /** Active Q-Axis current command, Iq_CMD field from PCKA */ 
    @Description("Active Q-Axis current command (Iq_CMD PCKA field)") 
    @Units("cA") 
    public int q_axis_current_cmd;

    /** Q-Axis current measurement used as feedback in control loop, Iq_FBK field from PCKA */ 
    @Description("Q-Axis current measurement used as feedback in control loop (Iq_FBK PCKA field)") 
    @Units("cA") 
    public int q_axis_current_feedback;

    /** RMS current limit applied to command going into the control loop in motor controller, I_LIM_RMS_ACTIVE field from PCKA */ 
    @Description("RMS current limit applied to command going into the control loop in motor controller (I_LIM_RMS_ACTIVE PCKA field)") 
    @Units("cA") 
    public int current_limit;

    /** Estimated motor rms phase current, IRMS field from PCKA */ 
    @Description("Estimated motor rms phase current (IRMS PCKA field)") 
    @Units("cA") 
    public int current_rms;

    /** Total Current */ 
    @Description("Total Current") 
    @Units("mAh") 
    public int total_current;

    /** Current motor RPM (eRPM) */ 
    @Description("Current motor RPM (eRPM)") 
    @Units("") 
    public int rpm;

    /** Speed command entering into the speed control loop, RPM_CMD field from PCKA */ 
    @Description("Speed command entering into the speed control loop (RPM_CMD PCKA field)") 
    @Units("") 
    public int rpm_cmd;

    /** ESC number */ 
    @Description("ESC number") 
    @Units("") 
    public short id;

    /** Power Stage Module (Mosfet) Temperature */ 
    @Description("Power Stage Module (mosfet) temperature") 
    @Units("degC") 
    public short mosfet_temp;

    /** DSP Temperature , TEMP_DSP field from PCKA */ 
    @Description("DSP temperature (TEMP_DSP PCKA field)") 
    @Units("degC") 
    public short dsp_temp;

    /** Motor Temperature , TEMP_EXT field from PCKA */ 
    @Description("Motor temperature (TEMP_EXT PCKA field)") 
    @Units("degC") 
    public short motor_temp;

    /**
     * Only msgid is set; all fourteen data fields stay 0 until assigned.
     */
    public msg_pcka_esc_1_telemetry() {
        msgid = MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY;
    }

    /**
     * Parameters are in the same order pack writes the fields.
     */
    public msg_pcka_esc_1_telemetry(int voltage, int voltage_rms, int current, int q_axis_current_cmd, int q_axis_current_feedback, int current_limit, int current_rms, int total_current, int rpm, int rpm_cmd, short id, short mosfet_temp, short dsp_temp, short motor_temp) {
        msgid = MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY;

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
     * Adds the header values sysid, compid and isMavlink2 that pack copies into the packet.
     */
    public msg_pcka_esc_1_telemetry(int voltage, int voltage_rms, int current, int q_axis_current_cmd, int q_axis_current_feedback, int current_limit, int current_rms, int total_current, int rpm, int rpm_cmd, short id, short mosfet_temp, short dsp_temp, short motor_temp, int sysId, int componentId, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY;

        this.sysid = sysId;
        this.compid = componentId;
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
    * Constructor to create a message from a packet
    */
    public msg_pcka_esc_1_telemetry(MAVLinkPacket packet) {
        // msgid is fixed before unpack; the packet's own msgid is not compared, so only packets of
        // id 156000 should be passed.
        this.msgid = MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }


    /**
    * Returns the MSG name
    */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY";
    }

    /**
    * Returns the message packed into a packet.
    */
    @Override
    public MAVLinkPacket pack() {

        // Length 24 and the version flag go to the packet constructor; sysid, compid and msgid are
        // set on the header, not written into the payload.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY;

        // The ten 16-bit values fill bytes 0 to 19; each is written unsigned, so an int from 0 to
        // 65535 fits. For example, voltage 2520 in cV stands for 25.20 V.
        packet.payload.putUnsignedShort(voltage);
        packet.payload.putUnsignedShort(voltage_rms);
        packet.payload.putUnsignedShort(current);
        packet.payload.putUnsignedShort(q_axis_current_cmd);
        packet.payload.putUnsignedShort(q_axis_current_feedback);
        packet.payload.putUnsignedShort(current_limit);
        packet.payload.putUnsignedShort(current_rms);
        // Unlike the centi-ampere currents before it, total_current is annotated in mAh.
        packet.payload.putUnsignedShort(total_current);
        packet.payload.putUnsignedShort(rpm);
        packet.payload.putUnsignedShort(rpm_cmd);
        // Bytes 20 to 23 hold the ESC number and the three temperatures in degC, each as one
        // unsigned byte carrying 0 to 255.
        packet.payload.putUnsignedByte(id);
        packet.payload.putUnsignedByte(mosfet_temp);
        packet.payload.putUnsignedByte(dsp_temp);
        packet.payload.putUnsignedByte(motor_temp);


        return packet;
    }

    /**
    * Unpack the data
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding means reads start at byte 0 even if the payload was read before.
        payload.resetIndex();

        // Each getter advances two bytes, so rpm is read from bytes 16 and 17 and rpm_cmd from
        // bytes 18 and 19, matching pack.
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
        // The byte getters' results go into shorts, so values 128 to 255 stay positive instead of
        // wrapping as a Java byte would.
        this.id = payload.getUnsignedByte();
        this.mosfet_temp = payload.getUnsignedByte();
        this.dsp_temp = payload.getUnsignedByte();
        this.motor_temp = payload.getUnsignedByte();

    }

    /**
    * Returns a human-readable string about the packet
    */
    @Override
    public String toString() {
        // Header ids, then all fourteen fields as name:value in wire order, as raw values with no
        // unit scaling.
        String result = "MAVLINK_MSG_ID_PCKA_ESC_1_TELEMETRY - sysid:"+sysid+" compid:"+compid+" ";
        result += "voltage:"+voltage+" ";
        result += "voltage_rms:"+voltage_rms+" ";
        result += "current:"+current+" ";
        result += "q_axis_current_cmd:"+q_axis_current_cmd+" ";
        result += "q_axis_current_feedback:"+q_axis_current_feedback+" ";
        result += "current_limit:"+current_limit+" ";
        result += "current_rms:"+current_rms+" ";
        result += "total_current:"+total_current+" ";
        result += "rpm:"+rpm+" ";
        result += "rpm_cmd:"+rpm_cmd+" ";
        result += "id:"+id+" ";
        result += "mosfet_temp:"+mosfet_temp+" ";
        result += "dsp_temp:"+dsp_temp+" ";
        result += "motor_temp:"+motor_temp;

        return result;
    }

}
