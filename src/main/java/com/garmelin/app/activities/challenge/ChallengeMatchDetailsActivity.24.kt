package com.garmelin.app.activities.challenge

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.PartialAdapter
import com.garmelin.app.adapters.TimelineAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.rooms.BetsRoomModel
import com.garmelin.app.models.rooms.MatchDetailsRoomModel
import com.garmelin.app.utils.misc.SocketUtils
import com.google.android.material.tabs.TabLayout
import io.socket.client.Ack

class ChallengeMatchDetailsActivity : ChallengeActivity<MatchDetailsRoomModel>(), View.OnClickListener,
    PartialAdapter.PartialListener, TimelineAdapter.EventListener, TabLayout.OnTabSelectedListener, ChallengeTimerHelper.TimerListener {
    lateinit var matchId: String
    override var roomObject: MatchDetailsRoomModel? = null
    var selectedPartialId: String? = null
        private set
    var timerHelper: ChallengeTimerHelper? = null
        private set
    override lateinit var onBackPressedCallback: OnBackPressedCallback

    val isAscMap = HashMap<String, Boolean>()
    lateinit var betResults: ArrayList<UserBettorModel>
        private set
    lateinit var bettingStats: Map<String, BetsRoomModel.BettingStatsModel>
        private set
    lateinit var sortBy: String
    var asc = false

    lateinit var onAddWagerAck: Ack
        private set
    lateinit var onAddTimelineEntryAck: Ack
        private set


    /*
   |--------------------------------------------------------------------------
   | Tabs
   |--------------------------------------------------------------------------
   */

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /*
    |--------------------------------------------------------------------------
    | Callbacks
    |--------------------------------------------------------------------------
    */

    /**
     * on pause callback, stop the timer
     */
    override fun onPause() {
        super.onPause()
        // The helper may never have been created, so it is cancelled only if present. The timer
        // stops while the activity is not in the foreground.
        timerHelper?.cancel()
    }

    /**
     * on create menu callback, set up the menu
     *
     * @param menu the menu
     * @return whether the callback is consumed or not
     */
    override fun onCreateOptionsMenu(menu: Menu) : Boolean {
        setMenu(menu)
        updateMenu()
        // Returning true makes Android display the menu.
        return true
    }

    /**
     * on option item selected callback, set up each option
     *
     * @param item the selected item
     * @return whether the callback is consumed or not
     */
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {

        when(item.itemId) {

            android.R.id.home -> {
                // Home goes through the dispatcher so it is handled the same way as the system
                // back button, including by onBackPressedCallback.
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.menu_advanced_stats -> {
                goToActivity(
                    ChallengeMatchStatsActivity::class.java,
                    hashMapOf("match_id" to matchId)
                )
            }

            R.id.menu_delete -> {
                deleteSeries()
            }

            R.id.menu_delete_selected_events -> {
                // ask the user to confirm the deletion
                AlertBaseDialog.showWithNegative(this, getString(R.string.delete), getString(R.string.dialog_text_delete_entries), R.string.delete, {
                    // Entries are deleted only after the user confirms in the dialog. Dismissing
                    // it does nothing.
                    deleteSelectedEntries()
                })
            }

            R.id.menu_select_winner -> {
                selectWinner()
            }

            R.id.menu_set_date -> {
                setDate()
            }
        }

        // Every item is reported as consumed, including ids that no branch handles, so none fall
        // through to the default handling.
        return true
    }

    /*
    |--------------------------------------------------------------------------
    | Acknowledgments
    |--------------------------------------------------------------------------
    */

    /**
     * on add partial acknowledgment, select the partial
     *
     * @param response the response from the server
     */
    private fun onAddPartialAck(response: Array<Any?>) {
        // The server may reply without an "id", in which case the response is ignored and no
        // partial is selected.
        val dataId = SocketUtils.getResponseString("id", response)

        if(dataId != null) {
            selectPartial(dataId)
        }
    }

    companion object

}
