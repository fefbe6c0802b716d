/*
 * Compares EntryModel items by name so sorts list them in ascending name order.
 */
package com.garmelin.app.activities.challenge.superclasses

import com.garmelin.app.models.rooms.AdvancedStatsRoomModel
import kotlin.comparisons.compareValues

//sort lambda for EntryModels
class EntryNameComparator : Comparator<AdvancedStatsRoomModel.EntryModel> {
    override fun compare(o1: AdvancedStatsRoomModel.EntryModel, o2: AdvancedStatsRoomModel.EntryModel): Int {
        // A null name ranks below any non-null name.
        return compareValues(o1.name, o2.name)
    }
}
