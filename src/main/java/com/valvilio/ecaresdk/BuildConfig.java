package com.valvilio.ecaresdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String entryPointKey = "entryPoint";
  public static final String entryPointValue = "eCareApp";
  public static final String envKey = "env";
  public static final String envKeyProdValue = "prod";
  public static final String envKeyStagValue = "stg";
  public static final String viewedOnDeviceNameKey = "viewedOnDeviceName";
  public static final String viewedOnDeviceNameValue = "Android";
  public static final String BUSINESS_RULE_ID = "20000";
  public static final String BUSINESS_UNIT_ID = "YOUR_BUSINESS_UNIT_ID";
  public static final String SITE_ID = "YOUR_SITE_ID";
  public static final String AGENT_GROUP_ID = "YOUR_AGENT_GROUP_ID";
  public static final String DAYS = "395";
  public static final String prodApiDomain = "https://production.backend.example";
  public static final String stagApiDomain = "https://staging.backend.example";
  public static final String INITIAL_MESSAGE = "AutoEngagement";
  public static final String LIBRARY_PACKAGE_NAME = "com.valvilio.ecaresdk";
}
