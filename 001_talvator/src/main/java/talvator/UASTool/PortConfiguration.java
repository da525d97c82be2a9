/*
 * Port configuration message built on Checksum, whose getters read fields at fixed byte offsets of
 * the backing array.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class PortConfiguration extends Checksum {

    public PortConfiguration() {
        // Uses the current-port-configuration type code, with 22 passed as the second argument.
        super(MessageType.CURRENT_PORT_CONFIGURATION.code,22);
    }

    public PortConfiguration(byte[] data) {
        super(data);
    }

    public short getPort() {
        return readShort(buffer.array(),4);
    }

    public short getProtocol() {
        return readShort(buffer.array(),11);
    }

    public String getUdpDestinationAddress() {
        return readString(buffer.array(),14);
    }

    @NonNull
    @Override
    public String toString() {
        // Reads all three fields live from the buffer on each call.
        return "CurrentPortConfiguration" + " Port:" + getPort() + " Protocol: " +
                getProtocol() + " UdpDestinationAddress: " + getUdpDestinationAddress();
    }
}
