/*
 * Sorts stages by descending order, swapping the compareValues arguments so higher order values
 * come first.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StageBaseModel

class LatestResultsComparator :
    Comparator<StageBaseModel> {
    override fun compare(o1: StageBaseModel, o2: StageBaseModel): Int {
        return compareValues(o2.order, o1.order)
    }
}
