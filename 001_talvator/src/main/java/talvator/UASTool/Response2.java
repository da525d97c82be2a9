package talvator.UASTool;

/**
 * A response to a request
 *
 *
 */
public interface Response2 {

    /**
     * True if an error
     */
    public boolean isError();

    /**
     * The unwrapped
     * protocol specific frame
     */
    public abstract ClassHelperBase getFrame();

    /**
     * A text description of the response.
     */
    public String getDescription();

    /**
     * The header from the message.
     */
    public Header getHeader();

}
