/*
 * Connects one vehicle to geofence events by copying three shared preferences (mode, behavior and
 * the selected geofence set) into fields and, while the mode is not DISABLED, keeping a listener
 * registered on the manager from GeoFenceComponent. When that listener's b(du) callback fires for
 * the vehicle's own marker, executeCommand passes the configured behavior name to JoystickListener
 * as an action. The constructor calls the preference listener itself to load the fields and then
 * registers it for later changes, and dispose removes both listeners.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import atak.core.dk;
import atak.core.dl;
import atak.core.dt;
import atak.core.du;

import com.galdetix.android.geofence.component.GeoFenceComponent;
import com.galdetix.android.maps.ay;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GeofenceController {

    /**
     * Stored in preferences by constant name, while label is only display text.
     */
    public enum GeofenceMode {

        DISABLED("Disabled"),
        ANY("Any Geofence"),
        SELECT("Select Geofence");

        String label;

        GeofenceMode(String label) {
            this.label = label;
        }

        /**
         * Any stored text that names no constant falls back to DISABLED, so an unknown preference
         * value turns the feature off instead of throwing.
         */
        public static GeofenceMode parse(String name) {
            try {
                return valueOf(name);
            } catch (IllegalArgumentException e) {
                return DISABLED;
            }
        }

        /**
         * Builds one choice per constant in declaration order, pairing the name() that parse reads
         * back with the label, so SELECT gives the value SELECT shown as Select Geofence.
         */
        public static SettingsItem.ChoiceEntry[] toOptions() {
            GeofenceMode[] modes = values();
            SettingsItem.ChoiceEntry[] options = new SettingsItem.ChoiceEntry[modes.length];
            for (int i = 0; i < modes.length; i++) {
                options[i] = new SettingsItem.ChoiceEntry(modes[i].name(), modes[i].label);
            }
            return options;
        }

    }

    /**
     * Names offered for the behavior preference; getActionNames hands them out as a new array.
     */
    public static ArrayList<String> actionNames = new ArrayList<String>() {{
        add("ALT CONTROL");
        add("AUTO/MISSION");
        add("CAPTURE IMAGE");
        add("CAPTURE VIDEO");
        add("CIRCLE (APM)");
        add("DROP POI");
        add("EMERGENCY PAUSE");
        add("LAND");
        add("LOITER");
        add("MAPSHOT");
        add("MOBILE");
        add("POSITION");
        add("RESET GIMBAL");
        add("RTL");
        add("STABILIZED");
        add("TOGGLE BROADCAST");
        add("NOTIFY");
        add("Alert");
    }};

    protected GeofenceMode geofenceMode;
    protected String geofenceBehavior;
    protected Set<String> geofences;

    protected UASItem vehicle;
    /**
     * Holds the uid passed to b(String) so that a following b(du) with the same f() value can
     * restore it to the selection; empty means nothing is pending.
     */
    protected String pendingGeofence = "";

    protected SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key == null)
                return;

            // Only the three geofence keys are handled, and any other key returns without touching
            // the fields.
            switch (key) {
                case "uastool.atak_geofences":
                    break;
                // A mode change returns before the selection is reread; the geofence listener is
                // removed first and added again only for ANY or SELECT.
                case "uastool.atak_geofence_mode":
                    geofenceMode = GeofenceMode.parse(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.atak_geofence_mode", PluginDefaults.DEFAULT_GEOFENCE_MODE));
                    unregisterListener();
                    if (geofenceMode != GeofenceMode.DISABLED) {
                        registerListener();
                    }
                    return;
                case "uastool.atak_geofence_behavior":
                    geofenceBehavior = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.atak_geofence_behavior", "NO ACTION");
                    break;
                default:
                    return;
            }

            // copy, since the set returned by SharedPreferences must not be modified
            geofences = new HashSet<>(UASToolDropDownReceiver.getSharedPrefs().getStringSet("uastool.atak_geofences", new HashSet<>()));
        }
    };

    public GeofenceController(UASItem vehicle) {
        this.vehicle = vehicle;

        // call preference listener to update geofence fields
        preferenceListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.atak_geofence_behavior");
        preferenceListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.atak_geofences");
        // Mode is loaded last so that registration happens only after behavior and selection are
        // set, because the callback reads both.
        preferenceListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.atak_geofence_mode");

        // Registered after the manual calls so that later edits, including the ones the geofence
        // callbacks write, refresh the fields.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public static String[] getActionNames() {
        return actionNames.toArray(new String[0]);
    }

    /**
     * Callers here treat a null result as nothing to do.
     */
    public dt getGeofenceManager() {
        return GeoFenceComponent.a().f();
    }

    /**
     * Must be called when the controller is discarded, because otherwise both listeners stay
     * registered and keep this controller and its vehicle reachable.
     */
    public void dispose() {
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        unregisterListener();
    }

    private final dt.d geofenceListener = new dt.d() {
        @Override
        public void b(du geofence) {
            // If this uid was removed by b(String), add it back to the stored selection. A
            // geofence that is removed and then re-added stays selected.
            if (geofence.f().equals(pendingGeofence)) {
                geofences.add(geofence.f());
                UASToolDropDownReceiver.getSharedPrefs().edit()
                        .putStringSet("uastool.atak_geofences", geofences)
                        .apply();
                pendingGeofence = "";
            }

            // The vehicle is checked only after the selection bookkeeping, so removals and re-adds
            // are tracked even without a vehicle.
            if (vehicle == null)
                return;

            dt geofenceComponent = getGeofenceManager();
            if (geofenceComponent == null)
                return;

            List<dk.a> monitorItems = geofenceComponent.b().a(geofence.f());

            if (monitorItems.isEmpty())
                return;

            // Only the newest item in the list returned for this f() value decides the action, and
            // a null item or marker ends the handling.
            dk.a lastEvent = monitorItems.get(monitorItems.size() - 1);
            ay vehicleMarker = lastEvent == null ? null : lastEvent.a();
            String markerId = vehicleMarker == null ? null : vehicleMarker.getUID();

            // Events from other markers are ignored, so each controller acts only for its own
            // vehicle.
            if (markerId == null || !vehicle.getUid().equals(markerId))
                return;

            switch (geofenceMode) {
                case DISABLED:
                    break;
                case ANY:
                    executeCommand(lastEvent);
                    break;
                case SELECT:
                    // SELECT compares o().b() against the stored set, while the bookkeeping above
                    // uses f().
                    dl geofenceData = geofence.o();
                    if (geofenceData != null && geofences.contains(geofenceData.b())) {
                        executeCommand(lastEvent);
                    }
                    break;
            }
        }

        @Override
        public void b(String uid) {
            // Remember the uid so a matching b(du) can restore it in the selection.
            pendingGeofence = uid;
            // Writing the set back fires the preference listener, which reloads geofences from
            // storage as a fresh copy.
            geofences.remove(uid);
            UASToolDropDownReceiver.getSharedPrefs().edit()
                    .putStringSet("uastool.atak_geofences", geofences)
                    .apply();
        }

        // a(du) needs no handling here.
        @Override
        public void a(du geofence) {

        }
    };

    /**
     * Skipped without notice when there is no manager, so registration is only tried again on a
     * later mode change.
     */
    public void registerListener() {
        dt geofenceComponent = getGeofenceManager();
        if (geofenceComponent == null)
            return;

        geofenceComponent.a(geofenceListener);
    }

    public void unregisterListener() {
        dt geofenceComponent = getGeofenceManager();
        if (geofenceComponent == null)
            return;

        geofenceComponent.b(geofenceListener);
    }

    /**
     * Dispatches the configured behavior with value 1.0 and the event's e() value, and does
     * nothing when no JoystickListener instance exists.
     */
    public void executeCommand(dk.a geofenceEvent) {
        JoystickListener joystickListener = JoystickListener.getInstance();
        if (joystickListener != null) {
            joystickListener.dispatchAction(geofenceBehavior, 1.0f, geofenceEvent.e());
        }
    }
}
