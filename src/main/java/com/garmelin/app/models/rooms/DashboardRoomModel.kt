/*
 * Holds the state of one challenge room's dashboard as a Moshi-serializable data class. It carries
 * room metadata, keyed maps of competitors, players, champions and locations, and arrays of live,
 * latest and upcoming matches and grids. The four maps are changed in place through add, update
 * and remove methods. An update turns the stored entry into JSON, merges the changed fields into
 * it and parses the result back into a new entry, which replaces the old one only if every step
 * succeeds. Failures are logged to Crashlytics and never thrown to the caller. The nested
 * MatchModel and GridModel types supply the array elements.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.WarningModel.WarningParam
import com.garmelin.app.models.ChallengeStatus
import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.ChampionBaseModel.CompetitorModel
import com.garmelin.app.models.ChampionBaseModel.PlayerModel
import com.garmelin.app.models.GridBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.TimerBaseModel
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
 * The data class's generated equality would compare the array properties by reference, so equals
 * and hashCode are written by hand to compare arrays by content. latestNews, timeSettings and
 * timestamp are left out of both, so two instances that differ only in those fields are equal and
 * hash alike.
 */
@JsonClass(generateAdapter = true)
data class DashboardRoomModel(var img: String?,
                              var description: String?,
                              var rules: String?,
                              var status: ChallengeStatus,
                              var startDate: Long?,
                              var endDate: Long?,
                              var isFollower: Boolean,
                              var followersCount: Int,
                              val creationDate: Long?,
                              val lastUpdate: Long,
                              var hasFantasy: Boolean,
                              val competitors: MutableMap<String, CompetitorModel>,
                              val players: MutableMap<String, PlayerModel>,
                              val champions: MutableMap<String, ChampionBaseModel>,
                              val locations: MutableMap<String, LocationBaseModel>,
                              var liveMatches: Array<MatchModel>,
                              var liveGrids: Array<GridModel>,
                              var latestMatches: Array<MatchModel>,
                              var latestGrids: Array<GridModel>,
                              var upcomingMatches: Array<MatchModel>,
                              var upcomingGrids: Array<GridModel>,
                              var latestTransfers: Array<TransferBaseModel>?,
                              var latestNews: Array<NewsBaseModel>?,
                              var tips: Map<String, ChallengeTipModel>?,
                              val drawLabel: String?,
                              val matchResultSettings: Map<String, MatchResultSettingsModel>?,
                              val timeSettings: TimeSettingsModel,
                              val timestamp: Long) {

    // putAll overwrites any entry whose id is already present, so adding a competitor again
    // replaces the stored model instead of duplicating it.
    fun addCompetitors(addedComps: Map<String, CompetitorModel>) {
        competitors.putAll(addedComps)
    }

    // Serializes the model to JSON, applies the updated fields and parses it back
    fun updateCompetitor(compId: String, updatedFields: Map<String, Any?>?) {
        // The call does nothing when updatedFields is null or compId has no entry, so an update
        // never creates a competitor; new ones must come through addCompetitors.
        if (updatedFields != null && competitors[compId] != null) {
            val model = competitors[compId]!!
            // This stays null on every failure path, and that null is what makes the final
            // assignment skip and keep the old entry.
            var updatedModel: CompetitorModel? = null
            try {
                // A new Moshi instance with CustomListAdapter is built for each conversion. A
                // serialization error is logged and turns into null here, which skips the merge
                // below.
                val json = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(CompetitorModel::class.java).toJson(model))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (json != null) {
                    // The JSONObject is turned into a plain map so that Utils.updateMapByKeys can
                    // merge updatedFields into the competitor's current field values.
                    val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                    val updatedJson = try {
                        // The merged map goes through the raw Map adapter and back into a
                        // JSONObject, so the model adapter below gets a JSON string built from the
                        // merged fields.
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Map::class.java).toJson(map))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    // This throw is caught by the outer catch below and only logged, so a failed
                    // rebuild ends with updatedModel still null and the stored competitor
                    // unchanged.
                    if (updatedJson == null) {
                        throw Exception("Unable to update json")
                    }
                    try {
                        // The generated adapter throws JsonDataException when a required non-null
                        // property is missing or null. For example, if updatedFields sets a
                        // non-nullable field to null, parsing fails and the old competitor is
                        // kept.
                        updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(CompetitorModel::class.java).fromJson(updatedJson.toString())
                    } catch (e: JsonDataException) {
                        // Only JsonDataException is caught here. Any other exception from parsing
                        // reaches the outer catch and is logged there.
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            // The map slot is given a new object rather than changed in place, so code still
            // holding the old CompetitorModel reference does not see the update.
            if (updatedModel != null) {
                competitors[compId] = updatedModel
            }
        }
    }

    // Removing an id that is not present leaves the map unchanged.
    fun removeCompetitor(compId: String) {
        competitors.remove(compId)
    }

    // putAll overwrites players that share an id with an existing entry.
    fun addPlayers(addedPlayers: Map<String, PlayerModel>) {
        players.putAll(addedPlayers)
    }

    fun updatePlayer(playerId: String, updatedFields: Map<String, Any?>?) {
        // This follows the same round trip as updateCompetitor but uses the PlayerModel adapter. A
        // null field map or an unknown playerId makes the call a no-op.
        if (updatedFields != null && players[playerId] != null) {
            val model = players[playerId]!!
            var updatedModel: PlayerModel? = null
            try {
                val json = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(PlayerModel::class.java).toJson(model))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (json != null) {
                    // The player's current fields, read back from its own JSON, are merged with
                    // updatedFields before they are serialized again.
                    val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                    val updatedJson = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Map::class.java).toJson(map))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    if (updatedJson == null) {
                        // This is caught by the outer catch and logged, so the player entry keeps
                        // its previous value.
                        throw Exception("Unable to update json")
                    }
                    try {
                        // A merge that breaks a non-null or typed PlayerModel field makes this
                        // parse throw, and the stored player then stays as it was.
                        updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(PlayerModel::class.java).fromJson(updatedJson.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            // The entry is replaced only after a successful parse. The replacement is a new
            // PlayerModel instance.
            if (updatedModel != null) {
                players[playerId] = updatedModel
            }
        }
    }

    // A missing id makes this a no-op.
    fun removePlayer(playerId: String) {
        players.remove(playerId)
    }

    // Champions with an id that is already present are overwritten.
    fun addChampions(addedChampions: Map<String, ChampionBaseModel>) {
        champions.putAll(addedChampions)
    }

    fun updateChampion(championId: String, updatedFields: Map<String, Any?>?) {
        // This runs the same serialize, merge and parse cycle for champions, using the
        // ChampionBaseModel adapter in both directions.
        if (updatedFields != null && champions[championId] != null) {
            val model = champions[championId]!!
            var updatedModel: ChampionBaseModel? = null
            try {
                val json = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(ChampionBaseModel::class.java).toJson(model))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (json != null) {
                    // updatedFields is merged over the champion's current JSON fields.
                    val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                    val updatedJson = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Map::class.java).toJson(map))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    if (updatedJson == null) {
                        // The outer catch logs this, and the champion entry is left unchanged.
                        throw Exception("Unable to update json")
                    }
                    try {
                        // The result is parsed with the ChampionBaseModel adapter, so it has
                        // whatever type that adapter produces.
                        updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(ChampionBaseModel::class.java).fromJson(updatedJson.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            // A null result, from any earlier failure, keeps the previous champion.
            if (updatedModel != null) {
                champions[championId] = updatedModel
            }
        }
    }

    // A missing id makes this a no-op.
    fun removeChampion(championId: String) {
        champions.remove(championId)
    }

    // Locations with an id that is already present are overwritten.
    fun addLocations(addedLocations: Map<String, LocationBaseModel>) {
        locations.putAll(addedLocations)
    }

    fun updateLocation(locationId: String, updatedFields: Map<String, Any?>?) {
        // This is the location version of the update cycle, using the LocationBaseModel adapter. A
        // null field map or an unknown id does nothing.
        if (updatedFields != null && locations[locationId] != null) {
            val model = locations[locationId]!!
            var updatedModel: LocationBaseModel? = null
            try {
                val json = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(LocationBaseModel::class.java).toJson(model))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                if (json != null) {
                    // updatedFields is merged over the location's current JSON fields.
                    val map = Utils.updateMapByKeys(json.asMap(), updatedFields)
                    val updatedJson = try {
                        JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(Map::class.java).toJson(map))
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                        null
                    } catch (e: JSONException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                    if (updatedJson == null) {
                        // The outer catch logs this, and the location is left unchanged.
                        throw Exception("Unable to update json")
                    }
                    try {
                        updatedModel = Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(LocationBaseModel::class.java).fromJson(updatedJson.toString())
                    } catch (e: JsonDataException) {
                        Utils.printLine(e)
                        CrashlyticsUtils.logException(e)
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtils.logException(e)
            }
            // The location is replaced only when parsing produced a model.
            if (updatedModel != null) {
                locations[locationId] = updatedModel
            }
        }
    }

    // A missing id makes this a no-op.
    fun removeLocation(locationId: String) {
        locations.remove(locationId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using an is-check means that only exact
        // DashboardRoomModel instances can be equal.
        if (javaClass != other?.javaClass) return false

        other as DashboardRoomModel

        if (img != other.img) return false
        if (description != other.description) return false
        if (rules != other.rules) return false
        if (status != other.status) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (isFollower != other.isFollower) return false
        if (followersCount != other.followersCount) return false
        if (creationDate != other.creationDate) return false
        if (lastUpdate != other.lastUpdate) return false
        if (hasFantasy != other.hasFantasy) return false
        if (competitors != other.competitors) return false
        if (players != other.players) return false
        if (champions != other.champions) return false
        if (locations != other.locations) return false
        // contentEquals compares the arrays element by element with the nested models' own equals,
        // so two separately parsed dashboards with the same matches are equal.
        if (!liveMatches.contentEquals(other.liveMatches)) return false
        if (!liveGrids.contentEquals(other.liveGrids)) return false
        if (!latestMatches.contentEquals(other.latestMatches)) return false
        if (!latestGrids.contentEquals(other.latestGrids)) return false
        if (!upcomingMatches.contentEquals(other.upcomingMatches)) return false
        if (!upcomingGrids.contentEquals(other.upcomingGrids)) return false
        // latestTransfers is copied into a local val because a mutable property cannot be
        // smart-cast to non-null. The branches make two nulls equal and null versus non-null
        // unequal.
        val latestTransfers = this.latestTransfers
        if (latestTransfers != null) {
            if (other.latestTransfers == null) return false
            if (!latestTransfers.contentEquals(other.latestTransfers)) return false
        } else if (other.latestTransfers != null) return false
        if (tips != other.tips) return false
        if (drawLabel != other.drawLabel) return false
        if (matchResultSettings != other.matchResultSettings) return false

        return true
    }

    // This uses the same fields as equals, so equal instances hash alike. Any field added to or
    // removed from equals must be changed here too.
    override fun hashCode(): Int {
        // A null field adds 0 before each multiply by 31. For example, a null img and a null
        // description give 31 * 0 + 0 = 0 so far.
        var result = img?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (rules?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + isFollower.hashCode()
        // followersCount is an Int, so it is added directly without calling hashCode.
        result = 31 * result + followersCount
        result = 31 * result + (creationDate?.hashCode() ?: 0)
        result = 31 * result + lastUpdate.hashCode()
        result = 31 * result + hasFantasy.hashCode()
        result = 31 * result + competitors.hashCode()
        result = 31 * result + players.hashCode()
        result = 31 * result + champions.hashCode()
        result = 31 * result + locations.hashCode()
        // contentHashCode matches the contentEquals check in equals. Plain array hashCode is
        // identity-based and would break equal-implies-same-hash.
        result = 31 * result + liveMatches.contentHashCode()
        result = 31 * result + liveGrids.contentHashCode()
        result = 31 * result + latestMatches.contentHashCode()
        result = 31 * result + latestGrids.contentHashCode()
        result = 31 * result + upcomingMatches.contentHashCode()
        result = 31 * result + upcomingGrids.contentHashCode()
        // A null latestTransfers adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (latestTransfers?.contentHashCode() ?: 0)
        result = 31 * result + (tips?.hashCode() ?: 0)
        result = 31 * result + (drawLabel?.hashCode() ?: 0)
        result = 31 * result + (matchResultSettings?.hashCode() ?: 0)
        return result
    }

    // Each tip maps WarningParam keys to string values, and the whole map may be null.
    @JsonClass(generateAdapter = true)
    data class ChallengeTipModel(val params: Map<WarningParam, String>?)

    // This is the match element used in the dashboard's live, latest and upcoming match arrays.
    // Scores and decider scores are nullable floats.
    @JsonClass(generateAdapter = true)
    data class MatchModel(override val id: String,
                          override val stageId: String,
                          override val roundId: String,
                          override val seriesId: String?,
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
                          override val callbackMatchWinner: String) : MatchBaseModel() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Unlike the outer class, this uses an is-check, so an instance of a subtype of
            // MatchModel with equal fields also compares equal.
            if (other !is MatchModel) return false

            if (id != other.id) return false
            if (stageId != other.stageId) return false
            if (roundId != other.roundId) return false
            if (seriesId != other.seriesId) return false
            if (order != other.order) return false
            if (date != other.date) return false
            if (homeCompetitor != other.homeCompetitor) return false
            if (awayCompetitor != other.awayCompetitor) return false
            // The casts to Any? make the comparison use Float.equals instead of IEEE comparison.
            // NaN then equals NaN, while 0.0f and -0.0f differ, which agrees with Float.hashCode
            // used below.
            if ((homeScore as Any?) != (other.homeScore as Any?)) return false
            if ((awayScore as Any?) != (other.awayScore as Any?)) return false
            if ((homeDeciderScore as Any?) != (other.homeDeciderScore as Any?)) return false
            if ((awayDeciderScore as Any?) != (other.awayDeciderScore as Any?)) return false
            if (winnerSlot != other.winnerSlot) return false
            if (live != other.live) return false
            if (timer != other.timer) return false
            if (locationId != other.locationId) return false
            if (callbackMatchWinner != other.callbackMatchWinner) return false

            return true
        }

        /**
         * This combines the same fields as equals, multiplying by 31 at each step, with 0 for null
         * values.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + stageId.hashCode()
            result = 31 * result + roundId.hashCode()
            result = 31 * result + (seriesId?.hashCode() ?: 0)
            result = 31 * result + order
            result = 31 * result + (date?.hashCode() ?: 0)
            result = 31 * result + (homeCompetitor?.hashCode() ?: 0)
            result = 31 * result + (awayCompetitor?.hashCode() ?: 0)
            result = 31 * result + (homeScore?.hashCode() ?: 0)
            result = 31 * result + (awayScore?.hashCode() ?: 0)
            result = 31 * result + (homeDeciderScore?.hashCode() ?: 0)
            result = 31 * result + (awayDeciderScore?.hashCode() ?: 0)
            result = 31 * result + (winnerSlot?.hashCode() ?: 0)
            // live adds 1 when true and 0 when false.
            result = 31 * result + (if (live) 1 else 0)
            result = 31 * result + (timer?.hashCode() ?: 0)
            result = 31 * result + (locationId?.hashCode() ?: 0)
            result = 31 * result + callbackMatchWinner.hashCode()
            return result
        }
    }

    // This is the grid element used in the dashboard's live, latest and upcoming grid arrays. Its
    // entrants are given as competitor ids or player ids.
    @JsonClass(generateAdapter = true)
    data class GridModel(override val id: String,
                         override val name: String,
                         override val order: Int,
                         override val date: Long?,
                         override val live: Boolean,
                         override val timer: TimerBaseModel?,
                         override val locationId: String?,
                         val stageId: String,
                         var competitorIds: ArrayList<String>,
                         var playerIds: ArrayList<String>,
                         var places: List<Int>?,
                         var gridScores: ArrayList<Float>) : GridBaseModel() {
        /**
         * This returns a three-way answer. It is true when any competitor id is present, even if
         * playerIds is also non-empty, and false only when there are players but no competitors.
         * For example, empty competitorIds with ["p1"] in playerIds gives false, and both lists
         * empty gives null.
         */
        fun isCompetitor(): Boolean? {
            return when {
                competitorIds.isNotEmpty() -> true
                playerIds.isNotEmpty() -> false
                else -> null
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // An is-check is used here, as in MatchModel.
            if (other !is GridModel) return false

            if (id != other.id) return false
            if (name != other.name) return false
            if (order != other.order) return false
            if (date != other.date) return false
            if (live != other.live) return false
            if (timer != other.timer) return false
            if (locationId != other.locationId) return false
            if (stageId != other.stageId) return false
            // The list fields compare element by element in order, so the same ids in a different
            // order make two grids unequal.
            if (competitorIds != other.competitorIds) return false
            if (playerIds != other.playerIds) return false
            if (places != other.places) return false
            // gridScores holds boxed Floats, so the comparison uses Float.equals, consistent with
            // the list hashCode used below.
            if (gridScores != other.gridScores) return false

            return true
        }

        /**
         * This combines the same twelve fields as equals, and a null places or timer contributes
         * 0.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + order
            result = 31 * result + (date?.hashCode() ?: 0)
            result = 31 * result + (if (live) 1 else 0)
            result = 31 * result + (timer?.hashCode() ?: 0)
            result = 31 * result + (locationId?.hashCode() ?: 0)
            result = 31 * result + stageId.hashCode()
            result = 31 * result + competitorIds.hashCode()
            result = 31 * result + playerIds.hashCode()
            result = 31 * result + (places?.hashCode() ?: 0)
            result = 31 * result + gridScores.hashCode()
            return result
        }
    }
}
