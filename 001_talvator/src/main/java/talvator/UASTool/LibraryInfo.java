/*
 * Compile-time build constants of a bundled async library: release build type, debugging off,
 * empty flavor, package name, and version code and name.
 */
package talvator.UASTool;

/**
 * Build constants of the bundled async library.
 */
public final class LibraryInfo {
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.koushikdutta.async";
	@Deprecated
	public static final String DEPRECATED_PACKAGE_NAME = PACKAGE_NAME;
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 310;
	public static final String VERSION_NAME = "3.1.0";
}
