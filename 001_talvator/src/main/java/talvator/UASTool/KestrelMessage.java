/*
 * Dispatches a received MessageFrame to the parser for its type code and gives default behaviour
 * to message classes that extend it. parse switches on getType(). Most codes hand the frame to a
 * static factory on the matching class. A few listed codes yield null, and any other code is
 * logged at debug level and also yields null, so callers must check for null.
 */
package talvator.UASTool;

import com.galdetix.coremap.log.Log;

public class KestrelMessage  {

    private static final String TAG = "u10";

    /** Builds the message matching the packet's type; ignored or unknown types give null. */
    public static KestrelMessage parse(MessageFrame message) {

        switch(message.getType()) {
            case 1:
                return ShortEntry.fromBox(message);
            case ShortPayloadPacket.TYPE:
                return ShortPayloadPacket.fromPacket(message);
            case FailsafeConfig.TYPE:
                return FailsafeConfig.parse(message);
            // These type codes are recognised but produce no message object.
            case 72:
            case 190:
                return null;
            case ConfigRequestMessage.TYPE:
                return ConfigRequestMessage.parse(message);
            case UasItem.MSG_TYPE:
                return UasItem.parse(message);
            case TelemetryPacket2.TELEMETRY_ID:
                return TelemetryPacket2.fromPacket(message);
            case 8:
                return MagDataMessage.unpack(message);
            case 25:
            case 56:
                return null;
            case 28:
                return StringBox.parse(message);
            case TypedPayload.TYPE:
                return TypedPayload.fromPacket(message);
            case DirtyData.PACKET_TYPE:
                return DirtyData.parse(message);
            case ValuePacket.PACKET_TYPE:
                return ValuePacket.parse(message);
            case TelemetryMessage.ID:
                return TelemetryMessage.fromBuffer(message);
            case IndagoHealthBox.TYPE_ID_HEALTH:
                return IndagoHealthBox.parse(message);
            case Checksum2.FRAME_TYPE:
                return Checksum2.parse(message);
            case 255:
                return SampleEntryBox.parse(message);
            // Unlisted codes are only logged, so unknown traffic raises no exception here.
            default:
                String msg = String.format("Received undefined Kestrel packet: %d", message.getType());
                Log.d(TAG, msg);
                return null;
        }
    }

    public MessageFrame newMessage(int messageId) {
        return new MessageFrame(messageId);
    }

    /**
     * Delegates to getMessageType, so a subclass only needs to override that one method.
     */
    public int getType() {
        return getMessageType();
    }

    public int getMessageType() {
        // Reached when a subclass did not override; logs an error and returns -1 as a no-type
        // value.
        Log.e(TAG, "Message 'getType()' method unimplemented. Calling parent class KestrelMessage.getType() instead");
        return -1;
    }

    /**
     * No frame to build by default; callers get null unless a subclass overrides this.
     */
    public MessageFrame newEmptyMessage() {
        return null;
    }
}
