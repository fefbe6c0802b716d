/*
 * Sorts grid tag list entries by ascending id; compareValues puts a null id, where the type allows
 * one, before all others.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.adapters.GridTagListModel

import kotlin.comparisons.compareValues

class ParseUiGridTagComparator<T> : Comparator<GridTagListModel> {

    override fun compare(o1: GridTagListModel, o2: GridTagListModel): Int {
        return compareValues(o1.id, o2.id)
    }

}
