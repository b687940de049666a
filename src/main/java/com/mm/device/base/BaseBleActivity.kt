/*
 * Base screen that reads the device JSON passed under KEY_DEVICE_INFO in initData and, going by
 * its model, hooks one of two Bluetooth paths: an EventObserver on BleMaster for "F1", or a local
 * broadcast receiver for "F1-PLUS". Both paths feed the same open hooks, onDeviceConnect,
 * onDeviceDisconnect and onReceiveDeviceData, which subclasses override. writeBle sends bytes the
 * way that matches the model, and onDestroy removes whichever listener initData registered. Sends,
 * routes and hooks all depend on mUserDeviceRsp, so initData has to run first.
 */
package com.mm.device.base

import android.content.BroadcastReceiver
import android.content.Context
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver
import com.mm.components.base.BaseActivity
import com.mm.data.bean.app.UserDeviceRsp
import app.task.CommandQueue
import com.didi.drouter.api.DRouter
import app.bluetooth.BleManager
import cn.wandersnail.ble.EventObserver
import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields
import app.watch.build.CommandBuilder2
import cn.wandersnail.ble.Connection
import com.mm.ble.hengmic.watch.bean.DeviceSettingBean
import com.mm.device.util.DeviceSettingUtils
import com.mm.common.util.JsonUtils
import java.util.UUID

/**
 * 处理设备蓝牙连接状态，发送指令的基类
 */
abstract class BaseBleActivity : BaseActivity() {

    /** 页面携带的设备信息 */
    var mUserDeviceRsp:UserDeviceRsp? = null;

    /** The F1 connection and stored settings, for the older screens (HealthMonitor*) that use them. */
    var mCurConnection: Connection? = null
    /**
     * Cached copy of DeviceSettingUtils.deviceSetting. readDeviceSetting refreshes it, and
     * saveDeviceSetting updates both this copy and the store.
     */
    var mDeviceSetting: DeviceSettingBean? = null

    //F1 设备观察者回调
    private var mHengMicObserver: EventObserver = object : EventObserver {
        // For F1 devices each notified frame is passed on. The status byte from
        // ProtocolFields.getStatus becomes dataType and stays -1 if parsing throws. The raw bytes
        // and service UUID go along with a null string.
        override fun onCharacteristicChanged(
            device: Device,
            service: UUID,
            characteristic: UUID,
            value: ByteArray
        ) {
            super.onCharacteristicChanged(device, service, characteristic, value)
            val model = mUserDeviceRsp?.model
            if (model == "F1"){
                var type:Byte = -1
                try {
                    type = ProtocolFields.getStatus(value)
                }catch (_:Exception){}
                onReceiveDeviceData("F1",type,null,value,service)
            }
            // the older screens (HealthMonitor*) read the raw frames as an observer of their own
            (this@BaseBleActivity as? EventObserver)?.onCharacteristicChanged(device, service, characteristic, value)
        }

        override fun onConnectionStateChanged(device: Device) {
            super.onConnectionStateChanged(device)
            when (device.connectionState) {
                // Both DISCONNECTED and RELEASED count as a disconnect. A link counts as connected
                // only once its services are discovered, and all other states are ignored.
                ConnectionState.DISCONNECTED, ConnectionState.RELEASED -> {
                    onDeviceDisconnect()
                }
                ConnectionState.SERVICE_DISCOVERED -> {
                    onDeviceConnect()
                }
                else -> { }
            }
        }

    }

    /**
     * F1-PLUS events arrive as local broadcasts. A false connect status fires the disconnect hook,
     * and Bluetooth init fires the connect hook.
     */
    private val pelmenexBleReceiver: BroadcastReceiver = object : BluetoothCallbackReceiver(){
        override fun connectStatue(isConnect: Boolean) {
            super.connectStatue(isConnect)
            if (!isConnect){
                onDeviceDisconnect()
            }
        }

        override fun onBluetoothInit() {
            super.onBluetoothInit()
            onDeviceConnect()
        }

        override fun onDataArrived(context: Context?, bleSdkType: Int, dataType: Int, data: String?){
            super.onDataArrived(context, bleSdkType, dataType, data)
            // dataType is narrowed to a Byte, so only its low 8 bits reach the hook; for example,
            // 200 arrives as -56.
            onReceiveDeviceData("F1-PLUS",dataType.toByte(),data,null,null)
        }

    }

