package com.mm.common.util

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils

object ZoomUtils {
    /** The bitmap scaled to width x height. */
    fun zoomImg(bitmap: Bitmap, width: Int, height: Int): Bitmap = ImageUtils.scale(bitmap, width, height)
}
