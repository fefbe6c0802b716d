/*
 * Holds one modality read through Moshi's generated adapter and resolves a localized display name
 * for it.
 */
package com.garmelin.app.adapters

import android.content.Context

import com.squareup.moshi.JsonClass

import java.util.ArrayList
import java.util.Locale

@JsonClass(generateAdapter = true)
data class ModalityModel(
    val id: String,
    val name: String,
    val img: String,
    val order: Int,
    val searchHints: ArrayList<String>?
) {
    /**
     * Builds a resource name from the lowercased name, so "Tennis" looks up
     * challenge_slider_name_tennis. When getIdentifier returns 0, the raw name is returned.
     */
    fun getNameResource(context: Context): String {
        val identifier = context.resources.getIdentifier(
            "challenge_slider_name_" + name.lowercase(Locale.ROOT),
            "string",
            context.packageName
        )
        return if (identifier != 0) {
            context.getString(identifier)
        } else {
            name
        }
    }
}
