package talvator.UASTool;

/**
 * The major.minor.patch numbers of a version; immutable, so each increment returns a new core.
 */
class VersionCore implements Comparable<VersionCore> {
    private final int major;
    private final int minor;
    private final int patch;

    VersionCore(int major, int minor, int patch) {
        if (major < 0 || minor < 0 || patch < 0) {
            throw new IllegalArgumentException("Major, minor and patch versions MUST be non-negative integers.");
        }
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    int getMajor() {
        return major;
    }

    int getMinor() {
        return minor;
    }

    int getPatch() {
        return patch;
    }

    /** Minor and patch restart at 0. */
    VersionCore incrementMajor() {
        return new VersionCore(major + 1, 0, 0);
    }

    /** Patch restarts at 0. */
    VersionCore incrementMinor() {
        return new VersionCore(major, minor + 1, 0);
    }

    VersionCore incrementPatch() {
        return new VersionCore(major, minor, patch + 1);
    }

    @Override
    public int compareTo(VersionCore other) {
        int result = Integer.compare(major, other.major);
        if (result == 0) result = Integer.compare(minor, other.minor);
        if (result == 0) result = Integer.compare(patch, other.patch);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VersionCore && compareTo((VersionCore) other) == 0;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
