/*
 * Registered at the /health/weight/record route, this activity shows the weight record layout and
 * sets up its toolbar with the str_blood_measure_record title.
 */
package com.mm.main.health.weight

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

@Router(path = "/health/weight/record")
class WeightRecordActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_weight_record

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_blood_measure_record),true)
    }
}
