/*
 * Orders stat settings by the order stored under usageKey; a missing usage map or entry yields
 * null, which sorts first.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StatSettingsModel

class StatByUsageComparator<T>(private val usageKey: StatSettingsModel.StatSettingsUsage) : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues(
      ((a as StatSettingsModel).usage?.get(usageKey)?.order), ((b as StatSettingsModel).usage?.get(usageKey)?.order)
  )
}
