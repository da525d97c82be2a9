/*
 * Final class with no members, carrying no state or behavior.
 */
package talvator.UASTool;

public final class NoOpHolder {

}
