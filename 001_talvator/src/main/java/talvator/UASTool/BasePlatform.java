package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A DJI platform version (V4, V5) on top of DjiUasPlatform. A version can subscribe to
 * preference keys: a change of one refreshes the item.
 */
public abstract class BasePlatform extends DjiUasPlatform {

    private final Set<String> subscribedKeys = new CopyOnWriteArraySet<>();
    private SharedPreferences.OnSharedPreferenceChangeListener keyListener;

    public BasePlatform(ar item, boolean addToMap, boolean v5Version) {
        super(item, addToMap, v5Version);
    }

    public BasePlatform(String platformId, String vehicleId, boolean addToMap, boolean v5Version) {
        super(platformId, vehicleId, addToMap, v5Version);
    }

    /** Refreshes the item whenever the preference changes. */
    public void subscribe(String key) {
        subscribedKeys.add(key);
        if (keyListener == null) {
            keyListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String changed) {
                    if (changed != null && subscribedKeys.contains(changed))
                        onRefresh();
                }
            };
            UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(keyListener);
        }
    }

    public void unsubscribe(String key) {
        subscribedKeys.remove(key);
    }
}
