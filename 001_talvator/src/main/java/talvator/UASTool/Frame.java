/*
 * Describes a message frame: FIN and three RSV flags, an opcode, a mask flag and a payload buffer,
 * plus appending another frame.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public interface Frame
{
    public static enum Opcode
    {
        CONTINUOUS,
        TEXT,
        BINARY,
        PING,
        PONG,
        CLOSING
    }

    boolean isFin();

    boolean isRsv1();

    boolean isRsv2();

    Opcode getOpcode();

    boolean isRsv3();

    boolean isMasked();

    ByteBuffer getPayload();

    void append(Frame frame);
}
