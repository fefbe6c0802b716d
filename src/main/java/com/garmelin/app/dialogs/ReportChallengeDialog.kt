/*
 * Lets the user choose a reason for reporting a challenge from a radio group. Choosing the "other"
 * option reveals a detail field, which must then be non-empty before the dialog closes. The
 * positive callback receives a reason key and the trimmed detail text.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogReportChallengeBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.misc.UIUtils

object ReportChallengeDialog {

	private fun show(activity: Activity): Pair<AlertDialog, View>? {
		return DialogHelper.show(activity, R.layout.dialog_report_challenge)
	}

	fun show(activity: Activity, positiveButton: (String, String) -> Unit) {
		val dp = show(activity)
		if (dp != null) init(dp.first, dp.second, positiveButton)
	}

	private fun init(dialog: AlertDialog, view: View, positiveButton: (String, String) -> Unit) {
		val b = DialogReportChallengeBinding.bind(view)

		// Leaving "other" hides the detail field but keeps its text.
		b.rgReason.setOnCheckedChangeListener { _, checkedId ->
			b.tilOther.visibility = if (checkedId == R.id.rb_other) View.VISIBLE else View.GONE
		}
		b.etOther.setOnFocusChangeListener { _, hasFocus ->
			if (hasFocus) b.etOther.post { UIUtils.showKeyboard(b.etOther) }
		}
		b.etOther.requestFocus()
		b.etOther.post { b.etOther.selectAll() }

		b.btnDialogPositive.setOnClickListener {
			// Each radio id maps to a fixed key string, and no selection maps to null.
			val report = when(b.rgReason.checkedRadioButtonId) {
				R.id.rb_copyright -> "copyright"
				R.id.rb_nudity -> "nudity"
				R.id.rb_violence -> "violence "
				R.id.rb_other -> "other"
				else -> null
			}
			// With no reason selected, the tap does nothing and the dialog stays open.
			if (report != null) {
				val otherTest = b.etOther.text.toString().trim()
				// Detail text is required only for "other"; for other reasons the detail text is
				// still passed as typed, possibly empty or left over from an earlier "other"
				// choice.
				if (report != "other" || !TextUtils.isEmpty(otherTest)) {
					b.tilOther.error = null
					dialog.dismiss()

					positiveButton(report, otherTest)
				} else {
					b.tilOther.error = view.context.getString(R.string.alert_enter_problem_detail)
				}
			}
		}
		b.btnDialogNegative.setOnClickListener { dialog.dismiss() }
	}
}
