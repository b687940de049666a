/*
 * Puts a service into the foreground with a fixed notification. On Android O and later it first
 * makes sure the "fitology_device_service" channel exists, because notifications there must name
 * an existing channel.
 */
package com.mm.main.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.mm.main.R

object NotificationUtils {

    /**
     * startForeground needs a non-zero id, and reusing 10010 replaces the same notification on
     * every call.
     */
    private const val SERVICE_NOTIFICATION_SERVICE_ID = 10010

    private fun getNotification(service: Service): Notification {
        val builder = NotificationCompat.Builder(service)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the one registered in initNotification.
            builder.setChannelId("fitology_device_service")
        }
        builder.setSmallIcon(R.drawable.ic_app_logo_thumb)
        builder.setContentTitle(service.getString(R.string.app_name))
        builder.setContentText(service.getString(R.string.str_device_running))
        return builder.build()
    }

    fun initNotification(service: Service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var notificationChannel = notificationManager.getNotificationChannel("fitology_device_service")
            // An existing channel is passed back unchanged, so the create call below leaves its
            // current settings as they are.
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(
                    "fitology_device_service",
                    service.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // This runs after the channel is ensured, so the notification's channel exists when the
        // service enters the foreground.
        service.startForeground(SERVICE_NOTIFICATION_SERVICE_ID, getNotification(service))
    }
}
