package talvator.UASTool;

import android.util.Log;

import java.nio.Buffer;

/**
 * Assembles frames one byte per call as a state machine and returns a completed MavFrame only when
 * the trailing check byte matches, otherwise null. After a sync byte it reads a length and a
 * message id. For v2 frames it then reads two extra address bytes, followed by the payload and
 * finally the check byte. The state and the frame in progress persist between calls, so one
 * instance must be fed one stream's bytes in order. packetCount counts every frame that reaches
 * the check byte; errorCount counts the failed ones except message id 10.
 */
public class CrsfParser {

    private final static String LOG_TAG = "CrsfParser10101010";
    private final static boolean DEBUG = false;

    int payloadIndex;

    public long errorCount;
    public long packetCount;

    ParserState state = ParserState.UNINIT;
    MavFrame currentFrame;

    public static enum ParserState {
        UNINIT, IDLE, GOT_SYNC, GOT_LEN, GET_EXT_DST, GET_EXT_SRC, GET_PAYLOAD, GOT_PAYLOAD
    }

    public MavFrame parseByte(int b) {
        // Masks to 0..255 so a signed byte such as -1 compares as 255.
        int ib = b & 0xFF;
        MavFrame completedFrame = null;
        switch (state) {
            case UNINIT: //falling through intentionally
            case IDLE:
                // Any of these four values starts a new frame and drops any frame in progress.
                if (ib == 200 || ib == 238 || ib == 234 || ib == 128) {
                    state = ParserState.GOT_SYNC;
                    currentFrame = new MavFrame();
                } else {
                    // Reached while a frame whose check byte failed is still held; a byte equal to
                    // its getCrcExtra is only logged, any other byte drops the frame.
                    if (currentFrame != null) {
                        if (ib == currentFrame.getCrcExtra()) {
                            Log.e(LOG_TAG, String.format("got Valid CRC2: %02X", ib));
                        } else
                            currentFrame = null;
                    }
                }
                break;
            case GOT_SYNC:
                currentFrame.payloadLength = ib;
                // A rejected length returns the parser to waiting for sync.
                if (currentFrame.isLengthValid()) {
                    state = ParserState.GOT_LEN;
                    payloadIndex = 0;
                } else
                    state = ParserState.IDLE;
                break;
            case GOT_LEN:
                currentFrame.msgId = ib;
                if (!currentFrame.isKnownMessage())
                    state = ParserState.IDLE;
                else {
                    if (currentFrame.isV2()) {
                        state = ParserState.GET_EXT_DST;
                        // The two address bytes are read by their own states, so they are taken
                        // off the length.
                        currentFrame.payloadLength -= 2;
                    } else
                        state = ParserState.GET_PAYLOAD;
                }
                currentFrame.truncatePayload();
                break;
            case GET_EXT_DST:
                currentFrame.sysId = ib;
                state = ParserState.GET_EXT_SRC;
                break;
            case GET_EXT_SRC:
                currentFrame.compId = ib;
                state = ParserState.GET_PAYLOAD;
                break;
            case GET_PAYLOAD:
                currentFrame.payload.buffer.put((byte) ib);
                payloadIndex += 1;
                // The payload ends two short of the length: a length of 10 takes 8 payload bytes,
                // or 6 for a v2 frame after the earlier subtraction.
                if (payloadIndex == currentFrame.payloadLength - 2) {
                    state = ParserState.GOT_PAYLOAD;
                    ((Buffer) currentFrame.payload.buffer).rewind();
                    while (currentFrame.payload.buffer.remaining() > 0) {
                        String s = String.format("%02X", currentFrame.payload.buffer.get());
                    }
                    ((Buffer) currentFrame.payload.buffer).rewind();
                }
                break;
            case GOT_PAYLOAD:
                //this is the crc, and should match
                final int crc1 = currentFrame.getCrc();
                if (crc1 == ib) {
                    completedFrame = currentFrame;
                    // Clearing the frame keeps the idle state from checking the next byte against
                    // it.
                    currentFrame = null;
                    state = ParserState.IDLE;
                    packetCount += 1;
                } else {
                    if (DEBUG)
                        Log.e(LOG_TAG, String.format("CRC fail self %04X other %04x", crc1, ib));
                    completedFrame = null;
                    // The failed frame stays in currentFrame, which the idle branch then inspects.
                    state = ParserState.IDLE;
                    packetCount += 1;
                    if (currentFrame.msgId != 10)
                        errorCount += 1;
                    if (currentFrame.msgId == 10) {
                        completedFrame = null;
                    }
                }
                break;
        }

        return completedFrame;
    }
}
