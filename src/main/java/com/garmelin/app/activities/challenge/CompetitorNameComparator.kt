/*
 * Sorts competitor models by their name in natural ascending order.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import kotlin.comparisons.compareValues

class CompetitorNameComparator : Comparator<CompetitorDetailsRoomModel.CompetitorModel> {
    override fun compare(o: CompetitorDetailsRoomModel.CompetitorModel, o1: CompetitorDetailsRoomModel.CompetitorModel): Int {
        // compareValues places a null name before any non-null name.
        return compareValues(o.name, o1.name)
    }
}
