/*
 * Sorts table columns by their order field, ascending, with null first.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.TableColumnModel

class TableColumnOrderComparator : Comparator<TableColumnModel> {
	override fun compare(a: TableColumnModel, b: TableColumnModel): Int = compareValues(a.order, b.order)
}
