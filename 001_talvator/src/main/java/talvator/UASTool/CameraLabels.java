/*
 * Translates constant names, given as strings, into display labels for camera settings and camera
 * hardware. Setting values go through static lookup maps, where get returns null for an unknown
 * key. The three name methods instead use string switches: they return null for null input and
 * hand back the input unchanged when no case matches. Several tables accept two spellings of the
 * same value and map both to one label, so labels are not unique and cannot be turned back into a
 * single key. The maps are filled once during class initialization and are the only state here.
 */
package talvator.UASTool;

import java.util.HashMap;

/**
 * Each table below uses double-brace initialization, which creates an anonymous HashMap subclass;
 * the serial suppression covers that subclass having no serialVersionUID.
 */
@SuppressWarnings({"WeakerAccess", "serial"})
public class CameraLabels
{
    // Exposure modes keyed by constant name, and the label need not echo the key: get("PROGRAM")
    // returns "Auto". Final fixes only the reference, so a put from any caller changes the labels
    // everywhere.
    public static final HashMap<String, String> exposureModes = new HashMap<String, String>() {{
        put("MANUAL", "Manual");
        put("PROGRAM", "Auto");
        put("SHUTTER_PRIORITY", "Shutter Priority");
        put("APERTURE_PRIORITY", "Aperture Priority");
        put("CINE", "Cine");
    }};

    // Exposure compensation in third-stop steps from -5.0 to +5.0, stored under two spellings. One
    // is a NEG_/POS_ form with P as the decimal point; the other is an N_/P_ form with
    // underscores. So "NEG_1P3EV" and "N_1_3" both give "-1.3". Labels show the thirds rounded to
    // one decimal (0.3, 0.7), and zero appears as "0.0" with no sign.
    public static final HashMap<String, String> exposureCompensations = new HashMap<String, String>() {{
        put("NEG_5P0EV", "-5.0");
        put("NEG_4P7EV", "-4.7");
        put("NEG_4P3EV", "-4.3");
        put("NEG_4P0EV", "-4.0");
        put("NEG_3P7EV", "-3.7");
        put("NEG_3P3EV", "-3.3");
        put("NEG_3P0EV", "-3.0");
        put("NEG_2P7EV", "-2.7");
        put("NEG_2P3EV", "-2.3");
        put("NEG_2P0EV", "-2.0");
        put("NEG_1P7EV", "-1.7");
        put("NEG_1P3EV", "-1.3");
        put("NEG_1P0EV", "-1.0");
        put("NEG_0P7EV", "-0.7");
        put("NEG_0P3EV", "-0.3");
        // Zero breaks the NEG_xPyEV pattern: its key is NEG_0EV, not NEG_0P0EV, and lookups must
        // use this exact key.
        put("NEG_0EV", "0.0");
        put("POS_0P3EV", "+0.3");
        put("POS_0P7EV", "+0.7");
        put("POS_1P0EV", "+1.0");
        put("POS_1P3EV", "+1.3");
        put("POS_1P7EV", "+1.7");
        put("POS_2P0EV", "+2.0");
        put("POS_2P3EV", "+2.3");
        put("POS_2P7EV", "+2.7");
        put("POS_3P0EV", "+3.0");
        put("POS_3P3EV", "+3.3");
        put("POS_3P7EV", "+3.7");
        put("POS_4P0EV", "+4.0");
        put("POS_4P3EV", "+4.3");
        put("POS_4P7EV", "+4.7");
        put("POS_5P0EV", "+5.0");
        // The second spelling starts here, and both sets must be edited together or the two forms
        // will give different labels.
        put("N_5_0", "-5.0");
        put("N_4_7", "-4.7");
        put("N_4_3", "-4.3");
        put("N_4_0", "-4.0");
        put("N_3_7", "-3.7");
        put("N_3_3", "-3.3");
        put("N_3_0", "-3.0");
        put("N_2_7", "-2.7");
        put("N_2_3", "-2.3");
        put("N_2_0", "-2.0");
        put("N_1_7", "-1.7");
        put("N_1_3", "-1.3");
        put("N_1_0", "-1.0");
        put("N_0_7", "-0.7");
        put("N_0_3", "-0.3");
        put("N_0_0", "0.0");
        put("P_0_3", "+0.3");
        put("P_0_7", "+0.7");
        put("P_1_0", "+1.0");
        put("P_1_3", "+1.3");
        put("P_1_7", "+1.7");
        put("P_2_0", "+2.0");
        put("P_2_3", "+2.3");
        put("P_2_7", "+2.7");
        put("P_3_0", "+3.0");
        put("P_3_3", "+3.3");
        put("P_3_7", "+3.7");
        put("P_4_0", "+4.0");
        put("P_4_3", "+4.3");
        put("P_4_7", "+4.7");
        put("P_5_0", "+5.0");
        // FIXED is the only non-numeric label in this table, so code that turns these labels into
        // numbers has to handle it.
        put("FIXED", "Fixed");
    }};

