/*
 * Runs a four-page sign-up wizard in a ViewPager and collects the answers into one
 * ReplenishProfileReq. Each step fragment calls its matching stepXComplete method here, which
 * stores that page's values in the shared request and moves the pager forward. The fourth step
 * submits the request through UserViewModel. When mUpdateResultData reports success, the cached
 * login info is marked as no longer new, saved back to MMKV, the home route is started and this
 * activity finishes.
 */
package com.mm.main.mine.profile.replenish

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.didi.drouter.api.DRouter
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.container.ViewPagerAdapter
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.data.bean.app.ReplenishProfileReq
import com.mm.main.R
import com.mm.main.login.LoginManager
import com.mm.main.vm.UserViewModel
import kotlinx.android.synthetic.main.activity_replenish_profile.*

@Router(path = "/user/profile/replenish")
class ReplenishProfileActivity : BaseActivity() {

    // Assigned in initView, so initView must run before initListener or stepOneComplete touch it.
    lateinit var mToolBar: Toolbar

    private lateinit var mViewPagerAdapter: ViewPagerAdapter

    @Inject
    lateinit var mUserViewModel: UserViewModel

    // Filled step by step by the stepXComplete methods and sent only once, from stepFourComplete.
    private lateinit var mReplenishProfileReq: ReplenishProfileReq

    override fun getLayoutId(): Int = R.layout.activity_replenish_profile

    override fun initData() {
        super.initData()
        mReplenishProfileReq = ReplenishProfileReq()
        mViewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        val fragments = ArrayList<Fragment>()
        fragments.add(ReplenishStepOneFragment.newInstance())
        fragments.add(ReplenishStepTwoFragment.newInstance())
        fragments.add(ReplenishStepThreeFragment.newInstance())
        fragments.add(ReplenishStepFourFragment.newInstance())
        mViewPagerAdapter.setData(fragments)
        profile_ll_viewPager.adapter = mViewPagerAdapter
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "")
        mToolBar = findViewById(R.id.common_tl_topBar)
    }

    override fun initListener() {
        super.initListener()
        mToolBar.setNavigationOnClickListener {
            // Moves one page back. From page 2, position is 1 and the pager shows page 1. From
            // page 1, position is 0, so the icon is also cleared. From page 0, position is -1 and
            // nothing happens.
            val position = profile_ll_viewPager.currentItem - 1
            if (position < 0) {
                return@setNavigationOnClickListener
            } else if (position == 0) {
                mToolBar.navigationIcon = null
            }
            profile_ll_viewPager.currentItem = position
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        // Clears the new-user flag in the stored login JSON, then opens home with KEY_USER_IS_NEW
        // set to true.
        quickObserveSuccess(mUserViewModel.mUpdateResultData) {
            val loginInfo: LoginRsp? = LoginManager.getLoginInfo()
            loginInfo?.newUser = false
            MmkvUtils.put("MK_LOGIN_INFO", GsonUtils.toJson(loginInfo))
            DRouter.build("/home/main")
                .putExtra("KEY_USER_IS_NEW", true).start()
            ActivityUtils.finishActivity(this)
        }
    }

    fun stepOneComplete(gender: Int, birth: Long) {
        profile_ll_viewPager.currentItem = 1
        // Shows the back icon that the navigation listener clears again on returning to page 0.
        mToolBar.setNavigationIcon(R.drawable.ic_common_back)
        mReplenishProfileReq.gender = gender
        mReplenishProfileReq.birth = birth
    }

    // Both arguments are parsed here: height must be integer text and weight must be decimal text,
    // or the parse throws.
    fun stepTwoComplete(height: String, weight: String) {
        profile_ll_viewPager.currentItem = 2
        mReplenishProfileReq.height = height.toInt()
        mReplenishProfileReq.weight = weight.toDouble()
    }

    fun stepThreeComplete(chest: String) {
        profile_ll_viewPager.currentItem = 3
        mReplenishProfileReq.wrist = chest.toDouble()
    }

    // The last step adds its answer and submits at once, without moving the pager.
    fun stepFourComplete(hypertension: Boolean) {
        mReplenishProfileReq.hypertension = hypertension
        submit()
    }

    private fun submit() {
        mUserViewModel.replenishProfile(mReplenishProfileReq)
    }

}
