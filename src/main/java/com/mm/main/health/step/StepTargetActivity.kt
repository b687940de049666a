/*
 * Lets the user choose a step target on a scale and save it. The starting value comes from the
 * KEY_STEP_TARGET intent extra, defaulting to 1000, and the scale is bounded to 1000 through
 * 200000. Moving the scale updates mTargetStep and its label. Save sends the value to the view
 * model as a string. Only on a successful response does the activity post event 1001, return the
 * value as its result and close.
 */
package com.mm.main.health.step

import android.widget.TextView

import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.scale.ScaleView
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.vm.StepViewModel

@Router(path = "/health/step/target")
class StepTargetActivity : BaseActivity() {
    @Inject
    lateinit var mStepViewModel: StepViewModel
    /**
     * Scale values are truncated when stored here, so 2500.7 becomes 2500.
     */
    private var mTargetStep = 1000

    override fun getLayoutId(): Int {
        return R.layout.activity_step_target
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_step_target_title), true)
    }

    override fun initData() {
        super.initData()
        mTargetStep = intent.getIntExtra("KEY_STEP_TARGET", 1000)
        findViewById<TextView>(R.id.target_tv_value).text = mTargetStep.toString()
        findViewById<ScaleView>(R.id.target_sv_value).setMinIndex(1000.0)
        findViewById<ScaleView>(R.id.target_sv_value).setMaxIndex(200000.0)
        findViewById<ScaleView>(R.id.target_sv_value).setNowIndex(mTargetStep)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ScaleView>(R.id.target_sv_value).setOnScaleChangeListener {
            mTargetStep = it.toInt()
            findViewById<TextView>(R.id.target_tv_value).text = mTargetStep.toString()
        }
        findViewById<TextView>(R.id.target_tv_save).setOnClickListener {
            mStepViewModel.addStepTarget(mTargetStep.toString())
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mStepViewModel.mAddStepTargetData) {
            EventBusUtils.post(EventMessage(1001))
            // Writes the saved value back into the launching intent under the same key, so the
            // caller can read it from the RESULT_OK result.
            intent.putExtra("KEY_STEP_TARGET", mTargetStep)
            setResult(RESULT_OK, intent)
            onBackPressed()
        }
    }


}
