/*
 * Decodes the payload of a passthrough frame into BitField parameter objects. process rewinds the
 * frame buffer, reads a one-byte message type and, for the three handled types, fills parameters
 * from fixed six-byte entries (two-byte id, four data bytes) or from a text tail. createParameter
 * picks a BitField subclass by parameter id, and toString joins the decoded parameters.
 * messageType and parameters keep whatever the last process call left in them.
 */
package talvator.UASTool;

public class CrsfPassthroughMessage extends FrameProcessor {
    public static final String NAME = "CrsfMessage";

    /**
     * Known ids get their own subclass; 0x5003 and 0x5008 both build IndexedParameter, with index
     * 1 and 2 respectively. Any other id falls back to a plain BitField tagged with that id, so an
     * unrecognised entry is still kept and printed.
     */
    private static BitField createParameter(int parameterId, byte[] data) {
        switch (parameterId) {
            case 0x0800:
                return new GpsPosition(data);
            case 0x5002:
                return new GpsStatusMessage(data);
            case 0x5005:
                return new VelocityMessage(data);
            case 0x5001:
                return new FlightControllerStatus(data);
            case 0x5006:
                return new OrientationBox(data);
            case 0x5007:
                return new ParamValueMessage2(data);
            case 0x5000:
                return new PayloadBuffer(data);
            case 0x5004:
                return new HomeBearingData(data);
            case 0x500B:
                return new AuxiliaryParameter(data);
            case 0x5003:
                return new IndexedParameter(1, data);
            case 0x5008:
                return new IndexedParameter(2, data);
            default:
                BitField field = new BitField(data);
                field.id = parameterId;
                return field;
        }
    }

    /**
     * Message types of a passthrough frame
     */
    public static final int TYPE_SINGLE_PARAM = 0xF0;
    public static final int TYPE_STRING_PARAM = 0xF1;
    public static final int TYPE_MULTI_PARAM = 0xF2;
    /**
     * process has no case for this type, so such a frame goes to the default branch and leaves
     * parameters unchanged.
     */
    public static final int TYPE_RESERVED_128 = 0x80;

    /**
     * Set from the first byte on every process call, including types that process does not decode.
     */
    public short messageType;

    /**
     * Stays null until a single, string or multi frame is processed; an unhandled type does not
     * reset it.
     */
    public BitField[] parameters;

    public CrsfPassthroughMessage(MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(FrameBuffer buffer) {
        // Rewinding makes the type byte the first thing read, even if the buffer was read before.
        buffer.data.rewind();
        int messageType = buffer.readUInt8();
        this.messageType = (short) messageType;
        switch (messageType) {
            case TYPE_SINGLE_PARAM: {
                parameters = new BitField[1];
                int parameterId = buffer.readUInt16();
                byte[] data = new byte[4];
                buffer.data.get(data);
                parameters[0] = createParameter(parameterId, data);

                // Sets the id again after creation, so every entry carries the id read from the
                // wire, whatever the subclass constructor did with it.
                parameters[0].id = parameterId;
                break;
            }
            case TYPE_STRING_PARAM: {
                parameters = new BitField[1];
                // Moves to absolute offset 2, which skips the byte after the type byte before the
                // function id is read.
                buffer.data.position(2);
                int functionId = buffer.readInt8();
                // Takes every remaining byte but the last one; Math.max gives an empty string
                // rather than a negative array size when at most one byte is left.
                byte[] data = new byte[Math.max(0, buffer.data.remaining() - 1)];
                buffer.data.get(data);
                // new String(byte[]) decodes with the platform default charset.
                parameters[0] = new TextParameter((short) functionId, new String(data));
                break;
            }
            case TYPE_MULTI_PARAM: {
                // The count byte less one, clamped to 0..9. For example, a count byte of 4 gives 3
                // entries and a count of 0 gives none.
                int parameterCount = Math.max(0, Math.min(buffer.readInt8() - 1, 9));
                // Each entry takes 6 bytes, so the count is also capped by what is actually left.
                // For example, 3 requested with 14 bytes remaining gives 14 / 6 = 2 entries, which
                // keeps the loop from running past the buffer.
                parameterCount = Math.min(parameterCount, buffer.data.remaining() / 6);

                parameters = new BitField[parameterCount];
                for (int i = 0; i < parameterCount; i++) {
                    int parameterId = buffer.readUInt16();
                    byte[] data = new byte[4];
                    buffer.data.get(data);
                    parameters[i] = createParameter(parameterId, data);

                    parameters[i].id = parameterId;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Appends each parameter's own text with no separator, or UNKNOWN while parameters is still
     * null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Passthrough: ");
        if (parameters == null) {
            sb.append("UNKNOWN");
        } else {
            for (BitField p : parameters) {
                sb.append(p);
            }
        }
        return sb.toString();
    }
}
