package talvator.UASTool;

/**
 * The firing session with the HoodTech laser controller: bound to the controller (which gives the
 * session id), the bridge ready, armed, then streaming laser frames. The state follows the
 * controller's session messages.
 */
public class LaserSession {
    public enum State {
        IDLE, BINDING, BOUND, ARMING, STREAMING
    }

    /** The laser control that owns this session and hears the controller's messages. */
    private final LaserListener control;
    private LaserCommander link;
    private State state = State.IDLE;
    private int sessionId;
    private int count;
    private boolean bridgeReady;

    public LaserSession(LaserListener control) {
        this.control = control;
    }

    public synchronized void setLaserLink(LaserCommander link) {
        this.link = link;
    }

    /** Asks the controller for a session. */
    public synchronized void bind() {
        state = State.BINDING;
        if (link != null) {
            link.sendInit();
        }
    }

    /** Asks the bound session to arm. */
    public synchronized void armSession() {
        if (state == State.IDLE) {
            return;
        }
        state = State.ARMING;
        if (link != null) {
            link.sendModeQuery();
        }
    }

    /** Starts the session over: bound again, nothing streamed. */
    public synchronized void restart() {
        count = 0;
        if (state != State.IDLE) {
            state = State.BOUND;
        }
    }

    /** Stops streaming and leaves the session. */
    public synchronized void abort() {
        if (link != null) {
            link.sendReset();
        }
        state = State.IDLE;
        bridgeReady = false;
        count = 0;
    }

    public synchronized void close() {
        abort();
        link = null;
    }

    public synchronized void handleMessage(LaserMessage message) {
        byte[] p = message.getPayload();
        switch (message.getType()) {
            case SESSION_BOUND:
                sessionId = p.length > 0 ? p[0] & 0xFF : 0;
                state = State.BOUND;
                break;
            case SESSION_BRIDGE_READY:
                bridgeReady = true;
                break;
            case SESSION_COUNT:
                count = p.length > 0 ? p[0] & 0xFF : 0;
                break;
            case SESSION_STREAMING:
                state = State.STREAMING;
                break;
            case SESSION_CLOSED:
                state = State.IDLE;
                bridgeReady = false;
                break;
            default:
                break;
        }
    }

    public synchronized int getSessionId() { return sessionId; }
    public synchronized int getCount() { return count; }
    public synchronized boolean isBound() { return state != State.IDLE && state != State.BINDING; }
    public synchronized boolean isBridgeReady() { return bridgeReady; }
    public synchronized boolean isReady() { return isBound() && bridgeReady; }
    public synchronized boolean isStreaming() { return state == State.STREAMING; }

    public synchronized String getInfo() {
        return "session " + sessionId + " " + state + (bridgeReady ? " bridge ready" : "") + " count " + count;
    }
}
