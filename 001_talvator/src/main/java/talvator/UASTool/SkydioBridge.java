/*
 * Bridges a companion drone app and the TAK map in both directions, using Android intents on one
 * side and CoT events on the other. The public send methods turn intent extras into CoT events for
 * a user point, a camera footprint polygon, drone telemetry or a tracked-object marker, tag each
 * with a source app attribute, and pass them to a fresh com.galdetix.comms.e instance. The TAK
 * server methods build an address:port:protocol connect string and use it to add, enable, disable
 * or remove server connections through commsManager. In the other direction, the constructor
 * registers a CoT listener that filters incoming events by type prefix and source tag, drops
 * repeats using lastMarkers, rate-limits them through publishIfDue and rebroadcasts them as marker
 * updates, and a map listener broadcasts marker removals. A single-thread scheduler sends two
 * pulse pairs every 3 seconds until dispose cancels it.
 */
package talvator.UASTool;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.locale.LocaleUtil;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;
import com.galdetix.net.AtakAuthenticationCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles broadcast requests from the Skydio Enterprise app and:
 * 1) Generates TAK messages on behalf of the Enterprise app
 * 2) Retrieves COT points from TAK and passes them to the Enterprise app
 */
public class SkydioBridge {
    /**
     * Intent extra keys read by sendDroneTelemetry for camera field of view, video link and
     * battery level.
     */
    static final String horizontalFovKey = "horizontal_fov";
    static final String verticalFovKey = "vertical_fov";
    static final String videoUrlKey = "video_url";
    static final String batteryPercentKey = "battery_percent";

    /**
     * Keys for platform attitude and for the footprint center and corners; the corner keys are
     * read both by hasValidCorners and by sendFovFootprint.
     */
    static final String platformRollKey = "platform_roll";
    static final String platformPitchKey = "platform_pitch";
    static final String platformYawKey = "platform_yaw";
    static final String centerLatitudeKey = "center_latitude";
    static final String centerLongitudeKey = "center_longitude";
    static final String centerAltitudeKey = "center_altitude";
    static final String topLeftLatitudeKey = "top_left_latitude";
    static final String topLeftLongitudeKey = "top_left_longitude";
    static final String topLeftAltitudeKey = "top_left_altitude";
    static final String topRightLatitudeKey = "top_right_latitude";
    static final String topRightLongitudeKey = "top_right_longitude";
    static final String topRightAltitudeKey = "top_right_altitude";
    static final String bottomLeftLatitudeKey = "bottom_left_latitude";
    static final String bottomLeftLongitudeKey = "bottom_left_longitude";
    static final String bottomLeftAltitudeKey = "bottom_left_altitude";
    static final String bottomRightLatitudeKey = "bottom_right_latitude";
    static final String bottomRightLongitudeKey = "bottom_right_longitude";
    static final String bottomRightAltitudeKey = "bottom_right_altitude";
    /**
     * Keys read by sendMarkerUpdate; markerUidKey holds the same text that the marker-update
     * bundles use for their UID.
     */
    static final String markerUidKey = "marker_uid";
    static final String affiliationKey = "affiliation";
    static final String removeKey = "remove";
    static final String trackActiveKey = "track_active";
    static final String subjectTypeKey = "subject_type";


    // TAK server parameters
    static final String takServerDescriptionKey = "tak_server_description";
    /**
     * All port values arrive as strings and are parsed with Integer.parseInt where a number is
     * needed, so a non-numeric port throws NumberFormatException.
     */
    static final String takServerAddressKey = "tak_server_address";
    static final String takServerPortKey = "tak_server_port";
    static final String takServerProtocolKey = "tak_server_protocol";
    static final String takServerAuthEnabledKey = "tak_server_auth_enabled";
    static final String takServerUsernameKey = "tak_server_username";
    static final String takServerPasswordKey = "tak_server_password";
    static final String takServerClientCertificatePathKey = "tak_server_client_certificate_path";
    static final String takServerClientCertificatePasswordKey = "tak_server_client_certificate_password";
    static final String takServerTrustStorePathKey = "tak_server_trust_store_path";
    static final String takServerTrustStorePasswordKey = "tak_server_trust_store_password";

    /**
     * Extras shared by the point, footprint and telemetry senders; every double extra falls back
     * to 0.0 when absent.
     */
    static final String uidExtra = "uid";
    static final String callSignExtra = "call_sign";
    static final String platformUidExtra = "platform_uid";
    static final String latitudeExtra = "latitude";
    static final String longitudeExtra = "longitude";
    static final String altitudeExtra = "altitude";
    static final String gimbalPitchExtra = "gimbal_pitch";
    static final String headingExtra = "heading";

    private static final String LOG_TAG = "SkydioHandler";
    /**
     * Paired action strings: each pulse and each marker update is broadcast once under each action
     * of its pair, so a receiver listening on either name gets it.
     */
    private static final String skydioPluginPulseAction = "com.skydio.app.PUBLISH_SKYDIO_PLUGIN_PULSE";
    private static final String talvaTorPulseAction = "com.galdetix.app.PUBLISH_SKYDIO_PLUGIN_PULSE";
    private static final String skydioAppPulseAction = "com.skydio.app.PUBLISH_ATAK_APP_PULSE";
    private static final String atakAppPulseAction = "com.galdetix.app.PUBLISH_ATAK_APP_PULSE";
    private static final String skydioMarkerUpdateAction = "com.skydio.app.PUBLISH_MARKER_UPDATE";
    private static final String atakMarkerUpdateAction = "com.galdetix.app.PUBLISH_MARKER_UPDATE";
    private final Context context;
    /**
     * Created in the constructor and used by setConnectionEnabled, addTakServer and
     * removeTakServer.
     */
    private final com.galdetix.comms.g commsManager;

    // Track scheduled tasks
    private Future<?> scheduledTask;

    // The plugin will only send CoT entries for the following types.
    private final Set<String> allowedTypePrefixes = new HashSet<>(ListUtils.listOf("a-n", "a-u", "a-h", "a-f"));

