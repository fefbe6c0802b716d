/*
 * Returns a series' roundOrder as a nullable Comparable key, the shape compareBy takes.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.ChampionsRoomModel

object PickableSeriesRoundOrderSelector : (ChampionsRoomModel.SeriesModel) -> Comparable<*>?
{
    override fun invoke(series: ChampionsRoomModel.SeriesModel) = series.roundOrder
}
