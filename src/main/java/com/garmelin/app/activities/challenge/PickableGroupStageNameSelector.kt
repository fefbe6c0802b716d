/*
 * Returns a group's stageName as a nullable Comparable key, typed like PickableGroupNameSelector.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.rooms.ChampionsRoomModel

object PickableGroupStageNameSelector : (ChampionsRoomModel.GroupModel) -> Comparable<*>?
{
    override fun invoke(group: ChampionsRoomModel.GroupModel) = group.stageName
}
