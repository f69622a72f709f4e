/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.torvovan.ibmcu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torvovan.ibmcu.permission.JPUSH_MESSAGE";
  }
}
