/*
 * Sorts table columns by ascending order; compareValues puts a null order, where the type allows
 * one, before all others.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TableColumnModel

import kotlin.comparisons.compareValues

class UpdateTableColumnsComparator<T> : Comparator<TableColumnModel> {

    override fun compare(o1: TableColumnModel, o2: TableColumnModel): Int {
        return compareValues(o1.order, o2.order)
    }

}
