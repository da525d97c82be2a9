/*
 * Wraps an int aspect-ratio code; of() returns the shared UNSPECIFIED instance for 255 and a new
 * object for every other value, so instances should be compared by getValue().
 */
package talvator.UASTool;

public class AspectRatio {
    public static final AspectRatio UNSPECIFIED = new AspectRatio(255);

    private int value;

    private AspectRatio(int value) {
        this.value = value;
    }

    public static AspectRatio of(int value) {
        if (value == UNSPECIFIED.value) return UNSPECIFIED;
        else return new AspectRatio(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AspectRatio{" +
                "value=" + value +
                '}';
    }
}
