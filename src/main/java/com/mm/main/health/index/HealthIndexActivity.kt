/*
 * Hosts one health metric page chosen by the KEY_HEALTH_INDEX intent extra. initData maps that
 * code to a title and a fragment class, builds three pages of the fragment and hands them to the
 * pager. It also sets a top bar whose right icon opens a menu. The menu contents and the meaning
 * of each menu position both depend on itemIndex, so showChooseDialog and onMenuClick must stay in
 * step. Menu actions open either a routed record page or a web explanation through the browser
 * route. An event bus message with code 4002 closes this screen and posts code 4001.
 */
package com.mm.main.health.index

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.didi.drouter.api.DRouter
import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.choose.CommonChooseDialog
import com.mm.components.toobar.TbarUtils
import com.mm.config.WebUrlConstants
import com.mm.main.R
import com.mm.main.health.BaseHealthFragment
import com.mm.main.health.blood.BloodPressureFragment
import com.mm.main.health.heart.HeartFragment
import com.mm.main.health.hrv.HrvFragment
import com.mm.main.health.oxygen.BloodOxygenFragment
import com.mm.main.health.pressure.PressureFragment
import com.mm.main.health.sleep.SleepFragment
import com.mm.main.health.sport.SportFragment
import com.mm.main.health.step.StepFragment
import kotlinx.android.synthetic.main.activity_health_index.*

/**
 * 首页各个指标主页
 */
@Router(path = "/health/index")
class HealthIndexActivity : BaseActivity(), View.OnClickListener, CommonChooseDialog.OnClickMenuListener {

    // Defaults to 101, the same as the intent fallback, so a missing extra opens the blood
    // pressure page.
    private var itemIndex: Int = 101
    private lateinit var mIvTopRight: ImageView
    // Rebuilt on every menu open; its order defines the positions onMenuClick receives.
    private val mMenuList = mutableListOf<String>()


    override fun getLayoutId(): Int = R.layout.activity_health_index


    override fun initData() {
        super.initData()
        itemIndex = intent.getIntExtra("KEY_HEALTH_INDEX", 101)
        // Codes outside the listed ones, 108 included, set up no title and no pages.
        when (itemIndex) {
            101 -> {
                initPage(getString(R.string.str_health_bood), BloodPressureFragment::class.java)
            }
            102 -> {
                initPage(getString(R.string.str_health_sleep), SleepFragment::class.java)
            }
            103 -> {
                initPage(getString(R.string.str_health_heart), HeartFragment::class.java)
            }
            104 -> {
                initPage(getString(R.string.str_health_hrv), HrvFragment::class.java)
            }
            105 -> {
                initPage(getString(R.string.str_health_pressure), PressureFragment::class.java)
            }
            106 -> {
                initPage(getString(R.string.str_oxgen_precent), BloodOxygenFragment::class.java)
            }
            107 -> {
                initPage(getString(R.string.str_health_sport_record), SportFragment::class.java)
            }
            109 -> {
                initPage(getString(R.string.str_health_sport_step), StepFragment::class.java)
            }
            else -> {

            }
        }
    }


    private fun <T : Fragment> initFragments(clz: Class<T>) {
        val fragments = ArrayList<Fragment>()

        // Three instances of the same fragment class are made, differing only in the number passed
        // first: 1, 2 and 3 for 107, otherwise 0, 1 and 2.
        when (itemIndex) {
            107 -> {
                fragments.add(BaseHealthFragment.newInstance(1, clz))
                fragments.add(BaseHealthFragment.newInstance(2, clz))
                fragments.add(BaseHealthFragment.newInstance(3, clz))
            }
            else -> {
                fragments.add(BaseHealthFragment.newInstance(0, clz))
                fragments.add(BaseHealthFragment.newInstance(1, clz))
                fragments.add(BaseHealthFragment.newInstance(2, clz))
            }
        }


        health_vp_container.setCurActivity(this)
        // The pager is told whether this is the sport page, the only case whose numbers start at
        // 1.
        health_vp_container.initData(fragments, itemIndex == 107)
    }

