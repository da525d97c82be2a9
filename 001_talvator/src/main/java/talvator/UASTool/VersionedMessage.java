/*
 * Builds a box carrying protocol version 3, either created new or rebuilt from received bytes.
 */
package talvator.UASTool;

public class VersionedMessage extends BaseBox {

    public static final int PROTOCOL_VERSION = 3;

    public VersionedMessage() {
        super(PROTOCOL_VERSION, 1, 1);
        setShort((short) 1, 0);
    }

    public VersionedMessage(byte[] data) {
        super(data);
    }
}
