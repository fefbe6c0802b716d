/*
 * Orders competitors by name exactly as PickChampionNameComparatorA does; compareValues ranks a
 * null name first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChampionBaseModel

class PickChampionNameComparatorB : Comparator<ChampionBaseModel.CompetitorModel>
{
    override fun compare(a: ChampionBaseModel.CompetitorModel, b: ChampionBaseModel.CompetitorModel) = compareValues(a.name, b.name)
}
