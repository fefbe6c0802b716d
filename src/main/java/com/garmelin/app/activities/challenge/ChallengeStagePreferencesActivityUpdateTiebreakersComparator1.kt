/*
 * Orders tiebreaker models by ascending order value, so a tiebreaker with order 1 sorts before one
 * with order 3.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TiebreakerModel

import java.util.Comparator

internal class ChallengeStagePreferencesActivityUpdateTiebreakersComparator1<T> : Comparator<TiebreakerModel> {
    override fun compare(first: TiebreakerModel, second: TiebreakerModel) = compareValues(first.order, second.order)
}
