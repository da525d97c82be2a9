package talvator.UASTool;

import org.tukaani.xz.UnsupportedOptionsException;

/**
 * Thrown when an XZ filter chain puts its filters in an order that cannot be decoded.
 */
class UnsupportedFilterException extends UnsupportedOptionsException {

    UnsupportedFilterException(String message) {
        super(message);
    }
}
