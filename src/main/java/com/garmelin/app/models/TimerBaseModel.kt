/*
 * Holds optional start, end and countdown values. Start or end can be shifted by an offset, and
 * null stays null. A timer counts as running once it has started but not ended.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimerBaseModel(
    val start: Long?,
    val end: Long?,
    val countdown: Long?
) {
    fun startAdjusted(adjustmentInMillis: Long): Long? {
        return start?.plus(adjustmentInMillis)
    }

    fun endAdjusted(adjustmentInMillis: Long): Long? {
        return end?.plus(adjustmentInMillis)
    }

    fun isRunning(): Boolean {
        return start != null && end == null
    }
}
