/*
 * Holds a room's preference state, annotated for Moshi JSON handling. It keeps managers and
 * bettors keyed by id, along with follower count, permissions and optional settings. The helper
 * methods change the two maps in place, so every holder of this instance sees the change.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengePermissionsModel
import com.garmelin.app.models.ChallengePreferencesModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.FantasyUserModel
import com.garmelin.app.models.ManagerModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferencesRoomModel(
    val managers: MutableMap<String, ManagerModel>,
    val bettors: MutableMap<String, FantasyUserModel>,
    var followersCount: Int,
    var permissions: ChallengePermissionsModel,
    var settings: ChallengePreferencesModel?,
    var fantasySettings: FantasySettingsModel?
) {
    /**
     * Incoming entries replace existing ones that share a key.
     */
    fun addManagers(addedManagers: Map<String, ManagerModel>) {
        managers += addedManagers
    }

    /**
     * Removing an id that is not present does nothing.
     */
    fun removeManager(managerId: String) {
        managers -= managerId
    }

    /**
     * The bettor is keyed by its own id, so adding the same id again replaces the earlier entry.
     */
    fun addBettor(addedBettor: FantasyUserModel) {
        bettors += (addedBettor.id to addedBettor)
    }

    fun removeBettor(bettorId: String) {
        bettors -= bettorId
    }
}
