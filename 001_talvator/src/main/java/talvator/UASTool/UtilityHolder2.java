/*
 * Final class whose only constructor is private, so it cannot be instantiated or extended.
 */
package talvator.UASTool;

public final class UtilityHolder2 {
  private UtilityHolder2() {}
}
