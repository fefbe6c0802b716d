/*
 * Orders competitor models by name, nulls first; other element types throw ClassCastException.
 */
package com.garmelin.app.models.rooms

class GridCompsComparator1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues((a as GridDetailsRoomModel.CompetitorModel).name, (b as GridDetailsRoomModel.CompetitorModel).name)
}
