package com.garmelin.app.dialogs

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentTiebreakerCaptionBinding
import com.garmelin.app.databinding.DialogViewTiebreakersBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.models.TiebreakerModel

/**
 * Read-only dialog listing tiebreakers in the order given. List order is the priority, and the
 * first entry is shown as 1.
 */
object TiebreakersDialog {

    /**
     * Create dialogs/view_tiebreakers.xml AlertDialog
     *
     * @param activity Current Activity where the dialog will be open
     *
     * @return Pair<AlertDialog, View>? with AlertDialog and layout's root view
     */
    private fun show(activity: Activity): Pair<AlertDialog, View>? {
        // A null result means nothing is shown and no tiebreaker views are added.
        return DialogHelper.show(activity, R.layout.dialog_view_tiebreakers)
    }

    /**
     * Show the view tiebreaker dialog
     *
     * @param activity Current Activity where the dialog will be open
     * @param tiebreakers Tiebreakers list (with his priority)
     */
    fun show(
        activity: Activity,
        tiebreakers: List<TiebreakerModel>,
    ) {
        // Create the AlertDialog
        show(activity)?.let { (dialog, view) ->
            // Set the text and behaviour
            init(dialog, view, tiebreakers)
        }
    }

        /**
     * Set the text and behaviour of the dialogs/view_tiebreakers.xml AlertDialog (add tiebreakers)
     *
     * @param dialog AlertDialog to set the text and behaviour
     * @param view Dialog's root view
     * @param tiebreakers Tiebreakers list (with his priority)
     */
    private fun init(
        dialog: AlertDialog,
        view: View,
        tiebreakers: List<TiebreakerModel>
    ) {
        // Get dialogs/view_tiebreakers.xml binding (this is fast, no performance hit)
        val binding = DialogViewTiebreakersBinding.bind(view)

        // Set tiebreakers and his position
        for ((i, tiebreaker) in tiebreakers.withIndex()) { // Extended for Loop to obtain the index
            // Set the position of the tiebreaker (+1 because array start on 0)
            val position = i + 1
            // Set the name of the tiebreaker
            // Try to get the id of the string resource based on tiebreaker name
            val nameStringResource = view.resources.getIdentifier(
                "challenge_tiebreaker_name_${tiebreaker.name}",
                "string",
                view.context.packageName
            )
            // getIdentifier returns 0 when no string named "challenge_tiebreaker_name_" plus the
            // name exists. In that case the raw name is shown as is, so unknown names still
            // appear, just untranslated.
            binding.llTiebreakers.addView(
                getTiebreakerView(
                    binding.llTiebreakers,
                    position,
                    // Use the nameStringResource if found (not 0), otherwise use the name property
                    nameStringResource.takeIf { it != 0 }?.let { view.context.getString(it) }
                        ?: tiebreaker.name,
                    tiebreaker.asc
                )
            )
        }

        // Back button
        // dialogs/view_tiebreakers.xml Negative button action
        binding.btnDialogNegative.setOnClickListener {
            // Dismiss the dialog
            dialog.dismiss()
        }

    }

    /**
     * Create component_tiebreaker_caption.xml binding (without the constraints) and set the info to view
     *
     * @param parent ViewGroup used as parent for the inflated view
     * @param position Position of the tiebreaker
     * @param name Name of the tiebreaker
     * @param asc Indicate if the tiebreaker is ascendant or not
     *
     * @return component_tiebreaker_caption.xml root view (LinearLayout)
     */
    private fun getTiebreakerView(
        parent: ViewGroup,
        position: Int,
        name: String,
        asc: Boolean
    ): View {
        // Create a blank component_tiebreaker_caption.xml binding without constraints
        val tiebreakerBinding =
            ComponentTiebreakerCaptionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )

        // The position is 1-based, so the third list entry (index 2) shows "3".
        tiebreakerBinding.ivTiebreakerPosition.text = position.toString()
        tiebreakerBinding.ivTiebreakerName.text = name
        // asc true shows tb_asc and false shows tb_desc. No other direction exists.
        tiebreakerBinding.ivTiebreakerAsc.text =
            parent.context.getString(if (asc) R.string.tb_asc else R.string.tb_desc)

        // Use the tiebreaker LinearLayout root view as result
        return tiebreakerBinding.root
    }
}
