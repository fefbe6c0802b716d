/*
 * Returns a series' stageName as a nullable Comparable key, typed like
 * PickableSeriesRoundOrderSelector.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.ChampionsRoomModel

object PickableSeriesStageNameSelector : (ChampionsRoomModel.SeriesModel) -> Comparable<*>?
{
    override fun invoke(series: ChampionsRoomModel.SeriesModel) = series.stageName
}
