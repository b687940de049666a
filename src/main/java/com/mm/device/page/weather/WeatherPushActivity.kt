/*
 * Shows the city used for weather and lets the user either follow the city located by IP or pick
 * one by hand. Two MMKV keys hold the state: MK_WEATHER_AUTO_CITY, treated as true when unset, and
 * MK_WEATHER_CHOOSE_CITY, the manually chosen city as JSON. IP lookups go through
 * GlobalWeatherViewModel.fetchIpCity and come back through mIpCityData to updateCity. Picks
 * returned by WeatherCityActivity also go to updateCity, which shows the city and saves it as the
 * choice only while the auto flag is false.
 */
package com.mm.device.page.weather

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.github.iielse.switchbutton.SwitchView
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.IpCityRsp
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.vm.GlobalWeatherViewModel
import com.tencent.mmkv.MMKV
import java.util.UUID

@Router(path = "/device/weather/push")
class WeatherPushActivity : BaseBleActivity() {

    @Inject
    lateinit var mGlobalWeatherViewModel: GlobalWeatherViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_weather_push
    }

    override fun initData() {
        super.initData()
        val mmkv = MMKV.defaultMMKV()
        //是否定位城市-默认选择是
        var autoCity = mmkv?.getBoolean("MK_WEATHER_AUTO_CITY", true)
        findViewById<SwitchView>(R.id.weather_auto_sv_toggle).setOpened(autoCity == true)
        // With auto-city on, the saved choice is ignored and the city comes from an IP lookup.
        if (autoCity == true) {
            mGlobalWeatherViewModel.fetchIpCity()
            return
        }
        //-----------------定位城市-名称获取开始--------------
        val chooseCity = MmkvUtils.getString("MK_WEATHER_CHOOSE_CITY")
        // Auto-city off with nothing saved also falls back to an IP lookup; this happens, for
        // example, after switching on and then off, since switching on clears the saved choice.
        if (TextUtils.isEmpty(chooseCity)) {
            //去获取
            mGlobalWeatherViewModel.fetchIpCity()
            return
        }
        updateCity(JsonUtils.fromJson(chooseCity, IpCityRsp::class.java))
        //-----------------定位城市-名称获取结束--------------
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_weather_push), true)
    }

    override fun initListener() {
        super.initListener()
        findViewById<SwitchView>(R.id.weather_auto_sv_toggle).setOnStateChangedListener(object :
            SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                findViewById<SwitchView>(R.id.weather_auto_sv_toggle).setOpened(true)
                val mmkv = MMKV.defaultMMKV()
                mmkv?.putBoolean("MK_WEATHER_AUTO_CITY", true)
                // Clearing the choice means a later switch back to manual does not reuse the old
                // city until updateCity saves a new one.
                MmkvUtils.put("MK_WEATHER_CHOOSE_CITY", "")
                mGlobalWeatherViewModel.fetchIpCity()

            }

            override fun toggleToOff(view: SwitchView?) {
                findViewById<SwitchView>(R.id.weather_auto_sv_toggle).setOpened(false)
                val mmkv = MMKV.defaultMMKV()
                // Turning off does not save the city on screen; it is saved the next time
                // updateCity runs, such as after a refresh or a pick.
                mmkv?.putBoolean("MK_WEATHER_AUTO_CITY", false)
            }
        })

        findViewById<TextView>(R.id.weather_tv_change_location).setOnClickListener {

            //-----------------选择城市-开始--------------
            DRouter.build("/device/weather/city")
                .start(this, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // Leaving the city picker without choosing gives a non-OK code and changes
                    // nothing.
                    if (resultCode != RESULT_OK) {
                        return
                    }
                    // The auto flag is set to false before updateCity runs, because updateCity
                    // reads that flag to decide whether to save the chosen city.
                    MmkvUtils.put("MK_WEATHER_AUTO_CITY", false)
                    findViewById<SwitchView>(R.id.weather_auto_sv_toggle).setOpened(false)
                    val chooseCity = data?.getStringExtra("KEY_INTENT_CHOOSE_CITY")
                    val chooseIpCity = JsonUtils.fromJson(chooseCity, IpCityRsp::class.java)
                    updateCity(chooseIpCity)
                }
            })
            //-----------------选择城市-结束--------------

        }

        findViewById<ImageView>(R.id.weather_iv_location_refresh).setOnClickListener {
            // Refresh runs an IP lookup whatever the toggle state, and with auto-city off its
            // result replaces the saved choice through updateCity.
            mGlobalWeatherViewModel.fetchIpCity()
        }

    }

    override fun dataObserver() {
        super.dataObserver()

        quickObserveSuccess(mGlobalWeatherViewModel.mIpCityData) {
            updateCity(it)
        }
    }

    private fun updateCity(it: IpCityRsp?) {
        // Example: cityName "Paris" and country "France" give "Paris，France", which is inserted
        // into the current-city string resource.
        val city_and_country = "${it?.cityName}，${it?.country}"
        var format =
            String.format(getString(R.string.str_weather_current_city), city_and_country)
        findViewById<TextView>(R.id.weather_tv_cur_city).text = format

        val mmkv = MMKV.defaultMMKV()
        // An unset flag reads as true, so by default nothing is saved.
        if (mmkv?.getBoolean("MK_WEATHER_AUTO_CITY", true) == false) {
            MmkvUtils.put(
                "MK_WEATHER_CHOOSE_CITY",
                JsonUtils.toJson(it)
            )
        }
    }

    /**
     * 收到各类设备数据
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
