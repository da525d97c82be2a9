package talvator.UASTool;

/*
 * A message made of a code and a text; the text's bytes form the buffer.
 */
public class ProtocolMessage extends BitField {

    String text;
    short code;

    /**
     * Only the buffer is set here, so code stays 0 and text stays null, and toString prints "00:
     * null".
     */
    public ProtocolMessage(byte[] data){
        super(data);
    }

    public ProtocolMessage(short dCode, String dString){
        super(dString.getBytes());
        text = dString;
        code = dCode;
    }

    @Override
    public String toString(){
        return String.format(
                "%02X: %s",
                code,
                text
        );
    }
}
