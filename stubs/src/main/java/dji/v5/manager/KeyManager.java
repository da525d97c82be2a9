// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.KeyManager: holds key values, calls listeners when a value
// changes and completes actions, leaving behind the state they imply. No aircraft stands behind it: a value that the
// aircraft would report is whatever was last set.
package dji.v5.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dji.sdk.keyvalue.key.DJIActionKeyInfo;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;

public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();

    private final Map<DJIKey<?>, Object> values = new HashMap<>();
    /** Each entry: key, holder, listener. */
    private final List<Object[]> listeners = new ArrayList<>();

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    public boolean isKeySupported(DJIKey<?> key) {
        return key != null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getValue(DJIKey<T> key) {
        return (T) values.get(key);
    }

    public <T> T getValue(DJIKey<T> key, T defaultValue) {
        T value = getValue(key);
        return value == null ? defaultValue : value;
    }

    public <T> void getValue(DJIKey<T> key, CommonCallbacks.CompletionCallbackWithParam<T> callback) {
        T value = getValue(key);
        if (value == null) {
            callback.onFailure(new SdkError("NO_VALUE", "No value for " + key));
        } else {
            callback.onSuccess(value);
        }
    }

    /** An action key set (as a continuous zoom's start and stop) also leaves behind, on its lens, the state it implies. */
    @SuppressWarnings("unchecked")
    public <T> void setValue(DJIKey<T> key, T value, CommonCallbacks.CompletionCallback callback) {
        store(key, value);
        if (key.getKeyInfo() instanceof DJIActionKeyInfo)
            for (Object[] effect : ((DJIActionKeyInfo<T, ?>) key.getKeyInfo()).getEffects())
                store(KeyTools.createCameraKey((DJIKeyInfo<Object>) effect[0], key.getComponentIndex(), key.getCameraLens()), effect[1]);
        if (callback != null) callback.onSuccess();
    }

    public synchronized <T> void listen(DJIKey<T> key, Object holder, CommonCallbacks.KeyListener<T> listener) {
        listeners.add(new Object[]{key, holder, listener});
    }

    public synchronized void cancelListen(Object holder) {
        listeners.removeIf(l -> l[1] == holder);
    }

    public synchronized void cancelListen(DJIKey<?> key) {
        listeners.removeIf(l -> l[0].equals(key));
    }

    public synchronized void cancelListen(DJIKey<?> key, Object holder) {
        listeners.removeIf(l -> l[0].equals(key) && l[1] == holder);
    }

    public <P, R> void performAction(DJIKey.ActionKey<P, R> key, CommonCallbacks.CompletionCallbackWithParam<R> callback) {
        performAction(key, null, callback);
    }

    /** Keeps the last parameter as the action key's value, sets the state the action implies and reports success. */
    @SuppressWarnings("unchecked")
    public <P, R> void performAction(DJIKey.ActionKey<P, R> key, P param, CommonCallbacks.CompletionCallbackWithParam<R> callback) {
        if (param != null) store(key, param);
        DJIActionKeyInfo<P, R> info = (DJIActionKeyInfo<P, R>) key.getKeyInfo();
        for (Object[] effect : info.getEffects()) {
            store(KeyTools.createKey((DJIKeyInfo<Object>) effect[0], key.getComponentIndex()), effect[1]);
        }
        if (callback != null) callback.onSuccess((R) new EmptyMsg());
    }

    @SuppressWarnings("unchecked")
    private <T> void store(DJIKey<T> key, T value) {
        T old;
        List<Object[]> toCall = new ArrayList<>();
        synchronized (this) {
            old = (T) (value == null ? values.remove(key) : values.put(key, value));
            if (value == null ? old == null : value.equals(old)) return;
            for (Object[] l : listeners) if (l[0].equals(key)) toCall.add(l);
        }
        for (Object[] l : toCall) ((CommonCallbacks.KeyListener<T>) l[2]).onValueChange(old, value);
    }
}
