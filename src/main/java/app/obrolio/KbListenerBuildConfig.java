/*
 * Release-build constants: debugging off, plus a fixed application identifier and build type.
 */
package app.obrolio;

public final class KbListenerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zackratos.kblistener.kblistener";
  public static final String BUILD_TYPE = "release";
}
