/*
 * Orders competitors by ascending name, with compareValues putting a null name first.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.CompetitorBaseModel

class OnPickMatchCompInteractionComparator : Comparator<CompetitorBaseModel> {

    override fun compare(a: CompetitorBaseModel, b: CompetitorBaseModel): Int = compareValues(a.name, b.name)
}
