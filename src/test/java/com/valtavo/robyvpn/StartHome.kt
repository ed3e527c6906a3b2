package com.valtavo.robyvpn

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.FileOutputStream
import java.time.Duration

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, kept out of the plain test run: launches the activity of the manifest's launcher
 * intent as the phone would, lets the screen run for two seconds, prints the texts on it and saves
 * the window to target/home.png. Run it with: mvn test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHome {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        repeat(4) {
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        val window = controller.get().window.decorView
        printTexts(window)
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        FileOutputStream("target/home.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        controller.destroy()
    }

    private fun printTexts(view: View) {
        if (view is TextView) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
