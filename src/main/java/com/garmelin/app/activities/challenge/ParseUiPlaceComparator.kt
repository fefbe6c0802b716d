/*
 * Orders champions by place, ascending, through compareValues, which ranks a null value before any
 * other.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChampionBaseModel

class ParseUiPlaceComparator : Comparator<ChampionBaseModel>
{
    override fun compare(a: ChampionBaseModel, b: ChampionBaseModel) = compareValues(a.place, b.place)
}
