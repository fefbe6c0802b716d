/*
 * Keeps competitors and players in mutable maps keyed by id, alongside an array of transfers, and
 * edits them in place. Each patch serializes the stored model to JSON with Moshi and merges the
 * given fields into its map form with Utils.updateMapByKeys. It then parses the result into a new
 * model that replaces the old entry. Any failure on that path is logged through CrashlyticsUtils
 * and leaves the stored entry untouched, so a patch either applies whole or not at all.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.CompetitorBaseModel
import com.garmelin.app.models.PlayerBaseModel
import com.garmelin.app.models.TransferBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

/**
 * Moshi generates the adapter for this class; the maps are mutable because the methods below
 * change them in place.
 */
@JsonClass(generateAdapter = true)
data class TransfersRoomModel(val competitors: MutableMap<String, CompetitorModel>,
                              val players: MutableMap<String, PlayerModel>,
                              var transfers: Array<TransferBaseModel>)
{
    /**
     * An id already present is overwritten by the incoming model.
     */
    fun addCompetitors(addedComps: Map<String, CompetitorModel>)
    {
        competitors.putAll(addedComps)
    }

    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?)
    {
        // A null patch is a no-op, as is an id with no stored competitor (the ?.also below).
        if (updatedFields == null)
            return

        competitors[compId]?.also {
            val mapped: CompetitorModel? = try {
                // Serialize the current model, merge the updated fields and parse it back
                val jsonObject: JSONObject? = try {
                    // A fresh Moshi with CustomListAdapter is built at each of the three
                    // conversions, so all of them share the same adapter setup.
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(CompetitorModel::class.java).toJson(it))
                }
                catch (ex: JsonDataException)
                {
                    CrashlyticsUtils.logException(ex)
                    null
                }
                catch (ex: JSONException)
                {
                    CrashlyticsUtils.logException(ex)
                    null
                }

                // A model that cannot be serialized yields null here, which skips the merge and
                // keeps the stored competitor.
                if (jsonObject == null)
                    null
                else
                {
                    // The patch is merged into the plain map form, so keys in updatedFields have
                    // to match the JSON property names of CompetitorModel.
                    val updatedMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)

                    val updatedJson: JSONObject? = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(Map::class.java).toJson(updatedMap))
                    }
                    catch (ex: JsonDataException)
                    {
                        CrashlyticsUtils.logException(ex)
                        null
                    }
                    catch (ex: JSONException)
                    {
                        CrashlyticsUtils.logException(ex)
                        null
                    }

                    // This throw is caught by the outer catch below, so it is logged and produces
                    // null rather than escaping the method.
                    if (updatedJson == null)
                        throw Exception("Unable to update json")

                    // Parsing back enforces the model's non-null properties: if the merged map
                    // holds null for name, the generated adapter throws JsonDataException, which
                    // is logged and leaves the old competitor in place.
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(CompetitorModel::class.java).fromJson(updatedJson.toString())
                    }
                    catch (ex: JsonDataException)
                    {
                        Utils.printLine(ex)
                        CrashlyticsUtils.logException(ex)
                        null
                    }
                }
            }
            catch (ex: Exception)
            {
                // Catches the deliberate throw above and anything else raised during the round
                // trip, such as an IOException from fromJson.
                CrashlyticsUtils.logException(ex)

                null
            }

            // Only a parsed model replaces the entry, and it is a new object, so references held
            // to the old competitor do not see the change.
            mapped?.also { _ ->
                competitors[compId] = mapped
            }
        }
    }

    fun removeCompetitor(compId: String)
    {
        competitors.remove(compId)
    }

    fun addPlayers(addedPlayers: Map<String, PlayerModel>)
    {
        players.putAll(addedPlayers)
    }

    /**
     * Same serialize, merge and parse sequence as updateCompetitor, applied to PlayerModel; keep
     * the two in step when changing either.
     */
    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?)
    {
        if (updatedFields == null)
            return

        players[playerId]?.also {
            val mapped: PlayerModel? = try {
                // Serialize the current model, merge the updated fields and parse it back
                val jsonObject: JSONObject? = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(PlayerModel::class.java).toJson(it))
                }
                catch (ex: JsonDataException)
                {
                    CrashlyticsUtils.logException(ex)
                    null
                }
                catch (ex: JSONException)
                {
                    CrashlyticsUtils.logException(ex)
                    null
                }

                if (jsonObject == null)
                    null
                else
                {
                    val updatedMap = Utils.updateMapByKeys(jsonObject.asMap(), updatedFields)

                    val updatedJson: JSONObject? = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(Map::class.java).toJson(updatedMap))
                    }
                    catch (ex: JsonDataException)
                    {
                        CrashlyticsUtils.logException(ex)
                        null
                    }
                    catch (ex: JSONException)
                    {
                        CrashlyticsUtils.logException(ex)
                        null
                    }

                    if (updatedJson == null)
                        throw Exception("Unable to update json")

                    // order is a non-null Int, so a merged map where order is missing or null
                    // fails here with JsonDataException; number may be null.
                    try {
                        Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(PlayerModel::class.java).fromJson(updatedJson.toString())
                    }
                    catch (ex: JsonDataException)
                    {
                        Utils.printLine(ex)
                        CrashlyticsUtils.logException(ex)
                        null
                    }
                }
            }
            catch (ex: Exception)
            {
                CrashlyticsUtils.logException(ex)
                null
            }
            mapped?.also { map ->
                players[playerId] = map
            }
        }
    }

    fun removePlayer(playerId: String)
    {
        players.remove(playerId)
    }

    /**
     * Written by hand because a data class compares array properties by reference; contentEquals
     * compares the transfers element by element.
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TransfersRoomModel

        if (competitors != other.competitors) return false
        if (players != other.players) return false
        if (!transfers.contentEquals(other.transfers)) return false

        return true
    }

    /**
     * Mirrors equals: transfers are hashed by content, so two equal rooms give the same hash.
     */
    override fun hashCode(): Int
    {
        var result = competitors.hashCode()
        result = 31 * result + players.hashCode()
        result = 31 * result + transfers.contentHashCode()
        return result
    }

    /**
     * The JSON form of this class is the intermediate that updateCompetitor patches.
     */
    @JsonClass(generateAdapter = true)
    data class CompetitorModel(override val id: String,
                               override var name: String,
                               override var img: String?,
                               override var acronym: String) : CompetitorBaseModel()

    /**
     * Unlike CompetitorModel, this also carries number and order.
     */
    @JsonClass(generateAdapter = true)
    data class PlayerModel(override val id: String,
                           override var name: String,
                           override var img: String?,
                           override var acronym: String,
                           override var number: Int?,
                           override var order: Int): PlayerBaseModel()
}
