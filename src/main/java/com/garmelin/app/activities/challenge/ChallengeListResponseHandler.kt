/*
 * Parses a challenge list response into an array of ChallengeListModel and passes it to the
 * dashboard's reportProblem. A Moshi parse failure is logged to Crashlytics and becomes null.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.models.ChallengeListModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import org.json.JSONArray

class ChallengeListResponseHandler(private val dashboard: ChallengeDashboardActivity): (JSONArray) -> Unit {

    override fun invoke(response: JSONArray) = dashboard.reportProblem(parseChallengesList(response))

    private fun parseChallengesList(response: JSONArray): Array<ChallengeListModel>? {

        // The JSONArray is turned back into a string because the Moshi adapter parses JSON text.
        // Only JsonDataException is caught. A literal null body also yields null.
        return try {
            val moshi = Moshi.Builder().add(CustomListAdapter()).build()
            val parserAdapter: JsonAdapter<Array<ChallengeListModel>> = moshi.adapter(Array<ChallengeListModel>::class.java)

            parserAdapter.fromJson(response.toString())

        } catch (exceptionMoshi: JsonDataException) {
            CrashlyticsUtils.logException(exceptionMoshi)

            null
        }
    }
}
