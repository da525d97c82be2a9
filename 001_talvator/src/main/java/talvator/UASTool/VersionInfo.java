/*
 * Reads the first line of the classpath resource /version.txt into VERSION once, when the class
 * loads. An IOException is logged as a warning, and VERSION then becomes "unknown".
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.logging.Logger;

/**
 * Exposes the version read from /version.txt.
 */
public class VersionInfo {
    private static final Logger LOGGER = Logger.getLogger(VersionInfo.class.getName());
    public static final String VERSION;
    static {
        String rv;
        try (LineNumberReader lr = new LineNumberReader(new InputStreamReader(VersionInfo.class.getResourceAsStream("/version.txt")))) {
            rv = lr.readLine();
        } catch (IOException e) {
            LOGGER.warning(e.getMessage());
            rv = "unknown";
        }
        VERSION = rv;
    }
}