    private fun <T : Fragment> initPage(title: String, clz: Class<T>) {
        initTopBar(title)
        initFragments(clz)
    }

    private fun initTopBar(title: String) {
        TbarUtils.init(this, title, true)
        // The activity itself handles the icon click in onClick.
        TbarUtils.setRightIcon(this, R.drawable.ic_more, this)
    }

    override fun initView() {
        super.initView()
        // Kept as the anchor for the menu dialog; showChooseDialog reads it, so this must run
        // before the icon can be clicked.
        mIvTopRight = findViewById(R.id.common_iv_right)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.common_iv_right -> {
                showChooseDialog()
            }
            else -> {
            }
        }
    }

    /**
     * show common dialog
     */
    private fun showChooseDialog() {
        // Cleared first so repeated taps do not append duplicate entries.
        mMenuList.clear()
        when (itemIndex) {
            101 -> {
                //血压
                mMenuList.add(getString(R.string.str_blood_measure_record))
            }
            107 -> {
                //运动
                mMenuList.add(getString(R.string.str_sport_all_record))
            }
        }
        // Every page except sport gets the description entry last, so it lands at position 1 for
        // 101 and at position 0 elsewhere.
        if (itemIndex != 107) {
            mMenuList.add(getString(R.string.str_common_desc))
        }

        CommonChooseDialog.showDialog(this, mIvTopRight, mMenuList, this)
    }

    override fun onMenuClick(position: Int) {
        // Positions follow showChooseDialog's list: for 101, 0 is the record list and 1 the
        // description; for 107, 0 is all sport records; other pages only have the description at
        // 0.
        when (itemIndex) {
            101 -> {
                //血压
                if (position == 0) {
                    DRouter.build("/health/bloodPressure/record").start()
                } else if (position == 1) {
                    jumpUrl(WebUrlConstants.Health.URL_BLOOD_PRESS_EXPLAN)
                }
            }
            102 -> {
                //sleep
                if (position == 0) {
                    jumpUrl(WebUrlConstants.Health.URL_SLEEP_EXPLAN)
                }
            }
            103 -> {
                //heart
                if (position == 0) {
                    jumpUrl(WebUrlConstants.Health.URL_HEART_EXPLAN)
                }
            }
            104 -> {
                //hrv
                if (position == 0) {
                    jumpUrl(WebUrlConstants.Health.URL_HRV_EXPLAN)
                }
            }
            105 -> {
                //press
                if (position == 0) {
                    jumpUrl(WebUrlConstants.Health.URL_PRESS_EXPLAN)
                }
            }
            106 -> {
                //oxgen
                if (position == 0) {
                    jumpUrl(WebUrlConstants.Health.URL_OXGEN_EXPLAN)
                }
            }
            107 -> {
                //SportSummaryRecord
                if (position == 0) {
                    DRouter.build("/health/sport/record").start()
                }
            }
            109 -> {
                //step
                if (position == 0) {
                    jumpUrl(WebUrlConstants.Health.URL_STEP_EXPLAN)
                }
            }
            else -> {

            }
        }
    }

    // Opens the browser route with the url passed in the KEY_WEB_URL extra.
    fun jumpUrl(url: String) {
        DRouter.build("/browser/main")
            .putExtra("KEY_WEB_URL", url)
            .start()
    }

    // Registration is needed for onReceiveEvent to receive the 4002 message.
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        // Other codes are left to the base class.
        if (event.code == 4002) {
            /**
             * 跳转到我的设备界面
             */
            jumpDevicePage()

        }
    }

    fun jumpDevicePage() {
        // Closes this screen first, then posts 4001 so a listener for that code can open the
        // device page.
        onBackPressed()
        //发送跳转我的设备消息
        EventBusUtils.post(EventMessage(4001))
    }
}
