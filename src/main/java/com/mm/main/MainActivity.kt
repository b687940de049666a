/*
 * Hosts the three bottom-navigation tabs and ties app-level work to them: update checks, a
 * one-time phone upload, QR scan results and data sync from the default device. pullDataSync asks
 * PelmenexViewModel for a sync start point. The result of that request creates a PelmenexDataSync,
 * which the local broadcast receiver feeds with sync packets. Its callbacks drive HealthFragment's
 * progress display and summary refresh. Helpers find tab fragments by class simple name, so
 * HealthFragment and MyDeviceFragment must already be added for the sync path to report progress
 * or pick a device, and mPelmenexSyncing blocks a second sync while one runs.
 */
package com.mm.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bluetooth.BleManager
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ViewUtils
import com.didi.drouter.api.DRouter
import com.didi.drouter.annotation.Router
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver
import com.mm.common.eventbus.EventMessage
import com.mm.common.log.HpLog
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.MarketUtils
import com.mm.common.util.UrlUtils
import com.mm.components.base.BaseActivity
import com.mm.components.scan.ScanManager
import com.mm.config.AppConfig
import com.mm.config.AppConstants
import com.mm.data.bean.app.AppUpdateRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.util.PelmenexDataSync
import com.mm.device.vm.PelmenexViewModel
import com.mm.main.device.MyDeviceFragment
import com.mm.main.dialog.AppUpdateDialog
import com.mm.main.health.HealthFragment
import com.mm.main.mine.MineFragment
import com.mm.main.vm.AccountViewModel
import com.mm.main.vm.AppViewModel
import com.tencent.mmkv.MMKV
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly
import java.util.Date

