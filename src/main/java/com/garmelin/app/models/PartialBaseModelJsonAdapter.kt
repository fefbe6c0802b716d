/*
 * Reads and writes PartialBaseModel as a JSON object through Moshi. fromJson collects fields by
 * their index in options, whatever their order in the input, and builds the model only once the
 * object closes. It throws for a JSON null or an absent key in id, name, order or overtime. The
 * two scores are optional in both directions. toJson writes the six keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [PartialBaseModel] with Moshi.
 */
class PartialBaseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PartialBaseModel>() {
    /**
     * Names map by position to fromJson's branches 0 to 5, so this list and the when branches must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "homeScore",
            "awayScore", "overtime")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * Int::class.java is the primitive int. A JSON null for order is rejected in fromJson rather
     * than here.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "order")

    /**
     * Float::class.javaObjectType requests the boxed Float, so a JSON null becomes a null score
     * instead of an error. It serves both homeScore and awayScore.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "homeScore")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "overtime")

    /**
     * The capacity of 38 is exactly the length of the returned text: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PartialBaseModel").append(')') }

    override fun fromJson(reader: JsonReader): PartialBaseModel {
        var id: String? = null
        var name: String? = null
        var order: Int? = null
        var homeScore: Float? = null
        var awayScore: Float? = null
        var overtime: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
          // A key seen twice keeps its last value. Unlisted keys give -1 and are skipped along
          // with their value.
          when (reader.selectName(options)) {
            0 -> {
                id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
            }
            1 -> {
                name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
            }
            2 -> {
                // order must be a whole number that fits in an int. A value such as 1.5 makes
                // reading fail.
                order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
                        reader)
            }
            3 -> {
                // An absent key and an explicit null both leave the score null. When both scores
                // end up that way, the model's isEmpty is true.
                homeScore = nullableFloatAdapter.fromJson(reader)
            }
            4 -> {
                awayScore = nullableFloatAdapter.fromJson(reader)
            }
            5 -> {
                overtime = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overtime",
                        "overtime", reader)
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // Required fields are checked only after the loop, because keys may arrive in any order.
        // For example, {"id":"x","name":"1st","order":1} fails on the missing overtime.
        return PartialBaseModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                order = order ?: throw Util.missingProperty("order", "order", reader),
                homeScore = homeScore,
                awayScore = awayScore,
                overtime = overtime ?: throw Util.missingProperty("overtime", "overtime", reader)
        )
    }

    /**
     * Keys are written in the same order as options. The scores go through the same nullable
     * adapter used to read them.
     */
    override fun toJson(writer: JsonWriter, value_: PartialBaseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("homeScore")
        nullableFloatAdapter.toJson(writer, value_.homeScore)
        writer.name("awayScore")
        nullableFloatAdapter.toJson(writer, value_.awayScore)
        writer.name("overtime")
        booleanAdapter.toJson(writer, value_.overtime)
        writer.endObject()
    }
}
