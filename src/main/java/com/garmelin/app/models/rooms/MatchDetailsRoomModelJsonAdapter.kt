/*
 * Converts MatchDetailsRoomModel to and from JSON with Moshi, one property per JSON key. The
 * constructor asks the Moshi instance once for a delegate adapter per property type, and both
 * directions reuse those delegates. fromJson walks the object's keys and matches each against a
 * fixed name table by index. It hands the value to the matching delegate and builds the model only
 * after the closing brace, so that required properties can be checked at the end. toJson writes
 * the same 43 names in the table's order, each through the delegate used for reading. Apart from
 * the delegates and the name table, both set once at construction, the adapter keeps no state
 * between calls.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.DeciderBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.PartialBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
import com.garmelin.app.models.TableColumnModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.TimerBaseModel
import com.garmelin.app.models.WagerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Uses the Moshi instance only during construction. Every delegate field below is resolved from it
 * here, so a property type with no available adapter fails when this adapter is built rather than
 * on the first read.
 */
class MatchDetailsRoomModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<MatchDetailsRoomModel>() {

    /**
     * Name table for selectName. The position of each name is its branch number in fromJson, so
     * "stageId" is 0, "timestamp" is 13 and "wager" is 42. Inserting or reordering a name shifts
     * every later index, and the when branches must be changed to match. Options also encodes the
     * names once, so matching a key does not need a new string per key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stageId", "stageName",
            "stageType", "seriesLength", "seriesId", "seriesName", "roundName", "matchResultSettings",
            "timeSettings", "eventSettings", "statSettings", "date", "timer", "timestamp",
            "location", "homeCompetitorId", "awayCompetitorId", "homeScore", "awayScore",
            "winnerSlot", "seriesWinnerSlot", "live", "allowPartials", "allowOvertime",
            "allowDecider", "partialLabel", "deciderLabel", "drawLabel", "callbackMatchWinner",
            "matchDecider", "seriesDecider", "partials", "events", "substitutions", "comments",
            "competitors", "players", "tableColumns", "matchupsCount", "fantasySettings",
            "allowBetCreation", "bet", "wager")

    /**
     * Shared by every required string property: stageId, stageName, stageType and
     * callbackMatchWinner. The last argument names only the first property that needed this type;
     * Moshi uses it when reporting a failed lookup, and it does not limit which properties use the
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "stageId")

    /**
     * Primitive int delegate, reused for seriesLength and matchupsCount. javaPrimitiveType is
     * never null for Int, so the !! assertion always passes.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "seriesLength")

    /**
     * One String delegate for the ten optional text properties: seriesId, seriesName, roundName,
     * both competitor ids, both winner slots and the three labels. Its nullable declared type lets
     * those branches store a JSON null instead of rejecting it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "seriesId")

    /**
     * The only map property that may be null, so an absent or null value leaves
     * matchResultSettings null instead of failing. Map::class.java and MutableMap::class.java both
     * denote java.util.Map, so this type differs from the other map delegates only in its value
     * class.
     */
    private val nullableMapOfStringMatchResultSettingsModelAdapter: JsonAdapter<Map<String, MatchResultSettingsModel>?> = moshi.adapter<Map<String, MatchResultSettingsModel>?>(Types.newParameterizedType(Map::class.java, String::class.java, MatchResultSettingsModel::class.java), emptySet(), "matchResultSettings")

    private val timeSettingsModelAdapter: JsonAdapter<TimeSettingsModel> = moshi.adapter<TimeSettingsModel>(TimeSettingsModel::class.java, emptySet(), "timeSettings")

