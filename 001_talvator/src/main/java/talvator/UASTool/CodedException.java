/*
 * Unchecked exception that carries an integer error code, read back with getErrorCode; the
 * no-argument form uses code 0, and neither constructor sets a message.
 */
package talvator.UASTool;

public class CodedException extends RuntimeException {

    private static final long serialVersionUID = 7906596804233893092L;

    private int errorCode;

    public CodedException(int code) {
        errorCode = code;
    }

    public CodedException() {
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
