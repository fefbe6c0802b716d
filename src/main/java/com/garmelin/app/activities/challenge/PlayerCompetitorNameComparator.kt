/*
 * Orders competitors by name with compareValues, which uses the names' natural ordering and puts
 * null before non-null values.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.PlayerDetailsRoomModel

class PlayerCompetitorNameComparator: Comparator<PlayerDetailsRoomModel.CompetitorModel> {

    override fun compare(comp1: PlayerDetailsRoomModel.CompetitorModel, comp2: PlayerDetailsRoomModel.CompetitorModel): Int {
        return compareValues(comp1.name, comp2.name)
    }
}
