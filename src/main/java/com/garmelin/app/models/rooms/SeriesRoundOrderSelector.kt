/*
 * Sort-key selector returning a series' roundOrder value, for comparator building.
 */
package com.garmelin.app.models.rooms

internal object SeriesRoundOrderSelector : Function1<SeriesDetailsRoomModel.SeriesModel, Comparable<*>> {
  override fun invoke(p1: SeriesDetailsRoomModel.SeriesModel): Comparable<*> = p1.roundOrder
}
