/*
 * Empty marker interface; implementing it only tags a type.
 */
package talvator.UASTool;

public interface PluginMarker2 {
}