    /**
     * eventSettings and statSettings are required but declared as read-only Map in Kotlin. The
     * Java type handed to Moshi is the same java.util.Map either way.
     */
    private val mutableMapOfStringEventSettingsModelAdapter: JsonAdapter<Map<String, EventSettingsModel>> = moshi.adapter<Map<String, EventSettingsModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, EventSettingsModel::class.java), emptySet(), "eventSettings")

    private val mutableMapOfStringStatSettingsModelAdapter: JsonAdapter<Map<String, StatSettingsModel>> = moshi.adapter<Map<String, StatSettingsModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, StatSettingsModel::class.java), emptySet(), "statSettings")

    /**
     * Uses the boxed Long via javaObjectType so the delegate's type admits null; date may
     * therefore be absent or null. timestamp uses the primitive longAdapter and is required.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "date")

    private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> = moshi.adapter<TimerBaseModel?>(TimerBaseModel::class.java, emptySet(), "timer")

    /**
     * Primitive long delegate, used only for timestamp.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "timestamp")

    private val nullableLocationBaseModelAdapter: JsonAdapter<LocationBaseModel?> = moshi.adapter<LocationBaseModel?>(LocationBaseModel::class.java, emptySet(), "location")

    /**
     * Shared by homeScore and awayScore, and boxed so that a missing score stays null. The JSON
     * number is narrowed to Float, so an integer score of 16777217 reads back as 16777216.0.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "homeScore")

    /**
     * Primitive boolean delegate for the five required flags: live, allowPartials, allowOvertime,
     * allowDecider and allowBetCreation.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "live")

    /**
     * A single delegate serves both matchDecider and seriesDecider, and both of them are optional.
     */
    private val nullableDeciderBaseModelAdapter: JsonAdapter<DeciderBaseModel?> = moshi.adapter<DeciderBaseModel?>(DeciderBaseModel::class.java, emptySet(), "matchDecider")

    /**
     * Each of the seven required collections, partials through tableColumns, is keyed by String
     * and declared MutableMap. A JSON null for any of them is rejected rather than replaced by an
     * empty map.
     */
    private val mutableMapOfStringPartialBaseModelAdapter: JsonAdapter<MutableMap<String, PartialBaseModel>> = moshi.adapter<MutableMap<String, PartialBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, PartialBaseModel::class.java), emptySet(), "partials")

    private val mutableMapOfStringEventBaseModelAdapter: JsonAdapter<MutableMap<String, EventBaseModel>> = moshi.adapter<MutableMap<String, EventBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, EventBaseModel::class.java), emptySet(), "events")

    private val mutableMapOfStringSubstitutionBaseModelAdapter: JsonAdapter<MutableMap<String, SubstitutionBaseModel>> = moshi.adapter<MutableMap<String, SubstitutionBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, SubstitutionBaseModel::class.java), emptySet(), "substitutions")

    private val mutableMapOfStringCommentBaseModelAdapter: JsonAdapter<MutableMap<String, CommentBaseModel>> = moshi.adapter<MutableMap<String, CommentBaseModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, CommentBaseModel::class.java), emptySet(), "comments")

    /**
     * CompetitorModel and PlayerModel are nested in the model type itself. Their map adapters
     * still come from the same Moshi instance like any other value type.
     */
    private val mutableMapOfStringCompetitorModelAdapter: JsonAdapter<MutableMap<String, MatchDetailsRoomModel.CompetitorModel>> = moshi.adapter<MutableMap<String, MatchDetailsRoomModel.CompetitorModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, MatchDetailsRoomModel.CompetitorModel::class.java), emptySet(), "competitors")

    private val mutableMapOfStringPlayerModelAdapter: JsonAdapter<MutableMap<String, MatchDetailsRoomModel.PlayerModel>> = moshi.adapter<MutableMap<String, MatchDetailsRoomModel.PlayerModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, MatchDetailsRoomModel.PlayerModel::class.java), emptySet(), "players")

    private val mutableMapOfStringTableColumnModelAdapter: JsonAdapter<MutableMap<String, TableColumnModel>> = moshi.adapter<MutableMap<String, TableColumnModel>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, TableColumnModel::class.java), emptySet(), "tableColumns")

    /**
     * fantasySettings, bet and wager are optional objects near the end of the name table. A null
     * or absent value leaves them null.
     */
    private val nullableFantasySettingsModelAdapter: JsonAdapter<FantasySettingsModel?> = moshi.adapter<FantasySettingsModel?>(FantasySettingsModel::class.java, emptySet(), "fantasySettings")

    private val nullableBetBaseModelAdapter: JsonAdapter<BetBaseModel?> = moshi.adapter<BetBaseModel?>(BetBaseModel::class.java, emptySet(), "bet")

    private val nullableWagerBaseModelAdapter: JsonAdapter<WagerBaseModel?> = moshi.adapter<WagerBaseModel?>(WagerBaseModel::class.java, emptySet(), "wager")

    /**
     * Builds a fixed label naming the adapter and its model type. The initial capacity of 43
     * equals the label's length, 20 + 1 + 21 + 1 characters, so the builder never has to grow.
     */
    override fun toString(): String {
        return StringBuilder(43).append("GeneratedJsonAdapter").append("(").append("MatchDetailsRoomModel").append(")").toString()
    }

    /**
     * Reads one JSON object into a model in a single pass. Each of the 43 properties starts as a
     * null local and is assigned when its key appears. Required properties are checked for JSON
     * null as soon as they are read, but missing required keys are detected only after endObject.
     * The reader must be positioned at an object, since beginObject fails on any other token. Keys
     * may arrive in any order, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): MatchDetailsRoomModel {
        reader.beginObject()
        // All locals are nullable, even for primitive properties, because null marks a key not yet
        // seen. That is how the final constructor call tells a missing required key from a present
        // one.
        var stageId: String? = null
        var stageName: String? = null
        var stageType: String? = null
        var seriesLength: Int? = null
        var seriesId: String? = null
        var seriesName: String? = null
        var roundName: String? = null
        var matchResultSettings: Map<String, MatchResultSettingsModel>? = null
        var timeSettings: TimeSettingsModel? = null
        var eventSettings: Map<String, EventSettingsModel>? = null
        var statSettings: Map<String, StatSettingsModel>? = null
        var date: Long? = null
        var timer: TimerBaseModel? = null
        var timestamp: Long? = null
        var location: LocationBaseModel? = null
        var homeCompetitorId: String? = null
        var awayCompetitorId: String? = null
        var homeScore: Float? = null
        var awayScore: Float? = null
        var winnerSlot: String? = null
        var seriesWinnerSlot: String? = null
        var live: Boolean? = null
        var allowPartials: Boolean? = null
        var allowOvertime: Boolean? = null
        var allowDecider: Boolean? = null
        var partialLabel: String? = null
        var deciderLabel: String? = null
        var drawLabel: String? = null
        var callbackMatchWinner: String? = null
        var matchDecider: DeciderBaseModel? = null
        var seriesDecider: DeciderBaseModel? = null
        var partials: MutableMap<String, PartialBaseModel>? = null
        var events: MutableMap<String, EventBaseModel>? = null
        var substitutions: MutableMap<String, SubstitutionBaseModel>? = null
        var comments: MutableMap<String, CommentBaseModel>? = null
        var competitors: MutableMap<String, MatchDetailsRoomModel.CompetitorModel>? = null
        var players: MutableMap<String, MatchDetailsRoomModel.PlayerModel>? = null
        var tableColumns: MutableMap<String, TableColumnModel>? = null
        var matchupsCount: Int? = null
        var fantasySettings: FantasySettingsModel? = null
        var allowBetCreation: Boolean? = null
        var bet: BetBaseModel? = null
        var wager: WagerBaseModel? = null
        // Loops until the reader reports no further name in this object. Delegates consume nested
        // objects and arrays whole, so each iteration handles exactly one key and its value.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not in the
            // table. Only the -1 case leaves the key unread, which is why that branch must skip
            // both the name and the value.
            when (reader.selectName(options)) {
                // For a required String, a JSON null reaches here as a null result and is reported
                // at once with the reader's path. For example, {"stageId": null} fails in this
                // branch before any later key is read.
                0 -> {
                    stageId = stringAdapter.fromJson(reader)
                    if (stageId == null) {
                        throw Util.unexpectedNull("stageId", "stageId", reader)
                    }
                }
                1 -> {
                    stageName = stringAdapter.fromJson(reader)
                    if (stageName == null) {
                        throw Util.unexpectedNull("stageName", "stageName", reader)
                    }
                }
                2 -> {
                    stageType = stringAdapter.fromJson(reader)
                    if (stageType == null) {
                        throw Util.unexpectedNull("stageType", "stageType", reader)
                    }
                }
                // Uses the same int delegate as matchupsCount at index 38. A JSON value that is
                // not an integer fails inside the delegate.
                3 -> {
                    seriesLength = intAdapter.fromJson(reader)
                    if (seriesLength == null) {
                        throw Util.unexpectedNull("seriesLength", "seriesLength", reader)
                    }
                }
                // Optional properties get no null check. An explicit null and a missing key both
                // leave the local null, so the model cannot tell them apart.
                4 -> seriesId = nullableStringAdapter.fromJson(reader)
                5 -> seriesName = nullableStringAdapter.fromJson(reader)
                6 -> roundName = nullableStringAdapter.fromJson(reader)
                7 -> matchResultSettings = nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
                8 -> {
                    // timeSettings is the only required property that is a model object rather
                    // than a primitive, a string or a map.
                    timeSettings = timeSettingsModelAdapter.fromJson(reader)
                    if (timeSettings == null) {
                        throw Util.unexpectedNull("timeSettings", "timeSettings", reader)
                    }
                }
                9 -> {
                    // Required maps accept an empty JSON object, which yields an empty map. Only a
                    // null value or an absent key makes parsing fail.
                    eventSettings = mutableMapOfStringEventSettingsModelAdapter.fromJson(reader)
                    if (eventSettings == null) {
                        throw Util.unexpectedNull("eventSettings", "eventSettings", reader)
                    }
                }
                10 -> {
                    statSettings = mutableMapOfStringStatSettingsModelAdapter.fromJson(reader)
                    if (statSettings == null) {
                        throw Util.unexpectedNull("statSettings", "statSettings", reader)
                    }
                }
                11 -> date = nullableLongAdapter.fromJson(reader)
                12 -> timer = nullableTimerBaseModelAdapter.fromJson(reader)
                13 -> {
                    // Primitive long. date at index 11 is its boxed, optional counterpart.
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                14 -> location = nullableLocationBaseModelAdapter.fromJson(reader)
                15 -> homeCompetitorId = nullableStringAdapter.fromJson(reader)
                16 -> awayCompetitorId = nullableStringAdapter.fromJson(reader)
                17 -> homeScore = nullableFloatAdapter.fromJson(reader)
                18 -> awayScore = nullableFloatAdapter.fromJson(reader)
                19 -> winnerSlot = nullableStringAdapter.fromJson(reader)
                20 -> seriesWinnerSlot = nullableStringAdapter.fromJson(reader)
                21 -> {
                    // First of the required flags. Only the literals true and false are accepted
                    // here; a quoted "true" fails inside the boolean delegate.
                    live = booleanAdapter.fromJson(reader)
                    if (live == null) {
                        throw Util.unexpectedNull("live", "live", reader)
                    }
                }
                22 -> {
                    allowPartials = booleanAdapter.fromJson(reader)
                    if (allowPartials == null) {
                        throw Util.unexpectedNull("allowPartials", "allowPartials", reader)
                    }
                }
                23 -> {
                    allowOvertime = booleanAdapter.fromJson(reader)
                    if (allowOvertime == null) {
                        throw Util.unexpectedNull("allowOvertime", "allowOvertime", reader)
                    }
                }
                24 -> {
                    allowDecider = booleanAdapter.fromJson(reader)
                    if (allowDecider == null) {
                        throw Util.unexpectedNull("allowDecider", "allowDecider", reader)
                    }
                }
                25 -> partialLabel = nullableStringAdapter.fromJson(reader)
                26 -> deciderLabel = nullableStringAdapter.fromJson(reader)
                27 -> drawLabel = nullableStringAdapter.fromJson(reader)
                28 -> {
                    // callbackMatchWinner is required, even though it sits between the optional
                    // labels at 25 to 27 and the deciders at 29 and 30, so it uses the non-null
                    // stringAdapter.
                    callbackMatchWinner = stringAdapter.fromJson(reader)
                    if (callbackMatchWinner == null) {
                        throw Util.unexpectedNull("callbackMatchWinner", "callbackMatchWinner", reader)
                    }
                }
                29 -> matchDecider = nullableDeciderBaseModelAdapter.fromJson(reader)
                30 -> seriesDecider = nullableDeciderBaseModelAdapter.fromJson(reader)
                // First of the seven required maps, which run from index 31 to 37.
                31 -> {
                    partials = mutableMapOfStringPartialBaseModelAdapter.fromJson(reader)
                    if (partials == null) {
                        throw Util.unexpectedNull("partials", "partials", reader)
                    }
                }
                32 -> {
                    events = mutableMapOfStringEventBaseModelAdapter.fromJson(reader)
                    if (events == null) {
                        throw Util.unexpectedNull("events", "events", reader)
                    }
                }
                33 -> {
                    substitutions = mutableMapOfStringSubstitutionBaseModelAdapter.fromJson(reader)
                    if (substitutions == null) {
                        throw Util.unexpectedNull("substitutions", "substitutions", reader)
                    }
                }
                34 -> {
                    comments = mutableMapOfStringCommentBaseModelAdapter.fromJson(reader)
                    if (comments == null) {
                        throw Util.unexpectedNull("comments", "comments", reader)
                    }
                }
                35 -> {
                    competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader)
                    if (competitors == null) {
                        throw Util.unexpectedNull("competitors", "competitors", reader)
                    }
                }
                36 -> {
                    players = mutableMapOfStringPlayerModelAdapter.fromJson(reader)
                    if (players == null) {
                        throw Util.unexpectedNull("players", "players", reader)
                    }
                }
                37 -> {
                    tableColumns = mutableMapOfStringTableColumnModelAdapter.fromJson(reader)
                    if (tableColumns == null) {
                        throw Util.unexpectedNull("tableColumns", "tableColumns", reader)
                    }
                }
                38 -> {
                    // matchupsCount reuses intAdapter. As with seriesLength, a null value fails
                    // here, and an absent key fails when the model is built.
                    matchupsCount = intAdapter.fromJson(reader)
                    if (matchupsCount == null) {
                        throw Util.unexpectedNull("matchupsCount", "matchupsCount", reader)
                    }
                }
                39 -> fantasySettings = nullableFantasySettingsModelAdapter.fromJson(reader)
                40 -> {
                    allowBetCreation = booleanAdapter.fromJson(reader)
                    if (allowBetCreation == null) {
                        throw Util.unexpectedNull("allowBetCreation", "allowBetCreation", reader)
                    }
                }
                // With index 42 the table is exhausted, so any other key yields -1 from
                // selectName.
                41 -> bet = nullableBetBaseModelAdapter.fromJson(reader)
                42 -> wager = nullableWagerBaseModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the reader lands on the next key. A reader set to failOnUnknown throws at
                    // this point instead of skipping.
                    reader.skipValue()
                }
            }
        }
        // Closing the object before building means a malformed tail fails before any
        // missing-property error is raised. It also leaves the reader just past the object for the
        // caller.
        reader.endObject()
        // Required properties are checked in argument order, so when several are missing the error
        // names the first one. For {} the exception names stageId, even though timestamp and live
        // are missing too. Every parameter is passed explicitly, so no default value declared on
        // the constructor takes effect.
        return MatchDetailsRoomModel(
                stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
                stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
                stageType = stageType ?: throw Util.missingProperty("stageType", "stageType", reader),
                seriesLength = seriesLength ?: throw Util.missingProperty("seriesLength", "seriesLength", reader),
                seriesId = seriesId,
                seriesName = seriesName,
                roundName = roundName,
                matchResultSettings = matchResultSettings,
                timeSettings = timeSettings ?: throw Util.missingProperty("timeSettings", "timeSettings", reader),
                eventSettings = eventSettings ?: throw Util.missingProperty("eventSettings", "eventSettings", reader),
                statSettings = statSettings ?: throw Util.missingProperty("statSettings", "statSettings", reader),
                date = date,
                timer = timer,
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                location = location,
                homeCompetitorId = homeCompetitorId,
                awayCompetitorId = awayCompetitorId,
                homeScore = homeScore,
                awayScore = awayScore,
                winnerSlot = winnerSlot,
                seriesWinnerSlot = seriesWinnerSlot,
                live = live ?: throw Util.missingProperty("live", "live", reader),
                allowPartials = allowPartials ?: throw Util.missingProperty("allowPartials", "allowPartials", reader),
                allowOvertime = allowOvertime ?: throw Util.missingProperty("allowOvertime", "allowOvertime", reader),
                allowDecider = allowDecider ?: throw Util.missingProperty("allowDecider", "allowDecider", reader),
                partialLabel = partialLabel,
                deciderLabel = deciderLabel,
                drawLabel = drawLabel,
                callbackMatchWinner = callbackMatchWinner ?: throw Util.missingProperty("callbackMatchWinner", "callbackMatchWinner", reader),
                matchDecider = matchDecider,
                seriesDecider = seriesDecider,
                partials = partials ?: throw Util.missingProperty("partials", "partials", reader),
                events = events ?: throw Util.missingProperty("events", "events", reader),
                substitutions = substitutions ?: throw Util.missingProperty("substitutions", "substitutions", reader),
                comments = comments ?: throw Util.missingProperty("comments", "comments", reader),
                competitors = competitors ?: throw Util.missingProperty("competitors", "competitors", reader),
                players = players ?: throw Util.missingProperty("players", "players", reader),
                tableColumns = tableColumns ?: throw Util.missingProperty("tableColumns", "tableColumns", reader),
                matchupsCount = matchupsCount ?: throw Util.missingProperty("matchupsCount", "matchupsCount", reader),
                fantasySettings = fantasySettings,
                allowBetCreation = allowBetCreation ?: throw Util.missingProperty("allowBetCreation", "allowBetCreation", reader),
                bet = bet,
                wager = wager
        )
    }

    /**
     * Writes every property in the order of the name table. Output from toJson therefore reads
     * back through fromJson with each key reaching its own branch.
     */
    override fun toJson(writer: JsonWriter, value_: MatchDetailsRoomModel?) {
        // A null model is refused here rather than written as JSON null. Callers that need null
        // output wrap this adapter with nullSafe(), which handles null before this method is
        // reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stageId")
        stringAdapter.toJson(writer, value_.stageId)
        writer.name("stageName")
        stringAdapter.toJson(writer, value_.stageName)
        writer.name("stageType")
        stringAdapter.toJson(writer, value_.stageType)
        writer.name("seriesLength")
        intAdapter.toJson(writer, value_.seriesLength)
        writer.name("seriesId")
        // Optional values are still named here. With the writer's default settings, a null value
        // drops the pending name as well, so the key is omitted; with serializeNulls enabled it is
        // written as "seriesId": null. Both forms read back as null.
        nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("seriesName")
        nullableStringAdapter.toJson(writer, value_.seriesName)
        writer.name("roundName")
        nullableStringAdapter.toJson(writer, value_.roundName)
        writer.name("matchResultSettings")
        nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer, value_.matchResultSettings)
        writer.name("timeSettings")
        timeSettingsModelAdapter.toJson(writer, value_.timeSettings)
        writer.name("eventSettings")
        mutableMapOfStringEventSettingsModelAdapter.toJson(writer, value_.eventSettings)
        writer.name("statSettings")
        mutableMapOfStringStatSettingsModelAdapter.toJson(writer, value_.statSettings)
        writer.name("date")
        nullableLongAdapter.toJson(writer, value_.date)
        writer.name("timer")
        nullableTimerBaseModelAdapter.toJson(writer, value_.timer)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("location")
        nullableLocationBaseModelAdapter.toJson(writer, value_.location)
        writer.name("homeCompetitorId")
        nullableStringAdapter.toJson(writer, value_.homeCompetitorId)
        writer.name("awayCompetitorId")
        nullableStringAdapter.toJson(writer, value_.awayCompetitorId)
        writer.name("homeScore")
        // The score goes out as a JSON number. Moshi's writer rejects NaN or an infinite value
        // unless it is lenient.
        nullableFloatAdapter.toJson(writer, value_.homeScore)
        writer.name("awayScore")
        nullableFloatAdapter.toJson(writer, value_.awayScore)
        writer.name("winnerSlot")
        nullableStringAdapter.toJson(writer, value_.winnerSlot)
        writer.name("seriesWinnerSlot")
        nullableStringAdapter.toJson(writer, value_.seriesWinnerSlot)
        writer.name("live")
        booleanAdapter.toJson(writer, value_.live)
        writer.name("allowPartials")
        booleanAdapter.toJson(writer, value_.allowPartials)
        writer.name("allowOvertime")
        booleanAdapter.toJson(writer, value_.allowOvertime)
        writer.name("allowDecider")
        booleanAdapter.toJson(writer, value_.allowDecider)
        writer.name("partialLabel")
        nullableStringAdapter.toJson(writer, value_.partialLabel)
        writer.name("deciderLabel")
        nullableStringAdapter.toJson(writer, value_.deciderLabel)
        writer.name("drawLabel")
        nullableStringAdapter.toJson(writer, value_.drawLabel)
        writer.name("callbackMatchWinner")
        stringAdapter.toJson(writer, value_.callbackMatchWinner)
        writer.name("matchDecider")
        nullableDeciderBaseModelAdapter.toJson(writer, value_.matchDecider)
        writer.name("seriesDecider")
        nullableDeciderBaseModelAdapter.toJson(writer, value_.seriesDecider)
        writer.name("partials")
        // Maps are written as nested JSON objects keyed by their String keys, in the map's own
        // iteration order.
        mutableMapOfStringPartialBaseModelAdapter.toJson(writer, value_.partials)
        writer.name("events")
        mutableMapOfStringEventBaseModelAdapter.toJson(writer, value_.events)
        writer.name("substitutions")
        mutableMapOfStringSubstitutionBaseModelAdapter.toJson(writer, value_.substitutions)
        writer.name("comments")
        mutableMapOfStringCommentBaseModelAdapter.toJson(writer, value_.comments)
        writer.name("competitors")
        mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
        writer.name("players")
        mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
        writer.name("tableColumns")
        mutableMapOfStringTableColumnModelAdapter.toJson(writer, value_.tableColumns)
        writer.name("matchupsCount")
        intAdapter.toJson(writer, value_.matchupsCount)
        writer.name("fantasySettings")
        nullableFantasySettingsModelAdapter.toJson(writer, value_.fantasySettings)
        writer.name("allowBetCreation")
        booleanAdapter.toJson(writer, value_.allowBetCreation)
        writer.name("bet")
        nullableBetBaseModelAdapter.toJson(writer, value_.bet)
        writer.name("wager")
        nullableWagerBaseModelAdapter.toJson(writer, value_.wager)
        // Closes the object opened at the start. A name left without a value between the two calls
        // would make this call fail.
        writer.endObject()
    }
}
