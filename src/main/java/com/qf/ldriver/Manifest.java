/*
 * Holds the app's custom JPush message permission name as one constant.
 */
package com.qf.ldriver;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.qf.ldriverdev.permission.JPUSH_MESSAGE";
  }
}
