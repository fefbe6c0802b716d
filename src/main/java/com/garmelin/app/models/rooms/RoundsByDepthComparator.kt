/*
 * Sorts values by ascending RoundModel order; a null argument or any other type fails the cast.
 */
package com.garmelin.app.models.rooms

import kotlin.comparisons.compareValues

class RoundsByDepthComparator<T> : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?) = compareValues((o1 as StageDetailsRoomModel.RoundModel).order,
            (o2 as StageDetailsRoomModel.RoundModel).order)
}
