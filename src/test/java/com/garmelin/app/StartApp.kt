package com.garmelin.app

import android.content.Intent
import android.net.Uri
import com.garmelin.app.activities.IntentHandlerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): launches the app from its launcher, or with a deep link given as -Dstart.link=...,
 * against the stand-in server, follows the screens it opens and prints the one it reaches.
 * Run by `build/start.sh`; left out of the test suite (surefire excludes).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("stand-in server: " + TestServer.url)
        val link = System.getProperty("start.link")?.takeIf { it.isNotBlank() }
        val intent = if (link != null) Intent(Intent.ACTION_VIEW, Uri.parse(link))
        else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(RuntimeEnvironment.getApplication(), IntentHandlerActivity::class.java)
        var activity: android.app.Activity = Robolectric.buildActivity(IntentHandlerActivity::class.java, intent).setup().get()
        while (true) {
            TestServer.waitFor { true }
            Thread.sleep(1500)
            TestServer.waitFor { true }
            val next = shadowOf(activity).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
            println("-> " + cls.simpleName)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        println("screen: " + activity.javaClass.name)
        TestServer.visibleTexts(activity).forEach { println("  text: $it") }
    }
}
