/*
 * Feeds images into the carousel: onCreateHolder inflates one ImageView per page and can round its
 * corners, and onBindView loads each item's picUrl into that view.
 */
package com.mm.main.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.github.forjrking.image.loadImage
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.main.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

// 图片轮播
class ImageBannerAdapter(data: MutableList<ImageBannerRsp>, imageRound: Boolean = true) : BannerAdapter<ImageBannerRsp, ImageHolder>(data) {

    /**
     * Defaults to rounded and is set only from the constructor argument; it is read when pages are
     * created, where true applies a 20f corner radius.
     */
    private var mImgRound = true

    init {
        this.mImgRound = imageRound
    }

    override fun onBindView(holder: ImageHolder?, data: ImageBannerRsp?, position: Int, size: Int) {
        data?.let { item ->
            holder?.let {
                it.imageView?.loadImage(item.picUrl)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = BannerUtils.getView(parent!!, R.layout.view_head_banner) as ImageView
        if (mImgRound) {
            BannerUtils.setBannerRound(imageView, 20f)
        }
        return ImageHolder(imageView)
    }
}
