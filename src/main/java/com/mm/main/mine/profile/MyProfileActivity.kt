/*
 * Shows and edits a user profile made of avatar, nickname, sex, weight, height, birth date, wrist
 * size and a hypertension flag. initData parses a JSON profile from the intent into mUserProfile
 * and fills each label. initListener sends every row click to onClick, which opens a picker seeded
 * from mUserProfile or a fixed default. Each confirm callback writes the choice back into
 * mUserProfile, refreshes its label and calls updateUserInfo with a numeric field code: 1 avatar
 * URL, 2 nickname, 3 sex, 4 weight, 5 height, 6 birth, 7 wrist, 8 hypertension. dataObserver
 * handles the avatar upload URL, update success and the clasp advice result.
 */
package com.mm.main.mine.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.didi.drouter.annotation.Router
import com.github.forjrking.image.loadImage
import com.github.forjrking.image.widget.CircleImageView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.picture.PictureChooseUtils
import com.mm.components.sheet.BottomSheetBean
import com.mm.components.sheet.BottomSheetDialog
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConstants
import com.mm.data.bean.app.UserProfileRsp
import com.mm.main.R
import com.mm.main.dialog.ClaspAdviceDialog
import com.mm.main.mine.profile.dialog.ChooseBirthDialog
import com.mm.main.mine.profile.dialog.ChooseScaleDialog
import com.mm.main.mine.profile.dialog.ChooseSexDialog
import com.mm.main.vm.CommonViewModel
import com.mm.main.vm.UserViewModel

/**
 * The activity is reachable at route "/user/myProfile". It handles row clicks itself and also
 * receives the sex, scale and birth dialog confirmations.
 */
