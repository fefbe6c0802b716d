package com.garmelin.app.activities.challenge

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.dialogfragments.stats.ChallengeCompetitorPlayersStatisticsDialogFragment
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import java.util.Locale

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel?>(),
    View.OnClickListener, TabLayout.OnTabSelectedListener, CompetitorResultAdapter.CompetitorResultListener,
    PlayerAdapter.PlayerListener, CompetitorStatisticAdapter.CompetitorStatisticListener {
    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding
    lateinit var compId: String
    override var roomObject: CompetitorDetailsRoomModel? = null
    private var selectedTab: String? = null

    private var showAsCards = false
    override lateinit var onBackPressedCallback: OnBackPressedCallback

    private val tabContents = ArrayList<String>()
    var isAscMap = HashMap<String, Boolean>()
    private val selectedPlayers = ArrayList<String>()
    private lateinit var onDeleteAck: Ack

    /**
     * Flips the sort order of one statistic and persists it per challenge and statistic. Nothing
     * happens unless the stat is in the room's statSettings and already has an entry in isAscMap.
     * For example, challenge id "c1" and stat "goals" give the key "statistics_asc_c1_goals".
     */
    fun toggleSortInteraction(statId: String) {
        if (hasRoomObject()) {
            if (roomObject!!.statSettings!!.containsKey(
                    statId
                ) && isAscMap.containsKey(statId)
            ) {
                isAscMap[statId] = isAscMap[statId]!!.not()
                Utils.getGeneralPreferencesFile(this).edit().putBoolean(
                    "statistics_asc_:challengeId_:statId".replace(
                        ":challengeId",
                        getSocketSingleton()!!.manager!!.settings!!.id
                    ).replace(":statId", statId), isAscMap[statId]!!
                ).apply()
            }
        }
    }

    private fun deleteComp() {
        if (hasRoomObject() && hasPermission("delete-competitor")) {
            AlertBaseDialog.showWithNegative(
                this,
                getString(
                    R.string.dialog_title_delete_entity,
                    getString(R.string.competitor).lowercase(Locale.getDefault())
                ),
                getString(R.string.dialog_text_delete_comp),
                R.string.delete,
                {
                    // Checked again because the confirm callback runs after the dialog. The room
                    // object may be gone by then.
                    if (hasRoomObject()) {
                        emitAction(
                            this,
                            "delete-competitor",
                            hashMapOf(*arrayOf(Pair("competitors", arrayListOf(compId)))),
                            onDeleteAck
                        )
                    }
                }
            )
        }
    }

    private fun updateMenu() {
        if (getMenu() != null) {
            // Cleared first so repeated calls don't stack inflated items. Without a room object
            // the menu stays empty.
            getMenu()!!.clear()
            if (hasRoomObject()) {
                menuInflater.inflate(R.menu.menu_challenge_competitor_details, getMenu())
                updateMenuOptions()
            }
        }
    }

    private fun updateMenuOptions() {
        if (hasRoomObject()) {
            val players = roomObject!!.players
            val menuItemToggleFormat =
                if (getMenu() != null) getMenu()!!.findItem(R.id.menu_toggle_items_format) else null
            if (menuItemToggleFormat != null) {
                menuItemToggleFormat.setTitle(
                    getString(
                        if (showAsCards) R.string.menu_show_as_list else R.string.menu_show_as_cards
                    )
                )
            }
            // Import, generate, list/card toggle and competitor delete are hidden while any player
            // is selected. Selection mode only offers bulk actions.
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_import_players,
                selectedTab == "tab_players" && selectedPlayers.isEmpty()
                        && isTeam() && hasPermission("import-player")
            )
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_generate_players,
                selectedTab == "tab_players" && selectedPlayers.isEmpty()
                        && isTeam() && hasPermission("add-player")
            )
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_toggle_items_format,
                selectedTab == "tab_players" && !players.isEmpty() && selectedPlayers.isEmpty()
            )
            // Hidden once every player is selected. It can be chosen again after a single player
            // is unselected.
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_select_all,
                selectedTab == "tab_players" && !players.isEmpty() && selectedPlayers.size != players.size && canSelectPlayer()
            )
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_unselect_all,
                selectedTab == "tab_players" && !players.isEmpty() && !selectedPlayers.isEmpty()
            )
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_transfer_selected,
                selectedTab == "tab_players" && !players.isEmpty() && !selectedPlayers.isEmpty()
                        && hasPermission("transfer-player-to-competitor")
            )
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_delete_selected,
                selectedTab == "tab_players" && !players.isEmpty() && !selectedPlayers.isEmpty()
                        && hasPermission("delete-player")
            )
            UIUtils.isMenuOptionVisible(
                getMenu(),
                R.id.menu_delete_comp,
                hasPermission("delete-competitor") && selectedPlayers.isEmpty()
            )
        }
    }

    private fun onMatchClick(matchId: String) {
        getInterstitialCapped().show(this) {
            goToActivity(
                ChallengeMatchDetailsActivity::class.java,
                hashMapOf<String, Any?>("match_id" to matchId)
            )
        }
    }

    private fun onGridClick(gridId: String) {
        getInterstitialCapped().show(this) {
            goToActivity(
                ChallengeGridDetailsActivity::class.java,
                hashMapOf<String, Any?>("grid_id" to gridId)
            )
        }
    }

    override fun onStageClickInteraction(stageId: String) {
        getInterstitialCapped().show(this) {
            goToActivity(
                ChallengeStageDetailsActivity::class.java,
                hashMapOf<String, Any?>("stage_id" to stageId, "selected_tab" to 1)
            )
        }
    }

    override fun onMatchClickInteraction(matchId: String) {
        onMatchClick(matchId)
    }

    override fun onGridClickInteraction(gridId: String) {
        onGridClick(gridId)
    }

    override fun onClickPlayerInteraction(playerId: String, position: Int) {
        // While a selection is active and selecting is allowed, a tap toggles selection instead of
        // opening the player.
        if (hasRoomObject() && selectedPlayers.size > 0 && canSelectPlayer()) {
            selectPlayer(playerId, position)
        } else {
            // Navigation runs in the ad's completion callback, so it happens only after the
            // interstitial finishes or is skipped.
            getInterstitialCapped().show(this) {
                goToActivity(
                    ChallengePlayerDetailsActivity::class.java,
                    hashMapOf<String, Any?>("player_id" to playerId)
                )
            }
        }
    }

    override fun onSelectPlayerInteraction(playerId: String, position: Int) {
        selectPlayer(playerId, position)
    }

    override fun onTransferPlayerInteraction(playerId: String) {
        transferPlayers(arrayListOf(playerId))
    }

    override fun onDeletePlayerInteraction(playerId: String, position: Int) {
        deletePlayers(arrayListOf(playerId))
    }

    override fun onStatClickInteraction(statId: String) {
        showDialogFragment(
            ChallengeCompetitorPlayersStatisticsDialogFragment.newInstance(statId)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // compId is lateinit. Saving state before it is assigned throws.
        outState.putString("comp_id", compId)
        outState.putString("selected_tab", selectedTab)
        super.onSaveInstanceState(outState)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tab position indexes tabContents, so that list must stay in the same order as the
        // tabs in tabLayout.
        selectedTab = tabContents[binding.tabLayout.selectedTabPosition]
        updateTabContent()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onClick(v: View?) {
        // All header and add-player clicks are ignored until room data is present.
        if (hasRoomObject()) {
            if (v == binding.clImgWrapper) {
                pickImage()
            } else if (v == binding.tvCompName) {
                editName()
            } else if (v == binding.tvCompAcronym) {
                editAcronym()
            } else if (v == binding.llCompLocation) {
                handleLocationClick()
            } else if (v == binding.tabContentPlayers.btnAddPlayer) {
                addPlayer()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so that later room or selection updates can rebuild the menu outside this callback.
        setMenu(menu)
        updateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.menu_toggle_items_format -> toggleItemsFormat()
            R.id.menu_import_players -> importPlayers()
            R.id.menu_generate_players -> generatePlayers()
            // A copy is passed so that changes to the live selection, such as clearing it, don't
            // alter the list being acted on.
            R.id.menu_transfer_selected -> transferPlayers(
                ArrayList<String>(
                    selectedPlayers
                )
            )
            R.id.menu_delete_selected -> deletePlayers(ArrayList<String>(selectedPlayers))
            R.id.menu_select_all -> selectAllComps()
            R.id.menu_unselect_all -> clearSelection()
            R.id.menu_delete_comp -> deleteComp()
        }
        // Returns true for every id, including ones not matched above, so none reach the default
        // handling.
        return true
    }

    companion object
}
