/*
 * Sorts stage zones by ascending id using compareValues, so a null id comes first.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.rooms.StageDetailsRoomModel

class ZoneIdComparator : Comparator<StageDetailsRoomModel.ZoneModel> {
	override fun compare(a: StageDetailsRoomModel.ZoneModel, b: StageDetailsRoomModel.ZoneModel): Int = compareValues(a.id, b.id)
}
