/*
 * Orders grid tag list models by ascending id through compareValues, so equal ids compare as zero.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.adapters.GridTagListModel

import java.util.Comparator

internal class ChallengeStagePreferencesActivityUpdateGridTagsComparator1<T> : Comparator<GridTagListModel> {
    override fun compare(first: GridTagListModel, second: GridTagListModel) = compareValues(first.id, second.id)
}
