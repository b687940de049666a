/*
 * Shows a watch's detail menu, taking the device record from its host DeviceDetailActivity and
 * showing extra rows only for model "F1". Menu taps either open a web page or a route through the
 * host, or sync the time. For "F1", time sync is asynchronous: syncTime asks the view model for
 * the server time, and the dataObserver callback turns it into a command written over the BLE
 * connection found by the device MAC. For "F1-PLUS", a command is queued straight away. initData
 * must run before any tap, since every branch reads mUserDeviceRsp.
 */
package com.mm.device.product.watch

import android.view.View
import ble.protocol.field.CommandFactory
import sdk.ble.device.SuperBle
import app.task.CommandQueue
import com.mm.core.mvvm.Inject
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.components.base.BaseFragment
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.R
import com.mm.device.page.detail.DeviceDetailActivity
import com.mm.main.vm.CommonViewModel
import kotlinx.android.synthetic.main.fragment_device_watch_detail.*

class WatchDetailFragment : BaseFragment(), View.OnClickListener {

    // Declared lateinit, so any use before it is assigned throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var mCommonViewModel: CommonViewModel

    // Null until initData; a null record leaves syncTime doing nothing and passes a null MAC to
    // getConnection.
    private var mUserDeviceRsp: UserDeviceRsp? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_watch_detail
    }

    override fun initData() {
        super.initData()
        // Requires the host to be DeviceDetailActivity, otherwise ClassCastException.
        mUserDeviceRsp = (requireActivity() as DeviceDetailActivity).mUserDeviceRsp
        // A null or false existUpdate hides the tag but keeps its space, since INVISIBLE still
        // takes part in layout.
        device_tv_update_tag.visibility = if (mUserDeviceRsp?.existUpdate == true) View.VISIBLE else View.INVISIBLE

        // Only "F1" reveals these rows; any other model keeps the layout's own visibility.
        when (mUserDeviceRsp?.model) {
            "F1" -> {
                device_tv_weather_push.visibility = View.VISIBLE
                device_tv_setting.visibility = View.VISIBLE
            }
            "F1-PLUS" -> {
            }
        }
    }

    override fun initListener() {
        super.initListener()
        device_tv_guide.setOnClickListener(this)
        device_tv_sync_time.setOnClickListener(this)
        device_tv_message_notice.setOnClickListener(this)
        device_tv_wear_direaction.setOnClickListener(this)
        device_tv_weather_push.setOnClickListener(this)
        device_tv_dia_market.setOnClickListener(this)
        device_tv_running_protect.setOnClickListener(this)
        device_tv_setting.setOnClickListener(this)
        device_ll_ota.setOnClickListener(this)
        device_tv_about.setOnClickListener(this)
    }

    override fun dataObserver() {
        super.dataObserver()
        // Runs when the server time requested in syncTime arrives, and hides the loading view
        // shown there.
        quickObserveSuccess(mCommonViewModel.mServerTime) {
            hideLoading()
            //获取服务器时间并同步至手表
            if (it != null) {
                // Divides by 1000 and truncates, e.g. 1,700,000,000,123 becomes 1,700,000,000,
                // then narrows to Int for buildTimeSync.
                val bytes = CommandFactory.buildTimeSync((it / 1000).toInt())
                val connection = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
                WatchBle.getInstance().write(connection, bytes)
                // Shown right after the write call, without waiting for any reply from the watch.
                showToast(getString(R.string.str_device_sync_success))
            }
        }
    }

    override fun onClick(v: View?) {
        // Each id maps to one action; a null view or an unknown id does nothing.
        when (v?.id) {
            R.id.device_tv_guide -> {
                jumpWeb(WebUrlConstants.Watch.URL_WATCH_USE_GUIDE)
            }
            R.id.device_tv_sync_time -> {
                syncTime()
            }
            R.id.device_tv_message_notice -> {
                jumpActivity("/watch/message/notice")
            }
            R.id.device_tv_wear_direaction -> {
                jumpActivity("/watch/wearHand/modify")
            }
            R.id.device_tv_weather_push -> {
                jumpActivity("/device/weather/push")
            }
            R.id.device_tv_dia_market -> {
                jumpActivity("/watch/dial/market")
            }
            R.id.device_tv_running_protect -> {
                jumpWeb(WebUrlConstants.Watch.URL_DEVICE_RUNNING_PROTECT)
            }
            R.id.device_tv_setting -> {
                jumpActivity("/watch/deviceSetting")
            }
            R.id.device_ll_ota -> {
                jumpActivity("/device/ota")
            }
            R.id.device_tv_about -> {
                jumpActivity("/device/about")
            }
        }
    }

    // "F1" takes the round trip through the view model and dataObserver; any other model, or a
    // null record, does nothing.
    private fun syncTime() {
        when (mUserDeviceRsp?.model) {
            "F1" -> {
                showLoading()
                mCommonViewModel.fetchServerTime()
            }
            "F1-PLUS" -> {
                val bytes = SuperBle.getCommandProvider(requireContext()).buildWeatherQuery() // the band's current-time command
                //向手环发送命令
                CommandQueue.getInstance().sendCommand(requireContext(), bytes)
                // Like the F1 path, reports success as soon as the command is queued.
                showToast(getString(R.string.str_device_sync_success))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): WatchDetailFragment {
            return WatchDetailFragment()
        }
    }

    // Both helpers delegate to the host activity and share initData's requirement that it is a
    // DeviceDetailActivity.
    private fun jumpWeb(url: String) {
        (requireActivity() as DeviceDetailActivity).jumpWeb(url)
    }

    private fun jumpActivity(path: String) {
        (requireActivity() as DeviceDetailActivity).jumpActivity(path)
    }
}
