/*
 * Shows the user's profile header, with avatar, nickname and ID, on the "mine" tab and routes its
 * entry points to screens, web pages or actions of the host activity. The profile is requested in
 * initData, and the observer fills the views when it succeeds. The observer also caches the
 * profile for the profile-info link and stores the nickname in AppConstants. The fragment opts
 * into the event bus, and event code 1002 triggers a fresh fetch, so the header updates after
 * changes made elsewhere.
 */
package com.mm.main.mine

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mm.core.mvvm.Inject
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.github.forjrking.image.loadImage
import com.github.forjrking.image.widget.CircleImageView
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.config.AppConstants
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.UserProfileRsp
import com.mm.main.MainActivity
import com.mm.main.R
import com.mm.main.vm.UserViewModel

/**
 * 我的页面
 */
class MineFragment: BaseFragment(), View.OnClickListener {

    /**
     * Holds the last profile received and stays null until the first successful load.
     */
    private var mUserProfile: UserProfileRsp? = null

    @Inject
    lateinit var mUserViewModel: UserViewModel

    /**
     * Creates a fragment with no arguments.
     */
    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun dataObserver() {
        super.dataObserver()
        // A null result is ignored and the views keep their previous contents. A null nickname
        // shows the app name and stores an empty string in sNickName. The avatar falls back to the
        // logo thumbnail while it loads and if it fails.
        quickObserveSuccess(mUserViewModel.mUserProfileData) {
            it?.run {
                mUserProfile = this
                AppConstants.sNickName = nickName ?: ""
                requireView().findViewById<CircleImageView>(R.id.mine_civ_avatar).loadImage(avatar,
                    R.drawable.ic_app_logo_thumb, R.drawable.ic_app_logo_thumb)
                nickName?.run {
                    requireView().findViewById<TextView>(R.id.mine_tv_nick).text = this
                } ?: run {
                    requireView().findViewById<TextView>(R.id.mine_tv_nick).text = getString(R.string.app_name)
                }
                // For example, an id of 1024 shows as "ID: 1024", and a null id shows as "ID: -".
                id?.toLong()?.run {
                    requireView().findViewById<TextView>(R.id.mine_tv_user_id).text = "ID: $this"
                } ?: run {
                    requireView().findViewById<TextView>(R.id.mine_tv_user_id).text = "ID: -"
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The response arrives through the mUserProfileData observer set up in dataObserver.
     */
    override fun initData() {
        super.initData()
        mUserViewModel.fetchUserProfile()
    }

    /**
     * All eight views share this fragment's onClick, which tells them apart by view id.
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageView>(R.id.mine_iv_scan).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mine_iv_qrcode).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mine_iv_family).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_tv_info).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_tv_setting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_tv_qa).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_tv_check_update).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_tv_about).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<Toolbar>(R.id.mine_tb_bar).apply {
            title = getString(R.string.str_mine)
        }
    }

    /**
     * The branches that cast requireActivity() assume the host is MainActivity, and the cast
     * throws ClassCastException under any other host.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mine_iv_scan -> {
                (requireActivity() as MainActivity).scanQrcode()
            }
            R.id.mine_iv_qrcode -> {
                (requireActivity() as MainActivity).jumpUrl(WebUrlConstants.Mine.URL_MY_QRCODE + "?back=true")
            }
            R.id.mine_iv_family -> {
                (requireActivity() as MainActivity).jumpUrl(WebUrlConstants.Family.URL_FAMILY_ZONE)
            }
            // Passes the cached profile as JSON. It is still null if the profile has not loaded
            // yet.
            R.id.mine_tv_info -> {
                DRouter.build("/user/myProfile").putExtra("KEY_USER_PROFILE", JsonUtils.toJson(mUserProfile)).start()
            }
            R.id.mine_tv_setting -> {
                DRouter.build("/setting/main").start()
            }
            R.id.mine_tv_qa -> {
                (requireActivity() as MainActivity).jumpUrl(WebUrlConstants.Setting.URL_APP_FEEDBACK)
            }
            R.id.mine_tv_check_update -> {
                (requireActivity() as MainActivity).checkUpdate()
            }
            R.id.mine_tv_about -> {
                DRouter.build("/setting/aboutApp").start()
            }
        }
    }

    /**
     * Only code 1002 is handled. It refetches the profile, which repaints the header through the
     * same observer, and any other code is ignored here.
     */
    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        when (event.code) {
            1002 -> {
                mUserViewModel.fetchUserProfile()
            }
        }
    }

    /**
     * Returning true opts this fragment into the base class's event-bus registration, which is how
     * the 1002 refresh reaches onReceiveEvent.
     */
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
