/*
 * Lets the user pick one of the connected blood pressure devices and a measurement mode for it,
 * then opens the screen for that mode. initView creates both list adapters and initDevice fills
 * the device list from the BLE connections. The selected device's type decides which modes
 * changeMeasureMode offers. The two position fields hold the highlighted row of each list; the
 * click listeners update them and the confirm button reads them to route to a mode-specific path
 * with the device MAC. Both adapters are lateinit, so initView has to run before initData or
 * initListener touch them.
 */
package com.mm.device.product.measure.blood

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.didi.drouter.api.DRouter

import cn.wandersnail.ble.ConnectionState

import com.chad.library.adapter.base.BaseQuickAdapter
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConstants
import com.mm.device.R
import com.mm.device.adapter.BloodPressureMeasureDeviceAdapter
import com.mm.device.adapter.BloodPressureMeasureModeAdapter
import com.mm.device.product.measure.blood.bean.BloodPressureMeasureDeviceBean
import com.mm.device.product.measure.blood.bean.BloodPressureMeasureModeBean

/**
 * 血压测量 - 选择测量模式
 */
@Router(
    path = "/measure/bloodPressuce/index"
)
class BloodPressureMeasureModeActivity : BaseActivity() {

    private lateinit var mBloodPressureMeasureDeviceAdapter: BloodPressureMeasureDeviceAdapter
    private lateinit var mBloodPressureMeasureModeAdapter: BloodPressureMeasureModeAdapter
    /**
     * Row index of the selected device in the device adapter; it starts at 0 and initDevice also
     * compares it with connection indices.
     */
    private var mCurMeasureDevicePos = 0
    /**
     * Row index of the selected mode in the mode adapter, which is not the mode id because the
     * list can skip id 1.
     */
    private var mCurMeasureModePos = 0

    /**
     * Rebuilds the mode list for a device type: id 0 (once) is always first and preselected, id 1
     * (more) is added only for "Q-PLUS", and id 2 (auto) is always last. For example "F1", null or
     * any other type yields ids 0 and 2, so row 1 is the auto mode, while "Q-PLUS" yields ids 0, 1
     * and 2.
     */
    private fun changeMeasureMode(type: String?) {
        val bloodPressureMeasureModeBeans: MutableList<BloodPressureMeasureModeBean> = ArrayList()
        bloodPressureMeasureModeBeans.add(BloodPressureMeasureModeBean(0,
            getString(R.string.str_blood_pressure_measure_once),
            getString(R.string.str_blood_pressure_measure_once_desc), true
        ))
        // "F1" and any unmatched type fall through without adding an entry.
        when (type) {
            "F1" -> {}
            "Q-PLUS" -> {
                bloodPressureMeasureModeBeans.add(BloodPressureMeasureModeBean(1,
                    getString(R.string.str_blood_pressure_measure_more),
                    getString(R.string.str_blood_pressure_measure_more_desc), false
                ))
            }
        }
        bloodPressureMeasureModeBeans.add(BloodPressureMeasureModeBean(2,
            getString(R.string.str_blood_pressure_measure_auto),
            getString(R.string.str_blood_pressure_measure_auto_desc), false
        ))
        // the new list starts with its first mode selected
        mCurMeasureModePos = 0
        mBloodPressureMeasureModeAdapter.setNewInstance(bloodPressureMeasureModeBeans)
    }

