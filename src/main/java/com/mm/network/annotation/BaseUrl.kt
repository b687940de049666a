/*
 * Runtime-retained so RetrofitFactory can read a service interface's base URL by reflection.
 */
package com.mm.network.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS)
@MustBeDocumented
annotation class BaseUrl(val value: String)
