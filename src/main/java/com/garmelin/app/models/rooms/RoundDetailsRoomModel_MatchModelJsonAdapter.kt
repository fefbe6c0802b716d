/*
 * Converts between JSON objects and RoundDetailsRoomModel.MatchModel with Moshi's streaming reader
 * and writer. fromJson walks the object's names once and maps each one to an index through the
 * options table. It decodes each value with one of the delegate adapters that Moshi resolves when
 * this adapter is built. Values are held in local variables until the object ends, and only then
 * is the model constructed. Seven fields (id, stageId, roundId, seriesId, order, live,
 * callbackMatchWinner) must be present and non-null, while the other fourteen accept null or
 * absence; toJson writes the same 21 names in the same order as the options table.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ReferenceBaseModel
import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Holds no per-call state beyond its delegate adapters, so one instance can be reused for many
 * reads and writes.
 */
class RoundDetailsRoomModel_MatchModelJsonAdapter(
    moshi: Moshi
) : com.squareup.moshi.JsonAdapter<RoundDetailsRoomModel.MatchModel>() {

    /**
     * Expects the reader to be at the start of an object; a JSON null or a non-object token makes
     * beginObject throw rather than return null, even though the return type is nullable.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): RoundDetailsRoomModel.MatchModel? {
        reader.beginObject()
        // Each local starts as null so the final check can tell a field that never appeared from
        // one that did; a name repeated in the input simply overwrites the earlier value.
        var id: String? = null
        var stageId: String? = null
        var roundId: String? = null
        var seriesId: String? = null
        var order: Int? = null
        var date: Long? = null
        var homeCompetitor: String? = null
        var awayCompetitor: String? = null
        var homeScore: Float? = null
        var awayScore: Float? = null
        var homeDeciderScore: Float? = null
        var awayDeciderScore: Float? = null
        var winnerSlot: String? = null
        var live: Boolean? = null
        var timer: TimerBaseModel? = null
        var locationId: String? = null
        var callbackMatchWinner: String? = null
        var fromHomeRef: ReferenceBaseModel? = null
        var fromAwayRef: ReferenceBaseModel? = null
        var toWinRef: ReferenceBaseModel? = null
        var toLossRef: ReferenceBaseModel? = null

        while (reader.hasNext()) {
            // selectName returns the position of the current name in options, so the branch
            // numbers must follow that list's order; for example the name "live" is entry 13 and
            // lands in the booleanAdapter branch.
            when (reader.selectName(options)) {
                // For required fields, an explicit JSON null fails here at once with
                // unexpectedNull, while a field that never appears is caught later by
                // missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> stageId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stageId", "stageId", reader)
                2 -> roundId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("roundId", "roundId", reader)
                3 -> seriesId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("seriesId", "seriesId", reader)
                4 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                // Nullable fields become null both from an explicit JSON null and from absence, so
                // the built model cannot tell the two apart.
                5 -> date = nullableLongAdapter.fromJson(reader)
                6 -> homeCompetitor = nullableStringAdapter.fromJson(reader)
                7 -> awayCompetitor = nullableStringAdapter.fromJson(reader)
                8 -> homeScore = nullableFloatAdapter.fromJson(reader)
                9 -> awayScore = nullableFloatAdapter.fromJson(reader)
                10 -> homeDeciderScore = nullableFloatAdapter.fromJson(reader)
                11 -> awayDeciderScore = nullableFloatAdapter.fromJson(reader)
                12 -> winnerSlot = nullableStringAdapter.fromJson(reader)
                13 -> live = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live", reader)
                14 -> timer = nullableTimerBaseModelAdapter.fromJson(reader)
                15 -> locationId = nullableStringAdapter.fromJson(reader)
                16 -> callbackMatchWinner = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callbackMatchWinner", "callbackMatchWinner", reader)
                17 -> fromHomeRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                18 -> fromAwayRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                19 -> toWinRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                20 -> toLossRef = nullableReferenceBaseModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it and its value
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so skipName must run first
                    // to keep the reader aligned before skipValue drops the value, however deeply
                    // it is nested.
                    reader.skipValue()
                }
            }
        }
        
        // Consumes the closing brace so the caller's reader is positioned after this object.
        reader.endObject()
        
        // Required fields are checked only after the whole object is read, in constructor argument
        // order, so when several are missing the error names id before stageId, and so on.
        return RoundDetailsRoomModel.MatchModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            stageId = stageId ?: throw Util.missingProperty("stageId", "stageId", reader),
            roundId = roundId ?: throw Util.missingProperty("roundId", "roundId", reader),
            seriesId = seriesId ?: throw Util.missingProperty("seriesId", "seriesId", reader),
            order = order ?: throw Util.missingProperty("order", "order", reader),
            date = date,
            homeCompetitor = homeCompetitor,
            awayCompetitor = awayCompetitor,
            homeScore = homeScore,
            awayScore = awayScore,
            homeDeciderScore = homeDeciderScore,
            awayDeciderScore = awayDeciderScore,
            winnerSlot = winnerSlot,
            live = live ?: throw Util.missingProperty("live", "live", reader),
            timer = timer,
            locationId = locationId,
            callbackMatchWinner = callbackMatchWinner
                ?: throw Util.missingProperty("callbackMatchWinner", "callbackMatchWinner", reader),
            fromHomeRef = fromHomeRef,
            fromAwayRef = fromAwayRef,
            toWinRef = toWinRef,
            toLossRef = toLossRef
        )
    }

    /**
     * Rejects null rather than writing a JSON null; wrapping the adapter with nullSafe handles
     * nulls before this method is reached.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: RoundDetailsRoomModel.MatchModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        // Every property name is written, but for null values the nullable adapters emit a null,
        // and the writer's serializeNulls setting decides whether that null and its name are kept
        // or dropped.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("stageId")
        stringAdapter.toJson(writer, value.stageId)
        writer.name("roundId")
        stringAdapter.toJson(writer, value.roundId)
        writer.name("seriesId")
        stringAdapter.toJson(writer, value.seriesId)
        writer.name("order")
        intAdapter.toJson(writer, value.order)
        writer.name("date")
        nullableLongAdapter.toJson(writer, value.date)
        writer.name("homeCompetitor")
        nullableStringAdapter.toJson(writer, value.homeCompetitor)
        writer.name("awayCompetitor")
        nullableStringAdapter.toJson(writer, value.awayCompetitor)
        writer.name("homeScore")
        nullableFloatAdapter.toJson(writer, value.homeScore)
        writer.name("awayScore")
        nullableFloatAdapter.toJson(writer, value.awayScore)
        writer.name("homeDeciderScore")
        nullableFloatAdapter.toJson(writer, value.homeDeciderScore)
        writer.name("awayDeciderScore")
        nullableFloatAdapter.toJson(writer, value.awayDeciderScore)
        writer.name("winnerSlot")
        nullableStringAdapter.toJson(writer, value.winnerSlot)
        writer.name("live")
        booleanAdapter.toJson(writer, value.live)
        writer.name("timer")
        nullableTimerBaseModelAdapter.toJson(writer, value.timer)
        writer.name("locationId")
        nullableStringAdapter.toJson(writer, value.locationId)
        writer.name("callbackMatchWinner")
        stringAdapter.toJson(writer, value.callbackMatchWinner)
        writer.name("fromHomeRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value.fromHomeRef)
        writer.name("fromAwayRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value.fromAwayRef)
        writer.name("toWinRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value.toWinRef)
        writer.name("toLossRef")
        nullableReferenceBaseModelAdapter.toJson(writer, value.toLossRef)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(RoundDetailsRoomModel.MatchModel)"

    /**
     * Index order here defines the numbers used by the when branches in fromJson; inserting or
     * reordering a name requires renumbering those branches to match.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "id", "stageId", "roundId", "seriesId", "order", "date", "homeCompetitor", "awayCompetitor",
        "homeScore", "awayScore", "homeDeciderScore", "awayDeciderScore", "winnerSlot", "live",
        "timer", "locationId", "callbackMatchWinner", "fromHomeRef", "fromAwayRef", "toWinRef", "toLossRef"
    )

    /**
     * Built once per adapter instance; the last argument only labels the lookup with a field name
     * and does not limit where the adapter is used, so it also serves stageId, roundId, seriesId
     * and callbackMatchWinner.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "order")

    /**
     * The boxed Long type is requested so the adapter's type can be nullable and a JSON null comes
     * back as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "date")

    /**
     * Resolves the same String type as stringAdapter; only the declared Kotlin nullability
     * differs, and fromJson relies on that to let null through for optional fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "homeCompetitor")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "homeScore")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "live")

    /**
     * TimerBaseModel and ReferenceBaseModel are decoded by whatever adapters the supplied Moshi
     * instance provides for them; this class only delegates.
     */
    private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?> =
        moshi.adapter(TimerBaseModel::class.java, emptySet(), "timer")

    /**
     * This one instance serves all four reference fields, both when reading and when writing.
     */
    private val nullableReferenceBaseModelAdapter: JsonAdapter<ReferenceBaseModel?> =
        moshi.adapter(ReferenceBaseModel::class.java, emptySet(), "fromHomeRef")
}
