package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_param_value;

/**
 * One received parameter with its value decoded. Vehicles that encode parameters bytewise send
 * integer types bit for bit in the float field; the others send them converted to float.
 */
public class ParamValueMessage extends msg_param_value {
    /**
     * Decoded value.
     */
    public double value;
    /**
     * Same as value, for callers that read it under this name.
     */
    public double paramValue;
    public short paramType;
    public int paramCount;
    public int index;

    public static ParamValueMessage fromMessage(msg_param_value msg, boolean bytewise) {
        ParamValueMessage pv = new ParamValueMessage();
        pv.sysid = msg.sysid;
        pv.compid = msg.compid;
        pv.isMavlink2 = msg.isMavlink2;
        pv.param_value = msg.param_value;
        pv.param_count = msg.param_count;
        pv.param_index = msg.param_index;
        pv.param_id = msg.param_id.clone();
        pv.param_type = msg.param_type;
        pv.paramType = msg.param_type;
        pv.paramCount = msg.param_count;
        pv.index = msg.param_index;
        pv.value = decode(msg.param_value, msg.param_type, bytewise);
        pv.paramValue = pv.value;
        return pv;
    }

    /**
     * MAV_PARAM_TYPE 1..8 are the (u)int8..(u)int64 types.
     */
    static double decode(float raw, int type, boolean bytewise) {
        if (!bytewise || !ParamManager.isValidParamType(type)) {
            return raw;
        }
        int bits = Float.floatToRawIntBits(raw);
        switch (type) {
            case 1: return bits & 0xff;
            case 2: return (byte) bits;
            case 3: return bits & 0xffff;
            case 4: return (short) bits;
            case 5: return bits & 0xffffffffL;
            default: return bits;
        }
    }
}
