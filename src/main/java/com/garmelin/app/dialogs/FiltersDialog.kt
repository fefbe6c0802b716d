/*
 * Shows a dialog with one toggle button per filter and reports the edited filters through a
 * callback. show builds the dialog through DialogHelper.build and draws nothing if that returns
 * null. init works on copies of the models, so the caller's array stays unchanged. Each button's
 * listener writes into its own copy. Apply passes those copies back. Clear unchecks them all and
 * passes them back. Cancel discards them.
 */
package com.garmelin.app.dialogs

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentFilterButtonBinding
import com.garmelin.app.databinding.DialogFiltersBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.ui.CheckableButton
import java.util.Locale

object FiltersDialog {
    private fun build(activity: android.app.Activity): Pair<AlertDialog.Builder, View>? =
        DialogHelper.build(activity, R.layout.dialog_filters)

    fun show(
        activity: android.app.Activity,
        title: String,
        filters: Array<FilterModel>,
        positiveButton: (filters: Array<FilterModel>) -> Unit
    ) {
        build(activity)?.let { (builder, view) ->
            init(builder, view, title, filters, positiveButton)
        }
    }

    private fun init(
        builder: AlertDialog.Builder,
        view: View,
        title: String,
        filters: Array<FilterModel>,
        positiveButton: (filters: Array<FilterModel>) -> Unit
    ) {
        val binding = DialogFiltersBinding.bind(view)

        // Clone the array of data model (so our original does not change till positive click)
        val modifiedFilters = filters.map { it.copy() }

        binding.tvDialogTitle.text = title

        // Empties the container first, so it holds exactly one button per filter added below.
        binding.flDialogList.removeAllViews()
        modifiedFilters.forEach { filter ->
            ComponentFilterButtonBinding.inflate(
                LayoutInflater.from(binding.flDialogList.context),
                binding.flDialogList,
                false
            )
                .let { componentFilterButtonBinding ->
                    componentFilterButtonBinding.root.setText(filter.label)
                    // The saved state is applied before the listener is attached, so the listener
                    // records only the user's toggles, each into its own copy.
                    componentFilterButtonBinding.root.setChecked(filter.checked)
                    componentFilterButtonBinding.root.setOnCheckedChangeListener(object :
                        CheckableButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(button: CheckableButton, isChecked: Boolean) {
                            filter.checked = isChecked
                        }
                    })
                    binding.flDialogList.addView(componentFilterButtonBinding.root)
                }
        }

        // Apply returns the copies with the user's toggles.
        builder.setPositiveButton(R.string.dialog_button_apply) { _, _ ->
            positiveButton.invoke(modifiedFilters.toTypedArray())
        }

        // Only show clear button if we have at least one filter checked
        if (filters.find { it.checked == true } != null) {
            // Whether this button appears depends on the caller's array when the dialog is built,
            // not on toggles made later. map here changes the copies in place and returns those
            // same objects, so every filter comes back unchecked.
            builder.setNeutralButton(R.string.dialog_button_clear_filters) { _, _ ->
                modifiedFilters.map {
                    it.checked = false
                    it
                }.let {
                    positiveButton.invoke(it.toTypedArray())
                }
            }
        }

        // No handler is set, so cancelling drops the copies and runs no callback.
        builder.setNegativeButton(R.string.cancel, null)

        builder.show()
    }

    // Class for the filters to manipulate
    data class FilterModel(
        val id: String,
        val label: String,
        val filterBy: FilterBy,
        var checked: Boolean = false
    ) {
        /**
         * Joins the type and the id lowercased with Locale.ROOT. For example, STAGE with id
         * "Final" gives "stage_final". It is declared in the body, so it is not part of equals,
         * hashCode or copy, but each copy recomputes it from the same values.
         */
        val uniqueId =
            ("${
                when (filterBy) {
                    FilterBy.MODALITY -> "modality"
                    FilterBy.STAGE -> "stage"
                    FilterBy.STATUS -> "status"
                    FilterBy.ROLE -> "role"
                    FilterBy.VISIBILITY -> "visibility"
                }

            }_${id.lowercase(Locale.ROOT)}")

        enum class FilterBy {
            MODALITY, STAGE, STATUS, ROLE, VISIBILITY
        }
    }
}
