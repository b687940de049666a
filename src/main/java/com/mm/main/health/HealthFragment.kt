/*
 * Builds the health screen from a banner carousel and a two-column grid of health summary cards,
 * with a footer holding shortcut links. initData requests the banner and the card list. The
 * card-list observer stores the list in mHealthCardList and then fetches the summary. The summary
 * observer passes both to handleHealthCard, whose filtered output rebuilds the adapter, adds the
 * footer and hides the shimmer. Pull-to-refresh, becoming visible again and event code 1001 each
 * start a new summary fetch; refreshData picks the path by the default device's model.
 */
package com.mm.main.health

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.bluetooth.BleManager
import com.mm.core.mvvm.Inject
import com.didi.drouter.api.DRouter
import com.blankj.utilcode.util.ViewUtils
import com.blankj.utilcode.util.ThreadUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.main.MainActivity
import com.mm.main.R
import com.mm.main.adapter.ImageBannerAdapter
import com.mm.main.adapter.health.HealthSummaryAdapter
import com.mm.main.utils.BannerJumpUtils
import com.mm.main.vm.CommonViewModel
import com.mm.main.vm.HealthViewModel
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_health.*
import kotlinx.android.synthetic.main.item_health_summary_footer.view.*

class HealthFragment : BaseFragment(), View.OnClickListener {

    // Filled in through @Inject; because it is lateinit, reading it before injection throws.
    @Inject
    lateinit var mCommonViewModel: CommonViewModel

    @Inject
    lateinit var mHealthViewModel: HealthViewModel

    // Set by the card-list observer and read by the summary observer. It stays null until the
    // first card result arrives and is passed to handleHealthCard as it is.
    private var mHealthCardList: List<Int>? = null

    // Created in initView; the summary observer later swaps in a span lookup.
    private lateinit var mGridLayout: GridLayoutManager

    // Replaced on every filtered-card emission, and the span lookup always reads the current
    // instance.
    private lateinit var mHealthSummaryAdapter: HealthSummaryAdapter

    companion object {
        fun newInstance(): HealthFragment {
            return HealthFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_health
    }

    override fun initData() {
        super.initData()
        mCommonViewModel.fetchBanner(1)
        // The summary is not fetched here; the card-list observer chains it, so the card list is
        // stored first.
        mHealthViewModel.getHealthCard()
    }

    override fun initListener() {
        super.initListener()
        health_srl_fresh.setOnRefreshListener {
            // Every refreshData branch stops the spinner, either directly or through the summary
            // observer once a non-null summary arrives.
            refreshData()
        }
    }

    override fun initView() {
        super.initView()
        health_tb_bar.title = getString(R.string.str_health)
        mGridLayout = GridLayoutManager(requireContext(), 2)
        health_rv_summary.layoutManager = mGridLayout
        // The placeholder stays until the filtered-card observer runs.
        health_rv_summary.showShimmerAdapter()
    }

    // Inflates a new footer on each call and routes its three click targets to onClick.
    private fun getFooterView(): View {
        val footerView = ViewUtils.layoutId2View(R.layout.item_health_summary_footer).apply {
            health_tv_edit.setOnClickListener(this@HealthFragment)
            health_cl_family.setOnClickListener(this@HealthFragment)
            health_cl_expert.setOnClickListener(this@HealthFragment)
        }
        return footerView
    }

    // Examples: with no default device it fetches the summary. With an "F1-PLUS" connected over
    // BLE, it pulls device data and stops the spinner at once. With an "F1-PLUS" that is
    // disconnected, it fetches the summary instead.
    private fun refreshData() {
        val activity = requireActivity() as MainActivity
        val currentDevice = activity.getUserDefaultDevice()
        if (currentDevice == null) {
            mHealthViewModel.getHealthSummary()
            return
        }
        // Any model other than "F1" or "F1-PLUS" requests nothing and only ends the refresh.
        when (currentDevice.model) {
            "F1" -> {
                mHealthViewModel.getHealthSummary()
            }
            "F1-PLUS" -> {
                if (BleManager.isConnected2()) {
                    activity.pullDataSync()
                    health_srl_fresh.isRefreshing = false
                } else {
                    mHealthViewModel.getHealthSummary()
                }
            }
            else -> {
                health_srl_fresh.isRefreshing = false
            }
        }
    }

    // A null view matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.health_tv_edit -> {
                DRouter.build("/health/edit").start()
            }
            R.id.health_cl_family -> {
                DRouter.build("/browser/main")
                    .putExtra("KEY_WEB_URL", WebUrlConstants.Family.URL_FAMILY_ZONE)
                    .start()
            }
            R.id.health_cl_expert -> {
                DRouter.build("/ai/chat/main")
                    .start()
            }
        }
    }

    // Refreshes only when the fragment becomes visible again, after a 1200 ms delay on the UI
    // thread.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            ThreadUtils.runOnUiThreadDelayed({
                refreshData()
            }, 1200)
        }
    }

    override fun dataObserver() {
        super.dataObserver()

        quickObserveSuccess(mCommonViewModel.mImgBannerDataResult) {
            if (it != null) {
                // 设置轮播图
                health_banner.addBannerLifecycleObserver(this)
                    .setAdapter(ImageBannerAdapter(it.toMutableList()))
                    .setIndicator(CircleIndicator(requireContext()))
                    .setOnBannerListener { data, position ->
                        data as ImageBannerRsp
                        BannerJumpUtils.toJump(requireContext(), data.jumpType, data.targetUrl)
                    }
            }
        }

        quickObserveSuccess(mHealthViewModel.mHealthCardResult) {
            // Stored before the summary request, so handleHealthCard gets this list together with
            // the result.
            this.mHealthCardList = it
            mHealthViewModel.getHealthSummary()
        }

        quickObserveSuccess(mHealthViewModel.mHealthSummaryResult) {
            if (it != null) {
                // A new lookup is installed on every non-null summary.
                mGridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // the footer view type spans both columns
                        return if (mHealthSummaryAdapter.getItemViewType(position) == 268436275) 2 else 1
                    }
                }
                mHealthViewModel.handleHealthCard(mHealthCardList, it)
                health_srl_fresh.isRefreshing = false
            }
        }

        // Each emission builds a fresh adapter and footer instead of updating the existing ones.
        mHealthViewModel.mHealthFilterCard.observe(this) {
            mHealthSummaryAdapter = HealthSummaryAdapter()
            health_rv_summary.adapter = mHealthSummaryAdapter
            mHealthSummaryAdapter.setList(it)
            val footer = getFooterView()
            mHealthSummaryAdapter.setFooterView(footer)
            health_rv_summary.hideShimmerAdapter()
        }
    }

    // Hiding uses INVISIBLE, so the view keeps its layout space. While shown, every call replaces
    // the progress text, and a null process leaves the text empty.
    fun setSyncStatus(show: Boolean, process: String? = null) {
        if (!show) {
            health_cl_loading.visibility = View.INVISIBLE
        } else {
            if (health_cl_loading.visibility == View.INVISIBLE) {
                health_cl_loading.visibility = View.VISIBLE
            }
            health_tv_process.text = process
        }
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // Events with any other code are ignored.
        if (event.code == 1001) {
            mHealthViewModel.getHealthSummary()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
