/*
 * Parses a wager response into WagerBaseModel and, when the activity has a room object, swaps the
 * model into the room and refreshes the wager display.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.json.JSONObject

internal class WagerResponseHandler(private val activity: ChallengeGridDetailsActivity) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        // A malformed body is logged and yields null, which skips the update below.
        val wagerModel = try {
            Moshi.Builder().add(CustomListAdapter()).build().adapter(WagerBaseModel::class.java).fromJson(response.toString())
        } catch (e: JsonDataException) {
            Utils.printLine(e)
            CrashlyticsUtils.logException(e)
            null
        }

        // hasRoomObject guards the !! below, so a response arriving while no room object is loaded
        // is dropped.
        if (activity.hasRoomObject() && wagerModel != null) {
            // update the wager model
            activity.roomObject!!.wager = wagerModel
            activity.updateWager()
        }
    }
}
