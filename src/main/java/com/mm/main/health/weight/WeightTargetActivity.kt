/*
 * Shows the weight target screen, opened by the router path on the class. It sets a titled toolbar
 * and bolds four labels, and tapping the change label opens the modify screen.
 */
package com.mm.main.health.weight

import android.graphics.Typeface
import android.widget.TextView

import com.didi.drouter.api.DRouter
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

@Router(path = "/health/weight/target")
class WeightTargetActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_weight_target

    override fun initListener() {
        super.initListener()
        // The route string must match the path declared on WeightTargetModifyActivity. No extras
        // are passed, so the modify screen gets no data from here.
        findViewById<TextView>(R.id.weight_tv_target_change).setOnClickListener {
            DRouter.build("/health/weight/target/modify").start()
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(
            this,
            getString(R.string.str_weight_target_title),
            true
        )
        findViewById<TextView>(R.id.weight_tv_stay_day).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_reduce_weight).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_need_reduce).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_trend_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
    }
}
