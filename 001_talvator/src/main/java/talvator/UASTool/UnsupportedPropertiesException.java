package talvator.UASTool;

import org.tukaani.xz.UnsupportedOptionsException;

/**
 * Thrown when a filter's properties in an XZ header are not ones this decoder supports.
 */
class UnsupportedPropertiesException extends UnsupportedOptionsException {

    UnsupportedPropertiesException(String message) {
        super(message);
    }
}
