package com.garmelin.app.dashboard

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.wizard.WizardCompTypeActivity
import com.garmelin.app.activities.wizard.WizardModalityActivity
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Clicks the clickable view that holds the visible text [text] (a tile, a row, a button). */
fun View.clickText(text: String) {
    fun find(v: View): TextView? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    val found = find(this) ?: error("no \"$text\" on screen")
    generateSequence<View>(found) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }.let { it ?: found }.performClick()
}

/**
 * Creates a challenge through the wizard's own screens: a sport's tile ([pick]), or a search for
 * [search] and its result, or its custom button when [pick] is null; then teams or players.
 * Returns the intent of the dashboard the wizard opens.
 */
fun createWithWizard(pick: String? = "Soccer", team: Boolean = true, search: String? = null): Intent {
    val wizard = Robolectric.buildActivity(WizardModalityActivity::class.java).setup().get()
    TestServer.waitFor { wizard.findViewById<ViewGroup>(R.id.ll_sections)!!.childCount > 0 }
    if (search != null) wizard.findViewById<EditText>(R.id.et_search)!!.setText(search)
    TestServer.waitFor { true }
    if (pick != null) wizard.window.decorView.clickText(pick) else wizard.findViewById<View>(R.id.btn_create_custom)!!.performClick()
    val compType = Robolectric.buildActivity(WizardCompTypeActivity::class.java, shadowOf(wizard).nextStartedActivity).setup().get()
    compType.findViewById<View>(if (team) R.id.btn_competitor_team else R.id.btn_competitor_player)!!.performClick()
    var next: Intent? = null
    TestServer.waitFor { shadowOf(compType).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** The stored challenge with this link code. */
fun storedChallenge(linkCode: String): JSONObject =
    TestServer.store().getJSONObject("challenges").let { all -> all.keys().asSequence().map { all.getJSONObject(it) }.first { it.getString("linkCode") == linkCode } }

/** The names of the rows the current list shows, in order, once its load is done. */
fun DashboardActivity.rows(): List<String> {
    val rv = findViewById<RecyclerView>(R.id.rv_my_challenges) ?: findViewById<RecyclerView>(R.id.rv_followed_challenges)!!
    if (rv.visibility != View.VISIBLE) return emptyList()
    return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_item_name)?.text?.toString() }
}

/** Waits until the current list shows exactly [names] (in this order). */
fun DashboardActivity.waitForRows(vararg names: String) = TestServer.waitFor { rows() == names.toList() }

/** Picks [itemId] in the options menu of the row named [name]. */
fun DashboardActivity.rowAction(name: String, itemId: Int) {
    val rv = findViewById<RecyclerView>(R.id.rv_my_challenges) ?: findViewById<RecyclerView>(R.id.rv_followed_challenges)!!
    val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_item_name)?.text == name }
    row.findViewById<View>(R.id.iv_item_options)!!.performClick()
    val menu = ShadowPopupMenu.getLatestPopupMenu().menu
    check(menu.findItem(itemId).isVisible) { "menu item hidden" }
    menu.performIdentifierAction(itemId, 0)
}

/** Picks a drawer item (or an item of its "Others" submenu). */
fun DashboardActivity.drawer(itemId: Int) {
    findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(itemId, 0)
    TestServer.waitFor { true }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
