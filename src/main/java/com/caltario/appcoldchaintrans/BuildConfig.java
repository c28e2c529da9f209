package com.caltario.appcoldchaintrans;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltario.appcoldchaintrans";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "js";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.21";
}
