/*
 * Holds the names of two custom permissions under this package as string constants.
 */
package com.dordavik.manager;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dordavik.manager.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.dordavik.manager.permission.MIPUSH_RECEIVE";
  }
}
