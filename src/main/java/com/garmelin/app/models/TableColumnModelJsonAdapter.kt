/*
 * Converts TableColumnModel to and from JSON objects with Moshi, using String, Int, Boolean and
 * nullable-String adapters obtained once when the adapter is built. fromJson reads keys in any
 * order into locals and builds the model only after the object closes, so checks for missing
 * fields run at the end. toJson writes all five keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TableColumnModelJsonAdapter(moshi: Moshi) : JsonAdapter<TableColumnModel>() {
    /**
     * selectName returns an index into this list, so its order must match the when branches 0 to 4
     * in fromJson.
     */
    private val options = JsonReader.Options.of("id","order","name","active","matchResultId")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),"id")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(),"order")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),"active")
    /**
     * Used only for matchResultId, the one field where a JSON null is accepted.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),"matchResultId")

    override fun toString() = "GeneratedJsonAdapter(TableColumnModel)"
    override fun fromJson(reader: JsonReader): TableColumnModel {
        reader.beginObject();

        var idInput:String? = null
        var orderInput:Int? = null
        var nameInput:String? = null
        var activeInput:Boolean? = null
        var matchResultIdInput:String? = null


        // If a key appears twice, the later value overwrites the earlier one.
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key (selectName gives -1) is skipped along with its value, so
                    // extra fields are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                    continue@loop
                }
                0 -> {
                    idInput = stringAdapter.fromJson(reader)
                    // A key that is present with an explicit null fails here, while an absent key
                    // fails later with missingProperty.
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
                    // There is no null check, so an explicit null and an absent key both leave
                    // matchResultId null.
                    matchResultIdInput = nullableStringAdapter.fromJson(reader)
                    continue@loop
                }
            }
        }

        reader.endObject()
        // For example, {"id":"a","order":1,"name":"n"} reaches this point with activeInput still
        // null and throws missingProperty for active.
        var result = TableColumnModel(
            id = idInput ?: throw Util.missingProperty("id","id",reader),
            order = orderInput ?: throw Util.missingProperty("order","order",reader),
            name = nameInput ?: throw Util.missingProperty("name","name",reader),
            active = activeInput ?: throw Util.missingProperty("active","active",reader),
            matchResultId = matchResultIdInput
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TableColumnModel?) {
        if (value_ == null) {
            // A null model is rejected before beginObject, so nothing is written to the writer.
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

        writer.name("matchResultId")
        nullableStringAdapter.toJson(writer, value_.matchResultId)

        writer.endObject()
    }
}
