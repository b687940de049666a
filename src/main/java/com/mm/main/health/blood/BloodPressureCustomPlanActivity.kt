/*
 * Blood-pressure custom plan screen, reached by router path "/health/bloodPressure/custom/plan".
 * It sets the toolbar title and, when the join button is tapped, only shows a tip toast.
 */
package com.mm.main.health.blood

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

import kotlinx.android.synthetic.main.activity_blood_pressure_custom_plan.*

@Router(path = "/health/bloodPressure/custom/plan")
class BloodPressureCustomPlanActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_pressure_custom_plan
    }

    override fun initListener() {
        super.initListener()
        plan_tv_join.setOnClickListener {
            showToast(getString(R.string.str_blood_pressure_join_plan_tip))
        }
    }

    override fun initView() {
        super.initView()
        // The title comes from a string resource, and the boolean is passed through to
        // TbarUtils.init unchanged.
        TbarUtils.init(this, getString(R.string.str_blood_pressure_custom_plan), true)
    }
}
