/*
 * Converts WagerBaseModel to and from a JSON object. The constructor fetches one delegate adapter
 * per value type from Moshi. fromJson reads keys in any order into nullable locals and builds the
 * model only after the object closes, while toJson writes all ten fields in a fixed order. The
 * required fields id, userId, betId, stake and selection fail on an explicit null and again at the
 * end if they are absent.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WagerBaseModelJsonAdapter(moshi: Moshi) : JsonAdapter<WagerBaseModel>() {

    /**
     * selectName returns the index of a key in this list, and the when in fromJson maps that index
     * back to a field, so the list and the branches must keep the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "userId", "betId", "date", "stake", "selection", "vig", "odds", "result", "payout")
    /**
     * One String adapter is shared by all four string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * javaObjectType asks Moshi for the boxed type, which matches the nullable fields.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "date")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "stake")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "vig")
    private val nullableWagerResultAdapter: JsonAdapter<WagerBaseModel.WagerResult?> =
        moshi.adapter(WagerBaseModel.WagerResult::class.java, emptySet(), "result")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "payout")

    override fun fromJson(reader: JsonReader): WagerBaseModel? {
        reader.beginObject()
        // Null here means the key has not been seen yet; for required fields, that is what the
        // checks after the loop test.
        var id: String? = null
        var userId: String? = null
        var betId: String? = null
        var date: Long? = null
        var stake: Float? = null
        var selection: String? = null
        var vig: Float? = null
        var odds: Float? = null
        var result: WagerBaseModel.WagerResult? = null
        var payout: Double? = null
        // A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws unexpectedNull at once, naming
                // the field.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "userId", "userId", reader
                )
                2 -> betId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "betId", "betId", reader
                )
                // Optional fields keep whatever the adapter returns, null included.
                3 -> date = nullableLongAdapter.fromJson(reader)
                4 -> stake = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "stake", "stake", reader
                )
                5 -> selection = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "selection", "selection", reader
                )
                6 -> vig = nullableFloatAdapter.fromJson(reader)
                7 -> odds = nullableFloatAdapter.fromJson(reader)
                8 -> result = nullableWagerResultAdapter.fromJson(reader)
                9 -> payout = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","userId":"u","betId":"b","stake":2,"selection":"x"} builds a model
        // with date, vig, odds, result and payout all null, while the same object without "stake"
        // throws missingProperty.
        return WagerBaseModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                betId = betId ?: throw Util.missingProperty("betId", "betId", reader),
                date = date,
                stake = stake ?: throw Util.missingProperty("stake", "stake", reader),
                selection = selection ?: throw Util.missingProperty(
                        "selection", "selection", reader
                ),
                vig = vig,
                odds = odds,
                result = result,
                payout = payout
        )
    }

    override fun toJson(writer: JsonWriter, value_: WagerBaseModel?) {
        // A null model is rejected; wrap the adapter with nullSafe() to allow one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("betId")
        stringAdapter.toJson(writer, value_.betId)
        writer.name("date")
        // Nullable fields go straight to their adapters, so whether a null is written depends on
        // the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.date)
        writer.name("stake")
        floatAdapter.toJson(writer, value_.stake)
        writer.name("selection")
        stringAdapter.toJson(writer, value_.selection)
        writer.name("vig")
        nullableFloatAdapter.toJson(writer, value_.vig)
        writer.name("odds")
        nullableFloatAdapter.toJson(writer, value_.odds)
        writer.name("result")
        nullableWagerResultAdapter.toJson(writer, value_.result)
        writer.name("payout")
        nullableDoubleAdapter.toJson(writer, value_.payout)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 36 is the label's length.
        return buildString(36) { append("GeneratedJsonAdapter(WagerBaseModel)") }
    }
}
