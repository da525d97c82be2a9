/*
 * Checksum2 record with fixed leading fields; clearState consumes a packet's header then body and
 * returns null.
 */
package talvator.UASTool;

public class ProtocolRecord extends Checksum2 {

    public ProtocolRecord(int fw) {
        // The constructor argument becomes the third field; the other three values are fixed.
        super((short)'R', (short) -83, (short) fw, (short) 0);
    }

    public static ProtocolRecord clearState(MessageFrame packet) {

        packet.payload.readHeader();

        packet.payload.readBody();

        return null;
    }

}
