/*
 * Orders table column models by ascending order value, so a column with order 1 sorts before one
 * with order 2.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.TableColumnModel

import java.util.Comparator

internal class ChallengeStagePreferencesActivityUpdateTableColumnsComparator1<T> : Comparator<TableColumnModel> {
    override fun compare(first: TableColumnModel, second: TableColumnModel) = compareValues(first.order, second.order)
}
