/*
 * Shows dials for the current device in a three-column grid. A shimmer placeholder stays until the
 * view model delivers the dial list. On success the real adapter replaces the placeholder and is
 * filled. Tapping a dial opens the detail route with the device as JSON and the dial number.
 */
package com.mm.device.product.watch.dia

import androidx.recyclerview.widget.GridLayoutManager
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.didi.drouter.annotation.Router
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.adapter.DialMarketAdapter
import com.mm.device.base.BaseBleActivity
import com.mm.device.vm.DialViewModel
import java.util.UUID

/**
 * description:表盘市场
 */
@Router(path = "/watch/dial/market")
class DialMarketActivity : BaseBleActivity() {

    @Inject
    lateinit var mDialViewModel: DialViewModel

    private lateinit var mDialMarketAdapter: DialMarketAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_dial_market
    }

    /**
     * Creates the adapter that initListener needs, so this must run first.
     */
    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_watch_dial), true)
        mDialMarketAdapter = DialMarketAdapter()
        val rv = findViewById<ShimmerRecyclerView>(R.id.dia_rv)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.showShimmerAdapter()
    }

    override fun initData() {
        super.initData()
        mUserDeviceRsp?.also {
            mDialViewModel.fetchDialList(it.model, it.deviceId)
        } ?: mDialViewModel.fetchDialList("", 0L)
    }

    override fun initListener() {
        super.initListener()
        mDialMarketAdapter.setOnItemClickListener { _, _, position ->
            val item = mDialMarketAdapter.getItem(position)
            // A null dialNo is sent as 0.
            DRouter.build("/watch/dial/market/detail")
                .putExtra("KEY_DEVICE_INFO", JsonUtils.toJson(mUserDeviceRsp))
                .putExtra("KEY_INTENT_DIAL_ID", item.dialNo ?: 0)
                .start()
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        mDialViewModel.mDialListResult.quickObserveSuccess {
            val rv = findViewById<ShimmerRecyclerView>(R.id.dia_rv)
            rv.hideShimmerAdapter()
            // The real adapter is attached only here, so the click listener has no effect until
            // the list loads.
            rv.setAdapter(mDialMarketAdapter)
            mDialMarketAdapter.setList(it)
        }
    }

    /**
     * Device data is ignored on this screen.
     */
    override fun onReceiveDeviceData(
        deviceType: String,
        dataType: Byte,
        dataString: String?,
        byteArray: ByteArray?,
        service: UUID?
    ) {
    }
}
