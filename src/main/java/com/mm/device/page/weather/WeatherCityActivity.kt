/*
 * Lets the user search cities by name and pick one to return to the caller. The keyboard's search
 * action or the search button starts a search: it resets the page to 0, clears the list and asks
 * GlobalWeatherViewModel for a page. Results arrive through mSearchCityData and are appended to
 * the adapter. Scrolling to the end requests the next page until the reported page count is
 * reached. Choosing an item saves it to MMKV and finishes with RESULT_OK and the city as JSON.
 */
package com.mm.device.page.weather

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.KeyboardUtils
import com.didi.drouter.annotation.Router
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.adapter.SearchCityAdapter
import com.mm.device.base.BaseBleActivity
import com.mm.device.vm.GlobalWeatherViewModel
import java.util.UUID

@Router(path = "/device/weather/city")
class WeatherCityActivity : BaseBleActivity() {

    @Inject
    lateinit var mGlobalWeatherViewModel: GlobalWeatherViewModel

    private lateinit var mSearchCityAdapter: SearchCityAdapter

    private var mInputCity = ""
    /**
     * Page index of the last request, starting at 0; searchCity resets it and load-more advances
     * it.
     */
    private var mPageNum = 0
    /**
     * Page count from the last response, or -1 when the response carried none, which makes
     * load-more stop at once.
     */
    private var mTotalPage = 0
    private var mPageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_weather_city
    }

    override fun initListener() {
        super.initListener()
        findViewById<EditText>(R.id.city_edt_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchCity()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }

        findViewById<TextView>(R.id.city_tv_search).setOnClickListener {
            searchCity()
        }

        mSearchCityAdapter.loadMoreModule.setOnLoadMoreListener {

            if (mTotalPage == -1) {
                //上一次搜索没有分页信息，不需要加载更多
                mSearchCityAdapter.loadMoreModule.loadMoreEnd(true)
                return@setOnLoadMoreListener
            }

            // Example: with 3 pages, requests go out for pages 0, 1 and 2; the next load-more
            // raises the index to 3 and ends loading.
            mPageNum += 1
            if (mPageNum >= mTotalPage) {
                mSearchCityAdapter.loadMoreModule.loadMoreEnd(true)
                return@setOnLoadMoreListener
            }
            mGlobalWeatherViewModel.searchCity(mPageNum, mPageSize, mInputCity)
        }

        mSearchCityAdapter.setOnItemClickListener { _, _, position ->
            val ipCityRsp = mSearchCityAdapter.getItem(position)
            // The same JSON is saved under MK_WEATHER_CHOOSE_CITY and returned under
            // KEY_INTENT_CHOOSE_CITY, which WeatherPushActivity reads when the result is
            // RESULT_OK.
            val json = JsonUtils.toJson(ipCityRsp)
            MmkvUtils.put("MK_WEATHER_CHOOSE_CITY", json)
            intent.putExtra("KEY_INTENT_CHOOSE_CITY", json)
            setResult(RESULT_OK, intent)
            onBackPressed()
        }
    }

    private fun searchCity() {
        mInputCity = findViewById<EditText>(R.id.city_edt_search).text.toString()
        // An empty query goes no further, so the current list and page index stay as they were.
        if (TextUtils.isEmpty(mInputCity)) {
            return
        }
        KeyboardUtils.hideSoftInput(this)
        showLoading()
        mPageNum = 0
        // Clearing first matters because the observer appends each response to the adapter's
        // existing data rather than replacing it.
        mSearchCityAdapter.setList(null)

        mGlobalWeatherViewModel.searchCity(mPageNum, mPageSize, mInputCity)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_weather_city_search), true)
        mSearchCityAdapter = SearchCityAdapter()
        findViewById<RecyclerView>(R.id.city_rv_result).adapter = mSearchCityAdapter
        findViewById<RecyclerView>(R.id.city_rv_result).layoutManager =
            LinearLayoutManager(this)
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mGlobalWeatherViewModel.mSearchCityData) {
            hideLoading()
            mTotalPage = it?.pages ?: -1

            // Records are added after the current adapter data, so earlier pages stay above the
            // new ones.
            it?.records?.let {
                val data = mSearchCityAdapter.data
                data.addAll(it)
                mSearchCityAdapter.setList(data)
            }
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
