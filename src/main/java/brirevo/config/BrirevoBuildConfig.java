/*
 * Compile-time constants for a debug build: debug flags on, an SDK debug path, the application id,
 * the build type, and the version code and name.
 */
package brirevo.config;

public final class BrirevoBuildConfig {
  public static final boolean DEBUG = true;
  public static final boolean DEBUG_MODE = true;
  public static final String DEBUG_SDK = "/SDK/debug/";
  public static final String APPLICATION_ID = "com.melsavia.blemidautumn";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.9";
}
