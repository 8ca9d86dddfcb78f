/*
 * Drives the app as a chain of activities inside a single Robolectric test. Each step builds the
 * activity named by the previous intent. It then lets the main looper run until that activity
 * starts another one, and saves a picture of the screen. The loop, nextStartedActivity and save
 * share only the current intent and the step counter. The server is stopped in finally, whatever
 * happens in between.
 */
package com.galvimex.andmaraphon

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.galvimex.andmaraphon.ui.splash.SplashActivity
import com.galvimex.andmaraphon.utils.PreferenceUtils
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer

/**
 * Starts the app here, Robolectric being the Android host: the stand-in server (unless
 * -Dstandin=off), then SplashActivity (-Dlang=fr or en saves that language first), then each
 * activity that the app opens by itself. Prints each activity reached and saves a PNG of it in
 * target/screens. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val server = if (System.getProperty("standin") == "off") null else StandInServer.start()
        val screens = File("target/screens").apply { mkdirs() }
        // The language is saved before SplashActivity is built, so the very first screen already
        // uses it.
        System.getProperty("lang")?.let(PreferenceUtils::saveLang)
        try {
            var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            var step = 0
            // At most six screens are visited, so an app that keeps opening activities still comes
            // to an end.
            while (intent != null && step < 6) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                // The next intent is taken before the picture is saved. A null intent ends the
                // loop after this screen.
                intent = nextStartedActivity(activity)
                println("Reached ${type.simpleName}")
                // ++step numbers the files from 1, so the first one is 1-SplashActivity.png.
                save(activity, File(screens, "${++step}-${type.simpleName}.png"))
            }
            println("Config site: ${PreferenceUtils.initConfig?.appUrls?.siteEn}, live item: ${PreferenceUtils.initConfig?.liveItem != null}")
        } finally {
            server?.stop(0)
        }
    }

    /** Runs the main looper for up to 5 s, until the activity opens another one. */
    private fun nextStartedActivity(activity: Activity): Intent? {
        // Example: a screen that opens nothing costs the full 5 s, in polls about 50 ms apart, and
        // then returns null.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity.application).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height, which a view
        // that has not been laid out would report.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
