// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.DJIKeyInfo: names a key and the operations it allows.
package dji.sdk.keyvalue.key;

public class DJIKeyInfo<T> {
    final String identifier;
    /** Letters of the operations allowed: g(et), s(et), l(isten), a(ction). */
    final String operations;

    public DJIKeyInfo(String identifier, String operations) {
        this.identifier = identifier;
        this.operations = operations;
    }

    public String getIdentifier() {
        return identifier;
    }
}
