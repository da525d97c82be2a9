package talvator.UASTool;

import android.net.Uri;

/**
 * A GET http request
 */
public class GetRequest extends HttpRequest {

    public static final String METHOD_GET = "GET";

    /**
     * Creates a GET request for the given url
     */
    public GetRequest(String uri) {
        // Uri.parse does not validate, so a malformed string still yields a Uri.
        super(Uri.parse(uri), METHOD_GET);
    }

    /**
     * Creates a GET request for the given uri
     */
    public GetRequest(Uri uri) {
        super(uri, METHOD_GET);
    }
}
