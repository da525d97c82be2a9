/*
 * Unchecked exception with no constructor of its own, so only the implicit no-argument one exists.
 */
package talvator.UASTool;

public class UasRuntimeException extends RuntimeException {
    private static final long SERIAL_VERSION_ID = -785314021592982715L;
}
