/*
 * Turns a JSON object into an EventSettingsModel.RelatedModel and back using Moshi, with each
 * property handled by a child adapter that is obtained once from the Moshi instance at
 * construction. Reading accepts the keys in any order and matches them against a fixed option
 * table. Values are kept in nullable local variables, and the model is built only after the object
 * closes, so absent required keys are reported at that point. Writing emits all eleven keys in a
 * fixed order. The keys id, name, the four booleans and statIds must be present and non-null,
 * while playersLimit, playerSelectionLabel, inputValue and inputSource may be absent or null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventSettingsModel_RelatedModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventSettingsModel.RelatedModel>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson depend on this order, so reordering or inserting a name means renumbering those
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "required",
            "sameCompetitor",
            "samePlayer",
            "allPlayers",
            "playersLimit",
            "playerSelectionLabel",
            "inputValue",
            "inputSource",
            "statIds"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "required")

    /**
     * Int::class.javaObjectType requests the boxed Integer type, so a JSON null reads back as null
     * instead of failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "playersLimit")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "playerSelectionLabel")

    private val nullableInputValueModelAdapter: JsonAdapter<EventSettingsModel.InputValueModel?> =
        moshi.adapter(EventSettingsModel.InputValueModel::class.java, emptySet(), "inputValue")

    private val nullableInputSourceAdapter: JsonAdapter<EventSettingsModel.InputSource?> =
        moshi.adapter(EventSettingsModel.InputSource::class.java, emptySet(), "inputSource")

    /**
     * The type is built as a parameterized List<String> so that Moshi resolves a list adapter
     * whose elements go through the String adapter.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "statIds")

    /**
     * The capacity 53 is the exact length of the result: 21 characters for the prefix, 31 for the
     * model name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("EventSettingsModel.RelatedModel").append(')')
    }

    override fun fromJson(reader: JsonReader): EventSettingsModel.RelatedModel {
        // Each property starts as null, so after the loop a null means the key never appeared; if
        // a key appears twice, the later value overwrites the earlier one.
        var id: String? = null
        var name: String? = null
        var required: Boolean? = null
        var sameCompetitor: Boolean? = null
        var samePlayer: Boolean? = null
        var allPlayers: Boolean? = null
        var playersLimit: Int? = null
        var playerSelectionLabel: String? = null
        var inputValue: EventSettingsModel.InputValueModel? = null
        var inputSource: EventSettingsModel.InputSource? = null
        var statIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required property fails here at once through
                // unexpectedNull, while a missing key is caught only after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> required = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "required", "required", reader)
                3 -> sameCompetitor = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sameCompetitor", "sameCompetitor", reader)
                4 -> samePlayer = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("samePlayer", "samePlayer", reader)
                5 -> allPlayers = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("allPlayers", "allPlayers", reader)
                // These four properties accept null, so an explicit null leaves the variable null,
                // which is the same result as an absent key.
                6 -> playersLimit = nullableIntAdapter.fromJson(reader)
                7 -> playerSelectionLabel = nullableStringAdapter.fromJson(reader)
                8 -> inputValue = nullableInputValueModelAdapter.fromJson(reader)
                9 -> inputSource = nullableInputSourceAdapter.fromJson(reader)
                10 -> statIds = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statIds", "statIds", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so the name is skipped first and
                    // then its value, whatever its shape, which keeps the reader positioned at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so when several keys are absent the error
        // names the first one; for example, {"name":"x"} fails on id.
        return EventSettingsModel.RelatedModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            required = required ?: throw Util.missingProperty("required", "required", reader),
            sameCompetitor = sameCompetitor ?: throw Util.missingProperty("sameCompetitor",
                "sameCompetitor", reader),
            samePlayer = samePlayer ?: throw Util.missingProperty("samePlayer", "samePlayer",
                reader),
            allPlayers = allPlayers ?: throw Util.missingProperty("allPlayers", "allPlayers",
                reader),
            playersLimit = playersLimit,
            playerSelectionLabel = playerSelectionLabel,
            inputValue = inputValue,
            inputSource = inputSource,
            statIds = statIds ?: throw Util.missingProperty("statIds", "statIds", reader)
        )
    }

    /**
     * Keys are written in the same order as the option table, and the nullable properties are
     * still named; with the writer's serializeNulls setting off, Moshi drops any name whose value
     * is null.
     */
    override fun toJson(writer: JsonWriter, value_: EventSettingsModel.RelatedModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("required")
        booleanAdapter.toJson(writer, value_.required)
        writer.name("sameCompetitor")
        booleanAdapter.toJson(writer, value_.sameCompetitor)
        writer.name("samePlayer")
        booleanAdapter.toJson(writer, value_.samePlayer)
        writer.name("allPlayers")
        booleanAdapter.toJson(writer, value_.allPlayers)
        writer.name("playersLimit")
        nullableIntAdapter.toJson(writer, value_.playersLimit)
        writer.name("playerSelectionLabel")
        nullableStringAdapter.toJson(writer, value_.playerSelectionLabel)
        writer.name("inputValue")
        nullableInputValueModelAdapter.toJson(writer, value_.inputValue)
        writer.name("inputSource")
        nullableInputSourceAdapter.toJson(writer, value_.inputSource)
        writer.name("statIds")
        listOfStringAdapter.toJson(writer, value_.statIds)
        writer.endObject()
    }
}
