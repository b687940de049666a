// Stand-in for forJrking ImageExt (com.github.forjrking.image), here because no registry serves the library; it hands loading to Glide.
package com.github.forjrking.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Loads [url] (a URL or path string, Uri, File, resource id, Bitmap, Drawable ...) into this view
 * with Glide; [placeHolder] shows while loading and [errorId] on failure (0 = none).
 */
fun ImageView.loadImage(url: Any?, @DrawableRes placeHolder: Int = 0, @DrawableRes errorId: Int = placeHolder) {
    var request = Glide.with(this).load(url)
    if (placeHolder != 0) request = request.placeholder(placeHolder)
    if (errorId != 0) request = request.error(errorId)
    request.into(this)
}

/** Loads [url] into this view with Glide, without placeholder or error image. */
fun ImageView.load(url: Any?) = loadImage(url)
