/*
 * Loads health records through the view model, turns them into a three-level tree of month, day
 * and single-record nodes, and lets the user select records and delete them. initData requests the
 * records, and the result observer rebuilds the shared mData list, which setList then hands to the
 * adapter. showItemSelector turns selection mode on and off from outside. Select-all sets flags on
 * every node, and deleteRecord prunes the selected nodes from both the adapter and mData before it
 * sends their ids to the view model. Event 3002 triggers a reload.
 */
package com.mm.main.health.record

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.core.mvvm.Inject
import com.mm.common.util.JsonUtils
import com.mm.main.bean.HealthRecordDayNode
import com.mm.main.bean.HealthRecordMonthNode
import com.mm.main.bean.HealthRecordSummaryNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.components.common.ConfirmDialog
import com.mm.data.bean.app.BloodPressureRecordSummary
import com.mm.data.bean.app.HealthRecordRsp
import com.mm.main.R
import com.mm.main.adapter.record.HealthRecordAdapter
import com.mm.main.bean.HealthRecordDeleteNode
import com.mm.main.vm.BloodPressureViewModel

class HealthRecordFragment : BaseFragment() {

  @Inject
  lateinit var mBloodPressureViewModel: BloodPressureViewModel

  private lateinit var mHealthRecordAdapter: HealthRecordAdapter
  private lateinit var mData: MutableList<BaseNode>
  /**
   * The select-all toggle state; the tap handler switches the icon to match it, and hiding the
   * selector resets it to false.
   */
  private var mSelectedAll = false

