package talvator.UASTool;

/**
 * Data entry URL box ("url "): media data at a URL, or in this file when the flags are 1.
 */
public class UrlBox extends DataEntryBox {
    public static final String TYPE = "url ";

    public UrlBox() {
        super(TYPE);
    }
}
