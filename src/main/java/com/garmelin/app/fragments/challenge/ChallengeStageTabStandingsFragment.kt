/*
 * Shows a stage's standings groups and score modifiers, with a tab that switches both lists
 * between competitor groups and player-only groups. All data comes from the activity's roomObject:
 * init builds the two adapters or refreshes them, and the update helpers rebuild filtered, sorted
 * lists from that object. User actions go out through emitAction, and server events come back
 * through the socket listener map, where each handler merges its payload into roomObject and then
 * calls the matching update helper. groupsPlayersOnly is shared by every list builder, and
 * selectedZoneGroup marks the one group being zone-edited; the back callback is enabled only while
 * it is set.
 */
package com.garmelin.app.fragments.challenge

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeStageDetailsActivity
import com.garmelin.app.adapters.GroupAdapter
import com.garmelin.app.adapters.ModifierAdapter
import com.garmelin.app.databinding.ComponentCaptionAcronymBinding
import com.garmelin.app.databinding.ComponentColorCaptionBinding
import com.garmelin.app.databinding.FragmentChallengeStageTabStandingsBinding
import com.garmelin.app.dialogs.AddModifierDialog
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.ModifierDialog
import com.garmelin.app.dialogs.PromptDialog
import com.garmelin.app.dialogs.TiebreakersDialog
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ModifierBaseModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.rooms.StageDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.PickerUtils
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asList
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * The fragment implements the adapters' listener interfaces and the tab listener itself, so every
 * row action and tab change lands in methods of this class.
 */
