/*
 * Sorts pairs by their first component, nulls first, via compareValues.
 */
package com.garmelin.app.models.rooms

class RealOrderComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T) = compareValues((a as Pair<*, *>).first as Comparable<*>?, (b as Pair<*, *>).first as Comparable<*>?)
}
