/*
 * Sorts tiebreakers by ascending order; compareValues puts a null order, where the type allows
 * one, before all others.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TiebreakerModel

import kotlin.comparisons.compareValues

class ParseUiTiebreakerComparator<T> : Comparator<TiebreakerModel> {

    override fun compare(o1: TiebreakerModel, o2: TiebreakerModel): Int {
        return compareValues(o1.order, o2.order)
    }

}
