package talvator.UASTool;

import android.widget.Toast;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

/**
 * Tells the user about a vehicle status change with a short toast, and logs it.
 */
public final class StatusNotifier {
    private static final String TAG = "StatusNotifier";

    private StatusNotifier() {
    }

    public static void post(String message) {
        Log.i(TAG, message);
        UASToolDropDownReceiver.showToast(message, Toast.LENGTH_SHORT);
    }
}
