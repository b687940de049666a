/*
 * Launches the app's launcher activity under Robolectric and drives it one tap at a time. open
 * builds an activity and hands it to settle. settle drains the main looper, saves a PNG of the
 * screen and of any newly shown popup, then opens the next activity that screen started. open and
 * settle call each other, so one tap can walk a whole chain of screens. current, lastPopup and
 * shots carry state between these calls. The companion object starts the HTTP StubServer once for
 * the class.
 */
package com.mm.wears

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.mm.stub.server.StubServer
import com.mm.stub.watch.WatchDevice
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README): runs the app from its manifest's launcher against the server
 * stand-in (and the watch stand-in when -Dwatch.name and -Dwatch.address are set), taps the views
 * named in -Dapp.taps (view id names, comma-separated) in turn, follows every screen it opens and
 * saves a screenshot of each under target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    /**
     * The folder is created when the test instance is built, relative to the working directory.
     */
    private val out = File("target/screenshots").apply { mkdirs() }
    /**
     * Numbers the screenshot files and caps how far settle follows started screens.
     */
    private var shots = 0
    /**
     * The screen opened last, where taps look up their views; a screen whose class cannot be
     * loaded leaves it unchanged.
     */
    private var current: Activity? = null
    /**
     * Compared by identity, so a popup that stays open across several taps is saved only once.
     */
    private var lastPopup: android.widget.PopupWindow? = null

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        WatchDevice.startFromProperties(app) // the watch stand-in, when -Dwatch.name and -Dwatch.address are given
        // The !! throws if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launch)
        // Blank entries, as from "a,,b" or a trailing comma, are dropped, so an empty property
        // means no taps.
        val taps = System.getProperty("app.taps", "agreement_tv_confirm").split(',').filter { it.isNotBlank() }
        for (name in taps) {
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            // A showing popup is searched before the activity, so a dialog's view wins when both
            // hold the same id.
            val popup = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }
            // A name found in neither is skipped without a "tap" line.
            val view = popup?.contentView?.findViewById<View>(id) ?: current?.findViewById(id) ?: continue
            println("tap $name")
            view.performClick()
            settle()
        }
    }

    private fun open(intent: Intent) {
        // The !! requires an explicit intent; settle only passes intents that name a component.
        val name = intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        val type = runCatching { Class.forName(name) as Class<Activity> }.getOrNull()
            ?: return println("screen $name is not in the build")
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        current = Robolectric.buildActivity(type, intent).setup().get()
        println("screen ${type.name}")
        settle()
    }

    private fun settle() {
        ShadowLooper.idleMainLooper()
        // Nothing to capture or follow until a screen has opened.
        val activity = current ?: return
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
        if (!activity.isFinishing) shoot(activity.javaClass.simpleName, activity.window.decorView)
        if (popup != null && popup !== lastPopup) shoot(activity.javaClass.simpleName + "-popup", popup.contentView.rootView)
        lastPopup = popup
        // Robolectric removes the intent it returns, so each started screen is followed once.
        val next = shadowOf(activity).nextStartedActivity ?: return
        // Implicit intents, such as a browser link, are not followed, and following stops after 40
        // screenshots.
        if (next.component != null && shots < 40) open(next)
    }

    private fun shoot(name: String, view: View) {
        // A view that has not been laid out reports 0, so it is drawn at 1080x1920.
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A new ARGB_8888 bitmap starts transparent, and a white fill makes transparent
        // backgrounds come out white.
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        // The counter is incremented before formatting, so the first file is
        // "01-SplashActivity.png" when that is the screen.
        val file = File(out, "%02d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${file.path}")
    }

    companion object {
        private var server: StubServer? = null

        @BeforeClass
        @JvmStatic
        fun startHosts() {
            // Port 0 lets the OS pick a free port, which port() then reports.
            server = StubServer.start(0)
            // This is set before any test launches the app, so the app's API calls go to the local
            // server.
            System.setProperty("mm.api.host", "http://127.0.0.1:${server!!.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopHosts() {
            server?.stop()
        }
    }
}
