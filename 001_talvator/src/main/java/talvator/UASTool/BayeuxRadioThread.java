package talvator.UASTool;

import android.net.Uri;
import android.util.Log;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncSSLSocketMiddleware;
import com.koushikdutta.async.http.WebSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BayeuxRadioThread extends Thread{

    private static final String TAG = "g9";

    // Use a second pair of variables to hold on to our other radio just in case
    private final RadioMonitor.RadioEndpoint localRadio;
    private RadioMonitor.RadioEndpoint otherRadio;
    private boolean usingLocalRadio;
    private boolean linkUp;

    // will be used to determine which connection information
    private String otherUnitId;

    //keep track of configured_activities and links
    private final ArrayList<LinkInfo> links = new ArrayList<>();

    //------------------------------------------------
    //            Bayeux related variables
    //------------------------------------------------

    // This is our WebSocket
    private WebSocket socket = null;

    // handshake guid clientId returned by server
    private String clientId = null;

    private boolean socketOpen = false;

    // set if our handshake has been acknowledged
    private boolean handshakeDone = false;

    // set once connect request has been acknowledged
    private boolean connected = false;

    // set if we've successfully subscribed to our topics
    private boolean subscribed = false;

    // set to keep track of if we're subbed to Bayeux protocol messages
    private boolean bayeuxRunning = false;

    // released when the websocket closes after it had connected, for this thread to wait for the radio
    private final Semaphore socketClosed = new Semaphore(0);

    // define our retires left and ntr_quality
    private int retriesLeft = 3;
    private int ntrQuality = 0;

    private final String deviceId;

    // The radios serve Bayeux on the HTTPS port: 443, or the port their address names.
    static final int bayeuxPort = 443;

    //callback interface for handling messages
   private final WebSocket.StringCallback messageListener = new WebSocket.StringCallback() {

        /**
         * Processes messages received from the network and routes them to their
         * corresponding handlers.
         *
         * @param message The message as a string.
         */
        @Override
        public void onStringAvailable(String message) {
            JSONArray parent;
            JSONObject response;

            try {
                parent = new JSONArray(message);
                response = parent.getJSONObject(0);

                // if something goes wrong with our socket, we'll never know
                if (!socketOpen)
                    Log.e(TAG, "we should have a socket at this point");
                else {
                    // if we are fully connected and SUBSCRIBED to the necessary channels,
                    //   we know to set connected to true
                    if (handshakeDone && subscribed)
                        connected = true;

                    //if we haven't handshaken yet, handle the handshake
                    if (!handshakeDone) {

                        handleHandshakeResponse(response);
                        //handshaken
                        if (handshakeDone) {
                            // Do subscription request
                            sendSubscribe();
                        }
                    }

                    //if we've handshaken but not subscribed
                    else if (!subscribed) {

                        handleSubscribeResponse(response);
                        //subscribed
                        if (subscribed)
                            sendConnect();
                    }

                    // if we're not connected yet, we should try to connect
                    else if (!connected) {
                        handleConnectResponse(response);
                    }

                    // otherwise, we are good to start using our connection!
                    else {
                        routeMessage(response);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error converting response to Json: " + e);
            }
        }
    };

    /**
     * Constructor for BayeuxRadioThread.
     * Initializes the object with two RadioMonitor.RadioEndpoint instances
     * (which by default are assigned to localRadio and otherRadio). In this
     * implementation then, usingLocalRadio is initially true, and the peer
     * address is derived from localRadio.
     *
     * @param localRadio The first radio endpoint.
     * @param otherRadio The second radio endpoint.
     * @param deviceId The device ID assigned to this connection.
     */
    public BayeuxRadioThread(RadioMonitor.RadioEndpoint localRadio, RadioMonitor.RadioEndpoint otherRadio, String deviceId){
        this.localRadio = localRadio;
        this.otherRadio = otherRadio;

        // by default, we will be using our local radio for connection
        this.usingLocalRadio = true;

        // Assume that the link is up if we are successfully on the network
        this.linkUp = true;

        this.deviceId = deviceId;
    }

       /**
     * Parses the network status from the provided JSON message and updates
     * internal state.
     *
     * <p>The method extracts the "data" field from the input JSON object,
     * converts it into a NodeStatus instance via Gson, and then checks whether
     * the node's unitId matches the peer device identifier obtained from
     * {@link #getPeerDeviceId()}. If the unit IDs match, it updates the NTR quality
     * (ntrQuality) and checks if the node is an NTR. If the node is NTR, then it
     * swaps the peer connection using {@link #swapBayeuxConnection()} when
     * {@code linkUp} is false and {@code retriesLeft} is greater than 0.
     *
     * @param jsonMessage the JSON object containing the network status data under 
     *                    the key "data"
     */
    private void handleNetworkStatus(JSONObject jsonMessage){
        try {
            JSONObject jsonData = jsonMessage.getJSONObject("data");
            NodeStatus nodeStatus = new Gson().fromJson(
                    jsonData.toString(), NodeStatus.class
            );

            if (nodeStatus.unitId.equals(this.getPeerDeviceId())){
                ntrQuality = nodeStatus.ntrQuality;

                if (nodeStatus.isNtr & !linkUp && retriesLeft > 0){
                    swapBayeuxConnection();
                }
            }
        } catch (JSONException e){
            Log.e(TAG, "jsonException: failed to parse json from network status message", e);
        } catch (Exception e){
            Log.e(TAG, "failed to parse json from network status message", e);
        }
    }

    /**
     * Handles the subscription response received from the server.
     *
     * <p>Extracts the {@code channel} and {@code successful} status from the provided JSON.
     * If the response indicates a successful subscription to the specified channel,
     * the internal state is updated to reflect the subscriber status. Otherwise,
     * an error is logged and a new subscription request is sent.
     *
     * @param jsonMessage The JSON object containing subscription response data.
     * @throws JSONException If required fields are missing from the JSON message.
     */
    private void handleSubscribeResponse(JSONObject jsonMessage) throws JSONException {
        String channel = jsonMessage.getString("channel");
        boolean successful = jsonMessage.getBoolean("successful");
        if (channel.equals("/meta/subscribe")) {
            if (successful) {
                // we are good to use our socket now that we shaken handsoff
                subscribed = true;
                Log.d(TAG, "subscription successful");
            } else {
                Log.e(TAG, "subscription request failed");
                // try subscribe again
                sendSubscribe();
            }
        }
    }

    /**
     * Processes the response from a connection request.
     * <p>
     * This method extracts the channel and success flag from the provided JSON message.
     * If the channel is "/meta/connect" and the response indicates success, it logs a successful connection;
     * otherwise, it logs a failure.
     * </p>
     *
     * @param jsonMessage the JSON object containing the connection response
     * @throws JSONException              if the required fields are missing or malformed in the JSON message
     */
    private void handleConnectResponse(JSONObject jsonMessage) throws JSONException {
        String channel = jsonMessage.getString("channel");
        boolean successful = jsonMessage.getBoolean("successful");
        if (channel.equals("/meta/connect")) {
            if (successful) {
                connected = true;
                Log.d(TAG, "connection successful");
            } else {
                Log.e(TAG, "connection request failed");
            }
        }
    }

    /**
     * Handles the handshake response received from the server.
     *
     * <p>If the handshake is successful (as indicated by the {@code successful} flag
     * in the JSON response on the 
     * <code>/meta/handshake</code> channel), the method extracts the unique
     * <code>clientId</code> and marks the handshake as complete.
     * If the handshake fails, the method extracts an error message and logs it.
     * </p>
     *
     * @param jsonMessage the JSON object representing the handshake response.
     * @throws JSONException if required keys are missing or malformed in the
     *                       JSON object.
     */
    private void handleHandshakeResponse(JSONObject jsonMessage) throws JSONException {

        String channel = jsonMessage.getString("channel");
        boolean successful = jsonMessage.getBoolean("successful");

        if (channel.equals("/meta/handshake")) {
            if (successful) {
                this.clientId = jsonMessage.getString("clientId");
                // we have successfully received a handshake response
                this.handshakeDone = true;
                Log.d(TAG, "handshake successful");
            } else {
                String error = jsonMessage.getString("error");
                Log.e(TAG, "handshake failure: " + error);
            }
        }

    }

    /**
     * Sends a connection request to the Bayeux server over the WebSocket.
     *
     * <p>Constructs a JSON object with the necessary fields for the connection
     * request, including the channel name (<code>/meta/connect</code>), the client ID
     * obtained during handshake, and the connection type (<code>websocket</code>). This
     * JSON message is wrapped in a JSON array and sent to the server.</p>
     *
     * @throws JSONException if an error occurs while creating or sending the
     *                       JSON message.
     */
    private void sendConnect() throws JSONException {
        if (this.socket != null && handshakeDone) {
            JSONObject connections = new JSONObject();
            connections.put("channel", "/meta/connect");
            connections.put("clientId", this.clientId);
            connections.put("connectionType", "websocket");

            JSONArray connectObj = new JSONArray();
            connectObj.put(0, connections);

            Log.d(TAG, "Connection Object: " + connectObj.toString());

            // send connection request
            this.socket.send(connectObj.toString());

            Log.d(TAG, "sent connection request");

        } else {
            Log.e(TAG, "no websocket or failed handshake");
        }
    }

    /**
     * Sends a Bayeux handshake request over the WebSocket connection.
     *
     * <p>Constructs a JSON message with the channel "/meta/handshake", the Bayeux protocol version,
     * and the supported connection types (currently "websocket"). This message is then wrapped in a
     * JSON array and sent to initiate the handshake with the server.</p>
     *
     * @throws JSONException if there is an error creating the JSON objects.
     */
    private void sendHandshake() throws JSONException {
        if (this.socket != null) {
            JSONObject handshake = new JSONObject();
            handshake.put("channel", "/meta/handshake");
            handshake.put("version", "1.0");
            JSONArray array = new JSONArray();
            array.put("websocket");
            handshake.put("supportedConnectionTypes", array);

            JSONArray handshakeObj = new JSONArray();
            handshakeObj.put(0, handshake);

            Log.d(TAG, "Handshake Object: " + handshakeObj.toString());

            // send handshake request
            this.socket.send(handshakeObj.toString());

            Log.d(TAG, "sent handshake");

        } else {
            Log.e(TAG, "Handshake failed, socket null");
        }
    }

    /**
     * Sends a subscription request to the Bayeux server over the WebSocket.
     *
     * <p>Constructs a JSON array containing a JSON object that subscribes to the meta channel
     * "/meta/subscribe" and includes the client ID, once we've handshaken with the server.</p>
     *
     *
     * @throws JSONException If there is an error creating the JSON objects.
     */
    private void sendSubscribe() throws JSONException {
        Log.d(TAG, "Sending subscription requests");


        // explicitly set connected to true
        this.connected = true;

        if (this.socket != null && handshakeDone) {
            JSONObject subscriptions = new JSONObject();
            subscriptions.put("channel", "/meta/subscribe");
            subscriptions.put("clientId", this.clientId);

            String[] subs = {
                    "/pli/links/local",
                    "/pli/nodes/configuration",
                    "/pli/nodes/network_status"
            };

            JSONArray subscriptionObj = new JSONArray(Arrays.asList(subs));

            subscriptions.put("subscription", subscriptionObj);

            JSONArray subscribeObj = new JSONArray();
            subscribeObj.put(0, subscriptions);

            Log.d(TAG, "Subscription object: " + subscribeObj.toString());

            // send subscription request
            this.socket.send(subscribeObj.toString());

        } else {
            Log.e(TAG, "no websocket or failed handshake");
        }
    }

    /**
     * Checks whether the specified host is reachable.
     *
     * <p>Attempts to resolve the host name to an InetAddress and calls
     * {@code isReachable(int)} with a 10-second timeout. If the host is reachable
     * within the timeout, the method will return <code>true</code>; otherwise,
     * <code>false</code> is returned if the host cannot be reached.
     * </p>
     *
     * @param host the host name or IP address to be checked, with or without its port
     * @return <code>true</code> if the host is reachable, <code>false</code> otherwise
     */
    private boolean isHostReachable(String host) {
        boolean reachable = false;
        try {
            InetAddress address = InetAddress.getByName(host.split(":")[0]);
            // check if we can reach a host in 10 seconds
            reachable = address.isReachable(10000);
            // debug call
            Log.v(TAG, "Is host reachable? " + reachable);
        } catch (IOException e) {
            Log.e(TAG, "Radio Ping failed", e);
        }
        return reachable;
    }

    /**
     * Continuously checks if the radio host is reachable and attempts to connect to Bayeux service when available.
     * <p>
     * This method runs in a loop until the thread is interrupted. It performs the following actions:
     * <ul>
     *   <li>If the Bayeux service is already running, it calls {@code shutdown()} to stop it.</li>
     *   <li>Checks if the host address (obtained via {@code getPeerAddress()}) is reachable using {@code isHostReachable()}.</li>
     *   <li>If the host is reachable and the Bayeux service is not running, it invokes {@code connectBayeux()} and
     *       exits the loop.</li>
     *   <li>If the host is not reachable, it waits for 1 second before checking again.</li>
     *   <li>If the thread is interrupted during sleep, an InterruptedException is thrown.</li>
     * </ul>
     * </p>
     *
     * @throws InterruptedException if the thread is interrupted while waiting for the radio to become available.
     */
    private void waitForRadio() throws InterruptedException{
        // check every second whether we can reach the radio
        while (!isInterrupted()){

            if (bayeuxRunning){
                // shut down the running service
                shutdown();
            }

            //once host is reachable, connect bayeux and break out of the loop
            if (isHostReachable(getPeerAddress()) && !bayeuxRunning) {
                connectBayeux();
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                throw new InterruptedException();
            }
        }
    }

    /**
     * Adjusts the power level based on the link quality information received from the local links.
     * <p>
     * This method iterates over the list of {@code LinkInfo} objects stored in {@code links}. If there is only one link
     * or if a link's destination ID matches {@code otherUnitId}, the method updates {@code linkUp} and calculates the
     * appropriate power level using the minimum of the destination and source link percentages. The power level is then
     * passed to the RadioDiscovery instance via {@code onSignal}, after which the method exits.
     * Otherwise the link is marked down and the power level is derived from the NTR quality.
     * </p>
     */
    private void applyLinkPower() {
        // iterate through all link info obj received
        for (LinkInfo link : links) {
            // check
            if (links.size() == 1 || link.destinationId.equals(otherUnitId)) {
                this.linkUp = true;
                int power = toPowerLevel(Math.min(link.dstLinkPercent, link.srcLinkPercent));
                RadioDiscovery.getInstance().onSignal(power, "TrellisWare");
                return;
            }
        }
        // since we didn't find a satisfactory LinkInfo item, the link is not up
        linkUp = false;
        int power = toPowerLevel(ntrQuality);
        RadioDiscovery.getInstance().onSignal(power, "TrellisWare");
    }

    /**
     * Initializes the Bayeux protocol connection by determining the appropriate peer 
     * address and establishing a secure WebSocket connection.
     * 
     * <p>The method first checks whether the local radio connection is in use.
     * If an alternate connection is desired and the otherRadio IP is not set, it will
     * attempt several retries, sleeping between attempts, and falling back to the 
     * local radio if needed.</p>
     * 
     * <p>Once the peer address is determined, the method constructs a secure WebSocket 
     * URI using the <code>wss://</code> protocol and the peer address. It initializes 
     * SSL context and trust managers, manages retries, and configures the WebSocket client 
     * with hostname verification.</p>
     */
    private void connectBayeux() {
        // Our logic to fall back from remote radio useage if we fail to get our IP
        int retries = 5;
        while(!usingLocalRadio && (otherRadio == null || otherRadio.ip == null)){
            try{
                Thread.sleep(1000);
                retries--;
                if(retries > 0){
                    continue;
                }

                retriesLeft--;

                usingLocalRadio = true;
                Log.e(TAG, "Failed to get other radio info. Falling back.");
                break;
            } catch (InterruptedException e){
                Log.e(TAG, "unable to sleep");
                return;
            }
        }

        Log.d(TAG, "Starting bayeuxservice with " + this.getPeerAddress());
        String peer = this.getPeerAddress();
        Uri serverUri = Uri.parse("wss://" + (peer.contains(":") ? peer : peer + ":" + bayeuxPort) + "/bayeux/websocket");

        // initialize a basic trust manager
        TrustManager[] trustManagers = createTrustManagers();
        // initialize a basic ssl context
        SSLContext sslContext = createSslContext();

        // continually check for issues
        while (!isInterrupted()){
            // if either the ssl or trust manager are null, we need to try getting those again
            if (trustManagers == null || sslContext == null){
                try{
                    // recheck our trustmanagers
                    if (trustManagers == null)
                        trustManagers = createTrustManagers();

                    // recheck our sslContext
                    if (sslContext == null)
                        sslContext = createSslContext();

                    // need to wait to make sure things happen in order
                    Thread.sleep(500);
                } catch (InterruptedException e){
                    this.interrupt();
                }
            }
            // here, we can pass our points.
            else {
                this.bayeuxRunning = true;
                break;
            }
        }
        // interrupted before we got there: we are shutting down, so do not connect
        if (!bayeuxRunning)
            return;

        // configure the SSL settings of the client
        AsyncSSLSocketMiddleware headers = AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware();

        headers.setSSLContext(sslContext);
        headers.setTrustManagers(trustManagers);

        // our hostname verifier followed by our connection.
         headers.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                Log.d(TAG, "hostname attempting to connect to: " + s);

                // trust the host only if the preference allows it
                if(UASToolDropDownReceiver.getPrefs()
                        .getBoolean("com.galdetix.android.uastool.TRELLIS_HOSTNAME_VERIFIER", false)){
                    return true;
                } else{
                    return false;
                }
            }
        });

        AsyncHttpClient.getDefaultInstance().websocket(serverUri.toString(), "websocket", new AsyncHttpClient.WebSocketConnectCallback() {
                    @Override
                    public void onCompleted(Exception ex, WebSocket webSocket) {
                        Log.d(TAG, "completed");
                        if (ex != null) {
                            Log.e(TAG, "onCompleted: ", ex);
                            return;
                        }

                        //turn the socket into our socket
                            webSocket.setStringCallback(messageListener);

                            webSocket.setDataCallback(new DataCallback() {
                                @Override
                                public void onDataAvailable(DataEmitter webSocket, ByteBufferList bb) {
                                    Log.d(TAG, "I got some bytes!");
                                    // note that this data has been read. 
                                    bb.recycle();
                                }
                            });

                            webSocket.setClosedCallback(new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception ex) {
                                    if (ex != null) {
                                        Log.d(TAG, "on closed: " + ex);
                                    }
                                    if (!connected) {
                                        return;
                                    }
                                    // tell our radio discovery class that we lost our signal
                                    RadioDiscovery.getInstance().onSignalLost();

                                    // our thread waits for the radio again, off the shared I/O thread
                                    socketClosed.release();
                                }
                            });

                            webSocket.setEndCallback(new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception ex) {
                                    Log.d(TAG, "on completed: " + ex);
                                }
                            });

                            webSocket.setWriteableCallback(new WritableCallback() {
                                @Override
                                public void onWriteable() {
                                    Log.d(TAG, "writable");
                                }
                            });

                            //make this the socket this thread makes note of
                            socket = webSocket;
                            socketOpen = true;

                        try {
                            // Now we have our socket, lets handshake
                            sendHandshake();

                        } catch (JSONException e) {
                            Log.e(TAG, "Error converting response to Json: " + e);
                        }
                    }
                });
    }

    /**
     * Swaps the Bayeux protocol connection to the alternate VOCON.
     * 
     * <p>This method shuts down the current connection via {@code shutdown()}, toggles
     * the radio in use (switching between the local and remote radio) through
     * {@code usingLocalRadio = !usingLocalRadio;}, and then establishes a new
     * connection by calling {@code connectBayeux()}.</p>
     */
    private void swapBayeuxConnection() {
        Log.d(TAG, "Swapping Bayeux connection to other radio");

        // shutdown current connection
        shutdown();

        // make the decision to use the other radio
        usingLocalRadio = !usingLocalRadio;

        // connect to new
        connectBayeux();
    }

    public void setOtherRadio(RadioMonitor.RadioEndpoint otherRadio){
        this.otherRadio = otherRadio;
    }

    private String getPeerAddress(){
        // use the local radio if there is no other radio
        if(this.otherRadio == null)
            return this.localRadio.ip;
        else {
            if (this.usingLocalRadio)
                return this.localRadio.ip;
            else
                return this.otherRadio.ip;
        }
    }

    private String getPeerDeviceId(){
        // use the local radio if there is no other radio
        if(this.otherRadio == null)
            return this.localRadio.uid;
        else {
            if (this.usingLocalRadio)
                return this.localRadio.uid;
            else
                return this.otherRadio.uid;
        }
    }

    /**
     * Returns the IP address of the radio that is not used for the Bayeux connection.
     *
     * <p>If the other radio is null, the method returns an empty string.
     * Otherwise, if {@code usingLocalRadio} is {@code true}, it returns otherRadio.ip;
     * if {@code usingLocalRadio} is {@code false}, it returns localRadio.ip.</p>
     *
     * @return the IP address of the radio not in use, or an empty string if otherRadio is null
     */
    private String getLocalAddress(){
        if(otherRadio == null)
            return "";
        else {
            if (this.usingLocalRadio)
                return otherRadio.ip;
            else
                return localRadio.ip;
        }
    }

    /**
     * Converts an integer value into a transformed power level.
     * 
     * <p>This method multiplies the given value by 0.1515 and then subtracts 90,
     * returning the result as an integer.</p>
     *
     * @param s the input value representing a signal or measurement
     * @return the computed power level
     */
    private int toPowerLevel(int s) {
        return (int)(s*.1515 - 90);
    }

    /**
     * Creates an SSLContext for TLS connections using the AndroidKeyStore.
     *
     * <p>This method performs the following steps:
     * <ol>
     *   <li>Loads the AndroidKeyStore.</li>
     *   <li>Initializes a KeyManagerFactory with the loaded KeyStore.</li>
     *   <li>Initializes a TrustManagerFactory with the KeyStore.</li>
     *   <li>Configures an SSLContext for TLS using the generated key managers and trust managers.</li>
     * </ol>
     * </p>
     *
     * @return the SSLContext, or null if it could not be obtained.
     */
    private SSLContext createSslContext(){
        SSLContext sslContext = null;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            // Configure Key Manager Factory
            KeyManagerFactory keyManagerFactory = null;
            keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(ks, null);

            // Configure Trust Manager Factory
            TrustManagerFactory trustManagerFactory = null;
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(ks);

            // Get SSL Context from SSL Engine factory classes

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());

            return sslContext;

        } catch (Exception e) {
            Log.e(TAG, "SSL context failed to get produced", e);
        }
        return sslContext;
    }

    /**
     * Creates and returns an array of SSL trust managers.
     * <p>
     * This method loads the Android key store using the <code>AndroidKeyStore</code> provider
     * and initializes a <code>KeyManagerFactory</code> and a <code>TrustManagerFactory</code> with the loaded key store.
     * It then retrieves and returns the trust managers configured for the device.
     * If an error occurs during this process, the method logs the error and returns <code>null</code>.
     * </p>
     *
     * @return an array of {@link TrustManager} instances for use in SSL communications,
     *         or <code>null</code> if an error occurs.
     */
    private TrustManager[] createTrustManagers(){
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            // Configure Key Manager Factory
            KeyManagerFactory keyManagerFactory;
            keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm()
            );
            keyManagerFactory.init(ks, null);

            // Configure Trust Manager Factory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm()
            );
            trustManagerFactory.init(ks);

            return (trustManagerFactory.getTrustManagers());

        } catch (Exception e){
            Log.e(TAG, "TrustManagers failed to get produced", e);
        }
        return null;
    }

    /**
     * Routes a Bayeux message based on its channel.
     * 
     * <p>This method parses the provided JSON message, logs the incoming data, and
     * delegates processing to a channel-specific handler. It supports messages on:
     * <ul>
     *   <li><code>/pli/nodes/configuration</code> via {@code handleConfiguration}</li>
     *   <li><code>/pli/nodes/network_status</code> via {@code handleNetworkStatus}</li>
     *   <li><code>/pli/links/local</code> via {@code handleLinkStatus}</li>
     * </ul>
     *
     * Unrecognized channels are logged as errors.</p>
     *
     * @param jsonMessage the JSON message containing data and a channel identifier
     * @throws JSONException if the message JSON cannot be parsed properly
     */
    private void routeMessage(JSONObject jsonMessage) throws JSONException {
        // parsing our response
        String channel = jsonMessage.getString("channel");
        Log.d(TAG, "parsing message from " + channel + " " + jsonMessage.getString("data"));
        switch (jsonMessage.getString("channel")) {
            case "/pli/nodes/configuration": {
                // radio configuration, used to track unit ids of our radios
                handleConfiguration(jsonMessage);
                break;
            }
            case "/pli/nodes/network_status": {
                // network status, used to update the ntr quality
                handleNetworkStatus(jsonMessage);
                break;
            }
            case "/pli/links/local": {
                // local link status, used to update our power
                handleLinkStatus(jsonMessage);
                break;
            }
            default:
                Log.e(TAG, "We received a message we did not subscribe to: " + jsonMessage.getString("channel"));
        }
    }

    /**
     * Processes the JSON message containing radio configuration details.
     * <p>
     * This method extracts the data from the JSON message, converts it to a {@link RadioConfig} object,
     * and updates the configuration data for the peer device and local device as necessary.
     * If an exception occurs during parsing, the error is logged.
     * </p>
     * The message arrives at <code>/pli/nodes/configuration</code>.
     *
     * @param jsonMessage the JSON object containing the radio configuration data
     */
    private void handleConfiguration(JSONObject jsonMessage) {
        try {
            JSONObject data = jsonMessage.getJSONObject("data");
            RadioConfig config = new Gson().fromJson(data.toString(), RadioConfig.class);


            // check if we've made a different device the peer
            if (otherRadio != null && config.ipv4Address.equals(otherRadio.ip)){

                // check if we've CHANGED our peer since the last time we've checked
                if (!config.unitId.equals(otherRadio.uid))
                    otherRadio.uid = config.unitId;
            }

            // We check this way as well because of the local conf. activities device
            if (config.ipv4Address.equals(getLocalAddress())){
                // check if the other radio MAC has changed
                if (!config.unitId.equals(otherUnitId)){
                    otherUnitId = config.unitId;
                    // debugging
                    Log.d(TAG, ": otherradio mac: " + otherUnitId);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to parse configuration", e);
        }
    }

    /**
     * Process the JSON message that holds the connection quality/link status
     *  <p>
     *  Message comes in on <code>/pli/links/local</code>.
     *
     * @param jsonMessage JSONObject that has data from the local radio about the status of the link
     */
    private void handleLinkStatus(JSONObject jsonMessage) {
        try {
            JSONObject data = jsonMessage.getJSONObject("data");
            LinkInfo link = new Gson().fromJson(data.toString(), LinkInfo.class);

            if (link.destinationId == null) {
                Log.d(TAG, "Destination ID is null, here is the JSON message: " + data);
                return;
            }

            // Track the last time this was updated
            link.receivedAt = System.currentTimeMillis() / 1000L;

            ArrayList<LinkInfo> oldLinks = new ArrayList<LinkInfo>(this.links);
            boolean found = false;

            // Remove timed out links and our current link if it needs updating
            for (LinkInfo oldLink : oldLinks) {
                if (oldLink.destinationId.equals(link.destinationId)) {
                    this.links.remove(oldLink);
                    this.links.add(link);
                    found = true;
                    continue;
                }

                if (link.receivedAt - oldLink.receivedAt > 30) {
                    this.links.remove(oldLink);
                }
            }
            if (!found)
                this.links.add(link);
            applyLinkPower();
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse configuration", e);
        }
    }

    // shutdown everything upon stopping

    /**
     * Shutdown the bayeux protocol service.
     *
     * Resets connection-state flags, clears link information, and closes
     * the socket connection if it exists. Also logs the shutdown event.
     */
    public void shutdown(){
        Log.d(TAG, "Shutting down bayeux protocol service...");

        // shutdown everything
        this.socketOpen = false;
        this.handshakeDone = false;
        this.subscribed = false;
        this.connected = false;
        this.bayeuxRunning = false;

        // clear our links info, so when we reinstantiate we dont get old values
        if (!this.links.isEmpty())
            this.links.clear();

        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
    }

    @Override
    public void interrupt() {
        // run the shutdown process of our radio thread
        shutdown();
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        connectBayeux();
        try {
            // try to wait for the radio again each time we get disconnected, until interrupted
            while (true) {
                socketClosed.acquire();
                waitForRadio();
            }
        } catch (InterruptedException e){
            Log.e(TAG, "Bayuex Protocol interrupted", e);
        }
    }

    private static class LinkInfo {
        @SerializedName("source_id")
        public String sourceId;

        @SerializedName("destination_id")
        public String destinationId;

        @SerializedName("src_link_quality_percent")
        public int srcLinkPercent;

        @SerializedName("dst_link_quality_percent")
        public int dstLinkPercent;

        @SerializedName("src_link_quality_snr")
        public int srcLinkSnr;

        @SerializedName("dst_link_quality_snr")
        public int dstLinkSnr;

        @SerializedName("src_link_rssi")
        public int srcLinkRssi;

        @SerializedName("dst_link_rssi")
        public int dstLinkRssi;

        @SerializedName("range")
        public float range;

        @SerializedName("range_confidence")
        public int rangeConfidence;

        @SerializedName("expected_update_period")
        public int expectedUpdatePeriod;

        // When this was received in unix time
        public long receivedAt;
    }

    private static class RadioConfig {
        private static class ConfiguredActivities {
            @SerializedName("power")
            public boolean power;

            @SerializedName("checkin")
            public boolean checkin;

            @SerializedName("trigger")
            public boolean trigger;

            @SerializedName("audio_video")
            public boolean audioVideo;

            @SerializedName("voice")
            public boolean voice;

            @SerializedName("audio")
            public boolean audio;

            @SerializedName("video")
            public boolean video;

            @SerializedName("snapshot")
            public boolean snapshot;

            @SerializedName("ip")
            public boolean ip;
        }

        @SerializedName("unit_id")
        public String unitId;

        @SerializedName("alias")
        public String alias;

        @SerializedName("configured_activities")
        public ConfiguredActivities configuredActivities;

        @SerializedName("battery_level")
        public int batteryLevel;

        @SerializedName("battery_charging")
        public boolean batteryCharging;

        @SerializedName("checkin_interval")
        public int checkinInterval;

        @SerializedName("ipv4_address")
        public String ipv4Address;

        @SerializedName("ipv6_address")
        public String ipv6Address;

        @SerializedName("secondary_talk_group_number")
        public Integer secondaryTalkGroupNumber;

        @SerializedName("model_number")
        public String modelNumber;

        @SerializedName("operational_mode")
        public String operationalMode;

        @SerializedName("sleep_mode")
        public int sleepMode;

        @SerializedName("voice_channel_number")
        public int voiceChannelNumber;

        @SerializedName("burst_mode_override")
        public boolean burstModeOverride;

        @SerializedName("ptz_configured")
        public boolean ptzConfigured;

        @SerializedName("serial_number")
        public int serialNumber;

        @SerializedName("symbology")
        public String symbology;

        @SerializedName("expected_update_period")
        public int expectedUpdatePeriod;

        @SerializedName("preset_signature")
        public String presetSignature;
    }

    private static class NodeStatus {
        @SerializedName("unit_id")
        public String unitId;

        @SerializedName("local")
        public boolean local;

        @SerializedName("ntr_quality")
        public int ntrQuality;

        @SerializedName("network_span")
        public int networkSpan;

        @SerializedName("one_hop_neighbor")
        public int oneHopNeighbor;

        @SerializedName("is_ntr")
        public boolean isNtr;

        @SerializedName("command_node")
        public boolean commandNode;

        @SerializedName("network_fingerprint")
        public int networkFingerprint;

        @SerializedName("jammed")
        public boolean jammed;

        @SerializedName("data_mode")
        public String dataMode;

        @SerializedName("expected_update_period")
        public int expectedUpdatePeriod;

        // When this was received in unix time
        public long receivedAt;
    }
}
