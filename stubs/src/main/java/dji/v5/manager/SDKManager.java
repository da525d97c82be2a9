// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.SDKManager: initialises the SDK and registers the app key.
// Registering the app key is a licence check with the SDK maker's servers; the stand-in always refuses it.
package dji.v5.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.v5.common.error.SdkError;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.interfaces.SDKManagerCallback;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();
    private SDKManagerCallback callback;
    private Context context;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return "5.0.0-stand-in";
    }

    public Context getContext() {
        return context;
    }

    /** Initialises on the main thread: START_TO_INITIALIZE, then INITIALIZE_COMPLETE. */
    public void init(Context context, SDKManagerCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onInitProcess(DJISDKInitEvent.START_TO_INITIALIZE, 0);
            callback.onInitProcess(DJISDKInitEvent.INITIALIZE_COMPLETE, 0);
        });
    }

    /** The licence server cannot be reached from the stand-in, so registration always fails. */
    public void registerApp() {
        SDKManagerCallback cb = callback;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> cb.onRegisterFailure(
                new SdkError("REGISTRATION_REFUSED", "App key registration needs the SDK maker's licence server; the stand-in refuses it")));
    }
}
