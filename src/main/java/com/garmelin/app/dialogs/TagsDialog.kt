package com.garmelin.app.dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.ComponentTagDialogItemBinding
import com.garmelin.app.databinding.DialogTagsBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.ui.CheckableButton

/**
 * Tag filter dialog. All toggling works on copies of the given tags. The caller only sees changes
 * through the callback from Apply or Clear. Cancel discards them.
 */
object TagsDialog {

    /**
     * Data class used by TagsDialog, with a checked property used as filter
     *
     * @property id ID of the tag
     * @property label Text of the tag
     * @property color Color string of the tag (parsed with Color.parseColor)
     * @property checked Indicates if the tag is checked or not
     */
    data class TagModel(val id:String, val label:String, val color:String, var checked:Boolean = false)

    /**
     * Create dialogs/tags.xml AlertDialog
     *
     * @param activity Current Activity where the dialog will be open
     *
     * @return Pair<AlertDialog.Builder, View>? with AlertDialog.Builder and layout's root view
     */
    private fun build(activity: Activity): Pair<AlertDialog.Builder, View>? {
        /**
         * Returns a builder, not a shown dialog. The buttons are added in init and the dialog is
         * shown by builder.show(). Builder buttons dismiss the dialog on their own.
         */
        return DialogHelper.build(activity, R.layout.dialog_tags)
    }

    /**
     * Create dialogs/tags.xml AlertDialog and show it
     *
     * @param activity Current Activity where the dialog will be open
     * @param title Dialog's title
     * @param tags Array<TagModel> with all the tags and their current "checked" status
     * @param positiveButton Callback to invoke when "Apply" or "Clear" button is pressed (Will return the updated Array<TagModel>)
     */
    fun show(
        activity: Activity,
        title: String,
        tags: Array<TagModel>,
        positiveButton: (tags: Array<TagModel>) -> Unit,
    ) {
        // Create the AlertDialog
        build(activity)?.let { (builder, view) ->
            // Set the text and behaviour
            init(builder, view, title, tags, positiveButton)
        }
    }

    /**
     * Set the text and behaviour of the dialogs/tags.xml AlertDialog (add buttons)
     *
     * @param builder AlertDialog.Builder to set the text and behaviour
     * @param view Dialog's root view
     * @param title Dialog's title
     * @param tags Array<TagModel> with all the tags and their current "checked" status
     * @param positiveButton Callback to invoke when "Apply" or "Clear" button is pressed (Will return the updated Array<TagModel>)
     */
    private fun init(
        builder: AlertDialog.Builder,
        view: View,
        title: String,
        tags: Array<TagModel>,
        positiveButton: (tags: Array<TagModel>) -> Unit,
    ) {
        // Get dialogs/tags.xml binding (this is fast, no performance hit)
        val binding = DialogTagsBinding.bind(view)

        // Clone tags to another array, so the original tags aren't affected
        val clonedTags = mutableListOf<TagModel>()
        // TagModel fields are a String or Boolean, so copy() fully separates each clone. Changing
        // checked on a clone never touches the caller's array.
        for (tag in tags) {
            clonedTags.add(tag.copy())
        }

        // Set title
        binding.tvDialogTitle.text = title

        // Create the list if it has items
        if (clonedTags.isNotEmpty()) {
            // Clear old list items
            binding.llDialogList.removeAllViews()
            // Recreate each listItem view and set them to the linearLayout
            for (tag in clonedTags) {
                // Create a blank component_tag_dialog_item.xml binding without constraints
                val listBinding = ComponentTagDialogItemBinding.inflate(
                    LayoutInflater.from(binding.llDialogList.context), binding.llDialogList, false
                )
                // Add the tag color and text
                listBinding.ivTagColor.setColorFilter(Color.parseColor(tag.color))
                // Color.parseColor throws IllegalArgumentException for an unrecognised string.
                // "#FF0000" works, but a malformed color stops the dialog from being built.
                listBinding.tvTagName.text = tag.label
                // Set current status of the tag
                updateButtonText(view.context, listBinding.btnSelect, tag.checked)
                // The change listener is attached only after this, so setting the initial state
                // does not fire it. That is why the text is set explicitly just above.
                listBinding.btnSelect.isChecked = tag.checked
                // Update the button text on change
                listBinding.btnSelect.setOnCheckedChangeListener(object : CheckableButton.OnCheckedChangeListener {
                    // The listener captures this loop's cloned tag, so each button updates only
                    // its own copy.
                    override fun onCheckedChanged(button: CheckableButton?, isChecked: Boolean) {
                        // Update the clonedTag
                        tag.checked = isChecked
                        // Update the text
                        button?.let { updateButtonText(view.context, it, isChecked) }
                    }
                })
                // Add the list item to the tag dialog list
                binding.llDialogList.addView(listBinding.root)
            }
            // Show the list
            binding.llDialogList.visibility = View.VISIBLE
            // The empty text and the list are mutually exclusive, so one is always hidden when the
            // other is shown.
            binding.tvEmpty.visibility = View.GONE
        } else {
            // Hide the list and show the empty text
            binding.llDialogList.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
        }

        // Apply button
        // Dialog Positive button action
        builder.setPositiveButton(R.string.dialog_button_apply) { _, _ ->
            // Invoke the positiveButton callback and pass the clonedTags array to apply the filters
            positiveButton(clonedTags.toTypedArray())
        }

        // If has a filtered tag, add a "Clear" button
        if (tags.any { tag -> tag.checked }) {
            // Dialog Neutral button action
            builder.setNeutralButton(R.string.dialog_button_clear_tags) { _, _ ->
                // Set all tags to "unchecked"
                val clearTags = clonedTags.map {
                    // This mutates the clones in place and returns the same objects, so every tag
                    // is unchecked whatever was toggled. The Clear button exists only if one of
                    // the caller's original tags was checked. Toggles made in this dialog don't
                    // change that.
                    it.checked = false
                    it
                }
                // Invoke the positiveButton callback and pass the clearTags array to apply the filters
                positiveButton(clearTags.toTypedArray())
            }
        }

        // Dialog Negative button action
        builder.setNegativeButton(R.string.cancel, null)

        // Show dialog
        builder.show()
    }

    /**
     * Update the text of the button ("Select" for unchecked and "Selected" for checked)
     *
     * @param c Any context able to get Resources (Activity or Button will do the work)
     * @param button Button to update the text
     * @param isChecked Indicate if the tag is selected or not
     */
    internal fun updateButtonText(c: Context, button: CheckableButton, isChecked: Boolean) {
        // This runs both for the initial state and on every toggle, so the label always matches
        // isChecked.
        button.text = c.getString(
            if (isChecked) R.string.tv_selected else R.string.tv_select
        )
    }
}
