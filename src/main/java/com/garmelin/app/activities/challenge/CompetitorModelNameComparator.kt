/*
 * Orders competitor models by name with compareValues, so a null model or null name sorts before
 * any non-null name.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.CompetitorsRoomModel

class CompetitorModelNameComparator: Comparator<CompetitorsRoomModel.CompetitorModel> {

    override fun compare(o1: CompetitorsRoomModel.CompetitorModel?, o2: CompetitorsRoomModel.CompetitorModel?): Int {
        return compareValues(o1?.name, o2?.name)
    }

}
