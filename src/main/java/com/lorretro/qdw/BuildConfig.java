package com.lorretro.qdw;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.lorretro.qdw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lorretro";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "4.4.4";
}
