/*
 * Sorts competitor models by name in natural string order.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.CompetitorsRoomModel

/**
 * Comparator for sorting competitors names
 *
 */
class FilterCompetitorNameComparator : Comparator<CompetitorsRoomModel.CompetitorModel> {
    override fun compare(first: CompetitorsRoomModel.CompetitorModel, second: CompetitorsRoomModel.CompetitorModel): Int {
        // compareValues ranks a null name before any non-null name.
        return compareValues(first.name, second.name)
    }
}
