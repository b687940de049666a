/*
 * Lists the user's devices and lets them choose one or add a new one. onResume asks
 * DeviceViewModel for the list, and dataObserver passes each successful result to the adapter.
 * Tapping an item's switch icon posts that device as JSON in an EventMessage and leaves the
 * screen, while the add button routes to "/device/type". The adapter is lateinit, so initView must
 * run before initListener uses it and before any list result is delivered.
 */
package com.mm.main.device

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mm.core.mvvm.Inject

import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.device.vm.DeviceViewModel
import com.mm.main.R
import com.mm.main.adapter.MyDeviceAdapter

import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils

@Router(path = "/device/my/all")
class MyDeviceActivity : BaseActivity() {

    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel
    private lateinit var mMyDeviceAdapter: MyDeviceAdapter

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mDeviceViewModel.mDeviceListResult) { list ->
            mMyDeviceAdapter.setList(list)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_device
    }

    override fun initListener() {
        super.initListener()
        // Only taps on the switch icon are handled, and clicks on other child views of a row are
        // ignored.
        mMyDeviceAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.device_iv_switch) {
                val rsp = mMyDeviceAdapter.getItem(position)
                // post the selected device as JSON, then go back
                EventBusUtils.post(EventMessage(2002, JsonUtils.toJson(rsp)))
                onBackPressed()
            }
        }
        findViewById<TextView>(R.id.device_tv_add).setOnClickListener {
            DRouter.build("/device/type").start()
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_my), true)
        mMyDeviceAdapter = MyDeviceAdapter()
        findViewById<RecyclerView>(R.id.device_rv_list).run {
            adapter = mMyDeviceAdapter
            layoutManager = LinearLayoutManager(this@MyDeviceActivity)
        }
    }

    /**
     * The list is fetched again each time the screen returns to the foreground, so a device added
     * through "/device/type" shows up after coming back.
     */
    override fun onResume() {
        super.onResume()
        mDeviceViewModel.fetchUserDeviceList()
    }
}
