/*
 * Configures the PictureSelector gallery for picking still images, and shows an explanation banner
 * while the library asks for a permission. Both public entry points build a gallery request with
 * the same style from getStyle, Glide image loading and compression, and they exclude GIF, WebP
 * and BMP. Only the single-pick variant adds cropping and the permission listener. The library
 * calls that listener with the selector fragment: onPermissionDescription inserts a tagged text
 * view into the fragment's root, and onDismiss later finds that tag and removes the view. The tag
 * is the only link between the two calls.
 */
package com.mm.components.picture

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.picture.GlideImageEngine
import app.picture.ImageCompressEngine
import app.picture.ImageCropEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionConfig
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.widget.MediumBoldTextView
import com.mm.components.R

object PictureChooseUtils {
    /**
     * Passed only by chooseSinglePicture; the library calls onPermissionDescription to show the
     * explanation and onDismiss when it should go away.
     */
    class MeOnPermissionDescriptionListener : OnPermissionDescriptionListener {
        override fun onPermissionDescription(fragment: Fragment, permissionArray: Array<String>?) {
            val view = fragment.requireView()
            // A root that is not a ViewGroup gets no banner, since there is nothing to add a child
            // to.
            if (view is ViewGroup) {
                // Always passes false, so the banner uses the ConstraintLayout placement below
                // title_bar and the recording text for audio.
                addPermissionDescription(fragment.requireContext(), false, view, permissionArray)
            }
        }

        override fun onDismiss(fragment: Fragment) {
            val view = fragment.requireView()
            // Unlike the add path, this casts without checking, so the root must be a ViewGroup
            // here.
            removePermissionDescription(view as ViewGroup)
        }

    }


    /**
     * Marks the banner view so that removePermissionDescription can find it without holding a
     * reference.
     */
    private const val TAG_EXPLAIN_VIEW = "TAG_EXPLAIN_VIEW"

    /**
     * The text depends only on the first requested permission: camera, audio recording, or
     * anything else. isHasSimpleXCamera changes the microphone wording and picks which layout
     * placement is used.
     */
    private fun addPermissionDescription(
        context: Context,
        isHasSimpleXCamera: Boolean,
        viewGroup: ViewGroup,
        permissionArray: Array<String>?
    ) {
        // Horizontal padding and side margins use the 10dp value named marginTop; vertical padding
        // uses 15dp.
        val marginTop = DensityUtil.dip2px(viewGroup.context, 10f)
        val padding = DensityUtil.dip2px(viewGroup.context, 15f)
        val permissionDescriptionTextView = MediumBoldTextView(viewGroup.context)
        permissionDescriptionTextView.tag = TAG_EXPLAIN_VIEW
        permissionDescriptionTextView.textSize = 14f
        permissionDescriptionTextView.setTextColor(Color.parseColor("#333333"))
        permissionDescriptionTextView.setPadding(marginTop, padding, marginTop, padding)
        // A null array gives an empty string and so falls to the storage branch; an empty array
        // would throw on get(0).
        val permission = permissionArray?.get(0) ?: ""
        var explainStr = ""
        var title = ""
        if (TextUtils.equals(
                permission,
                PermissionConfig.CAMERA[0]
            )
        ) {
            title = context.getString(R.string.str_permission_camera_title)
            explainStr = context.getString(R.string.str_permission_camera_explain)
        } else if (TextUtils.equals(permissionArray?.get(0) ?: "", ("android.permission.RECORD_AUDIO"))) {
            if (isHasSimpleXCamera) {
                title = context.getString(R.string.str_permission_microphone_title)
                explainStr = context.getString(R.string.str_permission_microphone_explain)
            } else {
                title = context.getString(R.string.str_permission_record_title)
                explainStr = context.getString(R.string.str_permission_record_explain)
            }
        } else {
            title = context.getString(R.string.str_permission_storage_title)
            explainStr = context.getString(R.string.str_permission_storage_explain)
        }
        val startIndex = 0
        // The styled range covers the first title.length characters of explainStr, so each explain
        // string is expected to begin with its title; a title longer than the explanation makes
        // setSpan throw.
        val endIndex = startIndex + title.length
        // 使用SpannableStringBuilder来处理文本格式
        val spannableStringBuilder = SpannableStringBuilder(explainStr)

        // 设置标题部分的字体大小
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(
                DensityUtil.dip2px(viewGroup.context, 16f)
            ), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Colours the same title range. INCLUSIVE_EXCLUSIVE means text inserted at the start would
        // take the style, but text appended after the title would not.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(-0xcccccd), startIndex, endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        permissionDescriptionTextView.text = spannableStringBuilder
        // 手动创建Drawable
        val drawable = ContextCompat.getDrawable(
            viewGroup.context,
            R.drawable.ps_permission_desc_bg
        )

        // 设置背景
        permissionDescriptionTextView.background = drawable
        // RelativeLayout params place the banner just under the status bar. The other branch
        // relies on the root being a ConstraintLayout with a title_bar child, because its
        // constraints are ignored elsewhere.
        if (isHasSimpleXCamera) {
            val frameLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            frameLayoutParams.topMargin = DensityUtil.getStatusBarHeight(viewGroup.context)
            frameLayoutParams.leftMargin = marginTop
            frameLayoutParams.rightMargin = marginTop
            viewGroup.addView(permissionDescriptionTextView, frameLayoutParams)
        } else {
            val frameLayoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Anchors the banner below the title bar and to the parent's left edge; the width
            // comes from MATCH_PARENT minus the side margins.
            frameLayoutParams.topToBottom = R.id.title_bar
            frameLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            frameLayoutParams.leftMargin = marginTop
            frameLayoutParams.rightMargin = marginTop
            viewGroup.addView(permissionDescriptionTextView, frameLayoutParams)
        }
    }

