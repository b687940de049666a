package com.mm.main.utils

import android.content.Context
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import app.logger.Logger
import telephony.aidl.ITelephony

/**
 * Hangs up the ringing or active call when the watch asks for it (control 0x28, see DeviceService;
 * the first commit lacks this class). Android 9 and later end it through TelecomManager (needs
 * ANSWER_PHONE_CALLS); older ones through the phone service's ITelephony.endCall.
 */
class TelephonyUtils {
    fun handleTelephony(context: Context, bytes: ByteArray) {
        try {
            val ended = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).endCall()
            } else {
                val binder = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String::class.java).invoke(null, Context.TELEPHONY_SERVICE) as IBinder
                ITelephony.ITelephonyStub.asInterface(binder).endCall()
            }
            Logger.info("挂断电话: $ended")
        } catch (e: Exception) {
            Logger.error("挂断电话失败: ${e.message}")
        }
    }
}
