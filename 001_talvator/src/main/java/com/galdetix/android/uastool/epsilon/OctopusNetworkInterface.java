package com.galdetix.android.uastool.epsilon;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import talvator.UASTool.AircraftTelemetry;
import talvator.UASTool.Discovery;
import talvator.UASTool.Checksum;
import talvator.UASTool.MessageType;
import talvator.UASTool.DiscoverReply;
import talvator.UASTool.ConfigTransport;
import talvator.UASTool.NumberParser;
import talvator.UASTool.ThermalSettings;
import talvator.UASTool.VideoProcessorReset;
import talvator.UASTool.GeoLockMessage;
import talvator.UASTool.SetPortConfigurationMessage;
import talvator.UASTool.RateControlMessage;
import talvator.UASTool.OctopusMessageParser;
import talvator.UASTool.GimbalMode3;
import talvator.UASTool.PortConfiguration;
import talvator.UASTool.GimbalPositionMessage;
import talvator.UASTool.OctopusTransport;
import talvator.UASTool.LrfStateMessage;
import talvator.UASTool.PortConfigRequest;
import talvator.UASTool.BoxHeader;
import talvator.UASTool.NetworkConfig;
import talvator.UASTool.NetworkUtils;
import talvator.UASTool.VideoSettings;
import talvator.UASTool.OctopusModeRequest;
import talvator.UASTool.BaseBox;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs as its own thread: run() reads bytes from the Octopus transport and hands parsed messages
 * to listeners. A separate producer thread repeats the rate control. The constructor starts both
 * threads.
 */
public class OctopusNetworkInterface extends Thread {

    private static final String TAG = "OctopusNetworkInterface";

    InetAddress gimbalAddress;
    int gimbalSendPort;
    int gimbalListenPort;

    private ConfigTransport transport;

    private OctopusTransport octopusTransport;

    /**
     * Written by the setters on caller threads and read by the producer thread, with no lock on
     * either side.
     */
    private final RateControlStruct rateControl;

    private final Thread producerThread;

    /**
     * Rate Control Struct used to set the speed of the gimbal movement in each state.  The rate control
     * Producer Thread periodically sends out the most recently updated rate control struct
     */
    public static class RateControlStruct {
        /**
         * Time of last update
         */
        long time;

        /**
         * Rate of pan
         */
        int pan;

        /**
         * Rate of tilt
         */
        int tilt;

        /**
         * Rate of zoom
         */
        int zoom;

        /**
         * Rate of focus
         */
        int focus;

        /**
         * HAE in meters
         */
        int haeM;

        /**
         * Step adjustment for the column of the screen, 0 is no motion
         */
        int nudgeColumn;

        /**
         * Step adjustment for the row of the screen, 0 is no motion
         */
        int nudgeRow;

        public RateControlStruct() {
            reset();
        }

        /**
         * Returns the rate control struct to a neutral state.
         */
        public void reset() {
            this.pan = 0;
            this.tilt = 0;
            this.zoom = 0;
            this.focus = 0;
            this.haeM = 0;
            this.nudgeColumn = 0;
            this.nudgeRow = 0;
            this.time = 0;
        }

        @NonNull
        @Override
        public String toString() {
            return "RateControlStruct{" +
                    "time=" + time +
                    ", pan=" + pan +
                    ", tilt=" + tilt +
                    ", zoom=" + zoom +
                    ", focus=" + focus +
                    ", haeM=" + haeM +
                    ", nudgeColumn=" + nudgeColumn +
                    ", nudgeRow=" + nudgeRow +
                    '}';
        }
    }

    public interface MessageListener {
        void onMessage(BaseBox message);
    }

    public interface CommandListener {
        void onCommand(AircraftTelemetry telemetry);
    }

