package com.garmelin.app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The stand-in backend (stubs/server), started once per test JVM on a free port with an empty store,
 * and the app pointed at it through the `garmelin.api.url` setting.
 */
object TestServer {
    val url: String by lazy { start() }
    private lateinit var data: File

    private fun start(): String {
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs/server/server.js").exists() }
        data = File.createTempFile("garmelin-store", ".json").apply { delete() }
        val process = ProcessBuilder("node", File(root, "stubs/server/server.js").path)
            .redirectErrorStream(true)
            .apply { environment()["PORT"] = "0"; environment()["DATA_FILE"] = data.path }
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy(); data.delete() })
        val out = BufferedReader(InputStreamReader(process.inputStream))
        val port = generateSequence { out.readLine() }.firstNotNullOfOrNull { Regex("listening on (\\d+)").find(it)?.groupValues?.get(1) }
            ?: error("stand-in server did not start")
        Thread { generateSequence { out.readLine() }.forEach { if (System.getProperty("garmelin.server.log") != null) println("[server] $it") } }.apply { isDaemon = true }.start()
        val url = "http://localhost:$port"
        System.setProperty("garmelin.api.url", url)
        return url
    }

    /** A REST call to the stand-in server as the user of [token] (none: no Authorization header); its answer's text. */
    fun http(method: String, path: String, body: String? = null, token: String? = null): String =
        (URL(url + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            if (token != null) setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Content-Type", "application/json")
            if (body != null) { doOutput = true; outputStream.use { it.write(body.toByteArray()) } }
            inputStream.bufferedReader().readText()
        }

    /** Runs the main looper until [done] holds: network answers reach the app on other threads. */
    fun waitFor(timeoutMs: Long = 60000, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** What the stand-in server has stored, as it is now. */
    fun store(): JSONObject = JSONObject(if (data.exists()) data.readText() else "{}")

    /** Waits until a screen of [cls] is started; other started intents (all screens share one queue) are passed over. */
    fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor { generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }?.also { found = it } != null }
        return found!!
    }

    /**
     * The screen of [controller] leaves (pauses), as when another screen or user comes on a device; its exit-room
     * answer (and any answer before it) is handled first: one handled later could rebuild another challenge's socket.
     */
    fun leave(controller: ActivityController<*>?) {
        controller?.pause()?.get()?.let { f -> if (f is ChallengeActivity<*>) runCatching { waitFor(10000) { f.roomObject == null } } }
    }

    /** Signs out, then in as a new guest with LoginActivity's own button; returns the intent of the screen it opens (the dashboard). */
    fun signInAsGuest(): Intent {
        url
        FirebaseAuth.getInstance().signOut()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<View>(R.id.btn_anonymous).performClick()
        var next: Intent? = null
        waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The visible texts of an activity's window, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}

/**
 * The device's default network as a phone online has it: with internet (Robolectric's reports none, so every
 * dashboard showed "Offline mode"). Set when the app first gets its ConnectivityManager, before it reads the network;
 * robolectric.properties names it, so the start and every test have it. A test may still take the network away.
 */
@Implements(ConnectivityManager::class)
class OnlineConnectivityManager : ShadowConnectivityManager() {
    init {
        shadowOf(getNetworkCapabilities(getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
