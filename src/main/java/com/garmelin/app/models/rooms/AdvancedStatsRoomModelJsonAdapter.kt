/*
 * Converts AdvancedStatsRoomModel to and from a JSON object with the keys stageId, seriesId,
 * statSettings, competitors and players. The field adapters are fetched from Moshi once, at
 * construction, and reused by every call. fromJson reads the keys in any order into locals and
 * builds the model after the closing brace. toJson writes all five keys back in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.StatSettingsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdvancedStatsRoomModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdvancedStatsRoomModel>() {
    /**
     * selectName returns a key's position in this list (stageId 0 through players 4) or -1 for any
     * other key, so the branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stageId", "seriesId",
        "statSettings", "competitors", "players")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "stageId")

    /**
     * seriesId is the only field read through a nullable adapter, so a JSON null and an absent key
     * both leave it null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "seriesId")

    private val mutableMapOfStringStatSettingsModelAdapter:
            JsonAdapter<Map<String, StatSettingsModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            StatSettingsModel::class.java), emptySet(), "statSettings")

    /**
     * One adapter serves both competitors and players, since both are maps from string to
     * EntityModel.
     */
    private val mutableMapOfStringEntityModelAdapter:
            JsonAdapter<MutableMap<String, AdvancedStatsRoomModel.EntityModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            AdvancedStatsRoomModel.EntityModel::class.java), emptySet(), "competitors")

    /**
     * The capacity 44 is the exact result length: 21 characters of prefix, 22 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AdvancedStatsRoomModel").append(')')
    }

    override fun fromJson(reader: JsonReader): AdvancedStatsRoomModel {
        var stageId: String? = null
        var seriesId: String? = null
        var statSettings: Map<String, StatSettingsModel>? = null
        var competitors: MutableMap<String, AdvancedStatsRoomModel.EntityModel>? = null
        var players: MutableMap<String, AdvancedStatsRoomModel.EntityModel>? = null
        // A repeated key is read again and the last value wins; two stageId entries "a" then "b"
        // leave "b".
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here, while an absent key fails
                // only after the object is closed.
                0 -> stageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId",
                    "stageId", reader)
                1 -> seriesId = nullableStringAdapter.fromJson(reader)
                2 -> statSettings = mutableMapOfStringStatSettingsModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("statSettings", "statSettings", reader)
                3 -> competitors = mutableMapOfStringEntityModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("competitors", "competitors", reader)
                4 -> players = mutableMapOfStringEntityModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("players", "players", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown name and its whole value, nested objects included, are consumed
                    // so the loop stays on the next key.
                    reader.skipValue()
                }
            }
        }
        // A required local still null at this point means its key never appeared, and
        // missingProperty reports it instead of building a partly filled model.
        reader.endObject()
        return AdvancedStatsRoomModel(
            stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
            seriesId = seriesId,
            statSettings = statSettings ?: throw Util.missingProperty("statSettings",
                "statSettings", reader),
            competitors = competitors ?: throw Util.missingProperty("competitors",
                "competitors", reader),
            players = players ?: throw Util.missingProperty("players", "players", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdvancedStatsRoomModel?) {
        // Rejecting null here lets the writes below read value_ without further checks.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stageId")
        stringAdapter.toJson(writer, value_.stageId)
        writer.name("seriesId")
        nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("statSettings")
        mutableMapOfStringStatSettingsModelAdapter.toJson(writer, value_.statSettings)
        writer.name("competitors")
        mutableMapOfStringEntityModelAdapter.toJson(writer, value_.competitors)
        writer.name("players")
        mutableMapOfStringEntityModelAdapter.toJson(writer, value_.players)
        writer.endObject()
    }
}
