/*
 * Adds no members to ToolInterface; it only provides a distinct type.
 */
package talvator.UASTool;

public interface UasMarker extends ToolInterface {
}
