/*
 * Builds DjiMsgBuilder messages for PWM output on numbered pins. One of six send-option strings
 * chooses the route: SDK, Pipeline or Direct, each with a 1 and a 2 variant. Both public entry
 * points first require UASInterface to report an available OSDK; otherwise they log a warning and
 * stop. Only the Direct options need setup, which is the power rail plus two init messages. setPwm
 * builds the pulse message for every option and passes it to the matching setter, and only the
 * Direct setter uses it. The 1 and 2 variants differ only in the source fields of the built
 * message.
 */
package com.galdetix.android.atakgov5.dji;

import android.util.Log;

import com.galdetix.android.atakgov5.util.DjiMsgBuilder;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

public class OsdkPwmManager {

    public static final String TAG = "GOv5/OSDKManager";

    public static final String SDK_1 = "SDK 1";
    public static final String SDK_2 = "SDK 2";
    public static final String PIPELINE_1 = "Pipeline 1";
    public static final String PIPELINE_2 = "Pipeline 2";
    public static final String DIRECT_1 = "Direct 1";
    public static final String DIRECT_2 = "Direct 2";

    public static OsdkPwmManager instance;

    public static synchronized OsdkPwmManager getInstance() {
        if (instance == null) {
            instance = new OsdkPwmManager();
        }
        return instance;
    }

    public void initPwm(int pin, int freq, String sendOption) {
        // When isOsdkAvailable returns false, only a warning is logged and no message is built.
        if (!UASInterface.getInstance().isOsdkAvailable()) {
            Log.w(TAG, "ATAKGoV5 not initializing PWM: no OSDK");
            return;
        }

        // A switch on a String throws NullPointerException when sendOption is null.
        switch(sendOption) {
            case DIRECT_1:
            case DIRECT_2:
                initDirectPwm(pin, freq);
                break;
            case PIPELINE_1:
            case PIPELINE_2:
            case SDK_1:
            case SDK_2:
                // nothing needed for pipeline and  sdk pwm initialization
                break;
            default:
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to init PWM - unknown send option: " + sendOption);
        }
    }

    public final void initDirectPwm(int pin, int freq) {
        // enable power rail
        setPowerRail(true);

        LogHelper.logDebug(TAG, "ATAKGoV5 PWM init direct pin: " + pin + "  freq: " + freq);

        // Pins are numbered from 1, but the payload carries the zero-based index, so pin 3 becomes
        // 2.
        int pidx = pin-1;

        int payload_len = 2;
        byte[] payload = new byte[payload_len];
        payload[0] = 0x01;
        payload[1] = (byte)(pidx&0xff);
        DjiMsgBuilder mb = new DjiMsgBuilder();
        mb.setPayload(payload);
        mb.setSequence((byte) 1);
        int src_type2 = 0;
        int src_id = 2;
        mb.setSrcType2((byte) src_type2);
        mb.setSrcId((byte) src_id);
        mb.setDstType((byte) 7);
        mb.setSrcType((byte) 4);
        mb.setEncryptType((byte) 2);
        mb.setNeedAck((byte) 0);
        mb.setMsgType((byte) 25);
        mb.setMsgAction((byte) 1);
        mb.reset();

        payload_len = 6;
        payload = new byte[payload_len];
        payload[0] = 0x00;
        // Only the low four bits of the index are kept, and bit 6 is set. Pin 3 gives 0x02|0x40 =
        // 0x42, and pin 17 gives the same nibble as pin 1.
        payload[1] = (byte)((pidx&0xf) | (1<<6));
        payload[2] = (byte)(0x00);
        // freq is cut to 16 bits and then shifted left by 10, so the lowest byte is always zero
        // and only bytes 1 to 3 are copied. For freq 50: 50<<10 = 51200 = 0xC800, giving 0xC8,
        // 0x00, 0x00. A freq of 70000 is first cut to 4464.
        int arr = (65535&(freq)) << 10;
        payload[3] = (byte)((arr>>8)&0xff);
        payload[4] = (byte)((arr>>16)&0xff);
        payload[5] = (byte)((arr>>24)&0xff);
        mb.setPayload(payload);
        mb.setSequence((byte) 1);
        mb.setSrcType2((byte) src_type2);
        mb.setSrcId((byte) src_id);
        mb.setDstType((byte) 7);
        mb.setSrcType((byte) 4);
        mb.setEncryptType((byte) 2);
        mb.setNeedAck((byte) 0);
        mb.setMsgType((byte) 25);
        mb.setMsgAction((byte) 1);
        mb.reset();
    }

