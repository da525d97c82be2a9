package talvator.UASTool;

import org.tukaani.xz.ArrayCache;

/**
 * The array cache the codecs borrow their buffers from: XZ for Java's {@link ArrayCache}, which
 * allocates a new array on each get and drops what is put back.
 */
public class Context2 extends ArrayCache {
    private static final Context2 DEFAULT = new Context2();

    /**
     * Returns the cache used when the caller gives none.
     */
    public static Context2 getDefault() {
        return DEFAULT;
    }

    /**
     * Returns a byte array to the cache; the spelling some callers use for {@link #putArray(byte[])}.
     */
    public void putByteArray(byte[] array) {
        putArray(array);
    }
}
