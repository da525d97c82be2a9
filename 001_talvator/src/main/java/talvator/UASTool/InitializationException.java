/*
 * Runtime exception for setup failures: with a cause, the message becomes "Exception while
 * initializing <message>: <cause>", and getCause reports that stored cause.
 */
package talvator.UASTool;

public class InitializationException extends RuntimeException {

    Throwable cause;

    public InitializationException(String message, Throwable cause) {
        super(cause != null ? "Exception while initializing "
                + message + ": " + cause : message);

        this.cause = cause;
    }

    public InitializationException() {

    }
    
    @Override
    public Throwable getCause() {
    	// Returns the field rather than the superclass cause, so the no-argument constructor
    	// yields null here.
    	return cause;
    }
}
