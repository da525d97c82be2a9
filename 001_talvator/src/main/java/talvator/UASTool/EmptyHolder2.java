/*
 * Empty final class with no members that cannot be subclassed.
 */
package talvator.UASTool;

public final class EmptyHolder2 {}
