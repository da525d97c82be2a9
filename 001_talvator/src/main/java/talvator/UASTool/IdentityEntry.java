package talvator.UASTool;

/**
 * One user key of an {@link IdentityStore}.
 */
public interface IdentityEntry {
    /** The public key in SSH wire form ("ssh-rsa", e, n). */
    byte[] getPublicKeyBlob();

    /** Wipes the private key from memory. */
    void clear();
}
