/*
 * Wraps another selection comparator and breaks its ties by name in ascending order; two
 * selections both at 40 percent under the percentage comparator then sort alphabetically.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.GridDetailsRoomModel

internal class UpdateOddsThenByNameComparator(private val comparator: Comparator<GridDetailsRoomModel.BetSelectionModel>) : Comparator<GridDetailsRoomModel.BetSelectionModel> {
    override fun compare(o1: GridDetailsRoomModel.BetSelectionModel, o2: GridDetailsRoomModel.BetSelectionModel): Int {
        val mainComparison = comparator.compare(o1, o2)
        return if (mainComparison == 0) compareValues(o1.name, o2.name) else mainComparison
    }
}
