package com.valvilio.tech.mobile.analytics.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valvilio.tech.mobile.analytics.core";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final String PROD_URL = "https://rat.vendor.example/";

  // Library project specific properties
  public static final boolean IS_PUBLIC = false;
  public static final String VERSION_NAME = "9.3.0";
}
