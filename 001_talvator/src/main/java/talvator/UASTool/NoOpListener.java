/*
 * Implements RequestFlow by ignoring every callback and returning empty answers.
 */
package talvator.UASTool;

/**
 * A no-op implementation of {@link RequestFlow}.
 */
public class NoOpListener implements RequestFlow {

    @Override
    public Cancelable start(final Operation operation) {
        // Returns null rather than a Cancelable, so callers must handle a null result.
        return null;
    }

    @Override
    public void close(final Session session) {
        // no-op
    }

    @Override
    public boolean cancel(final Request2 request) {
        // Always reports that nothing was canceled.
        return false;
    }

    @Override
    public void send(final Envelope envelope) {
        // no-op
    }

    @Override
    public void complete(final Result result) {
        // no-op
    }

    @Override
    public void fail(final Failure failure) {
        // no-op
    }

    @Override
    public HttpRequest reply(final Reply reply) {
        // Returns null; no HttpRequest is produced for any reply.
        return null;
    }

    @Override
    public void dispatch(final Command command) {
        // no-op
    }
}
