/*
 * Drives DJI SDK start-up. initialize hands sdkCallback to SDKManager.init. When the SDK reports
 * INITIALIZE_COMPLETE, registerApp2 applies the LDM state stored in preferences and then asks
 * SDKManager to register the app. The callback records the initialized and registered flags and
 * relays product, database and init events to the listener if one is set. On successful
 * registration it also starts UASInterface's key listeners. Calling initialize again after
 * initialization skips init and goes straight to registerApp2.
 */
package com.galdetix.android.atakgov5.dji;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.atakgov5.util.DjiUtil;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.SDKManager;
import dji.v5.manager.interfaces.SDKManagerCallback;

import prefs.Preferences;
import listener.FlightStateListener;
import listener.ListenerHolder;

public class SdkRegistrationManager implements ListenerHolder {

    public static final String TAG = "GOv5/SDKRegistrationManager";

    public static SdkRegistrationManager instance;

    public FlightStateListener listener = null;

    /**
     * Set only by the INITIALIZE_COMPLETE event and never reset in this class.
     */
    public boolean initialized = false;

    public boolean registered = false;

    public static synchronized SdkRegistrationManager getInstance() {
        if (instance == null) {
            instance = new SdkRegistrationManager();
        }
        return instance;
    }

    public final SDKManagerCallback sdkCallback = new SDKManagerCallback() {
        @Override
        public void onRegisterSuccess() {
            registered = true;

            LogHelper.notifyUser(TAG, "Registration success");

            // Key listeners are registered only after registration succeeds.
            UASInterface.getInstance().registerKeyListeners();

            if (listener != null)
                listener.onInitResult(true, null);
        }

        @Override
        public void onRegisterFailure(IDJIError idjiError) {
            registered = false;

            LogHelper.notifyUserError(TAG, "Registration failed", idjiError);

            if (listener != null)
                listener.onInitResult(false, DjiUtil.describeError(idjiError));
        }

        @Override
        public void onProductDisconnect(int product) {
            if (listener != null)
                listener.onProductChanged(null);
        }

        @Override
        public void onProductConnect(int product) {
            // The int argument is ignored; the product type is read from UASInterface, as in
            // onProductChanged.
            if (listener != null)
                listener.onProductChanged(UASInterface.getInstance().getProductType());
        }

        @Override
        public void onProductChanged(int product) {
            if (listener != null)
                listener.onProductChanged(UASInterface.getInstance().getProductType());
        }

        @Override
        public void onDatabaseDownloadProgress(long current, long total) {
            Log.d(TAG, "database download progress (" + current + "/" + total + ")");

            if (listener != null)
                listener.onDatabaseDownloadProgress(current, total);
        }

        @Override
        public void onInitProcess(DJISDKInitEvent event, int initCode) {
            switch (event) {
                case INITIALIZE_COMPLETE:
                    initialized = true;

                    // Registration is chained here, before the listener is told that
                    // initialization is complete.
                    registerApp2();

                    break;
                case START_TO_INITIALIZE:
                    break;
                default:
                    // Other events return early, so the listener is not told about them.
                    Log.d(TAG, "onInitProcess unknown event" + event.name() + " " + initCode);
                    return;
            }

            if (listener != null)
                listener.onInitProgress(event, initCode);
        }
    };

    @Override
    public void setListener(FlightStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public FlightStateListener getListener()
    {
        return this.listener;
    }

    @Override
    public void clearListener()
    {
        this.listener = null;
    }

    public void initialize(Context context) {

        if (!initialized) {
            SDKManager.getInstance().init(context, sdkCallback);
        } else {
            registerApp2();
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void registerApp2() {
        LocalDataManager.getInstance().setLdmState(
            GOv5Service.getContext(),
            Preferences.isLdmEnabled(),
            Preferences.isAccountServiceEnabled(),
            Preferences.isFirmwareUpgradeEnabled(),
            new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    // Registration goes ahead only after setLdmState has reported success.
                    SDKManager.getInstance().registerApp();
                }

                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    // With LDM off in preferences, a failed LDM change still goes on to
                    // registration. With it on, for example when the license cannot be loaded,
                    // registerApp is skipped and the listener gets a failed init result.
                    if (!Preferences.isLdmEnabled())
                        SDKManager.getInstance().registerApp();
                    else if (listener != null)
                        listener.onInitResult(false, DjiUtil.describeError(idjiError));
                }
            }
        );
    }

}
