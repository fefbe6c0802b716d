/*
 * One recap row: a null statId means the substitution lists are shown; otherwise the stat maps,
 * keyed by player id, are shown in insertion order. Each PlayerModel maps partial ids to times.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.SubstitutionBaseModel

data class RecapModel (val statId: String?,
                       val homeStats: LinkedHashMap<String, PlayerModel>,
                       val awayStats: LinkedHashMap<String, PlayerModel>,
                       val homeSubstitutions: ArrayList<SubstitutionBaseModel>,
                       val awaySubstitutions: ArrayList<SubstitutionBaseModel>) {

    data class PlayerModel (val id: String,
                            val value: Float,
                            val matchPartialIds: LinkedHashMap<String?, ArrayList<Long>>)
}