    /**
     * Last state seen per UID by cotListener, guarded by its own monitor; an entry is dropped when
     * the map reports the marker removed, so a re-added marker is treated as new.
     */
    private final Map<String, MarkerState> lastMarkers = new HashMap<>();
    /**
     * Epoch millis of the last publish per UID; a missing entry reads as 0, so the first publish
     * of a UID is always due.
     */
    private final Map<String, Long> lastSentTimes = new HashMap<>();
    /**
     * Last published state per UID; reads and writes in publishIfDue and in the removal listener
     * lock on lastSentTimes, not on this map.
     */
    private final Map<String, MarkerState> lastSentStates = new HashMap<>();
    /**
     * Holds at most one waiting bundle per UID: a newer bundle replaces the older one before the
     * delayed task runs, so only the latest state is sent.
     */
    private final Map<String, Bundle> pendingBundles = new HashMap<>();

    /**
     * Minimum gap between two published updates for the same UID.
     */
    private static final long minPublishIntervalMillis = 100;
    /**
     * One thread, so the two pulses of a run are sent in order and no two runs overlap.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();


    /**
     * Tracks the last-seen state of a marker, used to avoid duplicate or redundant publishes.
     */
    private static class MarkerState {
        /**
         * Read from the same bundle keys cotListener writes; a bundle missing a key yields 0.0,
         * null or false through the Bundle getters.
         */
        final double lat;
        final double lon;
        final String callsign;
        final String affiliation;
        final boolean remove;

        MarkerState(Bundle bundle) {
            this.lat = bundle.getDouble("lat");
            this.lon = bundle.getDouble("lon");
            this.callsign = bundle.getString("callsign");
            this.affiliation = bundle.getString("affiliation");
            this.remove = bundle.getBoolean("remove");
        }

        /**
         * Returns true if this state exactly matches another.
         */
        boolean matchesState(MarkerState other) {
            if (other == null) return false; // if no previous state, doesn't match so it will publish
            // Doubles are compared exactly, so a position change in the last digit counts as a
            // change, and two null callsigns or affiliations count as equal through
            // Objects.equals.
            return lat == other.lat &&
                    lon == other.lon &&
                    this.remove == other.remove &&
                    Objects.equals(callsign, other.callsign) &&
                    Objects.equals(affiliation, other.affiliation);
        }
    }

    /**
     * Constructor - Initializes the SkydioBridge by:
     *  1) Starting the pulse timer for periodic heartbeats.
     *  2) Setting up a CoT message listener.
     *  3) Setting up a map event listener for removed markers.
     */
    public SkydioBridge() {

        // The timer starts before context and commsManager are assigned; the first run comes 100
        // ms later and touches neither field.
        startPulseTimer();
        this.commsManager = new com.galdetix.comms.g();

        // Get ATAK's PackageContext via the mapView
        this.context = MapView.getMapView().getContext();

        // Field initializers run before the constructor body, so cotListener and mapEventListener
        // are already built when registered here.
        CommsMapComponent.c().a(cotListener);
        // dispose removes this listener from the same dispatcher.
        MapView.getMapView().getMapEventDispatcher().a(mapEventListener);

    }

    /**
     * Listens for incoming CoT messages from TAK, filters them by
     * allowed types, and sends them to the Enterprise App to render them
     */
    CommsMapComponent.l cotListener = new CommsMapComponent.l() {
        @Override
        public void a(CotEvent cotEvent, String[] strings) {

            String cotType = cotEvent.getType();

            // Only handle certain CoT types (neutral/unknown/hostile/friendly)
            boolean isAllowedType = allowedTypePrefixes.stream().anyMatch(cotType::startsWith);
            if (!isAllowedType) {
                // Not a type I care about, ignore
                return;
            }

            // Skip events generated by the Skydio Enterprise App itself. Prevents event loops
            String appName = null;
            // Without a source detail appName stays null and the equality check below fails, so
            // the event is handled.
            CotDetail sourceDetail = cotEvent.findDetail("source");
            if (sourceDetail != null) {
                appName = sourceDetail.getAttribute("app"); // Might be null
            }
            // Every event built by the send methods in this class carries this source tag, so
            // their own echoes are dropped here; the comparison ignores case.
            if ("Skydio Ent App".equalsIgnoreCase(appName)) {
                return;
            }

            CotPoint cotPoint = cotEvent.getCotPoint();
            String uid = cotEvent.getUID();
            // An event with no point is forwarded at 0.0, 0.0 rather than dropped.
            double lat = cotPoint != null ? cotPoint.getLat() : 0.0;
            double lon = cotPoint != null ? cotPoint.getLon() : 0.0;

            // Extract the "affiliation" and "callsign"
            // cotType is e.g. "a-f-G-U-U-M-A" => split out "f" as the affiliation
            String affiliation = cotType.substring(2, 3);
            CotDetail contact = cotEvent.findDetail("contact");
            // The literal text "null" is sent as the callsign when the event has no contact
            // detail.
            String callsign = "null";
            if (contact == null) {
                Log.w(LOG_TAG, "No <contact> detail found in CotEvent UID=" + uid);
            } else {
                callsign = contact.getAttribute("callsign");
            }

            // Prepare a Bundle to pass to the "publish marker" step
            Bundle markerBundle = new Bundle();
            // Keys match what MarkerState reads, so the same bundle serves as both the broadcast
            // payload and the state snapshot.
            markerBundle.putString("marker_uid", uid);
            markerBundle.putDouble("lat", lat);
            markerBundle.putDouble("lon", lon);
            markerBundle.putString("affiliation", affiliation);
            markerBundle.putString("callsign", callsign);
            // Updates from this listener are never removals; removals come only from
            // mapEventListener.
            markerBundle.putBoolean("remove", false);

            // Store current state in lastMarkers, check if it changed
            MarkerState newState = new MarkerState(markerBundle);
            // This first check compares against the last state seen, while publishIfDue compares
            // against the last state actually published, which can lag behind while an update is
            // pending.
            synchronized (lastMarkers) {
                MarkerState oldState = lastMarkers.get(uid);
                if (newState.matchesState(oldState)) {
                    return;
                }
                lastMarkers.put(uid, newState);
            }
            // Broadcast the marker update if rate limiting allows
            if (publishIfDue(markerBundle)) {
                broadcastMarkerUpdate(markerBundle);
            }
        }
    };

