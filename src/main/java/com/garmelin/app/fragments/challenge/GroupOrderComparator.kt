/*
 * Sorts stage groups by their order field, ascending; compareValues puts a null first.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.rooms.StageDetailsRoomModel

class GroupOrderComparator : Comparator<StageDetailsRoomModel.GroupModel> {
	override fun compare(a: StageDetailsRoomModel.GroupModel, b: StageDetailsRoomModel.GroupModel): Int = compareValues(a.order, b.order)
}
