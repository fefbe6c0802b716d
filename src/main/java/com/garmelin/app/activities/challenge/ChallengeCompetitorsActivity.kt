/*
 * Shows a challenge room's competitors and keeps that list in step with socket events. The room
 * model comes from the superclass, which joins the room named in config. The three socket
 * listeners then change roomObject on the UI thread and redraw through updateComps. Nothing here
 * edits roomObject after add, generate or delete requests are sent with emitAction, so those
 * changes reach the screen only through the listeners. The selectedComps id list drives
 * multi-delete, which menu items show and what back does. Imports fetch an auth token first and
 * then pass the server response to separate response and error handler objects.
 */
package com.garmelin.app.activities.challenge

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorsBinding
import com.garmelin.app.dialogs.AddCompetitorDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.rooms.CompetitorsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Almost every method first checks hasRoomObject and then uses roomObject!!, so with no room model
 * most actions and refreshes do nothing. Permission strings passed to hasPermission gate adding,
 * deleting and importing.
 */
class ChallengeCompetitorsActivity : ChallengeActivity<CompetitorsRoomModel>(), View.OnClickListener, SearchView.OnQueryTextListener, CompetitorAdapter.CompetitorListener {
    private lateinit var binding: ActivityChallengeCompetitorsBinding
    override var roomObject: CompetitorsRoomModel? = null
    private var adapter: CompetitorAdapter? = null

