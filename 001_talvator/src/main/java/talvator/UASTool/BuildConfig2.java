/*
 * Compile-time build constants for a non-debug release build of the civ flavor, with plugin and
 * target package names.
 */
package talvator.UASTool;

public final class BuildConfig2 {
   public static final boolean DEBUG = false;
   public static final String PLUGIN_PACKAGE = "com.galdetix.android.uastool.plugin";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "civ";
   public static final int VERSION_CODE = 1785186432;
   public static final String VERSION_NAME = "13.0.4 (81d47ce0) - [5.8.0]";
   public static final String TARGET_PACKAGE = "com.galdetix.app.civ";
}
