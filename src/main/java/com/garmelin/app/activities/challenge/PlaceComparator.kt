/*
 * Orders champion models by ascending place, using compareValues, under which a null sorts first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChampionBaseModel

private class PlaceComparator : Comparator<ChampionBaseModel> {
    override fun compare(p0: ChampionBaseModel, p1: ChampionBaseModel) = compareValues(p0.place, p1.place)
}
