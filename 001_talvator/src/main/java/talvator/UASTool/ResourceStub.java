/*
 * Declares an empty final class with no members.
 */
package talvator.UASTool;

public final class ResourceStub {}
