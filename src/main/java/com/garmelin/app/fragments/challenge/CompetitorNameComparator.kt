/*
 * Sorts base competitor models by ascending name, with a null name first.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.CompetitorBaseModel

class CompetitorNameComparator : Comparator<CompetitorBaseModel> {
	override fun compare(a: CompetitorBaseModel, b: CompetitorBaseModel): Int = compareValues(a.name, b.name)
}
