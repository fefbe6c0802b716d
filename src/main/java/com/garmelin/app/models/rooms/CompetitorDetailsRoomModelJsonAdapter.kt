/*
 * Reads and writes CompetitorDetailsRoomModel as a JSON object with fourteen keys, using Moshi's
 * streaming reader and writer. The constructor asks the given Moshi instance once for one adapter
 * per field type. Both fromJson and toJson reuse those adapters for each nested value. fromJson
 * matches keys through the precomputed options table, collects the values in local variables, then
 * checks the required fields before calling the model's constructor. toJson writes every key in a
 * fixed order, while fromJson skips unknown keys and keeps the last value of a duplicate key.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.CompetitorResultModel.GridModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.CompResultsModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.CompetitorModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.MatchModel
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel.PlayerModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CompetitorDetailsRoomModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompetitorDetailsRoomModel>() {
    /**
     * Key table for selectName: each name's position is the index fromJson switches on, so
     * reordering or inserting names here must be matched by the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "img", "acronym",
        "location", "results", "stats", "drawLabel", "statSettings", "matchResultSettings",
        "competitors", "players", "stages", "matches", "grids")
    /**
     * Shared by name and acronym, which are both non-null. The trailing string names the field for
     * Moshi's error reporting and is not a key in the JSON.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")
    /**
     * Shared by img and drawLabel; a JSON null gives a null value instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "img")
    private val nullableLocationBaseModelAdapter: JsonAdapter<LocationBaseModel?> =
        moshi.adapter(LocationBaseModel::class.java, emptySet(), "location")
    private val compResultsModelAdapter: JsonAdapter<CompResultsModel> =
        moshi.adapter(CompResultsModel::class.java, emptySet(), "results")
    /**
     * Float::class.javaObjectType requests boxed Float values, because Java generic map type
     * arguments cannot be primitive.
     */
    private val nullableMapOfStringNullableFloatAdapter:
            JsonAdapter<Map<String, Float>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Float::class.javaObjectType), emptySet(), "stats")
    private val mutableMapOfStringStatSettingsModelAdapter:
            JsonAdapter<Map<String, StatSettingsModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            StatSettingsModel::class.java), emptySet(), "statSettings")
    private val nullableMapOfStringMatchResultSettingsModelAdapter:
            JsonAdapter<Map<String, MatchResultSettingsModel>?> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            MatchResultSettingsModel::class.java), emptySet(), "matchResultSettings")
    private val mutableMapOfStringCompetitorModelAdapter:
            JsonAdapter<MutableMap<String, CompetitorModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, CompetitorModel::class.java), emptySet(), "competitors")
    private val mutableMapOfStringPlayerModelAdapter:
            JsonAdapter<MutableMap<String, PlayerModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            PlayerModel::class.java), emptySet(), "players")
    private val mutableMapOfStringStageBaseModelAdapter:
            JsonAdapter<MutableMap<String, StageBaseModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            StageBaseModel::class.java), emptySet(), "stages")
    private val mutableMapOfStringMatchModelAdapter:
            JsonAdapter<MutableMap<String, MatchModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            MatchModel::class.java), emptySet(), "matches")
    private val mutableMapOfStringGridModelAdapter:
            JsonAdapter<MutableMap<String, GridModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            GridModel::class.java), emptySet(), "grids")

    /**
     * Gives the adapter a readable name when printed,
     * GeneratedJsonAdapter(CompetitorDetailsRoomModel); 48 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CompetitorDetailsRoomModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CompetitorDetailsRoomModel {
        // Every field starts as null, so after the loop a null means the key never appeared or,
        // for optional fields, held a JSON null.
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var location: LocationBaseModel? = null
        var results: CompResultsModel? = null
        var stats: Map<String, Float>? = null
        var drawLabel: String? = null
        var statSettings: Map<String, StatSettingsModel>? = null
        var matchResultSettings: Map<String, MatchResultSettingsModel>? = null
        var competitors: MutableMap<String, CompetitorModel>? = null
        var players: MutableMap<String, PlayerModel>? = null
        var stages: MutableMap<String, StageBaseModel>? = null
        var matches: MutableMap<String, MatchModel>? = null
        var grids: MutableMap<String, GridModel>? = null
        // Expects the reader to be positioned at an object; anything else fails inside beginObject
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Required fields reject an explicit JSON null at once, with an error naming the
                // field and the reader's path. For example, "acronym": null fails here, while a
                // missing acronym fails only after endObject.
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }
                // Optional fields accept null. A later duplicate key overwrites an earlier value,
                // so {"img":"a","img":null} ends with img null.
                1 -> img = nullableStringAdapter.fromJson(reader)
                2 -> {
                    acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "acronym", "acronym", reader)
                }
                3 -> location = nullableLocationBaseModelAdapter.fromJson(reader)
                4 -> {
                    results = compResultsModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "results", "results", reader)
                }
                5 -> stats = nullableMapOfStringNullableFloatAdapter.fromJson(reader)
                6 -> drawLabel = nullableStringAdapter.fromJson(reader)
                7 -> {
                    statSettings = mutableMapOfStringStatSettingsModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("statSettings", "statSettings", reader)
                }
                8 -> {
                    matchResultSettings =
                        nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
                }
                9 -> {
                    competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("competitors", "competitors", reader)
                }
                10 -> {
                    players = mutableMapOfStringPlayerModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("players", "players", reader)
                }
                11 -> {
                    stages = mutableMapOfStringStageBaseModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stages", "stages", reader)
                }
                12 -> {
                    matches = mutableMapOfStringMatchModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("matches", "matches", reader)
                }
                13 -> {
                    grids = mutableMapOfStringGridModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("grids", "grids", reader)
                }
            }
        }
        reader.endObject()

        // Required keys that never appeared are reported only after the whole object has been
        // read. These nine checks also let the compiler smart-cast the locals to non-null for the
        // constructor call.
        if (name == null) {throw Util.missingProperty("name", "name", reader)}
        if (acronym == null) {throw Util.missingProperty("acronym", "acronym", reader)}
        if (results == null) {throw Util.missingProperty("results", "results", reader)}
        if (statSettings == null) {
            throw Util.missingProperty("statSettings", "statSettings", reader)
        }
        if (competitors == null) {
            throw Util.missingProperty("competitors", "competitors", reader)
        }
        if (players == null) {throw Util.missingProperty("players", "players", reader)}
        if (stages == null) {throw Util.missingProperty("stages", "stages", reader)}
        if (matches == null) {throw Util.missingProperty("matches", "matches", reader)}
        if (grids == null) {throw Util.missingProperty("grids", "grids", reader)}

        // Arguments go in constructor order. The five optional fields (img, location, stats,
        // drawLabel, matchResultSettings) stay null when their keys were absent.
        return CompetitorDetailsRoomModel(name, img, acronym, location, results, stats,
            drawLabel, statSettings, matchResultSettings, competitors, players, stages,
            matches, grids)
    }

    /**
     * Only non-null models are accepted; callers that need null must use nullSafe(), which writes
     * a JSON null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: CompetitorDetailsRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        // All fourteen keys are written in the same order as options, each followed by the value
        // from its matching adapter.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        // For a null optional value the adapter writes a JSON null; with Moshi's default writer
        // settings the pending name and null are dropped unless serializeNulls is enabled.
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("acronym")
        stringAdapter.toJson(writer, value_.acronym)
        writer.name("location")
        nullableLocationBaseModelAdapter.toJson(writer, value_.location)
        writer.name("results")
        compResultsModelAdapter.toJson(writer, value_.results)
        writer.name("stats")
        nullableMapOfStringNullableFloatAdapter.toJson(writer, value_.stats)
        writer.name("drawLabel")
        nullableStringAdapter.toJson(writer, value_.drawLabel)
        writer.name("statSettings")
        mutableMapOfStringStatSettingsModelAdapter.toJson(writer, value_.statSettings)
        writer.name("matchResultSettings")
        nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer,
            value_.matchResultSettings)
        writer.name("competitors")
        mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
        writer.name("players")
        mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
        writer.name("stages")
        mutableMapOfStringStageBaseModelAdapter.toJson(writer, value_.stages)
        writer.name("matches")
        mutableMapOfStringMatchModelAdapter.toJson(writer, value_.matches)
        writer.name("grids")
        mutableMapOfStringGridModelAdapter.toJson(writer, value_.grids)
        writer.endObject()
    }
}
