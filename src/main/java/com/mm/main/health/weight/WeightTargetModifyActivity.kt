/*
 * Edit screen for the weight target, opened by its router path. It reuses the target screen's
 * toolbar title and adds a save title on the toolbar's right, with this activity as its click
 * listener. It also bolds the current weight, fat and date labels.
 */
package com.mm.main.health.weight

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

@Router(path = "/health/weight/target/modify")
class WeightTargetModifyActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_weight_target_modify

    override fun initView() {
        super.initView()
        TbarUtils.init(
            this,
            getString(R.string.str_weight_target_title),
            true
        )
        // The activity is passed as the View.OnClickListener, so taps on the save title reach
        // onClick below. This runs after TbarUtils.init has set up the toolbar for this activity.
        TbarUtils.setRightTitle(this, getString(R.string.str_common_save), this)
        findViewById<TextView>(R.id.weight_tv_current_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_current_value).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_fat_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_fat_value).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.weight_tv_target_date).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }
}
