/*
 * Compile-time build constants for the app module: debug off, release build type.
 */
package app.config;

public final class AppConfig2 {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.lib.center";
    public static final String BUILD_TYPE = "release";
}
