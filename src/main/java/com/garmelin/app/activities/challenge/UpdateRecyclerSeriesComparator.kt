/*
 * Sorts series models by ascending order field; the result is negative when a's order is smaller,
 * and a null ranks lowest.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.RoundDetailsRoomModel

class UpdateRecyclerSeriesComparator : Comparator<RoundDetailsRoomModel.SeriesModel> {

    override fun compare(a: RoundDetailsRoomModel.SeriesModel, b: RoundDetailsRoomModel.SeriesModel): Int = compareValues(a.order, b.order)
}
