/*
 * Sorts tiebreakers by their order field, ascending; compareValues puts a null first.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.TiebreakerModel

class TiebreakerOrderComparator : Comparator<TiebreakerModel> {
	override fun compare(a: TiebreakerModel, b: TiebreakerModel): Int = compareValues(a.order, b.order)
}
