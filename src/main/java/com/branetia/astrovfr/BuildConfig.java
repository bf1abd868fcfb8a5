package com.branetia.astrovfr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branetia.astrovfr";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.1R";
  public static final int VERSION_CODE = 81;
}
