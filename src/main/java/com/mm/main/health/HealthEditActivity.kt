/*
 * Lets the user choose which health cards are shown and in what order. The view model loads the
 * cards, and they are split into a shown list and a hidden list by each card's show flag. The
 * shown list sits in a draggable RecyclerView. The hidden list lives in that adapter's footer, so
 * it is drawn below the shown cards. Tapping a child view of a card moves it to the other list and
 * flips its flag. initView must run before the card result arrives, because it creates both
 * adapters.
 */
package com.mm.main.health

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.JsonUtils
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.adapter.HealthCardAdapter
import com.mm.main.bean.HealthProviderEntity
import com.mm.main.vm.HealthViewModel
import com.mm.core.mvvm.Inject
@Router(path = "/health/edit")
class HealthEditActivity : BaseActivity(), OnItemDragListener {

    private lateinit var mHealthShowCardAdapter: HealthCardAdapter
    /**
     * Created inside getFooterView, so it is only initialised once initView has set the footer.
     */
    private lateinit var mHealthHideCardAdapter: HealthCardAdapter

    @Inject
    lateinit var mHealthViewModel: HealthViewModel

    private var mHealthShowCardData = mutableListOf<HealthProviderEntity<Any>>()
    private var mHealthHideCardData = mutableListOf<HealthProviderEntity<Any>>()


    override fun getLayoutId(): Int = R.layout.activity_health_edit


    override fun initData() {
        super.initData()
        // The result comes back through mHealthCardResult, which is observed in dataObserver.
        mHealthViewModel.getHealthCard()
    }

    override fun dataObserver() {
        super.dataObserver()
        // The cards as the Health tab lays them out: shown ones in the list, the others hidden.
        quickObserveSuccess(mHealthViewModel.mHealthCardResult) {
            // A null result returns early and leaves both lists as they were.
            mHealthViewModel.arrangeCards(it ?: return@quickObserveSuccess)
                .forEach { card -> (if (card.show) mHealthShowCardData else mHealthHideCardData).add(card) }
            mHealthShowCardAdapter.setNewInstance(mHealthShowCardData)
            mHealthHideCardAdapter.setNewInstance(mHealthHideCardData)
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_health_edit), true)
        mHealthShowCardAdapter = HealthCardAdapter()
        findViewById<RecyclerView>(R.id.card_rv_show).adapter = mHealthShowCardAdapter
        findViewById<RecyclerView>(R.id.card_rv_show).layoutManager = LinearLayoutManager(this)
        // Only the shown list can be dragged. Its data order is what onBackPressed saves, so a
        // drag reorders the cards on the Health tab.
        mHealthShowCardAdapter.draggableModule.isDragEnabled = true
        mHealthShowCardAdapter.draggableModule.setOnItemDragListener(this)
        mHealthShowCardAdapter.setOnItemChildClickListener { _, _, position ->
            clickHide(position)
        }
        mHealthShowCardAdapter.animationEnable = true
        mHealthShowCardAdapter.isAnimationFirstOnly = false
        mHealthShowCardAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
        mHealthShowCardAdapter.setFooterView(getFooterView())
    }

    override fun onBackPressed() {
        // The shown adapter's data ends up holding every card, shown ones first, each marked by
        // show; once the cards have loaded it is kept for the Health tab, and event 1001 is posted
        // after this merge.
        mHealthShowCardAdapter.data.addAll(mHealthHideCardAdapter.data)
        // Empty data skips the write and keeps the stored value. For example, if the cards never
        // loaded, the previous layout is not overwritten.
        if (mHealthShowCardAdapter.data.isNotEmpty()) MmkvUtils.put("MK_HEALTH_CARD", JsonUtils.toJson(mHealthShowCardAdapter.data))
        EventBusUtils.post(EventMessage(1001))
        super.onBackPressed()
    }

    /**
     * 展示 -> 隐藏
     */
    private fun clickHide(position: Int) {
        // The item is fetched before it is removed, so it is still at this position. It is
        // appended to the end of the hidden list, and show=false keeps it hidden after the merge
        // on back.
        val item = mHealthShowCardAdapter.getItem(position)
        mHealthShowCardAdapter.removeAt(position)
        item.show = false
        mHealthHideCardAdapter.addData(item)
    }

    /**
     * 隐藏 -> 展示
     */
    private fun clickShow(position: Int) {
        // The card is appended at the end of the shown list, below any cards that were reordered
        // earlier.
        val item = mHealthHideCardAdapter.getItem(position)
        mHealthHideCardAdapter.removeAt(position)
        item.show = true
        mHealthShowCardAdapter.addData(item)
    }

    private fun getFooterView(): View = ViewUtils.layoutId2View(R.layout.view_health_edit_footer).apply {
        this.findViewById<RecyclerView>(R.id.card_rv_hide).apply {
            mHealthHideCardAdapter = HealthCardAdapter()
            adapter = mHealthHideCardAdapter
            layoutManager = LinearLayoutManager(this@HealthEditActivity)
            // The position is the index in the hidden adapter, which clickShow uses against that
            // adapter.
            mHealthHideCardAdapter.setOnItemChildClickListener { _, _, position ->
                clickShow(position)
            }
            mHealthHideCardAdapter.animationEnable = true
            mHealthHideCardAdapter.isAnimationFirstOnly = false
        }
    }

    /**
     * The drag callbacks do nothing, because the draggable module moves the items in the adapter
     * data itself. They exist only to satisfy OnItemDragListener.
     */
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }
}
