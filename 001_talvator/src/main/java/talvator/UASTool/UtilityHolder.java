/*
 * Declares an empty final class that nothing can extend.
 */
package talvator.UASTool;

public final class UtilityHolder {}
