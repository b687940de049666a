/*
 * Hosts a HealthRecordFragment in the record container and turns the toolbar's right-hand text
 * into a toggle for the fragment's item selector. initData creates and attaches the fragment,
 * initView sets up the toolbar and its click listener, and onClick calls into that fragment and
 * flips the label and colour between the manage and complete states.
 */
package com.mm.main.health.blood

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.health.record.HealthRecordFragment

@Router(path = "/health/bloodPressure/record")
class BloodPressureRecordActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mTvRight: TextView

    private lateinit var mHealthRecordFragment : HealthRecordFragment

    /**
     * Tracks whether the item selector is showing. It starts false, so the first tap shows the
     * selector.
     */
    private var mShowItemSelctor = false

    override fun initData() {
        super.initData()
        mHealthRecordFragment = HealthRecordFragment.newInstance()
        replaceFragment(R.id.record_ll_container,mHealthRecordFragment)
    }

    override fun getLayoutId(): Int = R.layout.activity_blood_pressure_record

    override fun initView() {
        super.initView()
        TbarUtils.init(this,getString(R.string.str_blood_measure_record),true)
        mTvRight = findViewById(R.id.common_tv_right)
        mTvRight.text = getString(R.string.str_manager)
        mTvRight.setTextColor(Color.parseColor("#333333"))
        mTvRight.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.common_tv_right ->{
                // The current state picks the branch. When the selector is showing, it is hidden
                // and the manage label returns, otherwise it is shown and the label becomes
                // complete.
                if (mShowItemSelctor) {
                    mHealthRecordFragment.showItemSelector(false)
                    mTvRight.text = getString(R.string.str_manager)
                    mTvRight.setTextColor(Color.parseColor("#333333"))
                }
                else {
                    mHealthRecordFragment.showItemSelector(true)
                    mTvRight.text = getString(R.string.str_complete)
                    mTvRight.setTextColor(Color.parseColor("#02B4B4"))
                }
                // The flag flips only after the branch runs, so it always holds the state just
                // applied.
                mShowItemSelctor = !mShowItemSelctor
            }
        }
    }
}
