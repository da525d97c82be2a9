package talvator.UASTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration variables (type 0xBF). Sent, it asks for the variables listed: request type, count
 * and the 16-bit variable numbers. The vehicle answers with the same type: request type, count, then
 * each number with its 4-byte value (Integer or Float as {@link KestrelSettings} gives, Float
 * otherwise).
 */
public class ConfigRequestMessage extends KestrelMessage {
    public static final int TYPE = 0xBF;

    public short requestType;
    /** Variables asked for; variableIds is the same list. */
    public final List<Short> paramIds = new ArrayList<>();
    public final List<Short> variableIds = paramIds;
    /** Values received by number; params is the same map. */
    public final Map<Short, Object> paramValues = new HashMap<>();
    public final Map<Short, Object> params = paramValues;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(2 + 2 * paramIds.size());
        frame.payload.putUInt8(requestType);
        frame.payload.putUInt8(paramIds.size());
        for (Short id : paramIds) {
            frame.payload.putUInt16(id);
        }
        return frame;
    }

    public static ConfigRequestMessage parse(MessageFrame frame) {
        ConfigRequestMessage msg = new ConfigRequestMessage();
        msg.requestType = frame.payload.getUnsignedByte();
        int count = frame.payload.getUnsignedByte();
        for (int i = 0; i < count && frame.payload.size() >= 2 + (i + 1) * 6; i++) {
            short id = frame.payload.getShort();
            Object value = KestrelSettings.settingTypes.get((int) id) == Integer.class
                    ? (Object) frame.payload.getInt() : (Object) frame.payload.getFloat();
            msg.paramIds.add(id);
            msg.paramValues.put(id, value);
        }
        return msg;
    }
}
