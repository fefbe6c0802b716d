/*
 * Sorts table columns by ascending order, and compareValues ranks a null order, if present, first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TableColumnModel

import java.util.Comparator

class TableColumnComparator : Comparator<TableColumnModel> {
    override fun compare(first: TableColumnModel, second: TableColumnModel): Int {
        return compareValues(first.order, second.order)
    }
}
