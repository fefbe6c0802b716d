/*
 * Shows a clear icon at the end of the field only while it holds text, and empties the field when
 * a finger lifts over that icon. The text watcher calls updateClearIcon after every change,
 * including the one setText(null) makes, so the icon hides itself once the field is cleared.
 */
package com.garmelin.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.garmelin.app.R

/**
 * An EditText that shows a clear icon (R.drawable.ic_clear_edittext) at its end while it holds
 * text; a tap on the icon empties it.
 */
class ClearableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Sized once from the text size at construction, e.g. 20px text gives a 24px square; later
     * text size changes keep this size.
     */
    private val clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_edittext)!!.apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        updateClearIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
    }

    private fun updateClearIcon() {
        val icons = compoundDrawablesRelative
        setCompoundDrawablesRelative(icons[0], icons[1], if (text.isNullOrEmpty()) null else clearIcon, icons[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && !text.isNullOrEmpty()) {
            val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
            // The end side is the left in RTL, where paddingLeft is the end padding; in LTR with
            // width 300, paddingEnd 16 and a 24px icon, lifts at x ≥ 260 count.
            val onIcon = if (rtl) event.x <= paddingLeft + clearIcon.bounds.width()
            else event.x >= width - paddingEnd - clearIcon.bounds.width()
            if (onIcon) {
                setText(null)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
