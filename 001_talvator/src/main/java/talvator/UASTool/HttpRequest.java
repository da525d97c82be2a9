package talvator.UASTool;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpRequest;

/**
 * An HTTP request: AndroidAsync's {@link AsyncHttpRequest}, with the hook the request kinds here
 * use to say whether a body may be sent.
 */
public class HttpRequest extends AsyncHttpRequest {

    public HttpRequest(Uri uri, String method) {
        super(uri, method);
    }

    /**
     * Whether this kind of request carries a body; HEAD does not.
     */
    public boolean isBodyAllowed() {
        return super.hasBody();
    }

    @Override
    public boolean hasBody() {
        return isBodyAllowed();
    }
}
