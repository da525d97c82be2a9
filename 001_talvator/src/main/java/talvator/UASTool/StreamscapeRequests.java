/*
 * Builds OkHttp requests for a device's HTTP API at a given host. Each JSON-RPC builder posts a
 * JSON-RPC 2.0 body carrying the shared request id to /streamscape_api, and the login builder
 * makes a plain GET request with the credentials in the query string. The builders keep no state
 * and send nothing, so callers must execute the returned requests themselves and order them as the
 * device expects.
 */
package talvator.UASTool;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Static builders for Streamscape API requests.
 */
public class StreamscapeRequests {

    /**
     * Sent as the JSON-RPC id in every payload; a JSON-RPC server echoes it in its reply, so all
     * replies carry this same id.
     */
    public static final String REQUEST_ID = "sbkb5u0c";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    private StreamscapeRequests() {}

    public static Request buildSetEnvSingleRequest(String ip_addr) {
        String url = String.format("http://%s/streamscape_api", ip_addr);
        RequestBody body;
        String jsonPayload = "{\"jsonrpc\":\"2.0\",\"method\":\"setenvlinsingle\",\"id\":\"" +
                REQUEST_ID + "\",\"params\":[\"bcast_discovery_config\"]}";
        // The charset in the media type makes OkHttp encode the string as UTF-8.
        body = RequestBody.create(jsonPayload, JSON_MEDIA_TYPE);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

    public static Request buildDiscoveryConfigRequest(String ip_addr, boolean disable) {
        String url = String.format("http://%s/streamscape_api", ip_addr);
        RequestBody body;
        String jsonPayload;
        String disableStr;
        // Only the first positional parameter varies: true sends "1" and false sends "0"; the
        // interval, broadcast address, both ports and broadcast MAC that follow are fixed.
        if (disable) {
            disableStr = "1";
        } else {
            disableStr = "0";
        }
        jsonPayload = "{\"jsonrpc\":\"2.0\",\"method\":\"bcast_discovery_config\",\"id\":\"" + REQUEST_ID +
                "\",\"params\":[\"" + disableStr + "\",\"1000\",\"255.255.255.255\",\"20000\",\"20000\",\"FF:FF:FF:FF:FF:FF\"]}";
        body = RequestBody.create(jsonPayload, JSON_MEDIA_TYPE);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

    public static Request buildLocalAddressRequest(String ip_addr) {
        String url = String.format("http://%s/streamscape_api", ip_addr);
        RequestBody body;
        String jsonPayload = "{\"jsonrpc\": \"2.0\",\"method\":\"local_address\",\"id\":\"" + REQUEST_ID + "\"}";
        body = RequestBody.create(jsonPayload, JSON_MEDIA_TYPE);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

    public static Request buildNodeIdRequest(String ip_addr) {
        String url = String.format("http://%s/streamscape_api", ip_addr);
        RequestBody body;
        String jsonPayload = "{\"jsonrpc\": \"2.0\",\"method\":\"nodeid\",\"id\":\"" + REQUEST_ID + "\"}";
        body = RequestBody.create(jsonPayload, JSON_MEDIA_TYPE);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

    public static Request buildNetworkStatusRequest(String ip_addr) {
        String url = String.format("http://%s/streamscape_api", ip_addr);
        RequestBody body;
        String jsonPayload = "{\"jsonrpc\": \"2.0\",\"method\":\"network_status\",\"id\":\"" + REQUEST_ID + "\"}";
        body = RequestBody.create(jsonPayload, JSON_MEDIA_TYPE);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

    /**
     * networkId is concatenated into the JSON without escaping, so it must contain no quotes or
     * backslashes for the body to stay valid.
     */
    public static Request buildWeakestLinkRequest(String ip_addr, String networkId) {
        String url = String.format("http://%s/streamscape_api", ip_addr);
        RequestBody body;
        String jsonPayload = "{\"jsonrpc\": \"2.0\",\"method\":\"weakest_link\",\"id\":\"" + REQUEST_ID + "\",\"params\":[\"" + networkId + "\"]}";
        body = RequestBody.create(jsonPayload, JSON_MEDIA_TYPE);
        // Logs the whole payload at verbose level under the given tag.
        Log.v("SilvusNodeProcessing", "body: " + jsonPayload);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

    public static Request buildLoginRequest(String ip_addr, String pwd) {
        // The password is formatted into the URL without encoding, so it must contain only
        // URL-safe characters; with no body set, the builder defaults to GET.
        String url = String.format("http://%s/login.sh?username=admin&password=%s&Submit=1", ip_addr, pwd);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        return requestBuilder.build();
    }
}