    // ISO sensitivities under a single key spelling. ISO_AUTO and FIXED give text labels, while
    // every other entry gives the bare number as a string; for example, "ISO_1600" gives "1600".
    public static final HashMap<String, String> isoValues = new HashMap<String, String>() {{
        put("ISO_AUTO", "Auto");
        put("ISO_50", "50");
        put("ISO_100", "100");
        put("ISO_200", "200");
        put("ISO_400", "400");
        put("ISO_800", "800");
        put("ISO_1600", "1600");
        put("ISO_3200", "3200");
        put("ISO_6400", "6400");
        put("ISO_12800", "12800");
        put("ISO_25600", "25600");
        put("ISO_51200", "51200");
        put("ISO_102400", "102400");
        put("FIXED", "Fixed");
    }};

    // Shutter speeds under two spellings. They differ by an underscore after SHUTTER_SPEED and by
    // DOT versus _DOT_, so "SHUTTER_SPEED1_12DOT5" and "SHUTTER_SPEED_1_12_DOT_5" both give
    // "1/12.5". Fractions of a second are labelled 1/x, and whole or decimal seconds end in a
    // double-quote character, escaped in the literal.
    public static final HashMap<String, String> shutterSpeeds = new HashMap<String, String>() {{
        // Auto can be reached from two keys: SHUTTER_SPEED_AUTO here and the bare AUTO further
        // down.
        put("SHUTTER_SPEED_AUTO", "Auto");
        put("SHUTTER_SPEED1_20000", "1/20000");
        put("SHUTTER_SPEED1_16000", "1/16000");
        put("SHUTTER_SPEED1_12800", "1/12800");
        put("SHUTTER_SPEED1_10000", "1/10000");
        put("SHUTTER_SPEED1_8000", "1/8000");
        put("SHUTTER_SPEED1_6400", "1/6400");
        put("SHUTTER_SPEED1_6000", "1/6000");
        put("SHUTTER_SPEED1_5000", "1/5000");
        put("SHUTTER_SPEED1_4000", "1/4000");
        put("SHUTTER_SPEED1_3200", "1/3200");
        put("SHUTTER_SPEED1_3000", "1/3000");
        put("SHUTTER_SPEED1_2500", "1/2500");
        put("SHUTTER_SPEED1_2000", "1/2000");
        put("SHUTTER_SPEED1_1600", "1/1600");
        put("SHUTTER_SPEED1_1500", "1/1500");
        put("SHUTTER_SPEED1_1250", "1/1250");
        put("SHUTTER_SPEED1_1000", "1/1000");
        put("SHUTTER_SPEED1_800", "1/800");
        put("SHUTTER_SPEED1_725", "1/725");
        put("SHUTTER_SPEED1_640", "1/640");
        put("SHUTTER_SPEED1_500", "1/500");
        put("SHUTTER_SPEED1_400", "1/400");
        put("SHUTTER_SPEED1_350", "1/350");
        put("SHUTTER_SPEED1_320", "1/320");
        put("SHUTTER_SPEED1_250", "1/250");
        put("SHUTTER_SPEED1_240", "1/240");
        put("SHUTTER_SPEED1_200", "1/200");
        put("SHUTTER_SPEED1_180", "1/180");
        put("SHUTTER_SPEED1_160", "1/160");
        put("SHUTTER_SPEED1_125", "1/125");
        put("SHUTTER_SPEED1_120", "1/120");
        put("SHUTTER_SPEED1_100", "1/100");
        put("SHUTTER_SPEED1_90", "1/90");
        put("SHUTTER_SPEED1_80", "1/80");
        put("SHUTTER_SPEED1_60", "1/60");
        put("SHUTTER_SPEED1_50", "1/50");
        put("SHUTTER_SPEED1_40", "1/40");
        put("SHUTTER_SPEED1_30", "1/30");
        put("SHUTTER_SPEED1_25", "1/25");
        put("SHUTTER_SPEED1_20", "1/20");
        put("SHUTTER_SPEED1_15", "1/15");
        put("SHUTTER_SPEED1_12DOT5", "1/12.5");
        put("SHUTTER_SPEED1_10", "1/10");
        put("SHUTTER_SPEED1_8", "1/8");
        put("SHUTTER_SPEED1_6DOT25", "1/6.25");
        put("SHUTTER_SPEED1_5", "1/5");
        put("SHUTTER_SPEED1_4", "1/4");
        put("SHUTTER_SPEED1_3", "1/3");
        put("SHUTTER_SPEED1_2DOT5", "1/2.5");
        put("SHUTTER_SPEED1_2", "1/2");
        put("SHUTTER_SPEED1_1DOT67", "1/1.67");
        put("SHUTTER_SPEED1_1DOT25", "1/1.25");
        // Here the labels switch from fractions to seconds, so "SHUTTER_SPEED1" is one full
        // second, shown as 1 followed by a double quote.
        put("SHUTTER_SPEED1", "1\"");
        put("SHUTTER_SPEED1DOT3", "1.3\"");
        put("SHUTTER_SPEED1DOT6", "1.6\"");
        put("SHUTTER_SPEED2", "2\"");
        put("SHUTTER_SPEED2DOT5", "2.5\"");
        put("SHUTTER_SPEED3", "3\"");
        put("SHUTTER_SPEED3DOT2", "3.2\"");
        put("SHUTTER_SPEED4", "4\"");
        put("SHUTTER_SPEED5", "5\"");
        put("SHUTTER_SPEED6", "6\"");
        put("SHUTTER_SPEED7", "7\"");
        put("SHUTTER_SPEED8", "8\"");
        put("SHUTTER_SPEED9", "9\"");
        put("SHUTTER_SPEED10", "10\"");
        put("SHUTTER_SPEED11", "11\"");
        put("SHUTTER_SPEED13", "13\"");
        put("SHUTTER_SPEED15", "15\"");
        put("SHUTTER_SPEED16", "16\"");
        put("SHUTTER_SPEED20", "20\"");
        put("SHUTTER_SPEED23", "23\"");
        put("SHUTTER_SPEED25", "25\"");
        put("SHUTTER_SPEED30", "30\"");
        put("SHUTTER_SPEED40", "40\"");
        put("SHUTTER_SPEED50", "50\"");
        put("SHUTTER_SPEED60", "60\"");
        put("SHUTTER_SPEED80", "80\"");
        put("SHUTTER_SPEED100", "100\"");
        put("SHUTTER_SPEED120", "120\"");
        // The underscore spelling starts here and runs from 1/20000 down to 30 seconds. The 11, 16
        // and 23 second keys, and those from 40 to 120 seconds, exist only in the first spelling,
        // so get returns null for those speeds in this spelling.
        put("SHUTTER_SPEED_1_20000", "1/20000");
        put("SHUTTER_SPEED_1_16000", "1/16000");
        put("SHUTTER_SPEED_1_12800", "1/12800");
        put("SHUTTER_SPEED_1_10000", "1/10000");
        put("SHUTTER_SPEED_1_8000", "1/8000");
        put("SHUTTER_SPEED_1_6400", "1/6400");
        put("SHUTTER_SPEED_1_6000", "1/6000");
        put("SHUTTER_SPEED_1_5000", "1/5000");
        put("SHUTTER_SPEED_1_4000", "1/4000");
        put("SHUTTER_SPEED_1_3200", "1/3200");
        put("SHUTTER_SPEED_1_3000", "1/3000");
        put("SHUTTER_SPEED_1_2500", "1/2500");
        put("SHUTTER_SPEED_1_2000", "1/2000");
        put("SHUTTER_SPEED_1_1600", "1/1600");
        put("SHUTTER_SPEED_1_1500", "1/1500");
        put("SHUTTER_SPEED_1_1250", "1/1250");
        put("SHUTTER_SPEED_1_1000", "1/1000");
        put("SHUTTER_SPEED_1_800", "1/800");
        put("SHUTTER_SPEED_1_725", "1/725");
        put("SHUTTER_SPEED_1_640", "1/640");
        put("SHUTTER_SPEED_1_500", "1/500");
        put("SHUTTER_SPEED_1_400", "1/400");
        put("SHUTTER_SPEED_1_350", "1/350");
        put("SHUTTER_SPEED_1_320", "1/320");
        put("SHUTTER_SPEED_1_250", "1/250");
        put("SHUTTER_SPEED_1_240", "1/240");
        put("SHUTTER_SPEED_1_200", "1/200");
        put("SHUTTER_SPEED_1_180", "1/180");
        put("SHUTTER_SPEED_1_160", "1/160");
        put("SHUTTER_SPEED_1_125", "1/125");
        put("SHUTTER_SPEED_1_120", "1/120");
        put("SHUTTER_SPEED_1_100", "1/100");
        put("SHUTTER_SPEED_1_90", "1/90");
        put("SHUTTER_SPEED_1_80", "1/80");
        put("SHUTTER_SPEED_1_60", "1/60");
        put("SHUTTER_SPEED_1_50", "1/50");
        put("SHUTTER_SPEED_1_40", "1/40");
        put("SHUTTER_SPEED_1_30", "1/30");
        put("SHUTTER_SPEED_1_25", "1/25");
        put("SHUTTER_SPEED_1_20", "1/20");
        put("SHUTTER_SPEED_1_15", "1/15");
        put("SHUTTER_SPEED_1_12_DOT_5", "1/12.5");
        put("SHUTTER_SPEED_1_10", "1/10");
        put("SHUTTER_SPEED_1_8", "1/8");
        put("SHUTTER_SPEED_1_6_DOT_25", "1/6.25");
        put("SHUTTER_SPEED_1_5", "1/5");
        put("SHUTTER_SPEED_1_4", "1/4");
        put("SHUTTER_SPEED_1_3", "1/3");
        put("SHUTTER_SPEED_1_2_DOT_5", "1/2.5");
        put("SHUTTER_SPEED_1_2", "1/2");
        put("SHUTTER_SPEED_1_1_DOT_67", "1/1.67");
        put("SHUTTER_SPEED_1_1_DOT_25", "1/1.25");
        // AUTO sits among the fraction entries, but HashMap does not keep insertion order, so
        // where it is placed has no effect.
        put("AUTO", "Auto");
        put("SHUTTER_SPEED_1", "1\"");
        put("SHUTTER_SPEED_1_DOT_3", "1.3\"");
        put("SHUTTER_SPEED_1_DOT_6", "1.6\"");
        put("SHUTTER_SPEED_2", "2\"");
        put("SHUTTER_SPEED_2_DOT_5", "2.5\"");
        put("SHUTTER_SPEED_3", "3\"");
        put("SHUTTER_SPEED_3_DOT_2", "3.2\"");
        put("SHUTTER_SPEED_4", "4\"");
        put("SHUTTER_SPEED_5", "5\"");
        put("SHUTTER_SPEED_6", "6\"");
        put("SHUTTER_SPEED_7", "7\"");
        put("SHUTTER_SPEED_8", "8\"");
        put("SHUTTER_SPEED_9", "9\"");
        put("SHUTTER_SPEED_10", "10\"");
        put("SHUTTER_SPEED_13", "13\"");
        put("SHUTTER_SPEED_15", "15\"");
        put("SHUTTER_SPEED_20", "20\"");
        put("SHUTTER_SPEED_25", "25\"");
        put("SHUTTER_SPEED_30", "30\"");
    }};


