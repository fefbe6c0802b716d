/*
 * Function object that turns a group into a comparable key taken from its name.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.SeriesDetailsRoomModel

object PickableGroupName: (SeriesDetailsRoomModel.GroupModel) -> Comparable<*>{
    override fun invoke(it: SeriesDetailsRoomModel.GroupModel): Comparable<*> {
        // A null name becomes an empty string, so the key is never null.
        return it.name ?: ""
    }
}
