/*
 * Orders zone list models by ascending id through compareValues, so equal ids compare as zero.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.adapters.ZoneListModel

import java.util.Comparator

internal class ChallengeStagePreferencesActivityUpdateZonesComparator1<T> : Comparator<ZoneListModel> {
    override fun compare(first: ZoneListModel, second: ZoneListModel) = compareValues(first.id, second.id)
}
