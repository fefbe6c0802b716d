/*
 * Converts StagePreferencesRoomModel to and from a JSON object using Moshi. The constructor
 * resolves one delegate adapter per distinct field type from the given Moshi instance, and several
 * fields share a delegate. fromJson matches each key against the options table by index and keeps
 * each value in a local variable. It builds the model only after the closing brace, so required
 * fields are checked once every key has been read. toJson passes every property to its delegate in
 * the same key order that the options table uses.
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
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class StagePreferencesRoomModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StagePreferencesRoomModel>() {
    /**
     * The position of each key in this list is the index that selectName returns, and the when
     * branches in fromJson depend on it. For example, "score" is the fourteenth entry, so it is
     * matched as 13. A new key must be added both here and as a branch with the same index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type",
        "matchType", "seriesLength", "awayScoreRule", "callbackSeriesScore",
        "callbackMatchWinner", "allowOvertime", "allowDecider", "deciderLabel",
        "drawLabel", "pointsPerSeries", "pointsPerMatch", "score", "hidePositions",
        "allowDraw", "gridTags", "tableColumns", "tiebreakers", "zones",
        "matchResultSettings")

    /**
     * Used only for the required "name" key; the string argument is the property name Moshi uses
     * when it looks up the delegate.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val challengeStageTypeAdapter: JsonAdapter<ChallengeStageType> =
        moshi.adapter(ChallengeStageType::class.java, emptySet(), "type")

    private val challengeMatchTypeAdapter: JsonAdapter<ChallengeMatchType> =
        moshi.adapter(ChallengeMatchType::class.java, emptySet(), "matchType")

    /**
     * Boxed Int, so a JSON null can be read and stored for seriesLength.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "seriesLength")

    /**
     * Shared by awayScoreRule, hidePositions and allowDraw, all of which may be null or absent.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "awayScoreRule")

    /**
     * Resolved from the same String class as stringAdapter; nullability comes only from the Kotlin
     * type and from fromJson not rejecting null. Shared by callbackSeriesScore,
     * callbackMatchWinner, deciderLabel and drawLabel.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "callbackSeriesScore")

    /**
     * Looked up with the primitive boolean type, and shared by allowOvertime and allowDecider.
     * fromJson still checks its result and throws if the JSON value is null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "allowOvertime")

    /**
     * Shared by pointsPerSeries and pointsPerMatch; Types.arrayOf describes a Java array of
     * StagePointsRuleModel rather than a List.
     */
    private val nullableArrayOfStagePointsRuleModelAdapter: JsonAdapter<Array<StagePointsRuleModel>?> =
        moshi.adapter(Types.arrayOf(StagePointsRuleModel::class.java), emptySet(),
            "pointsPerSeries")

    /**
     * Boxed Float elements inside a Java array; the score array itself is required and may not be
     * null.
     */
    private val arrayOfFloatAdapter: JsonAdapter<Array<Float>> =
        moshi.adapter(Types.arrayOf(Float::class.javaObjectType), emptySet(), "score")

    /**
     * Keys are strings; the value type differs across the four required map delegates declared
     * here and below.
     */
    private val mutableMapOfStringGridTagListModelAdapter:
    JsonAdapter<MutableMap<String, GridTagListModel>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            GridTagListModel::class.java), emptySet(), "gridTags")

    private val mutableMapOfStringTableColumnModelAdapter:
    JsonAdapter<MutableMap<String, TableColumnModel>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            TableColumnModel::class.java), emptySet(), "tableColumns")

    private val mutableMapOfStringTiebreakerModelAdapter:
    JsonAdapter<MutableMap<String, TiebreakerModel>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            TiebreakerModel::class.java), emptySet(), "tiebreakers")

    private val mutableMapOfStringZoneListModelAdapter:
    JsonAdapter<MutableMap<String, ZoneListModel>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            ZoneListModel::class.java), emptySet(), "zones")

    /**
     * Of the five map properties, only matchResultSettings may be absent or null.
     */
    private val nullableMapOfStringMatchResultSettingsModelAdapter:
    JsonAdapter<Map<String, MatchResultSettingsModel>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            MatchResultSettingsModel::class.java), emptySet(), "matchResultSettings")

    override fun toString(): String = "GeneratedJsonAdapter(StagePreferencesRoomModel)"

    /**
     * Reads one JSON object. An explicit null in a required key fails at once with unexpectedNull,
     * while a required key that never appears fails after the object closes with missingProperty.
     * If a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): StagePreferencesRoomModel {
        reader.beginObject()
        // Null here means not yet seen. For optional fields, an explicit JSON null and an absent
        // key both end as null and cannot be told apart.
        var allowOvertime: Boolean? = null
        var allowDecider: Boolean? = null
        var name: String? = null
        var type: ChallengeStageType? = null
        var matchType: ChallengeMatchType? = null
        var seriesLength: Int? = null
        var awayScoreRule: Boolean? = null
        var callbackSeriesScore: String? = null
        var callbackMatchWinner: String? = null
        var deciderLabel: String? = null
        var drawLabel: String? = null
        var pointsPerSeries: Array<StagePointsRuleModel>? = null
        var pointsPerMatch: Array<StagePointsRuleModel>? = null
        var score: Array<Float>? = null
        var hidePositions: Boolean? = null
        var allowDraw: Boolean? = null
        var gridTags: MutableMap<String, GridTagListModel>? = null
        var tableColumns: MutableMap<String, TableColumnModel>? = null
        var tiebreakers: MutableMap<String, TiebreakerModel>? = null
        var zones: MutableMap<String, ZoneListModel>? = null
        var matchResultSettings: Map<String, MatchResultSettingsModel>? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 if the key is not listed there.
            when (reader.selectName(options)) {
                // The elvis throw fires only when the delegate returns null, which happens when
                // the JSON value is null.
                0 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                1 -> type = challengeStageTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                2 -> matchType = challengeMatchTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("matchType", "matchType", reader)
                // Optional fields store whatever the delegate returns, null included, with no
                // check.
                3 -> seriesLength = nullableIntAdapter.fromJson(reader)
                4 -> awayScoreRule = nullableBooleanAdapter.fromJson(reader)
                5 -> callbackSeriesScore = nullableStringAdapter.fromJson(reader)
                6 -> callbackMatchWinner = nullableStringAdapter.fromJson(reader)
                7 -> allowOvertime = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("allowOvertime", "allowOvertime", reader)
                8 -> allowDecider = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("allowDecider", "allowDecider", reader)
                9 -> deciderLabel = nullableStringAdapter.fromJson(reader)
                10 -> drawLabel = nullableStringAdapter.fromJson(reader)
                11 -> pointsPerSeries = nullableArrayOfStagePointsRuleModelAdapter.fromJson(reader)
                12 -> pointsPerMatch = nullableArrayOfStagePointsRuleModelAdapter.fromJson(reader)
                13 -> score = arrayOfFloatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("score", "score", reader)
                14 -> hidePositions = nullableBooleanAdapter.fromJson(reader)
                15 -> allowDraw = nullableBooleanAdapter.fromJson(reader)
                16 -> gridTags = mutableMapOfStringGridTagListModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("gridTags", "gridTags", reader)
                17 -> tableColumns =
                    mutableMapOfStringTableColumnModelAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tableColumns", "tableColumns", reader)
                18 -> tiebreakers =
                    mutableMapOfStringTiebreakerModelAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tiebreakers", "tiebreakers", reader)
                19 -> zones = mutableMapOfStringZoneListModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("zones", "zones", reader)
                // No null check, unlike the four required maps above.
                20 -> matchResultSettings =
                    nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace must be consumed before the model is built, so the reader is
        // positioned after this object when fromJson returns.
        reader.endObject()
        // Required fields are checked in argument order, so when both name and type are missing,
        // the error reports name.
        return StagePreferencesRoomModel(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            matchType = matchType ?: throw Util.missingProperty("matchType", "matchType", reader),
            seriesLength = seriesLength,
            awayScoreRule = awayScoreRule,
            callbackSeriesScore = callbackSeriesScore,
            callbackMatchWinner = callbackMatchWinner,
            allowOvertime = allowOvertime ?: throw Util.missingProperty("allowOvertime",
                "allowOvertime", reader),
            allowDecider = allowDecider ?: throw Util.missingProperty("allowDecider",
                "allowDecider", reader),
            deciderLabel = deciderLabel,
            drawLabel = drawLabel,
            pointsPerSeries = pointsPerSeries,
            pointsPerMatch = pointsPerMatch,
            score = score ?: throw Util.missingProperty("score", "score", reader),
            hidePositions = hidePositions,
            allowDraw = allowDraw,
            gridTags = gridTags ?: throw Util.missingProperty("gridTags", "gridTags", reader),
            tableColumns = tableColumns ?: throw Util.missingProperty("tableColumns",
                "tableColumns", reader),
            tiebreakers = tiebreakers ?: throw Util.missingProperty("tiebreakers",
                "tiebreakers", reader),
            zones = zones ?: throw Util.missingProperty("zones", "zones", reader),
            matchResultSettings = matchResultSettings
        )
    }

    /**
     * A null model is rejected outright; nullSafe() can wrap this adapter when null needs to be
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: StagePreferencesRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, so output from toJson can be
        // read back by fromJson.
        writer.beginObject()
        writer.name("name")
        // The shared delegates are paired with each property exactly as in fromJson, so both
        // directions use the same encoding for each key.
        stringAdapter.toJson(writer, value_.name)
        writer.name("type")
        challengeStageTypeAdapter.toJson(writer, value_.type)
        writer.name("matchType")
        challengeMatchTypeAdapter.toJson(writer, value_.matchType)
        writer.name("seriesLength")
        // Null optional values are still handed to their delegates; whether a null key appears in
        // the output depends on the writer's settings.
        nullableIntAdapter.toJson(writer, value_.seriesLength)
        writer.name("awayScoreRule")
        nullableBooleanAdapter.toJson(writer, value_.awayScoreRule)
        writer.name("callbackSeriesScore")
        nullableStringAdapter.toJson(writer, value_.callbackSeriesScore)
        writer.name("callbackMatchWinner")
        nullableStringAdapter.toJson(writer, value_.callbackMatchWinner)
        writer.name("allowOvertime")
        booleanAdapter.toJson(writer, value_.allowOvertime)
        writer.name("allowDecider")
        booleanAdapter.toJson(writer, value_.allowDecider)
        writer.name("deciderLabel")
        nullableStringAdapter.toJson(writer, value_.deciderLabel)
        writer.name("drawLabel")
        nullableStringAdapter.toJson(writer, value_.drawLabel)
        writer.name("pointsPerSeries")
        nullableArrayOfStagePointsRuleModelAdapter.toJson(writer, value_.pointsPerSeries)
        writer.name("pointsPerMatch")
        nullableArrayOfStagePointsRuleModelAdapter.toJson(writer, value_.pointsPerMatch)
        writer.name("score")
        arrayOfFloatAdapter.toJson(writer, value_.score)
        writer.name("hidePositions")
        nullableBooleanAdapter.toJson(writer, value_.hidePositions)
        writer.name("allowDraw")
        nullableBooleanAdapter.toJson(writer, value_.allowDraw)
        writer.name("gridTags")
        mutableMapOfStringGridTagListModelAdapter.toJson(writer, value_.gridTags)
        writer.name("tableColumns")
        mutableMapOfStringTableColumnModelAdapter.toJson(writer, value_.tableColumns)
        writer.name("tiebreakers")
        mutableMapOfStringTiebreakerModelAdapter.toJson(writer, value_.tiebreakers)
        writer.name("zones")
        mutableMapOfStringZoneListModelAdapter.toJson(writer, value_.zones)
        writer.name("matchResultSettings")
        // matchResultSettings is written last and may be null; endObject then closes the object
        // opened above.
        nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer,
            value_.matchResultSettings)
        writer.endObject()
    }
}
