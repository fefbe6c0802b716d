/*
 * Converts PlayerDetailsRoomModel to and from a JSON object with twelve keys. One delegate adapter
 * per field type is looked up from the Moshi instance at construction. The string adapter serves
 * name, acronym and competitorId. fromJson gathers each key into a local nullable variable and
 * then calls the constructor. It throws when a required field is null or absent, while img,
 * number, transfers and stats may be null or missing. toJson writes the keys in the same order as
 * the options list.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.CompetitorResultModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.TransferBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class PlayerDetailsRoomModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayerDetailsRoomModel>() {
    /**
     * Each name's position here is the index selectName returns, and the when-branches in fromJson
     * rely on it. Reordering this list without renumbering those branches would put values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "name", "img", "acronym", "number", "transfers", "competitorId",
            "results", "stats", "statSettings", "competitors", "stages", "grids")

    /**
     * This adapter is used for non-null fields: its result is checked with an elvis throw at each
     * call site.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * Same String type as stringAdapter, but callers accept a null result here, so img may be JSON
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "img")

    /**
     * javaObjectType resolves to the boxed Integer, whose adapter can return null, unlike the
     * primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "number")

    /**
     * Types.arrayOf produces an array type, so a JSON array is decoded into
     * Array<TransferBaseModel>.
     */
    private val nullableArrayOfTransferBaseModelAdapter: JsonAdapter<Array<TransferBaseModel>?> =
        moshi.adapter(Types.arrayOf(TransferBaseModel::class.java), emptySet(), "transfers")

    private val playerResultsModelAdapter:
            JsonAdapter<PlayerDetailsRoomModel.PlayerResultsModel> =
        moshi.adapter(PlayerDetailsRoomModel.PlayerResultsModel::class.java, emptySet(),
            "results")

    /**
     * Map values use the boxed Float type, since Types.newParameterizedType needs an object type
     * argument.
     */
    private val nullableMapOfStringNullableFloatAdapter: JsonAdapter<Map<String, Float>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Float::class.javaObjectType
            ), emptySet(), "stats")

    /**
     * Declared as Map although the type looked up is MutableMap, matching the read-only Map that
     * statSettings receives.
     */
    private val mutableMapOfStringStatSettingsModelAdapter:
            JsonAdapter<Map<String, StatSettingsModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            StatSettingsModel::class.java), emptySet(), "statSettings")

    private val mutableMapOfStringCompetitorModelAdapter:
            JsonAdapter<MutableMap<String, PlayerDetailsRoomModel.CompetitorModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            PlayerDetailsRoomModel.CompetitorModel::class.java), emptySet(),
            "competitors")

    private val mutableMapOfStringStageBaseModelAdapter:
            JsonAdapter<MutableMap<String, StageBaseModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            StageBaseModel::class.java), emptySet(), "stages")

    private val mutableMapOfStringGridModelAdapter:
            JsonAdapter<MutableMap<String, CompetitorResultModel.GridModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            CompetitorResultModel.GridModel::class.java), emptySet(), "grids")

    /**
     * A capacity of 44 fits the label exactly: 21 characters for the prefix, 22 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PlayerDetailsRoomModel").append(')')
    }

    /**
     * Every field starts as null so that an absent key can be told apart after the loop. A
     * repeated key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): PlayerDetailsRoomModel {
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var number: Int? = null
        var transfers: Array<TransferBaseModel>? = null
        var competitorId: String? = null
        var results: PlayerDetailsRoomModel.PlayerResultsModel? = null
        var stats: Map<String, Float>? = null
        var statSettings: Map<String, StatSettingsModel>? = null
        var competitors: MutableMap<String, PlayerDetailsRoomModel.CompetitorModel>? =
            null
        var stages: MutableMap<String, StageBaseModel>? = null
        var grids: MutableMap<String, CompetitorResultModel.GridModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null on a required key throws at once with the reader's path.
                // An absent key is caught only when the model is built.
                0 -> name = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("name", "name", reader)
                // Optional fields take whatever the adapter returns, null included, and the
                // constructor receives it unchanged.
                1 -> img = nullableStringAdapter.fromJson(reader)
                2 -> acronym = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("acronym", "acronym", reader)
                3 -> number = nullableIntAdapter.fromJson(reader)
                4 -> transfers = nullableArrayOfTransferBaseModelAdapter.fromJson(reader)
                5 -> competitorId = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("competitorId", "competitorId",
                        reader)
                6 -> results = playerResultsModelAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("results", "results", reader)
                7 -> stats = nullableMapOfStringNullableFloatAdapter.fromJson(reader)
                8 -> statSettings =
                        mutableMapOfStringStatSettingsModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("statSettings", "statSettings",
                                reader)
                9 -> competitors =
                        mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("competitors", "competitors", reader)
                10 -> stages = mutableMapOfStringStageBaseModelAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("stages", "stages", reader)
                11 -> grids = mutableMapOfStringGridModelAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("grids", "grids", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so the first one missing is the one
        // reported. For example, {"name":"a","acronym":"b"} fails on competitorId.
        return PlayerDetailsRoomModel(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            img = img,
            acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
            number = number,
            transfers = transfers,
            competitorId = competitorId ?: throw
            Util.missingProperty("competitorId", "competitorId", reader),
            results = results ?: throw Util.missingProperty("results", "results", reader),
            stats = stats,
            statSettings = statSettings ?: throw
            Util.missingProperty("statSettings", "statSettings", reader),
            competitors = competitors ?: throw
            Util.missingProperty("competitors", "competitors", reader),
            stages = stages ?: throw Util.missingProperty("stages", "stages", reader),
            grids = grids ?: throw Util.missingProperty("grids", "grids", reader)
        )
    }

    /**
     * A nullable model has to be written through a nullSafe() wrapper around this adapter.
     */
    override fun toJson(writer: JsonWriter, value: PlayerDetailsRoomModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written as a name followed by its delegate's value. Optional fields pass
        // null to their adapters instead of being skipped here.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value.img)
        writer.name("acronym")
        stringAdapter.toJson(writer, value.acronym)
        writer.name("number")
        nullableIntAdapter.toJson(writer, value.number)
        writer.name("transfers")
        nullableArrayOfTransferBaseModelAdapter.toJson(writer, value.transfers)
        writer.name("competitorId")
        stringAdapter.toJson(writer, value.competitorId)
        writer.name("results")
        playerResultsModelAdapter.toJson(writer, value.results)
        writer.name("stats")
        nullableMapOfStringNullableFloatAdapter.toJson(writer, value.stats)
        writer.name("statSettings")
        mutableMapOfStringStatSettingsModelAdapter.toJson(writer, value.statSettings)
        writer.name("competitors")
        mutableMapOfStringCompetitorModelAdapter.toJson(writer, value.competitors)
        writer.name("stages")
        mutableMapOfStringStageBaseModelAdapter.toJson(writer, value.stages)
        writer.name("grids")
        mutableMapOfStringGridModelAdapter.toJson(writer, value.grids)
        writer.endObject()
    }
}
