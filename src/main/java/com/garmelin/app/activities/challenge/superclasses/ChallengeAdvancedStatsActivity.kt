/*
 * Shows the stats of a challenge room per competitor and per player, either as a table (a fixed
 * name column beside horizontally scrolling stat columns) or as a vertical list, and lets editors
 * change manually set values. All room data lives in roomObject and is changed by socket listeners
 * wired through config. Each listener runs on the UI thread, updates roomObject, refreshes the
 * chooser or visibility, and calls updateSelectedCompetitor when the selection is affected; that
 * call ends in updateEntries, which rebuilds rows through getEntries, then getStats, then
 * AdvancedStatAdapter. Subclasses supply the socket room, the edit permission and the server calls
 * that set or recalculate stats, while the display format and the auto-recalculation flag are kept
 * in activity preferences.
 */
package com.garmelin.app.activities.challenge.superclasses

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.text.color
import androidx.core.text.scale
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmelin.app.R
import com.garmelin.app.adapters.AdvancedStatAdapter
import com.garmelin.app.adapters.AdvancedStatAdapter.AdvancedStatModel
import com.garmelin.app.adapters.AdvancedStatAdapter.AdvancedStatModel.AdvancedStatEntryModel
import com.garmelin.app.adapters.ChooserCompetitorModel
import com.garmelin.app.adapters.CompetitorChooserAdapter
import com.garmelin.app.databinding.ActivityChallengeAdvancedStatsBinding
import com.garmelin.app.databinding.ComponentStatsTablePlayerCellBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.EditStatDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.StatSettingsModel.StatSettingsUsage
import com.garmelin.app.models.rooms.AdvancedStatsRoomModel
import com.garmelin.app.models.rooms.AdvancedStatsRoomModel.EntityModel
import com.garmelin.app.models.rooms.AdvancedStatsRoomModel.EntryModel
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.client.Ack
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.garmelin.app.utils.misc.CustomListAdapter

/**
 * Base screen that receives clicks from the format toggle, the competitor chooser and the stat
 * adapter. Every read of roomObject is guarded by hasRoomObject(), so the UI is left untouched
 * while no room is loaded.
 */
