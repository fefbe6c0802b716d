/*
 * Sorts EntityModel items in ascending order of name when passed to a Comparator-based sort.
 */
package com.garmelin.app.activities.challenge.superclasses

import com.garmelin.app.models.rooms.AdvancedStatsRoomModel
import kotlin.comparisons.compareValues

//sort lambda for EntityModels
class EntityNameComparator : Comparator<AdvancedStatsRoomModel.EntityModel> {
    override fun compare(o1: AdvancedStatsRoomModel.EntityModel, o2: AdvancedStatsRoomModel.EntityModel): Int {
        // Equal names compare as zero; null names sort first.
        return compareValues(o1.name, o2.name)
    }
}
