/*
 * Shows the user's family QR code and lets them save it as a JPEG file. initData asks
 * mUserViewModel to fetch the code, and dataObserver watches mMyFamilyQrcodeData and loads each
 * successful value into the image view, so the image appears only once that data arrives. The save
 * button draws what the image view currently shows into a bitmap and writes it under a folder on
 * external storage.
 */
package com.mm.main.mine.profile

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SDCardUtils
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.ImageUtils
import com.didi.drouter.annotation.Router
import com.github.forjrking.image.loadImage
import com.mm.common.log.HpLog
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.vm.UserViewModel

@Router(path = "/user/myProfile/myQrcode")
class MyQrCodeActivity : BaseActivity() {

    @Inject
    lateinit var mUserViewModel: UserViewModel

    override fun dataObserver() {
        super.dataObserver()
        // A null value is skipped, which leaves the image view unchanged.
        quickObserveSuccess(mUserViewModel.mMyFamilyQrcodeData) { it: String? ->
            it?.let {
                findViewById<ImageView>(R.id.qrcode_iv_img).loadImage(it)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_qrcode

    override fun initData() {
        super.initData()
        mUserViewModel.fetchMyFaimilyQrcode()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.qrcode_tv_save).setOnClickListener {
            var filePath = SDCardUtils.getSDCardPathByEnvironment() + "/Fitology/"
            val createResult = FileUtils.createOrExistsDir(filePath)
            HpLog.i("公共文件夹创建结果: $createResult")
            // The bitmap is taken from the rendered view, not from the fetched data.
            val bitmap = ImageUtils.view2Bitmap(findViewById<ImageView>(R.id.qrcode_iv_img))
            // The file is named after the millisecond clock, so saves made at different
            // milliseconds write different files instead of overwriting one another.
            val fileName = "${System.currentTimeMillis()}.jpg"
            // A failed directory creation and a failed write show the same failure toast, and each
            // ends the click early.
            if (!createResult) {
                showToast(getString(R.string.str_save_qrcode_failed))
                return@setOnClickListener
            }
            val saveResult = ImageUtils.save(bitmap, filePath + "/" + fileName, Bitmap.CompressFormat.JPEG)
            if (!saveResult) {
                showToast(getString(R.string.str_save_qrcode_failed))
                return@setOnClickListener
            }

            showToast(getString(R.string.str_save_qrcode_success))
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_profile_my_qrcode), true)
    }
}
