/*
 * Parses two room payloads with a Moshi built with CustomListAdapter. The checks are that role
 * strings become enum values, absent fields come out null, and mixed numbers and a nested location
 * map onto the models.
 */
package com.garmelin.app.models

import com.garmelin.app.models.rooms.GridPreferencesRoomModel
import com.garmelin.app.models.rooms.PreferencesRoomModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Room acks parsed the way the app parses them: Moshi finding the generated *JsonAdapter classes by name. */
class RoomPayloadParseTest {
    private val moshi = Moshi.Builder().add(CustomListAdapter()).build()

    @Test
    fun preferencesAndGridPreferencesRoomsParse() {
        // The payload carries an extra key and null settings, and parsing must still yield a
        // model, since the !! fails the test on null.
        val prefs = moshi.adapter(PreferencesRoomModel::class.java).fromJson("""{
            "managers": {"u1": {"id": "u1", "name": "Ann", "img": null, "role": "owner", "active": true},
                         "u2": {"id": "u2", "role": "contributor", "active": false}},
            "bettors": {"u3": {"id": "u3", "name": "Bo", "role": "bettor", "active": true}},
            "followersCount": 3,
            "permissions": {"setCoverImg": {"granted": true, "threshold": 20, "purchasable": false}},
            "settings": null, "fantasySettings": null, "extra": [1, 2]}""")!!
        assertEquals(ChallengeRole.CONTRIBUTOR, prefs.managers["u2"]!!.role)
        // u2 has no name key, so its name comes out null.
        assertNull(prefs.managers["u2"]!!.name)
        assertEquals(FantasyRole.BETTOR, prefs.bettors["u3"]!!.role)

        val grid = moshi.adapter(GridPreferencesRoomModel::class.java).fromJson("""{
            "name": "Heat 1", "stageId": "s1", "date": null, "score": [10, 8.5], "hasBet": false,
            "location": {"id": "l1", "name": "Track", "address": "1 Main St", "isUsed": true}}""")!!
        assertEquals(LocationBaseModel("l1", "Track", "1 Main St", true), grid.location)
        // The integer 10 and the decimal 8.5 both come back as floats.
        assertEquals(listOf(10f, 8.5f), grid.score)
    }
}
