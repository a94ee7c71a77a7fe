package com.ixdario.cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdario.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "V410_12001";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "4.20";
}
