/*
 * Describes one warning entry; its optional action pairs a label with a callback, and WarningParam
 * names the parameter keys.
 */
package com.garmelin.app.adapters

import com.squareup.moshi.Json

data class WarningModel(
    val id: String,
    val title: String,
    val description: String?,
    val important: Boolean,
    val dismissible: Boolean,
    val action: WarningAction?
) {
    data class WarningAction(val label: String, val callback: () -> Unit)
    enum class WarningParam(private val str: String) {
        @Json(name = "stageId") STAGE_ID("stageId"),
        @Json(name = "stageName") STAGE_NAME("stageName");

        /**
         * Returns the key text instead of the constant name, so it matches the name given in the
         * Json annotation.
         */
        override fun toString(): String {
            return str
        }
    }
}