    /**
     * MapEventListener that broadcasts the removal of markers
     */
    public com.galdetix.android.maps.aj.a mapEventListener = new com.galdetix.android.maps.aj.a() {
        @Override
        public void onMapEvent(final com.galdetix.android.maps.ai event) {

            final com.galdetix.android.maps.am marker = event.b();

            // If the marker has been removed, broadcast that
            if (event.a().equals("item_removed") && marker.getUID() != null) {

                String markerUid = marker.getUID();

                Bundle markerData = new Bundle();
                // The removal bundle holds only the UID and the remove flag, so a receiver reading
                // coordinates gets the Bundle defaults.
                markerData.putString("marker_uid", markerUid);
                // Tell the Enterprise App that this marker should be removed
                markerData.putBoolean("remove", true);

                // Clearing the seen state means a later CoT event for this UID differs from the
                // empty entry and is forwarded again.
                synchronized (lastMarkers) {
                    lastMarkers.remove(markerUid);
                }
                // lastSentTimes keeps its entry, so an update arriving within 100 ms of the last
                // publish is still deferred.
                synchronized (lastSentTimes) {
                    lastSentStates.remove(markerUid);
                }

                // Removals bypass both the repeat check and the rate limit and go out at once.
                broadcastMarkerUpdate(markerData);

            }
        }
    };

