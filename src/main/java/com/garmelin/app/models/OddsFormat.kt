/*
 * Maps three odds formats to lowercase JSON names, and toString returns that same name.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json

enum class OddsFormat(private val str: String) {
    @Json(name = "american") AMERICAN("american"),
    @Json(name = "decimal") DECIMAL("decimal"),
    @Json(name = "fraction") FRACTION("fraction");

    override fun toString() = this.str
}
