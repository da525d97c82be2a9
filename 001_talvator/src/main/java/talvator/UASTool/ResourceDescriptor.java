package talvator.UASTool;

/**
 * A client's opening handshake: its fields plus the resource it asks for.
 */
public interface ResourceDescriptor extends MessageHandler {
    String getResourcePattern();

    void setResourcePattern(String resourcePattern);
}
