// Stand-in for KtWing's View extensions (com.zhan.ktwing.ext), here because no registry serves the library.
package com.zhan.ktwing.ext

import android.view.View

/** True when the view's own visibility is VISIBLE. */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** The same test with the view as argument, as `isVisible(view)`. */
@JvmName("isViewVisible")
fun isVisible(view: View): Boolean = view.isVisible()
