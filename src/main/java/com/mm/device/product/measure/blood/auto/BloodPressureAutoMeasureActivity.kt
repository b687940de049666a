/*
 * Hosts the automatic blood pressure measurement flow in one container, first showing the tip
 * fragment and then the plan fragment. The child fragments move through the flow by casting their
 * host to this activity and calling setAutoMeasurePlan or finishPage, so they only work inside it.
 */
package com.mm.device.product.measure.blood.auto

import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.device.R

@Router(path = "/measure/bloodPressuce/auto/index")
class BloodPressureAutoMeasureActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_pressure_auto_measure
    }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TbarUtils.init(this, getString(R.string.str_blood_pressure_measure_auto), true)
    }

    override fun initData() {
        super.initData()
        replaceFragment(BloodPressureAutoMeasureTipFragment())
    }

    private fun replaceFragment(fragment: Fragment) {
        // Both screens use measure_ll_content, so each call replaces the fragment that was shown
        // before.
        replaceFragment(R.id.measure_ll_content, fragment)
    }

    fun setAutoMeasurePlan() {
        replaceFragment(BloodPressureAutoMeasurePlanFragment())
    }

    fun finishPage() {
        // Closing goes through back handling, so a fragment ends the page the same way the system
        // back key does.
        onBackPressed()
    }

}