    /**
     * Built lazily because the listener fields it references are declared further down; read
     * during construction, they would still be null. The map sends each socket event name to its
     * listener.
     */
    override val config: ChallengeActivityConfigModel by lazy {
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(onEnterRoomAck<CompetitorsRoomModel>(), onExitRoomAck, "room-challenge-competitors"),
            mapOf(
                "competitor-added" to onCompetitorAdded,
                "competitor-changed" to onCompetitorChanged,
                "competitor-deleted" to onCompetitorDeleted
            ), R.id.menu_competitors,
            true
        )
    }
    /**
     * Read from the activity preferences in parseUI and written back by toggleItemsFormat; it
     * picks grid cards or a plain list.
     */
    private var showAsCards = false
    /**
     * Only a user with delete-competitor can ever select items, because selectComp checks it, so
     * this first branch is the way out of selection mode. Otherwise back falls through to
     * backAction.
     */
    override var onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (selectedComps.size > 0 && hasRoomObject() && hasPermission("delete-competitor")) clearSelection()
            else backAction()
        }
    }

    /**
     * Holds competitor ids, not positions. The adapter is always handed a copy, so later edits
     * here reach it only through another setSelectedItems call.
     */
    private val selectedComps = ArrayList<String>()
    /**
     * Expects "competitors" to be a JSON object of id to competitor. Moshi with CustomListAdapter
     * turns it into a map. A parse failure is logged and yields null, so a malformed event leaves
     * the list unchanged.
     */
    private val onCompetitorAdded = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val comps: Map<String, CompetitorsRoomModel.CompetitorModel>? =
                    (SocketUtils.getResponseParam("competitors", args) as? JSONObject)?.let { compsJson ->
                        try {
                            val str = Moshi.Builder()
                                .add(CustomListAdapter())
                                .build()
                            val jsonAdapter = str
                                .adapter<Map<String, CompetitorsRoomModel.CompetitorModel>>(
                                    Types.newParameterizedType(
                                        MutableMap::class.java,
                                        String::class.java,
                                        CompetitorsRoomModel.CompetitorModel::class.java
                                    )
                                )
                            jsonAdapter.fromJson(compsJson.toString())
                        } catch (e: JsonDataException) {
                            CrashlyticsUtils.logException(e)
                            null
                        } catch (e: JSONException) {
                            CrashlyticsUtils.logException(e)
                            null
                        }
                    }
                // The menu is refreshed as well as the list, because going from zero to one
                // competitor makes search, format toggle and select-all visible.
                if (comps != null) {
                    roomObject!!.addCompetitors(comps)
                    updateMenuOptions()
                    updateComps()
                }
            }
        }
    }
    /**
     * An empty map also counts as string-keyed, since all() is true on no entries. For example,
     * {"c1": {"name": "A"}, "c2": 5} gives c1 its map and c2 null. This path redraws the list but
     * not the menu, because the number of competitors is unchanged.
     */
    private val onCompetitorChanged = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("competitors", args)?.let { changedComps ->
                    changedComps.forEach { (compId, compData) ->
                        // Only pass the data on when it is a map keyed by strings
                        roomObject!!.updateCompetitor(
                            compId,
                            if (compData is Map<*, *> && (compData.isEmpty() || compData.all { key -> key.key is String })) compData as Map<String, *>
                            else null
                        )
                    }
                    updateComps()
                }
            }
        }
    }
    /**
     * Expects "competitors" to be a JSON array of ids; each element is turned into a string. An
     * unreadable array is logged and ignored.
     */
    private val onCompetitorDeleted = Emitter.Listener { args ->
        runOnUiThread {
            if (hasRoomObject()) {
                val compIds = try {
                    (SocketUtils.getResponseParam("competitors", args) as? JSONArray)?.asList()?.map { compId -> compId.toString() }
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                compIds?.let { deletedIds ->
                    deletedIds.forEach { compId ->
                        selectedComps.remove(compId)
                        roomObject!!.removeCompetitor(compId)
                    }
                    adapter?.setSelectedItems(ArrayList(selectedComps))
                    updateMenuOptions()
                    updateComps()
                }
            }
        }
    }
    /**
     * Reply to add-competitor requests. The returned id is stored for updateComps to scroll to. If
     * this reply arrives before the matching competitor-added event, the id is not yet in the list
     * and the scroll is dropped.
     */
    internal val onAddAck = Ack {
        runOnUiThread {
            if (hasRoomObject()) {
                scrollToId = SocketUtils.getResponseString("id", it)
                updateComps()
            }
        }
    }
    /**
     * One-shot target; updateComps clears it after a single lookup, whether or not the id was
     * found.
     */
    private var scrollToId: String? = null

    /**
     * Sets up the view, toolbar title, progress overlay and banner only. The list, listeners and
     * menu are filled in by parseUI and updateMenu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeCompetitorsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.menu_competitors)
        progressBar = ProgressBarHolder(binding.rlContainer)
        banners = arrayOf(Banner(this, "admob_challenge_competitors", binding.adView))
    }

    /**
     * The floating add button gets its click listener only with a room and add-competitor
     * permission. The empty-state tip's own button calls addComp, which checks the same
     * conditions.
     */
    override fun parseUI() {
        if (hasRoomObject() && hasPermission("add-competitor")) binding.btnNewComp.setOnClickListener(this)
        showAsCards = Utils.getActivityPreferencesFile(this).getBoolean("competitors_as_cards", showAsCards)
        initTip(
            getString(R.string.tv_no_entity_tip_title_competitors),
            getString(R.string.tv_no_entity_tip_desc_competitors),
            R.drawable.challenge_tour_2,
            getString(R.string.btn_no_entity_tip_competitors),
            { addComp() },
            getString(R.string.tv_no_entity_tip_tutorial_competitors),
            "faq_competitors"
        )
        setAdapter()
        updateMenu()
    }

    /**
     * The adapter is rebuilt only when none exists or its asCards differs from showAsCards. The
     * grid takes its column count from a portrait or landscape integer resource. Otherwise the
     * existing adapter is kept, and the selection is cleared and the data refreshed.
     */
    private fun setAdapter() {
        if (adapter == null || adapter!!.asCards != showAsCards) {
            if (showAsCards) binding.rvCompetitors.layoutManager =
                GridLayoutManager(this, resources.getInteger(if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) R.integer.slider_columns_port else R.integer.slider_columns_land))
            else binding.rvCompetitors.layoutManager = LinearLayoutManager(this)
            adapter = CompetitorAdapter(getComps(), ArrayList(selectedComps), showAsCards, isTeam(), hasPermission("add-competitor"), hasPermission("delete-competitor"), this)
            binding.rvCompetitors.adapter = adapter
            updateRecyclerVisibility()
        } else {
            clearSelection()
            updateComps()
        }
    }

    /**
     * Returns a new list sorted with GetCompsCompetitorNameComparator, or an empty list without a
     * room, so callers may hand it on freely.
     */
    private fun getComps(): ArrayList<CompetitorsRoomModel.CompetitorModel> {
        return if (hasRoomObject()) {
            ArrayList(roomObject!!.competitors.values.sortedWith(GetCompsCompetitorNameComparator()))
        } else {
            ArrayList()
        }
    }

    /**
     * With an empty room, users who can add see the tip and everyone else sees tvEmpty. The tip
     * container is looked up by id and may be null, hence the safe calls. The floating add button
     * appears only once at least one competitor exists, leaving the tip's button for the empty
     * case.
     */
    private fun updateRecyclerVisibility() {
        findViewById<ScrollView>(R.id.sv_tip_container).let { tipContainer ->
            if (hasRoomObject() && roomObject!!.competitors.isEmpty()) {
                binding.rvCompetitors.visibility = View.GONE
                tipContainer?.visibility = if (hasPermission("add-competitor")) View.VISIBLE else View.GONE
                binding.tvEmpty.visibility = if (hasPermission("add-competitor")) View.GONE else View.VISIBLE
            } else {
                binding.rvCompetitors.visibility = View.VISIBLE
                tipContainer?.visibility = View.GONE
                binding.tvEmpty.visibility = View.GONE
            }
        }
        binding.btnNewComp.visibility = if (hasRoomObject() && hasPermission("add-competitor") && !roomObject!!.competitors.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Passes the full sorted list to setFilter, so any search text typed earlier is no longer
     * applied. Example: with A (id "a") and B (id "b") and scrollToId "b", indexOfFirst gives 1
     * and the list scrolls there. A missing id gives -1 and no scroll.
     */
    private fun updateComps() {
        if (hasRoomObject()) {
            val compsList = getComps()
            adapter?.setFilter(compsList)
            updateRecyclerVisibility()
            scrollToId?.let { id ->
                val scrollTo = compsList.indexOfFirst { comp -> comp.id == id }
                if (scrollTo >= 0) binding.rvCompetitors.smoothScrollToPosition(scrollTo)
                scrollToId = null
            }
        }
    }

    /**
     * The selection is cleared before the dialog opens. The callback emits and returns true, or
     * returns false if the room has gone in the meantime.
     */
    private fun addComp() {
        if (hasRoomObject() && hasPermission("add-competitor")) {
            clearSelection()
            AddCompetitorDialog.show(
                this,
                getString(R.string.dialog_title_add_competitor),
                getString(R.string.alert_enter_comp_name)
            ) { compName ->
                if (hasRoomObject()) {
                    emitAction(this, "add-competitor", hashMapOf("name" to compName), onAddAck)
                    true
                } else false
            }
        }
    }

    /**
     * The flag is saved with apply(), so the disk write is asynchronous. setAdapter then sees a
     * changed mode and rebuilds the layout manager, and updateMenuOptions swaps the toggle's
     * title.
     */
    private fun toggleItemsFormat() {
        if (hasRoomObject()) {
            showAsCards = !showAsCards
            with(Utils.getActivityPreferencesFile(this).edit()) {
                putBoolean("competitors_as_cards", showAsCards)
                apply()
            }
            setAdapter()
            updateMenuOptions()
        }
    }

    /**
     * Needs a room, the room's import-competitor permission and the user's get_challenges
     * permission. If getting the token fails, the progress bar is hidden and an error is shown. On
     * success, the request's handler objects receive this activity and take over.
     */
    private fun importComps() {
        if (hasRoomObject() && hasPermission("import-competitor") && UserSingleton.hasPermission(this, "get_challenges")) {
            progressBar?.show()
            AuthUtils.getToken(this, { authToken ->
                RequestSingleton.getInstance(this).getChallengesByRole(isTeam(), authToken, ImportCompsSuccess(this), ImportCompsError(this))
            }, {
                progressBar?.hide()
                showImportError()
            })
        }
    }

    /**
     * Uses the same gate and token flow as importComps. It requests the competitors of the chosen
     * challenge by its linkCode with the flag set to false.
     */
    internal fun pickCompetitors(fromChallenge: ChallengePickerModel) {
        if (hasRoomObject() && hasPermission("import-competitor") && UserSingleton.hasPermission(this, "get_challenges")) {
            progressBar?.show()
            AuthUtils.getToken(this, { authToken ->
                RequestSingleton.getInstance(this).getChallengesCompetitors(fromChallenge.linkCode, false, authToken, PickCompetitorsResponse(this, fromChallenge), PickCompetitorsError(this))
            }, {
                progressBar?.hide()
                showImportError()
            })
        }
    }

    /**
     * Calls the same competitors request as pickCompetitors, but with the flag set to true and its
     * own handler pair.
     */
    internal fun pickCompetitorBeforePlayer(fromChallenge: ChallengePickerModel) {
        if (hasRoomObject() && hasPermission("import-competitor") && UserSingleton.hasPermission(this, "get_challenges")) {
            progressBar?.show()
            AuthUtils.getToken(this, { authToken ->
                RequestSingleton.getInstance(this).getChallengesCompetitors(fromChallenge.linkCode, true, authToken, PickCompetitorBeforePlayerResponse(this, fromChallenge), PickCompetitorBeforePlayerError(this))
            }, {
                progressBar?.hide()
                showImportError()
            })
        }
    }

    /**
     * Requests the players of one competitor, fromCompetitorId, in the chosen challenge, using the
     * same gate and token flow.
     */
    internal fun pickPlayersFromCompetitor(fromChallenge: ChallengePickerModel, fromCompetitorId: String) {
        if (hasRoomObject() && hasPermission("import-competitor") && UserSingleton.hasPermission(this, "get_challenges")) {
            progressBar?.show()
            AuthUtils.getToken(this, { authToken ->
                RequestSingleton.getInstance(this).getChallengesCompetitorPlayers(fromChallenge.linkCode, fromCompetitorId, authToken, PickPlayersFromCompetitorResponse(this, fromChallenge), PickPlayersFromCompetitorError(this))
            }, {
                progressBar?.hide()
                showImportError()
            })
        }
    }

    private fun showImportError() {
        if (hasRoomObject()) {
            AlertBaseDialog.show(this, getString(R.string.toast_error_processing_request))
        }
    }

    /**
     * The prompt gets 2 and 1 plus an optional limit from the config's entities_limits
     * "generate_comps". Any exception while reading that limit passes null. Only a positive
     * quantity is emitted, as add-competitor with "qty" instead of "name".
     */
    private fun generateComps() {
        if (hasRoomObject() && hasPermission("add-competitor")) {
            clearSelection()
            NumberPromptDialog.show(
                this,
                getString(R.string.dialog_title_generate_comps),
                getString(R.string.dialog_text_generate_comps),
                2,
                1,
                try {
                    ConfigSingleton.getInstance(this).config.entities_limits.get("generate_comps")
                } catch (ex: Exception) {
                    null
                }
            ) { qty ->
                if (qty > 0) emitAction(this, "add-competitor", hashMapOf("qty" to qty), onAddAck)
            }
        }
    }

    /**
     * Toggles membership. The position is passed along so the adapter can target that row.
     */
    private fun selectComp(compId: String, position: Int) {
        if (hasRoomObject() && hasPermission("delete-competitor")) {
            if (!selectedComps.contains(compId)) selectedComps.add(compId)
            else selectedComps.remove(compId)
            adapter?.setSelectedItems(ArrayList(selectedComps), position)
            updateMenuOptions()
        }
    }

    /**
     * Selects every key in the room. Since the selection size then equals the competitor count,
     * updateMenuOptions hides select-all.
     */
    private fun selectAllComps() {
        if (hasRoomObject() && hasPermission("delete-competitor")) {
            selectedComps.clear()
            selectedComps.addAll(roomObject!!.competitors.keys)
            adapter?.setSelectedItems(ArrayList(selectedComps))
            updateMenuOptions()
        }
    }

    /**
     * Does nothing when the selection is already empty, so callers such as setAdapter and addComp
     * can call it freely.
     */
    private fun clearSelection() {
        if (hasRoomObject() && hasPermission("delete-competitor") && selectedComps.size > 0) {
            selectedComps.clear()
            adapter?.setSelectedItems(ArrayList(selectedComps))
            updateMenuOptions()
        }
    }

    /**
     * The title and text switch to plural wording when more than one id is passed. The emit runs
     * only on confirmation and checks the room again at that moment. The rows disappear when
     * onCompetitorDeleted applies the server's event.
     */
    private fun deleteComps(compIds: ArrayList<String>) {
        if (hasRoomObject() && hasPermission("delete-competitor")) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(R.string.dialog_title_delete_entity, getString(if (compIds.size > 1) R.string.competitors else R.string.competitor).lowercase(Locale.getDefault())),
                getString(if (compIds.size > 1) R.string.dialog_text_delete_comps else R.string.dialog_text_delete_comp),
                R.string.delete, {
                if (hasRoomObject()) emitAction(this, "delete-competitor", hashMapOf("competitors" to compIds))
            })
        }
    }

    private fun viewCompetitor(compId: String) {
        goToActivity(
            ChallengeCompetitorDetailsActivity::class.java,
            hashMapOf("comp_id" to compId)
        )
    }

    /**
     * menu is null until onCreateOptionsMenu stores it, so earlier calls do nothing. The search
     * view is widened to the full width, and closing it redraws the unfiltered list; returning
     * false lets the default close behaviour run.
     */
    private fun updateMenu() {
        menu?.let { safeMenu ->
            safeMenu.clear()
            if (hasRoomObject()) {
                menuInflater.inflate(R.menu.menu_challenge_comps, safeMenu)
                val searchItem = safeMenu.findItem(R.id.action_search)
                val searchView = searchItem.actionView as SearchView
                searchView.maxWidth = Int.MAX_VALUE
                searchView.setOnQueryTextListener(this@ChallengeCompetitorsActivity)
                searchView.setOnCloseListener {
                    updateComps()
                    false
                }
                updateMenuOptions()
            }
        }
    }

    /**
     * With 3 competitors and 1 selected, search, import, generate and the format toggle are
     * hidden, while select-all (1 is not 3), unselect-all and delete are shown.
     */
    private fun updateMenuOptions() {
        if (hasRoomObject()) {
            val comps = roomObject!!.competitors
            menu?.findItem(R.id.menu_toggle_items_format)?.title = getString(if (showAsCards) R.string.menu_show_as_list else R.string.menu_show_as_cards)
            UIUtils.isMenuOptionVisible(menu, R.id.action_search, !comps.isEmpty() && selectedComps.isEmpty())
            UIUtils.isMenuOptionVisible(menu, R.id.menu_import_competitors, selectedComps.isEmpty() && hasPermission("import-competitor"))
            UIUtils.isMenuOptionVisible(menu, R.id.menu_generate_competitors, selectedComps.isEmpty() && hasPermission("add-competitor"))
            UIUtils.isMenuOptionVisible(menu, R.id.menu_toggle_items_format, !comps.isEmpty() && selectedComps.isEmpty())
            UIUtils.isMenuOptionVisible(menu, R.id.menu_select_all, !comps.isEmpty() && selectedComps.size != comps.size && hasPermission("delete-competitor"))
            UIUtils.isMenuOptionVisible(menu, R.id.menu_unselect_all, !comps.isEmpty() && !selectedComps.isEmpty() && hasPermission("delete-competitor"))
            UIUtils.isMenuOptionVisible(menu, R.id.menu_delete_selected, !comps.isEmpty() && !selectedComps.isEmpty() && hasPermission("delete-competitor"))
        }
    }

    /**
     * While anything is selected, a tap toggles that row instead of opening it. Otherwise the
     * capped interstitial runs first and the details screen opens from its callback.
     */
    override fun onClickInteraction(compId: String, position: Int) {
        if (selectedComps.size > 0 && hasPermission("delete-competitor")) selectComp(compId, position)
        else interstitialCapped.show(this) { viewCompetitor(compId) }
    }

    override fun onSelectInteraction(compId: String, position: Int) {
        selectComp(compId, position)
    }

    /**
     * A single-row delete goes through the same confirmation as a multi-delete.
     */
    override fun onDeleteInteraction(compId: String, position: Int) {
        deleteComps(arrayListOf(compId))
    }

    override fun onClick(v: View) {
        when (v) {
            binding.btnNewComp -> addComp()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        updateMenu()
        return true
    }

    /**
     * Returns true for every item, including ids this when does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.menu_toggle_items_format -> toggleItemsFormat()
            R.id.menu_import_competitors -> importComps()
            R.id.menu_generate_competitors -> generateComps()
            R.id.menu_select_all -> selectAllComps()
            R.id.menu_unselect_all -> clearSelection()
            R.id.menu_delete_selected -> deleteComps(selectedComps)
        }
        return true
    }

    /**
     * Filtering already happens on each text change, so submit adds nothing and returns false.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Builds from the room's competitors sorted with CompetitorModelNameComparator, not from the
     * adapter's current rows.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (hasRoomObject()) adapter?.setFilter(filter(ArrayList(roomObject!!.competitors.values.sortedWith(CompetitorModelNameComparator())), newText))
        return true
    }

    /**
     * The query is trimmed and matched case-insensitively as a substring. For example, "  ann "
     * matches "Joanna", and a blank query matches every name. The matches are then sorted again
     * with FilterCompetitorNameComparator into a new list.
     */
    private fun filter(comps: ArrayList<CompetitorsRoomModel.CompetitorModel>, query: String): ArrayList<CompetitorsRoomModel.CompetitorModel> {
        return ArrayList<CompetitorsRoomModel.CompetitorModel>().run {
            for (comp in comps) {
                if (comp.name.contains(query.trim(), ignoreCase = true)) add(comp)
            }
            ArrayList(sortedWith(FilterCompetitorNameComparator()))
        }
    }
}
