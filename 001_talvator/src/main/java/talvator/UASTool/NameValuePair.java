package talvator.UASTool;

/**
 * A name with its value, as in a query string or a form body: AndroidAsync's
 * {@link com.koushikdutta.async.http.NameValuePair}.
 */
public interface NameValuePair extends com.koushikdutta.async.http.NameValuePair {
}
