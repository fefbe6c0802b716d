package com.garmelin.app.match

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.google.firebase.auth.FirebaseAuth
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * A guest's soccer challenge on the stand-in server, built with the server's own REST call and socket
 * actions: [competitors] teams and a table stage whose first round holds [series] one-match series.
 */
class Fixture(competitors: Int = 2, series: Int = 1) {
    private val token: String
    val linkCode: String
    private val socket: Socket

    init {
        TestServer.signInAsGuest()
        token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!!
        linkCode = JSONObject(TestServer.http("POST", "/challenge", """{"modalityId":"soccer"}""", token)).getString("linkCode")
        val options = IO.Options.builder().setForceNew(true).setTransports(arrayOf("websocket"))
            .setAuth(mapOf("tokenId" to token, "challengeLinkCode" to linkCode, "lang" to "en")).build()
        socket = IO.socket("${TestServer.url}/challenge", options).connect()
        emit("add-competitor", "qty" to competitors)
        emit("add-stage", "type" to "table", "seriesLength" to 1)
        emit("add-round", "stageId" to ids("stages").single())
        repeat(series) { emit("add-series", "roundId" to ids("rounds").single()) }
    }

    /** Emits a socket action as the owner and waits for its ack. */
    fun emit(action: String, vararg args: Pair<String, Any?>) {
        val done = CompletableFuture<Unit>()
        socket.emit(action, JSONObject(mapOf(*args)), Ack { done.complete(Unit) })
        done.get(10, TimeUnit.SECONDS)
    }

    /** The stored challenge, as the server has it now. */
    fun data(): JSONObject = TestServer.store().getJSONObject("challenges").let { all ->
        all.keys().asSequence().map { all.getJSONObject(it) }.first { it.getString("linkCode") == linkCode }
    }

    /** Ids of a table's entities, in their order. */
    fun ids(table: String): List<String> = data().getJSONObject(table).let { t ->
        t.keys().asSequence().sortedBy { t.getJSONObject(it).optInt("order") }.toList()
    }

    /** Opens a challenge screen on [extra] = [id] and waits until its room is drawn. */
    fun <A : ChallengeActivity<*>> open(cls: Class<A>, extra: String, id: String): A {
        val intent = Intent().putExtra("challenge_link_code", linkCode).putExtra(extra, id)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        TestServer.waitFor { activity.hasRoomObject() }
        return activity
    }

    companion object {
        fun dialog(): Dialog = ShadowDialog.getLatestDialog()
        fun click(dialogView: Int) = dialog().findViewById<View>(dialogView)!!.performClick()
        /** Picks item [i] of the latest list dialog. */
        fun pick(i: Int) = (dialog() as AlertDialog).listView.performItemClick(null, i, 0)
        fun texts(activity: Activity) = TestServer.visibleTexts(activity).joinToString(" | ")
        /** Taps the view showing [text] under [root] (or its nearest clickable parent). */
        fun tapText(root: View, text: String) {
            fun find(v: View): View? = if (v.visibility != View.VISIBLE) null
                else if (v is TextView && v.text.toString() == text) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            var v: View? = find(root) ?: error("no \"$text\" in view")
            while (v != null && !v.isClickable) v = v.parent as? View
            v!!.performClick()
        }
        /** Clicks item [index] of the latest popup menu. */
        fun popup(index: Int) = ShadowPopupMenu.getLatestPopupMenu().let {
            shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(index))
        }
    }
}
