package com.zaldania.java.command;

import android.os.Handler;
import android.os.Looper;

import com.zaldania.java.types.COMMAND_STATE;

/**
 * Listener receiving notifications that a COMMAND state has changed.
 * 
 * Callbacks will by default be provided on the Android UI thread.
 * In order to avoid the overhead of switching to the UI thread for
 * every state update, it is possible to override the useNativeCallback method
 * and return true. Doing so will result in the callback being delivered
 * directly by the thread that delivers the state. The implementation must not
 * block (on IO, for example) or user interface responsiveness will be lost.
 *
 */
public abstract class CommandStateCallback {
    /**
     * Both constants are fixed once, at class load.
     */
    private static final boolean HAS_LOOPER;
    private static final Handler MAIN;

    static {
        boolean hasLooper = false;
        Handler h = null;
        // Any Throwable leaves HAS_LOOPER false and MAIN null, so every callback then runs on the
        // delivering thread.
        try {
            final Looper l = Looper.getMainLooper();
            if (l != null) {
                h = new Handler(l);
            }
            hasLooper = l != null;
        } catch (Throwable t) {
            /* No main looper available; callbacks are then run directly */
        }
        HAS_LOOPER = hasLooper;
        MAIN = h;
    }

    /**
     * Callback for progress of a request.
     * 
     * @param state is the new command state
     */
    public abstract void callback(COMMAND_STATE state);
    
	/**
	 * Converts the raw state value with {@code COMMAND_STATE.lookup} and passes it to
	 * the instance callback method, on the Android UI thread unless useNativeCallback
	 * returns true, no main looper exists, or the caller already is on the UI thread.
	 * 
	 * @param state is the raw COMMAND_STATE value
	 */
    protected void handleNativeCallback(final int state) {
    	final CommandStateCallback self = this;
    	
        // The raw state is converted inside the runnable, on whichever thread finally runs it.
        final Runnable run = new Runnable() {
            @Override public void run() {self.callback(COMMAND_STATE.lookup(state));}};
        // MAIN is non-null whenever HAS_LOOPER is true, so the post in the else branch always has
        // a handler.
        if (useNativeCallback() || !HAS_LOOPER || Looper.myLooper() == Looper.getMainLooper()) {
            run.run(); // Native callback requested, no looper, or already on UI thread.
        } else {
            MAIN.post(run); // Put in UI thread to respect that contract.
        }
    }

    /**
     * Set to true if callbacks should be delivered from the same thread that
     * delivers the state. Default is false which will cause the callback
     * to be received from the Android UI thread.
     * 
     * @return true if desired to have native callback, otherwise the callback
     * will be dispatched to the main Android thread for a safer UI interface
     * but with the penalty of such a thread switch.
     */
    protected boolean useNativeCallback() {
        return false;
    }
}
