/*
 * Reacts to call broadcasts by registering a call-state listener with the TelephonyManager, using
 * a TelephonyCallback on Android 12 (S) and later and a PhoneStateListener below that. Both
 * listeners route every state change to handleTelState. handleTelState turns the state into a
 * report code and sends it to the watch of the stored default device. For model "F1" it writes a
 * CommandBuilder2 packet over that device's BLE connection. For "F1-PLUS" it queues a command
 * built by ProtoCommands. The device and the context live in companion fields set by onReceive, so
 * a listener only has a target after a broadcast has been handled.
 */
package com.mm.main.broadcast

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.annotation.RequiresApi

import com.mm.common.util.JsonUtils
import app.watch.build.CommandBuilder2

import app.device.command.ProtoCommands
import app.task.CommandQueue

import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.common.log.HpLog
import com.mm.config.AppConstants
import com.mm.data.bean.app.UserDeviceRsp

class TelBroadcastReceiver : BroadcastReceiver() {
    /**
     * Held per receiver instance; on API S and later it is unregistered before being registered
     * again, so repeated broadcasts to this instance don't add a second callback.
     */
    private var myCallStateListener: MyCallStateListener? = null

    @RequiresApi(Build.VERSION_CODES.S)
    class MyCallStateListener: TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            handleTelState(state)
        }
    }

    /**
     * Created and registered only on the first broadcast this instance gets below API S; later
     * broadcasts leave it as is.
     */
    private var myPhoneStateListener: MyPhoneStateListener? = null

    class MyPhoneStateListener: PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            HpLog.i("[电话模块] 低版本收到电话: $incomingNumber")
            handleTelState(state, incomingNumber)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var mContext: Context?= null
        /**
         * Keeps the last non-empty number, so a later state change that arrives without a number
         * still reports the caller.
         */
        private var mPhoneStr: String?= null
        private var mUserDeviceRsp: UserDeviceRsp? = null

        /**
         * Ringing maps to 0 for "F1" and to 2 for any other model, and every other state maps to
         * 1; e.g. a ringing "F1" gives 0 and an idle "F1-PLUS" gives 1.
         */
        fun handleTelState(state: Int, phoneNumber: String? = null) {
            val report = when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    if (mUserDeviceRsp?.model == "F1") {
                        0
                    } else {
                        2
                    }
                }
                else -> 1
            }
            // An empty or null number doesn't overwrite the stored one.
            if (!TextUtils.isEmpty(phoneNumber)) {
                this.mPhoneStr = phoneNumber
            }
            HpLog.i("[电话模块] 当前来电反馈: 来电状态: ${state} / 指令状态: ${report} / 来电号码: ${this.mPhoneStr}")
            if (mUserDeviceRsp?.model == "F1") {
                val oldCommand = CommandBuilder2.buildPhoneCall(this.mPhoneStr, report.toByte())
                // With no BLE connection for the device's MAC the report is dropped and nothing is
                // written.
                val connection = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac) ?: return
                oldCommand?.apply {
                    WatchBle.getInstance().write(connection, this)
                }
            } else if (mUserDeviceRsp?.model == "F1-PLUS") {
                val command = ProtoCommands.getInstance().buildMsgNotifyCommand(
                    (System.currentTimeMillis()).toInt(),
                    report,
                    true,
                    true,
                    true,
                    "",
                    mPhoneStr
                )
                CommandQueue.getInstance().send(mContext, command)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val defaultDevice = AppConstants.mDefaultDevice
        // With no default device saved there is no watch to notify, so no listener is registered.
        if (TextUtils.isEmpty(defaultDevice)) return
        mUserDeviceRsp = JsonUtils.fromJson(defaultDevice, UserDeviceRsp::class.java)
        mContext = context
        HpLog.i("[电话模块] 收到来电广播: ${intent?.action}")
        // Throws if the broadcast comes with a null context.
        val tManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            // On API S and later the number comes from the broadcast extra, and without one no
            // callback is registered.
            mPhoneStr = intent?.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
            if (TextUtils.isEmpty(mPhoneStr)) return
            HpLog.i("[电话模块] 高版本收到电话: $mPhoneStr")
            myCallStateListener?.apply {
                tManager.unregisterTelephonyCallback(this)
            }
            myCallStateListener?.apply {
                tManager.registerTelephonyCallback(context.mainExecutor, this)
            }?: run {
                myCallStateListener = MyCallStateListener()
                myCallStateListener?.apply {
                    tManager.registerTelephonyCallback(context.mainExecutor, this)
                }
            }
        } else {
            myPhoneStateListener?:let {
                myPhoneStateListener = MyPhoneStateListener()
                tManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }

    }



}
