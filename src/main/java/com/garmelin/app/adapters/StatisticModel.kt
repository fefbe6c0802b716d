/*
 * Holds one statistic's display data: entries, a value formatter, a more-entries flag and its
 * source type.
 */
package com.garmelin.app.adapters

/**
 * Statistic with its formatted entries list.
 */
data class StatisticModel(
    val id: String,
    val name: String,
    val img: String?,
    val formatFunc: (Double) -> String,
    val list: ArrayList<StatisticStatEntryModel>,
    val hasMore: Boolean,
    val statType: StatType
) {
    enum class StatType{CHALLENGE, BETS}
}
