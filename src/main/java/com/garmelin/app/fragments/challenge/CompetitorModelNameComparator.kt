/*
 * Sorts stage competitor models by ascending name; compareValues puts a null name before any
 * other.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.rooms.StageDetailsRoomModel

class CompetitorModelNameComparator : Comparator<StageDetailsRoomModel.CompetitorModel> {
	override fun compare(a: StageDetailsRoomModel.CompetitorModel, b: StageDetailsRoomModel.CompetitorModel): Int = compareValues(a.name, b.name)
}
