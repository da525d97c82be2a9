package talvator.UASTool;

// Intentionally empty
public final class NoOp
{
  /**
   * This does nothing; calling it has no effect.
   */
  public static void noOp() {}
}
