package talvator.UASTool;

/**
 * Item with a settable code and name
 */
public interface ItemIdentity extends MessageHandler, CodedDescriptor {
    /**
     * Set the code
     * @param code new code
     */
    void setCode(short code);

    /**
     * Set name or label
     * @param name new name
     */
    void setName(String name);
}