class ChallengeStageTabStandingsFragment : ChallengeFragment<ChallengeStageDetailsActivity>(),
    View.OnClickListener, GroupAdapter.GroupListener, ModifierAdapter.ModifierListener,
    TabLayout.OnTabSelectedListener {
    override val fragmentTAG: String = "ChallengeStageTabStandingsFragment"
    /**
     * Set in onCreate from the host activity. Every !! on it below assumes onCreate has already
     * run.
     */
    override var challengeActivity: ChallengeStageDetailsActivity? = null

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter asserts non-null,
     * so any view access outside that span throws a NullPointerException.
     */
    private var _binding: FragmentChallengeStageTabStandingsBinding? = null
    private val binding get() = _binding!!

    /**
     * True while the second tab, player-only groups, is shown. It is restored from saved state in
     * onCreate, can be replaced by the stored preference in init, and is forced by updateGroupsTab
     * when the tab is hidden. Every list builder filters on it.
     */
    internal var groupsPlayersOnly = false
    /**
     * Id of the group whose zone positions are being edited, or null. Only updateGroupZone writes
     * it, and it stores only an id found in roomObject.groups.
     */
    private var selectedZoneGroup: String? = null
    /**
     * Kept so that updateGroupZone can enable the callback exactly while a group is selected.
     */
    private var zoneBackCallback: OnBackPressedCallback? = null

    /**
     * Both adapters are created once per view in init and dropped in onDestroyView. A non-null
     * adapter tells init to refresh it instead of building a new one.
     */
    private var modifierAdapter: ModifierAdapter? = null
    private var groupAdapter: GroupAdapter? = null

    /**
     * Pairs each socket event name with its handler. The map is lazy because the handler
     * properties are declared further down. Property initializers run in declaration order, so an
     * eager map here would read those properties before they are assigned and would hold nulls.
     */
    override val socketListeners by lazy {
        mapOf(
            "group-added" to onGroupAdded,
            "group-changed" to onGroupChanged,
            "group-deleted" to onGroupDeleted,
            "modifier-added" to onModifierAdded,
            "modifier-changed" to onModifierChanged,
            "modifier-deleted" to onModifierDeleted,
            "competitor-added" to onCompetitorAdded,
            "competitor-changed" to onCompetitorChanged,
            "competitor-deleted" to onCompetitorDeleted,
            "player-added" to onPlayerAdded,
            "player-changed" to onPlayerChanged,
            "player-deleted" to onPlayerDeleted,
            "tableColumn-changed" to onTableColumnChanged,
            "tiebreaker-changed" to onTiebreakerChanged,
            "zone-added" to onZoneAdded,
            "zone-changed" to onZoneChanged,
            "zone-deleted" to onZoneDeleted
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is an unchecked cast, so it throws ClassCastException if the fragment is attached
        // to any other activity.
        challengeActivity = activity as ChallengeStageDetailsActivity
        // The callback is registered disabled and tied to this fragment's lifecycle. It is enabled
        // while a group is selected for zone editing, and back then only clears that selection.
        // Otherwise the callback disables itself, so it does not run again, and hands over to
        // backAction.
        zoneBackCallback = challengeActivity?.onBackPressedDispatcher?.addCallback(this, false) {
            if (selectedZoneGroup != null) {
                updateGroupZone(null, true, null)
            } else {
                isEnabled = false
                challengeActivity?.backAction()
            }
        }

        // Only the saved tab flag is restored here. init may still replace it from preferences, or
        // updateGroupsTab may force it.
        groupsPlayersOnly = savedInstanceState?.getBoolean("selected_tab") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the fragment framework attaches the returned view itself.
        _binding = FragmentChallengeStageTabStandingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init() {
        // Everything below depends on the activity set in onCreate. Each button is shown only when
        // roomObject exists and the user holds the matching permission.
        if (challengeActivity != null) {

            if (hasRoomObject() && hasPermission("add-group")) {
                binding.btnNewGroup.visibility = View.VISIBLE
                binding.btnNewGroup.setOnClickListener(this@ChallengeStageTabStandingsFragment)
                binding.tvAddTheFirst.visibility = View.VISIBLE
            } else {
                binding.btnNewGroup.visibility = View.GONE
                binding.tvAddTheFirst.visibility = View.GONE
            }

            // The draw button uses the same add-group check as the new-group button.
            // updateGroupsRecyclerVisibility sets its visibility again and hides it whenever the
            // group list is empty.
            if (hasRoomObject() && hasPermission("add-group")) {
                binding.btnGroupDraw.visibility = View.VISIBLE
                binding.btnGroupDraw.setOnClickListener(this@ChallengeStageTabStandingsFragment)
            } else {
                binding.btnGroupDraw.visibility = View.GONE
            }

            if (hasRoomObject() && hasPermission("add-modifier")) {
                binding.ivAddModifier.visibility = View.VISIBLE
                binding.ivAddModifier.setOnClickListener(this@ChallengeStageTabStandingsFragment)
            } else {
                binding.ivAddModifier.visibility = View.GONE
            }

            // check preferences
            if (hasRoomObject()) {
                val prefs = Utils.getActivityPreferencesFile(challengeActivity!!)
                val challengeId = socketSingleton.manager!!.settings!!.id
                // The key is per challenge and stage: challenge c1 and stage s2 give
                // groups_tab_c1_s2. Only a stored true overrides the flag, so a stored false
                // leaves any value restored from saved state in place.
                val prefKey =
                    "groups_tab_:challengeId_:stageId".replace(":challengeId", challengeId)
                        .replace(":stageId", challengeActivity!!.stageId)
                val isPlayersTab = prefs.getBoolean(prefKey, false)
                if (isPlayersTab) {
                    groupsPlayersOnly = isPlayersTab
                }
            }
            // The tab is selected before updateGroupsTab runs, and updateGroupsTab may still hide
            // the tab and force the flag. On a first init onTabSelected is not registered yet, so
            // this selection does nothing. On later inits the listener's guard finds that the flag
            // already matches and skips its work.
            binding.tabLayout.getTabAt(if (groupsPlayersOnly) 1 else 0)?.select()
            updateGroupsTab()

            // Both calls do nothing on a first init, because the adapters are still null at this
            // point. They matter only when init runs again while the adapters are live.
            updateCompetitors(true)
            updatePlayers(true)

            // The adapters are cleared in onDestroyView, so a later init on the same view refreshes
            // them in place instead of creating them again.
            if (groupAdapter != null) {
                // Columns, the current zone selection and zones are pushed without rebuilding
                // anything. updateGroups then replaces the row list and resets the empty-state
                // views.
                updateTableColumns()
                updateGroupZone(selectedZoneGroup, false)
                updateZones(false)
                updateGroups()
            } else {
                binding.rvGroups.layoutManager = LinearLayoutManager(challengeActivity!!)
                val groups = getGroups()
                // The adapter starts from the current roomObject data. zones is passed as the
                // room's own map, and no copy is made here.
                groupAdapter = GroupAdapter(
                    items = groups,
                    competitors = getGroupCompetitors(),
                    tableColumns = if (challengeActivity!!.roomObject != null) {
                        // Ordering shared with updateCaption and updateTableColumns. false sorts
                        // before true, so active columns come first, then group, competitor,
                        // place, points and latestResults in that order, then the rest in their
                        // original order, because sortedWith is stable. Example: active points,
                        // active wins, active group and inactive place sort as group, points,
                        // wins, place.
                        ArrayList(challengeActivity!!.roomObject!!.tableColumns.values.sortedWith(
                            compareBy(
                                { !it.active },
                                { it.name != "group" },
                                { it.name != "competitor" },
                                { it.name != "place" },
                                { it.name != "points" },
                                { it.name != "latestResults" }
                            )
                        ))
                    } else {
                        arrayListOf()
                    },
                    zones = if (challengeActivity!!.roomObject != null) {
                        challengeActivity!!.roomObject!!.zones
                    } else {
                        mutableMapOf()
                    },
                    selectedGroup = selectedZoneGroup,
                    isTeam = challengeActivity!!.isTeam(),
                    canSetName = hasPermission("set-group-name"),
                    canAddComp = hasPermission("add-group-competitors"),
                    canRemoveComp = hasPermission("remove-group-competitors"),
                    canSetZones = hasPermission("set-group-zonePositions"),
                    canDelete = hasPermission("delete-group"),
                    listener = this@ChallengeStageTabStandingsFragment
                )

                binding.rvGroups.adapter = groupAdapter

                // On creation the empty state and both captions are set here. The refresh branch
                // above reaches them through updateGroups, updateTableColumns and updateZones.
                updateGroupsRecyclerVisibility(groups.isEmpty())
                updateCaption()
                updateZonesCaption()
            }

            // Runs on both branches, because neither adapter owns the tiebreaker caption.
            updateTiebreakersCaption()

            if (modifierAdapter != null) {
                updateModifiers()
            } else {
                binding.rvModifiers.layoutManager = LinearLayoutManager(challengeActivity!!)

                val modifiers = getModifiers()
                // Every row gets a delete button only with delete-modifier permission. The
                // competitor names come from the same tab flag as the list itself.
                modifierAdapter = ModifierAdapter(
                    items = modifiers,
                    competitorNames = getModifierCompetitors(),
                    hasDeleteButton = hasPermission("delete-modifier"),
                    listener = this@ChallengeStageTabStandingsFragment
                )
                binding.rvModifiers.adapter = modifierAdapter
                updateModifiersRecyclerVisibility(modifiers.isEmpty())
            }
        }
    }

    /**
     * Builds the id-to-row-data map that the group adapter draws from. On the players tab each
     * player carries its team's name and acronym as parent fields and has no live score. A player
     * whose competitorId matches no competitor still gets an entry, with null parent fields. On
     * the competitors tab the parent fields are null and liveScore comes from the competitor.
     */
    private fun getGroupCompetitors(): HashMap<String, GroupAdapter.GroupCompetitorModel> {
        val compsMap = HashMap<String, GroupAdapter.GroupCompetitorModel>()
        if (groupsPlayersOnly) {
            challengeActivity?.roomObject?.players?.values?.forEach { player ->
                val competitor = challengeActivity?.roomObject?.competitors?.get(player.competitorId)
                val groupComp = GroupAdapter.GroupCompetitorModel(
                    id = player.id,
                    name = player.name,
                    parentName = competitor?.name,
                    parentAcronym = competitor?.acronym,
                    img = player.img,
                    acronym = player.acronym,
                    place = player.place,
                    placeVariation = player.placeVariation,
                    stats = player.stats,
                    latestResults = player.latestResults,
                    liveScore = null
                )
                compsMap.put(player.id, groupComp)
            }
        } else {
            challengeActivity?.roomObject?.competitors?.values?.forEach { competitor ->
                val groupComp = GroupAdapter.GroupCompetitorModel(
                    id = competitor.id,
                    name = competitor.name,
                    parentName = null,
                    parentAcronym = null,
                    img = competitor.img,
                    acronym = competitor.acronym,
                    place = competitor.place,
                    placeVariation = competitor.placeVariation,
                    stats = competitor.stats,
                    latestResults = competitor.latestResults,
                    liveScore = competitor.liveScore
                )
                compsMap.put(competitor.id, groupComp)
            }
        }

        return compsMap
    }

    /**
     * Id-to-name lookup for the modifier adapter. It is keyed by player ids on the players tab and
     * by competitor ids otherwise, matching the target field that getModifiers filters on.
     */
    private fun getModifierCompetitors(): HashMap<String, String> {
        val compsMap = HashMap<String, String>()
        if (groupsPlayersOnly) {
            challengeActivity?.roomObject?.players?.values?.forEach { player ->
                compsMap.put(player.id, player.name)
            }
        } else {
            challengeActivity?.roomObject?.competitors?.values?.forEach { competitor ->
                compsMap.put(competitor.id, competitor.name)
            }
        }

        return compsMap
    }

    /**
     * Keeps only the groups of the current tab. They are ordered by name length, then by the name
     * with its leading digits removed, then by the full name; a null name counts as empty for the
     * first two keys. So Group 2, with 7 characters, comes before Group 10, with 8. 1A, 2A and 1B
     * all have length 2, reduce to A, A and B, and end up as 1A, 2A, 1B.
     */
    private fun getGroups() = if (hasRoomObject()) {
        ArrayList(challengeActivity!!.roomObject!!.groups.values.filter {
            it.playersOnly == groupsPlayersOnly
        }.sortedWith(
            compareBy(
                { it.name.orEmpty().length },
                { it.name.orEmpty().replace("^[0-9]+".toRegex(), "") },
                { it.name })
        ))
    } else {
        arrayListOf()
    }

    /**
     * On the players tab only modifiers with a playerId are kept, sorted by team name, player
     * name, reason, value, order and date. Otherwise only those with a competitorId are kept, with
     * no player key. Names and reasons are compared uppercased. compareBy puts null keys first, so
     * a modifier whose competitor is missing from roomObject sorts to the top.
     */
    private fun getModifiers() = if (hasRoomObject()) {
        if (groupsPlayersOnly) {
            ArrayList(challengeActivity!!.roomObject!!.modifiers.values.filter {
                it.playerId != null
            }.sortedWith(
                compareBy(
                    { challengeActivity!!.roomObject!!.competitors[it.competitorId]?.name?.uppercase() },
                    { challengeActivity!!.roomObject!!.players[it.playerId]?.name?.uppercase() },
                    { it.reason?.uppercase() },
                    { it.value },
                    { it.order },
                    { it.date }
                )
            ))
        } else {
            ArrayList(challengeActivity!!.roomObject!!.modifiers.values.filter {
                it.competitorId != null
            }.sortedWith(
                compareBy(
                    { challengeActivity!!.roomObject!!.competitors[it.competitorId]?.name?.uppercase() },
                    { it.reason?.uppercase() },
                    { it.value },
                    { it.order },
                    { it.date }
                )
            ))
        }
    } else {
        arrayListOf()
    }

    /**
     * Decides whether the competitor/player tab is shown and, when it is hidden, which side
     * groupsPlayersOnly must be on. Only the flag and the tab's visibility change here; the
     * adapters keep their contents until an update helper rebuilds them.
     */
    private fun updateGroupsTab() {
        if (hasRoomObject()) {
            // The listener is removed first and added again at the end, so repeated calls leave
            // exactly one registration.
            binding.tabLayout.removeOnTabSelectedListener(this)
            when (challengeActivity!!.roomObject!!.matchType) {
                ChallengeMatchType.ALLVSALL -> {
                    if (challengeActivity!!.isTeam()) {
                        // Despite their names, groupCompetitors is true when some group is
                        // players-only, and playerCompetitors is true when some group is not.
                        val groupCompetitors = challengeActivity!!.roomObject!!.groups.values.any {
                            it.playersOnly
                        }
                        val playerCompetitors = challengeActivity!!.roomObject!!.groups.values.any {
                            !it.playersOnly
                        }
                        // Player entries exist if there is a players-only group or the room has
                        // any player at all.
                        val isChallengePlayers =
                            groupCompetitors || challengeActivity!!.roomObject!!.players.isNotEmpty()

                        // The cases are checked in order. With no player entries the tab is hidden
                        // and set to competitors. With add-group permission it is always shown.
                        // Otherwise it is shown only when both kinds of group exist. When only
                        // players-only groups exist, it is hidden and set to players; in every
                        // remaining case it is hidden and set to competitors. Example: a team
                        // challenge with only players-only groups, viewed without add-group
                        // permission, hides the tab and shows players.
                        if (!isChallengePlayers) {
                            binding.tabLayout.visibility = View.GONE
                            groupsPlayersOnly = false
                        } else if (hasPermission("add-group")) {
                            binding.tabLayout.visibility = View.VISIBLE
                        } else if (groupCompetitors && playerCompetitors) {
                            binding.tabLayout.visibility = View.VISIBLE
                        } else if (groupCompetitors) {
                            binding.tabLayout.visibility = View.GONE
                            groupsPlayersOnly = true
                        } else {
                            binding.tabLayout.visibility = View.GONE
                            groupsPlayersOnly = false
                        }
                    } else {
                        // Non-team all-vs-all stages, and below them every other match type,
                        // always use competitor groups and show no tab.
                        binding.tabLayout.visibility = View.GONE
                        groupsPlayersOnly = false
                    }
                }
                else -> {
                    binding.tabLayout.visibility = View.GONE
                    groupsPlayersOnly = false
                }
            }
            binding.tabLayout.addOnTabSelectedListener(this)
        }
    }

    /**
     * The group list is shown only when it has rows. The draw button follows add-group permission
     * while rows exist and is hidden on the empty state, even if init made it visible.
     */
    private fun updateGroupsRecyclerVisibility(empty: Boolean) {
        if (hasRoomObject() && !empty) {
            binding.llGroupsContainer.visibility = View.VISIBLE
            binding.llEmptyGroups.visibility = View.GONE
            binding.btnGroupDraw.visibility =
                if (hasPermission("add-group")) View.VISIBLE else View.GONE
        } else {
            binding.llGroupsContainer.visibility = View.GONE
            binding.llEmptyGroups.visibility = View.VISIBLE
            binding.btnGroupDraw.visibility = View.GONE
        }
    }

    /**
     * With rows, the list is shown and the empty text hidden. With none, the empty text is shown,
     * and the container stays visible only with add-modifier permission. Without roomObject,
     * everything except the empty text is hidden.
     */
    private fun updateModifiersRecyclerVisibility(empty: Boolean) {
        if (hasRoomObject()) {
            if (!empty) {
                binding.llModifiersContainer.visibility = View.VISIBLE
                binding.tvEmptyModifiers.visibility = View.GONE
            } else {
                binding.llModifiersContainer.visibility =
                    if (hasPermission("add-modifier")) View.VISIBLE else View.GONE
                binding.tvEmptyModifiers.visibility = View.VISIBLE
            }
            binding.ivAddModifier.visibility =
                if (hasPermission("add-modifier")) View.VISIBLE else View.GONE
        } else {
            binding.llModifiersContainer.visibility = View.GONE
            binding.tvEmptyModifiers.visibility = View.VISIBLE
            binding.ivAddModifier.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the column legend from scratch on each call, so repeated calls never duplicate
     * entries. Columns follow the adapter's order. Inactive columns, and the columns whose id is
     * placeVariation or latestResults, get no legend entry.
     */
    private fun updateCaption() {
        if (hasRoomObject()) {
            binding.flTableColumns.removeAllViews()
            for (tableColumn in challengeActivity!!.roomObject!!.tableColumns.values.sortedWith(
                compareBy(
                    { !it.active },
                    { it.name != "group" },
                    { it.name != "competitor" },
                    { it.name != "place" },
                    { it.name != "points" },
                    { it.name != "latestResults" })
            ).toList()) {
                // This filter tests the column id, while the ordering above tests the column name.
                if (tableColumn.active && tableColumn.id != "placeVariation" && tableColumn.id != "latestResults") {
                    binding.flTableColumns.addView(
                        getTableColumnView(
                            binding.flTableColumns,
                            tableColumn
                        )
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the zone legend sorted by id.
     */
    private fun updateZonesCaption() {
        // The views are cleared first, so calling this again after a zone update never stacks
        // entries.
        if (hasRoomObject()) {
            binding.flZonesCaption.removeAllViews()
            for (zone in challengeActivity!!.roomObject!!.zones.values.sortedWith(ZoneIdComparator()).toList()) {
                binding.flZonesCaption.addView(getZoneCaptionView(binding.flZonesCaption, zone))
            }
        }
    }

    /**
     * Called from init and whenever a tiebreaker changes. Clicking the caption reaches
     * viewTiebreakers through onClick.
     */
    private fun updateTiebreakersCaption() {
        // the caption is only shown when at least one tiebreaker is active
        if (hasRoomObject() && challengeActivity!!.roomObject!!.tiebreakers.values.any { it.active }) {
            binding.tvTiebreakersCaption.visibility = View.VISIBLE
            binding.tvTiebreakersCaption.setOnClickListener(this)
        } else {
            binding.tvTiebreakersCaption.visibility = View.GONE
            binding.tvTiebreakersCaption.setOnClickListener(null)
        }
    }

    /**
     * Replaces the adapter's rows through setFilter with the current tab's sorted groups, then
     * updates the empty state. Without roomObject it does nothing and the old rows stay.
     */
    private fun updateGroups() {
        if (hasRoomObject()) {
            val groups = getGroups()
            groupAdapter?.setFilter(groups)
            updateGroupsRecyclerVisibility(groups.isEmpty())
        }
    }

    /**
     * Pushes the freshly ordered columns to the adapter and then redraws the legend, so both use
     * the same ordering.
     */
    private fun updateTableColumns() {
        if (hasRoomObject()) {
            groupAdapter?.setTableColumns(
                ArrayList(challengeActivity!!.roomObject!!.tableColumns.values.sortedWith(
                    compareBy(
                        { !it.active },
                        { it.name != "group" },
                        { it.name != "competitor" },
                        { it.name != "place" },
                        { it.name != "points" },
                        { it.name != "latestResults" }
                    )
                ))
            )
            updateCaption()
        }
    }

    /**
     * notify goes to the adapter unchanged. The zone-changed handler passes true, while the add
     * and delete handlers pass false.
     */
    private fun updateZones(notify: Boolean) {
        if (hasRoomObject()) {
            groupAdapter?.setZones(
                challengeActivity!!.roomObject!!.zones, notify
            )
            updateZonesCaption()
        }
    }

    /**
     * Refreshes both adapters' competitor data for the current tab. getGroupCompetitors and
     * getModifierCompetitors already choose players or competitors by the flag.
     */
    private fun updateCompetitors(notify: Boolean) {
        if (hasRoomObject()) {
            groupAdapter?.setCompetitors(
                getGroupCompetitors(), notify
            )
            modifierAdapter?.setCompetitors(
                getModifierCompetitors(), notify
            )
        }
    }

    /**
     * Same refresh as updateCompetitors, but only on the players tab. On the competitors tab
     * neither map reads player data, so there is nothing to refresh.
     */
    private fun updatePlayers(notify: Boolean) {
        if (hasRoomObject() && groupsPlayersOnly) {
            groupAdapter?.setCompetitors(
                getGroupCompetitors(), notify
            )
            modifierAdapter?.setCompetitors(
                getModifierCompetitors(), notify
            )
        }
    }

    /**
     * Like updateGroups, but for the modifier list and its empty state.
     */
    private fun updateModifiers() {
        if (hasRoomObject()) {
            val modifiers = getModifiers()
            modifierAdapter?.setFilter(modifiers)
            updateModifiersRecyclerVisibility(modifiers.isEmpty())
        }
    }

    /**
     * Builds one legend entry. The acronym and the full name are looked up as string resources
     * named after the column: points gives challenge_table_column_acronym_points and
     * challenge_table_column_name_points. getIdentifier returns 0 when no such resource exists,
     * and then the raw column name is shown instead.
     */
    private fun getTableColumnView(parent: ViewGroup, tableColumn: TableColumnModel): View {
        // check if translation exist
        val acronymTranslation = parent.context.resources.getIdentifier(
            "challenge_table_column_acronym_${tableColumn.name}", "string", parent.context.packageName
        )
        val nameTranslation = challengeActivity!!.resources.getIdentifier(
            "challenge_table_column_name_${tableColumn.name}", "string", challengeActivity!!.packageName
        )

        // Inflated without attaching; updateCaption adds the returned view itself.
        val tableColumnBinding =
            ComponentCaptionAcronymBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        if (acronymTranslation != 0) {
            tableColumnBinding.tvCaptionAcronym.setText(acronymTranslation)
        } else {
            tableColumnBinding.tvCaptionAcronym.text = tableColumn.name
        }

        if (nameTranslation != 0) {
            tableColumnBinding.tvCaptionAcronymName.setText(nameTranslation)
        } else {
            tableColumnBinding.tvCaptionAcronymName.text = tableColumn.name
        }
        return tableColumnBinding.root
    }

    private fun getZoneCaptionView(parent: ViewGroup, zone: StageDetailsRoomModel.ZoneModel): View {
        val zoneBinding = ComponentColorCaptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // zone.color must be a string that Color.parseColor accepts, such as #RRGGBB. Any other
        // value makes parseColor throw IllegalArgumentException.
        zoneBinding.ivCaptionColor.setColorFilter(
            Color.parseColor(zone.color)
        )
        zoneBinding.tvCaptionColorName.text = zone.name
        return zoneBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under selected_tab, the key that onCreate reads back.
        outState.putBoolean("selected_tab", groupsPlayersOnly)
        super.onSaveInstanceState(outState)
    }

    override fun onClick(v: View?) {
        // Dispatches by comparing the clicked view with the binding's views. A view not listed
        // here is ignored.
        when (v) {
            binding.btnNewGroup -> addGroup()
            binding.btnGroupDraw -> {
                // This branch requires draw-stage-groups, and drawGroups then checks add-group, so
                // both permissions must hold. Any open zone edit is cancelled first.
                if (hasRoomObject() && hasPermission("draw-stage-groups")) {
                    updateGroupZone(null, true)

                    // Counts only the groups of the current tab. With exactly one such group, or
                    // when isGroupsEmpties reports them empty, the draw is sent at once. Otherwise
                    // a confirmation dialog is shown, and its button checks roomObject again
                    // before drawing.
                    val groupCount =
                        challengeActivity!!.roomObject!!.groups.values.filter { it.playersOnly == groupsPlayersOnly }.size
                    if (groupCount == 1 || challengeActivity!!.roomObject!!.isGroupsEmpties(
                            groupsPlayersOnly
                        )
                    ) {
                        drawGroups()
                    } else {
                        AlertBaseDialog.showWithNegative(
                            challengeActivity!!,
                            getString(R.string.dialog_title_group_draw),
                            getString(R.string.dialog_text_group_draw),
                            R.string.yes,
                            { if (hasRoomObject()) drawGroups() }
                        )
                    }
                }
            }
            binding.ivAddModifier -> addModifier()
            binding.tvTiebreakersCaption -> viewTiebreakers()
        }
    }

    /**
     * Cancels zone editing and asks the server for a new group on the current tab. Nothing is
     * added locally; new rows arrive through the group-added handler.
     */
    private fun addGroup() {
        if (hasRoomObject() && hasPermission("add-group")) {
            updateGroupZone(null, true)
            emitAction(
                challengeActivity!!,
                this,
                "add-group",
                hashMapOf("stageId" to challengeActivity!!.stageId, "playersOnly" to groupsPlayersOnly)
            )
        }
    }

    private fun drawGroups() {
        if (hasRoomObject() && hasPermission("add-group")) {
            // Sends nothing when the room has no groups at all. This check counts the groups of
            // both tabs, not just the current one.
            if (challengeActivity!!.roomObject!!.groups.isNotEmpty()) {
                emitAction(
                    challengeActivity!!,
                    this,
                    "draw-stage-groups",
                    hashMapOf("stageId" to challengeActivity!!.stageId, "playersOnly" to groupsPlayersOnly)
                )
            }
        }
    }

    /**
     * Prompts with the current name prefilled and limited to the configured short-name length. The
     * answer is sent as set-group-name only if roomObject still exists when the dialog returns.
     */
    private fun editGroupName(id: String) {
        if (hasRoomObject() && hasPermission("set-group-name")) {
            val group = challengeActivity!!.roomObject!!.groups[id]
            if (group != null) {
                PromptDialog.show(
                    challengeActivity!!,
                    getString(R.string.dialog_title_rename_group),
                    getString(R.string.et_group_name),
                    group.name,
                    null,
                    ConfigSingleton.getInstance(challengeActivity!!).config.short_name_max_length,
                    null,
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ) { value ->
                    if (hasRoomObject()) {
                        emitAction(
                            challengeActivity!!,
                            this,
                            "set-group-name",
                            hashMapOf<String, Any?>(
                                "groupId" to id, "name" to value
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Offers the entries that getPickableComps returns for this group, sorted by uppercased name.
     * selectedCompetitors is handed to the picker and sent as is by the positive button. The
     * add-all button first appends every offered id not already chosen, so no id is sent twice.
     */
    private fun addCompToGroup(id: String) {
        if (hasRoomObject() && hasPermission("add-group-competitors")) {
            val group = challengeActivity!!.roomObject!!.groups[id]
            if (group != null) {
                val comps =
                    ArrayList(challengeActivity!!.roomObject!!.getPickableComps(group.id)
                        .sortedWith(compareBy {
                            it.name.orEmpty().uppercase()
                        }).toList())

                val selectedCompetitors = arrayListOf<String>()
                val selectCompListener = DialogInterface.OnClickListener { _, _ ->
                    emitAction(
                        challengeActivity!!,
                        this,
                        "add-group-competitors",
                        hashMapOf("groupId" to id, "competitors" to selectedCompetitors)
                    )
                }

                val selectAllCompListener = DialogInterface.OnClickListener { _, _ ->
                    comps.forEach {
                        if (!selectedCompetitors.contains(it.id)) {
                            selectedCompetitors.add(it.id!!)
                        }
                    }
                    emitAction(
                        challengeActivity!!,
                        this,
                        "add-group-competitors",
                        hashMapOf("groupId" to id, "competitors" to selectedCompetitors)
                    )
                }

                PickerUtils.pickComps(
                    challengeActivity!!,
                    null,
                    comps,
                    selectedCompetitors,
                    if (!group.playersOnly) challengeActivity!!.isTeam() else false,
                    0,
                    selectCompListener,
                    R.string.cancel,
                    null,
                    R.string.dialog_button_add_all,
                    selectAllCompListener
                )
            }
        }
    }

    /**
     * Mirrors addCompToGroup over the group's current members. The remove-all button sends no ids;
     * it sends clear-group-competitors for the whole group instead.
     */
    private fun removeCompFromGroup(id: String) {
        if (hasRoomObject() && hasPermission("remove-group-competitors")) {
            val group = challengeActivity!!.roomObject!!.groups[id]
            if (group != null) {
                val comps =
                    ArrayList(challengeActivity!!.roomObject!!.getCompsByGroup(group.id)
                        .sortedWith(compareBy {
                            it.name.orEmpty().uppercase()
                        }).toList())

                val selectedCompetitors = arrayListOf<String>()
                val selectCompListener = DialogInterface.OnClickListener { _, _ ->
                    emitAction(
                        challengeActivity!!,
                        this,
                        "remove-group-competitors",
                        hashMapOf("groupId" to id, "competitors" to selectedCompetitors)
                    )
                }

                val selectAllCompListener = DialogInterface.OnClickListener { _, _ ->
                    emitAction(
                        challengeActivity!!, this, "clear-group-competitors", hashMapOf(
                            "groupId" to id,
                        )
                    )
                }

                PickerUtils.pickComps(
                    challengeActivity!!,
                    null,
                    comps,
                    selectedCompetitors,
                    if (!group.playersOnly) challengeActivity!!.isTeam() else false,
                    0,
                    selectCompListener,
                    R.string.cancel,
                    null,
                    R.string.dialog_button_remove_all,
                    selectAllCompListener
                )
            }
        }
    }

    private fun deleteGroup(id: String) {
        if (hasRoomObject() && hasPermission("delete-group")) {
            // The server action takes a list of groups, which here always holds a single id.
            emitAction(
                challengeActivity!!,
                this,
                "delete-group",
                hashMapOf("groups" to arrayListOf(id))
            )
        }
    }

    /**
     * Lets the user pick one player or competitor of the current tab, sorted by uppercased name,
     * and then opens AddModifierDialog for that pick.
     */
    private fun addModifier() {
        if (hasRoomObject() && hasPermission("add-modifier")) {
            updateGroupZone(null, true)
            val competitors = if (groupsPlayersOnly) {
                ArrayList(challengeActivity!!.roomObject!!.players.values.sortedWith(
                    compareBy { it.name.uppercase() })
                    .toList())
            } else {
                ArrayList(challengeActivity!!.roomObject!!.competitors.values.sortedWith(
                    compareBy { it.name.uppercase() }).toList())
            }

            PickerUtils.pickComp(
                challengeActivity!!,
                null,
                competitors,
                { _, which ->
                    if (hasRoomObject() && which in 0 until competitors.size) {
                        val competitorId = competitors[which].id!!
                        AddModifierDialog.show(
                            challengeActivity!!,
                            AddModifierPositiveAction(this, competitorId)
                        )
                    }
                },
                if (!groupsPlayersOnly) challengeActivity!!.isTeam() else false,
                0,
                null,
                R.string.cancel,
                null,
                0,
                null
            )
        }
    }

    /**
     * Cancels zone editing and asks for confirmation, with the entity word lowercased in the
     * device locale. On confirmation the id is sent as a one-item list.
     */
    private fun deleteModifier(id: String) {
        if (hasRoomObject() && hasPermission("delete-modifier")) {
            updateGroupZone(null, true)
            AlertBaseDialog.showWithNegative(
                challengeActivity!!,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.modifier).lowercase(Locale.getDefault())
                ),
                getString(
                    R.string.dialog_text_delete_entity,
                    getString(R.string.modifier).lowercase(Locale.getDefault())
                ),
                R.string.delete,
                {
                    if (hasRoomObject()) {
                        emitAction(
                            challengeActivity!!, this, "delete-modifier", hashMapOf<String, Any>(
                                "modifiers" to arrayListOf(id)
                            )
                        )
                    }
                }
            )
        }
    }

    /**
     * The only place that changes the zone selection. The id is looked up in roomObject, so an
     * unknown or deleted group clears the selection. The back callback is enabled exactly when a
     * group stays selected. With a position, that position goes to the adapter instead of the
     * notify flag.
     */
    private fun updateGroupZone(group: String?, notify: Boolean, position: Int? = null) {
        if (hasRoomObject()) {
            val groupId =
                if (group != null) challengeActivity!!.roomObject!!.groups[group]?.id else null
            selectedZoneGroup = groupId
            zoneBackCallback?.isEnabled = groupId != null
            if (position == null) {
                groupAdapter?.setSelectedGroup(groupId, notify)
            } else {
                groupAdapter?.setSelectedGroup(groupId, position)
            }
        }
    }

    /**
     * Cancels zone editing, then resolves the modifier's target, trying competitorId first and
     * playerId second. ModifierDialog opens only if that target is still present in roomObject.
     */
    private fun viewModifier(id: String) {
        if (hasRoomObject()) {
            updateGroupZone(null, true)
            val modifier = challengeActivity!!.roomObject!!.modifiers[id]
            if (modifier != null) {
                val competitor = if (modifier.competitorId != null) {
                    challengeActivity!!.roomObject!!.competitors[modifier.competitorId]
                } else if (modifier.playerId != null) {
                    challengeActivity!!.roomObject!!.players[modifier.playerId]
                } else {
                    null
                }
                if (competitor != null) {
                    ModifierDialog.show(challengeActivity!!, modifier, competitor)
                }
            }
        }
    }

    private fun viewTiebreakers() {
        if (hasRoomObject()) {
            // Only active tiebreakers are listed, in the order they apply.
            val tiebreakers =
                ArrayList(challengeActivity!!.roomObject!!.tiebreakers.values.filter { it.active }
                    .sortedWith(TiebreakerOrderComparator()).toList())
            TiebreakersDialog.show(challengeActivity!!, tiebreakers)
        }
    }

    /**
     * The adapter callbacks forward to the private actions, which repeat their own permission
     * checks.
     */
    override fun onRenameInteraction(groupId: String) {
        editGroupName(groupId)
    }

    override fun onAddCompInteraction(groupId: String) {
        addCompToGroup(groupId)
    }

    override fun onRemoveCompInteraction(groupId: String) {
        removeCompFromGroup(groupId)
    }

    override fun onSetZoneInteraction(groupId: String) {
        // Starts zone editing for this group, which also enables the back callback.
        updateGroupZone(groupId, true)
    }

    override fun onCancelSetZoneInteraction(position: Int) {
        // Cancelling passes the row position through to the adapter together with the cleared
        // selection.
        updateGroupZone(null, true, position)
    }

    /**
     * An empty or null zone map is sent as null. The selection is cleared afterwards even without
     * permission or when the group is gone, so an edit always ends here.
     */
    override fun onSaveSetZoneInteraction(groupId: String, zones: Map<Int, String>?, position: Int) {
        if (hasRoomObject()) {
            if (hasPermission("set-group-zonePositions")) {
                val group = challengeActivity!!.roomObject!!.groups[groupId]
                if (group != null) {
                    emitAction(
                        challengeActivity!!,
                        this,
                        "set-group-zonePositions",
                        hashMapOf<String, Any?>(
                            "groupId" to groupId, "zonePositions" to if (zones.isNullOrEmpty()) {
                                null
                            } else {
                                zones
                            }
                        )
                    )
                }
            }
            updateGroupZone(null, true, position)
        }
    }

    /**
     * A group that isGroupEmpty reports as empty is deleted without a prompt. Any other group
     * needs a confirmation, and the dialog checks roomObject again before deleting.
     */
    override fun onDeleteInteraction(groupId: String) {
        if (hasRoomObject() && hasPermission("delete-group")) {
            if (challengeActivity!!.roomObject!!.isGroupEmpty(groupId)) {
                deleteGroup(groupId)
            } else {
                AlertBaseDialog.showWithNegative(
                    challengeActivity!!,
                    getString(
                        R.string.dialog_title_delete_entity,
                        getString(R.string.group).lowercase(Locale.getDefault())
                    ),
                    getString(
                        R.string.dialog_text_delete_entity,
                        getString(R.string.group).lowercase(Locale.getDefault())
                    ),
                    R.string.delete,
                    {
                        if (hasRoomObject()) {
                            deleteGroup(groupId)
                        }
                    }
                )
            }
        }
    }

    override fun onViewInteraction(modifierId: String) {
        viewModifier(modifierId)
    }

    override fun onDeleteClickInteraction(modifierId: String) {
        deleteModifier(modifierId)
    }

    /**
     * Acts only when the selected position disagrees with the flag, so a programmatic select that
     * already matches does nothing. Position 1 means players. Competitor data is swapped before
     * the rows are rebuilt, zone editing is cancelled, and the choice is stored under the same
     * per-stage key that init reads.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (groupsPlayersOnly != (binding.tabLayout.selectedTabPosition == 1)) {
            groupsPlayersOnly = binding.tabLayout.selectedTabPosition == 1
            updateCompetitors(false)
            updatePlayers(false)
            updateGroupZone(null, false)
            updateGroups()
            updateModifiers()

            if(hasRoomObject()) {
                val prefsEditor = Utils.getActivityPreferencesFile(challengeActivity!!).edit()
                val challengeId = socketSingleton.manager!!.settings!!.id
                val prefKey =
                    "groups_tab_:challengeId_:stageId".replace(":challengeId", challengeId)
                        .replace(":stageId", challengeActivity!!.stageId)
                prefsEditor.putBoolean(prefKey, groupsPlayersOnly)
                // apply writes asynchronously; the stored value is read back on the next init.
                prefsEditor.apply()
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onPause() {
        super.onPause()
        // Leaving the screen always cancels zone editing, which also disables the back callback.
        updateGroupZone(null, true)
    }

    /**
     * The adapters are cleared together with the binding because they belong to the destroyed
     * view's RecyclerViews.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The binding getter throws from here until the next onCreateView. The adapters go too,
        // so the next view gets its own list setup.
        _binding = null
        groupAdapter = null
        modifierAdapter = null
    }

    /**
     * Socket.IO emitter callbacks do not run on the main thread, so each handler moves to the UI
     * thread before touching roomObject or views. The groups payload must be a JSON object mapping
     * id to group. Any other shape, or a decoding error, adds nothing; decoding errors are logged.
     */
    private val onGroupAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var groups: Map<String, StageDetailsRoomModel.GroupModel>?
                when (val dataObject = SocketUtils.getResponseParam("groups", args)) {
                    is JSONObject -> {
                        try {
                            val moshi = Moshi.Builder().add(CustomListAdapter()).build()

                            // Types.newParameterizedType builds the runtime Map<String,
                            // GroupModel> type that Moshi needs, because Kotlin generics are
                            // erased at runtime.
                            val listType = Types.newParameterizedType(
                                Map::class.java, String::class.java, StageDetailsRoomModel.GroupModel::class.java
                            )
                            val jsonAdapter = moshi.adapter<Map<String, StageDetailsRoomModel.GroupModel>>(listType)

                            groups = jsonAdapter.fromJson(dataObject.toString())
                        } catch (ex: JsonDataException) {
                            CrashlyticsUtils.logException(ex)
                            groups = null
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            groups = null
                        }
                    }
                    else -> groups = null
                }
                if (groups != null) {
                    challengeActivity!!.roomObject!!.addGroups(groups)
                    // The tab is re-evaluated because a new players-only group can make it appear
                    // or change the forced side.
                    updateGroupsTab()
                    updateGroups()
                }
            }
        }
    }

    // changes are only passed on when every key of the changed map is a String
    private val onGroupChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Each entry is a group id with a partial field map. A value that is not a map
                // with string keys reaches updateGroup as null.
                SocketUtils.getResponseMap("groups", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updateGroup(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                // After the changes are merged, the tab and the rows are refreshed the same way as
                // after an add.
                updateGroupsTab()
                updateGroups()
            }
        }
    }

    /**
     * Expects a JSON array of ids. Each item becomes a string through its string form, so a
     * numeric 5 becomes "5".
     */
    private val onGroupDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var groups: List<String>?
                when (val dataObject = SocketUtils.getResponseParam("groups", args)) {
                    is JSONArray -> {
                        try {
                            groups = dataObject.asList().map { "$it" }
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            groups = null
                        }
                    }
                    else -> groups = null
                }
                if (groups != null) {
                    groups.forEach { group ->
                        challengeActivity!!.roomObject!!.removeGroup(group)
                        // A deleted group that was being zone-edited is deselected without notify,
                        // because updateGroups rebuilds the rows right after.
                        if (selectedZoneGroup == group) {
                            updateGroupZone(null, false, null)
                        }
                    }
                    updateGroupsTab()
                    updateGroups()
                }
            }
        }
    }

    /**
     * Same decoding as onGroupAdded, but into ModifierBaseModel. Only the modifier list is
     * refreshed.
     */
    private val onModifierAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var modifiers: Map<String, ModifierBaseModel>?
                when (val dataObject = SocketUtils.getResponseParam("modifiers", args)) {
                    is JSONObject -> {
                        try {
                            val moshi = Moshi.Builder().add(CustomListAdapter()).build()

                            val listType = Types.newParameterizedType(
                                Map::class.java, String::class.java, ModifierBaseModel::class.java
                            )
                            val jsonAdapter = moshi.adapter<Map<String, ModifierBaseModel>>(listType)

                            modifiers = jsonAdapter.fromJson(dataObject.toString())
                        } catch (ex: JsonDataException) {
                            CrashlyticsUtils.logException(ex)
                            modifiers = null
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            modifiers = null
                        }
                    }
                    else -> modifiers = null
                }
                if (modifiers != null) {
                    challengeActivity!!.roomObject!!.addModifiers(modifiers)
                    updateModifiers()
                }
            }
        }
    }

    private val onModifierChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                // Partial modifier updates, following the same map-shape rule as the group
                // changes.
                SocketUtils.getResponseMap("modifiers", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updateModifier(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                updateModifiers()
            }
        }
    }

    /**
     * Removes each listed modifier id from roomObject, then rebuilds the modifier list once.
     */
    private val onModifierDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var modifiers: List<String>?
                when (val dataObject = SocketUtils.getResponseParam("modifiers", args)) {
                    is JSONArray -> {
                        try {
                            modifiers = dataObject.asList().map { "$it" }
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            modifiers = null
                        }
                    }
                    else -> modifiers = null
                }
                if (modifiers != null) {
                    modifiers.forEach { modifier ->
                        challengeActivity!!.roomObject!!.removeModifier(modifier)
                    }
                    updateModifiers()
                }
            }
        }
    }

    /**
     * New competitors refresh both adapters' lookup data without notify. The group and modifier
     * row lists are not rebuilt here.
     */
    private val onCompetitorAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var competitors: Map<String, StageDetailsRoomModel.CompetitorModel>?
                when (val dataObject = SocketUtils.getResponseParam("competitors", args)) {
                    is JSONObject -> {
                        try {
                            val moshi = Moshi.Builder().add(CustomListAdapter()).build()

                            val listType = Types.newParameterizedType(
                                Map::class.java, String::class.java, StageDetailsRoomModel.CompetitorModel::class.java
                            )
                            val jsonAdapter = moshi.adapter<Map<String, StageDetailsRoomModel.CompetitorModel>>(listType)

                            competitors = jsonAdapter.fromJson(dataObject.toString())
                        } catch (ex: JsonDataException) {
                            CrashlyticsUtils.logException(ex)
                            competitors = null
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            competitors = null
                        }
                    }
                    else -> competitors = null
                }
                if (competitors != null) {
                    challengeActivity!!.roomObject!!.addCompetitors(competitors)
                    updateCompetitors(false)
                }
            }
        }
    }

    private val onCompetitorChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("competitors", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updateCompetitor(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                // Passes notify as true, unlike the competitor add and delete handlers.
                updateCompetitors(true)
            }
        }
    }

    /**
     * Deleted competitors are dropped from roomObject, and the adapters get freshly built lookup
     * maps without them.
     */
    private val onCompetitorDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var competitors: List<String>?
                when (val dataObject = SocketUtils.getResponseParam("competitors", args)) {
                    is JSONArray -> {
                        try {
                            competitors = dataObject.asList().map { "$it" }
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            competitors = null
                        }
                    }
                    else -> competitors = null
                }
                if (competitors != null) {
                    competitors.forEach { competitor ->
                        challengeActivity!!.roomObject!!.removeCompetitor(competitor)
                    }
                    updateCompetitors(false)
                }
            }
        }
    }

    /**
     * Added players can make the tab appear, so it is re-evaluated first. updatePlayers then
     * refreshes the adapters only while the players tab is shown.
     */
    private val onPlayerAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var players: Map<String, StageDetailsRoomModel.PlayerModel>?
                when (val dataObject = SocketUtils.getResponseParam("players", args)) {
                    is JSONObject -> {
                        try {
                            val moshi = Moshi.Builder().add(CustomListAdapter()).build()

                            val listType = Types.newParameterizedType(
                                Map::class.java, String::class.java, StageDetailsRoomModel.PlayerModel::class.java
                            )
                            val jsonAdapter = moshi.adapter<Map<String, StageDetailsRoomModel.PlayerModel>>(listType)

                            players = jsonAdapter.fromJson(dataObject.toString())
                        } catch (ex: JsonDataException) {
                            CrashlyticsUtils.logException(ex)
                            players = null
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            players = null
                        }
                    }
                    else -> players = null
                }
                if (players != null) {
                    challengeActivity!!.roomObject!!.addPlayers(players)
                    updateGroupsTab()
                    updatePlayers(false)
                }
            }
        }
    }

    private val onPlayerChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("players", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updatePlayer(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                // Like competitor changes, this passes notify as true, but only takes effect on
                // the players tab.
                updatePlayers(true)
            }
        }
    }

    /**
     * Removing players can hide the tab and flip the flag back to competitors, which is why
     * updateGroupsTab runs before updatePlayers.
     */
    private val onPlayerDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var players: List<String>?
                when (val dataObject = SocketUtils.getResponseParam("players", args)) {
                    is JSONArray -> {
                        try {
                            players = dataObject.asList().map { "$it" }
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            players = null
                        }
                    }
                    else -> players = null
                }
                if (players != null) {
                    players.forEach { player ->
                        challengeActivity!!.roomObject!!.removePlayer(player)
                    }
                    updateGroupsTab()
                    updatePlayers(false)
                }
            }
        }
    }

    /**
     * Merges the column settings, then redraws both the adapter's columns and the legend.
     */
    private val onTableColumnChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("tableColumns", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updateTableColumn(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                updateTableColumns()
            }
        }
    }

    private val onTiebreakerChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("tiebreakers", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updateTiebreaker(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                // Only the caption's visibility depends on tiebreakers in this fragment, so
                // nothing else is refreshed.
                updateTiebreakersCaption()
            }
        }
    }

    /**
     * Same decoding as the other add handlers, into ZoneModel. The adapter gets the zones without
     * notify, and the zone legend is redrawn.
     */
    private val onZoneAdded = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var zones: Map<String, StageDetailsRoomModel.ZoneModel>?
                when (val dataObject = SocketUtils.getResponseParam("zones", args)) {
                    is JSONObject -> {
                        try {
                            val moshi = Moshi.Builder().add(CustomListAdapter()).build()

                            val listType = Types.newParameterizedType(
                                Map::class.java, String::class.java, StageDetailsRoomModel.ZoneModel::class.java
                            )
                            val jsonAdapter = moshi.adapter<Map<String, StageDetailsRoomModel.ZoneModel>>(listType)

                            zones = jsonAdapter.fromJson(dataObject.toString())
                        } catch (ex: JsonDataException) {
                            CrashlyticsUtils.logException(ex)
                            zones = null
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            zones = null
                        }
                    }
                    else -> zones = null
                }
                if (zones != null) {
                    challengeActivity!!.roomObject!!.addZones(zones)
                    updateZones(false)
                }
            }
        }
    }

    private val onZoneChanged = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                SocketUtils.getResponseMap("zones", args)?.forEach { entry ->
                    challengeActivity!!.roomObject!!.updateZone(entry.key, (entry.value as? Map<*, *>)?.takeIf { value -> value.keys.all { it is String } } as Map<String, Any?>?)
                }
                // Zone changes notify the adapter, unlike zone additions and deletions.
                updateZones(true)
            }
        }
    }

    /**
     * Removes each listed zone id from roomObject, then pushes the zones to the adapter once and
     * redraws the legend.
     */
    private val onZoneDeleted = Emitter.Listener { args ->
        challengeActivity?.runOnUiThread {
            if (hasRoomObject()) {
                var zones: List<String>?
                when (val dataObject = SocketUtils.getResponseParam("zones", args)) {
                    is JSONArray -> {
                        try {
                            zones = dataObject.asList().map { "$it" }
                        } catch (ex: JSONException) {
                            CrashlyticsUtils.logException(ex)
                            zones = null
                        }
                    }
                    else -> zones = null
                }
                if (zones != null) {
                    zones.forEach { zone ->
                        challengeActivity!!.roomObject!!.removeZone(zone)
                    }
                    updateZones(false)
                }
            }
        }
    }

    /**
     * newInstance attaches an empty arguments bundle; all of the fragment's data comes from the
     * host activity.
     */
    companion object {
        @JvmStatic
        fun newInstance() = ChallengeStageTabStandingsFragment().apply {
            arguments = Bundle()
        }
    }
}