    private fun initDevice() {
        val bloodPressureMeasureDeviceBeans: MutableList<BloodPressureMeasureDeviceBean> = ArrayList()
        // The index given to each connection is its position among all connections, not among the
        // beans added below.
        val list = BleMaster.getInstance().getAllConnection()
        list.forEachIndexed { index, connection ->
            val state = connection.connectionState
            // Only connections whose services have been discovered are listed; any other state is
            // skipped.
            if (state == ConnectionState.SERVICE_DISCOVERED) {
                val mac = connection.getDevice().address
                // The name falls back to an empty string when the MAC has no entry, while logo and
                // type stay null.
                val deviceName = AppConstants.DEVICE_MAC_NAME[mac] ?: ""
                val logo = AppConstants.DEVICE_LOGO_MAP[mac]
                val type = AppConstants.DEVICE_MAC_TYPE[mac]
                bloodPressureMeasureDeviceBeans.add(BloodPressureMeasureDeviceBean(deviceName, mac, logo, type, index == mCurMeasureDevicePos))
            }
        }
        mBloodPressureMeasureDeviceAdapter.setNewInstance(bloodPressureMeasureDeviceBeans)
        // With no ready device the mode list is left as it was and no row is selected.
        if (bloodPressureMeasureDeviceBeans.size != 0) {
            // Marks the row at the stored position as selected and loads the modes for that
            // device's type.
            val curMeasureDeviceBean = bloodPressureMeasureDeviceBeans[mCurMeasureDevicePos]
            curMeasureDeviceBean.selected = true
            mBloodPressureMeasureDeviceAdapter.notifyItemChanged(mCurMeasureDevicePos)
            changeMeasureMode(curMeasureDeviceBean.type)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_blood_pressure_measure_mode

    override fun initData() {
        super.initData()
        initDevice()
    }

    override fun initListener() {
        super.initListener()
        // Clears the highlight on the previously stored row and sets it on the tapped row,
        // refreshing both. It then rebuilds the mode list for the new device's type, which also
        // resets the mode position to 0.
        mBloodPressureMeasureDeviceAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val previousDeviceBean = mBloodPressureMeasureDeviceAdapter!!.getItem(mCurMeasureDevicePos)
                previousDeviceBean.selected = false
                mBloodPressureMeasureDeviceAdapter!!.notifyItemChanged(mCurMeasureDevicePos)
                mCurMeasureDevicePos = position
                val curMeasureDeviceBean = mBloodPressureMeasureDeviceAdapter!!.getItem(position)
                curMeasureDeviceBean.selected = true
                mBloodPressureMeasureDeviceAdapter!!.notifyItemChanged(position)
                changeMeasureMode(curMeasureDeviceBean.type)
            }
        })
        mBloodPressureMeasureModeAdapter!!.setOnItemClickListener { adapter, view, position ->
            var mCurMeasureModeBean: BloodPressureMeasureModeBean
            // The bound check covers a mode list that was rebuilt with fewer rows since the last
            // pick, so a stale position is not read out of range.
            if (mCurMeasureModePos < mBloodPressureMeasureModeAdapter!!.data.size) {
                mCurMeasureModeBean = mBloodPressureMeasureModeAdapter!!.getItem(mCurMeasureModePos)
                mCurMeasureModeBean.selected = false
                mBloodPressureMeasureModeAdapter!!.notifyItemChanged(mCurMeasureModePos)
            }
            mCurMeasureModePos = position
            mCurMeasureModeBean = mBloodPressureMeasureModeAdapter!!.getItem(position)
            mCurMeasureModeBean.selected = true
            mBloodPressureMeasureModeAdapter!!.notifyItemChanged(position)
        }
        findViewById<TextView>(R.id.mode_tv_confirm).setOnClickListener {
            // Nothing is routed until both lists hold data.
            if (mBloodPressureMeasureDeviceAdapter.data.isEmpty() || mBloodPressureMeasureModeAdapter.data.isEmpty()) return@setOnClickListener
            val curMeasureDeviceBean = mBloodPressureMeasureDeviceAdapter!!.getItem(mCurMeasureDevicePos) as BloodPressureMeasureDeviceBean
            val mCurMeasureModeBean = mBloodPressureMeasureModeAdapter!!.getItem(mCurMeasureModePos) as BloodPressureMeasureModeBean
            var uri = ""
            // The mode's id, not its row, picks the route: 0 is once, 1 is more and 2 is auto; any
            // other id leaves uri empty.
            when (mCurMeasureModeBean.id) {
                0 -> {
                    uri = "/measure/bloodPressuce/once/index"
                }
                1 -> {
                    uri = "/measure/bloodPressuce/more/index"
                }
                2 -> {
                    uri = "/measure/bloodPressuce/auto/index"
                }
            }
            // The selected device's MAC travels under KEY_DEVICE_MAC to the measurement screen.
            DRouter.build(uri)
                .putExtra("KEY_DEVICE_MAC", curMeasureDeviceBean.mac)
                .start()
        }
    }

    /**
     * Sets up the toolbar and gives each RecyclerView its adapter and a LinearLayoutManager.
     */
    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_blood_pressure_measure), true)
        mBloodPressureMeasureDeviceAdapter = BloodPressureMeasureDeviceAdapter()
        val mBloodPressureMeasureDeviceView = findViewById<RecyclerView>(R.id.mode_rv_device)
        mBloodPressureMeasureDeviceView.setAdapter(mBloodPressureMeasureDeviceAdapter)
        findViewById<RecyclerView>(R.id.mode_rv_device).layoutManager = LinearLayoutManager(this)
        mBloodPressureMeasureModeAdapter = BloodPressureMeasureModeAdapter()
        val mBloodPressureMeasureModeView = findViewById<RecyclerView>(R.id.mode_rv_measure)
        mBloodPressureMeasureModeView.setAdapter(mBloodPressureMeasureModeAdapter)
        findViewById<RecyclerView>(R.id.mode_rv_measure).layoutManager = LinearLayoutManager(this)
    }
}