    /**
     * Type -107 is taken to be a VideoSettings. Any other class arriving with that code would
     * throw ClassCastException here.
     */
    private final MessageListener videoConfigListener = new MessageListener() {
        @Override
        public void onMessage(BaseBox message) {
            switch (message.getType()) {
                case -107:
                    VideoSettings vSettings = (VideoSettings) message;
                    applyVideoSettings(vSettings);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Type 18 is cast to NetworkConfig without a check, so that type code must only ever carry a
     * NetworkConfig.
     */
    private final MessageListener headingListener = new MessageListener() {
        @Override
        public void onMessage(BaseBox message) {
            switch (message.getType()) {
                case NetworkConfig.MESSAGE_ID:
                    NetworkConfig headingTarget = (NetworkConfig) message;
                    applyTarget(headingTarget);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * handleIncoming sends -128 messages straight to dispatchCommand. This listener only sees them
     * when dispatchMessage is called directly.
     */
    private final MessageListener commandEchoListener = new MessageListener() {
        @Override
        public void onMessage(BaseBox message) {
            if (message.getType() == -128) {
                dispatchCommand((AircraftTelemetry)message);
            }
        }
    };

    private final CopyOnWriteArrayList<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /**
     * Static, so it is shared by every instance, and shutdown() on any instance empties it.
     */
    private final static CopyOnWriteArrayList<CommandListener> commandListeners = new CopyOnWriteArrayList<>();

    /**
     * The rate control producer thread periodically sends the current rate control
     * to the gimbal.
     */
    protected static class RateControlProducer implements Runnable {

        private final OctopusNetworkInterface owner;

        public RateControlProducer(OctopusNetworkInterface parent) {
            owner = parent;
        }

        /**
         * After a successful send the loop sleeps 100 ms and then 1000 ms, so the period is about
         * 1.1 s. After an IOException it is 1 s. An interrupt during either sleep ends the loop
         * and restores the interrupt flag.
         */
        @Override
        public void run() {
            Log.d(TAG, "Starting RateControlProducer");
            try {
                while (!Thread.interrupted()) {
                    try {
                        if (owner.sendRateControl()) {
                            Thread.sleep(100);
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "Octopus could not send rate control", e);
                    }

                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.d(TAG, "Rate Control Thread Interrupted");
            }
        }
    }


    /**
     * preferenceListener is a field initializer, so it is already set when registered below. Order
     * matters: the three preferences are read before the transport is built, and rateControl is
     * assigned before the producer starts because the producer dereferences it.
     */
    public OctopusNetworkInterface() {

        SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();

        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        // Calling the listener directly loads the stored values once. Without this the address
        // stays null and the ports stay 0 until a preference changes.
        preferenceListener.onSharedPreferenceChanged(preferences, "uastool.octopus.gimbal_ip");
        preferenceListener.onSharedPreferenceChanged(preferences, "uastool.octopus.gimbal_listen_port");
        preferenceListener.onSharedPreferenceChanged(preferences, "uastool.octopus.gimbal_send_port");
        // Uses the values read above. Later address or port changes update the fields read by
        // sendBytes, but not this transport.
        octopusTransport = new OctopusTransport(gimbalListenPort, gimbalAddress, gimbalSendPort);

        rateControl = new RateControlStruct();
        producerThread = new Thread(new RateControlProducer(this));
        producerThread.start();

        this.start();
    }

    /**
     * Applies the gimbal address and port preferences when they change.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Android passes a null key when the preferences are cleared, and there is nothing to
            // reload for that.
            if (key == null) {
                return;
            }

            switch(key) {
                case "uastool.octopus.gimbal_ip":
                    String addressStr = preferences.getString("uastool.octopus.gimbal_ip", "");
                    try {
                        // If parsing fails, the previous address is kept and only a toast is
                        // shown.
                        gimbalAddress = NumberParser.parseAddress(addressStr);
                    } catch (Exception e) {
                        UASToolDropDownReceiver.toast("invalid ip address: " + addressStr);
                    }
                    break;
                case "uastool.octopus.gimbal_listen_port":
                    // The default applies only when the key is absent. A stored value that is not
                    // numeric makes parseInt throw out of this listener.
                    gimbalListenPort = Integer.parseInt(preferences.getString("uastool.octopus.gimbal_listen_port", "4002"));
                    break;
                case "uastool.octopus.gimbal_send_port":
                    gimbalSendPort = Integer.parseInt(preferences.getString("uastool.octopus.gimbal_send_port", "4001"));
                    break;
            }
        }
    };

    /**
     * Sends a port configuration for the port of the given configuration with this device set
     * as its address.
     * @param response the port configuration received from the gimbal
     */
    private void sendPortConfiguration(PortConfiguration response) {
        // Reuses the port number the gimbal reported and names this device's local address as the
        // destination.
        SetPortConfigurationMessage newResponse = new SetPortConfigurationMessage(response.toBytes());
        newResponse.transactionId = MessageType.SET_PORT_CONFIGURATION.code;
        newResponse.setDeviceName(NetworkUtils.getLocalAddress());

        transport.send(newResponse);
    }

    /**
     * Zoom and focus both at zero, with more than 1 s since the last setter call or send, resets
     * every field, pan and tilt included. Since each send restamps time, an example: pan=5 set at
     * t=0 is sent at t=0.5. At the next tick, t=1.6, the gap is 1100 ms, so zeros go out. A
     * non-zero zoom or focus keeps all values alive.
     */
    private boolean sendRateControl() throws IOException {
        if (rateControl != null) {
            RateControlMessage msg = new RateControlMessage();
            if (rateControl.zoom == 0 && rateControl.focus == 0) {
                // if zoom is not actively changing manually send it a 0
                if ((System.currentTimeMillis() - rateControl.time) > 1000) {
                    rateControl.reset();
                }
            }

             msg.setPanSpeed(rateControl.pan);
             msg.setTiltSpeed(rateControl.tilt);
             msg.setNudgeColumn(rateControl.nudgeRow);
             msg.setNudgeRow(rateControl.nudgeColumn);
             msg.setZoomSpeed(rateControl.zoom);
             msg.setFocusAdjustmentStep(rateControl.focus);
             msg.setHAEm(rateControl.haeM);

            rateControl.time = System.currentTimeMillis();

            // Each cycle also sends the request form of OctopusModeRequest, which polls the mode about
            // once per cycle.
            send(msg);
            sendMessage(new OctopusModeRequest());
            return true;
        }

        return false;
    }

    /**
     * Does nothing until connect() has created transport and registered its listener on it. run()
     * calls this every 5 s while octopusTransport is not connected.
     */
    private void requestPortConfigs() {
        if (transport != null) {
            int[] portsToRequest = {0, 1, 2, 4, 6, 7, 8, 9, 10, 12, 21};
            // One request per port. Replies come back through the listener connect() registered.
            for (int toRequest : portsToRequest) {
                PortConfigRequest request = new PortConfigRequest();
                request.setPort((short) toRequest);

                transport.send(request);
            }
        }
    }

    /**
     * Adds the provided Command Listener to the command listener list
     *
     * @param listener Command Listener to add
     */
    public static void addCommandListener(CommandListener listener) {
        // addIfAbsent prevents duplicate registration, so a listener is notified once per
        // command.
        commandListeners.addIfAbsent(listener);

    }

    /**
     * Removes the provided Command Listener from the command listener list
     *
     * @param listener Command Listener to remove
     */
    public static void removeCommandListener(CommandListener listener) {
        commandListeners.remove(listener);
    }


    public static void autoDiscover() {
        Discovery.discover(new Discovery.DiscoveryListener() {
            @Override
            public void onNoDevices() {
                UASToolDropDownReceiver.toast("Auto Discover Failed");

                Log.d(TAG, "AutoDiscover Failure");
            }

            @Override
            public void onDeviceSelected(DiscoverReply discoveredReply) {
                UASToolDropDownReceiver.toast("Auto Discover Success");

                // Writing the preference triggers preferenceListener, which updates gimbalAddress
                // for the next send.
                UASToolDropDownReceiver.getSharedPrefs()
                        .edit()
                        .putString("uastool.octopus.gimbal_ip", discoveredReply.getIpAddress())
                        .apply();
            }
        });
    }

    /**
     * Send a message to the gimbal to change operating mode and positional mode.
     * @param mode Gimbal operating mode to change to.
     * @param pan Pan position.
     * @param tilt Tilt position.
     * @param time to complete this command, sent multiplied by 30
     */
    public void sendGimbalPosition(GimbalMode3 mode, double pan, double tilt, int time) {
        GimbalPositionMessage msg = new GimbalPositionMessage();
        msg.setMode(mode);
        // The casts drop the fraction, and values outside the short range wrap.
        msg.setPan((short) pan);
        msg.setTilt((short) tilt);
        // Example: time 2 gives a rate of 60. Above 1092 the product exceeds 32767 and wraps; 1093
        // gives 32790, which becomes -32746.
        msg.setRate((short) (time * 30));

        send(msg);
    }

    /**
     * Request the gimbal change to operating mode indicated
     * @param mode integer equivalent of the desired operating mode
     */
    public void sendModeRequest(int mode) {
        OctopusModeRequest modeMsg = new OctopusModeRequest();
        modeMsg.setMode(mode);

        send(modeMsg);
    }

    /**
     * Sends a message, waits the given delay, then sends its request form
     * @param message message to send
     * @param delayMs delay in milliseconds
     */
    public void sendDelayed(final BaseBox message, final int delayMs) {
        // The encoded message goes out at once and its request form after the delay. An interrupt
        // cuts the delay short, but the request is still sent.
        send(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                }
                sendMessage(message);
            }
        }).start();
    }

    // Methods for sending messages to the Gimbal
    /**
     * Requests that the gimbal set position to the target in Geo-Lock mode.
     * @param geoTarget GeoPoint location to point the camera at
     */
    public void sendGeoLock(GeoPoint geoTarget) {
        // One unit is 1/3,600,000 of a degree, truncated toward zero. Example: 45.5 gives
        // 163,800,000. ±180 gives ±648,000,000, which fits in an int.
        int latMicrodegrees = (int) (geoTarget.getLatitude() * 3600000.0);
        int lonMicrodegrees = (int) (geoTarget.getLongitude() * 3600000.0);

        GeoLockMessage geoMsg = new GeoLockMessage(latMicrodegrees, lonMicrodegrees);
        GimbalPositionMessage setMode = new GimbalPositionMessage();
        setMode.setMode(GimbalMode3.GEO_LOCK);

        // send() puts each datagram on its own thread, so this call does not fix the order of the
        // mode change and the target.
        send(setMode);
        send(geoMsg);
    }

    /**
     * Send a request to the Gimbal for its version
     */
    public void sendVersionRequest() {
        BoxHeader msg = new BoxHeader();

        sendBytes(msg.encodeRequest());
    }

    /**
     * Send the message provided to the Gimbal
     * @param message the message to send
     */
    public void send(BaseBox message) {
        // send() uses encode(), the set form, while sendMessage() uses encodeRequest(), the
        // request form.
        sendBytes(message.encode());
    }

    /**
     * Send bytes to the gimbal from a new socket
     * @param out the bytes to send
     */
    public void sendBytes(final byte[] out) {
        // Each datagram gets a fresh socket and thread. gimbalAddress and gimbalSendPort are read
        // at send time, so preference changes apply to the next send.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setSoTimeout(1000);

                    int port = gimbalSendPort;


                    DatagramPacket data = new DatagramPacket(
                            out,
                            out.length,
                            gimbalAddress,
                            port);
                    socket.send(data);
                } catch (IOException e) {
                    Log.e(TAG, "Error sending message", e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Sets the pan, tilt, nudge, zoom, focus, and HAEm settings.  The rate control producer thread
     * keeps sending the settings until changed.
     *
     * @param pan pan rate
     * @param tilt tilt rate
     * @param nudgeRow row step adjustment
     * @param nudgeColumn column step adjustment
     * @param zoom zoom rate
     * @param focus focus rate
     * @param haeM HAE in meters
     */
    public void setRateControl(int pan, int tilt, int nudgeRow, int nudgeColumn, int zoom, int focus, int haeM) {
        rateControl.pan = pan;
        rateControl.tilt = tilt;
        rateControl.zoom = zoom;
        rateControl.focus = focus;
        rateControl.haeM = haeM;
        rateControl.nudgeRow = nudgeRow;
        rateControl.nudgeColumn = nudgeColumn;

        // Restamping time keeps these values from being reset by sendRateControl for the next
        // second.
        rateControl.time = System.currentTimeMillis();
    }

    /**
     * Send the request form of the message to the gimbal.
     *
     * @param control the message to send
     */
    public void sendMessage(BaseBox control) {
        sendBytes(control.encodeRequest());
    }

    public void sendStow() {
        GimbalPositionMessage setMode = new GimbalPositionMessage();
        setMode.setMode(GimbalMode3.STOW);
        setMode.setPan(0);
        setMode.setTilt(0);
        setMode.setRate((short) 0);
        setMode.setPanOffset((short) 0);
        setMode.setTiltOffset((short) 0);

        send(setMode);
    }

    /**
     * Send a command to the gimbal to track a vehicle with its position
     * @param latitude vehicle latitude in degrees
     * @param longitude vehicle longitude in degrees
     * @param speed speed of the vehicle
     */
    public void sendTrackVehicle(double latitude, double longitude, float speed) {
        GimbalPositionMessage setMode = new GimbalPositionMessage();
        setMode.setMode(GimbalMode3.TRACK_VEHICLE);
        setMode.setPan((int) latitude);
        setMode.setTilt((int) longitude);
        setMode.setRate((short) speed);

        send(setMode);
    }

    /**
     * The destination is rewritten only when it is not already this device. Once the gimbal
     * reports the local address, the echo stops.
     */
    private void applyVideoSettings(VideoSettings settings) {
        if (settings.shouldIgnore()) {
            return;
        }

        if (!settings.getDestinationAddress().equals(NetworkUtils.getLocalAddress())) {
            SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();
            settings.setDestinationAddress(NetworkUtils.getLocalAddress());
            // parseShort accepts values up to 32767 and throws on anything larger or not numeric.
            settings.setDestinationPort(Short.parseShort(preferences.getString("uastool.octopus.gimbal_video_port", "15004")));
            // Going through byte keeps only the low 8 bits, sign-extended; a value of 200 would
            // become -56.
            settings.setCodec((short) (byte) VideoSettings.Codec.RTP_H264_METADATA.value);

            send(settings);
            // After the settings change, a request form of VideoProcessorReset is also sent.
            sendBytes(new VideoProcessorReset().encodeRequest());

            String textToDisplay = "Resetting Gimbal Video Processor";
            UASToolDropDownReceiver.toast(textToDisplay);
        }
    }

    /**
     * Same pattern as applyVideoSettings: the address is only rewritten when it differs, so no
     * further sends happen once it matches.
     */
    private void applyTarget(NetworkConfig settings) {
        if (!settings.getDestinationIp().equals(NetworkUtils.getLocalAddress())) {
            settings.setDestinationIp(NetworkUtils.getLocalAddress());

            send(settings);
        }
    }

    private void handleIncoming(BaseBox message) {
        // Ignored messages are dropped here, so no listener ever sees them.
        if (message == null || message.shouldIgnore()) {
            return;
        }

        switch (message.getType()) {
            case -128:
                // Telemetry is rebuilt from the message's own encoding and goes only to command
                // listeners, never to message listeners.
                dispatchCommand(new AircraftTelemetry(message.encode()));
                return;
            default:
                dispatchMessage(message);
                return;
        }
    }

    private static void dispatchCommand(AircraftTelemetry telemetry) {
        for (CommandListener listener : commandListeners) {
            listener.onCommand(telemetry);
        }
    }

    /**
     * Sends the LRF state stored in the preferences
     */
    private void sendLrfState() {
        boolean toggle = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_lrf_on", PrefDefaults.uiLrfOn);
        send(new LrfStateMessage(toggle));
    }

    public void connect() {
        // Built with gimbalAddress as it is at this call. It must be set before
        // requestPortConfigs, which does nothing while transport is null.
        transport = new ConfigTransport(gimbalAddress);
        // whenever the transport (listening thread) gets a message this listener will be notified.
        // Registered once per transport, before start(): send() does nothing until start(), so no
        // reply can come before it.
        transport.addListener(new ConfigTransport.Listener() {
            @Override
            public void onMessage(Checksum message) {
                if (MessageType.CURRENT_PORT_CONFIGURATION.code == message.transactionId) {
                    PortConfiguration config = (PortConfiguration) message;
                    // Only protocol 6 ports that point somewhere other than this device are
                    // redirected. Ports already aimed here get no reply, so the exchange ends
                    // once a port is set.
                    if (config.getProtocol() == 6
                            && !NetworkUtils.getLocalAddress().equals(config.getUdpDestinationAddress())) {
                        sendPortConfiguration(config);
                    }
                }
            }
        });
        transport.start();

        // add any listeners that must be configured before messages arrive
        addMessageListener(videoConfigListener);
        addMessageListener(headingListener);
        addMessageListener(commandEchoListener);

        // Runs after the three listeners are added, so replies to these requests reach them.
        requestPortConfigs();

        // see if gimbal is outputting to the correct endpoint...
        configureVideoDisplay();
        sendMessage(new BoxHeader());
        sendMessage(new VideoSettings());
        sendMessage(new OctopusModeRequest());
        sendMessage(new ThermalSettings());
        sendLrfState();
    }

    public boolean isConnected() {
        // Reflects only octopusTransport, not the ConfigTransport created in connect().
        return octopusTransport != null && octopusTransport.isConnected();
    }

    /**
     * Each call adds a new listener that is never removed. Unlike applyVideoSettings, it leaves
     * the codec alone and sends no processor reset.
     */
    public void configureVideoDisplay() {
        final SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();

        final VideoSettings vReq = new VideoSettings();

        MessageListener listener = new MessageListener() {
            @Override
            public void onMessage(BaseBox message) {
                if (message.getType() == -107) {
                    VideoSettings vSettings = (VideoSettings) message;
                    if (!vSettings.getDestinationAddress().equals(NetworkUtils.getLocalAddress())) {
                        vSettings.setDestinationAddress(NetworkUtils.getLocalAddress());
                        vSettings.setDestinationPort(Short.parseShort(preferences.getString("uastool.octopus.gimbal_video_port", "15004")));

                        send(vSettings);

                        String textToDisplay = "Setting Gimbal Display Parameters";
                        UASToolDropDownReceiver.toast(textToDisplay);
                    }
                }
            }
        };

        // Registered before the request goes out, so the reply cannot arrive unheard.
        addMessageListener(listener);
        sendMessage(vReq);
    }

    /**
     * Set the rate of the focus to the provided value.  The RateControlProducer Thread
     * handles sending this with the rate control commands
     * @param focus Plus to Negative number to change the focus by
     */
    public void setFocusRate(int focus) {
        // A non-zero focus stops sendRateControl from resetting the struct. Zero lets the reset
        // happen after 1 s without updates.
        rateControl.focus = focus;
        rateControl.time = System.currentTimeMillis();
    }

    /**
     * Set the rate of the zoom to the provided value.  The RateControlProducer Thread
     * handles sending this with the rate control commands
     * @param zoom Plus to Negative number to change zoom by
     */
    public void setZoomRate(int zoom) {
        rateControl.zoom = zoom;
        rateControl.time = System.currentTimeMillis();
    }

    /**
     * Adds the provided listener to the message listener list
     *
     * @param listener A call back interface for handling responses
     */
    public void addMessageListener(MessageListener listener) {
        messageListeners.addIfAbsent(listener);
    }

    /**
     * Cleanup runs on a new thread, while the reader is interrupted at once. Clearing
     * commandListeners affects every instance.
     */
    public void shutdown() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);

                messageListeners.clear();
                commandListeners.clear();

                try {
                    producerThread.interrupt();
                } catch (Exception ignored) {
                    Log.e(TAG, "Could not interrupt rate control producer thread");
                }

                try {
                    octopusTransport.close();
                    // Setting this to null makes isConnected() false and sends run() into its
                    // waiting branch.
                    octopusTransport = null;
                } catch (IOException e) {
                    Log.e(TAG, "Error closing OctopusTransport", e);
                }

                if (transport != null) {
                    transport.close();
                }
                transport = null;
            }
        }).start();

        // Takes effect at run()'s next interrupted() check or sleep. The inner read loop does not
        // check the flag.
        this.interrupt();
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                try {
                    if (octopusTransport != null && octopusTransport.isConnected()) {
                        // A fresh parser per connection discards any partial message left from the
                        // previous stream.
                        OctopusMessageParser parser = new OctopusMessageParser();
                        int val = 0;
                        while (val > -1) {
                            // A negative read ends the stream. That final -1 is still passed to
                            // accept before the loop exits.
                            val = octopusTransport.read();

                            BaseBox m = parser.accept(val);
                            if (m != null) {
                                // Process message from the parser
                                handleIncoming(m);
                            }
                        }
                    } else {
                        Log.d(TAG, "Octopus Transport null or not connected");
                        // While disconnected, the loop waits 5 s and then asks for port
                        // configurations again.
                        Thread.sleep(5000);
                        requestPortConfigs();
                    }
                } catch (NullPointerException npe) {
                    // shutdown() can null octopusTransport from another thread between the check
                    // and read. That shows up here as a NullPointerException.
                    Log.e(TAG, "", npe);
                } catch (IOException e) {
                    Log.d(TAG, "IOException ", e);
                } finally {
                    // Logged on every pass, including a normal end of stream.
                    Log.d(TAG, "Exception or end of stream");
                }

            }
        } catch (InterruptedException e) {
            Log.d(TAG, "Octopus thread interrupted");
        }
        Log.d(TAG, "OctopusThread Ended");
    }

    /**
     * Sends a message out to all listeners
     *
     * @param message Message received from the gimbal
     */
    public void dispatchMessage(final BaseBox message) {
        // Runs on the reader thread, so listeners are called from there.
        for (MessageListener listener : messageListeners) {
            listener.onMessage(message);
        }
    }

    /**
     * Removes the provided listener from the message listener list
     *
     * @param listener Message Listener listening for messages from the transport
     */
    public void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }
}
