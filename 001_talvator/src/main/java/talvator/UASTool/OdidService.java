/*
 * Broadcasts Open Drone ID MAVLink messages describing the operator through the controller. An
 * arm-status message from the controller starts a single-thread scheduler that runs tick about
 * every 100 ms. Each tick sends a location update if more than one second has passed. Otherwise it
 * sends the next of the basic ID, system, self ID and operator ID messages once about 2.5 s have
 * passed. Identifiers and description come from shared preferences, with fallbacks to the UAS
 * item's values or a default text. dispose stops the task and removes both listeners.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_arm_status;
import com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_basic_id;
import com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_operator_id;
import com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_self_id;
import com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_system;
import com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_system_update;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OdidService extends MapComponent implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String tag = "OdidService";
    private final boolean armed = false;
    /**
     * Increases by one per cycle message; its remainder modulo 4 picks which identification
     * message goes out next.
     */
    private int counter = 0;
    /**
     * Instant.MIN marks that no cycle has run yet. secondsSinceCycle then sets the baseline to
     * now, so the first identification message waits about 2.5 s.
     */
    private Instant lastCycleTime = Instant.MIN;

    private String operatorId = "";
    private String description = "";
    private String uasId = "";

    private Instant lastSystemUpdateTime = Instant.MIN;
    private static final float minDelta = 0.1f;
    /**
     * Seconds that must pass before another system update is sent.
     */
    private static final float maxDelta = 1.0f;
    /**
     * Fallback operator location when the self marker has no point.
     */
    private final static GeoPoint defaultPoint = new GeoPoint(0.0, 0.0, 0.0);

    /**
     * A single thread, so tick runs never overlap and the timing fields are advanced by one task
     * only.
     */
    protected final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Null means no task is scheduled; startScheduler checks this to avoid scheduling twice.
     */
    protected Future<?> scheduledTask = null;

    public OdidService(MAVLinkUASItem uas) {
        super(uas);

        ControllerContext controller = getController();
        // Without a controller the service registers nothing and never starts sending.
        if (controller == null)
            return;
        controller.addMessageListener(armListener);
        UASToolDropDownReceiver.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Loading the UAS id also loads the operator id, so these two calls fill all three text
        // fields.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPreferences(), "uastool.mavlink.pref_odid_uas_id");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPreferences(), "uastool.mavlink.pref_odid_description");
    }

    private final ControllerContext.MessageListener armListener = new ControllerContext.MessageListener(msg_open_drone_id_arm_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            // Any arm-status message starts the scheduler, whatever its content; repeats add no
            // task because startScheduler checks scheduledTask.
            if (msg instanceof msg_open_drone_id_arm_status) {
                startScheduler();
            }
        }
    };

    private GeoPoint getOperatorLocation() {
        GeoPoint point = MapView.getMapView().getSelfMarker().getPoint();
        // Without a self-marker point the operator is reported at 0,0 with altitude 0.
        if (point != null) {
            return point;
        } else {
            return defaultPoint;
        }
    }

    private double secondsSinceCycle() {
        Instant currentInstant = Instant.now();
        // On the first call the baseline becomes now, so the result is about 0 instead of a huge
        // span from Instant.MIN.
        if (lastCycleTime == null || lastCycleTime.equals(Instant.MIN)) {
            lastCycleTime = Instant.now();
        }
        Duration duration = Duration.between(lastCycleTime, currentInstant);
        // Whole milliseconds become fractional seconds, e.g. 2600 ms gives 2.6.
        return (double) duration.toMillis() / 1000;
    }

    private double secondsSinceSystemUpdate() {
        Instant currentInstant = Instant.now();
        // Same first-call baseline rule as the cycle timer, applied to the system update.
        if (lastSystemUpdateTime == null || lastSystemUpdateTime.equals(Instant.MIN)) {
            lastSystemUpdateTime = Instant.now();
        }
        Duration duration = Duration.between(lastSystemUpdateTime, currentInstant);
        return (double) duration.toMillis() / 1000;
    }

    private void startScheduler() {
        if (scheduledTask == null) {
            // Runs after 50 ms, then 100 ms after each run finishes.
            scheduledTask = scheduler.scheduleWithFixedDelay(() ->
            {
                // The exception is caught and logged because an exception escaping a fixed-delay
                // task would stop all later runs of it.
                try {
                    tick();
                } catch (Exception e) {
                    Log.e(tag, "Scheduler task crashed" + e);
                }
            }, 50L, 100L, TimeUnit.MILLISECONDS);
        }
    }

    private void stopScheduler() {
        if (scheduledTask != null) {
            // cancel(false) lets a tick that is already running finish; nulling the handle lets
            // startScheduler schedule again.
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
    }

    private short[] encodeToShorts(String sourceString, int length) {
        byte[] data = padToBytes(sourceString, length);
        short[] shortData = new short[length];
        for (int i = 0; i < shortData.length; i++) {
            // Masking with 0xff keeps each byte unsigned, 0 to 255. For example, "AB" with length
            // 4 gives 65, 66, 32, 32.
            shortData[i] = (short) (data[i] & 0x00ff);
        }
        return shortData;
    }

    private short[] getPaddedId() {
        String controllerID = "";
        ControllerContext controller = getController();
        if (controller != null) {
            controllerID = controller.getAutopilotUid();
        }
        // Left-justifies the autopilot UID with spaces. The loop reads only the first 20
        // characters, so a longer UID is cut and a missing controller gives 20 spaces.
        String paddedString = String.format("%-20s", controllerID);
        short[] idArray = new short[20];
        for (int i = 0; i < idArray.length; i++) {
            // Each character's UTF-16 code is stored as a short.
            idArray[i] = (short) paddedString.charAt(i);
        }
        return idArray;
    }

    // Sends the next of the four identification messages in turn, at most once every ~2.5 s.
    private void sendCycleMessage() {
        double seconds = secondsSinceCycle();
        // Once this is passed, the timer restarts, so identification messages are spaced about 2.5
        // s apart and a full round of four takes about 10 s.
        if (seconds > 2.4999999627470975) {
            lastCycleTime = Instant.now();
            // Post-increment picks the slot before advancing, e.g. counter 5 sends the system
            // message and leaves counter at 6.
            int x = counter++ % 4;
            switch (x) {
                case 0:
                    sendBasicId();
                    break;
                case 1:
                    sendSystemMessage();
                    break;
                case 2:
                    sendSelfId();
                    break;
                case 3:
                    sendOperatorId();
                    break;
            }
        }
    }

    // The system update takes precedence; the identification cycle runs only when no update was due.
    private void tick() {
        // Update ticks replace cycle ticks, so a due cycle message slips to the next tick, about
        // 100 ms later.
        if (!sendSystemUpdateIfDue()) {
            sendCycleMessage();
        }
    }

    private boolean sendSystemUpdateIfDue() {
        double seconds = secondsSinceSystemUpdate();
        // With ticks about 100 ms apart and a strict test above 1.0 s, updates go out roughly
        // every 1.1 s. The timer resets even if no controller is available to send.
        if (seconds > maxDelta) {
            lastSystemUpdateTime = Instant.now();
            sendSystemUpdate();
            return true;
        } else {
            return false;
        }
    }

    private byte[] padToBytes(String source, int size) {
        if (source == null) {
            source = "";
        }

        // Builds a format such as "%-20s": the pattern pads short text, and substring cuts long
        // text, so the result always has exactly size ASCII bytes.
        String sourceFormat = "%-" + size + 's';
        String sourceString = String.format(sourceFormat, source);
        sourceString = sourceString.substring(0, size);
        // For example, "abc" with size 5 gives the bytes of "abc  ".
        return sourceString.getBytes(StandardCharsets.US_ASCII);
    }

    private void sendOperatorId() {
        ControllerContext controller = getController();
        if (controller == null) {
            return;
        }

        msg_open_drone_id_operator_id msg = new msg_open_drone_id_operator_id();
        msg.target_system = controller.getTargetSystemId();
        msg.target_component = 0;
        msg.id_or_mac = getPaddedId();
        msg.operator_id_type = 0;
        // An empty preference falls back to the UAS item's operator ID. The value is cached in the
        // field until a preference change overwrites it.
        if (TextUtils.isEmpty(operatorId)) {
            UASItem uas = (UASItem) uasItem;
            operatorId = uas.getOperatorId();
        }
        msg.operator_id = padToBytes(operatorId, 20);
        controller.sendMessage(msg);
    }

    private void sendBasicId() {
        ControllerContext controller = getController();
        if (controller == null) {
            return;
        }

        msg_open_drone_id_basic_id msg = new msg_open_drone_id_basic_id();
        msg.target_system = controller.getTargetSystemId();
        msg.target_component = 0;
        msg.id_or_mac = getPaddedId();
        msg.ua_type = 2;
        msg.id_type = 0;
        // Same fallback and caching as the operator ID, but the UAS ID goes out as unsigned shorts
        // through encodeToShorts.
        if (TextUtils.isEmpty(uasId)) {
            UASItem uas = (UASItem) uasItem;
            uasId = uas.getUasId();
        }
        msg.uas_id = encodeToShorts(uasId, 20);


        controller.sendMessage(msg);
    }

    private void sendSelfId() {
        ControllerContext controller = getController();
        if (controller == null) {
            return;
        }

        msg_open_drone_id_self_id msg = new msg_open_drone_id_self_id();
        msg.target_system = controller.getTargetSystemId();
        // Unlike the other messages, this one targets the controller's default component instead
        // of component 0.
        msg.target_component = controller.getDefaultComponentId();
        msg.id_or_mac = getPaddedId();
        msg.description_type = 0;
        if (TextUtils.isEmpty(description)) {
            // The default text is stored in the field, so it persists until the description
            // preference changes.
            description = "UAS Operator";
        }
        msg.description = padToBytes(description, 23);

        controller.sendMessage(msg);
    }

    private void sendSystemMessage() {
        ControllerContext controller = getController();
        if (controller == null) {
            return;
        }

        GeoPoint operatorLocation = getOperatorLocation();

        msg_open_drone_id_system msg = new msg_open_drone_id_system();
        msg.target_component = 0;
        msg.target_system = controller.getTargetSystemId();
        msg.id_or_mac = getPaddedId();
        // Degrees are scaled by 10^7 and truncated toward zero, e.g. 38.8977 becomes 388977000.
        msg.operator_latitude = (int) (operatorLocation.getLatitude() * 10000000);
        msg.operator_longitude = (int) (operatorLocation.getLongitude() * 10000000);
        msg.operator_altitude_geo = (float) operatorLocation.getAltitude();
        msg.area_count = 1;
        msg.area_radius = 0;
        msg.area_floor = -1000;
        msg.area_ceiling = -1000;
        msg.classification_type = 1;
        msg.operator_location_type = 1;
        msg.category_eu = 0;
        msg.class_eu = 0;
        msg.timestamp = MavlinkUtils.getSecondsSince2019();
        controller.sendMessage(msg);
    }

    private void sendSystemUpdate() {
        ControllerContext controller = getController();
        if (controller == null) {
            return;
        }

        GeoPoint operatorLocation = getOperatorLocation();
        // Carries the same location fields and timestamp as the system message, but no id_or_mac
        // or area data.
        msg_open_drone_id_system_update msg = new msg_open_drone_id_system_update();
        msg.target_system = controller.getTargetSystemId();
        msg.target_component = 0;
        msg.operator_latitude = (int) (operatorLocation.getLatitude() * 10000000);
        msg.operator_longitude = (int) (operatorLocation.getLongitude() * 10000000);
        msg.operator_altitude_geo = (float) operatorLocation.getAltitude();
        msg.timestamp = MavlinkUtils.getSecondsSince2019();
        controller.sendMessage(msg);
    }

    @Override
    public void dispose() {
        // The executor is shut down, not just the task cancelled, so this service cannot send
        // again after dispose.
        stopScheduler();
        scheduler.shutdown();
        ControllerContext controller = getController();
        // Mirrors the constructor: without a controller nothing was registered, so there is
        // nothing to remove.
        if (controller == null)
            return;
        controller.removeMessageListener(armListener);
        UASToolDropDownReceiver.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null)
            return;

        // Unknown keys change nothing. An empty stored value makes the send methods fall back to
        // their defaults.
        switch (key) {
            case "uastool.mavlink.pref_odid_uas_id":
                uasId = sharedPreferences.getString("uastool.mavlink.pref_odid_uas_id", "");
                // the operator id is reloaded together with the UAS id
                operatorId = sharedPreferences.getString("uastool.mavlink.pref_odid_operator_id", "");
                break;
            case "uastool.mavlink.pref_odid_operator_id":
                operatorId = sharedPreferences.getString("uastool.mavlink.pref_odid_operator_id", "");
                break;
            case "uastool.mavlink.pref_odid_description":
                description = sharedPreferences.getString("uastool.mavlink.pref_odid_description", "");
                break;
        }
    }
}
