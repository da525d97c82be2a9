/*
 * Fixed-size settings record of 30 bytes that stores a thermal palette and a polarity as shorts,
 * plus an enum that maps palette codes and labels. Getters read from the buffer's backing array
 * and setters write at fixed offsets; the enum resolves unknown codes or labels to WHITE_HOT.
 */
package talvator.UASTool;

import java.util.ArrayList;
import java.util.List;

public class ThermalSettings extends BaseBox {

    private static final int PALETTE_INDEX = 0;
    private static final int POLARITY_INDEX = 1;

    private static final int VALUE_SIZE = 2;
    /**
     * Record length used by the no-argument constructor.
     */
    public static final int SIZE = 30;

    private static final int PALETTE_OFFSET = 0;
    private static final int POLARITY_OFFSET = 1;

    private static final int MAX_VALUE = 255;

    public ThermalSettings() {
        super(SIZE, 2, 2);
    }

    public ThermalSettings(byte[] data) {
        // Builds the record from existing bytes, which the getters then read.
        super(data);
    }

    public int getPalette() {
        // Reads through buffer.array(), so the offset counts from the start of the backing array.
        return readShort(buffer.array(), PALETTE_OFFSET);
    }

    public int getPolarity() {
        return readShort(buffer.array(), POLARITY_OFFSET);
    }

    public void setPalette(int palette) {
        // The value is narrowed to short, so inputs above 32767 wrap: 40000 becomes -25536.
        writeShort((short) palette, PALETTE_OFFSET);
    }


    public void setPolarity(int polarity) {
        writeShort((short) polarity, POLARITY_OFFSET);
    }



    /**
     * Codes 1, 18 and 19 are unused. From RAINBOW onward, each palette is followed by its Inverted
     * variant at the next code.
     */
    public enum ThermalPalette {
        NO_FALSE_COLOR(0, "No False Color"),
        WHITE_HOT(2, "White Hot"),
        BLACK_HOT(3, "Black Hot"),
        RAINBOW(4, "Rainbow"),
        RAINBOW_INVERTED(5, "Rainbow Inverted"),
        IRON(6, "Iron"),
        IRON_INVERTED(7, "Iron Inverted"),
        HOT_COLD(8, "Hot/Cold"),
        HOT_COLD_INVERTED(9, "Hot/Cold Inverted"),
        JET(10, "Jet"),
        JET_INVERTED(11, "Jet Inverted"),
        HOT(12, "Hot"),
        HOT_INVERTED(13, "Hot Inverted"),
        HSV(14, "HSV"),
        HSV_INVERTED(15, "HSV Inverted"),
        CLR_S470(16, "470CLR_S"),
        CLR_S470_INVERTED(17, "470CLR_S Inverted"),

        COLOR_2(20, "Color2"),
        COLOR_2_INVERTED(21, "Color2 Inverted"),
        COLOR_3(22, "Color3"),
        COLOR_3_INVERTED(23, "Color3 Inverted"),
        HOT_IRON(24, "Hot Iron"),
        HOT_IRON_INVERTED(25, "Hot Iron Inverted"),
        ICE_FIRE(26, "Ice Fire"),
        ICE_FIRE_INVERTED(27, "Ice Fire Inverted"),
        IDDEF(28, "IDDEF"),
        IDDEF_INVERTED(29, "IDDEF Inverted"),
        IRON256(30, "Iron256"),
        IRON256_INVERTED(31, "Iron256 Inverted"),
        RAIN(32, "Rain"),
        RAIN_INVERTED(33, "Rain Inverted"),
        XVOLCANO(34, "XVolcano"),
        XVOLCANO_INVERTED(35, "XVolcano Inverted"),
        RED(36, "Red"),
        RED_INVERTED(37, "Red Inverted"),
        GREEN(38, "Green"),
        GREEN_INVERTED(39, "Green Inverted"),
        BLUE(40, "Blue"),
        BLUE_INVERTED(41, "Blue Inverted");

        /**
         * code is the lookup key for fromCode; label is the text that fromLabel and getLabels use.
         */
        public final int code;
        public final String label;

        ThermalPalette(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * The same fallback that fromLabel and fromCode return.
         */
        public static ThermalPalette defaultPalette() {
            return WHITE_HOT;
        }

        /**
         * Case-insensitive match: "iron inverted" gives IRON_INVERTED, while null or unknown
         * labels give WHITE_HOT.
         */
        public static ThermalPalette fromLabel(String label) {
            for (ThermalPalette palette : ThermalPalette.values()) {
                if (palette.label.equalsIgnoreCase(label)) return palette;
            }
            return WHITE_HOT;
        }

        /**
         * Linear scan by code: 7 gives IRON_INVERTED, while 1, 18 or 19 fall back to WHITE_HOT.
         */
        public static ThermalPalette fromCode(int code) {
            for (ThermalPalette palette : ThermalPalette.values()) {
                if (palette.code == code) return palette;
            }

            return WHITE_HOT;
        }

        public static ThermalPalette[] getMainPalettesArray() {
            return getMainPalettes().toArray(new ThermalPalette[0]);
        }

        /**
         * Returns a new list on each call, with 20 entries; BLACK_HOT is left out as well as the
         * Inverted variants.
         */
        public static List<ThermalPalette> getMainPalettes() {
            // Non-inverted palettes only
            List<ThermalPalette> mainlines = new ArrayList<>();
            mainlines.add(NO_FALSE_COLOR);
            mainlines.add(WHITE_HOT);
            mainlines.add(RAINBOW);
            mainlines.add(IRON);
            mainlines.add(HOT_COLD);
            mainlines.add(JET);
            mainlines.add(HOT);
            mainlines.add(HSV);
            mainlines.add(CLR_S470);
            mainlines.add(COLOR_2);
            mainlines.add(COLOR_3);
            mainlines.add(HOT_IRON);
            mainlines.add(ICE_FIRE);
            mainlines.add(IDDEF);
            mainlines.add(IRON256);
            mainlines.add(RAIN);
            mainlines.add(XVOLCANO);
            mainlines.add(RED);
            mainlines.add(GREEN);
            mainlines.add(BLUE);
            return mainlines;
        }

        /**
         * Holds all 39 labels in declaration order, including the inverted ones, so an index into
         * it equals the palette's ordinal.
         */
        public static String[] getLabels() {
            String[] returnValues = new String[ThermalPalette.values().length];
            for (int i = 0; i < returnValues.length; i++) {
                returnValues[i] = ThermalPalette.values()[i].label;
            }
            return returnValues;
        }

        public boolean isLastPalette() {
            // True only for the last declared constant, currently BLUE_INVERTED; adding constants
            // after it changes which one this reports.
            return ordinal() == ThermalPalette.values().length - 1;
        }
    }
}
