/*
 * Callback with empty default handlers for a reply and for a status, so a subclass overrides only
 * the ones it needs. logAndShow writes a message to the debug log and shows it as a short toast.
 */
package talvator.UASTool;

import android.widget.Toast;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

public class ResultCallback<T> {
    private static final String LOG_TAG = "ResultCallback";

    public void logAndShow(String message) {
        Log.d(LOG_TAG, message);
        UASToolDropDownReceiver.toast(message, Toast.LENGTH_SHORT);
    }

    public void onResult(T reply) {}
    public void onStatus(int code, int result) {}
}
