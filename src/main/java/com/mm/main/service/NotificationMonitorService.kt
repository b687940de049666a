/*
 * Forwards posted phone notifications to the default watch stored in AppConstants. Each
 * notification is checked in order: the listener permission, a stored default device, the push
 * master switch and the per-app switch for that device's mac, a text extra and the show-when flag.
 * A payload is then built for the device model. "F1" gets a notification command written straight
 * to the BLE connection found by mac, and "F1-PLUS" gets an SMS-notify command put on
 * CommandQueue. The listener asks to be rebound when it is disconnected.
 */
package com.mm.main.service

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import app.device.command.ProtoCommands
import app.task.CommandQueue
import com.mm.common.util.JsonUtils
import com.hjq.permissions.XXPermissions
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.pelmenex.util.PelmenexMsgUtils
import com.mm.common.log.HpLog
import com.mm.config.AppConstants
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.util.DevicePushUtils
import app.watch.build.CommandBuilder2

class NotificationMonitorService : NotificationListenerService() {
    /**
     * True only when the device's master switch is on and this package is enabled for that mac.
     * The master switch is checked first.
     */
    private fun isPush(mac: String, pkg: String): Boolean {
        // 总开关是否打开
        if (!DevicePushUtils.getDevicePushEnable(mac)) {
            return false
        }
        return if (DevicePushUtils.checkDeviceAppEnable(mac, pkg)) {
            true
        } else false
    }

    /**
     * 移除通知栏消息回调
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }

    /***
     * 收到通知栏消息回调
     */
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        if (!XXPermissions.isGranted(this, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
            return
        }
        val deviceInfo = AppConstants.mDefaultDevice
        if (TextUtils.isEmpty(deviceInfo)) {
            return
        }
        // Parsed again for every notification, so a change to the default device takes effect on
        // the next one.
        val mUserDeviceRsp: UserDeviceRsp? = JsonUtils.fromJson(deviceInfo, UserDeviceRsp::class.java)

        val pkg = sbn.packageName
        val postTime = sbn.postTime
        val notification = sbn.notification
        val extras = notification.extras ?: return

        // A null device gives an empty mac to the switch lookups.
        val push = isPush(mUserDeviceRsp?.mac ?: "", pkg)
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        // Notifications without text are dropped, while a missing title stays null.
        val content = extras.getCharSequence(Notification.EXTRA_TEXT) ?: return

        // getBoolean returns false when the extra is absent, so such notifications are logged and
        // then dropped.
        val showWhen = extras.getBoolean(Notification.EXTRA_SHOW_WHEN) //展示类
        // Logging comes before the show-when and push filters, so it also records notifications
        // that are not sent.
        HpLog.i(
                "App发送: " + push + " | 展示类: " + showWhen + " | 包名: " + pkg + " | 时间: " + postTime + " | 标题：" + title
                        + " | 内容：" + content
        )
        if (!showWhen) {
            return
        }

        if (!push) {
            return
        }

        // Models other than these two get nothing sent.
        if (mUserDeviceRsp!!.model == "F1") {
            val targetData = CommandBuilder2
                    .buildNotification(postTime, pkg, title, content.toString())
                    ?: return
            val savedConnection = BleMaster.getInstance().getConnection(mUserDeviceRsp.mac?: "" )
                    ?: return
            WatchBle.getInstance().write(savedConnection, targetData)
        } else if (mUserDeviceRsp.model == "F1-PLUS") {
            // The package name is passed through PelmenexMsgUtils before the command is built.
            val smsData: ByteArray? = ProtoCommands.getInstance()
                .buildSmsNotifyCommand(postTime.toInt(), PelmenexMsgUtils.getPackageName(pkg) ,content.toString())
            CommandQueue.getInstance().send(this, smsData)
        }
    }


    /**
     * requestRebind only exists from API 24 (N), so on older versions nothing asks for a rebind.
     */
    override fun onListenerDisconnected() {
        // 通知收听被重新连接
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(ComponentName(this, NotificationMonitorService::class.java))
        }
    }
}
