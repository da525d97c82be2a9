/*
 * Stand-in for the host map app's class atak.core.agt: the error the host's graphics layer throws
 * when a GL resource (texture, surface) cannot be had.
 */
package atak.core;

public class agt extends RuntimeException {

    public agt(String message) {
        super(message);
    }

    public agt(String message, Throwable cause) {
        super(message, cause);
    }
}
