/*
 * Sorts timeline entries ascending by PartialBaseModel order; an entry of any other type throws
 * ClassCastException on cast.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.PartialBaseModel
import java.util.Comparator

class TimelineEntriesComparator<T> : Comparator<T> {
    // сортировка записей таймлайна по порядку
    override fun compare(p0: T, p1: T) =
        compareValues((p0 as PartialBaseModel).order, (p1 as PartialBaseModel).order)
}
