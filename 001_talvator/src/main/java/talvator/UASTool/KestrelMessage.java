package talvator.UASTool;

import com.galdetix.coremap.log.Log;

public class KestrelMessage  {

    private static final String TAG = "u10";

    /** Builds the message matching the packet's type; ignored or unknown types give null. */
    public static KestrelMessage parse(Packet2 message) {

        switch(message.getType()) {
            case 1:
                return KestrelType1Message.fromPacket(message);
            case 2:
                return KestrelType2Message.fromPacket(message);
            case 71:
                return KestrelType71Message.fromPacket(message);
            case 72:
            case 190:
                return null;
            case 191:
                return KestrelType191Message.fromPacket(message);
            case 248:
                return KestrelType248Message.fromPacket(message);
            case 249:
                return KestrelType249Message.fromPacket(message);
            case 8:
                return KestrelType8Message.fromPacket(message);
            case 25:
            case 56:
                return null;
            case 28:
                return KestrelType28Message.fromPacket(message);
            case 33:
                return KestrelType33Message.fromPacket(message);
            case 59:
                return KestrelType59Message.fromPacket(message);
            case 91:
                return KestrelType91Message.fromPacket(message);
            case 110:
                return KestrelType110Message.fromPacket(message);
            case 242:
                return KestrelType242Message.fromPacket(message);
            case 246:
                return KestrelType246Message.fromPacket(message);
            case 255:
                return KestrelType255Message.fromPacket(message);
            default:
                String msg = String.format("Received undefined Kestrel packet: %d", message.getType());
                Log.d(TAG, msg);
                return null;
        }
    }

    public Packet2 newMessage(int messageId) {
        return new Packet2(messageId);
    }

    public int getType2() {
        Log.e(TAG, "Message 'getType()' method unimplemented. Calling parent class KestrelMessage.getType() instead");
        return -1;
    }

    public Packet2 newEmptyMessage() {
        return null;
    }
}
