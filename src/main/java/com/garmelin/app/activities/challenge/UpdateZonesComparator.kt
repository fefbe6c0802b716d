/*
 * Sorts zone list entries by ascending id; compareValues puts a null id, where the type allows
 * one, before all others.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.adapters.ZoneListModel

import kotlin.comparisons.compareValues

class UpdateZonesComparator<T> : Comparator<ZoneListModel> {

    override fun compare(o1: ZoneListModel, o2: ZoneListModel): Int {
        return compareValues(o1.id, o2.id)
    }

}
