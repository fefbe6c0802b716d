/*
 * Orders competitor list entries alphabetically by name; every element must be a
 * CompetitorListModel, or the cast throws ClassCastException.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel

class CompetitorListComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (first as CompetitorDetailsRoomModel.CompetitorListModel).name,
            (second as CompetitorDetailsRoomModel.CompetitorListModel).name
        )
    }
}
