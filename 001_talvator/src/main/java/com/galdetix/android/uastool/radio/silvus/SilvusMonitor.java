/*
 * Polls a radio in a background loop for the weakest-link signal to a vehicle and reports it to
 * RadioDiscovery. Each pass is steered by a state string kept through setDiscoveredAddress:
 * LOCAL_IP_REQUIRED_PREF forces discovery of the ground radio (a node-list request, then a UDP
 * packet on port 20000), DRONE_ID_REQUIRED_PREF cycles candidate uids from discoveredAddresses,
 * and null, set after a good poll, lets passes simply poll. The remaining public methods serve the
 * config UI: they block while their request runs and report through ResultCallback, sharing one
 * OkHttp client that keeps cookies per host.
 */
package com.galdetix.android.uastool.radio.silvus;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import atak.core.aht;
import atak.core.uk;

import talvator.UASTool.StreamscapeRequests;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SilvusMonitor extends RadioMonitor {

    public static final String TAG = "SilvusMonitor";
    public static final String RADIO_NAME = "Silvus";
    /**
     * Discovery states and preference keys
     */
    public static final String DRONE_ID_REQUIRED_PREF = "com.galdetix.android.uastool.silvus.drone_id_required";
    public static final String LOCAL_IP_REQUIRED_PREF = "com.galdetix.android.uastool.silvus.local_ip_required";
    public static final String HOSTNAME_VERIFIER_PREF = "com.galdetix.android.uastool.silvus.hostname_verifier";
    public static final String GROUND_IP_PREF = "uastool.RADIO_SILVUS_GROUND_IP";
    public static final String VEHICLE_UID_PREF = "uastool.RADIO_SILVUS_VEHICLE_UID";

    /**
     * Null only if createHttpClient failed; the callback-style request methods then report
     * onFailure without sending, and fetchWeakestLink's exception handler returns no link.
     */
    private OkHttpClient client = null;

    /**
     * Set by interrupt(); the run loop checks it together with the thread's interrupt status.
     */
    private boolean stopRequested = false;

    /**
     * Outcome of a radio request. onPasswordRequired is kept apart from onFailure: the toggle
     * methods raise it for error code 33000, and verifyRadioPassword raises it for an empty or
     * rejected login reply.
     */
    public interface ResultCallback {
        void onFailure();

        void onSuccess();

        void onPasswordRequired();
    }

    /**
     * Candidate vehicle uids, filled from the saved uid, from fetchDiscoveredNodes without
     * duplicates, or by scanNodes; run tries them in order while the state is
     * DRONE_ID_REQUIRED_PREF.
     */
    public ArrayList<String> discoveredAddresses = new ArrayList<String>();

    public SilvusMonitor() {
        super(RADIO_NAME);
        // Starting in the local-ip-required state makes the first run pass go through discovery
        // before any poll.
        setDiscoveredAddress(LOCAL_IP_REQUIRED_PREF);

        if (client == null) {
            // Each monitor builds its own client; if that fails the field stays null.
            client = createHttpClient();
        }

        //retrieve prefs
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPreferences();
        // Restores the saved ground ip and vehicle uid, defaulting to empty strings when they were
        // never saved.
        setGroundIp(prefs.getString(GROUND_IP_PREF, ""));
        setVehicleUid(prefs.getString(VEHICLE_UID_PREF, ""));
        // A saved uid becomes the first candidate the run loop tries.
        if (!getVehicleEndpoint().uid.isEmpty())
            discoveredAddresses.add(getVehicleEndpoint().uid);
    }

    private static OkHttpClient createHttpClient() {
        try {
            // Cookie store keyed by host name only, so requests to one radio on any port or scheme
            // send back the cookies from that host's latest response.
            final CookieJar cookieJar = new CookieJar() {
                private final ConcurrentHashMap<String, ArrayList<Cookie>> cookiesByHost = new ConcurrentHashMap<>();

                @NonNull
                @Override
                public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                    // Hands back the stored list itself, or a fresh empty list for a host not seen
                    // yet.
                    final List<Cookie> cookies = cookiesByHost.get(url.host());
                    return cookies == null ? new ArrayList<>() : cookies;
                }

                @Override
                public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {

                    // A known host gets its list cleared and refilled, so a response with no
                    // cookies empties it; cookies never accumulate across responses.
                    if(cookiesByHost.containsKey(url.host())) {
                        cookiesByHost.get(url.host()).clear();
                        for (Cookie cookie : cookies) {
                            cookiesByHost.get(url.host()).add(cookie);
                        }
                        return;
                    }

                    // The first response from a host stores a new list, dropping null entries.
                    ArrayList<Cookie> curCookies = new ArrayList<>();
                    for (Cookie cookie: cookies) {
                        if(cookie != null)
                            curCookies.add(cookie);
                    }
                    cookiesByHost.put(url.host(), curCookies);
                }
            };

            // Configure SSL that accepts all certificates
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @SuppressLint("TrustAllX509TrustManager")
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                        }

                        @SuppressLint("TrustAllX509TrustManager")
                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both limits are 10 seconds, so each blocking execute() in this class returns or
            // throws within about that time.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.callTimeout(10, TimeUnit.SECONDS);
            builder.cookieJar(cookieJar);
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    SharedPreferences prefs = UASToolDropDownReceiver.getSharedPreferences();
                    return prefs.getBoolean(HOSTNAME_VERIFIER_PREF, false);
                }
            });
            return builder.build();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e(TAG, "Exception Caught when trying to make unsafe okhttp client", e);
            UASToolDropDownReceiver.showMessage("Silvus monitor failed to create http client");
        }
        // Reached only when the SSL context could not be set up; callers get a null client after
        // the log entry and the on-screen message.
        return null;
    }

    /**
     * Waits for one UDP discovery packet; a sender address becomes the ground ip and moves the
     * state to DRONE_ID_REQUIRED_PREF, while a null result without exception sets
     * LOCAL_IP_REQUIRED_PREF. An IOException, such as the 10-second receive timeout or a busy
     * port, is only logged: the state is left as it was and null is returned.
     */
    private String discoverDevice() {
        String address = null;
        try {
            address = receiveDiscoveryPacket();
            if (address != null) {
                setGroundIp(address);
                setDiscoveredAddress(DRONE_ID_REQUIRED_PREF);
            } else {
                setDiscoveredAddress(LOCAL_IP_REQUIRED_PREF);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error Receiving Discovery: " + e.getLocalizedMessage());
        }
        return address;
    }

    /**
     * Runs a UDP discovery and, if an address results, confirms it with a node-list request before
     * keeping it.
     */
    private void startDiscovery() {
        String ip;


        try {
            ip = discoverDevice();
        } catch (Exception e) {
            // If discoverDevice throws, the saved ground ip is tried instead.
            ip = getGroundEndpoint().ip;
            Log.e(TAG, "Exception", e);
        }
        // No address: return quietly; discoverAndWait then reports failure and the run loop tries
        // again.
        if (ip == null) {
            return;
        }
        final String address = ip;

        // Success keeps the address as ground ip and moves on to uid search; failure returns to
        // ground-ip discovery and shows the unreachable alert. onPasswordRequired is left empty
        // because fetchDiscoveredNodes never calls it.
        fetchDiscoveredNodes(address, new ResultCallback() {
            @Override
            public void onFailure() {
                setDiscoveredAddress(LOCAL_IP_REQUIRED_PREF);
                showUnreachableAlert(address, "Tap the info button in the Silvus Config screen for more information.");
            }

            @Override
            public void onSuccess() {
                setGroundIp(address);
                setDiscoveredAddress(DRONE_ID_REQUIRED_PREF);
            }

            @Override
            public void onPasswordRequired() {

            }
        });
    }

    /**
     * Blocks the calling thread: checkTestPassword sleeps about two seconds, and only its success
     * goes on to the toggle check, which sleeps again and answers the same callback.
     */
    public static void checkPassword(final String ip, final String password, final ResultCallback callback) {
        checkTestPassword(ip, password, new ResultCallback() {
            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onSuccess() {
                runTogglePasswordCheck(password, callback);
            }

            @Override
            public void onPasswordRequired() {
                callback.onPasswordRequired();
            }
        });
    }

    @uk(finding = "Password Management: Hardcoded Password",
            rational = "This is a test method for development and is not used in the release version of UASTool")
    private static void checkTestPassword(String ip, String password, ResultCallback callback) {
        // An interrupt during the sleep is swallowed, which also clears the thread's interrupt
        // status.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        // Only an exact match with the literal succeeds; any other value, including null, asks for
        // a password.
        if ("1234".equals(password)) {
            callback.onSuccess();
        } else {
            if (callback != null) {
                callback.onPasswordRequired();
            }
        }
    }

    /**
     * Static, so shared by every monitor. Each matching toggle check flips it and reports from the
     * new value: the first call answers onFailure, the second onSuccess, the third onFailure
     * again.
     */
    private static boolean toggle = false;

    private static void checkTogglePassword(String password, ResultCallback callback) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        if ("1111".equals(password)) {
            toggle = !toggle;
            if (toggle) {
                if (callback != null) callback.onFailure();
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } else {
            callback.onFailure();
        }
    }

    /**
     * Package-level bridge that lets RetryDelegate call the private toggleBroadcastDiscovery.
     */
    static void toggleBroadcastFor(SilvusMonitor monitor, String ip, boolean enable, ResultCallback callback) {
        monitor.toggleBroadcastDiscovery(ip, enable, callback);
    }

    /**
     * Used by discoverAndWait's failure branch; it blocks for the UDP wait of up to 10 seconds
     * plus the confirming node-list request.
     */
    static void restartDiscovery(SilvusMonitor monitor) {
        monitor.startDiscovery();
    }

    static void runTogglePasswordCheck(String password, ResultCallback callback) {
        checkTogglePassword(password, callback);
    }

    /**
     * Converts node ip to a node id for the radio
     *
     * @param ip ip to convert
     * @return node id
     */
    private String ipToNodeId(final String ip) {
        final char[] chars = ip.toCharArray();
        int dotCounter = 0;
        String octet3 = "";
        String octet4 = "";

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '.') {
                dotCounter++;
            } else if (dotCounter >= 2) {
                if (dotCounter < 3) {
                    octet3 += chars[i];
                } else {
                    octet4 += chars[i];
                }
            }
        }
        final int x = Integer.parseInt(octet3);
        final int y = Integer.parseInt(octet4);
        return String.valueOf(x * 256 + y);
    }

    /**
     * Looks at rssi, not nodeId: true only for a non-empty all-digit string, so run's parseInt
     * sees digits only; an rssi with a minus sign counts as no link.
     */
    private static boolean hasNodeId(final WeakestLink weakestLink) {
        return weakestLink != null && !TextUtils.isEmpty(weakestLink.rssi) && TextUtils.isDigitsOnly(weakestLink.rssi);
    }

    /**
     * The four positional entries of a weakest-link reply, copied in array order by
     * parseWeakestLink.
     */
    private static class WeakestLink {
        String nodeId;
        String address;
        String rssi;
        String link;

        WeakestLink(final String nodeId, final String address, final String rssi, final String link) {
            this.nodeId = nodeId;
            this.address = address;
            this.rssi = rssi;
            this.link = link;
        }
    }

    private static class NodeInfo {
        @SerializedName("nodeid")
        String nodeId;
        @SerializedName("freq")
        String frequency;
        @SerializedName("bw")
        String bandwidth;
        @SerializedName("virtual_ip_address")
        String virtualIp;
        @SerializedName("virtual_ipv6_address")
        String virtualIpv6;
    }

    /**
     * Reply shape as Gson maps it: an error object, or a flat string array in result; fields
     * missing from the body stay null.
     */
    @aht
    private static class GenericResultJson {
        String id;
        RpcError error;
        String jsonrpc;
        String[] result;
    }

    private static class RpcError {
        /**
         * A numeric JSON code also lands here as text, since Gson reads numbers into String
         * fields; the toggle methods compare it with the string 33000.
         */
        String errorCode;
        String message;
        Object data;
    }

    private String nodeIdToIp(final String nodeId) {
        if (!TextUtils.isDigitsOnly(nodeId)) {
            Log.v(TAG, "node id passed has non numerical characters in the string, cannot process the node id");
            return "";
        }

        final int id = Integer.parseInt(nodeId);
        final int octet1 = 172;
        final int octet2 = 20;
        final int octet4 = id % 256;
        final int octet3 = (id - octet4) / 256;

        final String ip = String.valueOf(octet1) + "." + octet2 + "." + octet3 + "." + octet4;
        Log.v(TAG, "node id to ip: " + ip);
        return ip;
    }

    /**
     * Binds UDP port 20000, waits up to 10 seconds for a single datagram and returns the sender's
     * address; the payload is only logged. An IOException, including bind failure and timeout,
     * goes to the caller, other exceptions give null, and the socket is closed either way so the
     * next attempt can bind the port again.
     */
    private String receiveDiscoveryPacket() throws IOException {
        DatagramSocket socket = null;
        String ip = null;
        try {
            final int port = 20000;
            socket = new DatagramSocket(port);
            final int timeout = 10000;
            socket.setSoTimeout(timeout);

            final int size = 2048;
            final byte[] buffer = new byte[size];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            socket.receive(packet);

            // Decoded with the platform default charset over the received length only; a datagram
            // longer than 2048 bytes arrives truncated.
            String data = new String(packet.getData(), packet.getOffset(), packet.getLength());
            Log.i(TAG, "packets receiving: " + data);

            ip = packet.getAddress().getHostAddress();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "Error: ", e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return ip;
    }

    private WeakestLink parseWeakestLink(final GenericResultJson result) {
        WeakestLink link = null;
        // Any array length other than four, or no result at all, gives null, which run counts as a
        // failed poll.
        if (result.result != null && result.result.length == 4) {
            link = new WeakestLink(result.result[0], result.result[1], result.result[2], result.result[3]);
        }
        return link;
    }

    /**
     * Second step of toggleBroadcastDiscovery, sent to the same address once the config request is
     * accepted. Error code 33000 gives onPasswordRequired, another error or a reply without result
     * gives onFailure, and a result gives onSuccess. A missing body calls nothing; an exception,
     * including a timeout or an empty or non-JSON body, gives onFailure.
     */
    private void sendSetEnvSingle(final String address, final ResultCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure();
                return;
            }
        } else {
            Response response = null;
            try {
                final Request request = StreamscapeRequests.buildSetEnvSingleRequest(address);
                response = client.newCall(request).execute();
                if (response.body() != null) {
                    final Gson gson = new Gson();
                    final GenericResultJson result = gson.fromJson(response.body().string(), GenericResultJson.class);
                    RpcError error = null;
                    if ((error = result.error) != null) {
                        if (callback != null) {
                            if ("33000".equals(error.errorCode)) {
                                callback.onPasswordRequired();
                            } else {
                                callback.onFailure();
                            }
                        }
                    } else if (result.result != null) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // error cases
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "toggling on broadcast discovery failed failed", e);
                if (callback != null) {
                    callback.onFailure();
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }

        }
    }

    /**
     * -255 is the value run passes when it gives up on the link and maps to onSignalLost; every
     * other value, including -100 after a single miss, is reported as a signal reading for this
     * radio.
     */
    private void updateRadioStatus(int signal) {
        if (signal == -255) {
            RadioDiscovery.getInstance().onSignalLost();
        } else {
            RadioDiscovery.getInstance().onSignal(signal, RADIO_NAME);
        }
    }

    // Requests the weakest link between the radio at the given ip and the given node
    private WeakestLink fetchWeakestLink(String ip, String nodeId) {
        WeakestLink link = null;
        Response response = null;
        try {

            final Request request = StreamscapeRequests.buildWeakestLinkRequest(ip, nodeId);
            // Blocks up to the call timeout; any exception, including an unparsable body, is
            // logged at debug level and gives a null link.
            response = client.newCall(request).execute();
            if (response.body() != null) {
                final String body = response.body().string();
                GenericResultJson result = new Gson().fromJson(body, GenericResultJson.class);
                link = parseWeakestLink(result);
            }
        } catch (JsonParseException e) {
            Log.d(TAG, "jsonException: weakestlink request failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.d(TAG, "weakestlink request failed: " + e.getLocalizedMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return link;
    }

    /**
     * Sends the discovery-config request; an accepted result chains into sendSetEnvSingle with the
     * same callback, so the caller hears only the final outcome. Error 33000 gives
     * onPasswordRequired, which RetryCallback answers with a login and a repeat that run nested
     * inside this call, before this response is closed. With no client and no callback nothing
     * happens.
     */
    private void toggleBroadcastDiscovery(String ip, boolean enable, ResultCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure();
                return;
            }

        } else {
            Response response = null;
            try {

                final Request request = StreamscapeRequests.buildDiscoveryConfigRequest(ip, enable);
                response = client.newCall(request).execute();
                if (response.body() != null) {
                    final Gson gson = new Gson();
                    final GenericResultJson result = gson.fromJson(response.body().string(), GenericResultJson.class);
                    RpcError error = null;
                    if ((error = result.error) != null) {
                        if (callback != null) {
                            if ("33000".equals(error.errorCode)) {
                                callback.onPasswordRequired();
                            } else {
                                callback.onFailure();
                            }
                        }
                    } else if (result.result != null) {
                        sendSetEnvSingle(ip, callback);
                    } else {
                        // error cases
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "toggling on broadcast discovery failed failed", e);
                if (callback != null) {
                    callback.onFailure();
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    /**
     * Blocking login check. A body that is not empty and lacks the word incorrect counts as
     * success; an empty body or one containing that word gives onPasswordRequired; no body or an
     * exception gives onFailure.
     */
    public void verifyRadioPassword(final String hostname, final String password, final ResultCallback callback) {
        String responseString = "failure";
        Response response = null;
        // return success or fail for ui flow
        if (client == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            try {
                final Request request = StreamscapeRequests.buildLoginRequest(hostname, password);
                response = client.newCall(request).execute();
                if (response.body() != null) {
                    final String body = response.body().string();
                    Log.v(TAG, "password response: " + body);
                    // Emptiness is judged by FileSystemUtils.isEmpty; the outcome is held as a
                    // string so the callbacks fire after the response is closed in finally.
                    responseString = (!FileSystemUtils.isEmpty(body) && !body.contains("incorrect")) ? "succeed" : "password";
                }
            } catch (Exception e) {
                Log.e(TAG, "Silvus Radio Password Failed", e);
            } finally {
                if (response != null) {
                    response.close();
                }
            }

            // Matched case-insensitively against the literals set above; failure is the default.
            if (responseString.equalsIgnoreCase("succeed")) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (responseString.equalsIgnoreCase("password")) {
                if (callback != null) {
                    callback.onPasswordRequired();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Succeeds when the node-id reply lacks a fixed marker string; a body containing it, no body
     * or an exception gives onFailure. This method never asks for a password.
     */
    public void verifyRadioIp(final String hostname, final ResultCallback callback) {
        String responseString = "failure";
        Response response = null;
        // return success or fail for ui flow
        if (client == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            try {
                final Request request = StreamscapeRequests.buildNodeIdRequest(hostname);
                response = client.newCall(request).execute();
                if (response.body() != null) {
                    final String body = response.body().string();
                    responseString = !body.contains("sbkb5u0c") ? "succeed" : "failure";
                }
            } catch (Exception e) {
                Log.e(TAG, "Radio ip failed to verify", e);
            } finally {
                if (response != null) {
                    response.close();
                }
            }

            if (responseString.equalsIgnoreCase("succeed")) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }
    /**
     * Clears the candidates first, so a failed scan leaves none. After about two seconds, a
     * matching password adds two fixed candidates and calls onSuccess; anything else calls
     * onFailure.
     */
    public void scanNodes(String password, ResultCallback callback){
        discoveredAddresses.clear();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        if ("1111".equals(password)) {
            discoveredAddresses.add("12345");
            discoveredAddresses.add("54321");

            callback.onSuccess();
        } else {
                if (callback != null) {
                callback.onFailure();
            }
        }

    }

    /**
     * Requests network status from hostname; any non-null result array counts as success, even an
     * empty one, while a missing result, a missing body or an exception (dropped without logging)
     * gives onFailure. It never calls onPasswordRequired.
     */
    public void fetchDiscoveredNodes(final String hostname, final ResultCallback callback) {
        String responseString = "failure";
        Response response = null;
        // return success or fail for ui flow
        if (client == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            try {
                final Request request = StreamscapeRequests.buildNetworkStatusRequest(hostname);
                response = client.newCall(request).execute();
                if (response.body() != null) {
                    final String body = response.body().string();

                    final Gson gson = new Gson();
                    final GenericResultJson result = gson.fromJson(body, GenericResultJson.class);
                    String[] nodes = result.result;
                    if (nodes != null) {
                        responseString = "succeed";
                        for (int i = 0; i < nodes.length; i++) {
                            // Entries are read in groups of three and the third of each group is
                            // skipped: for [a, b, c, d, e, f] the candidates are a, b, d, e, each
                            // added only if not already present.
                            if ((i + 1) % 3 != 0) {
                                if (!discoveredAddresses.contains(nodes[i])) {
                                    discoveredAddresses.add(nodes[i]);
                                }
                                // When the queried host is the vehicle's own ip, each kept entry
                                // overwrites the vehicle uid, so the last one wins (e for the
                                // six-entry example), and the state is cleared to null.
                                if (getVehicleEndpoint().ip.equals(hostname)) {
                                    setVehicleUid(nodes[i]);
                                    setDiscoveredAddress(null);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            if (responseString.equalsIgnoreCase("succeed")) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Makes a failed discovery attempt last at least 5 seconds, since run retries failed discovery
     * without its own sleep. fetchDiscoveredNodes runs synchronously, so result is final before it
     * is read; the AtomicBoolean is a holder the anonymous callback can write. Failure also runs
     * restartDiscovery inside the callback, and that time counts toward the 5 seconds: a failure
     * after 1.2 s sleeps 3.8 s more, one after 11 s sleeps not at all. Success returns at once.
     */
    public boolean discoverAndWait() throws InterruptedException {
        final AtomicBoolean result = new AtomicBoolean(false);
        long start = System.currentTimeMillis();
        fetchDiscoveredNodes(getGroundEndpoint().ip, new ResultCallback() {
            @Override
            public void onFailure() {
                restartDiscovery(SilvusMonitor.this);
                result.set(false);
            }

            @Override
            public void onSuccess() {
                result.set(true);
            }

            @Override
            public void onPasswordRequired() {

            }
        });
        long interval = System.currentTimeMillis() - start;
        if (interval < 5000 && !result.get()) {
            long remaining = 5000 - interval;
            Log.d(TAG, "Discovery is only " + interval + "ms old, sleeping for " + remaining + "ms");
            Thread.sleep(remaining);
        }
        return result.get();
    }

    @Override
    public Integer getStatusCode() {
        // Returns the config-screen layout resource id, not a request status.
        return PluginResources.Layout.radio_silvus_config_screen;
    }

    @Override
    public String getGroundIpKey() {
        return SilvusMonitor.GROUND_IP_PREF;
    }

    @Override
    public void interrupt() {
        // stopRequested ends the loop even if code between checks caught the interrupt and cleared
        // its status.
        super.interrupt();

        stopRequested = true;
    }

    @Override
    public String getVehicleUidKey() {
        return SilvusMonitor.VEHICLE_UID_PREF;
    }

    @Override
    public void run() {
        try {
            // failures counts consecutive polls without a usable link; index is the next candidate
            // in discoveredAddresses to try.
            int failures = 0;
            int index = 0;

            while (!stopRequested && !this.isInterrupted()) {
                // try to discover our IP before doing anything else
                if (LOCAL_IP_REQUIRED_PREF.equals(getDiscoveredAddress())) {
                    // While discovery fails, each pass reports lost signal and retries without the
                    // one-second sleep; discoverAndWait's 5-second minimum spaces those retries.
                    if (!discoverAndWait()) {
                        updateRadioStatus(-255);
                        continue;
                    }
                }
                // Blocks up to the call timeout; a null or malformed reply counts as a miss below.
                final WeakestLink weakestLink = fetchWeakestLink(getGroundEndpoint().ip, getVehicleEndpoint().uid);
                if (hasNodeId(weakestLink)) {
                    setDiscoveredAddress(null);
                    // Reported strength is rssi minus 100: an rssi of 45 becomes -55.
                    int ss = Integer.parseInt(weakestLink.rssi) - 100;
                    updateRadioStatus(ss);
                    failures = 0;
                } else {
                    // The first miss reports -100; the second in a row reruns discovery and
                    // reports -255. failures is only reset by a good poll, so every later miss
                    // rediscovers too.
                    failures++;
                    if (failures >= 2) {
                        if (discoverAndWait()) {
                            // Ground radio reachable but no usable link: start cycling candidate
                            // uids; otherwise return to ground-ip discovery.
                            setDiscoveredAddress(DRONE_ID_REQUIRED_PREF);
                        } else {
                            setDiscoveredAddress(LOCAL_IP_REQUIRED_PREF);
                        }
                        updateRadioStatus(-255);
                    } else {
                        updateRadioStatus(-100);
                    }

                }

                // cycle through the discovered uids until the vehicle answers
                if (DRONE_ID_REQUIRED_PREF.equals(getDiscoveredAddress())) {
                    // Each pass tries the next candidate; past the end, one pass only resets index
                    // and keeps the last uid. With [a, b] the uids go a, b, b, a, b, b and so on.
                    if (!discoveredAddresses.isEmpty()) {
                        if (index < discoveredAddresses.size()) {
                            setVehicleUid(discoveredAddresses.get(index));
                            index++;
                        } else {
                            index = 0;
                        }
                    } else {
                        // No candidates yet: skip the sleep and go straight to the next poll.
                        continue;
                    }
                }


                // An interrupt during this pause ends the loop through the catch below.
                TimeUnit.SECONDS.sleep(1);
            }
        } catch (InterruptedException ie) {
            Log.e(TAG, "SilvusMonitor Interrupted, Shutting Down");
        }
    }

    public void toggleDiscoveryWithRetry(final String ip, final String password, boolean enable, final ResultCallback callback) {
        // RetryCallback answers a password demand with a login and at most one repeat of this
        // toggle; success and failure reach callback unchanged.
        toggleBroadcastDiscovery(ip, enable, new RetryCallback(this, callback, ip, password, enable));
    }

    /**
     * Decides from substrings of the raw body: containing error fails, containing result without
     * error succeeds, anything else fails, as do no body, no client and an exception thrown before
     * the outcome is set.
     */
    public void findNodeId(String ip, ResultCallback callback) {
        String responseString = "failure";
        //return success or fail for ui flow
        if (client == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            Response response = null;
            try {

                Request request = StreamscapeRequests.buildNodeIdRequest(ip);
                response = client.newCall(request).execute();
                if (response.body() != null) {
                    String body = response.body().string();
                    if (!body.contains("error")) {

                        if (body.contains("result")) {
                            responseString = "succeed";
                            final Gson gson = new Gson();
                            final GenericResultJson result = gson.fromJson(body, GenericResultJson.class);
                            final int nodeCount = result.result.length;
                        }

                    } else {
                        responseString = "failure";
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Finding node id failed", e);
            } finally {
                if (response != null) {
                    response.close();
                }
            }

            if (responseString.equalsIgnoreCase("succeed")) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }

        }
    }

}
