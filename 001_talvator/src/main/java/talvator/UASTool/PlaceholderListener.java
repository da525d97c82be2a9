/*
 * Implements PluginMarker2 without adding any members of its own.
 */
package talvator.UASTool;

public class PlaceholderListener implements PluginMarker2 {
}
