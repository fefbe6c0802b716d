/*
 * Converts BetsRoomModel to and from JSON with Moshi. Each of its thirteen properties is handled
 * by its own adapter, obtained once from the Moshi instance passed to the constructor. fromJson
 * reads the object's keys in any order and matches each against a fixed name table by index. It
 * decodes each value with the matching adapter and builds the model only after the object closes,
 * throwing if any of the eleven non-null properties is absent or explicitly null. toJson writes
 * all thirteen keys in one fixed order, and keys it does not know are skipped when reading.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.BetBaseModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.UserBettorModel
import com.garmelin.app.models.WagerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BetsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<BetsRoomModel>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, from 0 for
     * "summary" to 12 for "drawLabel". Reordering or inserting a name therefore means renumbering
     * the when branches to match.
     */
    private val options = JsonReader.Options.of("summary", "fantasyBets", "fantasyUsers",
			"fantasyUserWagers", "series", "matches", "grids", "competitors",
			"players", "fantasySettings", "bettingStats", "matchResultSettings",
			"drawLabel")

    /**
     * The third argument is the property name Moshi uses in its error messages, and the empty set
     * means no qualifier annotations. The same pattern is used for every adapter below.
     */
    private val summaryModelAdapter = moshi.adapter<BetsRoomModel.SummaryModel>(BetsRoomModel.SummaryModel::class.java,
			emptySet(), "summary")

    /**
     * Types.newParameterizedType gives Moshi the full map type, so it can pick adapters for the
     * String keys and the BetBaseModel values. A bare MutableMap class would lose the value type.
     */
    private val mutableMapOfStringBetBaseModelAdapter =
			moshi.adapter<MutableMap<String, BetBaseModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetBaseModel::class.java), emptySet(), "fantasyBets")

    private val mutableMapOfStringUserBettorModelAdapter =
			moshi.adapter<MutableMap<String, UserBettorModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, UserBettorModel::class.java), emptySet(), "fantasyUsers")

    private val mutableMapOfStringWagerBaseModelAdapter =
			moshi.adapter<MutableMap<String, WagerBaseModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, WagerBaseModel::class.java), emptySet(), "fantasyUserWagers")

    private val mutableMapOfStringSeriesModelAdapter =
			moshi.adapter<MutableMap<String, BetsRoomModel.SeriesModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetsRoomModel.SeriesModel::class.java), emptySet(), "series")

    private val mutableMapOfStringMatchModelAdapter =
			moshi.adapter<MutableMap<String, BetsRoomModel.MatchModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetsRoomModel.MatchModel::class.java), emptySet(), "matches")

    private val mutableMapOfStringGridModelAdapter =
			moshi.adapter<MutableMap<String, BetsRoomModel.GridModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetsRoomModel.GridModel::class.java), emptySet(), "grids")

    private val mutableMapOfStringCompetitorModelAdapter =
			moshi.adapter<MutableMap<String, BetsRoomModel.CompetitorModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetsRoomModel.CompetitorModel::class.java), emptySet(), "competitors")

    private val mutableMapOfStringPlayerModelAdapter =
			moshi.adapter<MutableMap<String, BetsRoomModel.PlayerModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetsRoomModel.PlayerModel::class.java), emptySet(), "players")

    /**
     * Unlike most neighbours, fantasySettings is a single object rather than a map keyed by
     * string.
     */
    private val fantasySettingsModelAdapter = moshi.adapter<FantasySettingsModel>(FantasySettingsModel::class.java,
			emptySet(), "fantasySettings")

    private val mutableMapOfStringBettingStatsModelAdapter =
			moshi.adapter<MutableMap<String, BetsRoomModel.BettingStatsModel>>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, BetsRoomModel.BettingStatsModel::class.java),
			emptySet(), "bettingStats")

    /**
     * The adapter's declared type is nullable, so a JSON null for matchResultSettings decodes to
     * null instead of being rejected. The same holds for drawLabel below.
     */
    private val nullableMapOfStringMatchResultSettingsModelAdapter =
			moshi.adapter<MutableMap<String, MatchResultSettingsModel>?>(Types.newParameterizedType(MutableMap::class.java,
			String::class.java, MatchResultSettingsModel::class.java), emptySet(),
			"matchResultSettings")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
			"drawLabel")

    /**
     * The capacity 35 only presizes the builder; the result is
     * "GeneratedJsonAdapter(BetsRoomModel)".
     */
    override fun toString(): String = buildString(35) {
			append("GeneratedJsonAdapter(").append("BetsRoomModel").append(')') }

    override fun fromJson(reader: JsonReader): BetsRoomModel {
        // Every local starts as null so that, after the loop, null means the key never appeared or
        // was set to null by a nullable property.
        var summary: BetsRoomModel.SummaryModel? = null
        var fantasyBets: MutableMap<String, BetBaseModel>? = null
        var fantasyUsers: MutableMap<String, UserBettorModel>? = null
        var fantasyUserWagers: MutableMap<String, WagerBaseModel>? = null
        var series: MutableMap<String, BetsRoomModel.SeriesModel>? = null
        var matches: MutableMap<String, BetsRoomModel.MatchModel>? = null
        var grids: MutableMap<String, BetsRoomModel.GridModel>? = null
        var competitors: MutableMap<String, BetsRoomModel.CompetitorModel>? = null
        var players: MutableMap<String, BetsRoomModel.PlayerModel>? = null
        var fantasySettings: FantasySettingsModel? = null
        var bettingStats: MutableMap<String, BetsRoomModel.BettingStatsModel>? = null
        var matchResultSettings: MutableMap<String, MatchResultSettingsModel>? = null
        var drawLabel: String? = null
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one, because each branch
        // simply reassigns its local.
        while (reader.hasNext()) {
            // selectName compares the next key against the options table and returns its index, or
            // -1 when the key is not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required property fails here with
                    // unexpectedNull, which is a different error from the missingProperty thrown
                    // after the loop for an absent key.
                    summary = summaryModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("summary",
							"summary", reader)
                }
                1 -> {
                    fantasyBets = mutableMapOfStringBetBaseModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("fantasyBets", "fantasyBets", reader)
                }
                2 -> {
                    fantasyUsers = mutableMapOfStringUserBettorModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("fantasyUsers", "fantasyUsers", reader)
                }
                3 -> {
                    fantasyUserWagers = mutableMapOfStringWagerBaseModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("fantasyUserWagers", "fantasyUserWagers", reader)
                }
                4 -> {
                    series = mutableMapOfStringSeriesModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("series", "series", reader)
                }
                5 -> {
                    matches = mutableMapOfStringMatchModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("matches", "matches", reader)
                }
                6 -> {
                    grids = mutableMapOfStringGridModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("grids", "grids", reader)
                }
                7 -> {
                    competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("competitors", "competitors", reader)
                }
                8 -> {
                    players = mutableMapOfStringPlayerModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("players", "players", reader)
                }
                9 -> {
                    fantasySettings = fantasySettingsModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("fantasySettings", "fantasySettings", reader)
                }
                10 -> {
                    bettingStats = mutableMapOfStringBettingStatsModelAdapter.fromJson(reader) ?: throw
					        Util.unexpectedNull("bettingStats", "bettingStats", reader)
                }
                11 -> {
                    // No elvis throw here: null is a valid value for matchResultSettings, and
                    // leaving the key out has the same effect.
                    matchResultSettings =
					        nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
                }
                12 -> {
                    drawLabel = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Both the unknown key and its whole value are consumed, including any nested
                    // object or array. Without this, the reader would be left mid-value and the
                    // next hasNext or selectName would fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader ends positioned after this object for
        // whatever encloses it.
        reader.endObject()
        // The arguments are checked left to right, so only the first missing required property is
        // reported. For example, JSON lacking both "grids" and "players" throws missingProperty
        // for "grids". The last two arguments pass through even when null.
        return BetsRoomModel(summary ?: throw Util.missingProperty("summary", "summary", reader),
				fantasyBets ?: throw Util.missingProperty("fantasyBets", "fantasyBets", reader),
				fantasyUsers ?: throw Util.missingProperty("fantasyUsers", "fantasyUsers", reader),
				fantasyUserWagers ?: throw Util.missingProperty("fantasyUserWagers",
				        "fantasyUserWagers", reader), series ?: throw Util.missingProperty("series", "series",
				reader), matches ?: throw Util.missingProperty("matches", "matches", reader),
				grids ?: throw Util.missingProperty("grids", "grids", reader), competitors ?:
				throw Util.missingProperty("competitors", "competitors", reader), players ?:
				throw Util.missingProperty("players", "players", reader), fantasySettings ?:
				throw Util.missingProperty("fantasySettings", "fantasySettings", reader),
				bettingStats ?: throw Util.missingProperty("bettingStats", "bettingStats", reader),
				matchResultSettings, drawLabel)
    }

    /**
     * Writes the non-null model as one JSON object, delegating each property's value to the same
     * adapters used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: BetsRoomModel?) {
        // This adapter never writes null itself. A caller holding a possibly null model must use
        // the nullSafe wrapper, which writes JSON null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the options-table order, whatever order they had when read.
        writer.beginObject()
        writer.name("summary")
        summaryModelAdapter.toJson(writer, value_.summary)
        writer.name("fantasyBets")
        mutableMapOfStringBetBaseModelAdapter.toJson(writer, value_.fantasyBets)
        writer.name("fantasyUsers")
        mutableMapOfStringUserBettorModelAdapter.toJson(writer, value_.fantasyUsers)
        writer.name("fantasyUserWagers")
        mutableMapOfStringWagerBaseModelAdapter.toJson(writer, value_.fantasyUserWagers)
        writer.name("series")
        mutableMapOfStringSeriesModelAdapter.toJson(writer, value_.series)
        writer.name("matches")
        mutableMapOfStringMatchModelAdapter.toJson(writer, value_.matches)
        writer.name("grids")
        mutableMapOfStringGridModelAdapter.toJson(writer, value_.grids)
        writer.name("competitors")
        mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
        writer.name("players")
        mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
        writer.name("fantasySettings")
        fantasySettingsModelAdapter.toJson(writer, value_.fantasySettings)
        writer.name("bettingStats")
        mutableMapOfStringBettingStatsModelAdapter.toJson(writer, value_.bettingStats)
        // When matchResultSettings is null, the nullable adapter emits a null value. Whether the
        // key then appears in the output depends on the writer's null-serialization setting.
        writer.name("matchResultSettings")
        nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer,
				value_.matchResultSettings)
        writer.name("drawLabel")
        // drawLabel follows the same null rule as matchResultSettings.
        nullableStringAdapter.toJson(writer, value_.drawLabel)
        // endObject closes the object opened above, and writer.name calls are only valid between
        // these two calls.
        writer.endObject()
    }
}
