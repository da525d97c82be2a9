/*
 * Builds a 6-byte GET_PORT_CONFIGURATION message or wraps received bytes; setPort writes a short
 * at offset 4.
 */
package talvator.UASTool;

public class PortConfigRequest extends Checksum {
    short port;

    public PortConfigRequest()
    {
        super(MessageType.GET_PORT_CONFIGURATION.code, 6);
    }

    public PortConfigRequest(byte[] bytes)
    {
        super(bytes);
    }

    public void setPort(short value) { putShort(value, 4); }
}
