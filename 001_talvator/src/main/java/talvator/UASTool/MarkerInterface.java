/*
 * Declares an empty interface with no methods to implement.
 */
package talvator.UASTool;

public interface MarkerInterface {
}
