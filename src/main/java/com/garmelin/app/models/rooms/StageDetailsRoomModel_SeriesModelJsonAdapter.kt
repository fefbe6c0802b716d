/*
 * Converts StageDetailsRoomModel.SeriesModel to and from a JSON object with Moshi. The constructor
 * asks the supplied Moshi for one delegate adapter per value type, and both directions reuse each
 * delegate for every field of that type. fromJson matches each key against a fixed name table,
 * stores values in nullable locals, and builds the model only after the object closes, rejecting
 * required fields that are missing or null. toJson writes all properties under the same names, in
 * the same order as that table.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ReferenceBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StageDetailsRoomModel_SeriesModelJsonAdapter(
    moshi: Moshi,
): JsonAdapter<StageDetailsRoomModel.SeriesModel>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson; inserting or reordering a name without renumbering them would route
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName",
        "roundOrder", "order", "date", "disabled", "homeCompetitor", "awayCompetitor",
        "homeScore", "awayScore", "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live",
        "matchCount", "fromHomeRef", "fromAwayRef", "toWinRef", "toLossRef", "fromSeriesDisabled",
        "toSeriesDisabled")

    /**
     * Shared by the required string fields id and stageName; the last argument is only the field
     * name passed to the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

    /**
     * Shared by name, homeCompetitor, awayCompetitor and winnerSlot, which may be absent or JSON
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Shared by roundOrder, order and matchCount, all of them required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "roundOrder")

    /**
     * The boxed Long type lets date hold null rather than forcing a primitive value.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "date")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "disabled")

    /**
     * Shared by all four score fields; the boxed Float type lets each of them be null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "homeScore")

    /**
     * Shared by the four reference fields fromHomeRef, fromAwayRef, toWinRef and toLossRef.
     */
    private val nullableReferenceBaseModelAdapter: JsonAdapter<ReferenceBaseModel?> =
        moshi.adapter(ReferenceBaseModel::class.java, emptySet(), "fromHomeRef")

    /**
     * Boxed Boolean for the two nullable flags, unlike booleanAdapter, which serves the required
     * disabled and live.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "fromSeriesDisabled")



    /**
     * Capacity 55 is exactly 21 + 33 + 1, the lengths of the three appended pieces.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("StageDetailsRoomModel.SeriesModel").append(')')
    }


    override fun fromJson(reader: JsonReader): StageDetailsRoomModel.SeriesModel {
        // Every field starts as null, so after the loop a null required local means its key never
        // appeared; if a key repeats, the later value overwrites the earlier one.
        var id: String? = null
        var name: String? = null
        var stageName: String? = null
        var roundOrder: Int? = null
        var order: Int? = null
        var date: Long? = null
        var disabled: Boolean? = null
        var homeCompetitor: String? = null
        var awayCompetitor: String? = null
        var homeScore: Float? = null
        var awayScore: Float? = null
        var homeDeciderScore: Float? = null
        var awayDeciderScore: Float? = null
        var winnerSlot: String? = null
        var live: Boolean? = null
        var matchCount: Int? = null
        var fromHomeRef: ReferenceBaseModel? = null
        var fromAwayRef: ReferenceBaseModel? = null
        var toWinRef: ReferenceBaseModel? = null
        var toLossRef: ReferenceBaseModel? = null
        var fromSeriesDisabled: Boolean? = null
        var toSeriesDisabled: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order; -1 means the name is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name, or the reader would be left
                    // positioned on the unread value.
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull,
                // naming the key, instead of waiting for the missing-property check.
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    stageName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("stageName",
                        "stageName", reader)
                }
                // For the Int and Boolean fields, a null result is rejected in a separate if
                // block, with the same effect as the elvis throw used for strings.
                3 -> {
                    roundOrder = intAdapter.fromJson(reader)
                    if (roundOrder == null) {
                        throw Util.unexpectedNull("roundOrder", "roundOrder", reader)
                    }

                }
                4 -> {
                    order = intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "order", reader)
                    }

                }
                // Optional fields take whatever the delegate returns, so JSON null and an absent
                // key both leave null.
                5 -> {
                    date = nullableLongAdapter.fromJson(reader)
                }
                6 -> {
                    disabled = booleanAdapter.fromJson(reader)
                    if (disabled == null) {
                        throw Util.unexpectedNull("disabled", "disabled", reader)
                    }

                }
                7 -> {
                    homeCompetitor = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    awayCompetitor = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    homeScore = nullableFloatAdapter.fromJson(reader)
                }
                10 -> {
                    awayScore = nullableFloatAdapter.fromJson(reader)
                }
                11 -> {
                    homeDeciderScore = nullableFloatAdapter.fromJson(reader)
                }
                12 -> {
                    awayDeciderScore = nullableFloatAdapter.fromJson(reader)
                }
                13 -> {
                    winnerSlot = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    live = booleanAdapter.fromJson(reader)
                    if (live == null) {
                        throw Util.unexpectedNull("live", "live", reader)
                    }
                }
                15 -> {
                    matchCount = intAdapter.fromJson(reader)
                    if (matchCount == null) {
                        throw Util.unexpectedNull("matchCount", "matchCount", reader)
                    }
                }
                16 -> {
                    fromHomeRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                }
                17 -> {
                    fromAwayRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                }
                18 -> {
                    toWinRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                }
                19 -> {
                    toLossRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                }
                20 -> {
                    fromSeriesDisabled = nullableBooleanAdapter.fromJson(reader)
                }
                21 -> {
                    toSeriesDisabled = nullableBooleanAdapter.fromJson(reader)
                }

            }
        }
        // Closing the object before building ensures the whole object is consumed even when
        // construction then fails.
        reader.endObject()
        // Required fields that never appeared raise missingProperty; for example, an object with
        // only id and stageName fails at roundOrder, the first unset required field in this
        // argument order.
        return StageDetailsRoomModel.SeriesModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            stageName = stageName ?: throw Util.missingProperty("stageName", "stageName",
                reader),
            roundOrder = roundOrder ?: throw Util.missingProperty("roundOrder", "roundOrder",
                reader),
            order = order ?: throw Util.missingProperty("order", "order", reader),
            date = date,
            disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", reader),
            homeCompetitor = homeCompetitor,
            awayCompetitor = awayCompetitor,
            homeScore = homeScore,
            awayScore = awayScore,
            homeDeciderScore = homeDeciderScore,
            awayDeciderScore = awayDeciderScore,
            winnerSlot = winnerSlot,
            live = live ?: throw Util.missingProperty("live", "live", reader),
            matchCount = matchCount ?: throw Util.missingProperty("matchCount", "matchCount",
                reader),
            fromHomeRef = fromHomeRef,
            fromAwayRef = fromAwayRef,
            toWinRef = toWinRef,
            toLossRef = toLossRef,
            fromSeriesDisabled = fromSeriesDisabled,
            toSeriesDisabled = toSeriesDisabled
        )
    }

    /**
     * Writes one JSON object holding all 22 properties; whether null values appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.SeriesModel?) {
        if (value_ == null) {
            // This adapter itself refuses a null model; callers that need to write null must use
            // the nullSafe wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Key names repeat the options strings, so fromJson can read back whatever this method
        // writes.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("stageName")
        stringAdapter.toJson(writer, value_.stageName)
        writer.name("roundOrder")
        intAdapter.toJson(writer, value_.roundOrder)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("date")
        nullableLongAdapter.toJson(writer, value_.date)
        writer.name("disabled")
        booleanAdapter.toJson(writer, value_.disabled)
        writer.name("homeCompetitor")
        nullableStringAdapter.toJson(writer, value_.homeCompetitor)
        writer.name("awayCompetitor")
        nullableStringAdapter.toJson(writer, value_.awayCompetitor)
        writer.name("homeScore")
        nullableFloatAdapter.toJson(writer, value_.homeScore)
        writer.name("awayScore")
        nullableFloatAdapter.toJson(writer, value_.awayScore)
        writer.name("homeDeciderScore")
        nullableFloatAdapter.toJson(writer, value_.homeDeciderScore)
        writer.name("awayDeciderScore")
        nullableFloatAdapter.toJson(writer, value_.awayDeciderScore)
        writer.name("winnerSlot")
        nullableStringAdapter.toJson(writer, value_.winnerSlot)
        writer.name("live")
        booleanAdapter.toJson(writer, value_.live)
        writer.name("matchCount")
        intAdapter.toJson(writer, value_.matchCount)
        writer.name("fromHomeRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value_.fromHomeRef)
        writer.name("fromAwayRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value_.fromAwayRef)
        writer.name("toWinRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value_.toWinRef)
        writer.name("toLossRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value_.toLossRef)
        writer.name("fromSeriesDisabled")
        nullableBooleanAdapter.toJson(writer, value_.fromSeriesDisabled)
        writer.name("toSeriesDisabled")
        nullableBooleanAdapter.toJson(writer, value_.toSeriesDisabled)
        writer.endObject()
    }

}
