package app.picture

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/** Crops the picked picture to a square of at most [MAX_SIZE] pixels (an avatar) with uCrop. */
class ImageCropEngine(private val context: Context) : CropFileEngine {

    override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>?, requestCode: Int) {
        UCrop.of(srcUri, destinationUri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(MAX_SIZE, MAX_SIZE)
            .start(context, fragment, requestCode)
    }

    companion object {
        const val MAX_SIZE = 500
    }
}