@Router(path = "/home/main")
class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener,
    AppUpdateDialog.OnClickListener {

    /**
     * Fragments shown so far, each held once. Passed to FragmentUtils.showHide together with the fragment being
     * shown.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * These lateinit fields are assigned outside this class and used from dataObserver, initData
     * and pullDataSync, so they must be set before those run or access throws.
     */
    @Inject
    lateinit var mIwoViewModel: PelmenexViewModel

    @Inject
    lateinit var mAppViewModel: AppViewModel

    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    /**
     * A new instance replaces this at each sync start and it is never cleared, so the receiver
     * keeps feeding the latest one even after it has finished.
     */
    private var mPelmenexDataSync: PelmenexDataSync? = null

    /**
     * True from sync start until onSyncComplete or onAlreadyLastestData; while it is true, further
     * sync-time results are ignored.
     */
    private var mPelmenexSyncing = false

    /**
     * Looks HealthFragment up now but casts it inside the block that runs 1300 ms later, so the
     * health tab must already have been added.
     */
    internal fun getHealthSummary() {
        val healthFragment =
            FragmentUtils.findFragment(supportFragmentManager, HealthFragment::class.java.simpleName)
        ThreadUtils.runOnUiThreadDelayed({
            (healthFragment as HealthFragment).mHealthViewModel.getHealthSummary()
        }, 1300L)
    }


    /**
     * Does nothing when HealthFragment has not been added; process carries the "current / total"
     * text built in onProcess.
     */
    internal fun setSyncStatus(show: Boolean, process: String? = null) {
        val fragment =
            FragmentUtils.findFragment(supportFragmentManager, HealthFragment::class.java.simpleName)
                ?: return
        (fragment as HealthFragment).setSyncStatus(show, process)
    }

    private val pelmenexBleReceiver: BroadcastReceiver =
        object : BluetoothCallbackReceiver() {
            override fun onDataArrived(
                context: Context?, ble_sdk_type: Int, dataType: Int, data: String?,
            ) {
                super.onDataArrived(context, ble_sdk_type, dataType, data)
                // The comparison is done on bytes, so both 128 and -128 match, because
                // 128.toByte() is -128.
                val byeType = dataType.toByte()
                // -128: 同步数据
                if (byeType == (-128).toByte()) {
                    // Data goes to whichever PelmenexDataSync was created last, and is dropped while
                    // none exists.
                    mPelmenexDataSync?.parseSyncData(data)
                }
            }
        }


    /**
     * Adds the fragment under its class simple name on first use, records it in mFragments, then
     * shows it and hides every other listed fragment. tag must be one of the three class names,
     * since any other leaves fragment null at the !!.
     */
    private fun showFragment(tag: String) {
        var fragment = FragmentUtils.findFragment(supportFragmentManager, tag)
        HpLog.i("查找Fragment: $tag fragment's empty = ${fragment == null}")
        if (fragment == null) {
            when (tag) {
                HealthFragment::class.java.simpleName -> {
                    fragment = HealthFragment.newInstance()
                }
                MyDeviceFragment::class.java.simpleName -> {
                    fragment = MyDeviceFragment.newInstance()
                }
                MineFragment::class.java.simpleName -> {
                    fragment = MineFragment.newInstance()
                }
            }
            FragmentUtils.add(
                supportFragmentManager,
                fragment,
                R.id.main_fl_container,
                fragment!!.javaClass.simpleName
            )
        }
        // showFragment runs on every tab selection, and this check keeps each fragment in the list
        // only once.
        if (!mFragments.contains(fragment)) {
            mFragments.add(fragment)
        }
        FragmentUtils.showHide(fragment, mFragments)
    }

    fun checkUpdate() {
        //检查更新
        mAppViewModel.fetchAppUpdate()
    }

    override fun dataObserver() {
        super.dataObserver()
        // Non-null update info opens AppUpdateDialog with this activity as its listener, which
        // leads to onClickStartUpdate.
        quickObserveSuccess(mAppViewModel.mAppUpdateData) {
            if (it != null) {
                AppUpdateDialog.showDialog(this, it, this)
            } else {
                // A null result means no newer version. The toast shows only when FragmentUtils.getTopShow returns a
                // MineFragment.
                if (FragmentUtils.getTopShow(supportFragmentManager) is MineFragment) {
                    showToast(getString(R.string.str_app_lastest_version))
                }
            }
        }
        // initData reads this key with a default of true, so the phone is uploaded on each launch
        // until this success is seen.
        quickObserveSuccess(mAccountViewModel.uploadPhoneResult) {
            //设置已上传, 不需要重新上传
            MmkvUtils.put("KEY_PHONE_IS_NEW", false)
        }
        // second and seq from the result become startSync's start point, each falling back to 0
        // when null. The device id falls back to 0 when MyDeviceFragment is absent or has no
        // current device.
        quickObserveSuccess(mIwoViewModel.mPelmenexSyncTimeResult) {
            if (mPelmenexSyncing) return@quickObserveSuccess
            mPelmenexSyncing = true

            mPelmenexDataSync = PelmenexDataSync(this)
            mPelmenexDataSync?.startSync(
                getUserDefaultDevice()?.deviceId ?: 0L,
                it?.second ?: 0,
                it?.seq ?: 0
            )
            mPelmenexDataSync?.setOnSyncListener(object : PelmenexDataSync.OnSyncListener {
                override fun onSyncComplete() {
                    // Each callback posts to the UI thread, so view updates and the
                    // mPelmenexSyncing flag are only touched there. Completion hides progress,
                    // refreshes the summary and then allows a new sync.
                    ThreadUtils.runOnUiThread({
                        setSyncStatus(false)
                        getHealthSummary()
                        mPelmenexSyncing = false
                    })
                }

                @SuppressLint("SetTextI18n")
                override fun onProcess(current: Int, total: Int) {
                    ThreadUtils.runOnUiThread({
                        // For example, current 3 and total 10 display "3 / 10".
                        setSyncStatus(true, "$current / $total")
                    })
                }

                // When the data is already current, this hides progress and releases the guard but
                // skips the summary refresh.
                override fun onAlreadyLastestData() {
                    ThreadUtils.runOnUiThread({
                        setSyncStatus(false)
                        mPelmenexSyncing = false
                    })
                }
            })
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    /**
     * Returns null until the device tab has been shown once, since showFragment is what adds
     * MyDeviceFragment.
     */
    fun getUserDefaultDevice(): UserDeviceRsp? {
        val fragment = FragmentUtils.findFragment(supportFragmentManager, MyDeviceFragment::class.java.simpleName) ?: return null
        return (fragment as MyDeviceFragment).getCurDevice()
    }

    /**
     * Only URL-shaped scan results open the in-app browser; any other text shows an invalid-URL
     * toast.
     */
    override fun handleScanResult(result: String) {
        if (UrlUtils.isUrl(result)) {
            jumpUrl(result)
        } else {
            showToast(getString(R.string.str_url_invalid))
        }
    }

    override fun initData() {
        super.initData()
        val mmkv = MMKV.defaultMMKV()
        // When defaultMMKV returns null, the comparison is false and the upload is skipped.
        if (mmkv?.getBoolean("KEY_PHONE_IS_NEW", true) == true) {
            mAccountViewModel.uploadPhone()
        }
        // The health tab is added first, so HealthFragment exists for later sync status and
        // summary updates; the update check follows 1200 ms later.
        showFragment(HealthFragment::class.java.simpleName)
        ViewUtils.runOnUiThreadDelayed(Runnable { this.checkUpdate() }, 1200)
        //注册iwown蓝牙响应
        LocalBroadcastManager.getInstance(this).registerReceiver(pelmenexBleReceiver, BluetoothCallbackReceiver.intentFilter())
    }

    override fun initListener() {
        findViewById<BottomNavigationView>(R.id.main_bnv_menu)
            .setOnNavigationItemSelectedListener(this)
    }

    override fun initView() {
        super.initView()
        statusBarOnly {
            fitWindow = true
            colorRes = R.color.color_F3F3F3
            light = true
            lvlColor = Color.BLACK
        }
    }

    /**
     * Opens the browser route with the URL and asks for its title bar to be shown.
     */
    fun jumpUrl(url: String) {
        DRouter.build("/browser/main")
            .putExtra("KEY_WEB_URL", url)
            .putExtra("KEY_INTENT_ENABLE_BROWSER_TITLE_BAR", true)
            .start()
    }

    override fun onClickStartUpdate(appUpdateRsp: AppUpdateRsp) {
        // The cn flavor loads AppUpdateManager by class name, so a rename breaks only at runtime.
        // Other flavors open the Play Store listing for this package.
        if (AppConfig.sAppFlavor == "cn") {
            ReflectUtils.reflect("com.mm.cn.AppUpdateManager")
                .newInstance()
                .method("downloadApk", this, appUpdateRsp.md5, appUpdateRsp.downloadUrl)
        } else {
            val pkg = AppUtils.getAppPackageName()
            MarketUtils.jumpMarket(this, "com.android.vending", pkg)
        }
    }

    /**
     * Clearing the saved state before super.onCreate means old fragments are not restored, so the
     * tabs are created again through showFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.clear()
        super.onCreate(savedInstanceState)
    }

    /**
     * Shuts down both Bluetooth stacks and unregisters the receiver that feeds sync packets.
     */
    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().destory()
        BleManager.disconnect()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pelmenexBleReceiver)
    }

    private var mExitTime: Long = 0
    /**
     * Two back presses within 2000 ms exit the app. With mExitTime 0, a first press finds far more
     * than 2000 ms elapsed, so it shows the tip and stores the time. A second press 1500 ms later
     * gives 1500 > 2000 false, so exitApp runs; back is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            (Date().time - mExitTime > 2000).let {
                if (it) {
                    showToast(getString(R.string.str_exit_app_tip))
                    mExitTime = Date().time
                } else {
                    AppUtils.exitApp()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Unknown item ids return false, so the bottom bar does not mark them as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_main_health -> {
                showFragment(HealthFragment::class.java.simpleName)
                return true
            }
            R.id.menu_main_device -> {
                showFragment(MyDeviceFragment::class.java.simpleName)
                return true
            }
            R.id.menu_main_mine -> {
                showFragment(MineFragment::class.java.simpleName)
                return true
            }
        }
        return false
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        when (event.code) {
            // Setting selectedItemId fires onNavigationItemSelected, which shows MyDeviceFragment.
            4001 -> {
                //跳转到关联设备页面
                findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_device
            }
        }
    }

    /**
     * Skips the request when AppConstants.mDefaultDevice is empty or when no current device is
     * available. Otherwise the fetched start point reaches the observer in dataObserver, which
     * launches the sync.
     */
    fun pullDataSync() {
        if (TextUtils.isEmpty(AppConstants.mDefaultDevice)) {
            return
        }
        getUserDefaultDevice()?.deviceId?.let {
            mIwoViewModel.fetchPelmenexSyncTime(it)
        }
    }

    fun scanQrcode() {
        ScanManager.getInstance().startScan(this)
    }

    override fun isRegisteredEventBus() = true
}
