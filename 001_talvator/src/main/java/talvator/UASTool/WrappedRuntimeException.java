package talvator.UASTool;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime exception that wraps another throwable.
 * <p>
 *     When <code>java.nio.Buffer</code> cannot be loaded, the wrapped
 *     exception is printed explicitly after this exception's stack trace.
 * </p>
 */
public class WrappedRuntimeException extends RuntimeException {

    /**
     * Invoke <code>printStackTrace</code> on <code>System.err</code>.
     */
    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    /**
     * Print the stack trace for this exception and its
     * wrapped exception.
     *
     * @param ps the place on which to print.
     */
    @Override
    public void printStackTrace(final PrintStream ps) {
        super.printStackTrace(ps);
        final Throwable t = cause;
        // Throwable's own trace already prints getCause(), which returns the wrapped exception.
        // The wrapped exception is therefore printed here only when nioAvailable is false.
        if (!nioAvailable && t != null) {
            ps.print("Caused by: ");
            t.printStackTrace(ps);
        }
    }

    /**
     * Print the stack trace for this exception and its
     * wrapped exception.
     *
     * @param pw the place on which to print.
     */
    @Override
    public void printStackTrace(final PrintWriter pw) {
        super.printStackTrace(pw);
        final Throwable t = cause;
        if (!nioAvailable && t != null) {
            pw.print("Caused by: ");
            t.printStackTrace(pw);
        }
    }

    /**
     * The wrapped exception.
     */
    Throwable cause;

    /**
     * Constructs a WrappedRuntimeException that wraps another.
     * @param wrapped exception to be wrapped in the
     * WrappedRuntimeException object.
     */
    public WrappedRuntimeException(final Throwable wrapped) {
        // The superclass gets no message, so getMessage returns null; only the wrapped throwable
        // is kept.
        cause = wrapped;
    }

    /**
     * Returns the wrapped exception.
     * @return wrapped exception.
     */
    public Throwable getWrapped() {
        return cause;
    }

    /**
     * Returns the cause of this <code>WrappedRuntimeException</code>.
     * @return wrapped exception.
     */
    @Override
    public Throwable getCause() {
        return cause;
    }

    private static final boolean nioAvailable;

    static {
        boolean available = false;
        try {
            // Any Throwable raised while loading the class leaves the flag false.
            Class.forName("java.nio.Buffer");
            available = true;
        } catch (Throwable e) {}
        nioAvailable = available;
    }
}
