/*
 * Sorts stat settings by the order of their entry for one chosen usage; a missing usage map or
 * entry compares as null and sorts first.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StatSettingsModel

class StatUsageComparator(private val usage: StatSettingsModel.StatSettingsUsage)
    : Comparator<StatSettingsModel> {
    override fun compare(o1: StatSettingsModel, o2: StatSettingsModel): Int {
        return compareValues(o1.usage?.get(usage)?.order, o2.usage?.get(usage)?.order)
    }
}
