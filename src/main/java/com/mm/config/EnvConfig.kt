package com.mm.config

object EnvConfig {
    /** The log service is reached through the app's own host, under the flavour's path. */
    fun getSlsEndPoint(flavor: String): String = "${AppConfig.sApiBaseUrl}/sls/$flavor"
}
