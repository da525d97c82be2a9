package keyholder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

import callbacks.CompletionCallback;
import callbacks.NonNullValueCallback;
import callbacks.ValueCallback;
import callbacks.ValueChangeListener;

import dji.sdk.keyvalue.key.DJIActionKeyInfo;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;

/**
 * Wraps {@link KeyManager} access to DJI keys, optionally bound to a component index and camera lens.
 * Every operation first checks that the key is supported and allows the requested operation.
 */
public class KeyHolder {
    public static final String TAG = "GOv5/DJIKeyHolder";

    /**
     * Error codes for keys rejected by checkOperation before any KeyManager call. Callers can
     * match them to tell a local rejection from a KeyManager failure.
     */
    public static final String UNSUPPORTED_KEY_CODE = "UNSUPPORTED_KEY";
    public static final String INVALID_OPERATION_CODE = "INVALID_KEY_OPERATION";

    /**
     * Tag under which listeners are registered and cancelled. It defaults to the holder itself.
     * Copies made by withComponentIndex or withCameraLens keep the source's owner.
     */
    public Object owner;
    public ComponentIndexType componentIndex;
    public CameraLensType cameraLens;

    /**
     * Listeners added through this holder are tied to the given owner. stopListening() then
     * cancels every listener registered under that owner, not only this holder's.
     */
    public KeyHolder(Object owner) {
        componentIndex = null;
        cameraLens = null;

        this.owner = owner;
    }

    public KeyHolder(ComponentIndexType index) {
        this.owner = this;
        this.cameraLens = null;
        this.componentIndex = index;
    }

    public KeyHolder(ComponentIndexType index, CameraLensType lens) {
        this.owner = this;
        this.componentIndex = index;
        this.cameraLens = lens;
    }

    public KeyHolder() {
        this.owner = this;
        this.componentIndex = null;
        this.cameraLens = null;
    }

    /**
     * The last three assignments overwrite the defaults above. Because owner is copied, a derived
     * holder shares listener registration with its source, and stopListening() on either cancels
     * both.
     */
    public KeyHolder(KeyHolder other) {
        this.owner = this;
        this.componentIndex = null;
        this.cameraLens = null;

        this.owner = other.owner;
        this.componentIndex = other.componentIndex;
        this.cameraLens = other.cameraLens;
    }

    /**
     * Creates and returns a new KeyHolder instance that will set the keys' componentIndex parameter to the one provided.
     *
     * @param index the component whose keys we want to access.
     */
    public KeyHolder withComponentIndex(ComponentIndexType index) {
        // The receiver is left unchanged, and any lens already set is carried over to the copy.
        KeyHolder copy = new KeyHolder(this);
        copy.componentIndex = index;
        return copy;
    }

    /**
     * Creates and returns a new KeyHolder instance that will set the keys' cameraLens parameter to the one provided.
     * <br></br>
     * This method must be paired with {@link #withComponentIndex(ComponentIndexType)},
     * or else it will be ignored and nothing will change.
     *
     * @param lens the camera lens whose capabilities we want to access.
     */
    public KeyHolder withCameraLens(CameraLensType lens) {
        // The lens only takes effect when a component index is also set; createKey ignores it
        // otherwise.
        KeyHolder copy = new KeyHolder(this);
        copy.cameraLens = lens;
        return copy;
    }

    /**
     * A listener for when the {@link DJIKey}'s value changes.
     *
     * @param listener the listener for value changes
     */
    public <R> void listen(DJIKeyInfo<R> keyInfo, @NonNull ValueChangeListener<R> listener) {
        listenKey(createKey(keyInfo), listener);
    }

    /**
     * Gets a {@link DJIKey}'s current value once and then listens for its changes.
     *
     * @param keyInfo the info for the key to get the value and listen to changes for.
     */
    public <R> void getAndListen(DJIKeyInfo<R> keyInfo, @NonNull ValueChangeListener<R> listener) {
        getAndListen(createKey(keyInfo), listener);
    }

    /**
     * Removes all listeners that have been registered under this holder's owner,
     * regardless of which {@link DJIKey} they listened to.
     */
    public void stopListening() {
        // This also removes listeners added through copies of this holder, because they share the
        // same owner.
        KeyManager.getInstance().cancelListen(owner);
    }

    /**
     * Removes the listeners registered under this holder's owner for the provided {@link DJIKey}.
     */
    public void stopListening(DJIKeyInfo<?> keyInfo) {
        // The key is rebuilt from the current index and lens, so it must match the key that was
        // used when listening started.
        KeyManager.getInstance().cancelListen(createKey(keyInfo), owner);
    }

