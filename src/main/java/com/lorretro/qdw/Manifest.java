/*
 * Holds the custom permission name that guards BaseActivity's broadcast receiver.
 */
package com.lorretro.qdw;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lorretro.qdw.permission.JPUSH_MESSAGE";
  }
}
