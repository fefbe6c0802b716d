/*
 * Sorts zone list entries by ascending id, and compareValues ranks any null id first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.adapters.ZoneListModel

import java.util.Comparator

class ZoneIdComparator : Comparator<ZoneListModel> {
    override fun compare(first: ZoneListModel, second: ZoneListModel): Int {
        return compareValues(first.id, second.id)
    }
}
