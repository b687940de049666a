/*
 * Shows the details of one sport record. initView sets up a two-column grid for the summary items
 * and a vertical list for the info items. initData reads the record id and type from the launching
 * intent and asks SportViewModel to load that record. dataObserver then fills the title, date,
 * koal value and both lists when mSportDetailData reports success. The adapters are lateinit, so
 * initView must run before a successful result is delivered.
 */
package com.mm.main.health.sport

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.common.util.DateUtils
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.SportDetailRsp
import com.mm.main.R
import com.mm.main.adapter.SportDetailInfoAdapter
import com.mm.main.adapter.SportDetailSummaryAdapter
import com.mm.main.vm.SportViewModel

@Router(path = "/health/sport/detail")
class SportDetailActivity : BaseActivity() {

    @Inject lateinit var mSportViewModel: SportViewModel
    private lateinit var mSportDetailSummaryAdapter: SportDetailSummaryAdapter
    private lateinit var mSportDetailInfoAdapter: SportDetailInfoAdapter

    override fun getLayoutId(): Int = R.layout.activity_sport_detail

    override fun initView() {
        super.initView()
        // The toolbar starts with a blank title until the response arrives and initTitle sets it.
        TbarUtils.init(this, "", true)
        mSportDetailSummaryAdapter = SportDetailSummaryAdapter()
        findViewById<RecyclerView>(R.id.detail_rv_summary).adapter = mSportDetailSummaryAdapter
        // A span count of 2 places the summary items in pairs, one pair per row.
        findViewById<RecyclerView>(R.id.detail_rv_summary).layoutManager = GridLayoutManager(this, 2)
        mSportDetailInfoAdapter = SportDetailInfoAdapter()
        findViewById<RecyclerView>(R.id.detail_rv_info).adapter = mSportDetailInfoAdapter
        findViewById<RecyclerView>(R.id.detail_rv_info).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        super.initData()
        // If either extra is missing it falls back to -1, and that value is passed to
        // getSportDetail unchanged.
        val sportDetailId = intent.getIntExtra("KEY_SPORT_DETAIL_ID",-1)
        val sportType = intent.getIntExtra("KEY_SPORT_DETAIL_TYPE",-1)
        mSportViewModel.getSportDetail(sportDetailId,sportType)
    }

    override fun dataObserver() {
        super.dataObserver()
        // A null response is skipped, which leaves the views as initView left them.
        quickObserveSuccess(mSportViewModel.mSportDetailData) { rsp: SportDetailRsp? ->
            rsp?.apply {
                initTitle(this.sportType)
                // The record's date is formatted with the app's year-month-day hour-minute pattern
                // string.
                findViewById<TextView>(R.id.detail_tv_date).text = DateUtils.formatDate(this.date,getString(R.string.str_date_pattren_ymd_hm))
                findViewById<TextView>(R.id.detail_tv_koal).text = this.koal.toString()
                mSportDetailSummaryAdapter.setList(this.summaryList)
                mSportDetailInfoAdapter.setList(this.infoList)
            }
        }
    }

    // Sets the toolbar title for the given sport type; unknown types get an empty title.
    private fun initTitle(type: Int) {
        val name = when (type) {
            2 -> getString(R.string.str_record_type_indoor)
            3 -> getString(R.string.str_record_type_free)
            4 -> getString(R.string.str_record_type_elliptical)
            5 -> getString(R.string.str_record_type_jump)
            6 -> getString(R.string.str_record_type_boating)
            7 -> getString(R.string.str_record_type_golf)
            else -> ""
        }
        // Calling init again with the resolved name replaces the blank title set in initView.
        TbarUtils.init(this,name,true)
    }

}
