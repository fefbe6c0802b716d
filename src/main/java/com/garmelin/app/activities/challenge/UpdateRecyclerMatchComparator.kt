/*
 * Orders match models by ascending order value; for example, order 1 sorts before order 2, and
 * equal values return 0.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.RoundDetailsRoomModel

class UpdateRecyclerMatchComparator : Comparator<RoundDetailsRoomModel.MatchModel> {

    override fun compare(a: RoundDetailsRoomModel.MatchModel, b: RoundDetailsRoomModel.MatchModel): Int = compareValues(a.order, b.order)
}