    public void setPwm(int pin, double pw, int freq, String sendOption) {
        if (!UASInterface.getInstance().isOsdkAvailable()) {
            Log.w(TAG, "ATAKGoV5 not setting PWM: no OSDK");
            return;
        }

        // The message is built before the switch, so an unknown option shows two toasts, one from
        // buildPwmMessage and one below. A null option throws inside buildPwmMessage.
        DjiMsgBuilder msg = buildPwmMessage(pin, pw, freq, sendOption);
        switch (sendOption) {
            case SDK_1:
            case SDK_2:
                setSdkPwm(pin, pw, freq, msg);
                break;
            case PIPELINE_1:
            case PIPELINE_2:
                setPipelinePwm(pin, pw, freq, msg);
                break;
            case DIRECT_1:
            case DIRECT_2:
                setDirectPwm(pin, pw, freq, msg);
                break;
            default:
                DjiUtil.showAppToast("Failed to set PWM - unknown send option: " + sendOption);
        }
    }

    public final void setSdkPwm(int pin, double pw, int freq, DjiMsgBuilder msg) {
        // nothing is sent for this option
    }

    public final void setPipelinePwm(int pin, double pw, int freq, DjiMsgBuilder smsg) {
        // nothing is sent for this option
    }

    public final void setDirectPwm(int pin, double pw, int freq, DjiMsgBuilder msg) {
        DjiUtil.showAppToast("Pin " + pin + " set to direct PW " + pw + " and freq " + freq);
        msg.reset();
    }

    public final void setPowerRail(boolean state) {
        LogHelper.logDebug(TAG, "ATAKGoV5 PWM set power rail state: " + state);
        // The second payload byte is 1 to turn the rail on and 0 to turn it off.
        byte ps = state ? (byte)1 : (byte)0x0;
        byte[] payload = { 0x00, ps };
        DjiMsgBuilder mb = new DjiMsgBuilder();
        mb.setPayload(payload);
        mb.setSequence((byte) 1);
        int src_type2 = 0;
        int src_id = 2;
        mb.setSrcType2((byte) src_type2);
        mb.setSrcId((byte) src_id);
        mb.setDstType((byte) 0);
        mb.setSrcType((byte) 4);
        mb.setEncryptType((byte) 0);
        mb.setNeedAck((byte) 0);
        mb.setMsgType((byte) 25);
        mb.setMsgAction((byte) 2);
        mb.reset();
    }

    public final DjiMsgBuilder buildPwmMessage(int pin, double pw, int freq, String sendOption) {
        // build pwm message
        byte psc = 0x00;  //0x00
        byte on = 0x00;  //0x00~0xff
        // The cast applies to pw*freq, and the integer division by 1000 then truncates: pw 1500
        // with freq 50 gives 75000/1000 = 75.
        int arr = (int)(pw*freq)/1000;
        int payload_len = 6;
        byte[] payload = new byte[payload_len];
        payload[0] = psc;
        // The low nibble holds the zero-based pin index and the high nibble is fixed at 0x5, so
        // pin 1 gives 0x50 and pin 3 gives 0x52.
        payload[1] = (byte)(((pin-1)&0xf) | 0x50);
        payload[2] = (byte)(arr&0xff);
        // The count is split over two bytes with ten bits kept. For 2000, 2000&0x3ff = 976 =
        // 0x3D0, so byte 2 is 0xD0 and byte 3 is 0x03; anything above 1023 wraps.
        payload[3] = (byte)((arr&0x3ff)>>8&0xff);
        // on is fixed at zero, so both of these bytes are 0.
        payload[4] = on;
        payload[5] = (byte)(on>>8);
        DjiMsgBuilder mb = new DjiMsgBuilder();
        mb.setPayload(payload);
        mb.setSequence((byte) 1);
        mb.setDstType((byte) 7);
        mb.setSrcType((byte) 4);
        mb.setEncryptType((byte) 2);
        mb.setNeedAck((byte) 0);
        mb.setMsgType((byte) 25);
        mb.setMsgAction((byte) 1);
        int src_type = 0;
        switch(sendOption) {
            case SDK_1:
            case DIRECT_1:
            case PIPELINE_1:
                src_type = 0;
                break;
            case SDK_2:
            case DIRECT_2:
            case PIPELINE_2:
                src_type = 1;
                break;
            default:
                // After an unknown option, src_type stays 0, so the message gets the variant-1
                // source fields.
                DjiUtil.showAppToast("Failed to build PWM message - unknown send option: " + sendOption);
        }
        mb.setSrcType2((byte) src_type);
        // Variant 1 uses source id 2, and variant 2 uses source id 10.
        mb.setSrcId((byte) ((src_type == 0) ? 2 : 10));
        return mb;
    }
}
