package callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.v5.common.error.IDJIError;

/**
 * Simple listener used to monitor {@link dji.sdk.keyvalue.key.DJIKey}-related changes,
 * such as when the data they hold changes or any errors related to the listener.
 */
public interface ValueChangeListener<R> {
    /**
     * getAndListen passes the initial value as both arguments, even when it is null.
     */
    void onValueChange(@Nullable R oldValue, @Nullable R newValue);

    void onFailure(@NonNull IDJIError error);
}
