/*
 * Kestrel message type 72 carrying a version and numeric settings keyed by short ids. fromPacket
 * reads them from a frame, newEmptyMessage writes them into a new one, and setValue stores each
 * value in its listed type.
 */
package talvator.UASTool;

import java.util.HashMap;

public class SettingsMessage2 extends KestrelMessage {
    public final static int MESSAGE_TYPE = 72;

    public short version = 12; //  current version, gets set with any parsed message
    public final HashMap<Short, Object> values = new HashMap<>();
    public static SettingsMessage2 fromPacket(MessageFrame frame){
        SettingsMessage2 s = new SettingsMessage2();
        s.version = frame.payload.readShort();
        short num_values = frame.payload.readShort();
        for(int i=0; i<num_values; i++){
            short key = frame.payload.readKey();
            s.values.put(key, frame.payload.readValue()) ;
        }

        return s;
    }
    @Override
    public int getType() {
        return MESSAGE_TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = super.newMessage(MESSAGE_TYPE);
        // Four bytes cover version and count, then each entry adds 2 for the key plus 4 for an
        // Integer or Float and 8 otherwise. One Integer and one Long give 4 + 6 + 10 = 20.
        int length = 4;
        for (Object val : values.values()) {
            length += 2 + ((val instanceof Integer || val instanceof Float) ? 4 : 8);
        }
        frame.setLength(length);
        frame.payload = new PayloadWriter(length);
        frame.payload.writeShort(version);
        frame.payload.writeShort((short)values.size());
        // Entries go out in HashMap iteration order. A value of any other type is written as eight
        // zero bytes, matching the 8 bytes counted above.
        for (Short v : values.keySet()) {
            frame.payload.writeShort(v);
            Object val = values.get(v);
            if (val instanceof Integer) {
                frame.payload.writeInt((Integer) val);
            }else if (val instanceof Float) {
                frame.payload.writeFloat((Float) val);
            } else if (val instanceof Long) {
                frame.payload.writeLong((Long) val);
            } else {
                frame.payload.writeLong(0L);
            }
        }
        return frame;
    }

    /**
     * Sets an entry to the correct value type given its key
     */
    public void setValue(int key, double val){
        // A key with no listed type, or a type other than Integer or Float, is stored as Long.
        // setValue(5, 2.7) with an Integer type stores 2.
        Class type = KestrelSettings.settingTypes.get(key);
        if(type == Integer.class){
            values.put((short)key, new Integer((int)val));
        }else if(type == Float.class){
            values.put((short)key, new Float(val));
        }else{
            values.put((short)key, new Long((long)val));
        }
    }
}
