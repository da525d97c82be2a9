/*
 * Builds an HTTP HEAD request for a URI and reports that no request body is allowed.
 */
package talvator.UASTool;

import android.net.Uri;

public class HeadRequest extends HttpRequest {

    public static final String METHOD_HEAD = "HEAD";

    public HeadRequest(Uri uri) {
        super(uri, METHOD_HEAD);
    }

    @Override
    public boolean isBodyAllowed() {
        return false;
    }

}
