package com.valvilio.tech.mobile.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valvilio.tech.mobile.push";
  public static final String BUILD_TYPE = "release";

  // Library project specific properties
  public static final String APIC_DOMAIN_ENDPOINT = "https://gateway-api.global.vendor.example";
  public static final String RAE_DOMAIN_ENDPOINT = "https://app.vendor.example";
  public static final String VERSION_NAME = "9.9.0";
}
