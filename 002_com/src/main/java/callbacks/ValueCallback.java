package callbacks;

import androidx.annotation.NonNull;

import dji.v5.common.error.IDJIError;

/**
 * All-purpose value callback, used by methods
 * that return a value or an error.
 */
public interface ValueCallback<R> {
    /**
     * May receive null, because KeyHolder passes KeyManager results through unchecked.
     */
    void onValue(R value);

    void onFailure(@NonNull IDJIError error);
}
