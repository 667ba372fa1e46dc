package com.qf.ldriver;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.qf.ldriverdev";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_wangxun";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "2.4.9";
}
