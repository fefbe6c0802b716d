/*
 * Orders competitor list entries by name with compareValues; a null entry or null name sorts
 * first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.CompetitorsRoomModel

class PickCompetitorsNameComparator: Comparator<CompetitorsRoomModel.CompetitorListModel> {

    override fun compare(o1: CompetitorsRoomModel.CompetitorListModel?, o2: CompetitorsRoomModel.CompetitorListModel?): Int {
        return compareValues(o1?.name, o2?.name)
    }

}
