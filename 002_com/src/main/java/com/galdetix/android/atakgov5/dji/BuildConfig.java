package com.galdetix.android.atakgov5.dji;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galdetix.android.atakgov5.dji";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "5.18.0.81-CIV_988da93";
}
