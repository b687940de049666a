/*
 * Shows a blood pressure measuring screen that opens on a shared notice fragment, then swaps in
 * the measuring fragment for the device whose MAC came in the intent. Both fragments go into one
 * container, and the MAC is read in initData before startMeasure uses it.
 */
package com.mm.device.product.measure.blood.more

import android.view.WindowManager

import androidx.fragment.app.Fragment

import cn.wandersnail.ble.EventObserver

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.product.measure.universal.UniversalMeasureNoticeFragment

@Router(path = "/measure/bloodPressuce/more/index")
class BloodPressureMoreMeasureActivity : BaseActivity(), EventObserver {

    //当前连接的设备
    private var mCurMac: String? = null

    /**
     * Each call replaces whatever fragment the container holds, so only one step shows at a time.
     */
    private fun replaceFragment(fragment: Fragment) = replaceFragment(R.id.measure_ll_content,
        fragment)

    fun finishActivity() = onBackPressed()

    override fun getLayoutId(): Int = R.layout.activity_blood_pressure_more_measure

    override fun initData() {
        super.initData()
        // Stays null if the intent lacks this extra.
        mCurMac = intent.getStringExtra("KEY_DEVICE_MAC")
        replaceFragment(UniversalMeasureNoticeFragment.newInstance("TYPE_BLOOD_PRESSURE_MORE"))
    }

    override fun initView() {
        super.initView()
        // Keeps the display awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TbarUtils.init(this, getString(R.string.str_blood_pressure_measure_more), true)
    }

    fun startMeasure() {
        replaceFragment(BloodPressureMoreMeasuringFragment.newInstance(mCurMac))
    }


}
