/*
 * Compares grid tags by id in ascending order, so a sorted tag list runs from lowest id up.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.GridDetailsRoomModel

internal class TagsCaptionComparator : Comparator<GridDetailsRoomModel.GridTagModel> {
    override fun compare(o1: GridDetailsRoomModel.GridTagModel, o2: GridDetailsRoomModel.GridTagModel) = compareValues(o1.id, o2.id)
}
