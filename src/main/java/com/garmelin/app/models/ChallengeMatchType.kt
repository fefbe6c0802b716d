/*
 * Two match types whose toString returns the same text Moshi uses as their JSON name.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json

enum class ChallengeMatchType(private val str: String) {
    @Json(name="allvsall")
    ALLVSALL("allvsall"),
    @Json(name="onevsone")
    ONEVSONE("onevsone");

    override fun toString(): String {
        return this.str
    }
}
