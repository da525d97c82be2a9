package talvator.UASTool;

/**
 * Default values of plug-in wide settings.
 */
public class PluginDefaults {
    /** A GeofenceController.GeofenceMode name: no action on geofence alerts. */
    public static final String DEFAULT_GEOFENCE_MODE = "DISABLED";
}
