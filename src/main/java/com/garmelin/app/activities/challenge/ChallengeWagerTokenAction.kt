/*
 * Fetches the user's wager by its id using a token, parses it, stores it in the activity's room
 * object and refreshes the wager display; parse errors are printed and logged to Crashlytics.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.WagerBaseModel
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

// загрузка ставки пользователя с токеном и обновление её в комнате
internal class ChallengeWagerTokenAction(private val activity: ChallengeMatchDetailsActivity, private val userWager: WagerBaseModel) :
    (String) -> Unit {
    override fun invoke(token: String) {
        val singleton = RequestSingleton.getInstance(activity)
        // The link code comes from the socket manager's settings, and the !! throws if the manager
        // or settings is null; the error callback does nothing.
        singleton.getChallengeWager(activity.socketSingleton.manager!!.settings!!.linkCode, userWager.id, token,
            { response ->

                var wager: WagerBaseModel? = null
                try {
                    val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                    val jsonAdapter = moshi.adapter(WagerBaseModel::class.java)
                    wager = jsonAdapter.fromJson(response.toString())

                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
                // The room is updated only when it exists and parsing produced a wager, so a
                // JsonDataException leaves it unchanged.
                if (activity.hasRoomObject() && wager != null) {
                    activity.roomObject!!.wager = wager
                    activity.updateWager()
                }

            },
            {
            }
        )
    }

}
