package com.garmelin.app.models.rooms

import kotlin.comparisons.compareValues

class RealOrderComparator<T> : Comparator<Any?> {
    /**
     * Orders pairs by first. A null first sorts earliest, and the non-null firsts must be mutually
     * comparable.
     */
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as Pair<*, *>).first as Comparable<*>?,
            (b as Pair<*, *>).first as Comparable<*>?
        )
    }
}
