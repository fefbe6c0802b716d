/*
 * Sorts modifiers by ascending date, with a null date first.
 */
package com.garmelin.app.fragments.challenge

import com.garmelin.app.models.ModifierBaseModel

class ModifierDateComparator : Comparator<ModifierBaseModel> {
	override fun compare(a: ModifierBaseModel, b: ModifierBaseModel): Int = compareValues(a.date, b.date)
}
