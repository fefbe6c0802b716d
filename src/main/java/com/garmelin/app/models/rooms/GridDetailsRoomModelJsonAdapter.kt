/*
 * Converts GridDetailsRoomModel to and from a JSON object with Moshi, handing each property to a
 * per-type adapter that is obtained once from the Moshi instance at construction. Reading walks
 * the object's names and matches each against a fixed options table by index. Each decoded value
 * goes into a local variable, and only after the whole object is consumed does the code check that
 * every required value arrived and call the model's constructor. Writing emits all twenty-seven
 * names in one fixed order through the same adapters. Properties of the same type share one
 * adapter, and the only state kept between calls is these final adapter fields.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.EventSettingsModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.SubstitutionBaseModel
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
 * All adapters are resolved eagerly in the constructor, so if Moshi cannot build an adapter for
 * any property type, creating this adapter fails immediately rather than on the first parse.
 */
class GridDetailsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<GridDetailsRoomModel>() {
    /**
     * The position of each name here is the number matched by the when branches in fromJson, so
     * inserting or reordering a name shifts every later branch. For example, "stageId" is the
     * seventh entry, so selectName returns 6 and branch 6 reads it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "competitors", "players", "gridTags", "timeSettings",
        "eventSettings", "statSettings", "stageId", "stageName", "name", "date", "timer", "timestamp",
        "location", "live", "counter", "counterName", "statsPlayerOnly", "competitorIds", "playerIds", "score",
        "events", "substitutions", "comments", "fantasySettings", "allowBetCreation", "bet", "wager"
    )
    /**
     * The map type is built with Types.newParameterizedType because a class literal alone carries
     * no generic arguments. The last argument only names the property in Moshi's error messages if
     * no adapter can be found.
     */
    private val competitorsAdapter: JsonAdapter<@JvmSuppressWildcards MutableMap<String, GridDetailsRoomModel.CompetitorModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, GridDetailsRoomModel.CompetitorModel::class.java
            ),
            emptySet<Annotation>(), "competitors"
        )
    private val playersAdapter: JsonAdapter<@JvmSuppressWildcards MutableMap<String, GridDetailsRoomModel.PlayerModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, GridDetailsRoomModel.PlayerModel::class.java
            ),
            emptySet<Annotation>(), "players"
        )
    private val gridTagsAdapter: JsonAdapter<@JvmSuppressWildcards MutableMap<String, GridDetailsRoomModel.GridTagModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, GridDetailsRoomModel.GridTagModel::class.java
            ),
            emptySet<Annotation>(), "gridTags"
        )
    private val timeSettingsAdapter: JsonAdapter<TimeSettingsModel> = moshi.adapter(
        TimeSettingsModel::class.java,
        emptySet<Annotation>(), "timeSettings"
    )
    /**
     * Unlike competitors, events and the other map properties, this one is declared as a read-only
     * Map, so the local in fromJson and the constructor argument use that type too.
     */
    private val eventSettingsAdapter: JsonAdapter<@JvmSuppressWildcards Map<String, EventSettingsModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                EventSettingsModel::class.java
            ), emptySet<Annotation>(), "eventSettings"
        )
    private val statSettingsAdapter: JsonAdapter<@JvmSuppressWildcards Map<String, StatSettingsModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                StatSettingsModel::class.java
            ), emptySet<Annotation>(), "statSettings"
        )
    /**
     * One String adapter serves stageId, stageName and name, so the "stageId" label only affects
     * adapter-lookup errors, not which property is read.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(), "stageId"
    )
    /**
     * The boxed Long type lets a JSON null decode to null for the optional date. By contrast,
     * timestampAdapter is built from Long::class.java, which in Kotlin is the primitive long
     * class.
     */
    private val dateAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet<Annotation>(), "date")
    private val timerAdapter: JsonAdapter<TimerBaseModel?> = moshi.adapter(
        TimerBaseModel::class.java,
        emptySet<Annotation>(), "timer"
    )
    private val timestampAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet<Annotation>(), "timestamp")
    private val locationAdapter: JsonAdapter<LocationBaseModel?> = moshi.adapter(
        LocationBaseModel::class.java,
        emptySet<Annotation>(), "location"
    )
    /**
     * This adapter is shared by live and allowBetCreation, which are both required booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet<Annotation>(), "live")
    /**
     * The boxed Float type keeps counter nullable, so JSON null and an absent key both leave it
     * null.
     */
    private val counterAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet<Annotation>(), "counter")
    private val counterNameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(), "counterName"
    )
    /**
     * This adapter is boxed, unlike booleanAdapter, because statsPlayerOnly is optional and may
     * legitimately be null.
     */
    private val statsPlayerOnlyAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "statsPlayerOnly")
    /**
     * This adapter is shared by competitorIds and playerIds, and is declared as the concrete
     * ArrayList type.
     */
    private val stringListAdapter: JsonAdapter<@JvmSuppressWildcards ArrayList<String>> =
        moshi.adapter(
            Types.newParameterizedType(ArrayList::class.java, String::class.java), emptySet<Annotation>(),
            "competitorIds"
        )
    /**
     * The element type is the boxed Float because generic type arguments cannot be primitive.
     */
    private val floatListAdapter: JsonAdapter<@JvmSuppressWildcards ArrayList<Float>> =
        moshi.adapter(
            Types.newParameterizedType(ArrayList::class.java, Float::class.javaObjectType),
            emptySet<Annotation>(), "score"
        )
    private val eventsAdapter: JsonAdapter<@JvmSuppressWildcards MutableMap<String, EventBaseModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                EventBaseModel::class.java
            ), emptySet<Annotation>(), "events"
        )
    private val substitutionsAdapter: JsonAdapter<@JvmSuppressWildcards MutableMap<String, SubstitutionBaseModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                SubstitutionBaseModel::class.java
            ), emptySet<Annotation>(), "substitutions"
        )
    private val commentsAdapter: JsonAdapter<@JvmSuppressWildcards MutableMap<String, CommentBaseModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                CommentBaseModel::class.java
            ), emptySet<Annotation>(), "comments"
        )
    private val fantasySettingsAdapter: JsonAdapter<FantasySettingsModel?> =
        moshi.adapter(
            FantasySettingsModel::class.java,
            emptySet<Annotation>(), "fantasySettings"
        )
    private val betAdapter: JsonAdapter<BetBaseModel?> = moshi.adapter(
        BetBaseModel::class.java,
        emptySet<Annotation>(), "bet"
    )
    private val wagerAdapter: JsonAdapter<WagerBaseModel?> = moshi.adapter(
        WagerBaseModel::class.java,
        emptySet<Annotation>(), "wager"
    )

    /**
     * The capacity 42 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 20
     * for the model name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("GridDetailsRoomModel")
            .append(')').toString()
    }

    /**
     * The reader must be positioned at a JSON object. Shown paths either return a fully built
     * model or throw, and never return null.
     */
    override fun fromJson(reader: JsonReader): GridDetailsRoomModel? {
        reader.beginObject()
        // A null local means "not seen yet". For required properties, a local that is still null
        // after the loop means the key was absent.
        var competitors: MutableMap<String, GridDetailsRoomModel.CompetitorModel>? = null
        var players: MutableMap<String, GridDetailsRoomModel.PlayerModel>? = null
        var gridTags: MutableMap<String, GridDetailsRoomModel.GridTagModel>? = null
        var timeSettings: TimeSettingsModel? = null
        var eventSettings: Map<String, EventSettingsModel>? = null
        var statSettings: Map<String, StatSettingsModel>? = null
        var stageId: String? = null
        var stageName: String? = null
        var name: String? = null
        var date: Long? = null
        var timer: TimerBaseModel? = null
        var timestamp: Long? = null
        var location: LocationBaseModel? = null
        var live: Boolean? = null
        var counter: Float? = null
        var counterName: String? = null
        var statsPlayerOnly: Boolean? = null
        var competitorIds: ArrayList<String>? = null
        var playerIds: ArrayList<String>? = null
        var score: ArrayList<Float>? = null
        var events: MutableMap<String, EventBaseModel>? = null
        var substitutions: MutableMap<String, SubstitutionBaseModel>? = null
        var comments: MutableMap<String, CommentBaseModel>? = null
        var fantasySettings: FantasySettingsModel? = null
        var allowBetCreation: Boolean? = null
        var bet: BetBaseModel? = null
        var wager: WagerBaseModel? = null
        // Keys are handled in whatever order they appear. A key that appears twice is simply read
        // again, so the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unrecognised name, both the name and its whole value, including any
                    // nested object or array, must be skipped to keep the reader aligned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // For a required property, an explicit JSON null is rejected here with a
                    // JsonDataException that carries the reader's path. A missing key is caught
                    // instead by the checks after endObject.
                    competitors = competitorsAdapter.fromJson(reader)
                    if (competitors == null) {
                        throw Util.unexpectedNull("competitors", "competitors", reader)
                    }
                }

                1 -> {
                    players = playersAdapter.fromJson(reader)
                    if (players == null) {
                        throw Util.unexpectedNull("players", "players", reader)
                    }
                }

                2 -> {
                    gridTags = gridTagsAdapter.fromJson(reader)
                    if (gridTags == null) {
                        throw Util.unexpectedNull("gridTags", "gridTags", reader)
                    }
                }

                3 -> {
                    timeSettings = timeSettingsAdapter.fromJson(reader)
                    if (timeSettings == null) {
                        throw Util.unexpectedNull("timeSettings", "timeSettings", reader)
                    }
                }

                4 -> {
                    eventSettings = eventSettingsAdapter.fromJson(reader)
                    if (eventSettings == null) {
                        throw Util.unexpectedNull("eventSettings", "eventSettings", reader)
                    }
                }

                5 -> {
                    statSettings = statSettingsAdapter.fromJson(reader)
                    if (statSettings == null) {
                        throw Util.unexpectedNull("statSettings", "statSettings", reader)
                    }
                }

                6 -> {
                    // stageId, stageName and name go through the same stringAdapter but land in
                    // separate locals chosen by the option index.
                    stageId = stringAdapter.fromJson(reader)
                    if (stageId == null) {
                        throw Util.unexpectedNull("stageId", "stageId", reader)
                    }
                }

                7 -> {
                    stageName = stringAdapter.fromJson(reader)
                    if (stageName == null) {
                        throw Util.unexpectedNull("stageName", "stageName", reader)
                    }
                }

                8 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                // The date property is optional, so an explicit null is stored as is and an absent
                // key also leaves it null.
                9 -> date = dateAdapter.fromJson(reader)
                10 -> timer = timerAdapter.fromJson(reader)
                11 -> {
                    // The required timestamp is null-checked here like the other required
                    // properties before it can be passed to the constructor.
                    timestamp = timestampAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }

                12 -> location = locationAdapter.fromJson(reader)
                13 -> {
                    // The required live flag gets the same null check as the other required
                    // properties.
                    live = booleanAdapter.fromJson(reader)
                    if (live == null) {
                        throw Util.unexpectedNull("live", "live", reader)
                    }
                }

                14 -> counter = counterAdapter.fromJson(reader)
                15 -> counterName = counterNameAdapter.fromJson(reader)
                16 -> statsPlayerOnly = statsPlayerOnlyAdapter.fromJson(reader)
                17 -> {
                    // competitorIds and playerIds share stringListAdapter but must each be present
                    // and non-null.
                    competitorIds = stringListAdapter.fromJson(reader)
                    if (competitorIds == null) {
                        throw Util.unexpectedNull("competitorIds", "competitorIds", reader)
                    }
                }

                18 -> {
                    playerIds = stringListAdapter.fromJson(reader)
                    if (playerIds == null) {
                        throw Util.unexpectedNull("playerIds", "playerIds", reader)
                    }
                }

                19 -> {
                    score = floatListAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                }

                20 -> {
                    events = eventsAdapter.fromJson(reader)
                    if (events == null) {
                        throw Util.unexpectedNull("events", "events", reader)
                    }
                }

                21 -> {
                    substitutions = substitutionsAdapter.fromJson(reader)
                    if (substitutions == null) {
                        throw Util.unexpectedNull("substitutions", "substitutions", reader)
                    }
                }

                22 -> {
                    comments = commentsAdapter.fromJson(reader)
                    if (comments == null) {
                        throw Util.unexpectedNull("comments", "comments", reader)
                    }
                }

                // From this branch on, only allowBetCreation is required; fantasySettings, bet and
                // wager accept null.
                23 -> fantasySettings = fantasySettingsAdapter.fromJson(reader)
                24 -> {
                    // This is the same adapter as live, so both flags decode identically and both
                    // reject null.
                    allowBetCreation = booleanAdapter.fromJson(reader)
                    if (allowBetCreation == null) {
                        throw Util.unexpectedNull(
                            "allowBetCreation",
                            "allowBetCreation", reader
                        )
                    }
                }

                // bet and wager are optional, so they are stored without a null check.
                25 -> bet = betAdapter.fromJson(reader)
                26 -> wager = wagerAdapter.fromJson(reader)
            }
        }
        // Closing the object before the presence checks means the whole object is consumed before
        // any missing-property error is raised.
        reader.endObject()
        // The checks run in a fixed order, so only the first missing property is reported. For
        // example, if both players and score are absent, the error names players.
        if (competitors == null) {
            throw Util.missingProperty("competitors", "competitors", reader)
        }
        if (players == null) {
            throw Util.missingProperty("players", "players", reader)
        }
        if (gridTags == null) {
            throw Util.missingProperty("gridTags", "gridTags", reader)
        }
        if (timeSettings == null) {
            throw Util.missingProperty("timeSettings", "timeSettings", reader)
        }
        if (eventSettings == null) {
            throw Util.missingProperty("eventSettings", "eventSettings", reader)
        }
        if (statSettings == null) {
            throw Util.missingProperty("statSettings", "statSettings", reader)
        }
        if (stageId == null) {
            throw Util.missingProperty("stageId", "stageId", reader)
        }
        if (stageName == null) {
            throw Util.missingProperty("stageName", "stageName", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("timestamp", "timestamp", reader)
        }
        if (live == null) {
            throw Util.missingProperty("live", "live", reader)
        }
        if (competitorIds == null) {
            throw Util.missingProperty("competitorIds", "competitorIds", reader)
        }
        if (playerIds == null) {
            throw Util.missingProperty("playerIds", "playerIds", reader)
        }
        if (score == null) {
            throw Util.missingProperty("score", "score", reader)
        }
        if (events == null) {
            throw Util.missingProperty("events", "events", reader)
        }
        if (substitutions == null) {
            throw Util.missingProperty("substitutions", "substitutions", reader)
        }
        if (comments == null) {
            throw Util.missingProperty("comments", "comments", reader)
        }
        if (allowBetCreation == null) {
            throw Util.missingProperty("allowBetCreation", "allowBetCreation", reader)
        }
        // Arguments are positional, so their order must follow the model's constructor. Swapping
        // two properties of the same type, such as stageId and name, would still compile but would
        // put the values in the wrong fields.
        return GridDetailsRoomModel(
            competitors,
            players,
            gridTags,
            timeSettings,
            eventSettings,
            statSettings,
            stageId,
            stageName,
            name,
            date,
            timer,
            timestamp,
            location,
            live,
            counter,
            counterName,
            statsPlayerOnly,
            competitorIds,
            playerIds,
            score,
            events,
            substitutions,
            comments,
            fantasySettings,
            allowBetCreation,
            bet,
            wager
        )
    }

    /**
     * A null model is rejected outright, so callers that need to write null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: GridDetailsRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property name is written on each call, in the same order as the options table,
        // whether or not its value is null.
        writer.beginObject()
        writer.name("competitors")
        competitorsAdapter.toJson(writer, value_.competitors)
        writer.name("players")
        playersAdapter.toJson(writer, value_.players)
        writer.name("gridTags")
        gridTagsAdapter.toJson(writer, value_.gridTags)
        writer.name("timeSettings")
        timeSettingsAdapter.toJson(writer, value_.timeSettings)
        writer.name("eventSettings")
        eventSettingsAdapter.toJson(writer, value_.eventSettings)
        writer.name("statSettings")
        statSettingsAdapter.toJson(writer, value_.statSettings)
        writer.name("stageId")
        stringAdapter.toJson(writer, value_.stageId)
        writer.name("stageName")
        stringAdapter.toJson(writer, value_.stageName)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("date")
        // For nullable properties such as date, a null value reaches the writer. Whether it
        // appears as an explicit null or is dropped together with its name depends on the writer's
        // serializeNulls setting.
        dateAdapter.toJson(writer, value_.date)
        writer.name("timer")
        timerAdapter.toJson(writer, value_.timer)
        writer.name("timestamp")
        timestampAdapter.toJson(writer, value_.timestamp)
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("live")
        booleanAdapter.toJson(writer, value_.live)
        writer.name("counter")
        counterAdapter.toJson(writer, value_.counter)
        writer.name("counterName")
        counterNameAdapter.toJson(writer, value_.counterName)
        writer.name("statsPlayerOnly")
        statsPlayerOnlyAdapter.toJson(writer, value_.statsPlayerOnly)
        writer.name("competitorIds")
        stringListAdapter.toJson(writer, value_.competitorIds)
        writer.name("playerIds")
        stringListAdapter.toJson(writer, value_.playerIds)
        writer.name("score")
        floatListAdapter.toJson(writer, value_.score)
        writer.name("events")
        eventsAdapter.toJson(writer, value_.events)
        writer.name("substitutions")
        substitutionsAdapter.toJson(writer, value_.substitutions)
        writer.name("comments")
        commentsAdapter.toJson(writer, value_.comments)
        writer.name("fantasySettings")
        fantasySettingsAdapter.toJson(writer, value_.fantasySettings)
        writer.name("allowBetCreation")
        booleanAdapter.toJson(writer, value_.allowBetCreation)
        writer.name("bet")
        betAdapter.toJson(writer, value_.bet)
        writer.name("wager")
        wagerAdapter.toJson(writer, value_.wager)
        // Closing the object here pairs with beginObject above, and each name written in between
        // is followed by exactly one value.
        writer.endObject()
    }
}
