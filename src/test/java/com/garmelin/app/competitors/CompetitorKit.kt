package com.garmelin.app.competitors

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.ChallengeCompetitorsActivity
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Steps the competitor tests share: a new guest's challenges, their screens and dialogs, and the server's store. */
object CompetitorKit {
    lateinit var code: String

    /** Signs in as a new guest and creates a team challenge, the one the screens open. */
    fun newChallenge(isTeam: Boolean = true) {
        front = null
        TestServer.signInAsGuest()
        code = createChallenge("Cup", isTeam)
    }

    /** Creates another challenge of the signed-in user, as the wizard does; returns its link code. */
    fun createChallenge(name: String, isTeam: Boolean): String {
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!!
        return JSONObject(TestServer.http("POST", "/challenge", """{"name":"$name","modalityId":"soccer","isTeam":$isTeam}""", token)).getString("linkCode")
    }

    /** Adds teams by name through the competitors screen's add dialog; returns their ids in that order. */
    fun addTeams(vararg names: String): List<String> {
        val comps = open(ChallengeCompetitorsActivity::class.java)
        for (name in names) {
            if (comps.findViewById<View>(R.id.btn_new_comp).visibility == View.VISIBLE) comps.findViewById<View>(R.id.btn_new_comp).performClick()
            else comps.findViewById<View>(R.id.btn_tip_action).performClick()
            type(name)
            TestServer.waitFor { list("competitors").any { it.getString("name") == name } }
        }
        return names.map { n -> list("competitors").first { it.getString("name") == n }.getString("id") }
    }

    /** The screen in front; it leaves (pauses) when another one opens, as on a device. */
    private var front: ActivityController<*>? = null

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        TestServer.leave(front)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        front = controller
        val activity = controller.get()
        if (activity is ChallengeActivity<*>) TestServer.waitFor { activity.hasRoomObject() }
        return activity
    }

    /** Opens a challenge screen as goToActivity would and waits for its room. */
    fun <T : ChallengeActivity<*>> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent().putExtra("challenge_link_code", code)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return start(cls, intent)
    }

    /** Follows the screen [from] started last. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        TestServer.waitFor { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        check(intent!!.component!!.className == cls.name) { "opened ${intent!!.component}" }
        return start(cls, intent!!)
    }

    /** Picks an item of the screen's options menu. */
    fun menu(activity: Activity, id: Int) {
        shadowOf(activity).clickMenuItem(id)
        TestServer.waitFor { true }
    }

    /** The challenge's entities of one table in the server's store, as JSON objects. */
    fun list(table: String, linkCode: String = code): List<JSONObject> {
        val c = TestServer.store().getJSONObject("challenges").let { all -> all.keys().asSequence().map { all.getJSONObject(it) }.first { it.getString("linkCode") == linkCode } }
        val t = c.get(table)
        return if (t is JSONObject) t.keys().asSequence().map { t.getJSONObject(it) }.toList()
        else (t as org.json.JSONArray).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()!!

    /** Clicks [id] in the dialog shown last (a layout button, or an AlertDialog button). */
    fun click(id: Int) {
        val d = dialog()
        val v: View? = d.findViewById(id) ?: (d as? AlertDialog)?.getButton(id)
        v!!.performClick()
        TestServer.waitFor { true }
    }

    /** Types [text] into the input dialog shown last and confirms it. */
    fun type(text: String) {
        dialog().findViewById<EditText>(R.id.et_input).setText(text)
        click(R.id.btn_dialog_positive)
    }

    /** Taps item [i] of the list dialog shown last. */
    fun pickItem(i: Int) {
        val lv = (dialog() as AlertDialog).listView
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        TestServer.waitFor { true }
    }

    /** Picks menu item [id] of the popup menu shown last. */
    fun popup(id: Int) {
        val p = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(p).onMenuItemClickListener.onMenuItemClick(p.menu.findItem(id))
        TestServer.waitFor { true }
    }

    /** The texts of a view tree (a dialog fragment's, which the screen's walk doesn't reach). */
    fun texts(v: View): List<String> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? android.widget.TextView)?.text?.toString())

    /** The row view at [i] of a list, once laid out. */
    fun row(rv: RecyclerView, i: Int): View {
        TestServer.waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
}
