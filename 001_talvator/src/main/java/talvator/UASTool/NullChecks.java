package talvator.UASTool;

/**
 * These are static helpers that walk nested object arrays and return the argument unchanged. The
 * class cannot be instantiated.
 */
public final class NullChecks {
    private NullChecks() {
        throw new AssertionError("shouldn't be instantiated");
    }

    /**
     * If the passed in array is multi dimensional then it checks multiple levels deep
     * Returns the same array that was passed in.
     */
    private static <T> T[] checkElements(T[] arr) {
        // Each element goes through getClass(), so a null element at any depth throws
        // NullPointerException. A null array fails on arr.length.
        for (int i = 0; i < arr.length; i++) {
            checkElementsDeep(arr[i]);
        }
        return arr;
    }

    /**
     * Does a deep not null check.  If the passed in object is an array it checks each element
     * as well.
     */
    private static void checkElementsDeep(Object nullChecked) {
        Class<?> componentClass = nullChecked.getClass().getComponentType();

        // Primitive arrays are not descended into. In an int[][], each int[] row is checked, but
        // its ints are not.
        if (null != componentClass && !componentClass.isPrimitive()) {
            checkElements((Object[]) nullChecked);
        }
    }

    /**
     * This performs no check and only returns its argument.
     */
    @ReturnsArgument("#1")
    public static <T> T identity(T checkedvar) {
        return checkedvar;
    }

    @ReturnsArgument("#1")
    public static <T> T[] checkArray(T[] arr) {
        return checkElements(arr);
    }

    @ReturnsArgument("#1")
    public static <T> T[][] checkArray2D(T[][] arr) {
        return checkElements(arr);
    }

    @ReturnsArgument("#1")
    public static <T> T[][][] checkArray3D(T[][][] arr) {
        return checkElements(arr);
    }

    @ReturnsArgument("#1")
    public static <T> T[][][][] checkArray4D(T[][][][] arr) {
        return checkElements(arr);
    }

    @ReturnsArgument("#1")
    public static <T> T[][][][][] checkArray5D(T[][][][][] arr) {
        return checkElements(arr);
    }

}
