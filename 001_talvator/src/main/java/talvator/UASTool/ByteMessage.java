/*
 * Wraps one byte value in a BaseBox tagged MSG_ID, built either from that value or from raw
 * contents.
 */
package talvator.UASTool;

public class ByteMessage extends BaseBox {

    /**
     * Message id of this box
     */
    public final static byte MSG_ID = (byte)0x1A;

    public ByteMessage(byte v) {
        super(MSG_ID, 1,1);
        setByteValue(v);

    }

    public ByteMessage(byte[] contents) {
        super(contents);

    }
    public void setByteValue(byte v){
        // The cast sign-extends, so the byte 0x80 becomes the short -128 (0xFF80) before it is
        // passed to setShort at 0.
        setShort((short) v,0);
    }

}
