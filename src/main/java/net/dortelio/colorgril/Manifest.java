/*
 * Defines the app's custom JPUSH_MESSAGE permission name as a constant.
 */
package net.dortelio.colorgril;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="net.dortelio.colorgril.permission.JPUSH_MESSAGE";
  }
}
