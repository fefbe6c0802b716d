/*
 * Sorts stage players by ascending name; compareValues puts a null name before any other.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.rooms.StageDetailsRoomModel

class PlayerNameComparator : Comparator<StageDetailsRoomModel.PlayerModel> {
	override fun compare(a: StageDetailsRoomModel.PlayerModel, b: StageDetailsRoomModel.PlayerModel): Int = compareValues(a.name, b.name)
}