@Router(path = "/user/myProfile")
class MyProfileActivity : BaseActivity(),
    View.OnClickListener,
    ChooseSexDialog.OnClickSexDialogListener,
    ChooseScaleDialog.OnClickScaleDialogListener,
    ChooseBirthDialog.OnClickBirthDialogListener {

    /**
     * Carries every field update through updateUserInfo and runs claspCalculate. dataObserver
     * watches its mUpdateResultData and mclaspCalculateValue.
     */
    @Inject
    lateinit var mUserViewModel: UserViewModel

    /**
     * Uploads the chosen avatar file, and mUploadFileData delivers the resulting URL.
     */
    @Inject
    lateinit var mCommonViewModel: CommonViewModel

    /**
     * Stays null when the intent has no KEY_USER_PROFILE extra. In that case the ?. writes in the
     * callbacks are skipped, but labels and server updates still happen, and the hypertension row
     * does nothing.
     */
    private var mUserProfile: UserProfileRsp? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_profile
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_user_info), true)
    }

    override fun initData() {
        super.initData()
        val json = intent?.getStringExtra("KEY_USER_PROFILE")

        json?.let {
            mUserProfile = JsonUtils.fromJson(it, UserProfileRsp::class.java)

            mUserProfile?.let { userInfo ->
                findViewById<CircleImageView>(R.id.profile_civ_avatar).loadImage(
                    userInfo.avatar, R.drawable.ic_app_logo_thumb, R.drawable.ic_app_logo_thumb
                )
                // A missing nickname shows the app name instead, and that text is what onClick
                // later passes to the nickname editor.
                userInfo.nickName?.let { nick ->
                    findViewById<TextView>(R.id.profile_tv_nick).text = nick
                } ?: run { findViewById<TextView>(R.id.profile_tv_nick).text = getString(R.string.app_name) }

                // Gender 0 shows the man string and 1 shows the women string. Any other value
                // leaves the label as the layout set it.
                userInfo.gender?.let { sex ->
                    when(sex.toInt()) {
                        0 -> findViewById<TextView>(R.id.profile_tv_sex).text = getString(R.string.str_sex_man)
                        1 -> findViewById<TextView>(R.id.profile_tv_sex).text = getString(R.string.str_sex_women)
                    }
                }
                // The weight is rendered through Double.toString, so a stored 65 appears as "65.0"
                // inside the kg format.
                userInfo.weight?.let { weight ->
                    findViewById<TextView>(R.id.profile_tv_weight).text = String.format(getString(R.string.str_common_kg_value), weight.toDouble().toString())
                }
                userInfo.height?.let { height ->
                    findViewById<TextView>(R.id.profile_tv_height).text = String.format(getString(R.string.str_profile_height_value), height.toInt().toString())
                }
                // The birth value is treated as epoch milliseconds and shown as yyyy/MM/dd.
                userInfo.birth?.let { birth ->
                    val date = TimeUtils.millis2String(birth.toLong(), "yyyy/MM/dd")
                    findViewById<TextView>(R.id.profile_tv_birth).text = date
                }
                userInfo.wrist?.let { wrist ->
                    findViewById<TextView>(R.id.profile_tv_wrist).text = String.format(getString(R.string.str_profile_wrist_value),  wrist.toDouble().toInt().toString())
                }
                findViewById<TextView>(R.id.profile_tv_hypertension).text = if (userInfo.hypertension) getString(R.string.str_profile_hypertension_yes) else getString(R.string.str_profile_hypertension_no)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.profile_ll_avatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_nick).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_sex).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_weight).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_height).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_birth).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_wrist).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profile_ll_hypertension).setOnClickListener(this)
    }

    override fun dataObserver() {
        super.dataObserver()
        // Runs after uploadAvatar has already shown the local bitmap. The server URL then replaces
        // the preview and is saved as field 1.
        quickObserveSuccess(mCommonViewModel.mUploadFileData) {
            it?.let { url ->
                findViewById<CircleImageView>(R.id.profile_civ_avatar).loadImage(url)
                mUserViewModel.updateUserInfo(1, url)
            }
        }

        // Each successful field update posts EventMessage 1002 on the event bus.
        quickObserveSuccess(mUserViewModel.mUpdateResultData) {
            EventBusUtils.post(EventMessage(1002))
        }

        // This result comes from claspCalculate, which only the wrist confirmation triggers.
        quickObserveSuccess(mUserViewModel.mclaspCalculateValue) {
            ClaspAdviceDialog.showDialog(this, it)
        }
    }

    private fun choosePhoto() {
        PictureChooseUtils.chooseSinglePicture(this, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                // The chooser runs in single-picture mode, so only the first entry is used.
                result?.run {
                    uploadAvatar(result[0])
                }
            }

            override fun onCancel() {}
        })
    }

    private fun uploadAvatar(localMedia: LocalMedia) {
        // The same availablePath feeds both the instant preview and the upload.
        val path = localMedia.availablePath
        val bitmap = ImageUtils.getBitmap(path)

        // The local image appears at once, before the upload finishes.
        findViewById<CircleImageView>(R.id.profile_civ_avatar).setImageBitmap(bitmap)

        mCommonViewModel.uploadFile(path)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The row handlers below read this snapshot and fall back to defaults when it or its field
        // is null.
        val userInfo = mUserProfile
        when (id) {
            R.id.profile_ll_avatar -> { choosePhoto() }
            R.id.profile_ll_nick -> {
                // The current label text, possibly the app-name fallback, seeds the nickname
                // editor.
                DRouter.build("/user/myProfile/nickEdit")
                    .putExtra("KEY_USER_NICK", findViewById<TextView>(R.id.profile_tv_nick).text)
                    .start(this, object : RouterCallback.ActivityCallback() {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            //编辑昵称
                            when (resultCode) {
                                Activity.RESULT_OK -> {
                                    // A null result clears AppConstants.sNickName to an empty
                                    // string, and the label and update both receive the same
                                    // value.
                                    val nickName = data?.getStringExtra("KEY_PROFILE_EDIT_NICK")
                                    findViewById<TextView>(R.id.profile_tv_nick).text = nickName
                                    AppConstants.sNickName = nickName ?: ""
                                    mUserViewModel.updateUserInfo(2, nickName.toString())
                                }
                            }
                        }
                    })
            }
            // When the profile has no gender, the sex dialog opens with 0 preselected.
            R.id.profile_ll_sex -> {
                userInfo?.gender?.let {
                    ChooseSexDialog.showDialog(this, it.toInt(), this)
                } ?: run { ChooseSexDialog.showDialog(this, 0, this) }
            }
            // The scale type codes 1, 3 and 2 used here must match the branches in
            // onClickScaleConfirm. The defaults are 50.0 for weight, 170.0 for height and 150.0
            // for wrist.
            R.id.profile_ll_weight -> {
                userInfo?.weight?.let {
                    ChooseScaleDialog.showDialog(this, 1, it.toDouble(), this)
                } ?: run { ChooseScaleDialog.showDialog(this, 1, 50.0, this) }
            }
            R.id.profile_ll_height -> {
                userInfo?.height?.let {
                    // Height is truncated to an Int before being widened back to Double, so 170.6
                    // opens at 170.0.
                    ChooseScaleDialog.showDialog(this, 3, it.toInt().toDouble(), this)
                } ?: run { ChooseScaleDialog.showDialog(this, 3, 170.0, this) }
            }
            R.id.profile_ll_birth -> {
                userInfo?.birth?.let {
                    ChooseBirthDialog.showDialog(this, it.toLong(), this)
                } ?: run { ChooseBirthDialog.showDialog(this, System.currentTimeMillis(), this) }
            }
            R.id.profile_ll_wrist -> {
                userInfo?.wrist?.let {
                    ChooseScaleDialog.showDialog(this, 2, it.toDouble(), this)
                } ?: run { ChooseScaleDialog.showDialog(this, 2, 150.0, this) }
            }
            R.id.profile_ll_hypertension -> { showHypertensionDialog() }
        }
    }

    private fun showHypertensionDialog() {
        // The dialog only opens once a profile has been parsed, because it needs the current flag
        // to preselect an option.
        mUserProfile?.let { userInfo ->
            val list = mutableListOf<BottomSheetBean>()
            // Id 0 means yes and id 1 means no. Exactly one option starts selected, matching the
            // current hypertension value.
            list.add(BottomSheetBean(0, getString(R.string.str_profile_hypertension_yes), userInfo.hypertension))
            list.add(BottomSheetBean(1, getString(R.string.str_profile_hypertension_no), !userInfo.hypertension))
            BottomSheetDialog.showDialog(this, getString(R.string.str_profile_hypertension), list, true ,object : BottomSheetDialog.OnBottomSheetClickListener {
                override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) {
                    // Only the first selected entry is checked, and id 0 maps to true.
                    val selected = bottomSelectedList[0].id == 0
                    mUserProfile?.hypertension = selected

                    findViewById<TextView>(R.id.profile_tv_hypertension).text = if (selected) getString(R.string.str_profile_hypertension_yes) else getString(R.string.str_profile_hypertension_no)
                    // Field 8 is sent as the text "true" or "false".
                    mUserViewModel.updateUserInfo(8, selected.toString())
                }

                override fun onClickSheetCancel() {}
            })
        }
    }

    /**
     * The profile is updated before the label. Values other than 0 or 1 are still sent as field 3
     * but leave the label unchanged.
     */
    override fun onClickSexConfirm(sex: Int) {
        mUserProfile?.gender = sex
        mUserViewModel.updateUserInfo(3, sex.toString())

        when(sex) {
            0 -> findViewById<TextView>(R.id.profile_tv_sex).text = getString(R.string.str_sex_man)
            1 -> findViewById<TextView>(R.id.profile_tv_sex).text = getString(R.string.str_sex_women)
        }
    }

    // scale type: 1 weight, 2 wrist, 3 height
    override fun onClickScaleConfirm(type: Int, value: String) {
        // The value arrives as a string: weight and wrist are parsed as Double, and height as Int.
        when(type) {
            1 -> {
                mUserProfile?.weight = value.toDouble()

                // The label shows the dialog's string unchanged, unlike initData, which formats
                // the weight through Double.toString.
                findViewById<TextView>(R.id.profile_tv_weight).text = String.format(getString(R.string.str_common_kg_value), value)
                mUserViewModel.updateUserInfo(4, value)
            }
            3 -> {
                mUserProfile?.height = value.toInt()
                findViewById<TextView>(R.id.profile_tv_height).text = String.format(getString(R.string.str_profile_height_value), value)

                mUserViewModel.updateUserInfo(5, value)
            }
            2 -> {
                mUserProfile?.wrist = value.toDouble()
                findViewById<TextView>(R.id.profile_tv_wrist).text = String.format(getString(R.string.str_profile_wrist_value), value)

                mUserViewModel.updateUserInfo(7, value)

                // The wrist is also sent to claspCalculate as an Int, and its result opens
                // ClaspAdviceDialog through dataObserver.
                mUserViewModel.claspCalculate(value.toInt())
            }
        }
    }

    override fun onClickBirthConfirm(timeStamp: Long) {
        // The birth date is stored and sent as field 6 in epoch milliseconds, in the same format
        // initData reads back.
        mUserProfile?.birth = timeStamp

        val date = TimeUtils.millis2String(timeStamp, "yyyy/MM/dd")
        findViewById<TextView>(R.id.profile_tv_birth).text = date
        mUserViewModel.updateUserInfo(6, timeStamp.toString())
    }
}
