package talvator.UASTool;

public enum ImageRotation {

    CLOCKWISE_90(0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f),

    NORMAL(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f),

    COUNTER_CLOCKWISE_90(0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f),

    FLIP_180(-1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f);

    /**
     * This is a 4x4 matrix in which only entries 0, 1, 4, 5, 12 and 13 are set, and the rest stay
     * 0. getMatrix returns this same array, so writing into it changes the constant for every
     * user.
     */
    private final float[] matrix = new float[16];

    /**
     * Attempts to parse the given string as a Rotation.
     *
     * @param action A String representation of a Rotation. Ex: NORMAL
     * @return The corresponding {@link ImageRotation}, otherwise NORMAL.
     */
    public static ImageRotation parseOrDefault(String action) {
        try {
            // valueOf throws for null and for unknown names, and both cases fall back to NORMAL.
            return ImageRotation.valueOf(action);
        } catch (Exception ignored) {
        }
        return NORMAL;
    }

    ImageRotation(float col1r1, float col2r1,
                  float col1r2, float col2r2,
                  float col1r4, float col2r4) {

        matrix[0] = col1r1;
        matrix[1] = col2r1;
        matrix[4] = col1r2;
        matrix[5] = col2r2;
        matrix[12] = col1r4;
        matrix[13] = col2r4;

    }

    public float[] getMatrix() {
        return matrix;
    }
}