    /**
     * Creates and schedules the periodic ATAK/Skydio pulses:
     *  - Every 3 seconds, send a "Skydio plugin" pulse.
     *  - Every 3 seconds, send an "ATAK app" pulse.
     */
    private void startPulseTimer() {
        // Send pulses every 3 seconds, starting after 100 ms
        scheduledTask = scheduler.scheduleWithFixedDelay(() -> {
            sendSkydioPulse();
            sendAtakAppPulse();
        }, 100, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Logic for rate-limiting marker publications to avoid flooding
     * - Checks if a new marker is allowed to be published
     * - If it's too soon since last publish, store it as pending
     *   and schedule a delayed publish once time has passed
     */
    private boolean publishIfDue(Bundle markerBundle) {
        // Returns true when the caller should broadcast now; returns false both when nothing
        // changed and when a delayed publish was scheduled.
        String markerUid = markerBundle.getString("marker_uid");
        long currentTime = System.currentTimeMillis();

        synchronized (lastSentTimes) {
            // A UID never published reads as 0, so the interval is the whole current epoch time
            // and the publish is due at once.
            long lastSent = lastSentTimes.getOrDefault(markerUid, 0L);
            MarkerState lastState = lastSentStates.get(markerUid);
            MarkerState newState = new MarkerState(markerBundle);

            // If nothing changed, skip publishing
            if (newState.matchesState(lastState)) {
                return false;
            }

            // Example: last publish at 5000 ms, now 5030 ms, interval 30, so the update waits and
            // is sent 70 ms later.
            long interval = currentTime - lastSent;
            // If enough time has passed, publish right now
            if (interval >= minPublishIntervalMillis) {
                // Both maps are updated together under the same lock so the time and state of the
                // last publish stay paired.
                lastSentTimes.put(markerUid, currentTime);
                lastSentStates.put(markerUid, newState);
                return true;
            }
            else {
                // Otherwise, store this as a pending iteration
                pendingBundles.put(markerUid, markerBundle);

                // new Handler() binds to the Looper of the calling thread; each deferred call
                // posts its own task, and the first task to run takes whatever bundle is waiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay, pull the marker from pending and publish
                        Bundle bundle = pendingBundles.remove(markerUid);
                        if (bundle != null) {
                            // The publish time is taken when the task runs, not when the update
                            // arrived, and the bookkeeping here is written without taking the
                            // lastSentTimes lock.
                            lastSentTimes.put(markerUid, System.currentTimeMillis());
                            lastSentStates.put(markerUid, new MarkerState(bundle));
                            broadcastMarkerUpdate(bundle);
                        }
                    }
                }, minPublishIntervalMillis - interval);
            }
        }
        return false;
    }

    /**
     * Normalize an address string by removing colons
     */
    private String normalizeAddress(String address) {
        // Every colon is removed, for example "fe80::1" becomes "fe801"; the result is then passed
        // through LocaleUtil.getNaturalNumber.
        address = address.replaceAll(":", "");
        address = LocaleUtil.getNaturalNumber(address);
        return address;
    }

    /**
     * Builds the "connectString" (address:port:protocol) that ATAK uses to identify a TAK server connection.
     */
    private String buildConnectString(String address, String port, String protocolString) {
        // Parsing and rejoining turns a port such as "08089" into "8089"; a null or non-numeric
        // port throws NumberFormatException.
        int portVal = Integer.parseInt(port);
        String normalizedAddress = normalizeAddress(address);
        String protocol = protocolCode(protocolString);
        String connectString = normalizedAddress + ":" + portVal + ":" + protocol;

        // Only return the connect string if ATAK accepts it
        com.galdetix.comms.k cPort = com.galdetix.comms.k.b(connectString);
        // Callers treat null as "no usable connection" and skip their action.
        if (cPort == null) {
            return null;
        }
        return connectString;
    }

    /**
     * Convert "tcp" or "ssl" to ATAK's internal protocol names
     */
    private String protocolCode(String protocol) {
        // Matching ignores case; any other protocol text yields an empty code, so the connect
        // string ends with a bare colon.
        if (protocol.equalsIgnoreCase("tcp")) {
            return com.galdetix.comms.g.e.b.toString();
        }
        else if (protocol.equalsIgnoreCase("ssl")) {
            return com.galdetix.comms.g.e.a.toString();
        }
        return "";
    }

    /**
     * Import a certificate file (TRUST_STORE_CA or CLIENT_CERTIFICATE) from skydio enterprise app into ATAK
     */
    private void importCertFile(Uri certPath, String type, String address, Integer port) {
        // Missing certificate URIs are skipped, so an SSL server can be added with only one of the
        // two files.
        if (certPath == null) {
            return;
        }
        com.galdetix.coremap.log.Log.d(LOG_TAG, "importCertFile " + certPath.toString());

        // A URI that cannot be opened or read yields null here, and nothing is imported for it.
        byte[] certData = readUriBytes(context, certPath);
        if (certData == null) {
            return;
        }

        // The type string, address, port and file bytes are passed to com.galdetix.net.f.a, then
        // the address to com.galdetix.net.l.a.
        com.galdetix.net.f.a(type, address, port, certData);
        com.galdetix.net.l.a(address);
    }

    /**
     * Check that the given latitude/longitude/altitude form a valid geographic point
     */
    private boolean isValidPoint(double lat, double lng, double alt) {
        // Validity is whatever GeoPoint.isValid reports for the three values.
        return new GeoPoint(lat, lng, alt).isValid();
    }

    /**
     * Check if all four corners have valid coordinates (used to decide whether to build a FOV polygon)
     */
    private boolean hasValidCorners(Intent intent) {
        // A missing corner extra reads as 0, so an absent corner is checked as latitude 0,
        // longitude 0, altitude 0.
        double tlLat = intent.getDoubleExtra(topLeftLatitudeKey, 0);
        double tlLon = intent.getDoubleExtra(topLeftLongitudeKey, 0);
        double tlHae = intent.getDoubleExtra(topLeftAltitudeKey, 0);

        double blLat = intent.getDoubleExtra(bottomLeftLatitudeKey, 0);
        double blLon = intent.getDoubleExtra(bottomLeftLongitudeKey, 0);
        double blHae = intent.getDoubleExtra(bottomLeftAltitudeKey, 0);

        double trLat = intent.getDoubleExtra(topRightLatitudeKey, 0);
        double trLon = intent.getDoubleExtra(topRightLongitudeKey, 0);
        double trHae = intent.getDoubleExtra(topRightAltitudeKey, 0);

        double brLat = intent.getDoubleExtra(bottomRightLatitudeKey, 0);
        double brLon = intent.getDoubleExtra(bottomRightLongitudeKey, 0);
        double brHae = intent.getDoubleExtra(bottomRightAltitudeKey, 0);

        // All four corners must pass; one bad corner drops the whole polygon in sendFovFootprint.
        return (isValidPoint(tlLat, tlLon, tlHae) &&
                isValidPoint(blLat, blLon, blHae) &&
                isValidPoint(trLat, trLon, trHae) &&
                isValidPoint(brLat, brLon, brHae));
    }

    /**
     * Sends intent over a broadcast
     * Used to notify TAK and the Skydio App about marker updates
     * @param markerData Bundle containing marker update details (UID, lat, lon, type, removal flag, etc.)
     */
    private void broadcastMarkerUpdate(Bundle markerData) {
        // The same Intent object is reused: setAction changes only the action, so both broadcasts
        // carry the identical extras.
        Intent updateIntent = new Intent(skydioMarkerUpdateAction);
        updateIntent.putExtras(markerData);
        AtakBroadcast.a().b(updateIntent);

        updateIntent.setAction(atakMarkerUpdateAction);
        AtakBroadcast.a().b(updateIntent);
    }

    /**
     * Read all bytes from the given URI (typically a URI of a certificate file)
     */
    private byte[] readUriBytes(Context context, Uri uri) {
        // Returns the full file contents, or null when the resolver gives no stream or any read
        // fails.
        ContentResolver cr = context.getContentResolver();
        InputStream stream = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // Opens the file for the passed in URI
            stream = cr.openInputStream(uri);
            if (stream == null) {
                return null;
            }

            // Loop through the file one chunk of bytes at a time
            byte[] buffer = new byte[1024];
            int len;

            // Loop through the file and write to *out*
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // The finally block still runs after this return, closing the input stream.
            return out.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Clean up both streams
            if (stream != null) {
                try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            try {
                // Closing a ByteArrayOutputStream has no effect on the bytes already returned.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends a "pulse" broadcast that TAK is still alive
     */
    private void sendAtakAppPulse() {
        // Pulse intents carry only an action, no extras; the same object is sent twice with its
        // action swapped.
        Intent pulseIntent = new Intent();
        pulseIntent.setAction(skydioAppPulseAction);
        AtakBroadcast.a().b(pulseIntent);

        pulseIntent.setAction(atakAppPulseAction);
        AtakBroadcast.a().b(pulseIntent);
    }

    /**
     * Sends a "pulse" broadcast that the Skydio Plugin is still alive
     */
    private void sendSkydioPulse() {
        Intent pulseIntent = new Intent();
        pulseIntent.setAction(skydioPluginPulseAction);
        AtakBroadcast.a().b(pulseIntent);

        pulseIntent.setAction(talvaTorPulseAction);
        AtakBroadcast.a().b(pulseIntent);
    }

    /**
     * Disables (or re-enables) a TAK server connection by hostname & protocol
     */
    void setConnectionEnabled(String address, String port, String protocol, boolean isEnabled) {
        // A null connect string matches no connection, so an unusable address, port or protocol
        // leaves every connection untouched.
        String connString = buildConnectString(address, port, protocol);
        com.galdetix.comms.q c = com.galdetix.comms.q.a();
        if (c != null) {
            // Every connection whose connect string equals the built one gets b(isEnabled), then
            // its connect string and p() are passed to commsManager.c.
            for (com.galdetix.comms.p connection : c.c()) {
                String cs = connection.a();
                if (cs.equals(connString)) {
                    connection.b(isEnabled);
                    commsManager.c(connection.a(), connection.p());
                }
            }
        }
    }

    /**
     * Creates a CoT message for a user marker and sends to the TAK server
     */
    public void sendPointEvent(Intent intent) {
        // Missing coordinates default to 0.0, and a missing UID or callsign is passed on as null.
        final String argMarkerId = intent.getStringExtra(uidExtra);
        final String argCallSign = intent.getStringExtra(callSignExtra);
        final double argLatitude = intent.getDoubleExtra(latitudeExtra, 0.0);
        final double argLongitude = intent.getDoubleExtra(longitudeExtra, 0.0);
        final double argAltitude = intent.getDoubleExtra(altitudeExtra, 0.0);
        // Every point sent here uses this one fixed type regardless of the input.
        String markerType = "a-f-G-U-U-M-A";

        final com.galdetix.comms.e d = new com.galdetix.comms.e();
        d.a(3);

        // EGM96 to HAE Conversion
        final double alt = EGM96.getHAE(argLatitude, argLongitude, argAltitude);

        CotEvent cotEvent = new CotEvent();
        cotEvent.setType(markerType);
        cotEvent.setUID(argMarkerId);
        cotEvent.setPoint(new CotPoint(argLatitude, argLongitude, alt, 0, 0));

        CotDetail cotDetail = new CotDetail();
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", argCallSign);
        cotDetail.addChild(contact);
        CotDetail cotDetailSource = new CotDetail("source");
        // This tag is what cotListener checks to drop the echo of this event.
        cotDetailSource.setAttribute("app", "Skydio Ent App");
        cotDetail.addChild(cotDetailSource);

        cotEvent.setDetail(cotDetail);

        // Time and start are now and stale is 60 000 ms later, for example created at 1 000 000 ms
        // gives stale at 1 060 000 ms.
        final long createTime = new Date().getTime();
        cotEvent.setTime(new CoordinatedTime(createTime));
        cotEvent.setStart(new CoordinatedTime(createTime));
        cotEvent.setStale(new CoordinatedTime(createTime + 60 * 1000));
        cotEvent.setHow("m-g");

        try {
            // Failures are printed and not rethrown, so the caller cannot tell whether the event
            // went out.
            d.a(cotEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a FOV footprint event for the drone camera and sends to the TAK server
     */
    public void sendFovFootprint(Intent intent) {
        final String argMarkerId = intent.getStringExtra(uidExtra);
        final String platformUid = intent.getStringExtra(platformUidExtra);

        final String argCallSign = intent.getStringExtra(callSignExtra);
        // Call sign of the SPI
        final String cotCallSign = (argCallSign == null ? "SPI1" : argCallSign + ".SPI1");
        // Without a marker UID the event UID comes from the platform UID, for example "abc" gives
        // "abc_FOV"; if both are missing, string concatenation gives "null_FOV".
        final String cot_uid = (argMarkerId == null) ? platformUid + "_FOV" : argMarkerId;

        final double argLatitude = intent.getDoubleExtra(centerLatitudeKey, 0.0);
        final double argLongitude = intent.getDoubleExtra(centerLongitudeKey, 0.0);
        final double argAltitude = intent.getDoubleExtra(centerAltitudeKey, 0.0);

        // Extract corners if needed
        double topLeftLatitude = intent.getDoubleExtra(topLeftLatitudeKey, 0.0);
        double topLeftLongitude = intent.getDoubleExtra(topLeftLongitudeKey, 0.0);
        double topLeftAltitude = intent.getDoubleExtra(topLeftAltitudeKey, 0.0);
        double bottomLeftLatitude = intent.getDoubleExtra(bottomLeftLatitudeKey, 0.0);
        double bottomLeftLongitude = intent.getDoubleExtra(bottomLeftLongitudeKey, 0.0);
        double bottomLeftAltitude = intent.getDoubleExtra(bottomLeftAltitudeKey, 0.0);
        double topRightLatitude = intent.getDoubleExtra(topRightLatitudeKey, 0.0);
        double topRightLongitude = intent.getDoubleExtra(topRightLongitudeKey, 0.0);
        double topRightAltitude = intent.getDoubleExtra(topRightAltitudeKey, 0.0);
        double bottomRightLatitude = intent.getDoubleExtra(bottomRightLatitudeKey, 0.0);
        double bottomRightLongitude = intent.getDoubleExtra(bottomRightLongitudeKey, 0.0);
        double bottomRightAltitude = intent.getDoubleExtra(bottomRightAltitudeKey, 0.0);

        String markerType = "b-m-p-s-p-i"; // "Personal SPI" (point)
        String vertexRole = "vertex";

        final com.galdetix.comms.e d = new com.galdetix.comms.e();
        // The footprint's own point is the center, converted from EGM96 to ellipsoid height the
        // same way as the other senders.
        d.a(3);

        double alt = EGM96.getHAE(argLatitude, argLongitude, argAltitude);

        CotEvent cotEvent = new CotEvent();
        cotEvent.setType(markerType);
        cotEvent.setPoint(new CotPoint(argLatitude, argLongitude, alt, 0, 0));
        cotEvent.setUID(cot_uid);

        CotDetail cotDetail = new CotDetail();
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", cotCallSign);
        cotDetail.addChild(contact);
        CotDetail cotDetailSource = new CotDetail("source");
        cotDetailSource.setAttribute("app", "Skydio Ent App");
        cotDetail.addChild(cotDetailSource);
        // Both the altitude and the geopoint source are marked as GPS for every footprint.
        CotDetail precisionLocation = new CotDetail("precisionlocation");
        precisionLocation.setAttribute("altsrc", "GPS");
        precisionLocation.setAttribute("geopointsrc", "GPS");
        cotDetail.addChild(precisionLocation);

        // Build shape polygon if corners are valid
        if (hasValidCorners(intent)) {
            CotDetail shape = new CotDetail("shape");
            CotDetail polyline = new CotDetail("polyline");
            polyline.setAttribute("closed", "true");
            // The polygon records the footprint's own UID as its owner.
            polyline.setAttribute("ownerUID", cot_uid);

            // Add vertices in a specific order
            CotDetail tl = new CotDetail(vertexRole);
            tl.setAttribute("lon", String.valueOf(topLeftLongitude));
            // Every vertex gets height 0.0; the corner altitudes are used only in the validity
            // check.
            tl.setAttribute("hae", String.valueOf(0.0));
            tl.setAttribute("lat", String.valueOf(topLeftLatitude));
            polyline.addChild(tl);

            CotDetail tr = new CotDetail(vertexRole);
            tr.setAttribute("lon", String.valueOf(topRightLongitude));
            tr.setAttribute("hae", String.valueOf(0.0));
            tr.setAttribute("lat", String.valueOf(topRightLatitude));
            polyline.addChild(tr);

            CotDetail bl = new CotDetail(vertexRole);
            bl.setAttribute("lon", String.valueOf(bottomLeftLongitude));
            bl.setAttribute("hae", String.valueOf(0.0));
            bl.setAttribute("lat", String.valueOf(bottomLeftLatitude));

            CotDetail br = new CotDetail(vertexRole);
            br.setAttribute("lon", String.valueOf(bottomRightLongitude));
            br.setAttribute("hae", String.valueOf(0.0));
            br.setAttribute("lat", String.valueOf(bottomRightLatitude));
            polyline.addChild(br);
            polyline.addChild(bl);

            shape.addChild(polyline);
            cotDetail.addChild(shape);
        }

        // Link detail
        CotDetail link = new CotDetail("link");
        // The link ties the footprint to the drone's platform UID, with the same type string that
        // sendDroneTelemetry uses.
        link.setAttribute("uid", platformUid);
        link.setAttribute("type", "a-f-A-M-H-Q");
        link.setAttribute("relation", "p-p");
        cotDetail.addChild(link);

        cotEvent.setDetail(cotDetail);

        final long createTime = new Date().getTime();
        cotEvent.setTime(new CoordinatedTime(createTime));
        cotEvent.setStart(new CoordinatedTime(createTime));
        cotEvent.setStale(new CoordinatedTime(createTime + 60 * 1000));
        cotEvent.setHow("m-g");

        try {
            d.a(cotEvent);
        } catch (Exception e) {
            // Only the exception message is logged; the event is dropped.
            com.galdetix.coremap.log.Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Creates a drone telemetry marker event
     */
    public void sendDroneTelemetry(Intent intent) {
        final String argMarkerId = intent.getStringExtra(uidExtra);
        final String argCallSign = intent.getStringExtra(callSignExtra);

        final double argLatitude = intent.getDoubleExtra(latitudeExtra, 0.0);
        final double argLongitude = intent.getDoubleExtra(longitudeExtra, 0.0);
        // Altitude, gimbal pitch, heading, roll, pitch and yaw are read as float extras, so a
        // value stored under these keys as a double reads as 0 through the Bundle type check.
        final float argAltitude = intent.getFloatExtra(altitudeExtra, 0f);
        final float argGimbalPitch = intent.getFloatExtra(gimbalPitchExtra, 0f);
        final float argHeading = intent.getFloatExtra(headingExtra, 0f);

        // The field-of-view extras are read as doubles and default to 45 when absent.
        final double horizontalFov = intent.getDoubleExtra(horizontalFovKey, 45f);
        final double verticalFov = intent.getDoubleExtra(verticalFovKey, 45f);
        // A missing battery extra reports 0 percent.
        final int batteryPercent = intent.getIntExtra(batteryPercentKey, 0);
        final String videoUrl = intent.getStringExtra(videoUrlKey);

        final float roll = intent.getFloatExtra(platformRollKey, 0f);
        final float pitch = intent.getFloatExtra(platformPitchKey, 0f);
        final float yaw = intent.getFloatExtra(platformYawKey, 0f);

        String telemetryType = "a-f-A-M-H-Q"; // unit icon

        final com.galdetix.comms.e d = new com.galdetix.comms.e();
        d.a(3);

        // The float altitude is widened to double and converted from EGM96 to ellipsoid height.
        double alt = EGM96.getHAE(argLatitude, argLongitude, argAltitude);

        CotEvent cotEvent = new CotEvent();
        cotEvent.setType(telemetryType);
        cotEvent.setUID(argMarkerId);
        cotEvent.setPoint(new CotPoint(argLatitude, argLongitude, alt, 0, 0));

        CotDetail cotDetail = new CotDetail();

        // contact
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", argCallSign);
        cotDetail.addChild(contact);

        // source
        CotDetail cotDetailSource = new CotDetail("source");
        cotDetailSource.setAttribute("app", "Skydio Ent App");
        cotDetail.addChild(cotDetailSource);

        // video
        CotDetail cotVideo = new CotDetail("__video");
        // The video URL is written even when the extra is absent, in which case the attribute
        // value is null.
        cotVideo.setAttribute("url", videoUrl);
        cotDetail.addChild(cotVideo);

        CotDetail cotUastoolExtended = new CotDetail("_uastool");
        cotUastoolExtended.setAttribute("extendedCot", "true");
        cotUastoolExtended.setAttribute("activeRoute", "false");
        cotDetail.addChild(cotUastoolExtended);

        CotDetail track = new CotDetail("track");
        // The heading drives both the track course and the sensor azimuth, so the camera cone
        // always points along the course.
        track.setAttribute("course", String.valueOf(argHeading));
        cotDetail.addChild(track);

        CotDetail sensor = new CotDetail("sensor");
        // Range and roll are fixed strings; elevation comes from the gimbal pitch rather than the
        // platform pitch.
        sensor.setAttribute("range", "100");
        sensor.setAttribute("azimuth", String.valueOf(argHeading));
        sensor.setAttribute("fov", String.valueOf(horizontalFov));
        sensor.setAttribute("displayMagneticReference", "0");
        sensor.setAttribute("vfov", String.valueOf(verticalFov));
        sensor.setAttribute("roll", "0");
        sensor.setAttribute("elevation", String.valueOf(argGimbalPitch));
        cotDetail.addChild(sensor);

        CotDetail spatial = new CotDetail("spatial");
        // Attitude uses the platform roll, pitch and yaw extras, while spin is always written as
        // zero.
        CotDetail attitude = new CotDetail("attitude");
        attitude.setAttribute("roll", String.valueOf(roll));
        attitude.setAttribute("pitch", String.valueOf(pitch));
        attitude.setAttribute("yaw", String.valueOf(yaw));
        spatial.addChild(attitude);
        CotDetail spin = new CotDetail("spin");
        spin.setAttribute("roll", "0.0");
        spin.setAttribute("pitch", "0.0");
        spin.setAttribute("yaw", "0.0");
        spatial.addChild(spin);
        cotDetail.addChild(spatial);

        CotDetail vehicle = new CotDetail("vehicle");
        // Battery is reported as the extra's value out of a fixed maximum of 100.
        vehicle.setAttribute("batteryRemainingCapacity", String.valueOf(batteryPercent));
        vehicle.setAttribute("batteryMaxCapacity", String.valueOf(100));
        // Fields with no input extra are filled with Integer.MIN_VALUE, which appears as the text
        // "-2147483648".
        vehicle.setAttribute("goHomeBatteryPercent", String.valueOf(Integer.MIN_VALUE));
        vehicle.setAttribute("hal", String.valueOf(Integer.MIN_VALUE));
        vehicle.setAttribute("flightTimeRemaining", String.valueOf(Integer.MIN_VALUE));
        vehicle.setAttribute("typeTag", "_MAVLink_");
        vehicle.setAttribute("isFlying", "true");
        vehicle.setAttribute("flightTime", String.valueOf(Integer.MIN_VALUE));
        vehicle.setAttribute("type", "MAV");
        cotDetail.addChild(vehicle);

        cotEvent.setDetail(cotDetail);

        final long createTime = new Date().getTime();
        cotEvent.setTime(new CoordinatedTime(createTime));
        cotEvent.setStart(new CoordinatedTime(createTime));
        cotEvent.setStale(new CoordinatedTime(createTime + 60 * 1000));
        cotEvent.setHow("m-g");

        try {
            d.a(cotEvent);
        } catch (Exception e) {
            com.galdetix.coremap.log.Log.e(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Adds a new TAK server connection and optionally sets credentials/certificates
     */
    public void addTakServer(Intent intent) {
        final String description = intent.getStringExtra(takServerDescriptionKey);
        final String address = intent.getStringExtra(takServerAddressKey);
        final String port = intent.getStringExtra(takServerPortKey);
        final String protocol = intent.getStringExtra(takServerProtocolKey);
        final boolean useAuth = intent.getBooleanExtra(takServerAuthEnabledKey, false);
        final String username = intent.getStringExtra(takServerUsernameKey);
        final String password = intent.getStringExtra(takServerPasswordKey);
        // Certificates / truststore paths
        final Uri clientPath = (Uri) intent.getParcelableExtra(takServerClientCertificatePathKey);
        final String certPassword = intent.getStringExtra(takServerClientCertificatePasswordKey);
        final Uri trustStorePath = (Uri) intent.getParcelableExtra(takServerTrustStorePathKey);
        final String trustStorePassword = intent.getStringExtra(takServerTrustStorePasswordKey);

        // import client/cert files if needed
        if (protocol.equalsIgnoreCase("SSL")) {
            // Certificates are imported before the connect string is built, so they are in place
            // when commsManager.c is called below.
            importCertFile(clientPath, "CLIENT_CERTIFICATE", address, Integer.parseInt(port));
            importCertFile(trustStorePath, "TRUST_STORE_CA", address, Integer.parseInt(port));
        }

        Bundle connectionPrefs = new Bundle();
        connectionPrefs.putString("description", description);
        // Trust enrollment and compression are always set off for servers added here.
        connectionPrefs.putBoolean("enrollForCertificateWithTrust", false);
        connectionPrefs.putBoolean("compress", false);
        connectionPrefs.putBoolean("useAuth", useAuth);
        // Credentials are stored only when auth is enabled, so a username sent without the auth
        // flag is dropped.
        if (useAuth) {
            connectionPrefs.putString("username", username);
            connectionPrefs.putString("password", password);
        }

        // The colon-free address is passed to com.galdetix.net.l.a whether or not the connect
        // string below turns out to be usable.
        com.galdetix.net.l.a(normalizeAddress(address));
        String connectionString = buildConnectString(address, port, protocol);

        // If valid, connect and save the parameters
        if (connectionString != null) {
            try {
                commsManager.c(connectionString, connectionPrefs);
                // connectString is put into the bundle only after commsManager.c has received it,
                // so that call sees the prefs without it.
                connectionPrefs.putString("connectString", connectionString);
                // Because the prefs carry enrollForCertificateWithTrust as false,
                // enrollCertificate returns at its first check for this call.
                enrollCertificate(connectionPrefs, null);
            }
            catch (IllegalArgumentException e) {
                com.galdetix.coremap.log.Log.d(LOG_TAG, "error occurred entering the server", e);
            }
        }
    }

    /**
     * Disables a TAK server connection
     */
    public void disableTakServer(Intent intent) {
        // Disabling goes through setConnectionEnabled, which matches connections by the rebuilt
        // connect string.
        String address = intent.getStringExtra(takServerAddressKey);
        String port = intent.getStringExtra(takServerPortKey);
        String protocol = intent.getStringExtra(takServerProtocolKey);
        setConnectionEnabled(address, port, protocol, false);
    }

    /**
     * Disposes resources (timer and map listener) when no longer needed.
     * Does not destroy the plugin.
     */
    public void dispose() {
        // Cancel the scheduled task if still running
        if (scheduledTask != null) {
            // cancel(false) lets a pulse run already in progress finish, and no further runs
            // start.
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
        // Unregisters the listener added in the constructor.
        MapView.getMapView().getMapEventDispatcher().b(mapEventListener);
    }

    /**
     * Re-enables a TAK server connection
     */
    public void enableTakServer(Intent intent) {
        // Re-enabling uses the same match as disabling, so address, port and protocol must rebuild
        // the same connect string.
        String address = intent.getStringExtra(takServerAddressKey);
        String port = intent.getStringExtra(takServerPortKey);
        String protocol = intent.getStringExtra(takServerProtocolKey);
        setConnectionEnabled(address, port, protocol, true);
    }

    /**
     * Enrolls for a client certificate when trust-based enrollment is requested
     * and no matching credentials and client certificate are present
     */
    protected void enrollCertificate(Bundle extras, AtakAuthenticationCredentials promptCredentials) {
        // Nothing happens unless the bundle sets enrollForCertificateWithTrust to true.
        if (!extras.getBoolean("enrollForCertificateWithTrust", false)) {
            return;
        }

        String connectString = extras.getString("connectString");
        // The connect string is parsed back through com.galdetix.comms.k.b to get the URL and port
        // used in the certificate lookup below.
        com.galdetix.comms.k port = com.galdetix.comms.k.b(connectString);
        String url = port.b();
        String username = extras.getString("username");
        String password = extras.getString("password");
        String caLocation = extras.getString("cacheCreds");
        String description = extras.getString("description");
        // getLong yields 0 when no expiration is present, and that 0 is boxed and passed on.
        Long expire = extras.getLong("expiration");

        // Enrollment runs when no prompt credentials were given, when the username or password
        // differs from them, or when the CLIENT_CERTIFICATE lookup for this URL and port returns
        // null.
        if (promptCredentials == null || !FileSystemUtils.isEquals(username, promptCredentials.username)
                || !FileSystemUtils.isEquals(password, promptCredentials.password)
                || com.galdetix.net.f.a("CLIENT_CERTIFICATE", url, port.c()) == null)
        {
            // enroll for the certificate
            com.galdetix.net.k.b().a(context, description,
                    connectString, caLocation, expire, null, true);
        }
    }

    /**
     * Creates and publishes a marker for a "tracked object" on the map
     * @param intent containing all required marker parameters
     */
    public void sendMarkerUpdate(Intent intent) {

        // Get marker data from intent
        final String argMarkerId = intent.getStringExtra(markerUidKey);
        // Missing strings stay null and are used as-is; coordinates default to 0.0.
        final String argCallSign = intent.getStringExtra(callSignExtra);

        // Marker modifiers
        final String argAffiliation = intent.getStringExtra(affiliationKey);
        final double argLatitude = intent.getDoubleExtra(latitudeExtra, 0.0);
        final double argLongitude = intent.getDoubleExtra(longitudeExtra, 0.0);
        final boolean argRemoveMarker = intent.getBooleanExtra(removeKey, false);
        final boolean argTrackActive = intent.getBooleanExtra(trackActiveKey, false);
        final String argSubjectType = intent.getStringExtra(subjectTypeKey);

        // Marker CoT type is "a-[affiliation]-G", or "a-[affiliation]-G-E-V" for vehicles

        // Get current time in milliseconds (for time of CoT message creation)
        final long currentTimeMillis = System.currentTimeMillis();

        final com.galdetix.comms.e d = new com.galdetix.comms.e();
        d.a(3);

        // create cot
        CotEvent cotEvent = new CotEvent();
        // The affiliation text goes straight into the type, for example "h" gives "a-h-G"; a
        // missing affiliation gives "a-null-G".
        cotEvent.setType("a-" + argAffiliation + "-G");
        cotEvent.setUID(argMarkerId);

        // Removal is signalled by sending the event already stale, not by a separate delete
        // message.
        if (argRemoveMarker) {
            // Remove by expiring immediately
            long expiredTime = currentTimeMillis - 10_000;
            cotEvent.setTime(new CoordinatedTime(expiredTime));
            cotEvent.setStart(new CoordinatedTime(expiredTime));
            cotEvent.setStale(new CoordinatedTime(currentTimeMillis - 5_000));
            cotEvent.setHow("m-g");
            // The removal event carries position but no contact or source detail.
            cotEvent.setPoint(new CotPoint(
                    argLatitude,
                    argLongitude,
                    0,
                    0,
                    0
            ));
        }
        else {
            // Marker height is always 0; no altitude extra is read for tracked objects.
            cotEvent.setPoint(new CotPoint(
                    argLatitude,
                    argLongitude,
                    0,
                    0,
                    0
            ));

            CotDetail cotDetail = new CotDetail();
            CotDetail contact = new CotDetail("contact");
            contact.setAttribute("callsign", argCallSign);
            cotDetail.addChild(contact);
            CotDetail cotDetailSource = new CotDetail("source");
            cotDetailSource.setAttribute("app", "Skydio Ent App");
            cotDetail.addChild(cotDetailSource);

            // Vehicle type if "subject_type" == "vehicle"
            if ("vehicle".equals(argSubjectType)) {
                // The vehicle suffix applies only in the non-removal branch, so a removal always
                // uses the plain "-G" type.
                cotEvent.setType("a-" + argAffiliation + "-G-E-V");
            }

            cotEvent.setDetail(cotDetail);
            cotEvent.setTime(new CoordinatedTime(currentTimeMillis));
            cotEvent.setStart(new CoordinatedTime(currentTimeMillis));
            // A live marker stays fresh for 60 000 ms unless another update arrives.
            cotEvent.setStale(new CoordinatedTime(currentTimeMillis + 60_000));
            cotEvent.setHow("m-g");
        }
        // Dispatch event
        try {
            d.a(cotEvent);
        } catch (Exception e) {
            // Dispatch errors are logged at debug level and swallowed.
            Log.d(LOG_TAG, "Error dispatching marker update: " + e);
        }
    }

    /**
     * Removes the TAK server connection.
     */
    public void removeTakServer(Intent intent) {
        final String address = intent.getStringExtra(takServerAddressKey);
        final String port = intent.getStringExtra(takServerPortKey);
        final String protocol = intent.getStringExtra(takServerProtocolKey);
        // Removal matches by the same rebuilt connect string used when the server was added.
        final String connectString = buildConnectString(address, port, protocol);
        if (connectString != null) {
            // A connect string that cannot be built leaves the connection list unchanged.
            commsManager.c(connectString);
        }
    }
}
