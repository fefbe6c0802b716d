/*
 * Sorts match models in ascending order of their order value.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.SeriesDetailsRoomModel

class MatchOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Each argument is cast to MatchModel, so sorting elements of any other type throws
        // ClassCastException.
        return compareValues(
            (o1 as SeriesDetailsRoomModel.MatchModel).order,
            (o2 as SeriesDetailsRoomModel.MatchModel).order
        )
    }
}
