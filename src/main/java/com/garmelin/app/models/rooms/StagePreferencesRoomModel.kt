/*
 * Holds one stage's settings, including four keyed maps of grid tags, table columns, tiebreakers
 * and zones that callers change in place. Partial edits to one entry go through updateModelByKeys,
 * which serializes the entry with Moshi, merges the changed fields into its key-value map through
 * Utils.updateMapByKeys and parses the result back into the same model class. Any failure on that
 * path is logged to Crashlytics and leaves the stored entry as it was. equals and hashCode are
 * written by hand so that the array fields are compared by content rather than by reference.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.GridTagListModel
import com.garmelin.app.adapters.ZoneListModel
import com.garmelin.app.models.ChallengeMatchType
import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TiebreakerModel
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
 * Moshi generates the JSON adapter for this class at compile time, so the constructor parameter
 * names are the JSON keys.
 */
@JsonClass(generateAdapter = true)
data class StagePreferencesRoomModel(
    var name: String,
    val type: ChallengeStageType,
    val matchType: ChallengeMatchType,
    val seriesLength: Int?,
    var awayScoreRule: Boolean?,
    var callbackSeriesScore: String?,
    val callbackMatchWinner: String?,
    val allowOvertime: Boolean,
    val allowDecider: Boolean,
    val deciderLabel: String?,
    val drawLabel: String?,
    var pointsPerSeries: Array<StagePointsRuleModel>?,
    var pointsPerMatch: Array<StagePointsRuleModel>?,
    var score: Array<Float>,
    var hidePositions: Boolean?,
    var allowDraw: Boolean?,
    val gridTags: MutableMap<String, GridTagListModel>,
    val tableColumns: MutableMap<String, TableColumnModel>,
    val tiebreakers: MutableMap<String, TiebreakerModel>,
    val zones: MutableMap<String, ZoneListModel>,
    val matchResultSettings: Map<String, MatchResultSettingsModel>?
) {
    /**
     * putAll replaces any existing grid tag that has the same id, so adding can also overwrite.
     */
    fun addGridTags(addedGridTags: Map<String, GridTagListModel>) {
        this.gridTags.putAll(addedGridTags)
    }

    /**
     * Only changes an existing entry: a null field map or an unknown id returns early, so this
     * never inserts a new grid tag.
     */
    fun updateGridTag(gridTagId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || gridTags[gridTagId] == null) return
        val updatedGridTagInstance = updateModelByKeys(
            gridTags[gridTagId]!!,
            updatedFields,
            GridTagListModel::class.java
        )
        // A null result means the round trip failed somewhere and was logged, so the old grid tag
        // stays in place.
        if (updatedGridTagInstance != null) {
            gridTags[gridTagId] = updatedGridTagInstance
        }
    }

    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    fun removeGridTag(gridTagId: String) {
        this.gridTags.remove(gridTagId)
    }

    /**
     * Same guard-then-replace flow as updateGridTag, applied to tableColumns with TableColumnModel
     * as the parse type.
     */
    fun updateTableColumn(tableColumnId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || tableColumns[tableColumnId] == null) return
        val updatedTableColumnInstance = updateModelByKeys(
            tableColumns[tableColumnId]!!,
            updatedFields,
            TableColumnModel::class.java
        )
        if (updatedTableColumnInstance != null) {
            tableColumns[tableColumnId] = updatedTableColumnInstance
        }
    }

    /**
     * Same flow for tiebreakers; an unknown tiebreakerId or a failed parse leaves the map
     * untouched.
     */
    fun updateTiebreaker(tiebreakerId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || tiebreakers[tiebreakerId] == null) return
        val updatedTiebreakerInstance = updateModelByKeys(
            tiebreakers[tiebreakerId]!!,
            updatedFields,
            TiebreakerModel::class.java
        )
        if (updatedTiebreakerInstance != null) {
            tiebreakers[tiebreakerId] = updatedTiebreakerInstance
        }
    }

    fun addZones(addedZones: Map<String, ZoneListModel>) {
        this.zones.putAll(addedZones)
    }

    /**
     * Same flow for zones; the entry is replaced only when updateModelByKeys returns a non-null
     * ZoneListModel.
     */
    fun updateZone(zoneId: String, updatedFields: Map<String, Any?>?) {
        if (updatedFields == null || zones[zoneId] == null) return
        val updatedZoneInstance = updateModelByKeys(
            zones[zoneId]!!,
            updatedFields,
            ZoneListModel::class.java
        )
        if (updatedZoneInstance != null) {
            zones[zoneId] = updatedZoneInstance
        }
    }

    fun removeZone(zoneId: String) {
        this.zones.remove(zoneId)
    }

    // Serializes the model to JSON, applies the updated fields and parses it back; null on failure
    private fun <T : Any> updateModelByKeys(
        model: T,
        updatedFields: Map<String, Any?>,
        modelType: Class<T>
    ): T? {
        // This stays null unless the final fromJson call succeeds, and the null result tells the
        // callers to keep the old entry.
        var updatedInstance: T? = null
        try {
            val jsonObjectInstance = try {
                // A new Moshi instance with CustomListAdapter is built for each of the three
                // conversions rather than shared between them.
                val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(modelType)
                // Converting to an org.json JSONObject lets asMap turn the model into a plain map
                // that the field merge can work on.
                JSONObject(adapter.toJson(model))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            // If serialization failed, the error is already logged and the method skips straight
            // to returning null.
            if (jsonObjectInstance != null) {
                val updatedMap = Utils.updateMapByKeys(jsonObjectInstance.asMap(), updatedFields)
                val updatedJsonObject = try {
                    // The merged map is serialized with a raw Map adapter, so its values must be
                    // types Moshi can write without help from the model class.
                    val adapter = Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java)
                    JSONObject(adapter.toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                // This throw is caught by the outer catch, which logs it, so the method returns
                // null instead of propagating.
                if (updatedJsonObject == null) {
                    throw Exception("Unable to update json")
                }
                try {
                    // Parsing back with the model's own adapter brings Moshi's required-field and
                    // type checks back into play for the merged values.
                    updatedInstance = Moshi.Builder().add(CustomListAdapter()).build().adapter(modelType)
                        .fromJson(updatedJsonObject.toString())
                } catch (e: JsonDataException) {
                    // Only JsonDataException is handled here; other exceptions from fromJson fall
                    // through to the outer catch.
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                }
            }
        } catch (e: Exception) {
            // Catches everything not handled above, including the explicit throw, so callers never
            // see an exception from an update.
            CrashlyticsUtils.logException(e)
        }
        return updatedInstance
    }

    /**
     * Arrays would otherwise compare by reference, so they use contentEquals here, while maps and
     * scalar fields use ordinary equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StagePreferencesRoomModel

        if (name != other.name) return false
        if (type != other.type) return false
        if (matchType != other.matchType) return false
        if (seriesLength != other.seriesLength) return false
        if (awayScoreRule != other.awayScoreRule) return false
        if (callbackSeriesScore != other.callbackSeriesScore) return false
        if (callbackMatchWinner != other.callbackMatchWinner) return false
        if (allowOvertime != other.allowOvertime) return false
        if (allowDecider != other.allowDecider) return false
        if (deciderLabel != other.deciderLabel) return false
        if (drawLabel != other.drawLabel) return false
        // When both sides are null the arrays count as equal; when only one side is null, the
        // objects are unequal.
        if (pointsPerSeries != null) {
            if (other.pointsPerSeries == null) return false
            if (!pointsPerSeries.contentEquals(other.pointsPerSeries)) return false
        } else if (other.pointsPerSeries != null) return false
        if (pointsPerMatch != null) {
            if (other.pointsPerMatch == null) return false
            if (!pointsPerMatch.contentEquals(other.pointsPerMatch)) return false
        } else if (other.pointsPerMatch != null) return false
        // score is non-nullable, so its contents are compared directly without a null check.
        if (!score.contentEquals(other.score)) return false
        if (hidePositions != other.hidePositions) return false
        if (allowDraw != other.allowDraw) return false
        if (gridTags != other.gridTags) return false
        if (tableColumns != other.tableColumns) return false
        if (tiebreakers != other.tiebreakers) return false
        if (zones != other.zones) return false
        if (matchResultSettings != other.matchResultSettings) return false

        return true
    }

    /**
     * Combines each field's hash using the factor 31, with content hashes for arrays, so objects
     * that are equal under equals also hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + matchType.hashCode()
        // The Int value serves as its own hash, and null also adds 0. A null seriesLength and a
        // seriesLength of 0 therefore hash the same, even though equals tells them apart.
        result = 31 * result + (seriesLength ?: 0)
        result = 31 * result + (awayScoreRule?.hashCode() ?: 0)
        result = 31 * result + (callbackSeriesScore?.hashCode() ?: 0)
        result = 31 * result + (callbackMatchWinner?.hashCode() ?: 0)
        result = 31 * result + allowOvertime.hashCode()
        result = 31 * result + allowDecider.hashCode()
        result = 31 * result + (deciderLabel?.hashCode() ?: 0)
        result = 31 * result + (drawLabel?.hashCode() ?: 0)
        result = 31 * result + (pointsPerSeries?.contentHashCode() ?: 0)
        result = 31 * result + (pointsPerMatch?.contentHashCode() ?: 0)
        result = 31 * result + score.contentHashCode()
        result = 31 * result + (hidePositions?.hashCode() ?: 0)
        result = 31 * result + (allowDraw?.hashCode() ?: 0)
        result = 31 * result + gridTags.hashCode()
        result = 31 * result + tableColumns.hashCode()
        result = 31 * result + tiebreakers.hashCode()
        result = 31 * result + zones.hashCode()
        result = 31 * result + (matchResultSettings?.hashCode() ?: 0)
        return result
    }

}
