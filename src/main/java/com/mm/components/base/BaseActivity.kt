/*
 * Base for screens that run the IMvmActivity hooks in a fixed order from onCreate, set a white
 * light status bar, keep the screen on and hold a LoadingDialog for showLoading and hideLoading.
 * Failure messages become toasts, except those coded 401, which clear the stored login data, open
 * the login route and finish all activities. Subclasses opt into EventBus through
 * isRegisteredEventBus and then receive plain and sticky EventMessage objects on the main thread.
 * Each resume compares the system language with the stored one and relaunches the app when it
 * differs.
 */
package com.mm.components.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LanguageUtils
import com.didi.drouter.api.DRouter
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.loading.LoadingDialog
import com.mm.components.scan.ScanManager
import com.mm.core.mvvm.IMvmActivity
import com.mm.core.mvvm.injectViewModels
import com.mm.core.mvvm.actuator.ActivityActuator
import com.mm.core.mvvm.livedata.CommonLiveData
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), IMvmActivity {
    /**
     * Created in initView, so showLoading or hideLoading before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLoadingDialog: LoadingDialog

    /** Runs the screen's hooks: a false initArgs closes it before its layout is set. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWidows()
        if (!initArgs(intent.extras)) {
            finish()
            return
        }
        initBefore()
        // The layout is set after initBefore but before initView and the later hooks, so those can
        // find views from getLayoutId().
        setContentView(getLayoutId())
        injectViewModels()
        initView()
        dataObserver()
        initListener()
        // initData runs last; its base version registers with EventBus, so a subclass override has
        // to call super to keep that.
        initData()
    }
    /**
     * This and the other super<IMvmActivity> overrides only forward to the interface defaults.
     */
    override fun initBefore() {
        super<IMvmActivity>.initBefore()
    }

    override fun initArgs(bundle: Bundle?): Boolean {
        return super<IMvmActivity>.initArgs(bundle)
    }

    override fun initData() {
        // onDestroy unregisters under the same isRegisteredEventBus test, so registration and
        // removal stay paired.
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this)
        }
    }

    override fun dataObserver() {
        super<IMvmActivity>.dataObserver()
    }

    override fun initListener() {
        super<IMvmActivity>.initListener()
    }

    override fun initWidows() {
        super<IMvmActivity>.initWidows()
    }

    override fun initView() {
        statusBarOnly {
            fitWindow = true
            color = Color.parseColor("#FFFFFF")
            light = true
            lvlColor = Color.BLACK
        }
        mLoadingDialog = LoadingDialog(this)

//        设置窗口常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 替换fragment
     *
     * @param layoutId   布局id
     */
    fun replaceFragment(@IdRes layoutId: Int, mFragments: Fragment?) {
        // A null fragment is ignored; commit is asynchronous, so the new fragment is not yet
        // attached when this returns.
        if (mFragments != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(layoutId, mFragments)
                .commit()
        }
    }

    override fun handleFailure(msg: String) {
        // Messages use a "code#text" form; one without '#' is shown whole as a toast.
        if (!msg.contains("#")) {
            showToast(msg)
            return
        }
        // Only the first two pieces are used: "401#expired" gives code "401", and "500#a#b" shows
        // only "a".
        val strings = msg.split("#")
        val code = strings[0]
        val errorMsg = strings[1]
        if (code == "401") {
            // The stored login info and token are blanked with empty strings before the login
            // route opens and all activities are finished.
            MmkvUtils.put("MK_LOGIN_INFO", "")
            MmkvUtils.put("MK_TOKEN", "")
            DRouter.build("/login/method").start()
            ActivityUtils.finishAllActivities()
        } else {
            showToast(errorMsg)
        }
    }

    override fun showLoading() {
        mLoadingDialog.showPopupWindow()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 1 and non-null data is parsed by ScanManager
        // and passed to handleScanResult; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == 1) {
                val result = ScanManager.getInstance().parseResult(data)
                handleScanResult(result)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this)
        }
    }

    /**
     * Override to return true to get event callbacks; the value should not change over the
     * screen's life, or register and unregister stop pairing up.
     */
    open fun isRegisteredEventBus(): Boolean = false

    override fun onResume() {
        super.onResume()
        val curLanguage = LanguageUtils.getSystemLanguage().toString()
        val cacheLanguage = MmkvUtils.getString("MK_CUR_LANGUAGE")
        // The first resume only records the language. AppUtils.relaunchApp() runs only when a later resume sees
        // a different value, which is stored first.
        if (TextUtils.isEmpty(cacheLanguage)) {
            MmkvUtils.put("MK_CUR_LANGUAGE", curLanguage)
        } else if (curLanguage != cacheLanguage) {
            MmkvUtils.put("MK_CUR_LANGUAGE", curLanguage)
            AppUtils.relaunchApp()
        }
    }

    override fun realToast(s: String) {
        super<IMvmActivity>.realToast(s)
    }

    override fun realToast(id: Int) {
        super<IMvmActivity>.realToast(id)
    }

    override fun showToast(s: String) {
        super<IMvmActivity>.showToast(s)
    }




    /**
     * Receives the parsed scan text from onActivityResult; the default does nothing.
     */
    open fun handleScanResult(result: String) {}
    override fun showToast(@StringRes id: Int) {
        super<IMvmActivity>.showToast(id)
    }

    override fun showError(tips: String) {
        super<IMvmActivity>.showError(tips)
    }

    override fun showEmptyView() {
        super<IMvmActivity>.showEmptyView()
    }

    /**
     * With sticky = true, registering delivers the last sticky EventMessage posted before
     * registration right away.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onReceiveStickyEvent(event: EventMessage<*>) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveEvent(event: EventMessage<*>) {
    }

    override fun <R> quickObserve(data: CommonLiveData<R>, function: ActivityActuator<R>.() -> Unit) {
        super<IMvmActivity>.quickObserve(data,function)
    }

    /**
     * Lets subclasses write liveData.quickObserveSuccess { } and forwards to the two-argument
     * method; the JvmName keeps it from clashing on the JVM with that method, whose signature is
     * the same.
     */
    @JvmName("observeSuccessOf")
    fun <R> CommonLiveData<R>.quickObserveSuccess(function: (R?) -> Unit) = quickObserveSuccess(this, function)

    override fun <R> quickObserveSuccess(data: CommonLiveData<R>, function: (R?) -> Unit) {
        super<IMvmActivity>.quickObserveSuccess(data,function)
    }
}
