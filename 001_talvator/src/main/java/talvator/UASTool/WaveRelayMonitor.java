/*
 * Derives a radio signal strength for a mesh link from two UDP multicast streams and reports it to
 * RadioDiscovery. The ground stream carries the ground radio's IPv4 address, which updates the
 * ground endpoint. The SA stream carries, from the ground or vehicle radio, the sender's node id
 * and a neighbor table. handleSaPacket keeps the latest SNR of each side in shared fields, turns
 * the lower one into an RSSI and sets a notice key, or null, as the discovered address. The
 * constructor builds both listeners and restores the saved vehicle UID, run starts them and
 * interrupt stops them.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;
import com.galdetix.coremap.log.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Objects;

public class WaveRelayMonitor extends RadioMonitor {

    public static final String RELAY_NAME = "WaveRelay";
    /**
     * Notice keys passed to setDiscoveredAddress in place of an address when discovery cannot
     * finish; passing null clears the notice.
     */
    public static final String LOCAL_IP_REQUIRED_NOTICE =
            "com.galdetix.android.uastool.waverelay.local_ip_required";
    public static final String REMOTE_ID_REQUIRED_NOTICE =
            "com.galdetix.android.uastool.waverelay.remote_id_required";
    public static final String MULTIPLE_DISCOVERY_CONFLICT_NOTICE =
            "com.galdetix.android.uastool.waverelay.multiple_discovery_conflict";
    public static final String NO_NEIGHBORS_NOTICE =
            "com.galdetix.android.uastool.waverelay.no_neighbors_detected";
    /**
     * The ground IP and vehicle UID keys are handed to RadioMonitor through getGroundIpKey and
     * getVehicleUidKey; the SA key is read in setupListeners.
     */
    public static final String GROUND_IP_PREF = "uastool.RADIO_WAVE_RELAY_GROUND_IP";
    public static final String VEHICLE_UID_PREF =
            "uastool.RADIO_WAVE_RELAY_VEHICLE_UID";
    public static final String SA_IP_PREF = "uastool.RADIO_WAVE_RELAY_SA_IP";
    public static final String DEFAULT_SA_GROUP = "239.23.212.229";

    public static final String LOG_TAG = "WaveRelayMonitor";
    /**
     * Every distinct neighbor id seen in SA packets from the ground IP; this class only appends to
     * it.
     */
    public ArrayList<String> neighborIds = new ArrayList<>();
    private static boolean relayActive = false;
    public boolean configured = false;

    private static final String DEFAULT_GROUND_GROUP = "239.24.200.39"; // Ground group address

    private static final int GROUND_PORT = 14534;

    private static final int SA_PORT = 6419;

    /**
     * Wraps the SA packet being parsed; set in handleSaPacket and read by the helpers below at
     * absolute offsets.
     */
    private ByteBuffer packetBuffer;
    private MulticastReceiver groundListener, saListener;

    private final int entryOffset = 0x2C; // first neighbor at byte 44
    private final int entrySize = 0x10; // 16 bytes per entry
    /**
     * Added to the SNR to give the RSSI, so an SNR of 25 becomes -75.
     */
    private final int noiseFloor = -100; // Noise floor constant

    /**
     * Integer.MAX_VALUE means not yet measured; values persist across packets, so one side's new
     * reading is paired with the other's latest.
     */
    private int groundSnr = Integer.MAX_VALUE, vehicleSnr = Integer.MAX_VALUE;

    /**
     * Relative read that moves the position from 0 to 4; the other readers use absolute offsets
     * and are unaffected.
     */
    private String readVehicleId() {
        if (packetBuffer == null || packetBuffer.remaining() < 4)
            return "";
        // read 4-byte integer at the buffer's current position as node id
        return String.valueOf(packetBuffer.getInt());
    }

    private void handleGroundPacket(DatagramPacket packet) {
        // Two skipped bytes plus four address bytes make six; shorter packets are dropped.
        if (packet.getLength() < 6) {
            return;
        }

        ByteBuffer buffer = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
        byte[] dest = new byte[4];
        // skip the two leading bytes, the IPv4 address follows
        buffer.get();
        buffer.get();
        buffer.get(dest, 0, 4);
        try {
            String ip = InetAddress.getByAddress(dest).getHostAddress();
            // Only a changed address is stored and logged.
            if (!Objects.equals(this.getGroundEndpoint().ip, ip)) {
                this.setGroundIp(ip);
                Log.d(LOG_TAG, this.getGroundEndpoint().toString());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void handleSaPacket(DatagramPacket packet) {
        if (packet == null || packet.getAddress() == null)
            return;

        // Snapshots read before parsing; every comparison below uses them, even after setGroundUid
        // changes the ground uid.
        String groundIp = this.getGroundEndpoint().ip;
        String groundVehicleId = this.getGroundEndpoint().uid;
        String vehicleIp = this.getVehicleEndpoint().ip;
        String vehicleId = this.getVehicleEndpoint().uid;

        String src = packet.getAddress().getHostAddress();
        if (src == null) {
            return;
        }

        // Packets from any sender other than the two known radios are ignored.
        if (!src.equals(groundIp) && !src.equals(vehicleIp)) {
            return;
        }

        packetBuffer = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
        String meshId = readVehicleId();
        int neighborCount = this.getNeighborCount();
        // Only the ground radio's packets update its uid and the neighbor list.
        if (src.equals(groundIp)) {
            if (!Objects.equals(groundVehicleId, meshId)) {
                this.setGroundUid(meshId);
            }
            collectNeighbors(neighborCount);
        }

        if (neighborCount < 1) {
            this.setDiscoveredAddress(NO_NEIGHBORS_NOTICE);
            return;
        }

        // An id equal to the ground uid means the table lists the ground radio's neighbors, so the
        // vehicle's entry gives vehicleSnr; the reverse case gives groundSnr. Any other id leaves
        // both untouched.
        if (meshId.equals(groundVehicleId)) {
            vehicleSnr = findSnr(neighborCount, vehicleId);
        } else if (meshId.equals(vehicleId)) {
            groundSnr = findSnr(neighborCount, groundVehicleId);
        } else {
            return;
        }

        // The weaker side limits the link: with vehicleSnr 30 and groundSnr 22 the RSSI is 22 -
        // 100 = -78. A zero minimum ends processing with no report and no notice change.
        int minSnr = Math.min(vehicleSnr, groundSnr);
        if (minSnr == 0) {
            return;
        }

        int rssi = minSnr + noiseFloor;

        Log.d(LOG_TAG, "VehicleSNR: " + vehicleSnr + " GroundSNR: " + groundSnr + " RSSI: "
                + rssi);
        // When neither side has been measured the RSSI is only logged.
        if (minSnr != Integer.MAX_VALUE)
            RadioDiscovery.getInstance().onSignal(rssi, RELAY_NAME);

        // Both sides resolving to the same IP or id, or no side measured, is reported as a
        // conflict before the missing-value checks.
        boolean sameIp = groundIp != null && groundIp.equals(vehicleIp);
        boolean sameId = groundVehicleId != null && groundVehicleId.equals(vehicleId);
        if (sameId || sameIp || minSnr == Integer.MAX_VALUE) {
            this.setDiscoveredAddress(MULTIPLE_DISCOVERY_CONFLICT_NOTICE);
            return;
        }

        if (vehicleId == null || vehicleId.isEmpty()) {
            this.setDiscoveredAddress(REMOTE_ID_REQUIRED_NOTICE);
            return;
        }

        if (groundIp == null || groundIp.isEmpty()) {
            this.setDiscoveredAddress(LOCAL_IP_REQUIRED_NOTICE);
            return;
        }

        this.setDiscoveredAddress(null);
    }

    /**
     * Called once from the constructor, so both listeners exist before run or interrupt.
     */
    private void setupListeners() {
        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
        String saGroup = prefs.getString(SA_IP_PREF, DEFAULT_SA_GROUP);
        // SA messages sent to an address of this device rather than a group: the ground messages
        // come there too, and no group is joined.
        String groundGroup = DEFAULT_GROUND_GROUP;
        // A non-multicast SA address is used for the ground listener too; if it cannot be resolved
        // the default ground group stays.
        try {
            if (!InetAddress.getByName(saGroup).isMulticastAddress())
                groundGroup = saGroup;
        } catch (Exception e) {
            // the SA listener reports an address that does not resolve
        }
        groundListener = new MulticastReceiver(groundGroup, GROUND_PORT) {
            @Override
            protected void onPacketReceived(DatagramPacket packet) {
                handleGroundPacket(packet);
            }

            @Override
            protected void onReset() {
                setGroundIp("");
            }
        };
        saListener = new MulticastReceiver(saGroup, SA_PORT) {
            @Override
            protected void onPacketReceived(DatagramPacket packet) {
                handleSaPacket(packet);
            }

            // Besides the ground IP, the SA reset also clears the vehicle UID.
            @Override
            protected void onReset() {
                setGroundIp("");
                setVehicleUid("");
            }
        };
        // restore previously entered vehicle UID
        String savedVehicle = prefs.getString(VEHICLE_UID_PREF, "");
        this.setVehicleUid(savedVehicle);
    }

    /**
     * Adds ids from the current packet's first neighborCount entries, skipping ones already
     * present.
     */
    private void collectNeighbors(int neighborCount) {
        for (int i = 0; i < neighborCount; i++) {
            String neighborId = getNeighborId(i);
            if (!neighborIds.contains(neighborId)) {
                neighborIds.add(neighborId);
            }
        }
    }

    private int getSnr(int index) {
        // The metric sits 4 bytes after the entry id at 0x2C + index*16. Dividing by 1000
        // truncates, so 25999 gives 25.
        int qualityMetric = packetBuffer.getInt(0x28 + index * entrySize + 8);
        return qualityMetric / 1000;
    }

    private int findSnr(int neighborCount, String id) {
        int snr;
        for (int i = 0; i < neighborCount; i++) {
            // With a single neighbor its SNR is taken whatever its id; otherwise the id must
            // match, and no match returns Integer.MAX_VALUE.
            if (neighborCount == 1 || getNeighborId(i).equals(id)) {
                snr = getSnr(i);
                return snr;
            }
        }
        return Integer.MAX_VALUE;
    }

    private String getNeighborId(int index) {
        if (packetBuffer == null)
            return "";
        return String.valueOf(packetBuffer.getInt(entryOffset + index * entrySize));
    }

    private int getNeighborCount() {
        // The count field at 0x1C must be complete, otherwise no entries are read.
        if (packetBuffer == null || packetBuffer.limit() < 0x1C + 4)
            return 0;
        int count = packetBuffer.getInt(0x1C);
        // each entry is read up to its quality metric (entry base 0x28, last field ends at +12)
        int available = Math.max(0,
                (packetBuffer.limit() - (0x28 + 12) + entrySize) / entrySize);
        // Caps the declared count at the entries whose metric fits, (limit - 36) / 16: a 68-byte
        // packet allows 2, a 51-byte one 0; a negative count becomes 0.
        return Math.max(0, Math.min(count, available));
    }

    @Override
    public Integer getStatusCode() {
        return PluginResources.Layout.radio_wave_relay_config_screen;
    }

    @Override
    public String getGroundIpKey() {
        return GROUND_IP_PREF;
    }

    @Override
    public String getVehicleUidKey() {
        return VEHICLE_UID_PREF;
    }

    @Override
    public void updateAddresses(String groundIp, String vehicleUid) {
        super.updateAddresses(groundIp, vehicleUid);
        // Set only after the base class has taken the new addresses.
        this.configured = true;
    }

    @Override
    public void interrupt() {
        groundListener.interrupt();
        saListener.interrupt();

        // Stopping also clears any notice left in the discovered address.
        this.setDiscoveredAddress(null);
    }

    @Override
    public void run() {
        // Packets are then handled through the listeners' onPacketReceived callbacks.
        groundListener.start();
        saListener.start();
    }

    public WaveRelayMonitor() {
        super(RELAY_NAME);
        // Runs after the base constructor so the listeners and saved vehicle UID are ready before
        // run.
        setupListeners();
    }
}
