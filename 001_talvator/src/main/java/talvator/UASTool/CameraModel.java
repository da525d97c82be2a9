package talvator.UASTool;

/**
 * Fixed set of camera models, each holding a display label set in the constructor and returned by
 * getLabel. Labels are free text separate from the constant names, so valueOf needs a name such as
 * EPSILON_95, not its label.
 */
public enum CameraModel {
    NONE("None"),
    EPSILON_140_XENICS("Epsilon 140 Xenics"),
    EPSILON_140_FLIR_60MM_LENS("Epsilon 140 FLIR 60mm Lens"),
    EPSILON_140Z_FLIR_33_ZOOM_LENS("Epsilon 140Z FLIR 33 Zoom Lens"),
    EPSILON_175_MWIR("Epsilon 175 MWIR"),
    EPSILON_135("Epsilon 135"),
    EPSILON_175D("Epsilon 175D"),
    EPSILON_175K("Epsilon 175K"),
    EPSILON_175O("Epsilon 175O"),
    EPSILON_140_LC_25MM_LENS("Epsilon 140 LC 25mm Lens"),
    EPSILON_180("Epsilon 180"),
    EPSILON_175_G2("Epsilon 175 G2"),
    EPSILON_140_G2_ZOOM_LENS("Epsilon 150 GZ Zoom Lens"),
    EPSILON_95("Epsilon 95");

    private final String label;
    CameraModel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
