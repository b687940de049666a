/*
 * Shows the sport record list and, when it has entries, a totals row above it. initView builds the
 * adapter and wires it to the RecyclerView, and initData requests the record list. A non-empty
 * list goes to the adapter and triggers a second request for totals, whose result reveals and
 * fills the totals container. An empty or null list hides that container and shows an empty-state
 * layout instead.
 */
package com.mm.main.health.sport

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.core.mvvm.Inject
import com.mm.components.base.BaseFragment
import com.mm.main.R
import com.mm.main.adapter.sport.SportRecordAdapter
import com.mm.main.vm.SportViewModel

import kotlinx.android.synthetic.main.fragment_sport_record.view.*

class SportRecordFragment : BaseFragment() {
    @Inject
    lateinit var mSportViewModel: SportViewModel
    // Lateinit, so any observer callback that touches it before initView assigns it would throw.
    private lateinit var mSportRecordAdapter: SportRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_sport_record
    }

    override fun initView() {
        super.initView()
        mSportRecordAdapter = SportRecordAdapter()
        view!!.sport_rv_record.adapter = mSportRecordAdapter
        view!!.sport_rv_record.layoutManager = LinearLayoutManager(requireContext())
    }


    override fun initData() {
        super.initData()
        mSportViewModel.getSportRecordList()
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mSportViewModel.mSportRecordData) { data ->
            data?.let {
                if (data.isNotEmpty()) {
                    mSportRecordAdapter.setList(data)
                    // Totals are requested only after records exist, so with no records the totals
                    // container stays hidden.
                    mSportViewModel.fetchSportRecordTotal()
                } else {
                    view!!.record_ll_total_container.visibility = View.GONE
                    mSportRecordAdapter.setEmptyView(R.layout.view_data_empty)
                }
            } ?: run {
                view!!.record_ll_total_container.visibility = View.GONE
                mSportRecordAdapter.setEmptyView(R.layout.view_data_empty)
            }

        }
        quickObserveSuccess(mSportViewModel.mSportRecordTotalData) { data ->
            data?.let {
                view!!.record_ll_total_container.visibility = View.VISIBLE
                view!!.record_tv_total_duration.text = it.durationDesc
                view!!.record_tv_total_count.text = it.count.toString()
                view!!.record_tv_total_koal.text = it.koal.toString()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
