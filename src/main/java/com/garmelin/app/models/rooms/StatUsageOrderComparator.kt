/*
 * Orders StatSettingsModel items by their order for the given usage; a missing usage map or entry
 * yields null, which sorts before any order value.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StatSettingsModel
import kotlin.comparisons.compareValues

class StatUsageOrderComparator<T>(private val statUsage: StatSettingsModel.StatSettingsUsage) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as StatSettingsModel).usage?.get(statUsage)?.order,
            (b as StatSettingsModel).usage?.get(statUsage)?.order
        )
    }
}
