/*
 * Builds and shows modal Android pickers: plain and single-choice list dialogs, date and time
 * pickers, adapter-backed pickers for challenges, competitors, groups and series, and
 * custom-layout dialogs obtained through DialogHelper. The adapter-backed and list pickers follow
 * one pattern: an empty input list yields a message with only an OK button, otherwise the rows are
 * set and optional buttons are added from pairs of a string resource id and a listener, where id 0
 * means default text or no button. Single-pick dialogs dismiss and forward the tapped row index,
 * so the caller maps it back into its own list. Multi-pick dialogs keep a mutable list of selected
 * ids, toggle ids on row taps and push the list back into the adapter, and results leave through
 * button callbacks. pickCompOrReference dismisses itself and opens one of the second-level
 * pickers.
 */
package com.garmelin.app.utils.misc

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.adapters.PickBetSelectionAdapter
import com.garmelin.app.adapters.PickChallengeAdapter
import com.garmelin.app.adapters.PickCompetitorAdapter
import com.garmelin.app.adapters.PickGroupAdapter
import com.garmelin.app.adapters.PickSeriesAdapter
import com.garmelin.app.databinding.DialogPickCompOrReferenceBinding
import com.garmelin.app.databinding.DialogPickGridCompOrPlayerBinding
import com.garmelin.app.databinding.DialogPickSeriesResultBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.models.ChallengePickerModel
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.GroupBaseModel
import com.garmelin.app.models.SeriesBaseModel
import java.util.Calendar
import java.util.TimeZone

/**
 * Holds no state of its own; everything a dialog needs lives in locals of one call that its
 * listeners capture.
 */
object PickerUtils {

