package talvator.UASTool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvaza.android.alticamlib";
  public static final String BUILD_TYPE = "release";
}
