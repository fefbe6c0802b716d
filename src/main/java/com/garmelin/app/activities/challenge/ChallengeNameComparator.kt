/*
 * Orders challenges by name, with a null name first; any non-ChallengeListModel element throws
 * ClassCastException.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChallengeListModel

import java.util.Comparator

class ChallengeNameComparator<T>: Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues((o1 as ChallengeListModel).name, (o2 as ChallengeListModel).name)
}
