package talvator.UASTool;

/**
 * source tells which link failed, so one callback can serve several.
 */
public interface ErrorCallback {

    /**
     * Called when an error is reported
     *
     * @param error the error
     * @param source the link that reported the error
     */
    void onError(final Exception error, final CombinedLink source);
}
