package com.solvitec.workingdom;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solvitec.workingdom";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20007;
  public static final String VERSION_NAME = "2.0.3";
}
