package com.zaldania.java.types;

/**
 * ADK version information. The version string will have the format major.minor.revision.build
 *
 */
public class AdkVersion
{
    /**
     * Creates a new AdkVersion object.
     *
     * @param major major revision
     * @param minor minor revision
     * @param rev revision
     * @param build build revision
     */
    public AdkVersion(int major, int minor, int rev, long build) {
        super();
        this.major = major;
        this.minor = minor;
        this.revision = rev;
        this.build = build;
        this.versionString = "" + major + "." + minor + "." + rev + "." + build;
    }
    @Override
    public boolean equals(Object obj)
    {
        // A null or foreign argument returns false here before the cast.
        if (!(obj instanceof AdkVersion)) return false;

        AdkVersion that = (AdkVersion) obj;
        // Compares the dotted strings, so two versions are equal only when all four parts match.
        return this.versionString.equals(that.toString());
    }

    public long getBuild()
    {
        return build;
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public int getRevision()
    {
        return revision;
    }

    @Override
    public String toString()
    {
        return versionString;
    }


    private final int major;
    private final int minor;
    private final int revision;
    private final long build;

    private final String versionString;
}
