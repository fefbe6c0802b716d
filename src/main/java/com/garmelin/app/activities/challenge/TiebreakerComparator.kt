/*
 * Sorts tiebreakers by ascending order, and compareValues ranks a null order, if present, first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TiebreakerModel

import java.util.Comparator

class TiebreakerComparator : Comparator<TiebreakerModel> {
    override fun compare(first: TiebreakerModel, second: TiebreakerModel): Int {
        return compareValues(first.order, second.order)
    }
}
