/*
 * Shows the detail of one blood pressure record passed in as a JSON string extra, and lets the
 * user edit records that have no source. initData pulls the "summary" object out of that JSON into
 * a BloodPressureBean, and initDetail turns the bean into a BloodPressureSummaryBean. It passes
 * that bean as JSON to a BpSummaryFragment in the container. After an accepted edit the bean is
 * replaced, the same path runs again, and an event is posted.
 */
package com.mm.device.product.measure.blood.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.BloodPressureBean
import com.mm.device.R
import com.mm.device.product.measure.blood.BpSummaryFragment
import com.mm.device.product.measure.blood.bean.BloodPressureSummaryBean
import com.mm.common.util.JsonUtils
@Router(path = "/health/bloodPressure/detail")
class BloodPressureDetailActivity : BaseActivity(), View.OnClickListener {

    private var mBloodPressureBean: BloodPressureBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_pressure_detail
    }

    override fun initData() {
        super.initData()
        // A missing extra skips the whole screen setup. A value that is not a JSON object, or has
        // no "summary" object, makes the casts throw.
        intent.getStringExtra("KEY_BLOOD_PRESSURE_DETAIL")?.let { json ->
            val jsonNode = JsonParser.parseString(json) as JsonObject
            mBloodPressureBean = JsonUtils.fromJson(
                JsonUtils.toJson(jsonNode["summary"] as JsonObject),
                BloodPressureBean::class.java
            )
            initDetail()
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
    }

    /**
     * Runs again after each successful edit, so the fragment is rebuilt from the current bean each
     * time.
     */
    private fun initDetail() {
        mBloodPressureBean?.let { detail ->
            if (TextUtils.isEmpty(detail.source)) {
                TbarUtils.setRightTitle(this, getString(R.string.str_modify), this)
            }
            // Null fields fall back to 0, 0L or "", heartRate becomes pulse, and start becomes
            // time, so the fragment never sees a null.
            replaceFragment(
                R.id.detail_ll_container, BpSummaryFragment.newInstance(
                JsonUtils.toJson(
                    BloodPressureSummaryBean(
                        detail.max ?: 0,
                        detail.min ?: 0,
                        detail.heartRate ?: 0,
                        detail.level ?: 0,
                        detail.levelName ?: "",
                        detail.start ?: 0L,
                        detail.source ?: ""
                    )
                )
            )
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The edit screen gets the whole bean as JSON under the same key this screen reads.
            R.id.common_tv_right -> DRouter.build("/health/bloodPressure/edit")
                .putExtra("KEY_BLOOD_PRESSURE_DETAIL", JsonUtils.toJson(mBloodPressureBean))
                .start(this, object : RouterCallback.ActivityCallback() {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK) {
                            // The reply is read as a bare BloodPressureBean, not wrapped in a
                            // "summary" object as the launching extra is.
                            mBloodPressureBean = JsonUtils.fromJson(
                                data?.getStringExtra("KEY_BLOOD_PRESSURE_DETAIL"),
                                BloodPressureBean::class.java
                            )
                            initDetail()

                            // Event 3002 is posted only after a RESULT_OK reply and the redraw, so
                            // cancelled edits send nothing.
                            EventBusUtils.post(EventMessage(3002))
                        }
                    }
                })
        }
    }
}
