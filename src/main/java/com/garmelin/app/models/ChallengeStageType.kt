/*
 * Lists the two stage kinds, which have the same lowercase text as their JSON names and as their
 * toString results.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json

enum class ChallengeStageType(private val str: String) {
    @Json(name = "bracket")
    BRACKET("bracket"),

    @Json(name = "table")
    TABLE("table");

    override fun toString(): String {
        return str
    }
}