    // Focus modes. The key MANUAL also appears in exposureModes, but each table is looked up on
    // its own, so the keys never collide.
    public static final HashMap<String, String> focusModes = new HashMap<String, String>() {{
        put("MANUAL", "Manual");
        put("AF", "Auto Focus");
        put("AFC", "Continuous AF");
    }};

    // Three-state switch labels; the AUTO key here is independent of the AUTO key in
    // shutterSpeeds.
    public static final HashMap<String, String> enableStates = new HashMap<String, String>() {{
        put("DISABLE", "Disabled");
        put("ENABLE", "Enabled");
        put("AUTO", "Auto");
    }};

    // Maps a camera type name to a display model name, and the null guard is needed because
    // switching on a null String throws NullPointerException. Matching is exact and
    // case-sensitive: "PAYLOAD" gives "Payload Camera", while "payload" or any unlisted name falls
    // to default and comes back unchanged. Non-null input therefore never yields null.
    public static String getCameraModelName(String cameraType) {
        if (cameraType == null){
            return null;
        }
        switch (cameraType) {
            case "DJI_MINI_3_PRO":
                return "Mini 3 Pro Camera";
            case "DJI_MINI_3":
                return "Mini 3 Camera";
            case "OSMO_POCKET_2":
                return "Osmo Pocket 2 Camera";
            case "MAVIC_MINI":
                return "Mavic Mini Camera";
            case "MAVIC_2_ZOOM":
                return "Mavic 2 Zoom Camera";
            case "M200_V2_CAMERA":
                return "M200 v2 Camera";
            case "MAVIC_2_PRO":
                return "Mavic 2 Pro Camera";
            case "MAVIC_AIR_2S":
                return "Mavic Air 2S Camera";
            case "MAVIC_AIR_2":
                return "Mavic Air 2 Camera";
            case "ZENMUSE_H20":
                return "Zenmuse H20 Camera";
            case "ZENMUSE_X30":
                return "Zenmuse X30 Camera";
            case "ZENMUSE_X4S":
                return "Zenmuse X4S Camera";
            case "ZENMUSE_X5S":
                return "Zenmuse X5S Camera";
            case "ZENMUSE_XT2":
                return "Zenmuse XT2 Camera";
            case "ZENMUSE_XTS":
                return "Zenmuse XTS Camera";
            case "MAVIC_MINI_2":
                return "Mavic Mini 2 Camera";
            case "OSMO_MINI":
                return "Osmo Mini Camera";
            case "PAYLOAD":
                return "Payload Camera";
            case "ZENMUSE_H20N":
                return "Zenmuse H20N Camera";
            case "ZENMUSE_H20T":
                return "Zenmuse H20T Camera";
            case "ZENMUSE_L1":
                return "Zenmuse L1 Camera";
            case "ZENMUSE_P1":
                return "Zenmuse P1 Camera";
            case "ZENMUSE_X7":
                return "Zenmuse X7 Camera";
            case "ZENMUSE_XT":
                return "Zenmuse XT Camera";
            case "M30":
                return "M30 Camera";
            case "M3E":
                return "M3E Camera";
            case "M3M":
                return "M3M Camera";
            case "M3T":
                return "M3T Camera";
            case "P4A":
                return "P4A Camera";
            case "P4M":
                return "P4M Camera";
            case "M30T":
                return "M30T Camera";
            case "HG212":
                return "HG212 Camera";
            case "MAVIC":
                return "Mavic Camera";
            case "SPARK":
                return "Spark Camera";
            case "OSMO_ACTION_2":
                return "Osmo Action 2 Camera";
            case "MAVIC_MINI_SE":
                return "Mavic Mini SE Camera";
            case "MAVIC_2_ENTERPRISE_DUAL":
                return "Mavic 2 Enterprise Dual Camera";
            // NOT_SUPPORTED is a case like any other, so it gets a readable label instead of
            // passing through as the raw key.
            case "NOT_SUPPORTED":
                return "Unsupported Camera";
            case "MAVIC_AIR":
                return "Mavic Air Camera";
            case "MAVIC_2_ENTERPRISE":
                return "Mavic 2 Enterprise Camera";
            case "MAVIC_3":
                return "Mavic 3 Camera";
            case "P4P_V2_CAMERA":
                return "P4P v2 Camera";
            // An unknown type is shown under its raw name rather than dropped, so a type without a
            // case still displays.
            default:
                return cameraType;
        }
    }

