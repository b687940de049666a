/*
 * Runs a full scan of a picture. ScanManager starts the scanner for a result, and the scanner
 * activity asks for an image. The test answers with a PNG of a QR code it encoded itself, then
 * checks the scanner's result code and the text ScanManager parses from the result intent. Camera
 * and image permissions are granted first so the flow does not stop at a permission request.
 */
package com.mm.components

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.mm.components.scan.ScanManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {

    @Test
    fun scanningAQrPictureReturnsItsText() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ScanManager.getInstance().startScan(host)
        // The intent ScanManager started for a result is reused below to launch ScanKitActivity
        // itself.
        val scanIntent = shadowOf(host).nextStartedActivityForResult.intent

        val matrix = QRCodeWriter().encode("SN:W100-0042", BarcodeFormat.QR_CODE, 300, 300)
        val qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Copies the BitMatrix pixel by pixel at 300 by 300 with no scaling: set bits become
        // black, all others white.
        for (x in 0 until 300) for (y in 0 until 300) qr.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(app.cacheDir, "qr.png").apply { outputStream().use { qr.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        val scanner = Robolectric.buildActivity(ScanKitActivity::class.java, scanIntent).setup().get()
        val pick = shadowOf(scanner).nextStartedActivityForResult
        // Answers the scanner's own picker request with a file Uri of the saved PNG, as a gallery
        // pick would.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(file)))

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("SN:W100-0042", ScanManager.getInstance().parseResult(shadowOf(scanner).resultIntent))
    }
}