    private fun removePermissionDescription(viewGroup: ViewGroup) {
        val descView = viewGroup.findViewWithTag<View?>(TAG_EXPLAIN_VIEW)
        // The banner was added directly to this group, so removeView on the group detaches it.
        viewGroup.removeView(descView)
    }

    /**
     * Builds a new style on every call. It sets white text for the bottom preview-select button
     * and the select label, and the ps_anim_up_in and ps_anim_down_out window animations.
     */
    private fun getStyle(): PictureSelectorStyle {
        // 2.全局样式
        val selectorStyle = PictureSelectorStyle()

        // 3.底部导航区域
        val bottomNavBarStyle = BottomNavBarStyle()
        bottomNavBarStyle.setBottomPreviewSelectTextColor(Color.parseColor("#FFFFFF"))
        //3.选择主题
        val selectMainStyle = SelectMainStyle()
        selectMainStyle.selectTextColor = Color.parseColor("#FFFFFF")
        selectorStyle.bottomBarStyle = bottomNavBarStyle
        selectorStyle.selectMainStyle = selectMainStyle

        // 4.动画效果
        val windowAnimationStyle = PictureWindowAnimationStyle()
        windowAnimationStyle.setActivityEnterAnimation(R.anim.ps_anim_up_in)
        windowAnimationStyle.setActivityExitAnimation(R.anim.ps_anim_down_out)
        selectorStyle.windowAnimationStyle = windowAnimationStyle
        return selectorStyle
    }

    /**
     * Opens a multi-select image gallery with preview that allows up to maxNumer items, with no
     * cropping and no permission banner; the chosen media go to onResultCallbackListener.
     */
    fun choosePicture(context: Context, maxNumer: Int, onResultCallbackListener: OnResultCallbackListener<LocalMedia>) {
        // 进入相册
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(getStyle())
            .setImageEngine(GlideImageEngine.getInstance())
            .setCompressEngine(ImageCompressEngine())
            .setMaxSelectNum(maxNumer)
            .isPreviewImage(true)
            .isGif(false)
            .isWebp(false)
            .isBmp(false)
            .forResult(onResultCallbackListener)
    }

    /**
     * Allows one image and adds cropping through ImageCropEngine and the permission banner;
     * otherwise the settings match choosePicture.
     */
    fun chooseSinglePicture(context: Context, onResultCallbackListener: OnResultCallbackListener<LocalMedia>) {
        // 进入相册
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(getStyle())
            .setImageEngine(GlideImageEngine.getInstance())
            .setCropEngine(ImageCropEngine(context))
            .setCompressEngine(ImageCompressEngine())
            .setMaxSelectNum(1)
            .isPreviewImage(true)
            .setPermissionDescriptionListener(MeOnPermissionDescriptionListener())
            .isGif(false)
            .isWebp(false)
            .isBmp(false)
            .forResult(onResultCallbackListener)
    }
}
