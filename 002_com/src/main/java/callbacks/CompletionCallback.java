package callbacks;

import androidx.annotation.NonNull;

import dji.v5.common.error.IDJIError;

/**
 * All-purpose callback that can only fail or succeed;
 * used by methods that handle an optional callback.
 */
public interface CompletionCallback {
    /**
     * KeyHolder calls these only when a non-null callback was supplied.
     */
    void onSuccess();

    void onFailure(@NonNull IDJIError error);
}