    // Maps a lens type name to a display label, with the same null guard and pass-through default
    // as getCameraModelName. Stacked case labels let two spellings share one result. For example,
    // "CAMERA_LENS_WIDE" and "WIDE" both give "Wide Lens", and "INFRARED_THERMAL" joins
    // "CAMERA_LENS_THERMAL" as "Thermal Lens".
    public static String getLensTypeName(String lensType) {
        if (lensType == null){
            return null;
        }
        switch (lensType) {
            case "DEFAULT":
            case "CAMERA_LENS_DEFAULT":
                return "Default Lens";
            case "CAMERA_LENS_MS_G":
                return "Multispectral G Lens";
            case "CAMERA_LENS_MS_R":
                return "Multispectral R Lens";
            case "CAMERA_LENS_WIDE":
            case "WIDE":
                return "Wide Lens";
            case "CAMERA_LENS_ZOOM":
            case "ZOOM":
                return "Zoom Lens";
            case "CAMERA_LENS_THERMAL":
            case "INFRARED_THERMAL":
                return "Thermal Lens";
            case "CAMERA_LENS_MS_NIR":
                return "Multispectral NIR Lens";
            case "CAMERA_LENS_MS_RE":
                return "Multispectral RE Lens";
            case "CAMERA_LENS_PCD":
                return "PCD Lens";
            case "CAMERA_LENS_RGB":
                return "RGB Lens";
            // UNKNOWN gets its own label; only names with no case at all pass through unchanged.
            case "UNKNOWN":
                return "Unknown Lens Type";
            case "CAMERA_LENS_MS_NDVI":
                return "Multispectral NDVI Lens";
            default:
                return lensType;
        }
    }

    // Maps a mounting position name to a short label, with the same null guard and pass-through
    // default. Some labels rename the key rather than reformat it: "DEFAULT" becomes "Main",
    // "UPSIDE" becomes "Topside" and "PORTSIDE" becomes "Port".
    public static String getCameraPositionName(String cameraPosition) {
        if (cameraPosition == null){
            return null;
        }
        switch (cameraPosition) {
            // DEFAULT is labelled Main here and has no link to the DEFAULT case in
            // getLensTypeName, which gives "Default Lens".
            case "DEFAULT":
                return "Main";
            case "UPSIDE":
                return "Topside";
            case "NOSE":
                return "Nose";
            case "UNKNOWN":
                return "Unknown";
            case "STARBOARD":
                return "Starboard";
            case "PORTSIDE":
                return "Port";
            default:
                return cameraPosition;
        }
    }
}
