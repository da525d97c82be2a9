package talvator.UASTool;

/**
 * HandshakeData with a code identifier
 */
public class IdentifiedItem extends HandshakeData implements ItemIdentity {

    /**
     * internal identifier
     */
    private short code;

    /**
     * name or label
     */
    private String name;

    @Override
    public short getCode() {
        return code;
    }

    @Override
    public String getLabel() {
        // Returns the value given to setName, or null if setName was never called; the code
        // defaults to 0.
        return name;
    }

    /**
     * Used to set the code
     * @param code new code
     */
    @Override
    public void setCode(short code) {
        this.code = code;
    }

    /**
     * Used to set the name or label
     * @param name new name
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

}
