/*
 * Converts CompetitorsRoomModel.CompetitorModel to and from JSON objects with six keys, using
 * Moshi adapters for String, nullable String and Int values. fromJson reads the keys in any order
 * into local variables, skips unknown keys, and raises errors for nulls in non-nullable fields or
 * for missing required keys. A bit mask records whether playerCount was present. That choice picks
 * either the plain constructor or a reflective constructor call that applies the Kotlin default.
 * toJson writes all six keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompetitorsRoomModel_CompetitorModelJsonAdapter(moshi: Moshi) : JsonAdapter<CompetitorsRoomModel.CompetitorModel>() {

    /**
     * Each index here must match the selectName branches in fromJson: 0 is "id" and 5 is
     * "playerCount".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "name", "img", "acronym", "order", "playerCount")
    /**
     * The same non-null String adapter serves id, name and acronym, and fromJson turns any null it
     * returns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "img")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    @Volatile
    private var constructorRef: Constructor<CompetitorsRoomModel.CompetitorModel>? = null
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("CompetitorsRoomModel.CompetitorModel").append(')') }

    override fun fromJson(reader: JsonReader): CompetitorsRoomModel.CompetitorModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var order: Int? = null
        var playerCount: Int? = 0
        // All bits start set, and bit 5 (0x20) stays set while playerCount is absent, which tells
        // the defaults-aware constructor to use the declared default for that parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                // A JSON null or a missing "img" both leave img as null without error.
                2 -> img = nullableStringAdapter.fromJson(reader)
                3 -> {
                    acronym = stringAdapter.fromJson(reader)
                    if (acronym == null) {
                        throw Util.unexpectedNull("acronym", "acronym", reader)
                    }
                }
                4 -> {
                    order = intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "order", reader)
                    }
                }
                5 -> {
                    playerCount = intAdapter.fromJson(reader)
                    if (playerCount == null) {
                        throw Util.unexpectedNull("playerCount", "playerCount", reader)
                    }
                    // Clearing bit 5 marks playerCount as present, for example -1 and 0xffffffdf
                    // gives 0xffffffdf.
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name, or the reader would treat
                    // that value as the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Direct construction happens only when playerCount was read;
        // {"id":"a","name":"b","acronym":"c","order":1} keeps the mask at -1 and takes the
        // reflective path.
        return if (mask == 0xffffffdf.toInt()) {
            // All parameters with default values are present, constructor invocation is avoided.
            CompetitorsRoomModel.CompetitorModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img,
                acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
                order = order ?: throw Util.missingProperty("order", "order", reader),
                playerCount = playerCount!!,
            )
        } else {
            // The parameter list is the six field types followed by the int mask and the marker
            // type; the order must match the arguments passed to newInstance.
            val localConstructor: Constructor<CompetitorsRoomModel.CompetitorModel> = this.constructorRef ?:
                    CompetitorsRoomModel.CompetitorModel::class.java.getDeclaredConstructor(
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Call the constructor using reflection to take advantage of Kotlin default values.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                img,
                acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
                order ?: throw Util.missingProperty("order", "order", reader),
                playerCount,
                mask,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Writes the keys in the same order as the options list; a null value_ is rejected because
     * this adapter is not null-safe by itself.
     */
    override fun toJson(writer: JsonWriter, value_: CompetitorsRoomModel.CompetitorModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("acronym")
        stringAdapter.toJson(writer, value_.acronym)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("playerCount")
        intAdapter.toJson(writer, value_.playerCount)
        writer.endObject()
    }
}