    public final void logError(String operation, DJIKey<?> key, IDJIError error) {
        // For example: "DJIKey operation failed: get <id> for index <index>/<lens>". The lens part
        // is added only together with an index.
        String errorMessage = "DJIKey operation failed: " + operation + " " + key.getKeyIdentifier();

        if (componentIndex != null) {
            errorMessage += " for index " + componentIndex;
            if (cameraLens != null) errorMessage += "/" + cameraLens;
        }

        LogHelper.logDebug(TAG, DjiUtil.describeErrorWithPrefix(errorMessage, error));
    }

    /* SETTERS vvv */

    /**
     * Set a {@link DJIKey}'s value.
     *
     * @param keyInfo the info for the key to set the value for.
     */
    public <P> void setValue(DJIKeyInfo<P> keyInfo, P newValue) {
        setValue(keyInfo, newValue, null);
    }

    /**
     * Set a {@link DJIKey}'s value.
     *
     * @param keyInfo the info for the key to set the value for.
     */
    public <P> void setValue(DJIKeyInfo<P> keyInfo, P newValue, CompletionCallback callback) {
        setKeyValue(createKey(keyInfo), newValue, callback);
    }

    /**
     * Rejects the key locally through checkOperation before calling KeyManager. With a null
     * callback, both local rejections and KeyManager failures are dropped without being logged.
     */
    public final <P> void setKeyValue(DJIKey<P> key, P newValue, CompletionCallback callback) {
        IDJIError error = checkOperation("set", key);
        if (error != null) {
            if (callback != null) {
                logError("set", key, error);
                callback.onFailure(error);
            }
            return;
        }

        KeyManager.getInstance().setValue(key, newValue, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError error) {
                if (callback != null) {
                    logError("set", key, error);
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    /* GETTERS vvv */

    /**
     * Get a {@link DJIKey}'s value
     *
     * @param keyInfo the info for the key to get the value of.
     */
    public <R> R getValueSync(DJIKeyInfo<R> keyInfo) {
        return getValueSync(createKey(keyInfo));
    }

    /**
     * Get a {@link DJIKey}'s value or the specified default value if no actual value was found
     *
     * @param keyInfo      the info for the key to get the value of.
     * @param defaultValue the default value which the key holds
     */
    public <R> R getValueOrDefault(DJIKeyInfo<R> keyInfo, @NonNull R defaultValue) {
        return getValueOrDefault(createKey(keyInfo), defaultValue);
    }

    /**
     * Get a {@link DJIKey}'s value
     *
     * @param keyInfo the info for the key to get the value of.
     */
    public <R> void getValueAsync(DJIKeyInfo<R> keyInfo, @NonNull ValueCallback<R> callback) {
        getValueAsync(createKey(keyInfo), callback);
    }

    /**
     * Get a {@link DJIKey}'s value, requesting it again for as long as the returned value is null.
     *
     * @param keyInfo the info for the key to get the value of.
     */
    public <R> void fetchKeyValue(DJIKeyInfo<R> keyInfo, @NonNull NonNullValueCallback<R> callback) {
        fetchKeyValue(createKey(keyInfo), callback);
    }

    /**
     * The callback is required here, so every failure is both logged and reported, unlike the set
     * and action paths.
     */
    public final <R> void getValueAsync(DJIKey<R> key, @NonNull ValueCallback<R> callback) {
        IDJIError error = checkOperation("get", key);
        if (error != null) {
            logError("get", key, error);
            callback.onFailure(error);
            return;
        }

        KeyManager.getInstance().getValue(key, new CommonCallbacks.CompletionCallbackWithParam<R>() {
            @Override
            public void onSuccess(R result) {
                callback.onValue(result);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                logError("get", key, error);
                callback.onFailure(error);
            }
        });
    }

    /**
     * Registered under owner, so it stays active until stopListening() is called with this key or
     * with no key.
     */
    public final <R> void listenKey(DJIKey<R> key, @NonNull ValueChangeListener<R> listener) {
        IDJIError error = checkOperation("listen", key);
        if (error != null) {
            logError("listen", key, error);
            listener.onFailure(error);
            return;
        }

        KeyManager.getInstance().listen(key, owner, new CommonCallbacks.KeyListener<R>() {
            @Override
            public void onValueChange(@Nullable R oldValue, @Nullable R newValue) {
                if (oldValue == newValue) return;  // skip when both are the same reference, e.g. null -> null
                // The check above compares references, so equal values held in distinct objects
                // still reach the listener.
                listener.onValueChange(oldValue, newValue);
            }
        });
    }

    public final <R> void fetchKeyValue(DJIKey<R> key, @NonNull NonNullValueCallback<R> callback) {
        IDJIError error = checkOperation("get", key);
        if (error != null) {
            logError("get", key, error);
            callback.onFailure(error);
            return;
        }

        KeyManager.getInstance().getValue(key, new CommonCallbacks.CompletionCallbackWithParam<R>() {
            @Override
            public void onSuccess(R result) {
                // A null result starts another request at once, with no delay and no attempt
                // limit. Only a non-null value or a failure ends the loop. Each new request runs
                // checkOperation again.
                if (result == null) {
                    fetchKeyValue(key, callback);
                    return;
                }
                callback.onValue(result);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                logError("get", key, error);
                callback.onFailure(error);
            }
        });
    }

    /**
     * When the key is rejected, this returns defaultValue without querying KeyManager. Otherwise
     * defaultValue is handed to KeyManager as its fallback.
     */
    public final <R> R getValueOrDefault(DJIKey<R> key, @NonNull R defaultValue) {
        IDJIError error = checkOperation("get", key);
        if (error != null) {
            logError("get", key, error);
            return defaultValue;
        }
        return KeyManager.getInstance().getValue(key, defaultValue);
    }

    /**
     * Returns null when the key is rejected, so a null result does not tell an unsupported key
     * from a missing value.
     */
    public final <R> R getValueSync(DJIKey<R> key) {
        IDJIError error = checkOperation("get", key);
        if (error != null) {
            logError("get", key, error);
            return null;
        }

        return KeyManager.getInstance().getValue(key);
    }

    public final <R> void getAndListen(DJIKey<R> key, @NonNull ValueChangeListener<R> listener) {
        final AtomicBoolean changed = new AtomicBoolean(false);
        // listenKey reports a rejected key synchronously, before it returns, and then the get is
        // not started.
        final AtomicBoolean listenFailed = new AtomicBoolean(false);
        listenKey(key, new ValueChangeListener<R>() {
            @Override
            public void onValueChange(@Nullable R oldValue, @Nullable R newValue) {
                changed.set(true);
                listener.onValueChange(oldValue, newValue);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                listenFailed.set(true);
                listener.onFailure(error);
            }
        });
        if (listenFailed.get()) return;
        getValueAsync(key, new ValueCallback<R>() {
            @Override
            public void onValue(R value) {
                // The initial value arrives as both oldValue and newValue, even when it is null.
                // The same-reference filter in listenKey does not apply to this call.
                if (changed.get()) return;  // a newer value has already been delivered
                listener.onValueChange(value, value);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                listener.onFailure(error);
            }
        });
        // The listener is registered before the asynchronous get starts. An initial value that
        // arrives after a change has been delivered is dropped.
    }

    /**
     * Asynchronously performs the action described by the given key info.
     *
     * @param actionKeyInfo {@link DJIActionKeyInfo}
     */
    public <R> void performAction(DJIActionKeyInfo<?, R> actionKeyInfo) {
        // With no callback, a rejected key and a failed action are both dropped without being
        // logged.
        performActionKey(createActionKey(actionKeyInfo), null);
    }

    /**
     * Asynchronously performs the action described by the given key info and returns the callback value
     * to the provided {@link ValueCallback}.
     *
     * @param actionKeyInfo {@link DJIActionKeyInfo}
     */
    public <R> void performAction(DJIActionKeyInfo<?, R> actionKeyInfo, ValueCallback<R> callback) {
        performActionKey(createActionKey(actionKeyInfo), callback);
    }

    /**
     * Asynchronously performs the action described by the given key info with the specified param.
     *
     * @param actionKeyInfo {@link DJIActionKeyInfo}
     * @param param         the action's parameter.
     */
    public <P, R> void performAction(DJIActionKeyInfo<P, R> actionKeyInfo, P param) {
        performActionKey(createActionKey(actionKeyInfo), param, null);
    }

    /**
     * Asynchronously performs the action described by the given key info with the specified param
     * and returns the callback value to the provided {@link ValueCallback}.
     *
     * @param actionKeyInfo {@link DJIActionKeyInfo}
     * @param param         the action's parameter.
     */
    public <P, R> void performAction(DJIActionKeyInfo<P, R> actionKeyInfo, P param, ValueCallback<R> callback) {
        performActionKey(createActionKey(actionKeyInfo), param, callback);
    }

    /**
     * Returns null when the operation is allowed, otherwise an error to report. Support is checked
     * first, so an unsupported key always gets UNSUPPORTED_KEY_CODE, whatever the operation.
     */
    public final IDJIError checkOperation(String operation, DJIKey<?> key) {
        // Check that the key is supported
        if (!KeyManager.getInstance().isKeySupported(key)) {
            return unsupportedKeyError(key);
        }
        // Check that we can perform the operation on the key
        switch (operation) {
            // Operation names must match these literals exactly. Any other name is rejected with
            // INVALID_OPERATION_CODE.
            case "listen":
                if (!key.canListen()) return unsupportedOperationError(operation, key);
                break;
            case "get":
                if (!key.canGet()) return unsupportedOperationError(operation, key);
                break;
            case "set":
                if (!key.canSet()) return unsupportedOperationError(operation, key);
                break;
            case "do":
                if (!key.canPerformAction()) return unsupportedOperationError(operation, key);
                break;
            default:
                // If we couldn't tell what the operation was, we can't do it
                return unsupportedOperationError(operation, key);
        }
        return null;
    }

    public final IDJIError unsupportedKeyError(DJIKey<?> key) {
        return DjiUtil.createError("The " + key.getKeyIdentifier() + " key is not supported for this product/version", UNSUPPORTED_KEY_CODE);
    }

    public final IDJIError unsupportedOperationError(String operation, DJIKey<?> key) {
        return DjiUtil.createError(
                "The " + key.getKeyIdentifier() + " key does not support the '" + operation + "' operation",
                INVALID_OPERATION_CODE);
    }

    /**
     * This must stay in step with createKey. The lens applies only together with a component
     * index; with no index, the key carries neither.
     */
    public final <P, R> DJIKey.ActionKey<P, R> createActionKey(DJIActionKeyInfo<P, R> actionKeyInfo) {
        if (componentIndex != null) {
            if (cameraLens != null) {
                return KeyTools.createCameraKey(actionKeyInfo, componentIndex, cameraLens);
            } else {
                return KeyTools.createKey(actionKeyInfo, componentIndex);
            }
        }
        return KeyTools.createKey(actionKeyInfo);
    }

    /**
     * Precedence: index plus lens gives a camera key, index alone gives an indexed key, and no
     * index gives a plain key, ignoring any lens.
     */
    public final <R> DJIKey<R> createKey(DJIKeyInfo<R> keyInfo) {
        if (componentIndex != null) {
            if (cameraLens != null) {
                return KeyTools.createCameraKey(keyInfo, componentIndex, cameraLens);
            } else {
                return KeyTools.createKey(keyInfo, componentIndex);
            }
        }
        return KeyTools.createKey(keyInfo);
    }

    // Performs the action after checking that the key supports it
    public final <R> void performActionKey(DJIKey.ActionKey<?, R> actionKey, ValueCallback<R> callback) {
        IDJIError error = checkOperation("do", actionKey);
        if (error != null) {
            if (callback != null) {
                logError("do", actionKey, error);
                callback.onFailure(error);
            }
            return;
        }

        KeyManager.getInstance().performAction(actionKey, new CommonCallbacks.CompletionCallbackWithParam<R>() {
            @Override
            public void onSuccess(R value) {
                if (callback != null) callback.onValue(value);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                if (callback != null) {
                    logError("do", actionKey, error);
                    callback.onFailure(error);
                }
            }
        });
    }

    // Performs the action with its parameter after checking that the key supports it
    public final <P, R> void performActionKey(DJIKey.ActionKey<P, R> actionKey, P param, ValueCallback<R> callback) {
        // As in setKeyValue, a null callback means rejections and failures are neither logged nor
        // reported.
        IDJIError error = checkOperation("do", actionKey);
        if (error != null) {
            if (callback != null) {
                logError("do", actionKey, error);
                callback.onFailure(error);
            }
            return;
        }

        KeyManager.getInstance().performAction(actionKey, param, new CommonCallbacks.CompletionCallbackWithParam<R>() {
            @Override
            public void onSuccess(R result) {
                if (callback != null) callback.onValue(result);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                if (callback != null) {
                    logError("do", actionKey, error);
                    callback.onFailure(error);
                }
            }
        });
    }
}
