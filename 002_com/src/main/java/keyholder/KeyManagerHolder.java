package keyholder;

/**
 * Singleton wrapper for the {@link dji.v5.manager.KeyManager} class used to get/set/perform all actions from the DJI SDK.
 */
public class KeyManagerHolder extends KeyHolder {
    public static final String TAG = "GOv5/DJIKeyManager";

    public static KeyManagerHolder instance = null;

    public KeyManagerHolder() {
    }

    /**
     * Created lazily on first call. synchronized makes concurrent first calls share one instance,
     * whose owner is itself.
     */
    public static synchronized KeyManagerHolder getInstance() {
        if (instance == null) instance = new KeyManagerHolder();
        return instance;
    }
}
