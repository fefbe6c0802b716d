/*
 * Converts EventBaseModel to and from JSON with Moshi, one property at a time. The constructor
 * asks Moshi once for a delegate adapter per property type, and fromJson and toJson both reuse
 * those delegates. Reading matches each property name to its index in a fixed name table, holds
 * the values in locals, and builds the model only after the object closes. Writing emits every
 * property in that same table order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventBaseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventBaseModel>() {
    /**
     * Table used by selectName, where a name's position is the index matched in fromJson's when
     * branches, such as "order" at 3 and "stats" at 13. Any reordering or insertion here must be
     * mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "partialId", "deciderId", "order", "time", "comment", "eventSettingsId", "competitorId",
        "playerId", "playerIds", "inputValue", "parentId", "children", "stats")

    /**
     * Reused for each non-null String property: id, eventSettingsId and competitorId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Reused for the five nullable String properties, among them partialId, comment and parentId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "partialId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    /**
     * Uses the boxed Long type so that a JSON null for time comes back as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "time")

    private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
        emptySet(), "playerIds")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "inputValue")

    /**
     * Reads stats as a map keyed by string and hands each value to the CompetitorStatModel adapter
     * that Moshi supplies.
     */
    private val mutableMapOfStringCompetitorStatModelAdapter:
            JsonAdapter<MutableMap<String, EventBaseModel.CompetitorStatModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
        EventBaseModel.CompetitorStatModel::class.java), emptySet(), "stats")

    /**
     * A capacity of 36 fits the result exactly: 21 characters of prefix, 14 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("EventBaseModel").append(')') }

    /**
     * Throws when a required property is absent or explicitly null, while nullable ones left out
     * of the JSON stay null. If a name appears twice, the later value wins, since each branch just
     * reassigns its local.
     */
    override fun fromJson(reader: JsonReader): EventBaseModel {
        // Each local starts as null, so after the loop a null means the property never appeared.
        var id: String? = null
        var partialId: String? = null
        var deciderId: String? = null
        var order: Int? = null

        var inputValue: Float? = null

        var time: Long? = null
        var comment: String? = null
        var eventSettingsId: String? = null
        var competitorId: String? = null
        var playerId: String? = null
        var playerIds: ArrayList<String>? = null

        var parentId: String? = null
        var children: ArrayList<String>? = null

        var stats: MutableMap<String, EventBaseModel.CompetitorStatModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for a required property fails here at once, naming that property,
                // instead of failing at construction.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)
                1 -> partialId = this.nullableStringAdapter.fromJson(reader)
                2 -> deciderId = this.nullableStringAdapter.fromJson(reader)
                3 -> order = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                    "order", reader)

                4 -> time = this.nullableLongAdapter.fromJson(reader)
                5 -> comment = this.nullableStringAdapter.fromJson(reader)
                6 -> eventSettingsId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("eventSettingsId", "eventSettingsId", reader)

                7 -> competitorId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("competitorId", "competitorId", reader)

                8 -> playerId = this.nullableStringAdapter.fromJson(reader)

                9 -> playerIds = this.nullableArrayListOfStringAdapter.fromJson(reader)

                10 -> inputValue = this.floatAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("inputValue", "inputValue", reader)

                11 -> parentId = this.nullableStringAdapter.fromJson(reader)

                12 -> children = this.nullableArrayListOfStringAdapter.fromJson(reader)

                13 -> stats = this.mutableMapOfStringCompetitorStatModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stats", "stats", reader)

                -1 -> {
                    // An unknown name, such as an extra "foo" key, gives -1. The name and its
                    // value are both skipped so the reader stays aligned on the next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing required properties are reported only after the whole object has been consumed.
        reader.endObject()
        // Any required local that is still null was never seen, so missingProperty is thrown. For
        // example, JSON without "stats" fails even when every other property is present.
        return EventBaseModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            partialId = partialId,
            deciderId = deciderId,
            order = order ?: throw Util.missingProperty("order", "order", reader),

            time = time,
            comment = comment,
            eventSettingsId = eventSettingsId ?: throw Util.missingProperty("eventSettingsId",
                "eventSettingsId", reader),

            competitorId = competitorId ?: throw Util.missingProperty("competitorId",
                "competitorId", reader),

            playerId = playerId,
            playerIds = playerIds,
            inputValue = inputValue ?: throw Util.missingProperty("inputValue", "inputValue",
                reader),
            parentId = parentId,
            children = children,
            stats = stats ?: throw Util.missingProperty("stats", "stats", reader)
        )
    }

    /**
     * Writes every property in name-table order, including nullable ones, whose nulls are passed
     * on to their delegate adapters.
     */
    override fun toJson(writer: JsonWriter, value_: EventBaseModel?) {
        // A null model is rejected outright, so callers that need to write null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("partialId")
        this.nullableStringAdapter.toJson(writer, value_.partialId)
        writer.name("deciderId")
        this.nullableStringAdapter.toJson(writer, value_.deciderId)
        writer.name("order")
        this.intAdapter.toJson(writer, value_.order)
        writer.name("time")
        this.nullableLongAdapter.toJson(writer, value_.time)
        writer.name("comment")
        this.nullableStringAdapter.toJson(writer, value_.comment)
        writer.name("eventSettingsId")
        this.stringAdapter.toJson(writer, value_.eventSettingsId)
        writer.name("competitorId")
        this.stringAdapter.toJson(writer, value_.competitorId)
        writer.name("playerId")
        this.nullableStringAdapter.toJson(writer, value_.playerId)
        writer.name("playerIds")
        this.nullableArrayListOfStringAdapter.toJson(writer, value_.playerIds)
        writer.name("inputValue")
        this.floatAdapter.toJson(writer, value_.inputValue)
        writer.name("parentId")
        this.nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("children")
        this.nullableArrayListOfStringAdapter.toJson(writer, value_.children)
        writer.name("stats")
        this.mutableMapOfStringCompetitorStatModelAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
