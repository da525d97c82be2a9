package talvator.UASTool;

import java.util.Comparator;

/**
 * A semantic version made of core, pre-release and build metadata. compareTo, equals and hashCode
 * all ignore build metadata; only COMPARATOR uses it.
 */
public class Version implements Comparable<Version> {
    private static final String PRE_RELEASE_SEPARATOR = "-";
    private static final String BUILD_SEPARATOR = "+";

    /**
     * Compares {@code Version} objects, using the build metadata when the
     * core and pre-release versions are equal.
     *
     * <p>This comparator is <i>NOT</i> consistent with equals; it takes the
     * build metadata into account, which {@link Version#equals(Object)} does
     * not.</p>
     */
    public static final Comparator<Version> COMPARATOR = new PrecedenceComparator();

    private static class PrecedenceComparator implements Comparator<Version> {
        @Override
        public int compare(Version first, Version second) {
            // Build metadata is consulted only when core and pre-release tie.
            int result = first.compareTo(second);
            if (result == 0) {
                result = first.buildMetadata.compareTo(second.buildMetadata);

                // Absence is tested by identity against the NULL_VERSION instance, not by equals.
                if (first.buildMetadata != Version2.NULL_VERSION && second.buildMetadata != Version2.NULL_VERSION) {
                    return result;
                }

                // When either side lacks metadata, the sign of the metadata comparison is flipped.
                result *= -1;
            }

            return result;
        }
    }

    private final VersionCore core;
    private final Version2 preRelease;
    private final Version2 buildMetadata;

    /**
     * Missing parts default to NULL_VERSION, which the comparator and toString treat as absent.
     */
    Version(VersionCore core) {
        this(core, Version2.NULL_VERSION, Version2.NULL_VERSION);
    }

    Version(VersionCore core, Version2 preRelease) {
        this(core, preRelease, Version2.NULL_VERSION);
    }

    Version(VersionCore core, Version2 preRelease, Version2 buildMetadata) {
        this.core = core;
        this.preRelease = preRelease;
        this.buildMetadata = buildMetadata;
    }

    /**
     * Parses the string representation for the semantic version into an
     * immutable object.
     *
     * @param versionStr the version string
     *
     * @return the version instance
     */
    public static Version valueOf(String versionStr) {
        return VersionParser.parseVersion(versionStr);
    }

    /**
     * Creates an instance of version with the version numbers set to the
     * parameters and the default pre-release and build metadata.
     *
     * @param major the major version
     *
     * @return the created version instance
     */
    public static Version ofMajor(int major) {
        return new Version(new VersionCore(major, 0, 0));
    }

    /**
     * Creates an instance of version with the version numbers set to the
     * parameters and the default pre-release and build metadata.
     *
     * @param major the major version
     * @param minor the minor version
     *
     * @return the created version instance
     */
    public static Version ofMajorMinor(int major, int minor) {
        return new Version(new VersionCore(major, minor, 0));
    }

    /**
     * Creates an instance of version with the version numbers set to the
     * parameters and the default pre-release and build metadata.
     *
     * @param major the major version
     * @param minor the minor version
     * @param patch the patch version
     *
     * @return the created version instance
     */
    public static Version ofMajorMinorPatch(int major, int minor, int patch) {
        return new Version(new VersionCore(major, minor, patch));
    }

    /**
     * Creates a new version with the given pre-release.
     *
     * @param preRelease the pre-release
     *
     * @return the new version instance
     */
    public Version withPreRelease(String preRelease) {
        // Uses the two-argument constructor, so any existing build metadata is dropped.
        return new Version(core, VersionParser.parsePreRelease(preRelease));
    }

    @Override
    public int compareTo(Version value) {
        int result = core.compareTo(value.core);

        if (result == 0) {
            result = preRelease.compareTo(value.preRelease);
        }

        return result;
    }

    /**
     * Compares versions with {@link #COMPARATOR}, which also orders by the
     * build metadata.
     *
     * @param other the other version to compare this with.
     *
     * @return a negative value, zero or a positive value if this version is
     * less-than, equal-to, or greater-than the other value.
     */
    public int comparePrecedence(Version other) {
        // Unlike compareTo, this can separate 1.0.0+a from 1.0.0+b.
        return COMPARATOR.compare(this, other);
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (!(value instanceof Version)) {
            return false;
        }

        // Equality follows compareTo, so 1.0.0+a equals 1.0.0+b.
        return compareTo((Version) value) == 0;
    }

    /**
     * Gets the build metadata in the version or an empty string if nothing.
     *
     * @return the string or empty if no metadata
     */
    public String getBuildMetadata() {
        return buildMetadata.toString();
    }

    /**
     * Gets the version of major release.
     *
     * @return the major part of the version
     */
    public int getMajor() {
        return core.getMajor();
    }

    /**
     * Gets the version of minor release.
     *
     * @return the minor part of the version
     */
    public int getMinor() {
        return core.getMinor();
    }

    @Override
    public int hashCode() {
        int hash = 5;

        // Build metadata is left out so that equal versions always hash alike.
        hash = 97 * hash + core.hashCode();
        hash = 97 * hash + this.preRelease.hashCode();

        return hash;
    }

    /**
     * Gets the core version string from the version, e.g. 5.6.7.
     *
     * @return the core version string
     */
    public String getCore() {
        return core.toString();
    }

    /**
     * Gets the version of patch release.
     * @return the patch part of the version
     */
    public int getPatch() {
        return core.getPatch();
    }

    /**
     * Gets the pre-release part of the version.
     *
     * @return the pre-release part of the version
     */
    public String getPreRelease() {
        return preRelease.toString();
    }

