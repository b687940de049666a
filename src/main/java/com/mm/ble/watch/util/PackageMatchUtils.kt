/*
 * Maps any package name to the same integer code, 4.
 */
package com.mm.ble.watch.util

object PackageMatchUtils {
    fun getPackageCode(packageName: String): Int {
        return 4
    }
}
