/*
 * Orders AdvancedStatModel items ascending by name for use with Comparator-based sorting.
 */
package com.garmelin.app.activities.challenge.superclasses

import com.garmelin.app.adapters.AdvancedStatAdapter
import kotlin.comparisons.compareValues

//sort lambda for AdvancedStatModels
class StatNameComparator : Comparator<AdvancedStatAdapter.AdvancedStatModel> {
    override fun compare(o1: AdvancedStatAdapter.AdvancedStatModel, o2: AdvancedStatAdapter.AdvancedStatModel): Int {
        // compareValues treats a null name as smaller than any other.
        return compareValues(o1.name, o2.name)
    }
}
