/*
 * Decodes a type-8 Kestrel message from a frame's payload into public fields, reading them in a
 * fixed order.
 */
package talvator.UASTool;

import android.util.Log;

public class MagDataMessage extends KestrelMessage
{
    public static final int PAYLOAD_SIZE = 8;
    public short sequence;
    public short checksum;
    public float extraD;
    public float extraE;
    public float extraF;
    public float extraG;
    public float extraH;
    public float extraI;
    public float extraJ;
    public float extraK;
    public float extraL;
    public float extraM;
    public float extraN;
    public float extraO;
    public float extraP;
    public float extraQ;
    public float extraR;
    public float extraS;
    public float extraT;
    /**
     * Read between extraT and extraV, and exposed through getFlags.
     */
    public short flags;
    public float extraV;
    
    @Override
    public int getType() {
        return 8;
    }
    
    /**
     * Reads two shorts, seventeen floats, the flags short and one more float, in that order. Each
     * read takes the next value from the payload, so reordering these assignments would put the
     * values in the wrong fields. Each call also writes a debug log line.
     */
    public static MagDataMessage unpack(final MessageFrame frame) {
        Log.d("MagData", "TTT in MagData:unpack()");
        final MagDataMessage result = new MagDataMessage();
        result.sequence = frame.payload.readShort();
        result.checksum = frame.payload.readShort();
        result.extraD = frame.payload.readFloat();
        result.extraE = frame.payload.readFloat();
        result.extraF = frame.payload.readFloat();
        result.extraG = frame.payload.readFloat();
        result.extraH = frame.payload.readFloat();
        result.extraI = frame.payload.readFloat();
        result.extraJ = frame.payload.readFloat();
        result.extraK = frame.payload.readFloat();
        result.extraL = frame.payload.readFloat();
        result.extraM = frame.payload.readFloat();
        result.extraN = frame.payload.readFloat();
        result.extraO = frame.payload.readFloat();
        result.extraP = frame.payload.readFloat();
        result.extraQ = frame.payload.readFloat();
        result.extraR = frame.payload.readFloat();
        result.extraS = frame.payload.readFloat();
        result.extraT = frame.payload.readFloat();
        result.flags = frame.payload.readShort();
        result.extraV = frame.payload.readFloat();
        return result;
    }
    
    public short getFlags() {
        return this.flags;
    }
}
