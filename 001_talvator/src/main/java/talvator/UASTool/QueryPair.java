package talvator.UASTool;

import com.koushikdutta.async.http.BasicNameValuePair;

/**
 * One query or form parameter: AndroidAsync's {@link BasicNameValuePair}.
 */
public class QueryPair extends BasicNameValuePair implements NameValuePair {

    public QueryPair(String name, String value) {
        super(name, value);
    }
}
