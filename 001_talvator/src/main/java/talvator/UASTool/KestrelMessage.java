package talvator.UASTool;

import com.galdetix.coremap.log.Log;

public class KestrelMessage  {

    private static final String TAG = "u10";

    /** Builds the message matching the packet's type; ignored or unknown types give null. */
    public static KestrelMessage parse(MessageFrame message) {

        switch(message.getType()) {
            case 1:
                return ShortEntry.fromBox(message);
            case 2:
                return ShortPayloadPacket.fromPacket(message);
            case 71:
                return FailsafeConfig.parse(message);
            case 72:
            case 190:
                return null;
            case 191:
                return ConfigRequestMessage.parse(message);
            case 248:
                return UasItem.parse(message);
            case 249:
                return TelemetryPacket2.fromPacket(message);
            case 8:
                return MagDataMessage.unpack(message);
            case 25:
            case 56:
                return null;
            case 28:
                return StringBox.parse(message);
            case 33:
                return TypedPayload.fromPacket(message);
            case 59:
                return DirtyData.parse(message);
            case 91:
                return ValuePacket.parse(message);
            case 110:
                return TelemetryMessage.fromBuffer(message);
            case 242:
                return IndagoHealthBox.parse(message);
            case 246:
                return Checksum2.parse(message);
            case 255:
                return SampleEntryBox.parse(message);
            default:
                String msg = String.format("Received undefined Kestrel packet: %d", message.getType());
                Log.d(TAG, msg);
                return null;
        }
    }

    public MessageFrame newMessage(int messageId) {
        return new MessageFrame(messageId);
    }

    public int getType2() {
        return getMessageType();
    }

    public int getMessageType() {
        Log.e(TAG, "Message 'getType()' method unimplemented. Calling parent class KestrelMessage.getType() instead");
        return -1;
    }

    public MessageFrame newEmptyMessage() {
        return null;
    }
}
