/*
 * Shows a dialog for entering a duration as hours, minutes and seconds, with an optional countdown
 * checkbox and neutral button, and returns the result in milliseconds. The time pattern decides
 * which fields and separators are hidden. It also decides how each field is clamped and whether it
 * is filled with a part of the duration or its total. Text watchers reformat every edit through
 * formatText. The positive button reads the fields back through getFieldValue, sums them into
 * milliseconds, dismisses the dialog and then passes the duration and checkbox state to the
 * caller.
 */
package com.garmelin.app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import com.garmelin.app.R
import com.garmelin.app.databinding.DialogTimerPromptBinding
import com.garmelin.app.helpers.DialogHelper
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.utils.misc.UIUtils
import com.garmelin.app.utils.misc.Utils
import kotlin.math.absoluteValue

object TimerPromptDialog {
    private fun show(activity: Activity) = DialogHelper.show(activity, R.layout.dialog_timer_prompt)

    fun show(
        activity: Activity,
        title: String,
        message: String?,
        duration: Long,
        isCountdown: Boolean,
        showIsCountdown: Boolean,
        pattern: TimeSettingsModel.TimePatternModel,
        positiveButton: ((duration: Long, isCountdown: Boolean) -> Unit)?,
        @StringRes neutralTextId: Int,
        neutralButton: View.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        // Nothing is shown or wired when DialogHelper.show gives null; otherwise its first value
        // is used as the AlertDialog and its second as the inflated view.
        show(activity)?.apply {
            init(
                this.first,
                this.second,
                title,
                message,
                duration,
                isCountdown,
                showIsCountdown,
                pattern,
                positiveButton,
                neutralTextId,
                neutralButton,
                dismissListener
            )
        }
    }

