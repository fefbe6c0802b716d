/*
 * Sort-key selector returning a series' order value, for comparator building.
 */
package com.garmelin.app.models.rooms

internal object SeriesOrderSelector : Function1<SeriesDetailsRoomModel.SeriesModel, Comparable<*>> {
  override fun invoke(p1: SeriesDetailsRoomModel.SeriesModel): Comparable<*> = p1.order
}
