/*
 * A final class that declares no fields, methods or constructors.
 */
package talvator.UASTool;

public final class MiscConstants {
}