    /**
     * Shows a plain list in which tapping a row sends its index to itemClick. The negative button
     * appears when either a listener or a text id is given, so (0, listener) gives a Cancel button
     * with that listener, (id, null) gives a button that only closes, and (0, null) gives none.
     * The neutral button needs both a non-zero id and a listener because it has no default text.
     */
    fun pickListDialog(activity: Activity,
                       title: String?,
                       message: String?,
                       items: Array<String>,
                       itemClick: DialogInterface.OnClickListener,
                       negativeTextId: Int,
                       negativeButton: DialogInterface.OnClickListener?,
                       neutralTextId: Int,
                       neutralButton: DialogInterface.OnClickListener?) {
        // An Activity is a Context, so the cast only widens the type for the builder.
        val c = activity as Context
        val builder = AlertDialog.Builder(c)
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the dialog without a
        // title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        // With no items, the title stays, the message becomes the no-items text and only an OK
        // button with a null listener is added, so the dialog closes without calling itemClick or
        // any of the caller's button listeners.
        if (items.isNotEmpty()) {
            builder.setItems(items, itemClick)
            if (negativeButton != null || negativeTextId != 0) {
                // A zero negativeTextId falls back to R.string.cancel; this line runs only when
                // the check above found a listener or a non-zero id.
                builder.setNegativeButton(if (negativeTextId == 0) R.string.cancel else negativeTextId, negativeButton)
            }
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        } else {
            builder.setMessage(R.string.dialog_text_no_items).setPositiveButton(R.string.ok, null)
        }
        // The dialog is not returned, so a caller cannot dismiss it directly; it closes through
        // its own buttons or row taps.
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shows a radio list with itemChecked pre-selected; -1 checks nothing. Because the row
     * listener is null, taps only move the check and the dialog stays open. The positive listener
     * receives the button id, not the row index, so it has to read the checked position from the
     * dialog's list view. Unlike the negative button, the positive button is always added and
     * defaults to R.string.ok when positiveTextId is 0.
     */
    fun pickSingleChoiceDialog(activity: Activity,
                       title: String?,
                       message: String?,
                               items: Array<String>,
                               itemChecked: Int,
                               positiveTextId: Int,
                               positiveButton: DialogInterface.OnClickListener,
                       negativeTextId: Int,
                       negativeButton: DialogInterface.OnClickListener?,
                       neutralTextId: Int,
                       neutralButton: DialogInterface.OnClickListener?) {
        val c = activity as Context
        val builder = AlertDialog.Builder(c)
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        // An empty array skips every button argument, including positiveButton, and shows the
        // no-items message with a plain OK.
        if (items.isNotEmpty()) {
            builder.setSingleChoiceItems(items, itemChecked, null)
            builder.setPositiveButton(if (positiveTextId == 0) R.string.ok else positiveTextId, positiveButton)
            if (negativeButton != null || negativeTextId != 0) {
                builder.setNegativeButton(if (negativeTextId == 0) R.string.cancel else negativeTextId, negativeButton)
            }
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        } else {
            builder.setMessage(R.string.dialog_text_no_items).setPositiveButton(R.string.ok, null)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Opens a date picker on the day that defaultTimeInMillis (or the current time) falls on in
     * the given zone (or the device zone). The listener receives Calendar-style values, so the
     * month is zero-based: March arrives as 2.
     */
    fun pickDate(c: Context,
                 timeZoneId: String?,
                 defaultTimeInMillis: Long?,
                 dateSetListener: DatePickerDialog.OnDateSetListener,
                 clearDateButton: String?,
                 dateUnsetListener: DialogInterface.OnClickListener?) {
        val cal = Calendar.getInstance()
        // The zone decides which day the fields below report. For example, an instant at 23:30 UTC
        // is read as the following day in a zone two hours ahead. TimeZone.getTimeZone returns GMT
        // for an id it does not recognise.
        cal.timeZone = if (timeZoneId != null) TimeZone.getTimeZone(timeZoneId) else TimeZone.getDefault()
        cal.timeInMillis = defaultTimeInMillis ?: System.currentTimeMillis()
        val datePickerDialog = DatePickerDialog(c // set parent
                , R.style.DialogTheme // set theme
                , dateSetListener
                , cal.get(Calendar.YEAR)
                , cal.get(Calendar.MONTH)
                , cal.get(Calendar.DAY_OF_MONTH))
        // set clearing button
        if (clearDateButton != null && dateUnsetListener != null) {
            datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, clearDateButton, dateUnsetListener)
        }
        // show dialog
        datePickerDialog.show()
    }

    /**
     * Opens a time picker on the hour and minute that the instant has in the given zone, with the
     * same zone and default-time rules as pickDate. The 12- or 24-hour display follows the device
     * setting, but the listener always receives hourOfDay in the range 0 to 23.
     */
    fun pickTime(c: Context,
                 timeZoneId: String?,
                 defaultTimeInMillis: Long?,
                 timeSetListener: TimePickerDialog.OnTimeSetListener) {
        val cal = Calendar.getInstance()
        cal.timeZone = if (timeZoneId != null) TimeZone.getTimeZone(timeZoneId) else TimeZone.getDefault()
        cal.timeInMillis = defaultTimeInMillis ?: System.currentTimeMillis()
        val timePickerDialog = TimePickerDialog(c
                , R.style.DialogTheme // set theme
                , timeSetListener
                , cal.get(Calendar.HOUR_OF_DAY)
                , cal.get(Calendar.MINUTE)
                , DateFormat.is24HourFormat(c))
        // show dialog
        timePickerDialog.show()
    }

    /**
     * Single-pick dialog for challenges with no row pre-checked. Tapping a row dismisses the
     * dialog and then forwards the tapped index to itemClick. Unlike pickSingleChoiceDialog, the
     * positive button is optional here: it is added only when a listener or a text id is given.
     * When the list is empty, the neutral button is still offered, so the caller's neutral action
     * stays reachable even when there is nothing to pick.
     */
    fun pickChallenge(c: Context,
                      message: String?,
                      pickableChallenges: ArrayList<ChallengePickerModel>,
                      itemClick: DialogInterface.OnClickListener,
                      positiveTextId: Int,
                      positiveButton: DialogInterface.OnClickListener?,
                      negativeTextId: Int,
                      negativeButton: DialogInterface.OnClickListener?,
                      neutralTextId: Int,
                      neutralButton: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(c)
        builder.setTitle(R.string.dialog_title_pick_challenge)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (pickableChallenges.size > 0) {
            val adapter = PickChallengeAdapter(c, pickableChallenges, ArrayList())
            // Dismissing first means the picker is already closing when the caller's listener
            // runs, so that listener can open another dialog.
            builder.setSingleChoiceItems(adapter, -1) { dialog, which ->
                // return selected index only on click
                dialog.dismiss()
                itemClick.onClick(dialog, which)
            }
            if (positiveButton != null || positiveTextId != 0) {
                builder.setPositiveButton(if (positiveTextId == 0) R.string.ok else positiveTextId, positiveButton)
            }
            if (negativeButton != null || negativeTextId != 0) {
                builder.setNegativeButton(if (negativeTextId == 0) R.string.cancel else negativeTextId, negativeButton)
            }
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        } else {
            builder.setMessage(R.string.dialog_text_no_pickable_challenge).setPositiveButton(R.string.ok, null)
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Multi-select competitor dialog in which selectedComps is the caller's own list and is
     * changed in place as rows are tapped. Button listeners receive only the button id, so the
     * caller reads the result from selectedComps afterwards. Ids toggled before a Cancel press
     * stay in that list, because nothing restores its earlier contents.
     */
    fun pickComps(c: Context,
                  message: String?,
                  pickableComps: ArrayList<CompetitorBaseModel>,
                  selectedComps: ArrayList<String>,
                  isTeam: Boolean,
                  positiveTextId: Int,
                  positiveButton: DialogInterface.OnClickListener?,
                  negativeTextId: Int,
                  negativeButton: DialogInterface.OnClickListener?,
                  neutralTextId: Int,
                  neutralButton: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(c)
        builder.setTitle(R.string.dialog_title_pick_comps)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (pickableComps.size > 0) {
            val adapter = PickCompetitorAdapter(c, pickableComps, selectedComps, isTeam)
            // The row listener is null here; row taps are handled by the item listener installed
            // on the list view after create().
            builder.setAdapter(adapter, null)
            if (positiveButton != null || positiveTextId != 0) {
                builder.setPositiveButton(if (positiveTextId == 0) R.string.ok else positiveTextId, positiveButton)
            }
            if (negativeButton != null || negativeTextId != 0) {
                builder.setNegativeButton(if (negativeTextId == 0) R.string.cancel else negativeTextId, negativeButton)
            }
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        } else {
            builder.setMessage(R.string.dialog_text_no_pickable_comp).setPositiveButton(R.string.ok, null)
        }
        val dialog = builder.create()
        // The list view exists only when the adapter branch ran, so in the empty-list case this
        // check skips the multi-select setup.
        if (dialog.listView != null) {
            dialog.listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            // The handler toggles and never dismisses, so several rows can be changed before a
            // button closes the dialog.
            dialog.listView.onItemClickListener = AdapterView.OnItemClickListener { parentView, childView, index, id ->
                if (index >= 0 && index < pickableComps.size) {
                    val adapter1 = parentView.adapter as PickCompetitorAdapter
                    val compId = pickableComps[index].id!!
                    // Toggle example: with selection [a], tapping a's row gives [], and then
                    // tapping b's row gives [b].
                    if (!selectedComps.contains(compId)) {
                        selectedComps.add(compId)
                    } else {
                        selectedComps.remove(compId)
                    }
                    // Handing the updated list back lets the adapter redraw its checked rows.
                    adapter1.setSelectedItems(selectedComps)
                }
            }
        }
        dialog.show()
    }

    /**
     * Single-pick competitor dialog with the same button and empty-list rules as pickChallenge.
     * The `out` variance lets lists of any CompetitorBaseModel subtype be passed, and isTeam is
     * forwarded to the adapter.
     */
    fun pickComp(c: Context,
                 message: String?,
                 pickableComps: ArrayList<out CompetitorBaseModel>,
                 itemClick: DialogInterface.OnClickListener,
                 isTeam: Boolean,
                 positiveTextId: Int,
                 positiveButton: DialogInterface.OnClickListener?,
                 negativeTextId: Int,
                 negativeButton: DialogInterface.OnClickListener?,
                 neutralTextId: Int,
                 neutralButton: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(c)
        builder.setTitle(R.string.dialog_title_pick_comp)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (pickableComps.size > 0) {
            val adapter = PickCompetitorAdapter(c, pickableComps, ArrayList(), isTeam)
            builder.setSingleChoiceItems(adapter, -1) { dialog, which ->
                // return selected index only on click
                dialog.dismiss()
                itemClick.onClick(dialog, which)
            }
            if (positiveButton != null || positiveTextId != 0) {
                builder.setPositiveButton(if (positiveTextId == 0) R.string.ok else positiveTextId, positiveButton)
            }
            if (negativeButton != null || negativeTextId != 0) {
                builder.setNegativeButton(if (negativeTextId == 0) R.string.cancel else negativeTextId, negativeButton)
            }
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        } else {
            builder.setMessage(R.string.dialog_text_no_pickable_comp).setPositiveButton(R.string.ok, null)
            if (neutralButton != null && neutralTextId != 0) {
                builder.setNeutralButton(neutralTextId, neutralButton)
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Single-pick group dialog, reached only from pickCompOrReference's group button. It always
     * offers a plain Cancel that calls nothing, and a tapped row dismisses the dialog and forwards
     * its index.
     */
    private fun pickGroup(c: Context,
                          pickableGroups: ArrayList<out GroupBaseModel>,
                          itemClick: DialogInterface.OnClickListener) {
        val builder = AlertDialog.Builder(c)
        builder.setTitle(R.string.dialog_title_pick_group)
        if (pickableGroups.size > 0) {
            val adapter = PickGroupAdapter(c, pickableGroups, ArrayList())
            builder.setSingleChoiceItems(adapter, -1) { dialog, which ->
                // return selected index only on click
                dialog.dismiss()
                itemClick.onClick(dialog, which)
            }
            builder.setNegativeButton(R.string.cancel, null)
        } else {
            builder.setMessage(R.string.dialog_text_no_pickable_group).setPositiveButton(R.string.ok, null)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Single-pick series dialog that works like pickGroup, with the competitors map handed through
     * to PickSeriesAdapter.
     */
    private fun pickSeries(c: Context,
                           pickableSeries: ArrayList<out SeriesBaseModel>,
                           itemClick: DialogInterface.OnClickListener,
                           competitors: Map<String, CompetitorBaseModel>) {
        val builder = AlertDialog.Builder(c)
        builder.setTitle(R.string.dialog_title_pick_series)
        if (pickableSeries.size > 0) {
            val adapter = PickSeriesAdapter(c, pickableSeries, ArrayList(), competitors)
            builder.setSingleChoiceItems(adapter, -1) { dialog, which ->
                // return selected index only on click
                dialog.dismiss()
                itemClick.onClick(dialog, which)
            }
            builder.setNegativeButton(R.string.cancel, null)
        } else {
            builder.setMessage(R.string.dialog_text_no_pickable_series).setPositiveButton(R.string.ok, null)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shows a custom layout with two buttons, and each button dismisses the dialog before calling
     * its own callback. When DialogHelper.show returns null, nothing is shown and neither callback
     * ever runs. Closing the dialog any other way calls neither callback.
     */
    fun pickSeriesResult(activity: Activity,
                         winnerClick: () -> Unit,
                         loserClick: () -> Unit) {
        val showing = DialogHelper.show(activity, R.layout.dialog_pick_series_result)
        if (showing != null) {
            val dialog: AlertDialog = showing.first
            val view: View = showing.second
            val binding = DialogPickSeriesResultBinding.bind(view)
            binding.btnDialogWinner.setOnClickListener {
                dialog.dismiss()
                winnerClick.invoke()
            }
            binding.btnDialogLoser.setOnClickListener {
                dialog.dismiss()
                loserClick.invoke()
            }
        }
    }

    /**
     * First-level chooser that offers up to four kinds of target. Each button is made visible and
     * wired only when its list is non-empty and its listener is non-null. A tap dismisses this
     * dialog and opens the matching second-level picker, so the index finally delivered refers to
     * the list behind the chosen button. The optional reset row closes the dialog and calls
     * resetClick.
     */
    fun pickCompOrReference(activity: Activity,
                            pickableComps: ArrayList<out CompetitorBaseModel>,
                            pickablePlayers: ArrayList<out CompetitorBaseModel>,
                            pickableGroups: ArrayList<out GroupBaseModel>,
                            pickableSeries: ArrayList<out SeriesBaseModel>,
                            compItemClick: DialogInterface.OnClickListener?,
                            playerItemClick: DialogInterface.OnClickListener?,
                            groupItemClick: DialogInterface.OnClickListener?,
                            seriesItemClick: DialogInterface.OnClickListener?,
                            competitors: Map<String, CompetitorBaseModel>,
                            resetClick: (() -> Unit)?,
                            isTeam: Boolean) {
        val showing = DialogHelper.show(activity, R.layout.dialog_pick_comp_or_reference)
        if (showing != null) {
            val dialog: AlertDialog = showing.first
            val view: View = showing.second
            val binding = DialogPickCompOrReferenceBinding.bind(view)
            if (pickableComps.size > 0 && compItemClick != null) {
                // label the button as team if players can be picked too
                val resText = if (pickablePlayers.size > 0 && playerItemClick != null) {
                    R.string.team
                } else {
                    R.string.competitor
                }
                binding.btnDialogComp.text = activity.getString(resText)
                binding.btnDialogComp.setOnClickListener {
                    dialog.dismiss()
                    // The second-level picker opens with no message, no positive or neutral button
                    // and a Cancel negative button that has no listener.
                    pickComp(view.context, null, pickableComps, compItemClick, isTeam, 0, null, R.string.cancel, null, 0, null)
                }
                binding.btnDialogComp.visibility = View.VISIBLE
            }
            if (pickablePlayers.size > 0 && playerItemClick != null) {
                binding.btnDialogPlayer.setOnClickListener {
                    dialog.dismiss()
                    // Players are always shown with isTeam false, whatever the caller passed.
                    pickComp(view.context, null, pickablePlayers, playerItemClick, false, 0, null, R.string.cancel, null, 0, null)
                }
                binding.btnDialogPlayer.visibility = View.VISIBLE
            }
            if (pickableGroups.size > 0 && groupItemClick != null) {
                binding.btnDialogGroup.setOnClickListener {
                    dialog.dismiss()
                    pickGroup(view.context, pickableGroups, groupItemClick)
                }
                binding.btnDialogGroup.visibility = View.VISIBLE
            }
            if (pickableSeries.size > 0 && seriesItemClick != null) {
                binding.btnDialogSeries.setOnClickListener {
                    dialog.dismiss()
                    pickSeries(view.context, pickableSeries, seriesItemClick, competitors)
                }
                binding.btnDialogSeries.visibility = View.VISIBLE
            }
            if (resetClick != null) {
                // The underline flag is OR-ed in so that the text view keeps the paint flags it
                // already had.
                binding.tvReset.paintFlags = binding.tvReset.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                binding.llDialogReset.setOnClickListener {
                    dialog.dismiss()
                    resetClick()
                }
                binding.llDialogReset.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Multi-select over either competitors or players, using one list view whose rows are switched
     * by a radio group. The selection starts empty and is cleared whenever the type changes. The
     * result goes to positiveButton as the selected ids, whether they are competitors, and the
     * stats-player-only flag, which is null for competitors. DialogHelper.build returns a builder
     * rather than a shown dialog, so buttons can still be added before show().
     */
    fun pickGridCompOrPlayer(activity: Activity,
                             pickableComps: ArrayList<out CompetitorBaseModel>,
                             pickablePlayers: ArrayList<out CompetitorBaseModel>,
                             canSetStatsPlayerOnly: Boolean,
                             statsPlayerOnly: Boolean?,
                             isCompetitor: Boolean?,
                             isTeam: Boolean,
                             positiveButton: (selCompIds: ArrayList<String>, isCompetitor: Boolean, statsPlayerOnly: Boolean?) -> Unit
    ) {
        val showing = DialogHelper.build(activity, R.layout.dialog_pick_grid_comp_or_player)
        if (showing != null) {
            val dialog: AlertDialog.Builder = showing.first
            val view: View = showing.second
            val binding = DialogPickGridCompOrPlayerBinding.bind(view)
            // selResult is shared by the adapter, the row handler, the radio handler and both
            // result buttons, and every one of them changes or reads this same list.
            val selResult = ArrayList<String>()
            // A null isCompetitor starts on competitors, and a null statsPlayerOnly counts as
            // false.
            var selIsCompetitor = isCompetitor ?: true
            var selStatsPlayerOnly = statsPlayerOnly ?: false
            dialog.setTitle(R.string.dialog_title_pick_comps)
            // The adapter starts with no rows. They come from setFilterAndSelection in the radio
            // listener, which is registered before the default radio is checked so that this check
            // change can reach it.
            val pickAdapter = PickCompetitorAdapter(activity, ArrayList(), selResult, isTeam)
            binding.lvCompetitors.adapter = pickAdapter
            // The index is looked up in whichever list the current type shows. An index past the
            // end of that list leaves compId null, and the tap is ignored.
            binding.lvCompetitors.onItemClickListener = AdapterView.OnItemClickListener { parentView, childView, index, id ->
                var compId: String? = null
                if (index >= 0) {
                    if (selIsCompetitor && index < pickableComps.size) {
                        compId = pickableComps[index].id
                    } else if (!selIsCompetitor && index < pickablePlayers.size) {
                        compId = pickablePlayers[index].id
                    }
                }
                if (compId != null) {
                    if (!selResult.contains(compId)) {
                        selResult.add(compId)
                    } else {
                        selResult.remove(compId)
                    }
                    pickAdapter.setSelectedItems(selResult)
                }
            }

            // Switching type clears the selection, loads the other list into the adapter and swaps
            // in the empty-text view when that list is empty. The stats checkbox is shown only in
            // player mode with at least one player, and it is enabled only when
            // canSetStatsPlayerOnly is true.
            binding.rgCompType.setOnCheckedChangeListener { group, checkedId ->
                val gone = View.GONE
                when (checkedId) {
                    R.id.rb_competitor -> {
                        selIsCompetitor = true
                        selResult.clear()
                        pickAdapter.setIsTeam(isTeam, false)
                        pickAdapter.setFilterAndSelection(pickableComps, selResult)
                        if (pickableComps.isEmpty()) {
                            binding.lvCompetitors.visibility = gone
                            binding.tvEmpty.text = activity.getString(R.string.dialog_text_no_pickable_comp)
                            binding.tvEmpty.visibility = View.VISIBLE
                        } else {
                            binding.tvEmpty.visibility = gone
                            binding.lvCompetitors.visibility = View.VISIBLE
                        }
                        binding.cbStatsPlayerOnly.isEnabled = false
                        binding.cbStatsPlayerOnly.visibility = gone
                        binding.tvStatsPlayerOnlyWarning.visibility = gone
                    }
                    R.id.rb_player -> {
                        selIsCompetitor = false
                        selResult.clear()
                        pickAdapter.setIsTeam(false, false)
                        pickAdapter.setFilterAndSelection(pickablePlayers, selResult)
                        if (pickablePlayers.isEmpty()) {
                            binding.lvCompetitors.visibility = gone
                            binding.tvEmpty.text = activity.getString(R.string.dialog_text_no_pickable_player)
                            binding.tvEmpty.visibility = View.VISIBLE
                            binding.cbStatsPlayerOnly.isEnabled = false
                            binding.cbStatsPlayerOnly.visibility = gone
                            binding.tvStatsPlayerOnlyWarning.visibility = gone
                        } else {
                            binding.tvEmpty.visibility = gone
                            binding.lvCompetitors.visibility = View.VISIBLE
                            binding.cbStatsPlayerOnly.isEnabled = canSetStatsPlayerOnly
                            binding.cbStatsPlayerOnly.visibility = View.VISIBLE
                            // The warning shows when the flag may be changed and is currently
                            // false, which is the checkbox's checked state because the checkbox is
                            // inverted.
                            binding.tvStatsPlayerOnlyWarning.visibility = if (canSetStatsPlayerOnly && !selStatsPlayerOnly) View.VISIBLE else gone
                        }
                    }
                }
            }

            // set default checked comp type
            if (selIsCompetitor) {
                binding.rbCompetitor.isChecked = true
            } else {
                binding.rbPlayer.isChecked = true
            }

            // show competitor type toggle only if comp type not set and at least 1 comp and 1 player exists
            if (isCompetitor == null && pickableComps.isNotEmpty() && pickablePlayers.isNotEmpty()) {
                binding.rgCompType.visibility = View.VISIBLE
            } else {
                binding.rgCompType.visibility = View.GONE
                // set default comp selection
                binding.rbCompetitor.isEnabled = false
                binding.rbPlayer.isEnabled = false
            }

            // The checkbox is inverted. For example, statsPlayerOnly true shows it unchecked;
            // checking it then sets selStatsPlayerOnly to false and shows the warning.
            binding.cbStatsPlayerOnly.isChecked = !selStatsPlayerOnly
            // stats-player-only can be changed only if allowed
            if (canSetStatsPlayerOnly) {
                // Without permission no listener is installed, so the flag keeps its starting
                // value.
                binding.cbStatsPlayerOnly.setOnCheckedChangeListener { _, z2 ->
                    selStatsPlayerOnly = !z2
                    binding.tvStatsPlayerOnlyWarning.visibility = if (canSetStatsPlayerOnly && !selStatsPlayerOnly) View.VISIBLE else View.GONE
                }
            }
            // show ok button only if comps not null or empty
            if (isCompetitor == false && pickablePlayers.isNotEmpty() || isCompetitor != false && pickableComps.isNotEmpty()) {
                dialog.setPositiveButton(R.string.ok) { _, _ ->
                    // return selected comps on ok click
                    positiveButton(selResult, selIsCompetitor, if (selIsCompetitor) null else selStatsPlayerOnly)
                }
                // select all pickable comps
                dialog.setNeutralButton(R.string.dialog_button_add_all) { _, _ ->
                    selResult.clear()
                    val allCompIds = if (selIsCompetitor) pickableComps.map { it.id!! } else pickablePlayers.map { it.id!! }
                    selResult.addAll(allCompIds)
                    // return selected comps on neutral click
                    positiveButton(selResult, selIsCompetitor, if (selIsCompetitor) null else selStatsPlayerOnly)
                }
                // Cancel closes the dialog without calling positiveButton.
                dialog.setNegativeButton(R.string.cancel, null)
            }
            dialog.show()
        }
    }

    /**
     * Bet-selection variant of the grid picker that uses PickBetSelectionAdapter models and always
     * hides the stats checkbox. It starts from a copy of selectedIds, and rows marked required
     * ignore taps. Switching type rebuilds the selection from the original selectedIds filtered to
     * that type, so toggles made before a switch are lost. Only the selected ids are returned.
     */
    fun pickBetSelection(activity: Activity,
                         pickableComps: ArrayList<PickBetSelectionAdapter.PickSelectionModel>,
                         pickablePlayers: ArrayList<PickBetSelectionAdapter.PickSelectionModel>,
                         selectedIds: ArrayList<String>,
                         isCompetitor: Boolean?,
                         isTeam: Boolean,
                         positiveButton: (selIds: ArrayList<String>) -> Unit
    ) {
        val showing = DialogHelper.build(activity, R.layout.dialog_pick_grid_comp_or_player)
        if (showing != null) {
            val dialog: AlertDialog.Builder = showing.first
            val view: View = showing.second
            val binding = DialogPickGridCompOrPlayerBinding.bind(view)
            // The copy leaves the caller's selectedIds untouched until the callback runs, and that
            // original list remains the source for rebuilding the selection on every type switch.
            val selResultNew = ArrayList<String>()
            selResultNew.addAll(selectedIds)
            var selIsCompetitor = isCompetitor ?: true
            dialog.setTitle(R.string.dialog_title_pick_bet_selections)
            val pickAdapter = PickBetSelectionAdapter(activity, ArrayList(), selResultNew, isTeam)
            binding.lvCompetitors.adapter = pickAdapter
            binding.lvCompetitors.onItemClickListener = AdapterView.OnItemClickListener { parentView, childView, index, id ->
                var selAnswer: PickBetSelectionAdapter.PickSelectionModel? = null
                if (index >= 0) {
                    if (selIsCompetitor && index < pickableComps.size) {
                        selAnswer = pickableComps[index]
                    } else if (!selIsCompetitor && index < pickablePlayers.size) {
                        selAnswer = pickablePlayers[index]
                    }
                }
                // A required entry cannot be toggled by a tap, although select-all still includes
                // it.
                if (selAnswer != null && !selAnswer.required) {
                    if (!selResultNew.contains(selAnswer.id)) {
                        selResultNew.add(selAnswer.id)
                    } else {
                        selResultNew.remove(selAnswer.id)
                    }
                    pickAdapter.setSelectedItems(selResultNew)
                }
            }

            binding.rgCompType.setOnCheckedChangeListener { _, checkedId ->
                val gone = View.GONE
                when (checkedId) {
                    R.id.rb_competitor -> {
                        selIsCompetitor = true
                        selResultNew.clear()
                        // Example: with selectedIds [c1, p1], competitors {c1, c2} and players
                        // {p1}, competitor mode selects [c1] and player mode selects [p1]. The
                        // order of the selection follows selectedIds.
                        for (comp in selectedIds) {
                            if (pickableComps.isNotEmpty()) {
                                for (pickableComp in pickableComps) {
                                    if (pickableComp.id == comp) {
                                        selResultNew.add(comp)
                                        break
                                    }
                                }
                            }
                        }
                        pickAdapter.setIsTeam(isTeam, false)
                        // The adapter receives a fresh ArrayList built from the list of models.
                        pickAdapter.setFilterAndSelection(ArrayList(pickableComps), selResultNew)
                        if (pickableComps.isEmpty()) {
                            binding.lvCompetitors.visibility = gone
                            binding.tvEmpty.text = activity.getString(R.string.dialog_text_no_pickable_comp)
                            binding.tvEmpty.visibility = View.VISIBLE
                        } else {
                            binding.tvEmpty.visibility = gone
                            binding.lvCompetitors.visibility = View.VISIBLE
                        }
                    }
                    R.id.rb_player -> {
                        selIsCompetitor = false
                        selResultNew.clear()
                        for (comp in selectedIds) {
                            if (pickablePlayers.isNotEmpty()) {
                                for (pickablePlayer in pickablePlayers) {
                                    if (pickablePlayer.id == comp) {
                                        selResultNew.add(comp)
                                        break
                                    }
                                }
                            }
                        }
                        pickAdapter.setIsTeam(false, false)
                        pickAdapter.setFilterAndSelection(ArrayList(pickablePlayers), selResultNew)
                        if (pickablePlayers.isEmpty()) {
                            binding.lvCompetitors.visibility = gone
                            binding.tvEmpty.text = activity.getString(R.string.dialog_text_no_pickable_player)
                            binding.tvEmpty.visibility = View.VISIBLE
                            binding.cbStatsPlayerOnly.isEnabled = false
                            binding.cbStatsPlayerOnly.visibility = gone
                            binding.tvStatsPlayerOnlyWarning.visibility = gone
                        } else {
                            binding.tvEmpty.visibility = gone
                            binding.lvCompetitors.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // set default checked comp type
            if (selIsCompetitor) {
                binding.rbCompetitor.isChecked = true
            } else {
                binding.rbPlayer.isChecked = true
            }

            // show competitor type toggle only if comp type not set and at least 1 comp and 1 player exists
            if (isCompetitor == null && pickableComps.isNotEmpty() && pickablePlayers.isNotEmpty()) {
                binding.rgCompType.visibility = View.VISIBLE
            } else {
                binding.rgCompType.visibility = View.GONE
                // set default comp selection
                binding.rbCompetitor.isEnabled = false
                binding.rbPlayer.isEnabled = false
            }

            // hide stats-player-only toggle
            binding.cbStatsPlayerOnly.isEnabled = false
            binding.cbStatsPlayerOnly.visibility = View.GONE
            binding.tvStatsPlayerOnlyWarning.visibility = View.GONE

            // show ok button only if comps not null or empty
            if (isCompetitor == false && pickablePlayers.isNotEmpty() || isCompetitor != false && pickableComps.isNotEmpty()) {
                dialog.setPositiveButton(R.string.ok) { _, _ ->
                    // return selected comps on ok click
                    positiveButton(selResultNew)
                }
                // select all pickable entries
                dialog.setNeutralButton(R.string.menu_select_all) { _, _ ->
                    selResultNew.clear()
                    val allCompIds = if (selIsCompetitor) pickableComps.map { it.id!! } else pickablePlayers.map { it.id!! }
                    selResultNew.addAll(allCompIds)
                    // return selected comps on neutral click
                    positiveButton(selResultNew)
                }
                dialog.setNegativeButton(R.string.cancel, null)
            }
            dialog.show()
        }
    }
}
