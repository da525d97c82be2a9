package callbacks;

import androidx.annotation.NonNull;

import dji.v5.common.error.IDJIError;

/**
 * All-purpose non-nullable value callback, used by methods
 * that require a returned value.
 */
public interface NonNullValueCallback<R> {
    /**
     * fetchKeyValue keeps re-requesting until the result is non-null before calling this.
     */
    void onValue(@NonNull R value);

    void onFailure(@NonNull IDJIError error);
}
