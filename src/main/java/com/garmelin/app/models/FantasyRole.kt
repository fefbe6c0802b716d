/*
 * Defines the three fantasy roles, each with the lowercase string it uses both in JSON and in
 * toString. It also provides lookups from a role to its display text, icon and sort rank, and from
 * a string back to a role.
 */
package com.garmelin.app.models

import android.content.Context

import com.garmelin.app.R
import com.squareup.moshi.Json

enum class FantasyRole(private val str: String) {
    @Json(name = "owner")
    OWNER("owner"),

    @Json(name = "admin")
    ADMIN("admin"),

    @Json(name = "bettor")
    BETTOR("bettor");

    fun getStringResource(context: Context): String {
        // The when is exhaustive over the enum, so adding a role without a case here fails to
        // compile.
        return context.resources.getString(when(this) {
            OWNER -> R.string.fantasy_role_owner
            ADMIN -> R.string.fantasy_role_admin
            BETTOR-> R.string.fantasy_role_bettor
        })
    }

    val imageResource: Int get() {
        return when(this) {
            OWNER -> R.drawable.ic_role_owner
            ADMIN -> R.drawable.ic_role_admin
            BETTOR-> R.drawable.ic_role_admin
        }
    }

    /**
     * Sorting ascending by this value puts OWNER first and BETTOR last.
     */
    val order: Int get() {
        return when(this) {
            OWNER -> 1
            ADMIN -> 2
            BETTOR-> 3
        }
    }

    override fun toString(): String {
        return str
    }

    companion object {
        /**
         * Compares against str exactly, so the match is case-sensitive and any other string,
         * including "Owner", returns null.
         */
        fun getByString(str: String): FantasyRole? {
            return values().firstOrNull { role -> role.str == str }
        }
    }
}
