package com.garmelin.app.challenge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.TestServer
import com.garmelin.app.R
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.LoginActivity
import com.firebase.ui.auth.StubSignInActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.singletons.UserSingleton
import com.google.firebase.auth.FirebaseAuth
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** A view of this screen that its layout must hold. */
fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

/**
 * A soccer challenge of a new user on the stand-in server, the screens opened on it as goToActivity
 * opens them, and the server's answers. Data the tested screen doesn't make itself is sent as another
 * client of the same user would send it (socket actions, REST).
 */
object Kit {
    lateinit var code: String
    lateinit var token: String
    private var users = 0
    /** The screens opened here; they leave before the next user signs in, as an earlier test's screens would. */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Signs in (a guest, or a verified e-mail user) and creates a team challenge, public if asked. */
    fun challenge(verified: Boolean = false, public: Boolean = false, comps: Int = 0) {
        screens.forEach { runCatching { TestServer.leave(it) } }
        screens.clear()
        if (verified) {
            TestServer.url
            FirebaseAuth.getInstance().signOut()
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.view<View>(R.id.btn_sign_in).performClick()
            val request = shadowOf(login).nextStartedActivityForResult
            val form = Robolectric.buildActivity(StubSignInActivity::class.java, request.intent).setup().get()
            form.window.decorView.findViewWithTag<EditText>("email").setText("owner${++users}@example.com")
            form.window.decorView.findViewWithTag<View>("sign_in").performClick()
            // Verified before the app hears of the sign-in: a call it makes with an older token would mark the user unverified again.
            FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
            login.activityResultRegistry.dispatchResult(request.requestCode, shadowOf(form).resultCode, shadowOf(form).resultIntent)
            TestServer.waitFor { shadowOf(login).nextStartedActivity?.component?.className == DashboardActivity::class.java.name }
            UserSingleton.updateUser(login, FirebaseAuth.getInstance().currentUser)
        } else TestServer.signInAsGuest()
        token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!!
        code = JSONObject(http("POST", "/challenge", """{"name":"Cup","modalityId":"soccer","isTeam":true}""")).getString("linkCode")
        if (public) http("PUT", "/challenge/${stored().getString("id")}/public", "{}")
        if (comps > 0) act("add-competitor", "qty" to comps)
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    /** A REST call of the signed-in user (or of [as]), its answer's text. */
    fun http(method: String, path: String, body: String? = null, user: String = token): String = TestServer.http(method, path, body, user)

    /** Sends [event] over a socket of [tokenId] (the owner by default) and returns its ack. */
    fun act(event: String, vararg args: Pair<String, Any?>, tokenId: String = token): JSONObject {
        val socket = IO.socket("${TestServer.url}/challenge", IO.Options().apply { auth = mapOf("tokenId" to tokenId, "challengeLinkCode" to code) })
        val answer = CompletableFuture<JSONObject>()
        socket.on("connect") { socket.emit(event, JSONObject(args.toMap()), Ack { a -> answer.complete(a.firstOrNull() as? JSONObject ?: JSONObject()) }) }
        socket.connect()
        return answer.get(10, TimeUnit.SECONDS).also { socket.close() }
    }

    /** A league stage (one group of all competitors, each meeting each once); its id. */
    fun league(name: String = "League"): String {
        val rule = mapOf("callback" to "standard", "points" to mapOf("regulation" to mapOf("win" to 3, "draw" to 1)))
        act("add-stage", "name" to name, "type" to "table", "matchType" to "onevsone", "groupsCount" to 1, "seriesLength" to 1, "pointsPerMatch" to listOf(rule))
        val stageId = list("stages").first { it.getString("name") == name }.getString("id")
        act("draw-stage-groups", "stageId" to stageId, "playersOnly" to false)
        act("generate-stage-schedule", "stageId" to stageId, "repetitions" to 1, "mode" to "allingroup", "reset" to false)
        return stageId
    }

    /** The id of the competitor named [name]. */
    fun comp(name: String) = list("competitors").first { it.getString("name") == name }.getString("id")

    /** [n] other users follow the (public) challenge. */
    fun followers(n: Int) = repeat(n) { act("follow-challenge", tokenId = "fan$it") }

    /** The challenge as the server stores it now. */
    fun stored(): JSONObject = TestServer.store().getJSONObject("challenges").let { all -> all.keys().asSequence().map { all.getJSONObject(it) }.first { it.getString("linkCode") == code } }

    /** The challenge's stored entities of one kind. */
    fun list(table: String): List<JSONObject> = stored().getJSONObject(table).let { t -> t.keys().asSequence().map { t.getJSONObject(it) }.toList() }

    /** Opens a challenge screen with [extras] and waits for its room. */
    fun <T : ChallengeActivity<*>> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent().putExtra("challenge_link_code", code)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get().also { a -> TestServer.waitFor { a.hasRoomObject() } }
    }

    /** The screen [from] opened last, started and in its room. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        TestServer.waitFor { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        check(intent!!.component?.className == cls.name) { "opened $intent" }
        return Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get().also { a -> if (a is ChallengeActivity<*>) TestServer.waitFor { a.hasRoomObject() } }
    }

    /** Lets the main looper run one display frame (layout passes of changed lists). */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The row at [i] of a list, once laid out. */
    fun row(rv: RecyclerView, i: Int): View {
        TestServer.waitFor { frame(); rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Clicks [id] in the dialog shown last. */
    fun click(id: Int) {
        ShadowDialog.getLatestDialog()!!.findViewById<View>(id)!!.performClick()
        TestServer.waitFor { true }
    }

    /** Types [text] into the prompt shown last and confirms it. */
    fun prompt(text: String) {
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(com.garmelin.app.R.id.et_input)!!.setText(text)
        click(com.garmelin.app.R.id.btn_dialog_positive)
    }

    /** Picks item [id] of the popup menu shown last. */
    fun popup(id: Int) {
        val p = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(p).onMenuItemClickListener.onMenuItemClick(p.menu.findItem(id))
    }

    /** Taps item [i] of the list dialog shown last. */
    fun pickItem(i: Int) {
        val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        TestServer.waitFor { true }
    }
}
