package talvator.UASTool;

/**
 * This interface defines a box that carries version and flags values.
 */
public interface VersionedItem extends Box {
    /** @return  The version of the box. */
    int getVersion();

    /** @param version   Sets the version of the box. */
    void setVersion(int version);

    /**
     * @return  The box flags.
     */
    int getFlags();

    /**
     * @param flags Sets the flags value.
     */
    void setFlags(int flags);
}
