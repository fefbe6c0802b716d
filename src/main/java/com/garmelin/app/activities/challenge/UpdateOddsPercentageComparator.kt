/*
 * Orders bet selections by percentage from highest to lowest, because the arguments reach
 * compareValues reversed; 60 sorts before 25.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.GridDetailsRoomModel

internal class UpdateOddsPercentageComparator : Comparator<GridDetailsRoomModel.BetSelectionModel> {
    override fun compare(o1: GridDetailsRoomModel.BetSelectionModel, o2: GridDetailsRoomModel.BetSelectionModel) = compareValues(o2.percentage, o1.percentage)
}
