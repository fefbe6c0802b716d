/*
 * Returns a group's name as a nullable Comparable key, the shape compareBy takes.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.ChampionsRoomModel

object PickableGroupNameSelector : (ChampionsRoomModel.GroupModel) -> Comparable<*>?
{
    override fun invoke(group: ChampionsRoomModel.GroupModel) = group.name
}
