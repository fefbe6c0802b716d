/*
 * Orders competitor models by their name strings using natural String ordering, which is
 * case-sensitive.
 */
package com.garmelin.app.models.rooms

import kotlin.comparisons.compareValues

class CompetitorNameComparator : Comparator<SeriesDetailsRoomModel.CompetitorModel>{
  override fun compare(left:SeriesDetailsRoomModel.CompetitorModel,
  right: SeriesDetailsRoomModel.CompetitorModel): Int = compareValues(left.name,
      right.name)
}
