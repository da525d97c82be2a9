/*
 * An empty final class with no fields, constructors or methods.
 */
package talvator.UASTool;

public final class Placeholder2 {
}
