package com.garmelin.app.stages

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONArray
import org.json.JSONObject
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowDialog

/** Steps the stage tests share: a new guest's challenge, its screens, their dialogs, and the server's store. */
object StageKit {
    lateinit var code: String

    /** Signs in as a new guest and creates a challenge of [modality] with [comps] teams, as the wizard and the competitors screen would. */
    fun newChallenge(comps: Int = 4, modality: String = "soccer") {
        TestServer.signInAsGuest()
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!!
        code = JSONObject(TestServer.http("POST", "/challenge", """{"name":"Cup","modalityId":"$modality","isTeam":true}""", token)).getString("linkCode")
        if (comps > 0) {
            val stages = open(com.garmelin.app.activities.challenge.ChallengeStagesActivity::class.java)
            emit(stages, "add-competitor", mapOf("qty" to comps))
            TestServer.waitFor { list("competitors").size == comps }
        }
    }

    /** Adds a stage as the new-stage form sends it (a table by default, one points rule) and returns its id. */
    fun newStage(vararg args: Pair<String, Any>): String {
        val stages = open(com.garmelin.app.activities.challenge.ChallengeStagesActivity::class.java)
        val rule = mapOf("callback" to "standard", "points" to mapOf("regulation" to mapOf("win" to 3f, "draw" to 1f)))
        val before = list("stages").size
        emit(stages, "add-stage", mapOf("name" to "League", "type" to "table", "matchType" to "onevsone", "groupsCount" to 2, "seriesLength" to 1,
            "pointsPerMatch" to listOf(rule)) + args)
        waitStore { list("stages").size > before }
        return list("stages").maxByOrNull { it.getInt("order") }!!.getString("id")
    }

    /** Opens a challenge screen as goToActivity would and waits for its room. */
    fun <T : ChallengeActivity<*>> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent().putExtra("challenge_link_code", code)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        TestServer.waitFor { activity.hasRoomObject() }
        return activity
    }

    /** Follows the screen [from] started last. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        TestServer.waitFor { Shadows.shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        check(intent!!.component!!.className == cls.name) { "opened ${intent!!.component}" }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        if (activity is ChallengeActivity<*>) TestServer.waitFor { activity.hasRoomObject() }
        return activity
    }

    /** Sends an action as the screen's own emitAction does (for what other parts' screens set up). */
    fun emit(activity: ChallengeActivity<*>, action: String, args: Map<String, Any>) = activity.emitAction(activity, action, args)

    /** The challenge's entities of one table in the server's store, as JSON objects. */
    fun list(table: String): List<JSONObject> {
        val c = TestServer.store().getJSONObject("challenges").let { all -> all.keys().asSequence().map { all.getJSONObject(it) }.first { it.getString("linkCode") == code } }
        val t = c.getJSONObject(table)
        return t.keys().asSequence().map { t.getJSONObject(it) }.toList()
    }

    /** Waits for the store to satisfy [done] and the screen to catch up. */
    fun waitStore(done: () -> Boolean) = TestServer.waitFor(done = done)

    /** The dialog shown last. */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()!!

    /** Clicks [id] in the dialog shown last (a layout button, or an AlertDialog button). */
    fun click(id: Int) {
        val d = dialog()
        val v: View? = if (id < 0) (d as AlertDialog).getButton(id) else d.findViewById(id)
        v!!.performClick()
        TestServer.waitFor { true }
    }

    /** Sets the number prompt shown last to [value] and confirms it. */
    fun number(value: Int) {
        dialog().findViewById<com.garmelin.app.ui.components.HorizontalNumberPicker>(R.id.np_input)!!.value = value
        click(R.id.btn_dialog_positive)
    }

    /** Confirms the alert shown last, if the screen asked (some deletions only ask when there is something to lose). */
    fun confirmIfAsked() {
        val d = ShadowDialog.getLatestDialog()
        if (d != null && d.isShowing && d.findViewById<View>(R.id.btn_dialog_positive) != null) click(R.id.btn_dialog_positive)
    }

    /** Types [text] into the prompt dialog shown last and confirms it. */
    fun prompt(text: String) {
        dialog().findViewById<EditText>(R.id.et_input)!!.setText(text)
        click(R.id.btn_dialog_positive)
    }

    /** Picks menu item [id] of the popup menu shown last. */
    fun popup(id: Int) {
        val p = ShadowPopupMenu.getLatestPopupMenu()
        Shadows.shadowOf(p).onMenuItemClickListener.onMenuItemClick(p.menu.findItem(id))
        TestServer.waitFor { true }
    }

    /** Taps item [i] of the list dialog shown last. */
    fun pickItem(i: Int) {
        val lv = (dialog() as AlertDialog).listView
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        TestServer.waitFor { true }
    }

    /** The row view at [i] of the list [rv] finds, once laid out (screens redraw their lists as their room changes). */
    fun row(rv: () -> RecyclerView?, i: Int): View {
        var row: View? = null
        TestServer.waitFor { row = rv()?.findViewHolderForAdapterPosition(i)?.itemView; row?.isAttachedToWindow == true }
        return row!!
    }

    fun row(screen: Activity, rvId: Int, i: Int) = row({ screen.findViewById(rvId) }, i)

    fun ids(a: JSONArray?) = (0 until (a?.length() ?: 0)).map { a!!.getString(it) }
}
