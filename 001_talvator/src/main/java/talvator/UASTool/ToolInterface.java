package talvator.UASTool;

/**
 * Marks the reflective descriptions that the aspect runtime hands out.
 */
public interface ToolInterface {
}
