/*
 * Orders competitors by name, ascending; compareValues ranks a null name ahead of every set name.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChampionBaseModel

class PickChampionNameComparatorA : Comparator<ChampionBaseModel.CompetitorModel>
{
    override fun compare(a: ChampionBaseModel.CompetitorModel, b: ChampionBaseModel.CompetitorModel) = compareValues(a.name, b.name)
}
