package com.garmelin.app.bets

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.account.signInWithEmail
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.google.firebase.auth.FirebaseAuth
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * A new user who signed in with a verified e-mail on the login screen and owns a challenge with betting
 * on ([fantasy]) and two competitors: a soccer one whose one match has both, or ([race]) a racing one
 * whose one grid has both. The data is made through the server's own REST and socket actions, as another client of the owner would.
 */
class BetFixture(race: Boolean = false, fantasy: Boolean = true) {
    val token: String
    val code: String
    private val socket: io.socket.client.Socket
    val comps: List<String>
    /** The match's id, or the grid's in a race. */
    val id: String

    init {
        val email = "bettor${++users}@example.com"
        FirebaseAuth.getInstance().run { this.signInWithEmail(email, "Bea"); currentUser!!.sendEmailVerification(); currentUser!!.reload() }
        signInWithEmail(email, "Bea")
        TestServer.started(DashboardActivity::class.java)
        token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!!
        code = JSONObject(http("POST", "/challenge", JSONObject(mapOf("name" to "Cup", "modalityId" to if (race) "auto_racing" else "soccer"))))
            .getString("linkCode")
        socket = IO.socket("${TestServer.url}/challenge", IO.Options.builder().setForceNew(true)
            .setAuth(mapOf("tokenId" to token, "challengeLinkCode" to code)).build()).connect()
        if (fantasy) act("set-challenge-fantasy", JSONObject())
        act("add-competitor", JSONObject().put("qty", 2))
        comps = ids("competitors")
        if (race) {
            act("add-stage", JSONObject(mapOf("type" to "table", "matchType" to "allvsall", "score" to JSONArray(listOf(10, 6)))))
            act("add-grid", JSONObject().put("stageId", ids("stages")[0]))
            act("add-grid-competitors", JSONObject(mapOf("gridId" to ids("grids")[0], "competitors" to JSONArray(comps))))
        } else {
            act("add-stage", JSONObject().put("type", "table").put("seriesLength", 1))
            act("add-round", JSONObject().put("stageId", ids("stages")[0]))
            act("add-series", JSONObject().put("roundId", ids("rounds")[0]))
            val series = ids("series")[0]
            comps.zip(listOf("home", "away")).forEach { (c, slot) -> act("add-series-competitor", JSONObject(mapOf("seriesId" to series, "competitorId" to c, "slot" to slot))) }
        }
        id = ids(if (race) "grids" else "matches")[0]
    }

    /** Emits a socket action as the owner and returns its ack. */
    fun act(event: String, args: JSONObject): JSONObject {
        val answer = CompletableFuture<JSONObject>()
        socket.emit(event, args, Ack { a -> answer.complete(a.firstOrNull() as? JSONObject ?: JSONObject()) })
        return answer.get(10, TimeUnit.SECONDS)
    }

    /** The stored challenge, as the server has it now. */
    fun data(): JSONObject = TestServer.store().getJSONObject("challenges").let { all ->
        all.keys().asSequence().map { all.getJSONObject(it) }.first { it.getString("linkCode") == code }
    }

    /** Ids of a stored table's entities, in their order. */
    fun ids(table: String): List<String> = data().getJSONObject(table).let { t -> t.keys().asSequence().sortedBy { t.getJSONObject(it).optInt("order") }.toList() }

    /** Opens a challenge screen with [extra] = [id] and waits until its room is drawn. */
    fun <A : ChallengeActivity<*>> open(cls: Class<A>, extra: String? = null, id: String? = null): A =
        Robolectric.buildActivity(cls, Intent().putExtra("challenge_link_code", code).apply { if (extra != null) putExtra(extra, id) }).setup().get()
            .also { a -> TestServer.waitFor { a.hasRoomObject() } }

    private fun http(method: String, path: String, body: JSONObject): String = TestServer.http(method, path, body.toString(), token)

    companion object {
        private var users = 0
        fun dialog(): Dialog = ShadowDialog.getLatestDialog()
        fun click(d: Dialog, id: Int) = d.findViewById<View>(id)!!.performClick()
        /** Types [text] into the latest prompt dialog and presses its positive button. */
        fun prompt(text: String) = dialog().run { findViewById<EditText>(R.id.et_input)!!.setText(text); click(this, R.id.btn_dialog_positive) }
    }
}
