package talvator.UASTool;

import android.net.Uri;

/**
 * HTTP POST Method.
 */
public class PostRequest extends HttpRequest {
    public static final String METHOD_POST = "POST";

    /**
     * Constructs a HTTP POST request.
     *
     * @param uri the uri
     */
    public PostRequest(String uri) {
        // Uri.parse does not validate, so a malformed string is not rejected here.
        this(Uri.parse(uri));
    }

    /**
     * Constructs a HTTP POST request.
     *
     * @param uri the uri
     */
    public PostRequest(Uri uri) {
        super(uri, METHOD_POST);
    }

}
