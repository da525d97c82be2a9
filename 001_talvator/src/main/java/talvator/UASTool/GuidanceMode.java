/*
 * Lists the guidance modes, each with a numeric code, and converts between codes and names. VALUES
 * caches the declared order, and the static block fills NAMES in that same order. fromNumber uses
 * the code as an array index, while numberForName searches by name.
 */
package talvator.UASTool;

public enum GuidanceMode {
    Manual(0),
    Altitude(1),
    Navigation(2),
    Home(3),
    Rally(4),
    Loiter(5),
    TakeOffHere(6),
    RallyApproachLand(7),
    LandWaypoint(8),
    LandNow(9),
    Mode10(10),
    Mode11(11),
    Mode12(12),
    Mode13(13),
    Mode14(14),
    TakeOff(15),
    Mode16(16),
    Mode17(17),
    Safe(18),
    PidTune(19),
    Convoy(20),
    Targeting(21),
    Mode22(22),
    Mode23(23),
    Mode24(24),
    Mode25(25),
    FlyByWireManual(26),
    FlyByWireAltitude(27),
    FlyByWirePosition(28),
    Mode29(29),
    EmergencyHoverNoGps(30),
    LandHome(31),
    EmergencyDescentRollZero(32),
    EmergencyLandNoGPS(33),
    HcManual(34),
    HcPosition(35),
    HcAltitude(36),
    FlightReady(37),
    Abort(38),
    Tethered(39),
    HcTethered(40),
    UnknownGuidanceMode(-1);
    
    public static final GuidanceMode[] VALUES = values();
    public static final String[] NAMES = new String[VALUES.length];
    /**
     * For entries 0 to 40 the code equals the declaration index. UnknownGuidanceMode sits at index
     * 41 but carries -1.
     */
    int number;

    static {
        int i = 0;
        while (true) {
            GuidanceMode[] modes = VALUES;
            if (i >= modes.length) {
                break;
            }
            NAMES[i] = modes[i].name();
            i++;
        }
    }

    GuidanceMode(int number) {
        this.number = number;
    }

    public static GuidanceMode fromNumber(short s) {
        try {
            GuidanceMode[] modes = VALUES;
            // An index lookup works because the codes match declaration order. An s of 41 returns
            // UnknownGuidanceMode itself, and anything larger falls through to it.
            if (s < modes.length) {
                return modes[s];
            }
            return UnknownGuidanceMode;
        } catch (Exception unused) {
            return UnknownGuidanceMode;
        }
    }

    public static int numberForName(String name) {
        int i = 0;
        while (true) {
            GuidanceMode[] modes = VALUES;
            if (i >= modes.length) {
                // The name "UnknownGuidanceMode" also yields -1, the same value returned for a
                // name that is not found.
                return -1;
            }
            if (modes[i].name().equals(name)) {
                return modes[i].getNumber();
            }
            i++;
        }
    }

    public int getNumber() {
        return this.number;
    }
}
