/*
 * Converts DashboardRoomModel.GridModel to and from JSON objects with Moshi. The constructor
 * resolves one delegate adapter per field type, and both fromJson and toJson reuse them. The
 * options table fixes the index that each JSON name maps to, so the branches in fromJson must
 * follow its order. Reading gathers each field into a local and rejects explicit nulls and missing
 * keys for the required fields before it builds the model. Writing emits every key in a fixed
 * order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * {@code GeneratedJsonAdapter} for {@link DashboardRoomModel.GridModel}
 *
 * @see DashboardRoomModel.GridModel
 */
class
/**
 * Construction fails early if the given Moshi cannot supply an adapter for TimerBaseModel or for
 * any of the list types.
 */
DashboardRoomModel_GridModelJsonAdapter(moshi: Moshi) : JsonAdapter<DashboardRoomModel.GridModel>() {
    override fun toString(): String {
        // The capacity of 50 is exactly the length of the result: 21 characters for the prefix, 28
        // for the type name and 1 for the closing parenthesis.
        val builder = StringBuilder(50)
        return builder.append("GeneratedJsonAdapter(").append("DashboardRoomModel.GridModel").append(')')
                .toString()
    }

    // Index i here is the branch i in fromJson, so "id" is 0 and "gridScores" is 11. Reordering or
    // inserting names means renumbering those branches.
    private val options: JsonReader.Options

    // Shared by id, name and stageId. The adapter can still yield null for a JSON null, so the
    // checks in fromJson enforce non-null.
    private val stringAdapter: JsonAdapter<String>

    private val intAdapter: JsonAdapter<Int>

    private val nullableLongAdapter: JsonAdapter<Long?>

    private val booleanAdapter: JsonAdapter<Boolean>

    private val nullableTimerBaseModelAdapter: JsonAdapter<TimerBaseModel?>

    private val nullableStringAdapter: JsonAdapter<String?>

    // Shared by competitorIds and playerIds because both have the same declared type.
    private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>>

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?>

    private val arrayListOfFloatAdapter: JsonAdapter<ArrayList<Float>>

    init {
        val options = JsonReader.Options.of(
                "id",
                "name",
                "order",
                "date",
                "live",
                "timer",
                "locationId",
                "stageId",
                "competitorIds",
                "playerIds",
                "places",
                "gridScores"
        )
        this.options = options
        this.stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
        this.intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "order")
        // The boxed Long class is requested so that date can hold null, which a primitive long
        // cannot.
        this.nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "date")
        this.booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "live")
        this.nullableTimerBaseModelAdapter =
                moshi.adapter<TimerBaseModel?>(TimerBaseModel::class.java, emptySet(), "timer")
        this.nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "locationId")
        // Builds the runtime type ArrayList<String> so Moshi picks a collection adapter with
        // String elements.
        val type = Types.newParameterizedType(ArrayList::class.java, String::class.java)
        this.arrayListOfStringAdapter = moshi.adapter<ArrayList<String>>(type, emptySet(), "competitorIds")
        // Type arguments must be boxed classes, hence the javaObjectType for Int.
        val type1 = Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
        this.nullableListOfIntAdapter = moshi.adapter<List<Int>?>(type1, emptySet(), "places")
        val type2 = Types.newParameterizedType(ArrayList::class.java, Float::class.javaObjectType)
        this.arrayListOfFloatAdapter = moshi.adapter<ArrayList<Float>>(type2, emptySet(), "gridScores")
    }

    // Required fields are id, name, order, live, stageId, competitorIds, playerIds and gridScores.
    // Each one fails either on an explicit null or on a missing key.
    override fun fromJson(reader: JsonReader): DashboardRoomModel.GridModel {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var order: Int? = null
        var date: Long? = null
        var live: Boolean? = null
        var timer: TimerBaseModel? = null
        var locationId: String? = null
        var stageId: String? = null
        var competitorIds: ArrayList<String>? = null
        var playerIds: ArrayList<String>? = null
        var places: List<Int>? = null
        var gridScores: ArrayList<Float>? = null
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value overwrites the earlier.
            // A null in the later copy of a required key still throws here.
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                2 -> {
                    order = this.intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "order", reader)
                    }
                }

                // Nullable field: both a JSON null and an absent key leave date as null, and
                // neither is an error.
                3 -> date = this.nullableLongAdapter.fromJson(reader)
                4 -> {
                    live = this.booleanAdapter.fromJson(reader)
                    if (live == null) {
                        throw Util.unexpectedNull("live", "live", reader)
                    }
                }

                5 -> timer = this.nullableTimerBaseModelAdapter.fromJson(reader)
                6 -> locationId = this.nullableStringAdapter.fromJson(reader)
                7 -> {
                    stageId = this.stringAdapter.fromJson(reader)
                    if (stageId == null) {
                        throw Util.unexpectedNull("stageId", "stageId", reader)
                    }
                }

                8 -> {
                    competitorIds = this.arrayListOfStringAdapter.fromJson(reader)
                    if (competitorIds == null) {
                        throw Util.unexpectedNull("competitorIds", "competitorIds", reader)
                    }
                }

                9 -> {
                    playerIds = this.arrayListOfStringAdapter.fromJson(reader)
                    if (playerIds == null) {
                        throw Util.unexpectedNull("playerIds", "playerIds", reader)
                    }
                }

                10 -> places = this.nullableListOfIntAdapter.fromJson(reader)
                11 -> {
                    gridScores = this.arrayListOfFloatAdapter.fromJson(reader)
                    if (gridScores == null) {
                        throw Util.unexpectedNull("gridScores", "gridScores", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value has to be skipped as well, so the reader lands on the next name
                    // and not inside the unknown value.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that a caller reading an enclosing structure continues at
        // the right token.
        reader.endObject()
        // Catches required keys that never appeared at all, which the in-loop checks cannot see.
        // For example, an object without "stageId" passes the loop but fails here.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (order == null) {
            throw Util.missingProperty("order", "order", reader)
        }
        if (live == null) {
            throw Util.missingProperty("live", "live", reader)
        }
        if (stageId == null) {
            throw Util.missingProperty("stageId", "stageId", reader)
        }
        if (competitorIds == null) {
            throw Util.missingProperty("competitorIds", "competitorIds", reader)
        }
        if (playerIds == null) {
            throw Util.missingProperty("playerIds", "playerIds", reader)
        }
        if (gridScores == null) {
            throw Util.missingProperty("gridScores", "gridScores", reader)
        }
        // Fields that are only optional, such as date, timer, locationId and places, reach the
        // constructor as null when they were absent.
        return DashboardRoomModel.GridModel(
                id = id,
                name = name,
                order = order,
                date = date,
                live = live,
                timer = timer,
                locationId = locationId,
                stageId = stageId,
                competitorIds = competitorIds,
                playerIds = playerIds,
                places = places,
                gridScores = gridScores
        )
    }

    // Only a null model is rejected here. A caller that needs to write null values must use the
    // nullSafe wrapper instead.
    override fun toJson(writer: JsonWriter, value_: DashboardRoomModel.GridModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, whatever order they had when
        // read.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("order")
        this.intAdapter.toJson(writer, value_.order)
        writer.name("date")
        // The nullable adapter lets a null date through. Whether the key then appears depends on
        // how the writer treats nulls.
        this.nullableLongAdapter.toJson(writer, value_.date)
        writer.name("live")
        this.booleanAdapter.toJson(writer, value_.live)
        writer.name("timer")
        this.nullableTimerBaseModelAdapter.toJson(writer, value_.timer)
        writer.name("locationId")
        this.nullableStringAdapter.toJson(writer, value_.locationId)
        writer.name("stageId")
        this.stringAdapter.toJson(writer, value_.stageId)
        writer.name("competitorIds")
        this.arrayListOfStringAdapter.toJson(writer, value_.competitorIds)
        writer.name("playerIds")
        this.arrayListOfStringAdapter.toJson(writer, value_.playerIds)
        writer.name("places")
        this.nullableListOfIntAdapter.toJson(writer, value_.places)
        writer.name("gridScores")
        this.arrayListOfFloatAdapter.toJson(writer, value_.gridScores)
        writer.endObject()
    }
}
