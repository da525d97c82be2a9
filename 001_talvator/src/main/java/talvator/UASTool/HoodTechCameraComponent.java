/*
 * Drives a gimbal camera through an AlticamInterface and exposes it to the video UI as a
 * GimbalCameraDevice. Connection settings live in shared preferences. Discovery (startDiscovery,
 * or the UDP serial port scan in autoDiscover) writes four address and port keys, and the
 * preference listener rebuilds the interface whenever one of them changes. The interface is built
 * on a background thread, so most commands check alticam for null and do nothing until it exists.
 * A second thread waits for it before creating the laser control, and a scheduled task pushes the
 * aircraft heading once a second; telemetry for the UI comes from the reflector.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;
import com.ralvaza.android.alticamlib.AlticamInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Component for HoodTech video feed devices
 */
public class HoodTechCameraComponent implements GimbalCameraDevice,
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String LOG_TAG = "HoodTechCameraComponent";
    public static final String GIMBAL_NAME = "HoodTech Gimbal";
    /**
     * Local record of the gimbal mode; each constant maps to one changeGimbalMode command in
     * setGimbalMode.
     */
    private enum AlticamGimbalMode {
        OFF,
        STAB,
        DIRECT,
        HOLD_SCREEN,
        HOLD_COORDINATES
    }

    protected UASItem uasItem;
    AlticamInterface alticam;
    /**
     * Feed index passed to dropTrackbox and setActiveImagerAndFeed; setActiveImager resets it to
     * 0.
     */
    private int activeFeed = 0;
    private int activeImager = 0;
    /**
     * Last heading sent by updateHeading, used to skip changes of 1 or less.
     */
    private double heading = 0d;
    /**
     * Signed focus step: positive values come from startVideo, negative ones from pause.
     */
    private int focusSpeed = 0;
    /**
     * Starts as DIRECT, so moveGimbal and moveTo only send a mode change after setGimbalMode has
     * picked another mode.
     */
    private AlticamGimbalMode gimbalMode =  AlticamGimbalMode.DIRECT;
    private boolean headingEnabled = true;
    private boolean suspended = false;

    // Heading update ticker
    protected final ScheduledExecutorService executor = Executors
            .newSingleThreadScheduledExecutor();
    /**
     * Handle of the one-second heading task, kept so dispose can cancel it.
     */
    protected Future<?> headingTask = null;
    protected HoodtechLaserControl laserControl;
    protected HoodTechReflector reflector;

    private Map<Integer, String> feedAddresses;

    /**
     * The reflector is created before the threads start, so telemetry getters never see it null.
     * initAlticam and initLaserControl each return at once and finish on their own threads.
     */
    public HoodTechCameraComponent(final UASItem uasItem) {
        this.uasItem = uasItem;
        this.reflector = new HoodTechReflector(UASToolDropDownReceiver.getInstance().getPluginContext(), uasItem);
        this.feedAddresses = new HashMap<>();

        initAlticam();
        initLaserControl(this);

        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);

        // Send heading updates every second, after a 5 second delay
        if (!this.executor.isShutdown()) {
            try {
                // The task reads uasItem each tick, so a later setUASItem changes which heading is
                // forwarded. Fixed delay means the next tick starts 1000 ms after the previous one
                // ends.
                this.headingTask = this.executor.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (uasItem != null) {
                            updateHeading(uasItem.getHeading());
                        }
                    }
                }, 5000, 1000, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException rj) {
                Log.e(LOG_TAG, "OSD scheduleAtFixedRate Exception: ", rj);
            }
        }
    }

    /**
     * Auto-discover routine - Identify and find serial port connection to board
     */
    public static void autoDiscover(final String s) {
        // Scans serial ports 0 to 21 by sending a 6-byte query to port 14001 and waiting up to
        // 1000 ms for a reply on local port 14002. With no board found, the whole scan takes about
        // 22 seconds, and it blocks the calling thread.
        try {
            final InetAddress address = InetAddress.getByName(s);
            Log.d(LOG_TAG, "NMS Hoodtech serialBind");

            // Binding a fixed local port throws SocketException if the port is already taken,
            // which ends the scan before any query is sent.
            final int downlinkPort = 14002;
            final DatagramSocket datagramSocket = new DatagramSocket(downlinkPort);
            datagramSocket.setReuseAddress(true);
            datagramSocket.setSoTimeout(1000);
            // A receive timeout is an IOException and is caught per port, so one silent port only
            // logs and moves on to the next index.
            for (int i = 0; i < 22; i++) {
                try {
                    //****** Start Build ********* Build a packet to be transmitted *******
                    final ByteBuffer buf = ByteBuffer.allocate(6);
                    buf.put((byte) 0x51); // Hex value for Q
                    buf.put((byte) 0xAC);
                    buf.put((byte) 3);
                    buf.put((byte) 0x3F); // This is the value 63
                    buf.put((byte) i); // This is the serial port number
                    // The checksum covers only the last two payload bytes, the query code and the
                    // port index, not the three header bytes.
                    buf.put((byte) Checksum.compute(new int[]{0x3F, i}));
                    //******* End Build *************************
                    byte[] data = buf.array();
                    DatagramPacket dp = new DatagramPacket(data, data.length, address, 14001);
                    datagramSocket.send(dp);
                    datagramSocket.setSoTimeout(1000);
                    // Only the first 23 bytes of a reply are read; the offsets used below all fall
                    // within them.
                    int packetSize = 23;
                    byte[] bytemsg = new byte[packetSize];
                    DatagramPacket dp2 = new DatagramPacket(bytemsg, bytemsg.length, address,
                            14002);
                    datagramSocket.receive(dp2);
                    ByteBuffer bb = ByteBuffer.wrap(dp2.getData());
                    bb.order(ByteOrder.LITTLE_ENDIAN);

                    // A reply is a match when byte 11 equals 1. Bytes 14 to 17 then form the host
                    // address, and the little-endian shorts at offsets 18 and 12 give the host and
                    // native ports.
                    if (bb.get(11) == 1) {
                        // Found the serial port on which board is physically attached:
                        // Setup Host ip address
                        String hostIP = (bb.get(14) & 0xFF) + "." + (bb.get(15) & 0xFF) + "." +
                                (bb.get(16) & 0xFF) + "." + (bb.get(17) & 0xFF);
                        // Setup Native ip address
                        String nativeIP = s;
                        // Setup Host Port Number
                        int hostPortNum = bb.getShort(18);
                        // Setup Native Port Number
                        int nativePortNum = bb.getShort(12);

                        // The host values go to the downlink keys and the queried address goes to
                        // the uplink keys; the first matching port ends the loop.
                        saveConnectionSettings(hostIP, hostPortNum,
                                nativeIP, nativePortNum);
                        break;
                    }
                } catch (IOException ex) {
                    Log.e(LOG_TAG, s + ":14001" +
                            "  Error Querying Serial Port " + i + " " + ex.getMessage());
                }
            }
            // Every IOException inside the loop is caught, so this close is reached after any
            // completed scan. It is skipped only when the socket could not be created.
            datagramSocket.close();
        } catch (UnknownHostException | SocketException e) {
            Log.e(LOG_TAG, "Error in auto-discover: " + e.getMessage());
        }
    }

    /**
     * Package-level entry point, used by startDiscovery when a reply already carries the
     * addresses.
     */
    static void saveDiscovered(final String hostIp, final int hostPort,
                               final String nativeIP, final int nativePort) {
        saveConnectionSettings(hostIp, hostPort, nativeIP, nativePort);
    }

    @SuppressWarnings("Convert2Lambda")
    private void initAlticam() {
        // Clearing the old interface first makes the null-guarded commands do nothing while the
        // new one is connecting.
        this.alticam = null;

        // Preferences are read on the calling thread, and only the values are handed to the
        // connecting thread.
        SharedPreferences sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();

        final String uplinkIp = sharedPreferences.getString("uastool.hoodtech.uplink_ip",
                "192.168.0.41");
        final String uplinkPortStr = sharedPreferences.getString(
                "uastool.hoodtech.uplink_port", "24");

        final String downlinkAddress = sharedPreferences.getString(
                "uastool.hoodtech.downlink_ip", "239.255.0.10");
        final String downlinkPortStr = sharedPreferences.getString(
                "uastool.hoodtech.downlink_port", "4002");

        //AlticamInterface connects to host:
        // not on UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An invalid address or port shows a toast and leaves alticam null, so the
                // component stays idle until the settings change again.
                if (AdapterPrefs.isValidAddress(uplinkIp)) {
                    if (AdapterPrefs.isValidAddress(downlinkAddress)) {
                        try {
                            int downlinkPort = Integer.parseInt(downlinkPortStr);
                            int uplinkPort = Integer.parseInt(uplinkPortStr);
                            // The constructor connects, so it runs off the UI thread; loadFeeds
                            // needs the new interface and must follow it.
                            alticam = new AlticamInterface(downlinkAddress, downlinkPort,
                                    uplinkIp, uplinkPort);
                            loadFeeds();
                        } catch (NumberFormatException ex) {
                            UASToolDropDownReceiver.showToast(
                                    "Error initializing HoodTech Interface: Invalid Port");
                        }
                    } else {
                        UASToolDropDownReceiver.showToast(
                                "Error initializing HoodTech Interface: Invalid Downlink Address");
                    }
                } else {
                    UASToolDropDownReceiver.showToast(
                            "Error initializing HoodTech Interface: Invalid Uplink Address");
                }
            }
        }).start();
    }

    /**
     * Sends the matching mode command and then records the mode. It dereferences alticam without a
     * check, so it must only be called once the interface exists.
     */
    private void setGimbalMode(final AlticamGimbalMode mode) {
        switch(mode) {
            case OFF:
                this.alticam.changeGimbalModeOff();
                break;
            case STAB:
                this.alticam.changeGimbalModeStab();
                break;
            case DIRECT:
                this.alticam.changeGimbalModeDirect();
                break;
            case HOLD_SCREEN:
                this.alticam.changeGimbalModeHoldScreen();
                break;
            case HOLD_COORDINATES:
                this.alticam.changeGimbalModeHoldCoords();
                break;
        }
        this.gimbalMode = mode;
    }

    public static void startDiscovery() {
        // An empty onNoDevices leaves the stored settings unchanged when nothing answers.
        Discovery.discover(new Discovery.DiscoveryListener() {
            @Override
            public void onNoDevices() {

            }

            @Override
            public void onDeviceSelected(DiscoverReply discoverReply) {
                final String ipAddress = discoverReply.getIpAddress();
                Log.d(LOG_TAG, "Hoodtech discover reply:" + discoverReply);

                // A board reply holds the addresses and is saved directly. Any other reply with an
                // address starts the serial port scan, which runs synchronously inside this
                // callback.
                if (discoverReply.getBoard() == DiscoverReply.BoardType.HOODTECH_BOARD) {
                    HoodTechCameraComponent.saveDiscovered(discoverReply.downlinkIp,
                            discoverReply.downlinkPort,
                            discoverReply.ipAddress, discoverReply.uplinkPort);
                } else if (!FileSystemUtils
                        .isEmpty(ipAddress)) {
                    Log.d(LOG_TAG, "Hoodtech SLA response, we should query Serial Ports:");
                    autoDiscover(ipAddress);
                }
            }
        });
    }

    /**
     * Clears the heading override flag and marks the component suspended; enableHeadingOverride
     * resets both.
     */
    private void suspend() {
        disableHeadingOverride();
        this.suspended = true;
    }

    private void disableHeadingOverride() {
        this.headingEnabled = false;
    }

    private void enableHeadingOverride() {
        this.headingEnabled = true;
        this.suspended = false;
    }

    private static void saveConnectionSettings(final String hostIP,
                                               final int hostPort, final String nativeIP,
                                               final int nativePort) {
        // Each key is written with its own apply. Every apply that changes a value can fire
        // onSharedPreferenceChanged, and each such call restarts initAlticam with the values
        // stored so far.
        SharedPreferences sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();

        sharedPreferences.edit().putString("uastool.hoodtech.downlink_ip",
                hostIP).apply();
        sharedPreferences.edit().putString("uastool.hoodtech.downlink_port",
                String.valueOf(hostPort)).apply();
        sharedPreferences.edit().putString("uastool.hoodtech.uplink_ip",
                nativeIP).apply();
        sharedPreferences.edit().putString("uastool.hoodtech.uplink_port",
                String.valueOf(nativePort)).apply();

        UASToolDropDownReceiver.showToast("Discover Successful: Settings Updated");
    }

    @Override
    public int getFocusStatus() {
        return 100;
    }

    @Override
    public double getBatteryLevel() {
        if (this.reflector != null)
            return this.reflector.getOrientation()[0];
        return 0;
    }

    @Override
    public String getModelName() {
        return GIMBAL_NAME;
    }

    public SharedPreferences getPreferences() {
        return UASToolDropDownReceiver.getSharedPrefs();
    }

    @Override
    public double getHeading() {
        return 0;
    }

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    @Override
    public void startVideo() {
        if (this.alticam != null) {
            // The step is at least 4 and grows by one per call: 0 becomes 4, then 5, then 6, and a
            // negative value jumps straight to 4.
            this.focusSpeed = Math.max(4,
                    this.focusSpeed + 1);
            this.alticam.focusStep(this.activeImager, this.focusSpeed);
        }
    }

    public UASItem getUasItem() {
        return this.uasItem;
    }

    public String[] getImagerNames() {
        List<String> res = new ArrayList<>();
        // None until the interface is connected. Empty names are dropped, so a position in the
        // result can differ from the imager index passed to setActiveImager.
        for (int i = 0; this.alticam != null && i < this.alticam.getImagersSize(); i++) {
            String cam = this.alticam.getImagerName(i);
            if (!FileSystemUtils.isEmpty(cam)) {
                res.add(cam);
            }
        }
        return res.toArray(new String[res.size()]);
    }

    @Override
    public void setZoomSpeed(float val) {

    }

    @Override
    public double getAltitude2() {
        if (this.reflector != null)
            return this.reflector.getAltitude();
        return 0;
    }

    @Override
    public void setRecording(boolean val) {

    }

    @Override
    public void stopVideo() {
        if (this.alticam != null) {
            this.alticam.sendNUC();
        }
    }


    public String getFeedAddress(int index) {
        if (feedAddresses != null && feedAddresses.size() > 0)
            return feedAddresses.get(0);
        return "";
    }

    @Override
    public void updateCapabilities(Hashtable<String, Boolean> caps) {
        // These seven keys match the ones updateFlags removes, so the two calls add and withdraw
        // the same capability set.
        caps.put("capability.gimbal.snap", true);
        caps.put("capability.operator.ltclc", true);
        caps.put("capability.gimbalstick", true);
        caps.put("capability.zoom.camera", true);
        caps.put("capability.gimbal.focus", true);
        caps.put("capability.rectangle.tracking", true);
        caps.put("capability.remote.ltclc", true);
    }

    public int getImagerCount() {
        // Zero until the background thread has created the interface.
        return this.alticam == null ? 0 : this.alticam.getImagersSize();
    }

    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        return GimbalBarWidget.ZoomMode.STEP;
    }

    @SuppressWarnings("Convert2Lambda")
    public void initLaserControl(final HoodTechCameraComponent cc) {

        //must be an AlticamInterface up and connected in order to build the LaserControl which uses it.  Wait for that
        new Thread(new Runnable() {
            @Override
            public void run() {
                //allow period of time for alticam to be established.  try once per second for 10 seconds

                for (int i = 0; i<10; i++) {
                    // The wait comes before each check, so the first check happens after 1 second
                    // and the last after about 10 seconds.
                    try {
                        Log.d(LOG_TAG,"Alticam interface not ready, lets try establishing laser control after waiting 1 second. try:"+(i+1));
                        Thread.sleep(1000L);
                    } catch (InterruptedException ex) {
                        // This restores the interrupt flag. Each later sleep then throws at once,
                        // so the remaining checks run without waiting.
                        Thread.currentThread().interrupt();
                        System.out.println("Thread was interrupted");
                    }
                    if (alticam!=null) {
                        // The laser control is built with this component and reads alticam through
                        // it, which is why it has to wait for the interface.
                        laserControl = new HoodtechLaserControl(cc,UASToolDropDownReceiver.getInstance().getPluginContext());
                        return;
                    }
                }

                //reached the end of the i loop without a valid alticam.
                UASToolDropDownReceiver.showToast("Alticam interface never became ready, cant establish laser control!");
                Log.d(LOG_TAG, "Alticam interface never became ready, cant establish laser control!");
                // Leaves laserControl null, so getTrackingStatus returns null and setActiveImager
                // skips the laser update.
                laserControl = null;
            }
        }).start();
    }

    public void loadFeeds() {
        // A new map is built rather than the old one cleared. A reader on another thread therefore
        // sees either the complete old set or the complete new set of feeds.
        this.feedAddresses = new HashMap<>();
        for (int i = 0; i < this.alticam.getFeedsSize(); i++) {
            String addy = "udp://" + this.alticam.getFeedAddress(i);
            if (!FileSystemUtils.isEmpty(addy)) {
                this.feedAddresses.put(i, addy);
            }
        }
    }

    @Override
    public String getStatusText() {
        return GIMBAL_NAME;
    }

    @Override
    public int getStatusCode() {
        return PluginResources.Layout.video_ui_hoodtech_camera_component_buttonbar;
    }

    public void goHome() {
        if (this.alticam != null) {
            this.alticam.sendGimbalHome();
        }
    }

    @Override
    public double getDistance() {
        if (this.reflector != null)
            return this.reflector.getDistance();
        return 0;
    }

    @Override
    public double getSpeed() {
        if (this.reflector != null)
            return this.reflector.getSpeed();
        return 0;
    }

    @Override
    public String getCurrentUri() {
        return this.getFeedAddress(this.activeImager);
    }

    @Override
    public void setHomeLocation(GeoPoint geoPoint) {
        // No null check here, so the interface must exist before this is called.
        this.alticam.gimbalGeoHold(geoPoint.getLatitude(),
                geoPoint.getLongitude(), geoPoint.getAltitude());
    }

    @Override
    public void connect() {
        if (this.alticam != null) {
            this.alticam.sendGimbalHome();
        }
    }

    @Override
    public int getChannel() {
        return -100;
    }

    @Override
    public Reflector getReflector() {
        return this.reflector;
    }

    @Override
    public void disconnect() {
        if (this.alticam != null) {
            this.alticam.autoFocus(this.activeImager);
        }
    }

    @Override
    public void dispose() {
        // Clearing alticam first turns a heading tick that is still running into a no-op.
        this.alticam = null;
        if (this.headingTask != null) {
            // cancel(false) lets a tick that is already running finish instead of interrupting it.
            this.headingTask.cancel(false);
            this.headingTask = null;
        }
        // After shutdown the executor accepts no new tasks; the constructor's isShutdown check
        // guards the same executor.
        this.executor.shutdown();
        if (laserControl != null) {
            laserControl.dispose();
            laserControl = null;
        }
        // Unregistering stops preference edits from rebuilding the interface after disposal.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(
                this);
    }

    @Override
    public void moveGimbal(final float yawSpeed, final float pitchSpeed,
                           GimbalStickWidget.StickAction action) {
        // Stick steering needs direct mode, so any other recorded mode is switched first.
        if (this.gimbalMode!=AlticamGimbalMode.DIRECT) {
            this.alticam.changeGimbalModeDirect();
            this.gimbalMode = AlticamGimbalMode.DIRECT;
        }
        // Speeds are centred on 32768 and scaled by 3000. A yaw of 0.5 gives 34268, 0 gives 32768,
        // and -1 gives 29768.
        double maxSpeed = 3000.0;
        if (this.alticam != null) {
            this.alticam.gimbalSteer(32768.0 + yawSpeed * maxSpeed,
                    32768.0 + pitchSpeed * maxSpeed);
        }
    }

    @Override
    public double getRollAngle() {
        if (this.reflector != null)
            return this.reflector.getOrientation()[1];
        return 0;
    }

    @Override
    public void setTrackBox(RectF pRect) {
        // Screen coordinates are mapped into video coordinates. A null result means there is no
        // video frame to place the box on.
        Rect r = this.uasItem.toVideoRect(pRect);
        if (r != null) {
            // Clamp the track box size to 256
            float size = Math.min(Math.max(r.width(),
                    r.height()), 256);
            // The box is centred on the rectangle and uses its longer side, capped at 256: a 300
            // by 120 box sends 256, and an 80 by 40 box sends 80.
            this.alticam.dropTrackbox(activeFeed,
                    r.centerX(), r.centerY(), (int) size, false);
        } else {
            UASToolDropDownReceiver.showToast("Could not place track box: No Video");
        }
    }

    @Override
    public IAircraftItem getAircraftItem() {
        // Fields whose source is missing keep the defaults of a new IAircraftItem.
        IAircraftItem res = new IAircraftItem();
        if (this.reflector != null
                && this.reflector.getLocation() != null) {
            res.latitude = this.reflector.getLocation().getLatitude();
            res.longitude = this.reflector.getLocation().getLongitude();
            res.altitude = this.reflector.getLocation().getAltitude();
        }

        if (this.reflector != null
                && this.reflector.getSensorPosition() != null) {
            double[] scPos = this.reflector.getSensorPosition();
            res.sensorLatitude = scPos[0];
            res.sensorLongitude = scPos[1];
            // The sensor position array is read as latitude, longitude, altitude, and the altitude
            // fills both elevation and sensorAltitude.
            res.elevation = res.sensorAltitude = scPos[2];
        }

        if (this.reflector != null
                && this.reflector.getOrientation() != null) {
            double[] orientation = this.reflector.getOrientation();
            // Orientation order is pitch, roll, yaw, the same indexes that getRollAngle (1) and
            // getYaw (2) use.
            res.gimbalPitch = orientation[0];
            res.gimbalRoll = orientation[1];
            res.gimbalYaw = orientation[2];
        }

        if (this.reflector != null) {
            res.speed = this.reflector.getSpeed();
            res.distance = this.reflector.getDistance();
        }

        res.statusText = this.getStatusText();
        res.callsign = this.uasItem != null ? this.uasItem.getCallsign()
                : "";
        res.uid = this.uasItem != null ? this.uasItem.getUid()
                : "";
        res.hasGimbal = true;
        res.connected = this.uasItem != null && this.uasItem.isConnected();
        res.linkQuality = 100;
        // Without an item, battery, signal and satellite count report -1 and the flight mode is empty.
        res.batteryLevel = this.uasItem != null ? (int) this.uasItem
                .getBatteryLevel() : -1;
        res.signalStrength = this.uasItem != null ? this.uasItem.getSignalStrength() : -1;
        res.satelliteCount = this.uasItem != null ? this.uasItem.getSatelliteCount() : -1;
        res.flightMode = this.uasItem != null ? this.uasItem.getFlightMode() : "";

        GeoPoint tl = this.uasItem != null ? this.uasItem.getTargetPoint() : null;
        if (tl != null && tl.isValid()) {
            res.targetLatitude = tl.getLatitude();
            res.targetLongitude = tl.getLongitude();
            res.targetAltitude = tl.getAltitude();
        }

        GeoPoint br = this.uasItem != null ? this.uasItem.getHomePoint() : null;
        if (br != null && br.isValid()) {
            res.homeLatitude = br.getLatitude();
            res.homeLongitude = br.getLongitude();
            res.homeAltitude = br.getAltitude();
        }

        FieldOfView fp = this.uasItem != null ? this.uasItem.getFieldOfView() : null;
        if (fp != null && fp.isValid()) {
            // initCorners must run before the array is written. Corners a to d are stored as x,y
            // pairs in slots 0 to 7.
            res.initCorners();
            res.corners[0] = fp.a.x;
            res.corners[1] = fp.a.y;
            res.corners[2] = fp.b.x;
            res.corners[3] = fp.b.y;
            res.corners[4] = fp.c.x;
            res.corners[5] = fp.c.y;
            res.corners[6] = fp.d.x;
            res.corners[7] = fp.d.y;
        }

        res.vendor = "HoodTech";

        return res;
    }

    @Override
    public String getGimbalMode() {
        return GimbalBarWidget.GimbalMode2.STEER.name();
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public float getZoomMax() {
        return 0;
    }

    @Override
    public float getZoomMin() {
        return 0;
    }

    @Override
    public void removeValues(Hashtable<String, String> vals) {
        vals.remove("value.gimbalbar.mode");
    }

    @Override
    public void setZoom(float value) {

    }

    /**
     * The feed change goes to the interface without a null check, so this needs a connected
     * alticam.
     */
    public void setActiveFeed(int index) {
        this.activeFeed = index;
        this.alticam.setActiveFeed(index);
    }

    @Override
    public TrackingStatus getTrackingStatus() {
        return getLaserControl();
    }

    @Override
    public void setPanSpeed(float value) {

    }

    @Override
    public void setSettings(Hashtable<String, String> vals) {
        // Pairs with removeValues, which deletes the same key.
        vals.put("value.gimbalbar.mode", this.getGimbalMode());
    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> flags) {
        // Removes exactly the keys that updateCapabilities adds.
        flags.remove("capability.gimbal.snap");
        flags.remove("capability.operator.ltclc");
        flags.remove("capability.gimbalstick");
        flags.remove("capability.zoom.camera");
        flags.remove("capability.gimbal.focus");
        flags.remove("capability.rectangle.tracking");
        flags.remove("capability.remote.ltclc");
    }

    @Override
    public int getPresetIndex() {
        return 100;
    }

    public int getActiveImager() {
        return this.activeImager;
    }

    public void setActiveImager(int index) {
        Log.d(LOG_TAG, "Setting active imager to: " + index);
        // The index is stored before the feed reset, so the combined command below carries the new
        // imager with feed 0.
        this.activeImager = index;
        // Always default to the first feed
        this.setActiveFeed(0);
        // setActiveFeed has already sent feed 0 on its own. This call then sends the imager and
        // feed together.
        this.alticam.setActiveImagerAndFeed(
                this.activeFeed, this.activeImager);
        if (this.laserControl != null) {
            this.laserControl.setActiveImager(index);
        }

        // Save
        SharedPreferences sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();
        // The imager is saved under a key the preference listener ignores, so saving it does not
        // rebuild the interface.
        sharedPreferences.edit().putString("uastool.hoodtech.active_imager",
                String.valueOf(index)).apply();
    }

    public AlticamInterface getAlticam() {
        return this.alticam;
    }

    @Override
    public void setTrackPoint(PointD pPoint) {
        PointD p = this.uasItem.toVideoPoint(pPoint);
        if (p != null) {
            // A point is sent as a fixed 15-pixel box at its truncated video coordinates.
            this.alticam.dropTrackbox(activeFeed,
                    (int)p.x, (int)p.y, 15, false);
        } else {
            UASToolDropDownReceiver.showToast("Could not place track point: No Video");
        }
    }

    @Override
    public void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences, final String key) {
        // A null key is skipped before the switch, because switching on a null String throws.
        if (key != null) {
            switch (key) {
                case "uastool.hoodtech.uplink_port":
                case "uastool.hoodtech.downlink_ip":
                case "uastool.hoodtech.uplink_ip":
                case "uastool.hoodtech.downlink_port":
                    // Any of the four connection keys triggers a full rebuild. Feeds are then
                    // reloaded by the connecting thread.
                    initAlticam();
                    break;
            }
        }
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    @Override
    public void pitchGimbal(double pitch) {
        if (this.alticam != null) {
            // Scales by 32768 with no offset, so a pitch of 0.5 sends 16384 and -0.5 sends -16384.
            this.alticam.steerTilt(32768 * pitch);
        }
    }

    @Override
    public void releaseTrack() {
        if (this.alticam != null) {
            this.alticam.killTrackbox(this.activeImager);
        }
    }

    @Override
    public void resetGimbal() {
        if (this.alticam != null) {
            this.alticam.sendGimbalHome();
        }
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        this.uasItem = uasItem;
    }

    @Override
    public int getConnectionState() {
        return -100;
    }

    @Override
    public void poll() {

    }

    public void updateHeading(double heading) {
        // Only changes of more than 1 are sent: with 90 stored, 90.8 is ignored and 91.5 is sent
        // and stored. The value is stored even when alticam is null.
        if (Math.abs(this.heading - heading) > 1) {
            this.heading = heading;
            if (this.alticam != null) {
                this.alticam.setHeadingOverride(heading);
            }
        }
    }

    @Override
    public void pause() {
        if (this.alticam != null) {
            // Mirrors startVideo in the negative direction: 0 becomes -4, then -5; a positive
            // value jumps straight to -4.
            this.focusSpeed = Math.min(-4,
                    this.focusSpeed - 1);
            this.alticam.focusStep(this.activeImager, this.focusSpeed);
        }
    }

    public HoodtechLaserControl getLaserControl() {
        return this.laserControl;
    }

    @Override
    public double getYaw() {
        if (this.reflector != null)
            return this.reflector.getOrientation()[2];
        return 0;
    }

    @Override
    public void moveTo(double heading, double pitch) {
        if (this.alticam != null) {
            // The switch to direct mode is sent only when the interface exists, unlike in
            // moveGimbal.
            if (this.gimbalMode != AlticamGimbalMode.DIRECT) {
                this.alticam.changeGimbalModeDirect();
                this.gimbalMode = AlticamGimbalMode.DIRECT;
            }

            // Flip the yaw axis
            heading = -1 * heading;

            // Apply a 45 degree yaw offset
            heading -= 45;
            // A heading of 30 is flipped to -30 and offset to -75 before sending. Pitch passes
            // through unchanged, and the last argument is fixed at 15.
            this.alticam.gimbalGoToDeg(pitch, heading, 15);
        }
    }

    public int getFeedCount() {
        // Reports 0 until loadFeeds has filled the map for the current interface.
        return this.feedAddresses.size();
    }

    @Override
    public void yawGimbal(double yaw) {
        if (this.alticam != null) {
            // Same 32768 scaling as pitchGimbal: a yaw of 0.25 sends 8192.
            this.alticam.steerPan(32768 * yaw);
        }
    }

    @Override
    public void zoomIn() {
        // Like zoomOut, this dereferences alticam directly, so it needs a connected interface.
        this.alticam.sendZoomIn(this.activeImager);
    }

    @Override
    public void zoomOut() {
        this.alticam.sendZoomOut(this.activeImager);
    }
}
