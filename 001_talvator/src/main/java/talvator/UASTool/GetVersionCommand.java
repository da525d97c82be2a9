/*
 * Builds a get-version message, either new from its type code or from received bytes.
 */
package talvator.UASTool;

public class GetVersionCommand extends Checksum {

    public GetVersionCommand() {
        super(MessageType.GET_VERSION.code, 1);
    }

    public GetVersionCommand(byte[] value) {
        super(value);
    }
}
