/*
 * Sorts elements ascending by TableColumnModel order; each element is cast, so any other type
 * throws ClassCastException.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TableColumnModel
import java.util.Comparator

class BoxPerformancesComparator<T> : Comparator<T> {
    // сортировка колонок статистики по порядку
    override fun compare(p0: T, p1: T) =
        compareValues((p0 as TableColumnModel).order, (p1 as TableColumnModel).order)
}
