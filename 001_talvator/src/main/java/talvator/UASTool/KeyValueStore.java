/*
 * Contract for an identified, renameable store whose string keys can be checked, tested and
 * removed.
 */
package talvator.UASTool;

public interface KeyValueStore {

    String getId();

    String getName();

    void setName(String name);

    boolean containsKey(String key);

    boolean isEnabled(final String key);

    boolean removeKey(String key);

}
