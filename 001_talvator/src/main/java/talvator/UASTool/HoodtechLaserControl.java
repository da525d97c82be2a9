package talvator.UASTool;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.hoodtech.laser.HoodTechTacticalLaserEdit;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class HoodtechLaserControl implements TrackingStatus, LaserListener {

    private static final String TAG = "HoodtechLaserControl";
    private static final int ARM_SECONDS = 7;

    private boolean spotTrackerReady;
    private boolean pointerReady;
    private boolean designatorReady;
    private ArmState armState;
    private boolean timerStarted;
    private boolean timerStopped;
    private boolean ledOn;
    private LaserMode mode;
    private int countdown;
    private int burstCount;
    private int[] accessCode; 
    private boolean designatorRequested;
    private boolean trackingLaserAllowed;
    private boolean spotLaserAllowed;
    private HoodTechCameraComponent gimbal;
    private LaserCommander laserLink;
    private LaserSession session;
    private boolean licenseRequired;
    private GpsHeartbeatSender gpsForwarder;
    private HoodTechTacticalLaserEdit tacticalLaserEdit;

    /**
     * Resolution entry associated with an imager.
     */
    public static class ImagerEntry {
        public String id;
        public ImagerResolution resolution;
        public boolean pending;
        /** Imager name string (may be empty) */
        public String name;

        public ImagerEntry(String id) {
            this.id = id;
            this.resolution = ImagerResolution.UNKNOWN;
            this.pending = true;
            this.name = "";
        }
    }

    /**
     * Imager resolution enumeration
     */
    public enum ImagerResolution {
        UNKNOWN,
        RES_480_640,   // 480x640 (640x480 landscape)
        RES_720_960,   // 720x960 (960x720 landscape)
        RES_1280_720,  // 1280x720 (720p) - 16:9
        RES_1920_1080  // 1920x1080 (1080p HD) - 16:9
    }

    /**
     * Interface for resolution change notifications
     */
    public interface ResolutionListener {
        void onResolutionChanged(String imagerId, ImagerResolution resolution);
        void onActiveResolutionChanged(String imagerId, ImagerResolution resolution);
    }

    private final Map<String, ImagerEntry> imagers = new HashMap<>();
    private String activeImagerId = null;
    private boolean imagerQueryPending = false;
    private ResolutionListener resolutionListener;

    private boolean stopRequested = false;
    private boolean armRequested = false;

    private int peakCount = -1;
    private boolean fastTrack = false;
    private boolean hasPendingBind = false;
    private Context context;

    public enum LaserMode {
        POINTER,
        SPOT,
        DESIGNATOR,
        NONE
    }

    public enum ArmState {
        DISARMED,
        ARMED,
        FIRING,
        UNKNOWN
    }

    private int pointerSeconds;

    public HoodtechLaserControl(HoodTechCameraComponent gimbal, Context context){

        this.context = context;
        // Order matters. The session must exist before initLaserCom hands it the link, and the
        // resolution listener is registered first so that inventory results from the link reach
        // the reflector.
        this.setDisarmed();
        spotTrackerReady = false;
        pointerReady = false;
        designatorReady = false;
        timerStarted = false;
        ledOn = false;
        timerStopped = false;
        mode = LaserMode.NONE;
        pointerSeconds = 1;
        burstCount = 0;
        accessCode = new int[]{1,1,1,1};
        trackingLaserAllowed = false;
        designatorRequested = false;
        spotLaserAllowed = false;
        this.gimbal = gimbal;
        // laserLink stays null if initLaserCom fails. dispose and disarm check for that.
        this.laserLink = null; 
        this.session = new LaserSession(this);
        licenseRequired = false;
        registerResolutionListener();
        initLaserCom();

    }

    private void handleLdDetection(LaserMessage laserMessage) {
        if (laserMessage != null && laserMessage.isValid()
                && laserMessage.getPayload() != null && laserMessage.getPayload().length >= 3) {
            byte[] payload = laserMessage.getPayload();
            // The low nibble of payload[1] holds the device count, 0 to 15. Type bytes follow from
            // payload[2], one per device. The loop stops early if the payload is shorter than the
            // count claims.
            int numDevices = payload[1] & 0x0F;
            Log.d(TAG, "LD Detection Response: numDevices=" + numDevices);
            StringBuilder sb = new StringBuilder();
            sb.append("LD Devices: ");
            boolean laserPresent = false;
            for (int i = 0; i < numDevices; i++) {
                int idx = 2 + i;
                if (idx >= payload.length) break;
                byte type = payload[idx];
                // Type codes 'C' (67) and 'A' (65) indicate a laser device
                if (type == 67 || type == 65) {
                    sb.append(String.format("Device%d(type=0x%02X) ", i + 1, type));
                    laserPresent = true;
                }
            }
            if (laserPresent) {
                Log.d(TAG, sb.toString());
                Log.d(TAG, "Laser is present, License Required");
                licenseRequired = true;
            } else {
                Log.d(TAG, "No LD devices detected.");
                licenseRequired = false;
            }
        } else {
            Log.d(TAG, "Invalid LD Detection Response message");
        }
    }

    private void handleImagerInventory(LaserMessage laserMessage) {
        if (laserMessage != null && laserMessage.isValid()
                && laserMessage.getPayload() != null
                && laserMessage.getPayload().length >= 2) {
            byte[] payload = laserMessage.getPayload();
            int numImagers = payload[1] & 0x0F;
            Log.d(TAG, String.format(
                    "Received imager inventory response: %d imagers detected", numImagers));
            Log.d(TAG, "Full message: " + laserMessage.describe());

            for (int i = 0; i < numImagers; i++) {
                int byteIndex = 2 + i;
                if (byteIndex >= payload.length) {
                    break;
                }

                byte imagerByte = payload[byteIndex];
                // Imager IDs are 1-based positions in the response, not the type byte. This
                // matches setActiveImager, which maps spinner index 0 to "1".
                String imagerId = String.valueOf(i + 1);

                Log.d(TAG, String.format(
                        "Imager %s: type code 0x%02X", imagerId, imagerByte));

                ImagerResolution resolution = imagerTypeToResolution(imagerByte);

                // The type byte is formatted as two hex digits. Byte 0x0A for the second imager
                // gives the name "Imager_2_Type_0A".
                storeImagerFromInventory(
                        imagerId,
                        String.format("Imager_%s_Type_%02X", imagerId, imagerByte),
                        resolution
                );
            }
        } else {
            Log.d(TAG, "Invalid imager inventory response message");
        }
    }

    private void handleDeviceReady(LaserMessage laserMessage) {
        if (laserMessage != null && laserMessage.isValid()
                && laserMessage.getPayload() != null
                && laserMessage.getPayload().length >= 1) {
            // Only the low nibble selects the device. Values other than 1, 2 or 3 are ignored.
            // Ready flags are only ever set to true here.
            int targetDevice = laserMessage.getPayload()[0] & 0x0F;
            if (targetDevice == 1) {
                Log.d(TAG, "Device Ready: Spot Tracker");
                this.setSpotTrackerReady(true);
            }
            else if (targetDevice == 2) {
                Log.d(TAG, "Device Ready: Pointer");
                this.setPointerReady(true);
            }
            else if (targetDevice == 3) {
                Log.d(TAG, "Device Ready: Designator");
                this.setDesignatorReady(true);
            }
        }
    }

    private void handleDeviceName(LaserMessage laserMessage) {
        if (laserMessage != null && laserMessage.isValid()
                && laserMessage.getPayload() != null
                && laserMessage.getPayload().length >= 2) {
            int deviceInt = laserMessage.getPayload()[0] & 0x0F;
            
            // Only byte 0 is read, but at least two bytes are required. The name is only logged.
            if (LaserMessage.deviceNames.hasName(deviceInt)) {
                String deviceName = LaserMessage.deviceNames.getName(deviceInt);
                
                // Resolution updates only come from imager inventory, so the name is only logged
                if (deviceName != null && !deviceName.isEmpty()) {
                    Log.d(TAG, String.format(
                            "Received laser device name for ID %d: %s", deviceInt, deviceName));
                }
            }
        }
    }

    /**
     * Request imager identification over the laser link.
     */
    private void requestImagerIds() {
        if (laserLink == null) {
            Log.w(TAG, "Cannot request imager IDs - laser communication not available");
            return;
        }
        Log.d(TAG, "Requesting imager identification");
        // Nothing is marked pending when there is no link.
        imagerQueryPending = true;
        laserLink.sendNoop();
    }

    /**
     * Parse resolution from imager name.
     *
     * @param name The imager name string (may be null)
     * @return ImagerResolution enum matching the imager name
     */
    private ImagerResolution parseResolution(String name) {
        if (name == null || name.isEmpty()) {
            return ImagerResolution.UNKNOWN;
        }

        String upperName = name.toUpperCase().trim();

        // Check for resolution keywords in the name
        if (upperName.contains("480") || upperName.contains("640")) {
            return ImagerResolution.RES_480_640;
        } else if (upperName.contains("1280") || upperName.contains("720P")) {
            return ImagerResolution.RES_1280_720;
        } else if (upperName.contains("720") || upperName.contains("960")) {
            return ImagerResolution.RES_720_960;
        } else if (upperName.contains("1920") || upperName.contains("1080") || upperName.contains("HD")) {
            return ImagerResolution.RES_1920_1080;
        }

        // Default to 1280x720 (720p)
        return ImagerResolution.RES_1280_720;
    }

    /**
     * Checks whether a name contains a keyword typical for an imager.
     */
    private boolean looksLikeImagerName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        String lowerName = name.toLowerCase();
        // Case-insensitive substring match; any name containing one of these fragments counts.
        return lowerName.contains("imager") || lowerName.contains("camera") || lowerName.contains("sensor")
                || lowerName.contains("thermal") || lowerName.contains("ir") || lowerName.contains("visual")
                || lowerName.contains("zoom");
    }

    public void dispose(){
        // The session and link are shut down only when a link exists. The session is then null, so
        // the session-based readiness checks return false afterwards.
        if(laserLink != null){
            session.close();
            laserLink.stop();
            if (gpsForwarder != null) {
                gpsForwarder.stop();
                gpsForwarder = null;
            }
            laserLink = null;
            session = null;
        }
        imagers.clear();
        activeImagerId = null;
        resolutionListener = null;
        gimbal = null;
    }

    public void startSpot() {      
        // Starting requires a ready session and no active firing. Stopping the other devices first
        // means only the requested device is set up.
        if(this.isSessionReady()  && !isFiring()) {
            stopSpot();
            this.spotLaserAllowed = true;
            stopPointer();
            laserLink.sendConfigC(accessCode);
        }
    }

    public void startPointer() {
        if(this.isSessionReady()  && !isFiring()) {
            stopSpot();
            this.trackingLaserAllowed = true;
            stopDesignator();
            laserLink.sendRequestB();
        }
    }

    public void clearStopRequest() {
        stopRequested = false;
    }

    public void startDesignator() {
        if(this.isSessionReady() && !isFiring()) {
            stopPointer();
            stopDesignator();
            designatorRequested = true;
            laserLink.sendConfigD(accessCode);
        }
    }

    public void onAlticamMessage(LaserMessage laserMessage) {
        if (laserMessage == null || !laserMessage.isValid() || laserMessage.getType() == LaserMessage.MessageType.UNKNOWN) {
            Log.d(TAG,"Received unusable Alticam message");
            return;
        }
        // A message can be both a device and a session message, in which case both handlers run.
        if (laserMessage.isDeviceMessage()) {
            dispatchMessage(laserMessage);
        }
        if (laserMessage.isSessionMessage()) {
            session.handleMessage(laserMessage);
        }
    }

    private void dispatchMessage(LaserMessage laserMessage) {
        if (laserMessage == null || !laserMessage.isValid()) {
            return;
        }
        // Types not listed here are ignored.
        switch(laserMessage.getType()) {
            case LD_DETECTION_RESPONSE:
                Log.d(TAG, "Received LD Detection Response");
                this.handleLdDetection(laserMessage);
                break;
            case IMAGER_INVENTORY_RESPONSE:
                this.handleImagerInventory(laserMessage);
                break;
            case DEVICE_READY:
                this.handleDeviceReady(laserMessage);
                break;
            case DEVICE_NAME_RESPONSE:
                this.handleDeviceName(laserMessage);
                break;
        }
    }

    public void fireDesignator() {
        // isReadyToFire is tested before tryClaimMode, so a refused fire never leaves a mode
        // claimed without a matching FIRING state.
        if (isReadyToFire() && tryClaimMode(LaserMode.DESIGNATOR)) {
            setFiring();
            laserLink.sendPosition(session.getSessionId(), accessCode);
        }
    }

    public boolean isReadyToFire() {
        // Only ARMED counts. FIRING does not, so a second fire is refused until the current one
        // stops.
        return this.armState == ArmState.ARMED && isLinkBound();
    }

    public void firePointer() {
        if (isReadyToFire() && tryClaimMode(LaserMode.POINTER)) {
            setFiring();
            laserLink.sendLevels(100, pointerSeconds, session.getSessionId());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The long literal keeps the multiplication in long arithmetic.
                        // pointerSeconds 3 gives a 3000 ms wait, matching the duration sent in
                        // sendLevels.
                        Thread.sleep(pointerSeconds * 1000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    // Automatically stop firing after the programmed duration
                    // This leaves the system armed and ready to fire again
                    if (isFiring() && getMode() == LaserMode.POINTER) {
                        stopFiring(false);
                    }
                }
            }).start();
        }
    }

    public void firePointerContinuous() {
        if (isReadyToFire() && tryClaimMode(LaserMode.POINTER)) {
            setFiring();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop exits once stopFiring resets the mode or changes armState. Each
                        // pass resends a one-second burst. The normal cycle is burst, wait 1 s,
                        // alternate query, wait 1 s, about 2 s per burst. Fast track bursts every
                        // 500 ms.
                        while (isFiring() && getMode() == LaserMode.POINTER) {
                            if (!isFastTrackEnabled()) {
                                laserLink.sendLevels(100, 1, session.getSessionId());
                                Thread.sleep(1000);
                                laserLink.sendAlternateQuery();
                                Thread.sleep(1000);
                            } else {
                                laserLink.sendLevels(100, 1, session.getSessionId());
                                Thread.sleep(500);
                            }
                        }
                        // On exit, normal or interrupted, the laser is returned to ARMED with no
                        // mode, ready to fire again, unless it was disarmed meanwhile.
                        laserLink.sendAlternateQuery();
                        if (!isDisarmed()) setArmed();
                        resetMode();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        laserLink.sendAlternateQuery();
                        if (!isDisarmed()) setArmed();
                        resetMode();
                    }
                }
            }).start();
        }
    }

    public boolean tryClaimMode(LaserMode newMode) {
        // A mode can only be claimed from NONE. While any device holds it, other fire calls are
        // refused until resetMode runs, from stopFiring or the end of continuous firing.
        if (mode == LaserMode.NONE) {
            mode = newMode;
            return true;
        }
        return false;
    }

    public void fireSpot() {
        if (isReadyToFire() && tryClaimMode(LaserMode.SPOT)) {
            setFiring();
            laserLink.sendConfigE(accessCode);
        }
    }

    public boolean setActiveImager(int spinnerIndex) {
        // Spinner position 0 maps to imager ID "1", position 1 to "2", etc.
        String imagerId = String.valueOf(spinnerIndex + 1);
        
        if (imagerId == null || imagerId.isEmpty()) {
            Log.w(TAG, "Cannot set active imager - ID is empty");
            activeImagerId = null;
            return true;
        }
        
        // An unknown ID returns false and leaves the current active imager unchanged.
        ImagerEntry entry = imagers.get(imagerId);
        if (entry == null) {
            Log.w(TAG, "Cannot set active imager - ID not found: " + imagerId);
            return false;
        }
        
        Log.d(TAG, "Setting active imager to ID: " + imagerId);
        
        activeImagerId = imagerId;
        
        // Apply resolution to video stream
        applyStreamResolution(entry.resolution);
        
        Log.d(TAG, String.format(
                "Set active imager: %s with resolution %s", imagerId, entry.resolution.name()));
        
        if (resolutionListener != null) {
            resolutionListener.onActiveResolutionChanged(imagerId, entry.resolution);
        }
        
        return true;
    }

    public String getActiveImagerId() {
        return activeImagerId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ImagerEntry getActiveImager() {
        if (activeImagerId == null) {
            return null;
        }
        return imagers.get(activeImagerId);
    }

    public void setDesignatorReady(boolean designatorReady) {
        this.designatorReady = designatorReady;
    }
    
    public Map<String, ImagerEntry> getImagers() {
        // A shallow copy: the map can be changed freely, but the ImagerEntry objects are the
        // stored ones.
        return new HashMap<>(imagers);
    }
    
    public void setBurstCount(int burstCount) {
        this.burstCount = burstCount;
    }

    public int[] getStatusData() {
        // The slots are LED on, peak session count and arm requested. When the session is null
        // after dispose, all three stay 0.
        int[] statusData = new int[3];
        if (session != null) {
            statusData[0] = ledOn ? 1 : 0;
            int currentCount = session.getCount();
            // peakCount is reset to -1 by startArmCountdown, so the first reading after arming is
            // taken as is and later readings can only raise it. Session counts 3, 5, 2 report 3,
            // 5, 5.
            if (peakCount == -1 || currentCount > peakCount) {
                peakCount = currentCount;
            }
            statusData[1] = peakCount;
            statusData[2] = armRequested ? 1 : 0;
        }
        return statusData;
    }
    
    public void applyGpsSource() {
        String source = gimbal.getPreferences().getString(
                "uastool.hoodtech.gps_source", "internal");
        if (source != null) {
            // Case and surrounding whitespace are ignored, so " Internal " counts as internal.
            // "internal" uses the link's own GPS. "uastool" disables it and starts the heartbeat
            // forwarder. Any other value only disables it.
            String trimmed = source.trim().toLowerCase();
            boolean useInternalGps = trimmed.equals("internal");
            laserLink.setEnabled(useInternalGps);
            if (trimmed.equals("uastool")) {
                ensureGpsSource();
            }
        } else {
            // A missing value falls back to the link's own GPS.
            laserLink.setEnabled(true);
        }
    }
    
    public int getArmCountdown() {
        return countdown;
    }

    /**
     * Manually set the resolution of an imager.
     * @param imagerId The imager identifier (ignored if null or empty)
     * @param resolution The resolution to set
     * @param imagerName The name of the imager (may be null)
     */
    public void setImagerResolution(String imagerId, ImagerResolution resolution, String imagerName) {
        if (imagerId == null || imagerId.isEmpty()) {
            return;
        }
        
        ImagerEntry entry = imagers.get(imagerId);
        if (entry == null) {
            entry = new ImagerEntry(imagerId);
            imagers.put(imagerId, entry);
        }

        entry.resolution = resolution;
        if (imagerName != null) {
            entry.name = imagerName;
        } else {
            entry.name = "";
        }
        entry.pending = false;
        
        Log.d(TAG, String.format(
                "Manually set imager resolution: ID=%s, Resolution=%s", imagerId, resolution.name()));
        
        if (imagerId.equals(activeImagerId)) {
            applyStreamResolution(resolution);
        }
        
        if (resolutionListener != null) {
            resolutionListener.onResolutionChanged(imagerId, resolution);
        }
    }

    /**
     * Get the current active imager resolution.
     * 
     * @return The active imager resolution, or UNKNOWN if not available
     */
    public ImagerResolution getActiveResolution() {
        ImagerEntry entry = getActiveImager();
        return entry != null ? entry.resolution : ImagerResolution.UNKNOWN;
    }

    /**
     *     Get the aspect ratio for a resolution.
     * 
     * @param resolution The resolution enum
     * @return The aspect ratio (width / height)
     */
    public double aspectRatioOf(ImagerResolution resolution) {
        // Width over height: 1280/720 is about 1.78 and 640/480 about 1.33. A null resolution
        // throws NullPointerException from the switch.
        switch (resolution) {
            case RES_480_640:
                return 640.0 / 480.0;
            case RES_720_960:
                return 960.0 / 720.0;
            case RES_1280_720:
                return 1280.0 / 720.0;
            case RES_1920_1080:
                return 1920.0 / 1080.0;
            default:
                return 1280.0 / 720.0; // Default to 16:9
        }
    }

    /**
     * Get the aspect ratio of the current active imager.
     * 
     * @return The aspect ratio (width / height), defaults to 16:9 if unknown
     */
    public double getActiveAspectRatio() {
        ImagerResolution resolution = getActiveResolution();
        return aspectRatioOf(resolution);
    }

    /**
     * Get the resolution dimensions [width, height] of the current active imager.
     * 
     * @return int array with [width, height], defaults to [1280, 720]
     */
    public int[] getActiveResolutionSize() {
        ImagerResolution resolution = getActiveResolution();
        return resolutionToSize(resolution);
    }
    
    /**
     * Register as a ResolutionListener to update the reflector resolution when resolution changes
     */
    private void registerResolutionListener() {
        setResolutionListener(new ResolutionListener() {
            @Override
            public void onResolutionChanged(String imagerId, ImagerResolution resolution) {
                if (gimbal != null && gimbal.getReflector() != null) {
                    int[] size = resolutionToSize(resolution);
                    Log.d(TAG, String.format(
                            "Updating reflector resolution: %dx%d for imager %s",
                            size[0], size[1], imagerId));
                    gimbal.getReflector().mediaSizeChanged(size[0], size[1]);
                }
            }
            
            @Override
            public void onActiveResolutionChanged(String imagerId, ImagerResolution resolution) {
                if (gimbal != null && gimbal.getReflector() != null) {
                    int[] size = resolutionToSize(resolution);
                    Log.d(TAG, String.format(
                            "Updating reflector resolution for active imager: %dx%d for imager %s",
                            size[0], size[1], imagerId));
                    gimbal.getReflector().mediaSizeChanged(size[0], size[1]);
                }
            }
        });
    }
    
    public void setAccessCode(int code){
        if (code < 1000 || code > 9999) return;
        // The 1000 to 9999 range guarantees exactly four digits: 4721 becomes [4, 7, 2, 1].
        // Out-of-range codes are ignored and the previous digits are kept.
        accessCode[0] = (code / 1000) % 10; 
        accessCode[1] = (code / 100) % 10;
        accessCode[2] = (code / 10) % 10;
        accessCode[3] = code % 10;
    }

    public void setAccessCodeDigits(int[] digits){
        // Copies the first four values into the existing array. A shorter array throws
        // ArrayIndexOutOfBoundsException and null throws NullPointerException. The values are
        // stored as given.
        System.arraycopy(digits, 0, this.accessCode, 0, 4);
    }
    
    public int getBurstCount() {
        return burstCount;
    }
    
    private void applyStreamResolution(ImagerResolution resolution) {
        if (gimbal != null && gimbal.getAlticam() != null) {
            int[] size = resolutionToSize(resolution);
            double aspectRatio = aspectRatioOf(resolution);
            Log.d(TAG, String.format(
                    "Applying resolution to stream: %dx%d (aspect ratio: %.2f)",
                    size[0], size[1], aspectRatio));
            // A failure is logged and swallowed, so selecting or updating an imager does not throw
            // from here.
            try {
                // Set the feed resolution on the Alticam (feed 0)
                gimbal.getAlticam().setFeedResolution(0, size[0], size[1]);
                Log.d(TAG, String.format(
                        "Successfully set feed resolution: %dx%d", size[0], size[1]));
                Log.d(TAG, "Refreshed video URLs to update display");
            } catch (Exception e) {
                Log.e(TAG, "Failed to set feed resolution: " + e.getMessage());
            }
            UASToolDropDownReceiver.showToast(
                    String.format("Stream resolution set to %dx%d", size[0], size[1]));
        } else {
            Log.w(TAG, "Cannot apply resolution to stream - gimbal interface not available");
        }
    }
    
    public void clearFastTrack() {
        fastTrack = false;
    }
    
    public String getDeviceName() {
        return DeviceUtils.getDeviceName(context);
    }
    
    public void setFastTrack() {
        fastTrack = true;
    }
    
    public HoodTechCameraComponent getGimbalInterface() {
        return gimbal;
    }
    
    public void setSpotTrackerReady(boolean spotTrackerReady) {
        this.spotTrackerReady = spotTrackerReady;
    }
    
    public String getSessionInfo() {
        return session.getInfo();
    }
    
    private void setArmed() {
        this.armState = ArmState.ARMED;
    }

    public ArmState getArmState() {
        return armState;
    }

    private void setDisarmed() {
        this.armState = ArmState.DISARMED;
    }
    
    public int getPointerSecondsValue() {
        return pointerSeconds;
    }
    
    private void setFiring() {
        this.armState = ArmState.FIRING;
    }
    
    public int[] getAccessCodeDigits() {
        int[] copy = new int[4];
        // A copy is returned so that callers cannot change the stored digits.
        System.arraycopy(accessCode, 0, copy, 0, 4);
        return copy;
    }
    
    private void setUnknownState() {
        this.armState = ArmState.UNKNOWN;
    }
    
    public String getAccessCodeString() {
        // The leading empty string makes this string concatenation rather than integer addition,
        // so [0, 4, 2, 1] gives "0421".
        return "" + accessCode[0] + accessCode[1] + accessCode[2] + accessCode[3];
    }
    
    public int[] resolutionToSize(ImagerResolution imagerResolution) {
        switch(imagerResolution) {
            case RES_480_640:
                // Sizes are width by height in landscape, even where the enum name lists the short
                // side first. UNKNOWN falls back to 1280x720.
                return new int[] {640, 480};
            case RES_720_960:
                return new int[] {960, 720};
            case RES_1280_720:
                return new int[] {1280, 720};
            case RES_1920_1080:
                return new int[] {1920, 1080};
            default:
                return new int[] {1280, 720};
        }
    }
    
    public void showFireBlockedToast() {
        Toast toast = Toast.makeText(UASToolDropDownReceiver.getInstance().getContext(), "Cannot Fire: Laser is Disarmed",
                Toast.LENGTH_SHORT);
        // Shown at the bottom centre, raised by 100 pixels, using the drop-down receiver's context
        // rather than this object's.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
    
    public boolean isDesignatorRequested() {
        return designatorRequested;
    }

    /**
     * Checks whether an imager is currently selected.
     * @return True if an imager is selected, False otherwise.
     */
    public boolean hasActiveImager() {
        return activeImagerId != null && !activeImagerId.isEmpty();
    }

    public boolean isSpotFiring() {
        return isFiring() && getMode() == LaserMode.SPOT;
    }
    
    public void startArmCountdown() {
        this.timerStopped = false;
        this.timerStarted = true;
        this.ledOn = false;
        this.peakCount = -1;
        this.countdown = ARM_SECONDS;
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each of the ARM_SECONDS ticks sleeps one second and then decrements countdown,
                // so getArmCountdown reads 7, 6, … 0 over about seven seconds. timerStopped is
                // checked only after the decrement, so a stop still costs that tick. After an
                // interrupt the flag is restored, so every later sleep throws at once and the
                // remaining ticks run without delay.
                for (int i = ARM_SECONDS; i > 0; i--) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    countdown = countdown - 1;
                    if (timerStopped) {
                        break;
                    }
                }
                timerStarted = false;
                // beginSession runs only if applyArmState has not set timerStopped during the
                // countdown. Setting timerStopped is the only way to cancel the session restart
                // and LED change that follow the countdown.
                if (!timerStopped) {
                    beginSession();
                }
            }
        });
        timerThread.start();
    }
    
    @Override
    public boolean isEnabled() {
        // True only while the pointer or designator fires; spot firing is not reported.
        return isFiring() && (getMode() == LaserMode.POINTER || getMode() == LaserMode.DESIGNATOR);
    }
    
    public void stopFiring(boolean shouldDisarm) {
        this.stopRequested = true;
        switch(getMode()) {
            case POINTER:
                laserLink.sendAlternateQuery();
                break;
            case SPOT:
                laserLink.sendConfigA(accessCode);
                break;
            case DESIGNATOR:
                laserLink.sendModeQuery();
                break;
            default:
                Log.d(TAG, "Tried to stop firing with no active device");
                break;
        }
        // The mode is reset before armState changes, so the continuous pointer loop sees the stop
        // on its next check. With shouldDisarm false the laser stays ARMED and can fire again
        // without re-arming.
        resetMode();
        if (shouldDisarm) {
            disarm();
        } else {
            setArmed();
        }
    }
    
    public boolean isSessionReady() {
        if(this.session == null) return false;
        return this.session.isReady();
    }
    
    public void storeImagerFromDeviceName(String imagerId, String deviceNameRaw) {
        if (imagerId == null || imagerId.isEmpty()) {
            return;
        }
        
        ImagerEntry entry = imagers.get(imagerId);
        if (entry == null) {
            entry = new ImagerEntry(imagerId);
            imagers.put(imagerId, entry);
        }
        entry.name = deviceNameRaw != null ? deviceNameRaw : "";
        
        // Parse resolution from device name
        String nameForParsing = deviceNameRaw != null ? deviceNameRaw : imagerId;
        ImagerResolution resolution = parseResolution(nameForParsing);
        entry.resolution = resolution;
        entry.pending = false;
        
        Log.d(TAG, String.format(
                "Stored imager resolution from device name: ID=%s, Name=%s, Resolution=%s", 
                imagerId, deviceNameRaw, resolution.name()));
        
        // Notify listener of resolution change
        if (resolutionListener != null) {
            // Only the listener is told; the stream resolution is not reapplied here even when
            // this imager is active.
            resolutionListener.onResolutionChanged(imagerId, entry.resolution);
        }
    }

    @Override
    public int getStatus() {
        // Always -1.
        return -1;
    }
    
    public boolean isLinkBound() {
        if(session == null) return false;
        return session.isBound();
    }
    
    public void storeImagerFromInventory(String imagerId, String name, ImagerResolution resolution) {
        if (imagerId == null || imagerId.isEmpty()) {
            return;
        }
        ImagerEntry entry = imagers.get(imagerId);
        if (entry == null) {
            entry = new ImagerEntry(imagerId);
            imagers.put(imagerId, entry);
        }
        
        entry.name = name != null ? name : "";
        entry.resolution = resolution != null ? resolution : ImagerResolution.UNKNOWN;
        entry.pending = false;
        
        Log.d(TAG, String.format(
                "Stored imager resolution from inventory: ID=%s, Name=%s, Resolution=%s", 
                imagerId, name, entry.resolution.name()));
        
        if (resolutionListener != null) {
            resolutionListener.onResolutionChanged(imagerId, entry.resolution);
        }
    }
    
    private ImagerResolution imagerTypeToResolution(byte imagerType) {
        switch (imagerType) {
            case 21:
                return ImagerResolution.RES_1280_720;
            case 44:
                return ImagerResolution.RES_480_640;
            // Unlisted codes fall back to RES_480_640, not UNKNOWN, so every inventoried imager
            // gets a concrete size. A byte above 0x7F arrives negative and also lands here.
            default:
                Log.w(TAG, String.format("Unknown imager type code: 0x%02X", imagerType));
                return ImagerResolution.RES_480_640;
        }
    }
    
    public boolean isDesignatorReady() {
        return designatorReady;
    }
    
    public void armLaser() {
        if(isLinkBound()) {
            armLaserNow();
        }else{
            startBind();
            // Polls every 100 ms, up to 100 times, about 10 s. It arms as soon as the session
            // reports bound, otherwise it shows a toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Give bind up to 10 seconds to complete
                    for (int i = 0; i < 100; i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        if (isLinkBound()) {
                            armLaserNow();
                            return;
                        }
                    }
                    // Timed out without binding
                    UASToolDropDownReceiver.showToast("Tactical Arm failed: Unable to bind to laser");
                }
            }).start();
        }
    }
    
    public boolean isDisarmed() {
        return armState == ArmState.DISARMED;
    }
    
    public boolean isBridgeReady() {
        if(this.session == null) return false;
        return session.isBridgeReady();
    }
    
    public boolean isFiring() {
        return armState == ArmState.FIRING;
    }
    
    public boolean isSessionStreaming() {
        if(this.session == null) return false;
        return session.isStreaming();
    }
    
    public void abortFiring() {
        // The session is aborted before the stop commands are sent, and the laser ends up
        // disarmed.
        this.session.abort();
        stopFiring(true);
    }
    
    public boolean isDeviceAttached() {
        return DeviceUtils.isDeviceAttached(context);
    }
    
    public void ensureGpsSource() {
        // Creates the forwarder at most once. dispose clears it so that it can be created again.
        if (gpsForwarder == null) {
            gpsForwarder = new GpsHeartbeatSender(gimbal.getUasItem(), gimbal.getAlticam());
        }
    }
    
    public boolean isPointerReady() {
        return pointerReady;
    }
    
    public LaserMode getMode() {
        return mode;
    }
    
    public boolean isFastTrackEnabled() {
        return fastTrack;
    }
    
    public boolean isSpotReady() {
        return spotTrackerReady;
    }
    
    public void armLaserNow() {
        // Arming proceeds only from DISARMED with a bound link. The countdown starts before
        // session.armSession so that getArmCountdown is already counting when the session begins
        // arming.
        if(!isDisarmed() || !isLinkBound()) return;
        armRequested = true;
        if(this.gimbal != null && this.laserLink != null){
            try{
                startArmCountdown();
                session.armSession();
            }catch(Exception e){
                Log.d(TAG, "Arm Laser Failed:" + e);
            }
        }
    }
    
    public boolean isLicenseRequired() {
        return licenseRequired;
    }
    
    public boolean isArmTimerRunning() {
        return timerStarted;
    }
    
    public void startBind() {
        session.bind();

    }

    public void resetMode() {
        mode = LaserMode.NONE;
    }

    public void applyArmState(boolean armed) {
        if(armed) {
            setArmed();
        } else {
            stopPointer();
            stopSpot();
            stopDesignator();
            setDisarmed();
        }
        // In both cases timerStopped is set, which cancels any beginSession still pending from a
        // running countdown.
        timerStarted = false;
        timerStopped = true;
    }

    public void setPointerSeconds(int pointerSeconds) {
        // The same value sets the burst duration sent to the laser and the local auto-stop delay,
        // so both stay in step.
        this.pointerSeconds = pointerSeconds;
    }
    
    private void initLaserCom(){
        try{
            if(gimbal != null){
                final String addressString = gimbal.getPreferences().getString(
                        "uastool.hoodtech.uplink_ip", "");
                final InetAddress sourceAddress = InetAddress.getByName(addressString);
                final int sourcePort = 4001;
                laserLink = new LaserCommander(this, sourceAddress, sourcePort);
                laserLink.attachInterface(gimbal.getAlticam());
                // The session gets the link before any command is sent. Every exception, including
                // an address that cannot be resolved, is logged rather than rethrown, so the
                // constructor always completes.
                session.setLaserLink(laserLink);
                Log.d(TAG, "Laser Com Established");
                laserLink.sendDisableB();

                initImagerResolution();
                applyGpsSource();
                laserLink.sendSweep();
            }else {
                Log.d(TAG,"Gimbal null when trying to make laser com");
            }
        }catch(Exception e){
            Log.d(TAG,"Failed to init laser com:" + e);
        }
    }
    
    private void initImagerResolution() {
        Log.d(TAG, "Initializing imager resolution system");
        // The flag is cleared first so that it reflects only the request made here.
        imagerQueryPending = false;
        requestImagerIds();
    }
    
    public void setResolutionListener(ResolutionListener listener) {
        this.resolutionListener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setPointerReady(boolean pointerReady) {
        this.pointerReady = pointerReady;
    }
    
    public boolean isPointerRequested() {
        return trackingLaserAllowed;
    }

    @Override
    @NonNull
    public String toString() {
        return "Hoodtech Laser Control\nStatus:" + armState;
    }
    
    public boolean isSpotRequested() {
        return spotLaserAllowed;
    }
    
    public void onBindStatusChanged(boolean bound) {
        Log.d(TAG,"Bind Status Changed:" + bound);
        // Losing the bind shuts down every device and disarms. Gaining it changes nothing here;
        // arming stays a separate step.
        if(!bound) {
            stopPointer();
            stopSpot();
            stopDesignator();
            setDisarmed();
        }

    }
    
    public void onDeviceNameChanged(String deviceName) {
    }
    
    public void onImagerEvent(int event) {
    }
    
    public void stopDesignator() {
        this.spotLaserAllowed = false;
        if(isFiring() && mode == LaserMode.DESIGNATOR) stopFiring(false);
        laserLink.sendReset();
    }
        
    public void stopPointer() {
        this.trackingLaserAllowed = false;
        if(isFiring() && mode == LaserMode.POINTER) stopFiring(false);
        laserLink.sendStopB();
    }
    
    public void stopSpot() {
        this.designatorRequested = false;
        if(isFiring() && mode == LaserMode.SPOT) stopFiring(false);
        laserLink.sendConfigB(accessCode);
    }
    
    public void disarm() {
        Log.d(TAG,"Disarm enter");
        if(laserLink == null) {
            Log.d(TAG,"Laser Com is null, cannot disarm");
            return;
        }
        armRequested = false;
        Log.d(TAG,"disarm: " + laserLink);
        // disarm reuses the arm countdown, so the session restarts here and again through
        // beginSession after ARM_SECONDS, unless applyArmState stops the timer first.
        startArmCountdown();
        this.session.restart();
        return;
    }
    
    private void beginSession() {
        if(this.session != null) {
            this.session.restart();
            ledOn = true;
        }
    }

    public boolean isPointerFiring() {
        return isFiring() && getMode() == LaserMode.POINTER;
    }
    
    public boolean isDesignatorFiring() {
        return isFiring() && getMode() == LaserMode.DESIGNATOR;
    }
}
