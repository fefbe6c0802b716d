/*
 * Holds one round's competitors, series, matches, rounds and locations in mutable id-keyed maps,
 * with add, update and remove operations for each map. Adds and removes act directly on the maps.
 * Each update method sends the stored entry through a generic helper that turns it into JSON with
 * Moshi, applies the changed fields with Utils.updateMapByKeys and parses the result back into the
 * same type. The entry is replaced only when that round trip succeeds. The pickable-competitor
 * queries filter the competitor map against one series or match using hasComp.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.RoundBaseModel
import com.garmelin.app.models.SeriesBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

/**
 * Moshi codegen builds this class's adapter, and the same setup serializes the nested models in
 * updateModelByMap; the maps are mutated in place, so every holder of this instance sees adds,
 * updates and removals.
 */
@JsonClass(generateAdapter = true)
data class RoundDetailsRoomModel(
    /* Basic Fields */
    val competitors: MutableMap<String, CompetitorModel>,
    var name: String,
    val series: MutableMap<String, SeriesModel>,
    val matches: MutableMap<String, MatchModel>,
    val seriesLength: Int,
    val drawLabel: String?,
    val matchResultSettings: MutableMap<String, MatchResultSettingsModel>?,
    val timeSettings: TimeSettingsModel,
    /* Additional Fields */
    val timestamp: Long,
    val rounds: MutableMap<String, RoundModel>,
    val locations: MutableMap<String, LocationBaseModel>
) {


    /*********   Update Helper   *********/


    // Serializes the model to JSON, applies the updated fields and parses it back
    private inline fun <reified T : Any> updateModelByMap(model: T, updatedFields: Map<String, Any?>): T? {

        // Stays null unless the final parse succeeds, and callers read null as "keep the current
        // entry".
        var updatedModel: T? = null

        // This outer catch also takes the "Unable to update json" exception thrown below, so the
        // helper logs failures and returns null instead of throwing to the update methods.
        try {

            val modelJson = try {
                // A new Moshi instance with CustomListAdapter is built on every call; the reified
                // T chooses the adapter by the static type at the call site, such as
                // LocationBaseModel for updateLocation.
                val adapter: JsonAdapter<T> = Moshi.Builder().add(CustomListAdapter()).build()
                    .adapter(T::class.java)
                // The JSON text is wrapped in a JSONObject so asMap can turn it into a map the
                // field changes can be applied to.
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                // Serialization errors are logged and give a null JSON, which skips the update
                // below.
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }

            if (modelJson != null) {

                // The changed fields are applied to the model's own key/value map, and the result
                // is then checked only by parsing it back into T.
                val updatedMap = Utils.updateMapByKeys(modelJson.asMap(), updatedFields)

                val updatedJson = try {
                    // A raw Map adapter turns the merged map back into JSON text, with the same
                    // CustomListAdapter registered as for the model.
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(Map::class.java)
                    JSONObject(adapter.toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }

                // Reached when re-serializing the merged map failed, and the outer catch turns it
                // into a null result.
                if (updatedJson == null) throw Exception("Unable to update json")

                try {
                    // Parsing back enforces T's declared types; for example, if the merged map
                    // sets a competitor's non-null name to null, the generated adapter throws
                    // JsonDataException, which is printed and logged, and the stored competitor is
                    // left unchanged.
                    updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(T::class.java)
                        .fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }

            }

        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
        }

        return updatedModel

    }


    /*********   Competitor Operations   *********/


    fun addCompetitors(addedComps: Map<String, CompetitorModel>) =
        competitors.putAll(addedComps)


    /**
     * Returns early when there are no fields or the id is unknown, so the !! below follows a check
     * that the entry exists; the map entry is replaced only when the helper returns a parsed
     * model.
     */
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {

        updatedFields ?: return
        competitors[compId] ?: return

        val updatedModel = updateModelByMap(competitors[compId]!!, updatedFields)

        updatedModel?.let { competitors[compId] = it }

    }


    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    fun removeCompetitor(compId: String) {
        competitors.remove(
            key = compId
        )
    }


    /**
     * Competitors not yet in the given series, in the competitor map's iteration order; for
     * example, with competitors A, B and C and a series holding A, the result is [B, C], and an
     * unknown series id gives an empty list rather than all competitors.
     */
    fun getPickableCompsBySeries(seriesId: String): ArrayList<CompetitorBaseModel> {

        val targetComps = arrayListOf<CompetitorBaseModel>()
        val targetSeries = series[seriesId] ?: return targetComps

        competitors.values.forEach { comp ->
            if (!targetSeries.hasComp(compId = comp.id)) targetComps.add(comp)
        }

        return targetComps

    }


    /**
     * Same filter as getPickableCompsBySeries, checked against a match's competitors; an unknown
     * match id gives an empty list.
     */
    fun getPickableCompsByMatch(matchId: String): ArrayList<CompetitorBaseModel> {

        val targetComps = arrayListOf<CompetitorBaseModel>()
        val targetMatch = matches[matchId] ?: return targetComps

        competitors.values.forEach { comp ->
            if (!targetMatch.hasComp(compId = comp.id)) targetComps.add(comp)
        }

        return targetComps

    }



    /*********   Series Operations   *********/


    fun addSeries(addedSeries: Map<String, SeriesModel>) =
        series.putAll(addedSeries)


    /**
     * Same guard-then-replace flow as updateCompetitor, applied to a series entry.
     */
    fun updateSeries(seriesId: String, updatedFields: Map<String, Any?>?) {

        updatedFields ?: return
        series[seriesId] ?: return

        val updatedModel = updateModelByMap(series[seriesId]!!, updatedFields)

        updatedModel?.let { series[seriesId] = it }

    }


    fun removeSeries(seriesId: String) {
        series.remove(
            key = seriesId
        )
    }



    /*********   Match Operations   *********/


    fun addMatches(addedMatches: Map<String, MatchModel>) =
        matches.putAll(addedMatches)


    /**
     * Same guard-then-replace flow, parsing back into MatchModel so the reference fields survive
     * the round trip.
     */
    fun updateMatch(matchId: String, updatedFields: Map<String, Any?>?) {

        updatedFields ?: return
        matches[matchId] ?: return

        val updatedModel = updateModelByMap(matches[matchId]!!, updatedFields)

        updatedModel?.let { matches[matchId] = it }

    }


    fun removeMatch(matchId: String) {
        matches.remove(
            key = matchId
        )
    }



    /*********   Rounds Operations   *********/


    fun addRounds(addedRounds: Map<String, RoundModel>) =
        rounds.putAll(addedRounds)


    /**
     * Same guard-then-replace flow for a round entry.
     */
    fun updateRound(roundId: String, updatedFields: Map<String, Any?>?) {

        updatedFields ?: return
        rounds[roundId] ?: return

        val updatedModel = updateModelByMap(rounds[roundId]!!, updatedFields)

        updatedModel?.let { rounds[roundId] = it }

    }


    fun removeRound(roundId: String) {
        rounds.remove(
            key = roundId
        )
    }


    /*********   Locations Operations   ********/


    fun addLocations(addedLocations: Map<String, LocationBaseModel>) =
        locations.putAll(addedLocations)


    /**
     * The helper runs with T as LocationBaseModel, the map's declared value type, so the parse
     * back uses that type's adapter.
     */
    fun updateLocation(locationId: String, updatedFields: Map<String, Any?>?) {

        updatedFields ?: return
        locations[locationId] ?: return

        val updatedModel = updateModelByMap(locations[locationId]!!, updatedFields)

        updatedModel?.let { locations[locationId] = it }

    }


    fun removeLocation(locationId: String) {
        locations.remove(
            key = locationId
        )
    }



    /*********   Basic Models   *********/



    @JsonClass(generateAdapter = true)
    data class CompetitorModel(
        override val id: String,
        override var name: String,
        override var img: String?,
        override var acronym: String
    ): CompetitorBaseModel()



    /**
     * Holds match data plus four references: where each side's competitor comes from and where the
     * winner and loser go next.
     */
    @JsonClass(generateAdapter = true)
    data class MatchModel(
        override val id: String,
        override val stageId: String,
        override val roundId: String,
        override val seriesId: String,
        override val order: Int,
        override val date: Long?,
        override val homeCompetitor: String?,
        override val awayCompetitor: String?,
        override val homeScore: Float?,
        override val awayScore: Float?,
        override var homeDeciderScore: Float?,
        override var awayDeciderScore: Float?,
        override val winnerSlot: String?,
        override val live: Boolean,
        override val timer: TimerBaseModel?,
        override val locationId: String?,
        override val callbackMatchWinner: String,
        val fromHomeRef: ReferenceBaseModel?,
        val fromAwayRef: ReferenceBaseModel?,
        val toWinRef: ReferenceBaseModel?,
        val toLossRef: ReferenceBaseModel?
    ): MatchBaseModel() {

        /**
         * A match counts as empty only when the base check holds and none of its four references
         * is set, so a match with only a feeder reference is not empty.
         */
        override fun isEmpty(): Boolean = super.isEmpty() &&
                fromHomeRef == null &&
                fromAwayRef == null &&
                toWinRef == null &&
                toLossRef == null

    }



    /**
     * Holds series data with the same four references as MatchModel; the score, winner and live
     * fields are var, so they can be changed in place without the JSON round trip.
     */
    @JsonClass(generateAdapter = true)
    data class SeriesModel(
        override val id: String,
        override val name: String?,
        override val stageName: String,
        override val roundOrder: Int,
        override val order: Int,
        override val date: Long?,
        override val disabled: Boolean,
        override val homeCompetitor: String?,
        override val awayCompetitor: String?,
        override var homeScore: Float?,
        override var awayScore: Float?,
        override var homeDeciderScore: Float?,
        override var awayDeciderScore: Float?,
        override var winnerSlot: String?,
        override var live: Boolean,
        override val matchCount: Int,
        val fromHomeRef: ReferenceBaseModel?,
        val fromAwayRef: ReferenceBaseModel?,
        val toWinRef: ReferenceBaseModel?,
        val toLossRef: ReferenceBaseModel?
    ) : SeriesBaseModel() {

        /**
         * Adds the same four null-reference conditions as MatchModel to the base emptiness check.
         */
        override fun isEmpty(): Boolean = super.isEmpty() &&
                fromHomeRef == null &&
                fromAwayRef == null &&
                toWinRef == null &&
                toLossRef == null

    }



    /**
     * A round carries only its id and a mutable name.
     */
    @JsonClass(generateAdapter = true)
    data class RoundModel(
        override val id: String,
        override var name: String
    ): RoundBaseModel()


}
