/*
 * Orders round models by ascending name; compareValues ranks a null name before any other.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.RoundDetailsRoomModel

class MoveSeriesComparator : Comparator<RoundDetailsRoomModel.RoundModel> {

    override fun compare(a: RoundDetailsRoomModel.RoundModel, b: RoundDetailsRoomModel.RoundModel): Int = compareValues(a.name, b.name)
}
