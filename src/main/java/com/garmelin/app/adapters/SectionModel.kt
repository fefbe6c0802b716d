/*
 * JSON model of a named section with a display style and a list of modality strings, read by
 * Moshi. Each Display constant maps to a fixed JSON string.
 */
package com.garmelin.app.adapters

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SectionModel(
    val name: String,
    val display: Display,
    val modalities: ArrayList<String>
) {

    enum class Display(private val str: String) {

        @Json(name = "linearBig")
        LINEAR_BIG("linearBig"),

        @Json(name = "linearCircle")
        LINEAR_CIRCLE("linearCircle"),

        @Json(name = "linearSmall")
        LINEAR_SMALL("linearSmall"),

        @Json(name = "grid31")
        GRID_3_1("grid31");

        override fun toString(): String = str
    }

    /**
     * Builds a resource name from the lowercased name, e.g. "Sports" looks up
     * wizard_section_name_sports. getIdentifier returns 0 when no such string exists, and then the
     * raw name is returned.
     */
    fun getNameResource(context: Context): String {
        val resId = context.resources.getIdentifier(
            "wizard_section_name_" + name.lowercase(),
            "string",
            context.packageName
        )
        return if (resId != 0) context.getString(resId) else name
    }
}