  companion object {
    fun newInstance(): HealthRecordFragment {
      return HealthRecordFragment()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_health_record
  }

  override fun initData() {
    super.initData()
    mData = ArrayList()
    // mData has to exist before this request, because the result observer clears and refills it
    // through convertRecord.
    mBloodPressureViewModel.getBloodPressureRecord("")
  }

  override fun initListener() {
    super.initListener()
    requireView().findViewById<ImageView>(R.id.health_iv_select_all).setOnClickListener {
      val selectedAllResId: Int
      // Each tap flips the flag, pushes the new state to every node, and then swaps the icon.
      if (mSelectedAll) {
        selectedAllResId = R.drawable.component_ic_unselected_white
        mSelectedAll = false
      } else {
        selectedAllResId = R.drawable.component_ic_selected_white
        mSelectedAll = true
      }
      selectAllItem(mSelectedAll)
      requireView().findViewById<ImageView>(R.id.health_iv_select_all).setImageResource(selectedAllResId)
    }

    requireView().findViewById<TextView>(R.id.health_tv_record_delete).setOnClickListener {
      // The delete runs only from the confirm callback; cancelling leaves the selection as it was.
      ConfirmDialog.showDialog(requireContext(), 2, object : ConfirmDialog.OnClickListener {
        override fun onClickConfirm() {
          deleteRecord()
        }

        override fun onClickCancel() {

        }
      })
    }
  }

  override fun initView() {
    super.initView()
    mHealthRecordAdapter = HealthRecordAdapter()
    requireView().findViewById<RecyclerView>(R.id.health_rv_record).adapter = mHealthRecordAdapter
    requireView().findViewById<RecyclerView>(R.id.health_rv_record).layoutManager = LinearLayoutManager(requireContext())
  }

  override fun dataObserver() {
    super.dataObserver()
    quickObserveSuccess(mBloodPressureViewModel.mBloodPressureRecordResult) {
      // A null result is ignored. An empty or null records list swaps in an empty adapter but does
      // not clear mData.
      if (it != null) {
        if (it.records.isNullOrEmpty()) {
          showDataEmpty()
        } else {
          convertRecord(it)
        }
      }
    }

    quickObserveSuccess(mBloodPressureViewModel.mBloodDeleteResult) {
      // The empty check reads the adapter after deleteRecord has already pruned it. Events 3001
      // and 1001 are posted on every successful delete, not only when the list becomes empty.
      if (it != null && it) {
        if (mHealthRecordAdapter.data.size == 0) {
          mData.clear()
          showDataEmpty()
        }
        EventBusUtils.post(EventMessage(3001))
        EventBusUtils.post(EventMessage(1001))
      }
    }
  }

  /**
   * 转化数据
   *
   */
  private fun convertRecord(healthRecordRsp: HealthRecordRsp) {
    // The list is rebuilt from scratch, so a reload replaces the tree instead of appending to it.
    // For example, two months, where the first has 3 days of 2 records each, give 2 month nodes,
    // and the first of them holds 3 day nodes with 2 summary nodes each.
    mData.clear()
    // One month
    healthRecordRsp.records?.forEach {
      val entryData = ArrayList<BaseNode>()
      // Day
      it.childNode?.forEach { entry ->
        val summaryData = ArrayList<BaseNode>()
        // bp
        entry.childNode?.forEach { summary ->
          summaryData.add(HealthRecordSummaryNode(summary))
        }
        entryData.add(
          HealthRecordDayNode(
            entry.label,
            summaryData
          )
        )
      }

      mData.add(HealthRecordMonthNode(it.label, entryData))
    }

    mHealthRecordAdapter.setList(mData)
  }

  /**
   * Select or deselect all data
   */
  private fun selectAllItem(selected: Boolean) {
    // The casts assume mData holds only the node types that convertRecord builds; any other node
    // type would throw ClassCastException.
    mData.forEach { month ->
      (month as HealthRecordMonthNode).selected = selected

      // day
      month.childNode?.forEach { entry ->
        (entry as HealthRecordDayNode).selected = selected
        entry.childNode?.forEach { summary ->
          (summary as HealthRecordSummaryNode).selected = selected
        }
      }
    }
    mHealthRecordAdapter.setList(mData)
  }

  internal fun deleteRecord() {
    val deleteData = ArrayList<HealthRecordDeleteNode>()
    val deleteBpIds = ArrayList<Long>()

    // Selected nodes are first collected and only removed afterwards, so none of the child lists
    // change while they are being iterated.
    mData.forEach { month ->
      val bpForMonth = month.childNode ?: return@forEach
      bpForMonth.forEach { day ->
        val bpForDay = (day as HealthRecordDayNode).childNode ?: return@forEach
        bpForDay.forEach { summary ->
          val bpSummary = summary as HealthRecordSummaryNode
          if (bpSummary.selected) {
            // Convert
            val bpRecordSummary = JsonUtils.fromJson<BloodPressureRecordSummary>(
              JsonUtils.toJson(bpSummary.entry),
              BloodPressureRecordSummary::class.java
            )
            deleteData.add(HealthRecordDeleteNode(month, day, summary))

            val id = bpRecordSummary.summary?.id ?: 0L
            deleteBpIds.add(id)
          }
        }
      }
    }

    // Sizes are read after each removal, so the removal cascades upward. Removing a day's last
    // record removes the day, and if that was the month's last day, the month leaves both the
    // adapter and mData.
    deleteData.forEach {
      mHealthRecordAdapter.nodeRemoveData(it.parentNode, it.childNode)
      val dayRecordSize = it.parentNode.childNode?.size
      if (dayRecordSize == 0) {
        mHealthRecordAdapter.nodeRemoveData(it.rootNode, it.parentNode)
      }

      val monthRecordSize = it.rootNode.childNode?.size
      if (monthRecordSize == 0) {
        mHealthRecordAdapter.remove(it.rootNode)
        mData.remove(it.rootNode)
      }
    }

    // The adapter has already been pruned here, before the deletion result comes back.
    mBloodPressureViewModel.deleteBloodPressureRecord(deleteBpIds)
  }

  /**
   * Showing the selector is skipped when there is no data. Hiding it also resets select-all and
   * clears every node's selected flag, so a later delete starts with nothing selected.
   */
  fun showItemSelector(show: Boolean) {
    if (show) {
      if (mData.size == 0) {
        return
      }
      requireView().findViewById<LinearLayout>(R.id.health_ll_operate).visibility = View.VISIBLE
    } else {
      requireView().findViewById<LinearLayout>(R.id.health_ll_operate).visibility = View.GONE
      // Reset select status
      mSelectedAll = false
      requireView().findViewById<ImageView>(R.id.health_iv_select_all).setImageResource(R.drawable.component_ic_unselected_white)
    }

    mData.forEach { month ->
      (month as HealthRecordMonthNode).showSelector = show
      if (!show) {
        month.selected = false
      }

      // day
      month.childNode?.forEach { entry ->
        (entry as HealthRecordDayNode).showSelector = show
        if (!show) {
          entry.selected = false
        }

        // summaries
        entry.childNode?.forEach { summary ->
          (summary as HealthRecordSummaryNode).showSelector = show
          if (!show) {
            summary.selected = false
          }
        }
      }
    }

    mHealthRecordAdapter.setList(mData)
  }

  /**
   * This creates a fresh adapter instead of clearing the old one, so mHealthRecordAdapter points
   * to the new, empty adapter while mData may still hold earlier nodes.
   */
  private fun showDataEmpty() {
    mHealthRecordAdapter = HealthRecordAdapter()
    requireView().findViewById<RecyclerView>(R.id.health_rv_record).adapter = mHealthRecordAdapter
    requireView().findViewById<RecyclerView>(R.id.health_rv_record).layoutManager = LinearLayoutManager(requireContext())
    mHealthRecordAdapter.setEmptyView(R.layout.view_data_empty)
  }

  override fun onReceiveEvent(event: EventMessage<*>) {
    super.onReceiveEvent(event)
    when (event.code) {
      3002 ->
        mBloodPressureViewModel.getBloodPressureRecord("")
    }
  }

  /**
   * Returning true registers the fragment for events, which onReceiveEvent needs in order to
   * receive 3002.
   */
  override fun isRegisteredEventBus(): Boolean {
    return true
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
