/*
 * Sort-key selector returning a series' stageName string, for comparator building.
 */
package com.garmelin.app.models.rooms

internal object SeriesStageNameSelector : Function1<SeriesDetailsRoomModel.SeriesModel, Comparable<*>> {
  override fun invoke(p1: SeriesDetailsRoomModel.SeriesModel): Comparable<*> = p1.stageName
}
