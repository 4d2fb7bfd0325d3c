package com.lormedex.calridex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lormedex.calridex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 562;
  public static final String VERSION_NAME = "5.6.2";
  public static final int BUILD_NUMBER = 2;
  public static final boolean IS_BETA = false;
  public static final boolean IS_OFFICIAL = false;
}
