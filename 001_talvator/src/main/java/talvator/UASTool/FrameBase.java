package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * A WebSocket frame: opcode, flags and payload. A new frame is final (FIN set), unmasked and
 * empty. Data frames accept any flags; control frames narrow {@link #validate()}.
 */
public class FrameBase implements Frame {
    private final Opcode opcode;
    private boolean fin = true;
    private boolean rsv1;
    private boolean rsv2;
    private boolean rsv3;
    private boolean masked;
    private ByteBuffer payload = ByteBuffer.allocate(0);

    public FrameBase(Opcode opcode) {
        this.opcode = opcode;
    }

    /** Throws when the frame breaks the rules of its kind. */
    public void validate() throws FrameValidationException {
    }

    @Override
    public boolean isFin() {
        return fin;
    }

    @Override
    public boolean isRsv1() {
        return rsv1;
    }

    @Override
    public boolean isRsv2() {
        return rsv2;
    }

    @Override
    public boolean isRsv3() {
        return rsv3;
    }

    @Override
    public boolean isMasked() {
        return masked;
    }

    @Override
    public Opcode getOpcode() {
        return opcode;
    }

    @Override
    public ByteBuffer getPayload() {
        return payload;
    }

    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
    }

    /**
     * Adds the payload of a continuation frame after this one's; the FIN flag becomes the
     * appended frame's.
     */
    @Override
    public void append(Frame frame) {
        ByteBuffer more = frame.getPayload();
        ByteBuffer joined = ByteBuffer.allocate(payload.remaining() + more.remaining());
        joined.put(payload.duplicate()).put(more.duplicate());
        joined.flip();
        payload = joined;
        fin = frame.isFin();
    }
}
