/*
 * Shows a list of country codes fetched by the injected view model, and hands the tapped entry's
 * area code back to the calling screen as an activity result. initView creates the adapter and
 * attaches it to the list, initData shows a loading indicator and starts the request, and the
 * success observer hides the indicator and fills the list. The adapter is lateinit, so initView
 * has to run before the observer or the click listener touch it.
 */
package com.mm.main.login.country

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.adapter.CountryCodeAdapter
import com.mm.main.vm.AccountViewModel

@Router(path = "/country/code")
class CountryCodeActivity : BaseActivity() {

    @Inject
    lateinit var mAccountViewModel: AccountViewModel
    private lateinit var mCountryAdapter: CountryCodeAdapter

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mAccountViewModel.contryCodeResult) {
            hideLoading()
            // setList replaces the whole list with the result, so running it twice shows only the
            // latest codes.
            mCountryAdapter.setList(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_country_code

    override fun initData() {
        super.initData()
        showLoading()
        mAccountViewModel.getContryCode()
    }

    override fun initListener() {
        super.initListener()
        mCountryAdapter.setOnItemClickListener { adapter, view, position ->
            val rsp = mCountryAdapter.getItem(position)
            val areaCode = rsp.areaCode
            val intent = Intent()
            // The result is RESULT_OK with the code under "areaCode". setResult comes before
            // onBackPressed, so the result is already in place when the screen closes.
            intent.putExtra("areaCode", areaCode)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_login_country_code), true)
        mCountryAdapter = CountryCodeAdapter().apply {
            findViewById<RecyclerView>(R.id.country_rv).adapter = this

        }
        findViewById<RecyclerView>(R.id.country_rv).layoutManager = LinearLayoutManager(this)
    }
}