abstract class ChallengeAdvancedStatsActivity : ChallengeActivity<AdvancedStatsRoomModel>(), View.OnClickListener, CompetitorChooserAdapter.CompetitorChooserListener,
    AdvancedStatAdapter.CompetitorListener
{
    companion object
    {
        // Key used both for the intent extra and for the saved-state bundle.
        private const val COMPETITOR_ID = "comp_id"
    }

    // Assigned in onCreate before any listener or update method touches a view.
    lateinit var binding : ActivityChallengeAdvancedStatsBinding

    override var roomObject : AdvancedStatsRoomModel? = null

    // Id of the selected competitor. Null means nothing is selected, and then getEntries lists
    // every competitor with its players.
    private var competitorId : String? = null
    // Created once on the first parseUI that has a room; later calls only refresh its items.
    private var compAdapter : CompetitorChooserAdapter? = null
    // Rebuilt by updateEntries whenever the table/list format differs from the one it was created
    // with.
    private var adapter : AdvancedStatAdapter? = null

    // When true, manual player edits are sent with updateCompetitor set, so the team value is
    // recalculated too. It is persisted under "advanced_stats_auto_refresh".
    var autoRefreshTeams : Boolean = false
    // False means table mode (name column plus horizontal stat columns); true means a vertical
    // list without the name column.
    private var showAsList : Boolean = false

    abstract val socketRoom : ChallengeActivityConfigModel.SocketRoomModel
    // Lazy, because the listener vals are declared further down and the subclass's socketRoom is
    // not set yet while this superclass is being constructed; building the map eagerly would
    // capture nulls. Grid and match removals share one handler.
    override val config : ChallengeActivityConfigModel by lazy { ChallengeActivityConfigModel(socketRoom, mapOf("competitor-added" to onCompetitorAdded, "competitor-changed" to onCompetitorChanged, "competitor-deleted" to onCompetitorDeleted,
                                                                                                               "player-added" to onPlayerAdded, "player-changed" to onPlayerChanged, "player-deleted" to onPlayerDeleted,
                                                                                                               "grid-was-removed" to onEntityRemoved, "match-was-removed" to onEntityRemoved), R.id.menu_stages, false) }
    // Gates the auto-recalculate checkbox, stat editing, recalculation and saving of the
    // auto-refresh preference.
    abstract val canEdit : Boolean

    // The binding must be inflated first, because the progress bar and the banner are built on its
    // views.
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivityChallengeAdvancedStatsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.menu_advanced_stats)

        progressBar = ProgressBarHolder(binding.rlContainer)
        banners = arrayOf(Banner(this, "admob_challenge_advanced_stats", binding.adView))

        validate(savedInstanceState)
    }

    private fun validate(savedInstanceState : Bundle?)
    {
        // The intent extra takes precedence; the saved-state value is used only when the intent
        // has no competitor id.
        competitorId = intent?.getStringExtra(COMPETITOR_ID) ?: savedInstanceState?.getString(COMPETITOR_ID, null)
    }

    // Loads the persisted flags and sets up the competitor chooser. The first call with a room
    // builds the chooser; later calls only refresh it. Every call rebuilds the rows through
    // updateSelectedCompetitor, and listeners are attached even without a room, although
    // initListeners itself does nothing then.
    override fun parseUI()
    {
        if(hasRoomObject())
        {
            val competitors = getCompetitors()

            // The current field value is the fallback, so on first use both flags start as false.
            autoRefreshTeams = Utils.getActivityPreferencesFile(this).getBoolean("advanced_stats_auto_refresh", autoRefreshTeams)
            showAsList = Utils.getActivityPreferencesFile(this).getBoolean("advanced_stats_as_list", showAsList)

            binding.cbAutoCalcTeamValues.isChecked = autoRefreshTeams

            updateItemsFormat()

            if(compAdapter != null)
            {
                updateCompetitors()
            }
            else
            {
                // Auto-selects the alphabetically first competitor, but only when there are also
                // players. With competitors and no players the id stays null, so every competitor
                // row is listed instead.
                if(competitorId == null && roomObject!!.competitors.isNotEmpty() && roomObject!!.players.isNotEmpty())
                {
                    competitorId = competitors.first().id
                }

                binding.componentCompChooser.tvSelectCompetitor.text = getString(R.string.tv_select_comp)

                binding.componentCompChooser.rvCompetitors.layoutManager = LinearLayoutManager(this)
                // The chooser receives a selection list holding at most one id, matching the
                // single-selection model of competitorId.
                compAdapter = CompetitorChooserAdapter(competitors, null, if(competitorId != null) arrayListOf<String>(competitorId!!) else ArrayList(), null, null, LinkedHashMap(), false, this)
                binding.componentCompChooser.rvCompetitors.adapter = compAdapter
                updateContentVisibility()

                binding.componentCompChooser.elCompChooser.collapse(false)
            }

            updateSelectedCompetitor()
        }
        // Runs on every parseUI; setting a view listener again replaces the previous one, so
        // handlers do not pile up.
        initListeners()
    }

    private fun initListeners()
    {
        if(hasRoomObject())
        {
            binding.tvAdvancedStatsWarning.setOnClickListener { view -> UIUtils.collapse(view, null) }

            if(canEdit)
            {
                // Ticking asks for confirmation first. Unticking simply turns auto-refresh off.
                binding.cbAutoCalcTeamValues.setOnCheckedChangeListener { _, isChecked : Boolean ->

                    if(isChecked)
                    {
                        fun positiveButton()
                        {
                            setAutoRefresh(true)
                            // The ack reports failure through onRecalculateAck, which unticks the
                            // box again.
                            recalculateCompManualStats(onRecalculateAck)
                        }

                        fun negativeButton()
                        {
                            // Unticking re-enters this listener with false; setAutoRefresh(false)
                            // then does nothing, because the flag was never turned on.
                            binding.cbAutoCalcTeamValues.isChecked = false
                        }

                        AlertBaseDialog.show(this, null, getString(R.string.dialog_text_recalculate_competitor_stats), R.string.yes, ::positiveButton, 0, ::negativeButton, 0, null, null)
                    }
                    else
                    {
                        setAutoRefresh(false)
                    } }
            }
            // The format toggle is handled in onClick.
            binding.llToggleExhibition.setOnClickListener(this)
        }
    }

    // Chooser items sorted by competitor name; the list is empty when no room is loaded.
    private fun getCompetitors() : ArrayList<ChooserCompetitorModel>
    {
        return ArrayList<ChooserCompetitorModel>().apply {
            if(hasRoomObject())
            {
                addAll(roomObject!!.competitors.values.sortedWith(compareBy { it.name }).map { ChooserCompetitorModel(it.id, it.name, it.img, null, ArrayList(), true) })
            } } }

    // Builds the rows shown in the name column and in each stat column, where a competitor row has
    // a null competitorId. With a selection, the result is that competitor's players by name, then
    // the competitor itself. Without one, each competitor in name order contributes its players
    // followed by its own row. Example: competitors B and A, where A has players Zed and Amy,
    // gives Amy, Zed, A, then B's players and B. A competitor whose stats are null contributes no
    // rows at all.
    private fun getEntries() : ArrayList<EntryModel>
    {
        return ArrayList<EntryModel>().apply {
            if(hasRoomObject())
            {
                // If competitorId names a competitor that no longer exists, the lookup gives null
                // and the all-competitors branch is used.
                val selectedCompetitor = if(competitorId != null) roomObject!!.competitors[competitorId] else null
                if(selectedCompetitor != null)
                {
                    if(selectedCompetitor.stats != null)
                    {
                        // The `!!` assertions rely on the filter having just confirmed that the
                        // player belongs to this competitor. multiCompetitor marks players that
                        // belong to more than one competitor.
                        addAll(roomObject!!.players.values.filter { it.competitors?.containsKey(selectedCompetitor.id) ?: false }.map { EntryModel(it.id, it.name, it.img, selectedCompetitor.id, it.competitors!!.size > 1,
                                                                                                                                                   it.competitors!![selectedCompetitor.id]!!.stats) }.sortedWith(compareBy { it.name }))
                        add(EntryModel(selectedCompetitor.id, selectedCompetitor.name, selectedCompetitor.img, null, false, selectedCompetitor.stats ?: HashMap()))
                    }
                }
                else if(roomObject!!.competitors.isNotEmpty())
                {
                    roomObject!!.competitors.values.sortedWith(compareBy { it.name }).forEach { comp ->

                        if(comp.stats != null)
                        {
                            addAll(roomObject!!.players.values.filter { it.competitors?.containsKey(comp.id) ?: false }.map { EntryModel(it.id, it.name, it.img, comp.id, it.competitors!!.size > 1, it.competitors!![comp.id]!!.stats) }.sortedWith(compareBy { it.name }))
                            add(EntryModel(comp.id, comp.name, comp.img, null, false, comp.stats ?: HashMap()))
                        } }

                }
                else if(roomObject!!.players.isNotEmpty())
                {
                    // Without competitors, each player is listed with the stats of its first competitor entry
                    addAll(roomObject!!.players.values.mapNotNull { it.competitors?.entries?.firstOrNull()?.let { entry -> EntryModel(it.id, it.name, it.img, entry.key, false, entry.value.stats) } }.sortedWith(compareBy { it.name }))
                } } } }

    // Turns rows into columns: one AdvancedStatModel per stat setting, sorted by display name.
    // Each model holds one entry per row, in the same order as entries, so the columns line up
    // with the name column. A row that lacks a stat gets a null position, zero values and false
    // flags.
    private fun getStats(entries : ArrayList<EntryModel>) : ArrayList<AdvancedStatModel>
    {
        return ArrayList<AdvancedStatModel>().apply {

            if(hasRoomObject())
            {
                addAll(roomObject!!.statSettings.values.map {

                    // Looks up a string resource named after the stat, for example
                    // challenge_stat_name_goals for a stat named goals; getIdentifier returns 0
                    // when there is none, and the raw name is shown instead.
                    val statName = resources.getIdentifier("challenge_stat_name_${it.name}", "string", packageName).let { id -> if(id != 0) resources.getString(id) else it.name }

                    // The column icon is taken from the stat's COMPETITOR_DETAILS usage. The
                    // isCompetitor flag of each entry is true only for rows whose competitorId is
                    // null.
                    AdvancedStatModel(it.id, statName, it.usage?.get(StatSettingsUsage.COMPETITOR_DETAILS)?.img, it.format,
                                      ArrayList(entries.map { ent ->

                                          AdvancedStatEntryModel(ent.id, ent.name, ent.stats[it.id]?.position, ent.stats[it.id]?.event ?: 0F, ent.stats[it.id]?.manual ?: 0F, ent.stats[it.id]?.total ?: 0F,
                                                                 ent.stats[it.id]?.canRefresh ?: false, ent.stats[it.id]?.notApplicable ?: false, ent.competitorId == null, ent.multiCompetitor)
                                      }))
                }.sortedWith(compareBy { it.name }))
            } } }

    // Refreshes only the chooser and the section visibility; the stat rows are rebuilt separately
    // through updateSelectedCompetitor.
    private fun updateCompetitors()
    {
        if(hasRoomObject())
        {
            val competitors = getCompetitors()
            compAdapter?.setFilter(competitors)
            updateContentVisibility()
        } }

    // Player changes affect only visibility here; the callers rebuild rows themselves when the
    // selection is involved.
    private fun updatePlayers()
    {
        if(hasRoomObject())
        {
            updateContentVisibility()
        } }

    // Socket events arrive off the main thread, so all work is posted to the UI thread, where
    // roomObject and the views are touched.
    private val onCompetitorAdded = Emitter.Listener()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val compMap = SocketUtils.getResponseParam("competitors", it)?.let { input -> if(input is JSONObject)
                                                                                                {
                                                                                                    try
                                                                                                    {
                                                                                                        // The JSON object is re-serialised to text and
                                                                                                        // parsed by Moshi into a map from id to EntityModel.
                                                                                                        // The parameterized type is needed because the
                                                                                                        // generic map type is erased at runtime. A malformed
                                                                                                        // payload is logged and the event is ignored.
                                                                                                        Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, EntityModel>>(Types.newParameterizedType(Map::class.java, String::class.java, EntityModel::class.java)).fromJson(input.toString())
                                                                                                    }
                                                                                                    catch(e : JsonDataException)
                                                                                                    {
                                                                                                        CrashlyticsUtils.logException(e)
                                                                                                        null
                                                                                                    }
                                                                                                    catch(e : JSONException)
                                                                                                    {
                                                                                                        CrashlyticsUtils.logException(e)
                                                                                                        null
                                                                                                    }
                                                                                                }
                                                                                                else null }
                if(compMap != null)
                {
                    roomObject!!.addCompetitors(compMap)

                    updateCompetitors()

                    // Rows change only when nothing is selected, because then every competitor is
                    // listed. If the room now has both competitors and players, the first key in
                    // the map's iteration order is auto-selected.
                    if(competitorId == null)
                    {
                        if(roomObject!!.competitors.isNotEmpty() && roomObject!!.players.isNotEmpty())
                        {
                            competitorId = roomObject!!.competitors.keys.first()
                            binding.componentCompChooser.elCompChooser.collapse(false)
                        }

                        updateSelectedCompetitor()
                    }
                }
            }
        } }

    // Rows are rebuilt only when nothing is selected or when the selected competitor is among the
    // changed ones.
    private val onCompetitorChanged = Emitter.Listener()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val compMap = SocketUtils.getResponseMap("competitors", it)
                if(compMap != null)
                {
                    // The unchecked cast is made only after checking that every key is a String;
                    // any other value is passed as null.
                    compMap.forEach { entry -> roomObject!!.updateCompetitor(entry.key, if(entry.value is Map<*,*> && (entry.value as Map<*,*>).keys.all { k -> k is String }) entry.value as Map<String, *> else null) }

                    updateCompetitors()

                    if(competitorId == null || competitorId in compMap.keys)
                    {
                        updateSelectedCompetitor()
                    }
                }
            }
        } }

    // Handles a JSON array of removed competitor ids. If the selected competitor was removed, the
    // selection is cleared and the chooser is reopened. If nothing was selected, the full list is
    // rebuilt; any other selection keeps its rows.
    private val onCompetitorDeleted = Emitter.Listener()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val compIds = SocketUtils.getResponseParam("competitors", it)?.let { input -> if(input is JSONArray)
                                                                                                {
                                                                                                    try
                                                                                                    {
                                                                                                        val list = input.asList()
                                                                                                        // Non-string items are converted with toString, so a
                                                                                                        // numeric id 42 becomes "42".
                                                                                                        if(list.all { item -> item is String }) list as List<String> else list.map { item -> item.toString() }
                                                                                                    }
                                                                                                    catch(e : JSONException)
                                                                                                    {
                                                                                                        CrashlyticsUtils.logException(e)
                                                                                                        null
                                                                                                    }
                                                                                                }
                                                                                                else null }
                if(compIds != null)
                {
                    compIds.forEach { id -> roomObject!!.removeCompetitor(id) }

                    updateCompetitors()

                    if(competitorId != null)
                    {
                        if(competitorId in compIds)
                        {
                            competitorId = null
                            binding.componentCompChooser.elCompChooser.expand(false)
                            updateSelectedCompetitor()
                        }
                    }
                    else
                    {
                        updateSelectedCompetitor()
                    }
                }
            }
        } }

    // Merges added players and rebuilds rows when nothing is selected or when any added player
    // belongs to the selected competitor. The check runs after addPlayers, so it reads the new
    // data.
    private val onPlayerAdded = Emitter.Listener()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val plrMap = SocketUtils.getResponseParam("players", it)?.let { input -> if(input is JSONObject)
                                                                                           {
                                                                                               try
                                                                                               {
                                                                                                   Moshi.Builder().add(CustomListAdapter()).build().adapter<Map<String, EntityModel>>(Types.newParameterizedType(Map::class.java, String::class.java, EntityModel::class.java)).fromJson(input.toString())
                                                                                               }
                                                                                               catch(e : JsonDataException)
                                                                                               {
                                                                                                   CrashlyticsUtils.logException(e)
                                                                                                   null
                                                                                               }
                                                                                               catch(e : JSONException)
                                                                                               {
                                                                                                   CrashlyticsUtils.logException(e)
                                                                                                   null
                                                                                               }
                                                                                           }
                                                                                           else null }
                if(plrMap != null)
                {
                    roomObject!!.addPlayers(plrMap)

                    updatePlayers()

                    // A player whose competitors map is null counts as not belonging to the
                    // selected competitor.
                    if(competitorId == null || plrMap.keys.any { plrId -> roomObject!!.players[plrId]?.competitors?.containsKey(competitorId) ?: false })
                    {
                        updateSelectedCompetitor()
                    }
                }
            }
        } }

    // Applies partial player updates by the same rules as onCompetitorChanged, testing membership
    // against the updated data.
    private val onPlayerChanged = Emitter.Listener()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val plrMap = SocketUtils.getResponseMap("players", it)
                if(plrMap != null)
                {
                    plrMap.forEach { entry -> roomObject!!.updatePlayer(entry.key, if(entry.value is Map<*,*> && (entry.value as Map<*,*>).keys.all { k -> k is String }) entry.value as Map<String, *> else null) }

                    updatePlayers()

                    if(competitorId == null || plrMap.keys.any { plrId -> roomObject!!.players[plrId]?.competitors?.containsKey(competitorId) ?: false })
                    {
                        updateSelectedCompetitor()
                    }
                }
            }
        } }

    private val onPlayerDeleted = Emitter.Listener()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val plrIds = SocketUtils.getResponseParam("players", it)?.let { input -> if(input is JSONArray)
                                                                                           {
                                                                                               try
                                                                                               {
                                                                                                   val list = input.asList()
                                                                                                   if(list.all { item -> item is String }) list as List<String> else list.map { item -> item.toString() }
                                                                                               }
                                                                                               catch(e : JSONException)
                                                                                               {
                                                                                                   CrashlyticsUtils.logException(e)
                                                                                                   null
                                                                                               }
                                                                                           }
                                                                                           else null }
                if(plrIds != null)
                {
                    // Evaluated before the removal, because once removePlayer drops the players
                    // their memberships can no longer be read.
                    val affectsSelected = competitorId == null || plrIds.any { plrId -> roomObject!!.players[plrId]?.competitors?.containsKey(competitorId) ?: false }
                    plrIds.forEach { id -> roomObject!!.removePlayer(id) }

                    updatePlayers()

                    if(affectsSelected)
                    {
                        updateSelectedCompetitor()
                    }
                }
            }
        } }

    // Shows the empty message when the room has neither competitors nor players. The chooser
    // appears only when competitors exist, and the auto-calc checkbox additionally requires
    // canEdit and isTeam().
    private fun updateContentVisibility()
    {
        if(hasRoomObject())
        {
            if(roomObject!!.competitors.isNotEmpty() || roomObject!!.players.isNotEmpty())
            {
                binding.llContent.visibility = View.VISIBLE
                binding.tvEmpty.visibility = View.GONE

                if(roomObject!!.competitors.isNotEmpty())
                {
                    binding.componentCompChooser.root.visibility = View.VISIBLE
                    binding.cbAutoCalcTeamValues.visibility = if(canEdit && isTeam()) View.VISIBLE else View.GONE
                }
                else
                {
                    binding.componentCompChooser.root.visibility = View.GONE
                    binding.cbAutoCalcTeamValues.visibility = View.GONE
                } }
            else
            {
                binding.llContent.visibility = View.GONE
                binding.tvEmpty.text = getString(R.string.dialog_text_add_comps_before_stats)
                binding.tvEmpty.visibility = View.VISIBLE
            } } }

    // Hides the stat rows when the room has no stat settings, since then no columns are produced.
    private fun updateRecyclerVisibility(stats : ArrayList<AdvancedStatModel>)
    {
        if(hasRoomObject() && stats.isEmpty())
        {
            binding.rvEntries.visibility = View.GONE
        }
        else
        {
            binding.rvEntries.visibility = View.VISIBLE
        } }

    // Single entry point for user selection. It keeps the field, the chooser highlight and the
    // rows in step.
    private fun selectCompetitorId(newCompetitorId : String?)
    {
        competitorId = newCompetitorId

        compAdapter?.setSelectedItems(if(newCompetitorId != null) arrayListOf(newCompetitorId) else ArrayList())

        // Posted so the collapse runs after the current layout pass. hasRoomObject is checked
        // again because the room may be gone by the time it runs.
        binding.componentCompChooser.cvCompChooser.post { if(hasRoomObject()) binding.componentCompChooser.elCompChooser.collapse(true) }

        updateSelectedCompetitor()
    }

    // Updates the chooser header for the current selection and then always rebuilds the rows. A
    // null competitorId makes the map lookup return null, so the prompt is shown.
    private fun updateSelectedCompetitor()
    {
        if(hasRoomObject())
        {
            val competitor = roomObject!!.competitors[competitorId]
            if(competitor != null)
            {
                ImageUtils.loadCompImg(competitor.img, binding.componentCompChooser.ivSelectedCompImg, binding.componentCompChooser.pbSelectedCompImgLoading, isTeam = true)

                binding.componentCompChooser.tvSelectedCompName.text = competitor.name

                binding.componentCompChooser.tvSelectCompetitor.visibility = View.GONE
                binding.componentCompChooser.llSelectedComp.visibility = View.VISIBLE
            }
            else
            {
                binding.componentCompChooser.llSelectedComp.visibility = View.GONE
                binding.componentCompChooser.tvSelectCompetitor.visibility = View.VISIBLE

                // Passing null clears the image left over from the previous selection.
                ImageUtils.loadPlayerImg(null, binding.componentCompChooser.ivSelectedCompImg, binding.componentCompChooser.pbSelectedCompImgLoading)

                binding.componentCompChooser.tvSelectedCompName.text = null
            }

            updateEntries()
        } }

    // Rebuilds both halves of the table from scratch. The name column gets one cell per entry, in
    // the same order as the adapter's entries, so rows align. The asterisk legend is shown
    // whenever any row belongs to more than one competitor.
    private fun updateEntries()
    {
        if(hasRoomObject())
        {
            // The first two children of the column are its fixed header views
            binding.llPlayersColumn.removeViews(2, binding.llPlayersColumn.childCount - 2)

            val entries = getEntries()
            if(!showAsList)
            {
                entries.forEach { addCell(it) }
                binding.llPlayersColumn.visibility = if(entries.isNotEmpty()) View.VISIBLE else View.GONE
            }
            else
            {
                binding.llPlayersColumn.visibility = View.GONE
            }

            if(entries.any { it.multiCompetitor })
            {
                binding.tvMultiCompetitorWarning.setText(SpannableStringBuilder().scale(1.15F) {
                    color (ContextCompat.getColor(this@ChallengeAdvancedStatsActivity, R.color.red_500)) {
                        append(" * ") } }
                    .append(getString(R.string.tv_multi_competitor_warning)), TextView.BufferType.SPANNABLE)
                binding.tvMultiCompetitorWarning.visibility = View.VISIBLE
            }
            else
            {
                binding.tvMultiCompetitorWarning.visibility = View.GONE
            }

            val stats = getStats(entries)

            // The adapter is recreated, with a new orientation, when none exists or when the
            // format has been toggled; otherwise its data is replaced in place. Nested scrolling
            // is turned off in list mode.
            if(adapter == null || adapter!!.asList != showAsList)
            {
                binding.rvEntries.layoutManager = LinearLayoutManager(this, if(showAsList) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false)
                adapter = AdvancedStatAdapter(stats, showAsList, canEdit, isTeam(), this)
                binding.rvEntries.isNestedScrollingEnabled = !showAsList
                binding.rvEntries.adapter = adapter
            }
            else
            {
                adapter?.setFilter(stats)
            }

            updateRecyclerVisibility(stats)
        } }

    // Adds one name cell to the table's fixed column. It is inflated with attachToRoot false so it
    // can be added explicitly at the end.
    private fun addCell(entity : EntryModel)
    {
        val inflater = LayoutInflater.from(this)
        val cellBinding = ComponentStatsTablePlayerCellBinding.inflate(inflater, binding.llPlayersColumn, false)

        // The last argument is true only for competitor rows in team mode.
        ImageUtils.loadCompImg(entity.img, cellBinding.ivImg, null, entity.competitorId == null && isTeam())
        cellBinding.tvName.text = entity.name
        if(entity.multiCompetitor)
        {
            // The red asterisk matches the legend shown by updateEntries.
            cellBinding.tvName.setText(SpannableStringBuilder().color (ContextCompat.getColor(this, R.color.red_500)) { append("*") }
                                           .append(entity.name), TextView.BufferType.SPANNABLE)
        }
        else
        {
            cellBinding.tvName.text = entity.name
        }

        // Competitor rows are highlighted
        if(entity.competitorId == null)
        {
            cellBinding.tvName.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            cellBinding.tvName.setTypeface(null, Typeface.BOLD)
        }

        binding.llPlayersColumn.addView(cellBinding.root)
    }

    // The toggle always offers the other format; in list mode, for example, it shows the table
    // icon and the "show as table" text.
    private fun updateItemsFormat()
    {
        if(showAsList)
        {
            binding.ivToggleExhibition.setImageResource(R.drawable.ic_table)
            binding.tvToggleExhibition.text = getString(R.string.menu_show_as_table)
        }
        else
        {
            binding.ivToggleExhibition.setImageResource(R.drawable.ic_view_list)
            binding.tvToggleExhibition.text = getString(R.string.menu_show_as_list)
        } }

    // Ignored for non-editors. The preference is written only when the value actually changes.
    fun setAutoRefresh(isChecked : Boolean)
    {
        if(hasRoomObject() && canEdit)
        {
            if(autoRefreshTeams != isChecked)
            {
                autoRefreshTeams = isChecked
                Utils.getActivityPreferencesFile(this).edit { putBoolean("advanced_stats_auto_refresh", autoRefreshTeams) }
            }
        } }

    // Flips, persists and then rebuilds; updateEntries recreates the adapter because its asList no
    // longer matches.
    private fun toggleItemsFormat()
    {
        if(hasRoomObject())
        {
            showAsList = !showAsList
            Utils.getActivityPreferencesFile(this).edit { putBoolean("advanced_stats_as_list", showAsList) }
            updateItemsFormat()
            updateEntries()
        } }

    // Opens the edit dialog for one cell. Entries and stats are rebuilt fresh so that indices
    // match the current data. Cells marked not applicable cannot be edited. Navigation callbacks
    // let the dialog jump to the next applicable stat or row by calling this method again.
    private fun editStat(statId : String, entityId : String)
    {
        if(hasRoomObject() && canEdit)
        {
            val entries = getEntries()
            val stats = getStats(entries)

            val statIdx = stats.indexOfFirst { it.id == statId }
            val stat = stats.getOrNull(statIdx)
            val entry = entries.firstOrNull { it.id == entityId }

            if(stat != null && entry != null)
            {
                if(entry.stats[stat.id]?.notApplicable == true)
                {
                    return
                }

                val competitor = if(entry.competitorId != null) roomObject!!.competitors[entry.competitorId] else null
                // A missing manual value counts as 0, so entering 0 for such a cell sends nothing.
                val wasManuallySet = entry.stats[stat.id]?.manual ?: 0F

                fun positiveButton(value : Float)
                {
                    // Competitor rows go to setCompStat with the row id as the competitor id.
                    // Player rows go to setPlayerStat, which also carries the auto-refresh flag.
                    if(value != wasManuallySet)
                    {
                        val entryCompetitorId = entry.competitorId
                        if(entryCompetitorId == null)
                        {
                            setCompStat(stat.id, entry.id, value)
                        }
                        else
                        {
                            setPlayerStat(stat.id, entryCompetitorId, entry.id, value, autoRefreshTeams)
                        }
                    } }

                // Next applicable stat of the same entry, wrapping around
                var navigateStat1 : (() -> Unit)? = null
                // Tries every offset except the current stat. Example: with 4 stats and statIdx 2,
                // it checks indices 3, 0 and 1. With a single stat, or when none of the others
                // apply, the callback stays null.
                for(i in 0 until stats.size - 1)
                {
                    val nextStat = stats[(i + statIdx + 1) % stats.size]
                    if(entry.stats[nextStat.id]?.notApplicable != true)
                    {
                        navigateStat1 = { editStat(nextStat.id, entry.id) }
                        break
                    }
                }

                // Same column as stat; its entries are in row order.
                val statEntries = stats[statIdx].entries
                val entryIdx = statEntries.indexOfFirst { it.id == entry.id }

                // Next applicable entry of the same stat, wrapping around
                var navigateEnt1 : (() -> Unit)? = null
                // Example: with 3 rows and entryIdx 2, it checks rows 0 and 1.
                for(i in 0 until statEntries.size - 1)
                {
                    val nextEntry = statEntries[(i + entryIdx + 1) % statEntries.size]
                    if(!nextEntry.notApplicable)
                    {
                        navigateEnt1 = { editStat(stat.id, nextEntry.id) }
                        break
                    }
                }

                // The dialog is pre-filled with the current manual value, formatted as text.
                EditStatDialog.show(this@ChallengeAdvancedStatsActivity, stat.name, stat.img, entry.name, entry.img, competitor?.name, competitor?.img, Utils.getNumberAsString(wasManuallySet), isTeam(), ::positiveButton,
                                    navigateEnt1, navigateStat1)
            } } }

    // Implemented by subclasses to send edits to the server. When updateCompetitor is true, a
    // player edit should also refresh the competitor's value.
    abstract fun setCompStat(statId : String, compId : String, value : Float)
    abstract fun setPlayerStat(statId : String, compId : String, playerId : String, value : Float, updateCompetitor : Boolean)

    // Bulk recalculation takes an Ack so its result can be handled by onRecalculateAck.
    abstract fun recalculateCompManualStats(ack : Ack)
    abstract fun recalculateCompManualStat(statId : String, compId : String)

    override fun onSelectCompetitorInteraction(chooserId : String?, compId : String, position : Int)
    {
        // Tapping the selected competitor again clears the selection, which lists every
        // competitor.
        selectCompetitorId(if(compId == competitorId) null else compId) }

    override fun onSortByInteraction(sortBy : String) { }
    // A tap on a stat cell opens the editor; editStat itself enforces canEdit.
    override fun onClickInteraction(statId : String, entityId : String) { editStat(statId, entityId) }
    // Asks for confirmation before recalculating one stat of one competitor.
    override fun onRefreshInteraction(statId : String, compId : String)
    {
        if(hasRoomObject() && canEdit)
        {
            AlertBaseDialog.showWithNegative(this, null, getString(R.string.dialog_text_recalculate_competitor_stat), R.string.yes,
                                             { recalculateCompManualStat(statId, compId) }, null) } }

    // Only an explicit false counts as failure; a missing value is ignored. Unticking the box
    // fires its listener with false, which turns auto-refresh off again and persists that, undoing
    // the earlier setAutoRefresh(true).
    internal val onRecalculateAck = Ack()
    {
        runOnUiThread()
        {
            if(hasRoomObject())
            {
                val success = SocketUtils.getResponseBoolean("success", it)
                if(success == false)
                {
                    binding.cbAutoCalcTeamValues.isChecked = false

                    AlertBaseDialog.show(this, null, getString(R.string.toast_something_went_wrong), null)
                }
            } } }

    // In this class only the competitor id is read back, in validate; the two flags are reloaded
    // from preferences in parseUI.
    override fun onSaveInstanceState(outState : Bundle)
    {
        outState.putString(COMPETITOR_ID, competitorId)
        outState.putBoolean("advanced_stats_auto_refresh", autoRefreshTeams)
        outState.putBoolean("advanced_stats_as_list", showAsList)

        super.onSaveInstanceState(outState)
    }

    override fun onClick(v : View?)
    {
        // Compares view identity; clicks from any other view are ignored.
        when(v)
        {
            binding.llToggleExhibition -> toggleItemsFormat() }
    }
}
