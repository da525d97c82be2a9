package listener;

import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.account.LoginState;

/**
 * Receives the app's state changes (SDK start and registration, product, account login, local
 * data mode) from the managers it is registered with through {@link ListenerHolder}.
 * The managers call it from their own threads; an implementation that touches views moves
 * to the UI thread itself.
 */
public interface FlightStateListener {
    /**
     * SDK start progress; event is the SDK's init stage, value its progress figure.
     */
    void onInitProgress(DJISDKInitEvent event, int value);

    /**
     * Result of the app registration; error is null on success.
     */
    void onInitResult(boolean isInitialized, String error);

    /**
     * The connected product changed; null when nothing is connected.
     */
    void onProductChanged(ProductType productType);

    void onLoginStateChanged(String account, LoginState state);

    void onLdmStateChanged(boolean allowUpload, boolean allowUpdate, boolean allowAltitude);

    void onReadyChanged(boolean isReady);

    void onDumpChanged(boolean gotDump);

    void onAutolandTimes(long timeOfEventOngoing, long timeOfAutopilotAutolandStart);

    /**
     * Fly-safe database download progress. Listeners that do not show it ignore it.
     */
    default void onDatabaseDownloadProgress(long current, long total) {
    }
}
