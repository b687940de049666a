package com.mm.device.product.type

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.core.mvvm.Inject
import com.mm.device.R
import com.mm.device.adapter.DeviceTypeAdapter
import com.mm.device.vm.DeviceViewModel

/**
 * 选择设备类型: lists the series the server offers (/device/series) and opens the scan screen for
 * the chosen one, which finds devices by its bluetoothName (written for the four callers that
 * route to /device/type; the first commit lacks this screen).
 */
@Router(path = "/device/type")
class DeviceTypeActivity : BaseActivity() {

    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel

    private val mDeviceTypeAdapter = DeviceTypeAdapter()

    override fun getLayoutId() = R.layout.activity_device_type

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_title_device_type), true)
        findViewById<RecyclerView>(R.id.type_rv_list).run {
            layoutManager = LinearLayoutManager(this@DeviceTypeActivity)
            adapter = mDeviceTypeAdapter
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mDeviceViewModel.mDeviceTypeResult) {
            mDeviceTypeAdapter.setList(it)
        }
    }

    override fun initListener() {
        super.initListener()
        mDeviceTypeAdapter.setOnItemClickListener { _, _, position ->
            DRouter.build("/device/scan")
                .putExtra("KEY_INTENT_DEVICE_TYPE", JsonUtils.toJson(mDeviceTypeAdapter.getItem(position)))
                .start(this)
        }
    }

    override fun initData() {
        super.initData()
        mDeviceViewModel.fetchDeviceType()
    }
}
