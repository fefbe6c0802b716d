/*
 * Shows a dialog for entering one numeric stat value for a competitor or a player, who may sit
 * under a parent, and reports the value as a Float. The public show inflates the layout through
 * DialogHelper, binds it and passes everything to init. init fills in the header images and names,
 * prepares the number field and adds optional save-and-continue links. The positive button and
 * both links dismiss the dialog and pass the trimmed input through Utils.getStringAsFloat to
 * positiveButton, and each link then calls its own follow-up callback.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.graphics.Paint
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogEditStatBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.image.ImageUtils
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import java.util.Locale

object EditStatDialog {

    private fun show(activity: Activity) = DialogHelper.show(
        activity,
        R.layout.dialog_edit_stat
    )

    fun show(
        activity: Activity,
        statName: String,
        statImg: String?,
        competitorName: String,
        competitorImg: String?,
        parentName: String?,
        parentImg: String?,
        inputText: String,
        isTeam: Boolean,
        positiveButton: (Float) -> Unit,
        onEditNextComp: (() -> Unit)?,
        onEditNextStat: (() -> Unit)?
    ) {
        // If DialogHelper returns null, nothing is bound and none of the callbacks can fire.
        show(activity)?.let { (dialog, dialogView) ->
            val binding = DialogEditStatBinding.bind(dialogView)
            init(
                dialog,
                dialogView,
                binding,
                statName,
                statImg,
                competitorName,
                competitorImg,
                parentName,
                parentImg,
                inputText,
                isTeam,
                positiveButton,
                onEditNextComp,
                onEditNextStat
            )
        }
    }

    private fun init(
        dialog: AlertDialog,
        dialogView: View,
        binding: DialogEditStatBinding,
        statName: String,
        statImg: String?,
        competitorName: String,
        competitorImg: String?,
        parentName: String?,
        parentImg: String?,
        inputText: String,
        isTeam: Boolean,
        positiveButton: (Float) -> Unit,
        onEditNextComp: (() -> Unit)?,
        onEditNextStat: (() -> Unit)?
    ) {
        ImageUtils.loadChallengeStatImg(statImg, binding.ivStatImg)

        binding.tvStatName.text = statName
        // The label reads competitor only for a team with no parent. Any parent makes it player,
        // so isTeam true together with a parent also gives player.
        binding.tvCompetitorLabel.text = dialogView.context.getString(
            if (parentName == null && isTeam)
                R.string.competitor
            else
                R.string.player
        )
        // The last argument uses the same team-without-parent test as the label, so the image is
        // loaded in the same mode the label names.
        ImageUtils.loadCompImg(competitorImg, binding.ivCompetitorImg, binding.pbImgLoading, parentName == null && isTeam)
        binding.tvCompetitorName.text = competitorName
        // With a parent, both images are shown and the container gets a fixed 38 dp width,
        // converted to pixels for the screen density. Without one, the parent views are gone and
        // the width goes back to wrap content.
        if (parentName != null) {
            binding.ivParentImg.visibility = View.VISIBLE
            binding.tvParentName.visibility = View.VISIBLE
            val lp = binding.flImageContainer.layoutParams
            lp.width = Utils.dpToPx(dialogView.context, 38)
            binding.flImageContainer.layoutParams = lp
            ImageUtils.loadCompImg(parentImg, binding.ivParentImg, null, true)
            binding.tvParentName.text = parentName
        } else {
            binding.ivParentImg.visibility = View.GONE
            binding.tvParentName.visibility = View.GONE
            val lp = binding.flImageContainer.layoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.flImageContainer.layoutParams = lp
        }
        binding.etInput.setText(inputText)
        // Fires on focus gained or lost; on gain, the keyboard call is posted to run after pending
        // work on the field.
        val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.etInput.post { UIUtils.showKeyboard(binding.etInput) }
        }
        binding.etInput.onFocusChangeListener = focusListener
        // The listener is set before requestFocus, so gaining focus here already opens the
        // keyboard; the posted selectAll lets the first keystroke replace the prefilled value.
        binding.etInput.requestFocus()
        binding.etInput.post { binding.etInput.selectAll() }
        // Signed and decimal flags let negative and fractional values be typed on the numeric
        // keyboard.
        binding.etInput.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // The link only appears when a follow-up callback is given. Its text embeds the same
        // competitor-or-player noun as the label, lower-cased in the default locale.
        if (onEditNextComp != null) {
            binding.tvEditNextComp.text = dialogView.context.getString(
                R.string.tv_save_and_edit_next_comp,
                dialogView.context.getString(
                    if (parentName == null && isTeam)
                        R.string.competitor
                    else
                        R.string.player
                ).lowercase(Locale.getDefault())
            )
            binding.tvEditNextComp.paintFlags = binding.tvEditNextComp.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.llEditNextComp.setOnClickListener {
                // The order is dismiss, save the value, then start the next edit, so the current
                // value is handed to positiveButton before onEditNextComp runs.
                dialog.dismiss()
                positiveButton(Utils.getStringAsFloat(binding.etInput.text.toString().trim()))
                onEditNextComp()
            }
            binding.llEditNextComp.visibility = View.VISIBLE
        } else {
            binding.llEditNextComp.visibility = View.GONE
        }
        // Same as the competitor link, but it continues with onEditNextStat; both links can be
        // shown at once.
        if (onEditNextStat != null) {
            binding.tvEditNextStat.text = dialogView.context.getString(
                R.string.tv_save_and_edit_next_stat,
                dialogView.context.getString(
                    if (parentName == null && isTeam)
                        R.string.competitor
                    else
                        R.string.player
                ).lowercase(Locale.getDefault())
            )
            binding.tvEditNextStat.paintFlags = binding.tvEditNextStat.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.llEditNextStat.setOnClickListener {
                dialog.dismiss()
                positiveButton(Utils.getStringAsFloat(binding.etInput.text.toString().trim()))
                onEditNextStat()
            }
            binding.llEditNextStat.visibility = View.VISIBLE
        } else {
            binding.llEditNextStat.visibility = View.GONE
        }
        // The text is not checked here: whatever Utils.getStringAsFloat returns for the trimmed
        // input goes straight to positiveButton.
        binding.btnDialogPositive.setOnClickListener {
            dialog.dismiss()
            positiveButton(Utils.getStringAsFloat(binding.etInput.text.toString().trim()))
        }
        // Cancelling dismisses without calling positiveButton or either follow-up callback.
        binding.btnDialogNegative.setOnClickListener {
            dialog.dismiss()
        }
    }
}
