/*
 * Extra URLs for a class; RetrofitFactory parses the non-empty ones into its map.
 */
package com.mm.network.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
@MustBeDocumented
annotation class BindUrls(val values: Array<String> = [])
