package talvator.UASTool;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Allows the creation of a ClassHelper that will return references to the same object unless the object is destroyed.
 */
public class WeakClassCache {

    /**
     * Keys are held weakly, so an entry can go once its class is unreachable, and values are weak
     * too, so a helper is collected when no caller still holds it.
     */
    private static Map<Class, WeakReference<ClassHelperBase>> cache = Collections.synchronizedMap(new WeakHashMap<Class, WeakReference<ClassHelperBase>>());

    /**
     * Returns the cached helper for the given class, creating and caching a new one when none is held.
     */
    @SuppressWarnings("unchecked")
    public static <T> ClassHelperBase<T> getInstance(Class<T> classClass) {
        WeakReference<ClassHelperBase> existingReference = cache.get(classClass);
        ClassHelperBase<T> helper;
        if (existingReference != null) {
            helper = existingReference.get();
            // The referent was collected, so a new helper is built and replaces the stale
            // reference.
            if (helper == null) {
                helper = new ClassHelper<T>(classClass);
                cache.put(classClass, new WeakReference<ClassHelperBase>(helper));
            }
        } else {
            helper = new ClassHelper<T>(classClass);
            cache.put(classClass, new WeakReference<ClassHelperBase>(helper));
        }

        return helper;
    }
}
