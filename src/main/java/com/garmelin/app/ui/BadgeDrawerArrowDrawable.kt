package com.garmelin.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import com.garmelin.app.R

/**
 * The drawer toggle's icon with a dot in its top right corner while [isEnabled] (unseen news).
 * The dot is ringed in the background colour so that it stands apart from the bars.
 */
class BadgeDrawerArrowDrawable(context: Context) : DrawerArrowDrawable(context) {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.red_700)
    }

    var isEnabled = false
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!isEnabled) return
        val radius = bounds.width() / 6f
        val x = bounds.right - radius
        val y = bounds.top + radius
        canvas.drawCircle(x, y, radius, backgroundPaint)
        canvas.drawCircle(x, y, radius * 0.75f, badgePaint)
    }
}
