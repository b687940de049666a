package com.mm.main.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The banner page holder of ImageBannerAdapter: one image view. */
class ImageHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView? = view
}
