/*
 * Lets the user pick a locale and accept terms before making something public, optionally after
 * showing a rewarded ad. The spinner lists the map's values, and a selected position is read back
 * through the keys of the same map. The Go button is enabled only while a locale has been selected
 * and the terms box is checked. The callback receives the spinner position, not the Locale.
 */
package com.garmelin.app.dialogs

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.activities.BaseActivity
import com.garmelin.app.databinding.DialogGoPublicBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.utils.ads.Rewarded
import java.util.Locale

object GoPublicDialog {
    private fun show(activity: android.app.Activity): Pair<AlertDialog, View>? =
        DialogHelper.show(activity, R.layout.dialog_go_public)

    fun show(
        activity: BaseActivity,
        rewardedAd: Rewarded?,
        localesMap: Map<Locale, String>,
        positiveButton: (localePosition: Int) -> Unit
    ) {
        show(activity)?.let { (dialog, view) ->
            init(dialog, view, activity, rewardedAd, localesMap, positiveButton)
        }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        activity: BaseActivity,
        rewardedAd: Rewarded?,
        localesMap: Map<Locale, String>,
        positiveButton: (localePosition: Int) -> Unit
    ) {
        val binding = DialogGoPublicBinding.bind(view)

        // Stays null until the spinner reports a selection, which keeps the Go button disabled.
        var selectedLocale: Locale? = null

        // Locales array added
        ArrayAdapter(
            view.context,
            R.layout.spinner_item_caption_light,
            localesMap.values.toTypedArray()
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerLocale.adapter = adapter
            // Preselects the entry equal to the device locale's display name, passed through
            // capitalize().
            binding.spinnerLocale.setSelection(
                adapter.getPosition(
                    Locale.getDefault().displayName.capitalize()
                )
            )
        }
        binding.spinnerLocale.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                postition: Int,
                id: Long
            ) {
                // Locale selected
                selectedLocale = localesMap.keys.toTypedArray()[postition]
                // A selection alone does not enable the button; the terms box must also be
                // checked.
                binding.btnGoPublic.isEnabled =
                    selectedLocale != null && binding.cbGoPublicTerms.isChecked
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                binding.btnGoPublic.isEnabled = false
            }

        }

        // Terms checkbox listener
        binding.cbGoPublicTerms.setOnCheckedChangeListener { _, isChecked ->
            binding.btnGoPublic.isEnabled = selectedLocale != null && isChecked
        }

        // Ad warning
        binding.tvGoPublicRewardedWarning.visibility =
            if (rewardedAd?.ad == null) View.GONE else View.VISIBLE


        // The warning text depends on rewardedAd.ad, but this branch depends only on rewardedAd
        // being non-null. When it is non-null, dismissing and the callback run inside the
        // completion lambda passed to show.
        binding.btnGoPublic.setOnClickListener {
            if (selectedLocale != null && binding.cbGoPublicTerms.isChecked) {
                if (rewardedAd != null) {
                    // Show ad
                    rewardedAd.show(
                        activity,
                        "challenge_go_public"
                    ) {
                        dialog.dismiss()
                        // The position is read when the completion lambda runs.
                        positiveButton.invoke(binding.spinnerLocale.selectedItemPosition)
                    }
                } else {
                    dialog.dismiss()
                    positiveButton.invoke(
                        binding.spinnerLocale.selectedItemPosition
                    )
                }
            }
        }

        binding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
    }
}
