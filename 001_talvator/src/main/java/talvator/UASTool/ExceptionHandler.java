package talvator.UASTool;

/**
 * Interface for handling exceptions that occur while executing
 */
public interface ExceptionHandler {
    void onError(Exception e);

    /**
     * A NoOp exception handler
     */
    class NoOpExceptionHandler implements ExceptionHandler {

        /**
         * Ignores every error, for callers that need no reaction to failures.
         */
        @Override
        public void onError(Exception e) {
        }
    }
}
