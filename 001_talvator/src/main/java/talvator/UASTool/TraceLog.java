package talvator.UASTool;

/**
 * Trace output of the H.264 bit writers: printed to standard output only while {@link #enabled}
 * is set, which it is not by default.
 */
final class TraceLog {
    static volatile boolean enabled = false;

    private TraceLog() {
    }

    static void print(String text) {
        if (enabled) {
            System.out.print(text);
        }
    }

    static void println(String text) {
        if (enabled) {
            System.out.println(text);
        }
    }
}
