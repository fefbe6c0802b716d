/*
 * Maps the three challenge roles to their JSON strings, a sort rank, a localized label and an icon
 * drawable. toString returns the same lowercase string that Moshi reads and writes, so string
 * interpolation yields the wire value.
 */
package com.garmelin.app.models

import android.content.Context
import com.garmelin.app.R
import com.squareup.moshi.Json

enum class ChallengeRole(private val value: String) {
    @Json(name = "owner")
    OWNER("owner"),
    @Json(name = "admin")
    ADMIN("admin"),
    @Json(name = "contributor")
    CONTRIBUTOR("contributor");

    /**
     * Ascending sort by this rank lists OWNER (1) first, then ADMIN (2), then CONTRIBUTOR (3).
     */
    val order: Int
        get() = when (this) {
            OWNER -> 1
            ADMIN -> 2
            CONTRIBUTOR -> 3
        }

    fun getStringResource(context: Context): String = context.resources.getString(
        when (this) {
            OWNER -> R.string.challenge_role_owner
            ADMIN -> R.string.challenge_role_admin
            CONTRIBUTOR -> R.string.challenge_role_contributor
        }
    )

    val imageResource: Int
        get() = when (this) {
            OWNER -> R.drawable.ic_role_owner
            ADMIN -> R.drawable.ic_role_admin
            CONTRIBUTOR -> R.drawable.ic_role_admin
        }

    override fun toString(): String {
        return value
    }
}
