package com.garmelin.app.activities.challenge

import android.content.DialogInterface
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.NumberPromptDialog
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.misc.AppUtils
import com.garmelin.app.utils.misc.PickerUtils
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack
import java.util.Locale

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, CompetitorResultAdapter.CompetitorResultListener,
    PlayerAdapter.PlayerListener, CompetitorStatisticAdapter.CompetitorStatisticListener {

    companion object {
        const val COMP_ID = "comp_id"
        const val FLAG_TRANSFERRED_IN = "transferred_comp_in"
        const val FLAG_TRANSFERRED_OUT = "transferred_comp_out"
    }

    private var competitorAdapter: CompetitorResultAdapter? = null
    private var statisticAdapter: CompetitorStatisticAdapter? = null
    private var playerAdapter: PlayerAdapter? = null

    private var roomObject: CompetitorDetailsRoomModel? = null

    /**
     * This is null when the activity was started without a COMP_ID extra.
     */
    fun getCompId(): String? {
        return intent?.extras?.getString(COMP_ID)
    }

    /**
     * These are the ids of the selected players. Each id appears at most once, because
     * selectPlayer toggles membership.
     */
    private val selectedPlayers: ArrayList<String> = arrayListOf()

    // --------------------------- Handlers/Listeners -------------------------

    private val onPlayerAddAck = Ack { args ->
        if (AppUtils.isCallbackValid(args) && getRoomObject()?.competitors?.containsKey(getCompId()) == true) {
            openTab(TAB_PLAYERS)
        }
    }

    // ------------------------------ Favorites -------------------------------

    override fun isFavoritable(): Boolean {
        return true
    }

    // --------------------------- Transference Flow --------------------------

    internal fun pickPlayers(fromChallenge: ChallengePickerModel) {
        // This needs both the room permission "import-player" and the user's "get_challenges"
        // permission.
        if (hasRoomObject() && hasPermission("import-player") &&
            UserSingleton.hasPermission(this, "get_challenges")
        ) {
            // This runs if fetching the token fails; the request's own failure callback below does
            // the same cleanup.
            val errorCallback: (Exception) -> Unit = {
                progressBar?.hide()
                showImportError()
            }

            progressBar?.show()
            AuthUtils.getToken(
                this,
                { token ->
                    RequestSingleton.getInstance(this).getChallengesCompetitors(
                        fromChallenge.linkCode,
                        false,
                        token,
                        {
                            progressBar?.hide()
                        },
                        {
                            progressBar?.hide()
                            showImportError()
                        }
                    )
                },
                errorCallback
            )
        }
    }

    /**
     * This follows the same flow as pickPlayers but passes true as the second argument to
     * getChallengesCompetitors.
     */
    internal fun pickCompetitorBeforePlayer(fromChallenge: ChallengePickerModel) {
        if (hasRoomObject() && hasPermission("import-player") &&
            UserSingleton.hasPermission(this, "get_challenges")
        ) {
            val errorCallback: (Exception) -> Unit = {
                progressBar?.hide()
                showImportError()
            }

            progressBar?.show()
            AuthUtils.getToken(
                this,
                { token ->
                    RequestSingleton.getInstance(this).getChallengesCompetitors(
                        fromChallenge.linkCode,
                        true,
                        token,
                        {
                            progressBar?.hide()
                        },
                        {
                            progressBar?.hide()
                            showImportError()
                        }
                    )
                },
                errorCallback
            )
        }
    }

    /**
     * This fetches the players of one competitor of the source challenge, using the same
     * permission checks.
     */
    internal fun pickPlayersFromCompetitor(fromChallenge: ChallengePickerModel, fromCompetitorId: String) {
        if (hasRoomObject() && hasPermission("import-player") &&
            UserSingleton.hasPermission(this, "get_challenges")
        ) {
            val errorCallback: (Exception) -> Unit = {
                progressBar?.hide()
                showImportError()
            }

            progressBar?.show()
            AuthUtils.getToken(
                this,
                { token ->
                    RequestSingleton.getInstance(this).getChallengesCompetitorPlayers(
                        fromChallenge.linkCode,
                        fromCompetitorId,
                        token,
                        {
                            progressBar?.hide()
                        },
                        {
                            progressBar?.hide()
                            showImportError()
                        }
                    )
                },
                errorCallback
            )
        }
    }

    private fun showImportError() {
        // Without a room there is nothing to show the error on, so it is dropped.
        if (hasRoomObject()) {
            val message = getString(R.string.toast_error_processing_request)
            AlertBaseDialog.show(this, message)
        }
    }

    // ------------------------------ Players ---------------------------------

    private fun generatePlayers() {
        if (hasRoomObject() && isTeam() && hasPermission("add-player")) {
            // Any player selection is cleared before new players are generated.
            clearSelection()

            val positiveClick: (Int) -> Unit = { qty ->
                if (qty > 0) {
                    emitAction(
                        this,
                        "add-player",
                        hashMapOf("competitorId" to getCompId(), "qty" to qty),
                        onPlayerAddAck
                    )
                }
            }

            val title = getString(R.string.dialog_title_generate_players)
            val text = getString(R.string.dialog_text_generate_players)

            // The dialog starts at 2 and never goes below 1.
            val default = 2
            val min = 1
            // The configured limit is optional; without it the dialog has no maximum
            val max = try {
                // A missing key gives null, and a value that is not an Int fails the cast and also
                // ends up as null.
                ConfigSingleton.getInstance(this).config.entities_limits["generate_comps"] as Int?
            } catch (e: Exception) {
                null
            }

            NumberPromptDialog.show(this, title, text, default, min, max, positiveClick)
        }
    }

    private fun transferPlayers(playerIds: ArrayList<String>) {
        if (hasRoomObject() && hasPermission("transfer-player-to-competitor") &&
            playerIds.isNotEmpty()
        ) {
            // If any of the players ids are not found, return without doing anything
            if (playerIds.any { getRoomObject()!!.players[it] == null }) return

            // Sorting by name fixes the picker order, so the clicked index i maps to comps[i]
            // below.
            val values = getRoomObject()!!.competitors.values.sortedWith(compareBy { it.name })
            val comps = ArrayList(values)

            // When a competitor/team is selected
            val positiveClick = DialogInterface.OnClickListener { _, i ->
                if (hasRoomObject() && i >= 0 && i < comps.size) {
                    val yesClick = {
                        if (hasRoomObject()) {
                            emitAction(
                                this,
                                "transfer-player-to-competitor",
                                hashMapOf("players" to playerIds, "competitorId" to comps[i].id)
                            )
                        }
                    }

                    // The plural title is used only when more than one player is transferred.
                    val title = if (playerIds.size > 1)
                        getString(R.string.dialog_title_transfer_players)
                    else
                        getString(R.string.dialog_title_transfer_player)

                    val text = if (playerIds.size > 1)
                        getString(R.string.dialog_text_transfer_players, comps[i].name)
                    else
                        getString(R.string.dialog_text_transfer_player,
                            getRoomObject()!!.players[playerIds.first()]?.name, comps[i].name)

                    AlertBaseDialog.showWithNegative(this, title, text, R.string.yes, yesClick)
                }
            }

            PickerUtils.pickComp(this, null, comps, positiveClick, true, 0, null, R.string.cancel, null, 0, null)
        }
    }

    private fun selectPlayer(playerId: String, position: Int) {
        if (hasRoomObject() && canSelectPlayer()) {
            // Selecting an id that is already selected removes it.
            if (!selectedPlayers.contains(playerId)) selectedPlayers.add(playerId)
            else selectedPlayers.remove(playerId)

            // The adapter gets a copy, so later toggles do not change the list it holds.
            playerAdapter?.setSelectedItems(ArrayList(selectedPlayers), position)
            updateMenuOptions()
        }
    }

    /**
     * This selects every player in the room and replaces the previous selection.
     */
    private fun selectAllComps() {
        if (hasRoomObject() && canSelectPlayer()) {
            selectedPlayers.clear()
            selectedPlayers.addAll(getRoomObject()!!.players.keys)
            playerAdapter?.setSelectedItems(ArrayList(selectedPlayers))
            updateMenuOptions()
        }
    }

    private fun clearSelection() {
        // When nothing is selected this does nothing, so the menu is not refreshed.
        if (hasRoomObject() && selectedPlayers.size > 0) {
            selectedPlayers.clear()
            playerAdapter?.setSelectedItems(ArrayList(selectedPlayers))
            updateMenuOptions()
        }
    }

    private fun deletePlayers(playerIds: ArrayList<String>) {
        if (hasRoomObject() && hasPermission("delete-player")) {
            val yesClick = {
                if (hasRoomObject()) {
                    emitAction(this, "delete-player", hashMapOf("players" to playerIds))
                }
            }

            // The title uses "players" for more than one id and "player" otherwise, lowercased for
            // the current locale.
            val playersTxt = if (playerIds.size > 1) getString(R.string.players) else getString(R.string.player)
            val deletePlayerTxt = getString(R.string.dialog_title_delete_entity, playersTxt.lowercase(Locale.getDefault()))
            val message = if (playerIds.size > 1) {
                getString(R.string.dialog_text_delete_players)
            } else {
                getString(R.string.dialog_text_delete_entity, getString(R.string.player).lowercase(Locale.getDefault()))
            }

            AlertBaseDialog.showWithNegative(this, deletePlayerTxt, message, R.string.delete, yesClick)
        }
    }

}
