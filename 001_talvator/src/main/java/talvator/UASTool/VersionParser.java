package talvator.UASTool;

import java.util.regex.Pattern;

/**
 * Reads the text form of a semantic version, {@code major.minor.patch[-preRelease][+build]}, and
 * rejects anything else with an IllegalArgumentException.
 */
final class VersionParser {
    private static final Pattern NUMBER = Pattern.compile("0|[1-9][0-9]*");
    private static final Pattern IDENTIFIER = Pattern.compile("[0-9A-Za-z-]+");

    private VersionParser() {
    }

    static Version parseVersion(String text) {
        if (text == null) throw new IllegalArgumentException("Version is null");
        String core = text;
        String build = null;
        String pre = null;
        int plus = core.indexOf('+');
        if (plus >= 0) {
            build = core.substring(plus + 1);
            core = core.substring(0, plus);
        }
        int dash = core.indexOf('-');
        if (dash >= 0) {
            pre = core.substring(dash + 1);
            core = core.substring(0, dash);
        }
        VersionCore versionCore = parseVersionCore(core);
        return new Version(versionCore,
                pre == null ? Version2.NULL_VERSION : parsePreRelease(pre),
                build == null ? Version2.NULL_VERSION : parseBuildMetadata(build));
    }

    static VersionCore parseVersionCore(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 3) throw new IllegalArgumentException("Illegal version core: " + text);
        int[] numbers = new int[3];
        for (int i = 0; i < 3; i++) {
            if (!NUMBER.matcher(parts[i]).matches()) {
                throw new IllegalArgumentException("Illegal version number: " + parts[i]);
            }
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new VersionCore(numbers[0], numbers[1], numbers[2]);
    }

    /** Numeric identifiers of a pre-release must not have leading zeros. */
    static Version2 parsePreRelease(String text) {
        String[] ids = identifiers(text);
        for (String id : ids) {
            if (id.matches("[0-9]+") && !NUMBER.matcher(id).matches()) {
                throw new IllegalArgumentException("Leading zero in pre-release identifier: " + id);
            }
        }
        return new Version2(ids);
    }

    static Version2 parseBuildMetadata(String text) {
        return new Version2(identifiers(text));
    }

    private static String[] identifiers(String text) {
        if (text == null) throw new IllegalArgumentException("Identifiers are null");
        String[] ids = text.split("\\.", -1);
        for (String id : ids) {
            if (!IDENTIFIER.matcher(id).matches()) {
                throw new IllegalArgumentException("Illegal identifier '" + id + "' in " + text);
            }
        }
        return ids;
    }
}
