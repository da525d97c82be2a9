/*
 * Empty class whose only role is being a PluginMarker2 type.
 */
package talvator.UASTool;

public class UasItemMarker implements PluginMarker2 {
}
