/*
 * Sorts players alphabetically by name using compareValues, which places a null name before any
 * non-null name.
 */
package com.garmelin.app.models.rooms

class PlayersComparator :
    Comparator<CompetitorDetailsRoomModel.PlayerModel> {
    override fun compare(o1: CompetitorDetailsRoomModel.PlayerModel,
                         o2: CompetitorDetailsRoomModel.PlayerModel): Int {
        return compareValues(o1.name, o2.name)
    }
}
