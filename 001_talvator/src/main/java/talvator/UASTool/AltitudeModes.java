package talvator.UASTool;

/**
 * How follow-home sets the home altitude from the followed point: none (the vehicle keeps its
 * own), the ground elevation there, or the point's own altitude.
 */
public final class AltitudeModes {
    public static final String[] MODES = {"No Altitude", "Ground Altitude", "Keep Altitude"};

    private AltitudeModes() {
    }
}
