package talvator.UASTool;

import java.util.Vector;

/**
 * A set of user keys (identities) that authentication can offer.
 */
public interface IdentityStore {
    String getName();

    /** 0 unavailable, 1 not running, 2 running. */
    int getKind();

    Vector getEntries();

    /** Adds a key given as its private key file contents; false when it cannot be read. */
    boolean add(byte[] data);

    /** Removes the key with this public key blob. */
    boolean removeMatching(byte[] data);

    void clearAll();
}
