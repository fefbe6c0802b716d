/*
 * Orders grid tags in ascending order of id, so sorting a tag list arranges it by id.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.GridDetailsRoomModel

internal class SetCompTagsComparator : Comparator<GridDetailsRoomModel.GridTagModel> {
    override fun compare(o1: GridDetailsRoomModel.GridTagModel, o2: GridDetailsRoomModel.GridTagModel) = compareValues(o1.id, o2.id)
}
