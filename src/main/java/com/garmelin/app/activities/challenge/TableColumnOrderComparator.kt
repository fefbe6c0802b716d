/*
 * Compares table columns ascending by their order field via compareValues.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TableColumnModel

class TableColumnOrderComparator : Comparator<TableColumnModel> {

    override fun compare(p1: TableColumnModel, p2: TableColumnModel): Int {
        return compareValues(p1.order, p2.order)
    }
}
