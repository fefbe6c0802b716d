/*
 * Key selector giving each series' order, in the shape compareBy takes for its selectors.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.ChampionsRoomModel

private object SeriesOrderSelector : (ChampionsRoomModel.SeriesModel) -> Comparable<*>? {
    override fun invoke(it: ChampionsRoomModel.SeriesModel): Comparable<*>? = it.order
}
