/*
 * Fixed build constants: debugging off, release build type, application identifier.
 */
package app.build;

public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.example.btapp";

    public static final String BUILD_TYPE = "release";
}
