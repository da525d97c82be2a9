/*
 * Lists board classes, each tied to a numeric code stored as a byte, and getByValue turns a code
 * back into its constant. The lookup scans values() in declaration order and returns the one
 * constant whose code matches, or null when none does.
 */
package com.zaldania.java.types;

public enum BoardClass {
    DEFAULT(0),
    MT9P031(1),
    MT9V032_MONO(2),
    MT9V032_BAYER(3),
    PROGRAMMER(4),
    FLIR_TAU_320(5),
    MT9V024_MONO(6),
	MT9V024_BAYER(7),
    FLIR_TAU_640(8),
    MT9P031_SUNEX(9),
    TVP5150(10),
    MT9P031_MONO(11),               ///< Monochrome version of MT9P031
    FLIR_QUARK_640(12),
    MT9F002_SUNEX(13),
    MULTISOURCE(14),
    TETRACAM(15),
    SONY_QX(16),
    COZIR(17),
    METONE_80080(18),
    KEII_MC1(19),
    FLIR_QUARK_640_14MM(20),
    MULTISOURCE_2(21),              ///< Revision 2
    SONY_QX_PTP_USB(22),
    NVIDIA_TEGRA_K1(23),
    DEBUG_10V(24),
    TRELLISWARE(25),
    SONY_FDR_X1000V(26),
    FLIR_TAU_640_T60(27),
    SONY_QX1(28),
    FLIR_TAU2_640(29),
    SONY_MA_130(30),
    IRMA(31),
    SONY_MA_132(32),
    FLIR_TAU2_640_13MM(33),
    FLIR_TAU2_640_19MM(34),
    SONY_QX30U_TX1(35),
    OXCART_NAV_4X(36),
    OXCART_IRIS(37),
    OSPREY(38),
    SONY_S3CA(39),
    FLIR_BOSON_MAPLE(40),
    FLIR_BOSON_STORMCASTER(41),
    FLIR_BOSON_STORMCASTER_INV(42),
    RESERVED_ADUSA_1(43),
    RESERVED_ADUSA_2(44),
    RESERVED_ADUSA_3(45),
    RESERVED_ADUSA_4(46),
    RESERVED_ADUSA_5(47),
    RESERVED_ADUSA_6(48),
    RESERVED_ADUSA_7(49),
    RESERVED_ADUSA_8(50),
    RESERVED_ADUSA_9(51),
    FLIR_BOSON_18MM(52),
    FLIR_BOSON_75MM(53),
    TRILLIUM_HD40_XV(54),
    IRMA_SPOT(55),
    OXCART_BLACK_IRIS(56),
    SONY_IMX_412(57),
    FLIR_BOSON_6_3MM(58),
    OXCART_NAV_AR0234_4X(59),
    STORMCASTER_E(60),
    HADRON_640_M12MO(61),
    OXCART_BLACK_IRIS_PLUS_PLUS(62),
    FLIR_BOSON_13_6MM(63),

    PDK(64),
    MAX(65);

    /**
     * All codes here run from 0 to 65, so the narrowing cast keeps them unchanged; a code above
     * 127 would wrap to a negative byte.
     */
    public final byte value;
    private BoardClass(int v) {
        this.value = (byte) v;
    }

    /**
     * Codes are unique, so the first match is the only match; getByValue((byte) 70) finds nothing
     * and returns null, which callers must check.
     */
    public static BoardClass getByValue(byte value) {
        // values() returns a fresh array on each call, and the scan is linear in the number of
        // constants.
        for (BoardClass b : values()) {
            if (b.value == value) return b;
        }
        return null;
    }
}
