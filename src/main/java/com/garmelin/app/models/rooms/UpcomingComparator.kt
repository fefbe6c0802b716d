/*
 * Sorts stages by ascending order, the reverse of LatestResultsComparator's descending sort.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StageBaseModel

class UpcomingComparator :
    Comparator<StageBaseModel> {
    override fun compare(o1: StageBaseModel, o2: StageBaseModel): Int {
        return compareValues(o1.order, o2.order)
    }
}
