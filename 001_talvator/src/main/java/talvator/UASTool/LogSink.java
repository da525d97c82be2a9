package talvator.UASTool;

/**
 * Where the MP4 code logs: Android's log when running on Android, java.util.logging elsewhere.
 */
public abstract class LogSink {
    public static LogSink getLogger(Class<?> owner) {
        String vm = System.getProperty("java.vm.name", "");
        if (vm.equalsIgnoreCase("Dalvik")) {
            return new AndroidIsoLogger(owner.getSimpleName());
        }
        return new JavaUtilLogger(owner.getSimpleName());
    }

    public abstract void debug(String message);

    public abstract void warn(String message);

    public abstract void error(String message);
}
