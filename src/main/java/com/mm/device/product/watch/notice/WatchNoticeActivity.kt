/*
 * Controls whether phone notifications are forwarded to the watch and lists the apps involved.
 * initData reads the stored per-MAC enabled flag to set the switch and the visibility of the app
 * container, then asks the view model for the app list. dataObserver receives that list, puts a
 * manufacturer-specific messaging app in front of it, and gives the result to the adapter. Turning
 * the switch on asks for the notification-listener permission if needed. setDevicePushOpen then
 * stores the flag, syncs the UI and re-toggles the monitor service component. Device data is
 * ignored here.
 */
package com.mm.device.product.watch.notice

import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.github.iielse.switchbutton.SwitchView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mm.components.toobar.TbarUtils
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.PushMsgAppRsp
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.product.watch.adapter.MessageNoticeAppAdapter
import com.mm.device.util.DevicePushUtils
import com.mm.device.vm.DeviceViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.mm.core.mvvm.Inject
import java.util.UUID

/**
 * Description: 消息推送页面
 */
@Router(path = "/watch/message/notice")
class WatchNoticeActivity : BaseBleActivity() {
    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel

    /**
     * Created in initView. initData and dataObserver both use it, so initView must have run before
     * either.
     */
    private lateinit var mAppAdapter: MessageNoticeAppAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_watch_notice
    }

    override fun initListener() {
        super.initListener()
        findViewById<SwitchView>(R.id.notice_sv_open).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOff(view: SwitchView?) {
                closePush()
            }

            override fun toggleToOn(view: SwitchView?) {
                openPush()
            }

        })

        // opens the watch FAQ page in the in-app browser
        findViewById<TextView>(R.id.notice_tv_solve).setOnClickListener {
            DRouter.build("/browser/main")
                .putExtra("KEY_WEB_URL", WebUrlConstants.Watch.URL_WATCH_QA)
                .start()
        }

    }

    override fun dataObserver() {
        super.dataObserver()

        // A null list leaves the adapter's current contents in place.
        quickObserveSuccess(mDeviceViewModel.mPushMsgAppResult) { appList: List<PushMsgAppRsp>? ->
            if (appList != null) {

                // The package is picked by exact, case-sensitive match on the manufacturer string.
                // For example, "samsung" gives com.samsung.android.messaging, while any unlisted
                // value gives com.android.mms.
                val temp = arrayListOf<PushMsgAppRsp>()
                // 把这个额外的数据放在前面
               val packName=  when (DeviceUtils.getManufacturer()) {
                    "samsung" -> {
                        "com.samsung.android.messaging"
                    }

                    "vivo" -> {
                        "com.android.mms.service"
                    }

                    "Google" -> {
                        "com.google.android.apps.messaging"
                    }
                    else -> {
                        "com.android.mms"
                    }

                }

                // Added whether or not that package is installed.
                temp.add(PushMsgAppRsp(packName, AppUtils.getAppName(packName)))

                // Server entries follow in their original order. Duplicates are not removed, so a
                // server entry with the same package appears twice.
                for (pushAppRsp in appList) {
                    temp.add(pushAppRsp)
                }

                mAppAdapter.setList(temp)
            }
        }
    }

    override fun initData() {
        super.initData()
        // With no MAC, the adapter gets no MAC and the switch and container keep their layout
        // state. The app list is still fetched.
        mUserDeviceRsp?.mac?.let {
            mAppAdapter.setCurMac(it)
            val isOpen = DevicePushUtils.getDevicePushEnable(it)
            findViewById<SwitchView>(R.id.notice_sv_open).toggleSwitch(isOpen)
            if (isOpen) {
                findViewById<LinearLayout>(R.id.notice_ll_container).visibility = View.VISIBLE
            } else {
                // INVISIBLE hides the list but keeps its space in the layout.
                findViewById<LinearLayout>(R.id.notice_ll_container).visibility = View.INVISIBLE
            }
        }

        mDeviceViewModel.fetchPushMsgApp()
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_message_notice), true)
        mAppAdapter = MessageNoticeAppAdapter()
        findViewById<RecyclerView>(R.id.notice_rv_app).adapter = mAppAdapter
        findViewById<RecyclerView>(R.id.notice_rv_app).layoutManager = LinearLayoutManager(this)
    }

    /**
     * This screen reacts to no device data.
     */
    override fun onReceiveDeviceData(deviceType: String, dataType: Byte, dataString: String?, byteArray: ByteArray?, service: UUID?) {

    }

    /**
     * Asks for permission only when it is missing. If it is already granted, the flag is applied
     * straight away.
     */
    private fun openPush() {
        if (!XXPermissions.isGranted(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            XXPermissions.with(this)
                .permission("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // allGranted is not checked. Any onGranted call turns pushing on.
                        setDevicePushOpen(true)
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        super.onDenied(permissions, doNotAskAgain)
                        // Denial stores false, and the switch is turned back off through
                        // setDevicePushOpen.
                        setDevicePushOpen(false)
                    }

                })

        } else {
            setDevicePushOpen(true)
        }
    }

    private fun closePush() {
        setDevicePushOpen(false)
    }

    /**
     * Without a MAC nothing is stored and the switch is not resynced, so it stays wherever the
     * user toggled it.
     */
    private fun setDevicePushOpen(isPush: Boolean) {
        mUserDeviceRsp?.mac?.let {
            // Puts the switch in line with the outcome. For example, a denied permission flips a
            // switch the user just turned on back to off.
            findViewById<SwitchView>(R.id.notice_sv_open).toggleSwitch(isPush)
            DevicePushUtils.setDevicePushEnable(it, isPush)
            if (isPush) {
                findViewById<LinearLayout>(R.id.notice_ll_container).visibility = View.VISIBLE
                // 开启监听服务
                packageManager.setComponentEnabledSetting(

                    ComponentName(
                        this,
                        "com.mm.main.service.NotificationMonitorService"
                    ),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                );

                // The component is disabled first and then enabled, so each call records a change
                // of state even if it was already enabled. DONT_KILL_APP keeps the app process
                // running through both changes.
                packageManager.setComponentEnabledSetting(

                    ComponentName(
                        this,
                        "com.mm.main.service.NotificationMonitorService"
                    ),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                );

            } else {
                // Turning pushing off only hides the list and stores false. The service component
                // stays enabled.
                findViewById<LinearLayout>(R.id.notice_ll_container).visibility = View.INVISIBLE
            }
        }
    }


}
