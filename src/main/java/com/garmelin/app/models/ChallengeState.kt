/*
 * Lists the challenge states; Moshi maps them by their @Json names, and toString returns the same
 * text, so TRASHED gives trashed.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json

enum class ChallengeState(private val str: String) {
    @Json(name = "active")
    ACTIVE("active"),

    @Json(name = "demo")
    DEMO("demo"),

    @Json(name = "trashed")
    TRASHED("trashed");

    override fun toString(): String {
        return str
    }
}
