/*
 * Sends debug, warn and error messages to Android logcat under the fixed tag "isoparser". Each
 * message text starts with this instance's prefix and a colon.
 */
package talvator.UASTool;

import android.util.Log;

public class AndroidIsoLogger extends LogSink
{
    private final static String LOG_TAG = "isoparser";
    String prefix;

    public AndroidIsoLogger(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void debug(String message) {
        Log.d(LOG_TAG, prefix + ":" + message);
    }

    @Override
    public void error(String message) {
        Log.e(LOG_TAG, prefix + ":" + message);
    }

    @Override
    public void warn(String message) {
        Log.w(LOG_TAG, prefix + ":" + message);
    }
}
