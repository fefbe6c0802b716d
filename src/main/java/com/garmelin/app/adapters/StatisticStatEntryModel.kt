/*
 * Holds one ranked statistic entry (a team, player or user, with its value and an optional parent)
 * and builds a comparator that sorts entries by value, then by name.
 */
package com.garmelin.app.adapters

import java.util.Comparator

data class StatisticStatEntryModel(
    val id: String,
    var position: Int,
    var showPosition: Boolean,
    val name: String,
    val acronym: String,
    val img: String?,
    val parent: ParentModel?,
    var value: Double,
    val entity: Entity,
) {

    enum class Entity {
        TEAM,
        PLAYER,
        USER,
    }

    data class ParentModel(
        val name: String,
        val acronym: String,
        val img: String?,
        val entity: Entity = Entity.TEAM,
    )

    companion object {
        /**
         * The value order goes up when isAsc is true and down otherwise, but equal values always
         * fall back to ascending name order whatever isAsc is; for example, values 3.0 and 5.0
         * with isAsc false put 5.0 first.
         */
        fun comparator(isAsc: Boolean): Comparator<StatisticStatEntryModel> {
            return Comparator { a, b ->
                when {
                    a.value > b.value -> {
                        if (isAsc) {
                            1
                        } else {
                            -1
                        }
                    }

                    a.value < b.value -> {
                        if (isAsc) {
                            -1
                        } else {
                            1
                        }
                    }

                    else -> a.name.compareTo(b.name)
                }


            }
        }
    }

}