    override fun initData() {
        super.initData()
        val deviceInfoString = intent.getStringExtra("KEY_DEVICE_INFO")
        // Without the device JSON no listener is registered and mUserDeviceRsp stays null, so
        // writeBle and onDestroy do nothing.
        if (TextUtils.isEmpty(deviceInfoString)) return
        mUserDeviceRsp = JsonUtils.fromJson(deviceInfoString, UserDeviceRsp::class.java)
        val model = mUserDeviceRsp?.model
        if (model == "F1"){
            // The observer is registered before the current state is checked below, so later
            // changes also reach the hooks.
            BleMaster.getInstance().registerObserver(mHengMicObserver)
            val connection = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
            mCurConnection = connection
            readDeviceSetting()
            // When no connection exists for this mac, the device counts as disconnected and
            // mCurConnection stays null, so both sendWatchCmd overloads write nothing.
            if (connection == null) { onDeviceDisconnect(); return }
            // The current state is mapped the same way the observer maps it; a link still in
            // progress fires neither hook here.
            when (connection.connectionState) {
                ConnectionState.DISCONNECTED, ConnectionState.RELEASED -> {
                    onDeviceDisconnect()
                }
                ConnectionState.SERVICE_DISCOVERED -> {
                    onDeviceConnect()
                }
                else -> { }
            }
        }else if(model == "F1-PLUS"){
            // The receiver is registered on LocalBroadcastManager, so it has to be unregistered
            // there too, which onDestroy does.
            LocalBroadcastManager.getInstance(this).registerReceiver(pelmenexBleReceiver, BluetoothCallbackReceiver.intentFilter())
            if (BleManager.isConnected2()){
                onDeviceConnect()
            }else{
                onDeviceDisconnect()
            }
        }
    }

    /**
     * 设置携带设备的页面跳转
     */
    fun jumpActivity(path:String){
        // The device goes on as JSON under the same KEY_DEVICE_INFO key that initData reads, so a
        // target screen extending this class binds to the same device.
        DRouter.build(path)
            .putExtra("KEY_DEVICE_INFO",JsonUtils.toJson(mUserDeviceRsp))
            .start()
    }

    /**
     * 跳转H5
     */
    fun jumpWeb(url:String){
        DRouter.build("/browser/main")
            .putExtra("KEY_WEB_URL",url)
            .start()
    }

    /** 有数据返回 */
    open fun onReceiveDeviceData(deviceType: String,dataType:Byte,dataString:String?,
                            byteArray: ByteArray?,service: UUID?) {}

    fun readDeviceSetting() {
        mDeviceSetting = DeviceSettingUtils.deviceSetting
    }

    fun saveDeviceSetting(setting: DeviceSettingBean) {
        mDeviceSetting = setting
        DeviceSettingUtils.setDeviceSetting(setting)
    }

    /** Queries the F1 watch (e.g. 0xAC SpO2 config, 0xAD BP plan, 0xAE heart reminders). */
    fun sendWatchCmd(cmd: Byte) {
        // Nothing is written when mCurConnection is null, as on F1-PLUS screens.
        mCurConnection?.let { WatchBle.getInstance().write(it, CommandFactory.buildCommand(cmd)) }
    }

    /** Switches an F1 watch function on or off (e.g. 11 sedentary reminder). */
    fun sendWatchCmd(cmd: Byte, open: Boolean) {
        mCurConnection?.let { WatchBle.getInstance().write(it, CommandBuilder2.buildToggle(cmd, open)) }
    }

    /** Opens a route with this screen's device, like jumpActivity. */
    fun startActivity(path: String) = jumpActivity(path)

    /** 设备已连接 */
    open fun onDeviceConnect(){

    }

    /**
     * Called for DISCONNECTED or RELEASED states, for an F1-PLUS false connect status, and from
     * initData when no link is up.
     */
    open fun onDeviceDisconnect(){

    }

    override fun isRegisteredEventBus(): Boolean {  return true }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same model check as initData, so each path removes only the listener it added.
        when(mUserDeviceRsp?.model){
            "F1" -> {
                //注销观察者对象
                BleMaster.getInstance().unregisterObserver(mHengMicObserver)
            }
            "F1-PLUS" -> {
                //注销广播
                LocalBroadcastManager.getInstance(this).unregisterReceiver(pelmenexBleReceiver)
            }
        }
    }

    /**
     * 发送命令
     */
    fun writeBle(byteArray: ByteArray) {
        when(mUserDeviceRsp?.model){
            "F1" -> {
                // Unlike sendWatchCmd, this looks the connection up again by mac on every write
                // instead of using mCurConnection.
                val conn = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
                WatchBle.getInstance().write(conn,byteArray)
            }
            "F1-PLUS" -> {
                // F1-PLUS writes go through CommandQueue with this activity as the context; any
                // other model, or a missing device, sends nothing.
                CommandQueue.getInstance().write(this,byteArray)
            }
        }
    }
}
