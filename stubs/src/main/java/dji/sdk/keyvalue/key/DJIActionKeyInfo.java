// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.DJIActionKeyInfo: an action key with parameter P and result R;
// the key holds the last parameter given.
package dji.sdk.keyvalue.key;

import java.util.ArrayList;
import java.util.List;

public class DJIActionKeyInfo<P, R> extends DJIKeyInfo<P> {
    /** Key values the action leaves behind once it completes (e.g. takeoff: flying). */
    final List<Object[]> effects = new ArrayList<>();

    public DJIActionKeyInfo(String identifier) {
        this(identifier, "a");
    }

    public DJIActionKeyInfo(String identifier, String operations) {
        super(identifier, operations);
    }

    /** Adds a state the action implies: on completion, key holds value. */
    public <T> DJIActionKeyInfo<P, R> sets(DJIKeyInfo<T> key, T value) {
        effects.add(new Object[]{key, value});
        return this;
    }

    public List<Object[]> getEffects() {
        return effects;
    }
}
