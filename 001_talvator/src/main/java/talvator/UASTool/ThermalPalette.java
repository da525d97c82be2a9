/*
 * Thermal palettes, each with a numeric code from 1 to 10. VALUES and NAMES are cached in
 * declaration order.
 */
package talvator.UASTool;

public enum ThermalPalette
{
    WhiteHot(1),
    BlackHot(2),
    RainBow(3),
    RaingHC(4),
    IronBow(5),
    Lava(6),
    Arctic(7),
    GlowBow(8),
    GradedFire(9),
    HotTest(10);
    
    int value;
    
    /**
     * Returns the palette at the given index, or WhiteHot if the index is out of range.
     */
    public static ThermalPalette fromIndex(final short index) {
        // Looks up by array position, not by code: fromIndex(4) gives IronBow, whose code is 5. A
        // negative index throws inside the try block and also falls back to WhiteHot.
        try {
            if (VALUES.length > index) {
                return VALUES[index];
            }
        }
        catch (Exception ex) {}
        return ThermalPalette.WhiteHot;
    }
    
    private ThermalPalette(final int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
    
    public static final ThermalPalette[] VALUES;
    public static final String[] NAMES;
    
    static {
        VALUES = values();
        NAMES = new String[ThermalPalette.VALUES.length];
        for (int a = 0; a < ThermalPalette.VALUES.length; ++a) {
            ThermalPalette.NAMES[a] = ThermalPalette.VALUES[a].name();
        }
    }
}
