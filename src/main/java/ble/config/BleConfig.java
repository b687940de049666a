/*
 * Compile-time build constants for the BLE module: debug flag off, release build type and a fixed
 * package name.
 */
package ble.config;

/**
 * BLE 模块配置
 */
public final class BleConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.mm.ble";
    public static final String BUILD_TYPE = "release";
}
