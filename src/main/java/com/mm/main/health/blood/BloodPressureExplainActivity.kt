/*
 * Shows a list of blood pressure levels. It requests them from the view model when data is
 * initialised and fills a RecyclerView adapter when a successful result arrives. Loading is shown
 * before the request and hidden by the success observer.
 */
package com.mm.main.health.blood

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.adapter.BloodPressureLevelAdapter
import com.mm.main.vm.BloodPressureViewModel

@Router(path = "/health/bloodPressure/explain")
class BloodPressureExplainActivity : BaseActivity() {

    @Inject
    lateinit var mBloodPressureViewModel: BloodPressureViewModel
    private lateinit var mBloodPressLevelAdapter: BloodPressureLevelAdapter

    override fun dataObserver() {
        super.dataObserver()

        // The adapter is lateinit, so initView must have created it before a success result
        // reaches this observer. A null response only hides loading and leaves the list unchanged.
        quickObserveSuccess(mBloodPressureViewModel.mBloodPressureLevel) { rsp ->
            hideLoading()

            rsp?.let {
                mBloodPressLevelAdapter.setList(rsp.level)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_blood_pressure_explain

    override fun initData() {
        super.initData()

        showLoading()

        mBloodPressureViewModel.getBloodPressureLevel()
    }

    override fun initView() {
        super.initView()

        TbarUtils.init(this, getString(R.string.str_blood_pressure_explain), true)

        // The adapter is created here and attached with a vertical LinearLayoutManager, and the
        // observer later fills it with the level list.
        mBloodPressLevelAdapter =
            BloodPressureLevelAdapter()
        findViewById<RecyclerView>(R.id.explain_rv_level).let {
            it.adapter = mBloodPressLevelAdapter
            it.layoutManager = LinearLayoutManager(this)
        }
    }
}