    /**
     * Compares whether the version is greater than the one sent.
     *
     * @param other the version to compare to
     *
     * @return true if the version is greater than the other
     */
    public boolean isGreaterThan(Version other) {
        // These comparisons use compareTo and ignore build metadata.
        return compareTo(other) > 0;
    }

    /**
     * Compares whether the version is greater than or equal to the one sent.
     *
     * @param other the version to compare to
     *
     * @return true if the version is greater than or equal to the other
     */
    public boolean isGreaterThanOrEqual(Version other) {
        return compareTo(other) >= 0;
    }

    /**
     * Increments the build metadata.
     *
     * @return the version with the incremented build metadata
     */
    public Version incrementBuildMetadata() {
        // Keeps the pre-release and increments only the metadata.
        return new Version(core, preRelease, buildMetadata.nextVersion());
    }

    /**
     * Increments the pre-release version and drops the build metadata.
     *
     * @return the version with the incremented pre-release
     */
    public Version incrementPreRelease() {
        // The two-argument constructor resets build metadata to NULL_VERSION.
        return new Version(core, preRelease.nextVersion());
    }

    /**
     * Increments the major value on the core and drops the pre-release and
     * build metadata.
     *
     * @return the incremented version
     */
    public Version nextMajor() {
        return new Version(core.incrementMajor());
    }

    /**
     * Increments the major value on the core and sets the given pre-release.
     *
     * @param preRelease the provided pre-release
     *
     * @return the incremented version
     */
    public Version nextMajor(String preRelease) {
        return new Version(core.incrementMajor(), VersionParser.parsePreRelease(preRelease));
    }

    /**
     * Increments the minor value on the core and drops the pre-release and
     * build metadata.
     *
     * @return the incremented version
     */
    public Version nextMinor() {
        return new Version(core.incrementMinor());
    }

    /**
     * Increments the minor value on the core and sets the given pre-release.
     *
     * @param preRelease the provided pre-release
     *
     * @return the incremented version
     */
    public Version nextMinor(String preRelease) {
        return new Version(core.incrementMinor(), VersionParser.parsePreRelease(preRelease));
    }

    /**
     * Increments the patch value on the core and drops the pre-release and
     * build metadata.
     *
     * @return the incremented version
     */
    public Version nextPatch() {
        return new Version(core.incrementPatch());
    }

    /**
     * Increments the patch value on the core and sets the given pre-release.
     *
     * @param preRelease the provided pre-release
     *
     * @return the incremented version
     */
    public Version nextPatch(String preRelease) {
        return new Version(core.incrementPatch(), VersionParser.parsePreRelease(preRelease));
    }

    /**
     * Gets the complete version string which includes the core, the
     * pre-release and the build metadata.
     *
     * @return the version string
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getCore());

        // For core 1.2.3, pre-release "alpha" and metadata "5" this gives "1.2.3-alpha+5". Empty
        // parts leave out their separator.
        if (!getPreRelease().isEmpty()) {
            sb.append(PRE_RELEASE_SEPARATOR);
            sb.append(getPreRelease());
        }

        if (!getBuildMetadata().isEmpty()) {
            sb.append(BUILD_SEPARATOR);
            sb.append(getBuildMetadata());
        }

        return sb.toString();
    }

    /**
     * Compares whether the version is less-than the one sent.
     *
     * @param other the version to compare to
     *
     * @return true if the version is less-than the other
     */
    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    /**
     * compares whether the version is less than or equal to the one sent.
     *
     * @param other the version to compare to
     *
     * @return true if the version is less-than or equal to the other
     */
    public boolean isLessThanOrEqual(Version other) {
        return compareTo(other) <= 0;
    }

    /**
     * Determines whether the version matches the version predicate.
     *
     * @param predicate the predicate to evaluate
     *
     * @return true if the version matches the expression, otherwise false
     */
    public boolean satisfies(Predicate2 predicate) {
        return predicate.test(this);
    }

    /**
     * Determines whether the given version expression matches this version.
     *
     * @param expression the version expression to evaluate
     *
     * @return true if the expression matches, otherwise false
     */
    public boolean satisfies(String expression) {
        // The expression is parsed again on every call.
        return satisfies(ExpressionParser.newInstance().parse(expression));
    }

    /**
     * Creates a new version with the given build metadata.
     *
     * @param buildMetadata the build metadata
     *
     * @return the new version
     */
    public Version withBuildMetadata(String buildMetadata) {
        return new Version(core, preRelease, VersionParser.parseBuildMetadata(buildMetadata));
    }

    /**
     * Assembles a version string from its parts and parses it. Null or empty parts are omitted
     * along with their separator.
     */
    public static class Builder {
        private String core;
        private String preRelease;
        private String buildMetadata;

        public Builder() {
        }

        public Builder(String core) {
            this.core = core;
        }

        private boolean isNotEmpty(String value) {
            return value != null && !value.isEmpty();
        }

        public Version build() {
            StringBuilder version = new StringBuilder();

            if (isNotEmpty(core)) {
                version.append(core);
            }

            if (isNotEmpty(preRelease)) {
                version.append(PRE_RELEASE_SEPARATOR);
                version.append(preRelease);
            }

            if (isNotEmpty(buildMetadata)) {
                version.append(BUILD_SEPARATOR);
                version.append(buildMetadata);
            }

            // No default core is added. The assembled string, even if it is empty, goes to the
            // parser as is.
            return VersionParser.parseVersion(version.toString());
        }

        public Builder buildMetadata(String buildMetadata) {
            this.buildMetadata = buildMetadata;
            return this;
        }

        public Builder core(String core) {
            this.core = core;
            return this;
        }

        public Builder preRelease(String preRelease) {
            this.preRelease = preRelease;
            return this;
        }
    }
}
