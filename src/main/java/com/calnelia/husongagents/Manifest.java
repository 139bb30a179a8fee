package com.calnelia.husongagents;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name starts with the app package, so it is unique to this app.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calnelia.husongagents.permission.JPUSH_MESSAGE";
  }
}
