/*
 * Orders competitors by name with compareValues, so null names sort first; arguments that are not
 * MatchDetailsRoomModel.CompetitorModel fail the cast.
 */
package com.garmelin.app.models.rooms

import kotlin.comparisons.compareValues

class MatchPickableCompsComparator<T> : Comparator<Any?> {
    override fun compare(comp1: Any?, comp2: Any?): Int {
        return compareValues(
            (comp1 as MatchDetailsRoomModel.CompetitorModel).name,
            (comp2 as MatchDetailsRoomModel.CompetitorModel).name
        )
    }
}
