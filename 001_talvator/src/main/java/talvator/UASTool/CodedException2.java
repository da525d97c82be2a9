/*
 * Checked exception that carries a public integer error code with its message and an optional
 * cause, and prints as the code, a colon and the message, for example "42: Not found".
 */
package talvator.UASTool;

public class CodedException2 extends Exception {
        /**
         * Holds the cause here instead of passing it to the superclass; the one-argument-pair
         * constructor leaves it null.
         */
        private Throwable cause;
        public int errorCode;

        public CodedException2(int errorCode, String message) {
            super(message);
            cause = null;
            this.errorCode = errorCode;
        }

        public CodedException2(int errorCode, String message, Throwable cause) {
            super(message);
            this.errorCode = errorCode;
            this.cause = cause;
        }

        @Override
        public Throwable getCause() {
            return this.cause;
        }

        @Override
        public String toString() {
            return errorCode + ": " + getMessage();
        }
}
