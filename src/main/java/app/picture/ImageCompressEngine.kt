package app.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import java.io.FileOutputStream

/**
 * Compresses each picked picture to a JPEG (quality 80, longest side at most [MAX_SIDE]), turned as
 * its EXIF orientation says, in the cache folder and reports source -> compressed path; a picture that can't be read is reported
 * with a null path, so the original is kept.
 */
class ImageCompressEngine : CompressFileEngine {

    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        for (uri in source) {
            // The picker keys each picture by its path: a file's plain path, else the content:// URI.
            call?.onCallback(if (uri.scheme == "file") uri.path else uri.toString(), compress(context, uri)?.absolutePath)
        }
    }

    private fun compress(context: Context, uri: Uri): File? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val decoded = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        // the JPEG written holds no EXIF, so the pixels themselves are turned as the tag says
        val exif = context.contentResolver.openInputStream(uri)?.use { ExifInterface(it) }
        val turn = Matrix().apply {
            postRotate(exif?.rotationDegrees?.toFloat() ?: 0f)
            if (exif?.isFlipped == true) postScale(-1f, 1f)
        }
        val bitmap = if (turn.isIdentity) decoded else Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, turn, true)
        val out = File(context.cacheDir, "compress_${System.nanoTime()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        out
    }.getOrNull()

    companion object {
        const val MAX_SIDE = 1280
    }
}
