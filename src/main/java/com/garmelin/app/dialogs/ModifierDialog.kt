/*
 * Shows a read-only dialog that describes one score modifier applied to a competitor. The private
 * show inflates the layout through DialogHelper, and init then fills it with the competitor name,
 * the signed point value and an optional reason. Its only button dismisses the dialog.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogViewModifierBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.ModifierBaseModel
import com.garmelin.app.utils.misc.Utils

object ModifierDialog {

	private fun show(activity: Activity): Pair<AlertDialog, View>? {
		return DialogHelper.show(activity, R.layout.dialog_view_modifier)
	}

	fun show(activity: Activity, modifier: ModifierBaseModel, comp: CompetitorBaseModel) {
		val dp = show(activity)
		// When DialogHelper.show returns null, nothing is bound and the call has no further
		// effect.
		if (dp != null) init(dp.first, dp.second, modifier, comp)
	}

	private fun init(dialog: AlertDialog, view: View, modifier: ModifierBaseModel, comp: CompetitorBaseModel) {
		val b = DialogViewModifierBinding.bind(view)

		b.tvModifierComp.text = view.context.getString(R.string.tv_comp_label, comp.name)

		val value = Utils.getNumberAsString(modifier.value)
		// Only values above zero get a leading plus, so zero is shown without any sign.
		b.tvModifierValue.text = view.context.getString(R.string.tv_x_points, (if (modifier.value > 0f) "+" else "") + value)
		// Only negative values are recoloured red; zero and positive values keep the layout's
		// colour.
		if (modifier.value < 0f) b.tvModifierValue.setTextColor(ContextCompat.getColor(view.context, R.color.red_500))

		// The reason view stays in its layout state when the reason is null or empty.
		if (!TextUtils.isEmpty(modifier.reason)) {
			b.tvModifierReason.visibility = View.VISIBLE
			b.tvModifierReason.text = modifier.reason
		}

		b.btnDialogNegative.setOnClickListener { dialog.dismiss() }
	}
}