    private fun init(
        dialog: AlertDialog,
        view: View,
        title: String,
        message: String?,
        duration: Long,
        isCountdown: Boolean,
        showIsCountdown: Boolean,
        pattern: TimeSettingsModel.TimePatternModel,
        positiveButton: ((duration: Long, isCountdown: Boolean) -> Unit)?,
        @StringRes neutralTextId: Int,
        neutralButton: View.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        val binding = DialogTimerPromptBinding.bind(view)
        // Computed once from the incoming duration and only read when the fields are filled
        // further down.
        val separatedValues = pattern.getSeparatedValues(duration)

        //Dialog Title
        binding.tvDialogTitle.setText(title)

        //Dialog Message
        if (!message.isNullOrEmpty()) {
            binding.tvDialogMessage.setText(message)
            binding.tvDialogMessage.visibility = View.VISIBLE
        }

        //Pattern
        if (pattern.hours == TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) {
            binding.etHours.visibility = View.GONE
            binding.tvHoursMinutesSeparator.visibility = View.GONE
        }
        if (pattern.minutes == TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) {
            binding.etMinutes.visibility = View.GONE
            binding.tvHoursMinutesSeparator.visibility = View.GONE
            binding.tvMinutesSecondsSeparator.visibility = View.GONE
        }
        if (pattern.seconds == TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) {
            binding.etSeconds.visibility = View.GONE
            binding.tvMinutesSecondsSeparator.visibility = View.GONE
        }

        //Filters
        UIUtils.addInputFilters(binding.etHours, 4)
        // Minutes get a different filter argument only when hours are hidden, and seconds only
        // when minutes are hidden, because a field may then hold a total.
        if (pattern.hours == TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) {
            UIUtils.addInputFilters(binding.etMinutes, 6)
        }
        if (pattern.minutes == TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) {
            UIUtils.addInputFilters(binding.etSeconds, 8)
        }

        //Listeners
        binding.etHours.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Calling setText re-enters this watcher. On that second pass the text already
                // equals the formatted value, so the else branch only moves the cursor to the end,
                // and the loop stops.
                val oldValue = getFieldValue(s)
                val newValue = formatText(oldValue)
                if (newValue != binding.etHours.text.toString()) {
                    binding.etHours.setText(newValue)
                } else {
                    binding.etHours.setSelection(binding.etHours.length())
                }
            }
        })
        binding.etMinutes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val oldValue = getFieldValue(s)
                // Passing hours' visibility means the 59 cap and leading-digit dropping apply only
                // while hours are shown. With hours hidden, minutes follow the no-previous-field
                // rules.
                val newValue = formatText(oldValue, 59, pattern.hours)
                if (newValue != binding.etMinutes.text.toString()) {
                    binding.etMinutes.setText(newValue)
                } else {
                    binding.etMinutes.setSelection(binding.etMinutes.length())
                }
            }
        })
        binding.etSeconds.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val oldValue = getFieldValue(s)
                val newValue = formatText(oldValue, 59, pattern.minutes)
                if (newValue != binding.etSeconds.text.toString()) {
                    binding.etSeconds.setText(newValue)
                } else {
                    binding.etSeconds.setSelection(binding.etSeconds.length())
                }
            }
        })

        // Focus and keyboard go to the first field the pattern left visible; when all three are
        // hidden, nothing is focused.
        val firstVisibleInput = when {
            binding.etHours.visibility == View.VISIBLE -> binding.etHours
            binding.etMinutes.visibility == View.VISIBLE -> binding.etMinutes
            binding.etSeconds.visibility == View.VISIBLE -> binding.etSeconds
            else -> null
        }
        //Show keyboard when focusing the input
        firstVisibleInput?.apply {
            // Runs on both gaining and losing focus. On gain, the keyboard request is posted to a
            // later message instead of being made inside the callback.
            this.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) this.post { UIUtils.showKeyboard(this) }
            }
        }
        // requestFocus fires the listener above. selectAll is posted, so it runs after init
        // returns, when the fill-data step below has already set the text.
        firstVisibleInput?.requestFocus()
        firstVisibleInput?.post { firstVisibleInput.selectAll() }

        //imeOptions = IME_ACTION_NEXT
        binding.etHours.imeOptions = 5
        binding.etMinutes.imeOptions = 5
        binding.etSeconds.imeOptions = 5

        //Fill data
        binding.etHours.setText(if (pattern.hours != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) separatedValues.hours.total.toString() else null)
        // With hours hidden, minutes shows its total instead of its count; seconds does the same
        // when minutes are hidden.
        binding.etMinutes.setText(if (pattern.hours != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) separatedValues.minutes.count.toString() else separatedValues.minutes.total.toString())
        binding.etSeconds.setText(if (pattern.minutes != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString()) separatedValues.seconds.count.toString() else separatedValues.seconds.total.toString())

        if (showIsCountdown) {
            binding.cbIsCountdown.visibility = View.VISIBLE
        }
        binding.cbIsCountdown.isChecked = isCountdown

        //Buttons
        binding.btnDialogPositive.setOnClickListener {
            // Hidden fields are still read. For example, 1 h, 2 min and 3 s gives 3,600,000 +
            // 120,000 + 3,000 = 3,723,000 ms.
            val seconds = getFieldValue(binding.etSeconds)
            val minutes = getFieldValue(binding.etMinutes)
            val hours = getFieldValue(binding.etHours)

            val newDuration =
                seconds.times(1000).absoluteValue +
                        minutes.times(1000).times(60).absoluteValue +
                        hours.times(1000).times(60).times(60).absoluteValue
            val newIsCountdown = binding.cbIsCountdown.isChecked

            // The dialog is dismissed before the callback runs, so the callback is free to open
            // another dialog.
            dialog.dismiss()
            positiveButton?.invoke(newDuration, newIsCountdown)
        }
        // The neutral button stays hidden unless both a listener and a non-zero string resource
        // are supplied.
        if (neutralButton != null && neutralTextId != 0) {
            binding.btnDialogNeutral.setText(neutralTextId)
            binding.btnDialogNeutral.setOnClickListener {
                dialog.dismiss()
                neutralButton.onClick(binding.btnDialogNeutral)
            }
            binding.btnDialogNeutral.visibility = View.VISIBLE
        }
        binding.btnDialogNegative.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener(dismissListener)
    }

    private fun getFieldValue(view: EditText) = getFieldValue(view.text)
    /**
     * Parses the trimmed text with Utils.getStringAsFloat, drops any fraction by converting to
     * Long, and turns negative results into 0.
     */
    private fun getFieldValue(text: Editable?): Long =
        Utils.getStringAsFloat(text.toString().trim()).toLong().coerceAtLeast(0L)

    @VisibleForTesting
    internal fun formatText(value: Long) = formatText(value, null, null)

    @VisibleForTesting
    internal fun formatText(value: Long, maxValue: Long?, prevVisibility: String?): String =
        when {
            prevVisibility != null && prevVisibility != TimeSettingsModel.TimePatternModel.Visibility.NEVER.toString() ->
                when {
                    // Typing a third digit into "05" yields 051, which becomes 51. A value of 1234
                    // goes to 234 and then 34.
                    value > 99 -> formatText(
                        value.toString().drop(1).toLong(),
                        maxValue,
                        prevVisibility
                    )

                    maxValue != null && value > maxValue -> String.format("%02d", maxValue)
                    else -> String.format("%02d", value)
                }

            // When there is no visible preceding field, values above 99 are kept whole and no
            // maximum is applied.
            value > 99 -> value.toString()
            else -> String.format("%02d", value)
        }
}
