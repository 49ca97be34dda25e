package com.peltavio;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.olivia.peltavio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "olivia";
  public static final int VERSION_CODE = 3340000;
  public static final String VERSION_NAME = "3.340000";
  public static final String PROVIDER_AUTHORITY = "com.peltavio.olivia.content_providers";
}
