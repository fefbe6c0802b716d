package com.garmelin.app.activities.challenge

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.MatchAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.helpers.ChallengeTimerHelper
import com.garmelin.app.models.rooms.SeriesDetailsRoomModel
import java.util.Locale

class ChallengeSeriesDetailsActivity : ChallengeActivity<SeriesDetailsRoomModel>(), View.OnClickListener, MatchAdapter.MatchListener, PopupMenu.OnMenuItemClickListener {

    private var roomObject: SeriesDetailsRoomModel? = null
    private val timerHelpers: HashMap<String, ChallengeTimerHelper> = HashMap()

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item?.let { menuItem ->
            when(menuItem.itemId){
                R.id.menu_rename -> {
                    if(hasPermission("set-decider-name"))
                        renameDecider()
                }

                R.id.menu_delete -> {
                    // The checks are ordered so the decider is read only after the room object and
                    // the permission are confirmed.
                    if(hasRoomObject() && hasPermission("delete-decider") && getRoomObject()!!.seriesDecider != null) {
                        getRoomObject()?.seriesDecider?.let { decider ->
                            // An empty decider is deleted without asking for confirmation
                            if(decider.isEmpty())
                                deleteDecider()
                            else
                                AlertBaseDialog.showWithNegative(this,
                                    getString(R.string.dialog_title_delete_entity, getString(R.string.series_decider).lowercase(Locale.getDefault())),
                                    getString(R.string.dialog_text_delete_decider, getString(R.string.series_decider).lowercase(Locale.getDefault()), getString(R.string.series_decider).lowercase(Locale.getDefault())), R.string.delete, {
                                    // The room object can be cleared while the dialog is open, so
                                    // its presence is checked again before deleting.
                                    if(hasRoomObject())
                                        deleteDecider()
                                })
                        }
                    }
                }
            }
        }

        // The click is always reported as handled, even for a null item, a missing permission or
        // an unknown id.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Timers are cancelled on pause so they do not keep running while the screen is hidden.
        for(item in this.timerHelpers.values)
            item.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.setMenu(menu)
        this.updateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_rename -> {
                // The toolbar rename acts on the series, while the popup rename acts on the
                // decider.
                this.renameSeries()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /************************* Required Overridden Interaction Methods */

    override fun onPickMatchCompInteraction(matchId: String, slot: String) { }
    /**
     * Both interactions are left empty, so they do nothing on this screen.
     */
    override fun onMoveMatchToRound(matchId: String) { }

    /********************************* Required Overriden Room Management Methods */

    override fun getRoomObject(): SeriesDetailsRoomModel? {
        return roomObject
    }

    override fun setRoomObject(roomObject: SeriesDetailsRoomModel?) {
        this.roomObject = roomObject
    }

}
