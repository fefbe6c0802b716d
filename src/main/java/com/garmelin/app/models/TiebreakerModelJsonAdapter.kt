/*
 * Converts TiebreakerModel to and from JSON objects with Moshi, using String, Int and Boolean
 * adapters obtained once when the adapter is built. fromJson reads keys in any order into locals
 * and builds the model only after the object closes, so every one of the five fields must be
 * present and non-null. toJson writes the five keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TiebreakerModelJsonAdapter(moshi: Moshi) : JsonAdapter<TiebreakerModel>() {
    /**
     * The positions here are the indices that selectName returns, so this order must stay in step
     * with the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("id","order","name","active","asc")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),"id")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(),"order")
    /**
     * Shared by active and asc, because both are non-null Booleans.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),"active")

    override fun toString() = "GeneratedJsonAdapter(TiebreakerModel)"
    override fun fromJson(reader: JsonReader): TiebreakerModel {
        reader.beginObject();

        var idInput:String? = null
        var orderInput:Int? = null
        var nameInput:String? = null
        var activeInput:Boolean? = null
        var ascInput:Boolean? = null


        // If a key appears twice, the last value wins.
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                    continue@loop
                }
                0 -> {
                    idInput = stringAdapter.fromJson(reader)
                    if (idInput == null) throw Util.unexpectedNull("id", "id", reader)
                    continue@loop
                }
                1 -> {
                    orderInput = intAdapter.fromJson(reader)
                    if (orderInput == null) throw Util.unexpectedNull("order", "order", reader)
                    continue@loop
                }
                2 -> {
                    nameInput = stringAdapter.fromJson(reader)
                    if (nameInput == null) throw Util.unexpectedNull("name", "name", reader)
                    continue@loop
                }
                3 -> {
                    activeInput = booleanAdapter.fromJson(reader)
                    if (activeInput == null) throw Util.unexpectedNull("active", "active", reader)
                    continue@loop
                }
                4 -> {
                    // An explicit null for asc fails immediately here; an absent asc key fails
                    // after endObject.
                    ascInput = booleanAdapter.fromJson(reader)
                    if (ascInput == null) throw Util.unexpectedNull("asc", "asc", reader)
                    continue@loop
                }
            }
        }

        reader.endObject()
        // For example, an object that lacks only "asc" gets through the loop and then throws
        // missingProperty for asc here.
        var result = TiebreakerModel(
            id = idInput ?: throw Util.missingProperty("id","id",reader),
            order = orderInput ?: throw Util.missingProperty("order","order",reader),
            name = nameInput ?: throw Util.missingProperty("name","name",reader),
            active = activeInput ?: throw Util.missingProperty("active","active",reader),
            asc = ascInput ?: throw Util.missingProperty("asc","asc",reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TiebreakerModel?) {
        // A null model is rejected before anything is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("order")
        intAdapter.toJson(writer, value_.order)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)

        writer.name("asc")
        booleanAdapter.toJson(writer, value_.asc)

        writer.endObject()
    }
}
