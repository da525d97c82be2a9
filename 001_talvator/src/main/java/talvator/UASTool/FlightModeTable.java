/*
 * Builds fourteen msg_available_modes records once, in a static initializer that runs when the
 * class is first used, and keeps them in static fields for other code to read. Each record gets a
 * standard_mode number, a custom_mode value that FlightModes packs from a main mode and either a
 * sub mode or a position-control mode, a display name and a properties value. Several records
 * share standard_mode 0 or 1, so standard_mode alone cannot tell those records apart. setModeName
 * only forwards to the record's own setMode_Name.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;

public class FlightModeTable {
    // flight modes for the msg_available_mode
    public static msg_available_modes manualMode;
    public static msg_available_modes stabilizedMode;
    public static msg_available_modes acroMode;
    public static msg_available_modes rattitudeMode;
    public static msg_available_modes altitudeHoldMode;
    public static msg_available_modes offboardMode;
    public static msg_available_modes positionMode;
    public static msg_available_modes holdMode;
    public static msg_available_modes missionMode;
    public static msg_available_modes returnToLaunchMode;
    public static msg_available_modes followTargetMode;
    public static msg_available_modes takeoffMode;
    public static msg_available_modes landMode;
    public static msg_available_modes orbitMode;

    // define all the flight mode enumerations here
    static {

        // MANUAL
        manualMode = new msg_available_modes();
        // MANUAL shares standard_mode 0 with STABILIZED, ACRO, RATTITUDE, OFFBOARD and
        // FOLLOW_TARGET, so only custom_mode and the name separate these six.
        manualMode.standard_mode = 0;
        // custom_mode packs a main mode and a sub mode through FlightModes.packMode; NONE is
        // used where the main mode has no sub mode.
        manualMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.MANUAL, FlightModes.SubMode.NONE);
        manualMode.setMode_Name("MANUAL");
        // properties is 1 on MANUAL, ACRO, RATTITUDE and OFFBOARD, and 0 on the other ten records.
        manualMode.properties = 1;

        // STABILIZED
        stabilizedMode = new msg_available_modes();
        stabilizedMode.standard_mode = 0;
        stabilizedMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.STABILIZED, FlightModes.SubMode.NONE);
        stabilizedMode.setMode_Name("STABILIZED");
        // STABILIZED is built like MANUAL but sets properties to 0 where MANUAL sets 1.
        stabilizedMode.properties = 0;

        // ACRO
        acroMode = new msg_available_modes();
        acroMode.standard_mode = 0;
        acroMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.ACRO, FlightModes.SubMode.NONE);
        acroMode.setMode_Name("ACRO");
        acroMode.properties = 1;

        // RATTITUDE
        rattitudeMode = new msg_available_modes();
        rattitudeMode.standard_mode = 0;
        rattitudeMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.RATTITUDE, FlightModes.SubMode.NONE);
        rattitudeMode.setMode_Name("RATTITUDE");
        rattitudeMode.properties = 1;

        // ALTCTL - altitude hold
        altitudeHoldMode = new msg_available_modes();
        altitudeHoldMode.standard_mode = 4;
        altitudeHoldMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.ALTCTL, FlightModes.SubMode.NONE);
        altitudeHoldMode.setMode_Name("ALTCTL");
        altitudeHoldMode.properties = 0;

        // OFFBOARD
        offboardMode = new msg_available_modes();
        offboardMode.standard_mode = 0;
        offboardMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.OFFBOARD, FlightModes.SubMode.NONE);
        offboardMode.setMode_Name("OFFBOARD");
        offboardMode.properties = 1;

        // POSCTL
        positionMode = new msg_available_modes();
        // POSCTL and HOLD both carry standard_mode 1. POSCTL packs POSCTL with SubMode.NONE, while
        // HOLD packs AUTO with LOITER.
        positionMode.standard_mode = 1;
        positionMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.POSCTL, FlightModes.SubMode.NONE);
        positionMode.setMode_Name("POSCTL");
        positionMode.properties = 0;

        // AUTO_LOITER
        holdMode = new msg_available_modes();
        holdMode.standard_mode = 1;
        holdMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.AUTO, FlightModes.SubMode.LOITER);
        // The display name is HOLD although the packed sub mode is LOITER, so any match on the
        // name must use HOLD.
        holdMode.setMode_Name("HOLD");
        holdMode.properties = 0;

        // AUTO_MISSION
        missionMode = new msg_available_modes();
        // The AUTO records differ in standard_mode even though all share MainMode.AUTO: MISSION 6,
        // RTL 5, TAKEOFF 8, LAND 7 and FOLLOW_TARGET 0.
        missionMode.standard_mode = 6;
        missionMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.AUTO, FlightModes.SubMode.MISSION);
        missionMode.setMode_Name("MISSION");
        missionMode.properties = 0;

        // AUTO_RTL
        returnToLaunchMode = new msg_available_modes();
        returnToLaunchMode.standard_mode = 5;
        returnToLaunchMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.AUTO, FlightModes.SubMode.RTL);
        returnToLaunchMode.setMode_Name("RTL");
        returnToLaunchMode.properties = 0;

        // AUTO_FOLLOW_TARGET
        followTargetMode = new msg_available_modes();
        // FOLLOW_TARGET is the only AUTO record left at standard_mode 0.
        followTargetMode.standard_mode = 0;
        followTargetMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.AUTO, FlightModes.SubMode.FOLLOW_TARGET);
        followTargetMode.setMode_Name("FOLLOW_TARGET");
        followTargetMode.properties = 0;

        // AUTO_TAKEOFF
        takeoffMode = new msg_available_modes();
        takeoffMode.standard_mode = 8;
        takeoffMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.AUTO, FlightModes.SubMode.TAKEOFF);
        takeoffMode.setMode_Name("TAKEOFF");
        takeoffMode.properties = 0;

        // AUTO_LAND
        landMode = new msg_available_modes();
        landMode.standard_mode = 7;
        landMode.custom_mode = FlightModes.packMode(FlightModes.MainMode.AUTO, FlightModes.SubMode.LAND);
        landMode.setMode_Name("LAND");
        landMode.properties = 0;

        // POSCTL_ORBIT
        orbitMode = new msg_available_modes();
        // ORBIT is the only record with standard_mode 2.
        orbitMode.standard_mode = 2;
        // ORBIT is encoded through packPosctlMode with a PosctlMode, unlike the AUTO
        // modes, which use packMode with a SubMode.
        orbitMode.custom_mode = FlightModes.packPosctlMode(FlightModes.MainMode.POSCTL, FlightModes.PosctlMode.ORBIT);
        orbitMode.setMode_Name("ORBIT");
        orbitMode.properties = 0;
    }

    /**
     * Forwards the name to setMode_Name on the given record and does not check either argument
     * itself.
     */
    public static void setModeName(msg_available_modes newMessage, String modeName) {
        newMessage.setMode_Name(modeName);
    }
}
