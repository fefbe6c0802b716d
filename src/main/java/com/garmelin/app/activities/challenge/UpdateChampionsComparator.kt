/*
 * Sorts champions by ascending place, with a null place first; non-ChampionBaseModel elements
 * throw ClassCastException.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChampionBaseModel

import java.util.Comparator

class UpdateChampionsComparator<T>: Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues((o1 as ChampionBaseModel).place, (o2 as ChampionBaseModel).place)
}
