/*
 * Converts GridDetailsRoomModel.CompetitorModel to and from a JSON object using Moshi. The
 * constructor fetches one delegate adapter per value type from the given Moshi. stringAdapter
 * serves id, name and acronym, and arrayListOfStringAdapter serves both playerIds and gridTagIds.
 * fromJson collects fields into local nullable variables in any key order and builds the model
 * only after the object closes. toJson writes the keys back in a fixed order through the same
 * delegates.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GridDetailsRoomModel_CompetitorModelJsonAdapter(moshi: Moshi) : JsonAdapter<GridDetailsRoomModel.CompetitorModel>() {
  /**
   * The position of each name is the number selectName returns, so the when branches in fromJson
   * must follow this order; inserting a name shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "place", "playerIds", "gridTagIds", "gridScore", "gridStats")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(), "img")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "place")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java), setOf(),
      "playerIds")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, setOf(),
      "gridScore")

  /**
   * The map values use the boxed Float type because generic type arguments cannot be primitives;
   * the whole map may be null or absent.
   */
  private val nullableMapOfStringFloatAdapter: JsonAdapter<Map<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Float::class.javaObjectType), setOf(), "gridStats")

  /**
   * Capacity 58 is the exact result length: a 21-character prefix, the 36-character type name and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("GridDetailsRoomModel.CompetitorModel").append(')') }

  override fun fromJson(reader: JsonReader): GridDetailsRoomModel.CompetitorModel {
    // Every field starts null so that, after the loop, null means the key never appeared; a
    // repeated key simply overwrites the earlier value.
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var place: Int? = null
    var playerIds: ArrayList<String>? = null
    var gridTagIds: ArrayList<String>? = null
    var gridScore: Float? = null
    var gridStats: Map<String, Float>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields reject an explicit JSON null here with unexpectedNull, which is a
        // different error from the missingProperty thrown after the loop when the key is absent.
        0 -> id =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)

        1 -> name =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)

        // img, place and gridStats accept null and stay null when absent, so they pass to the
        // model unchecked.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("acronym", "acronym", reader)

        4 -> place = nullableIntAdapter.fromJson(reader)
        5 -> playerIds =
            arrayListOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("playerIds", "playerIds", reader)

        6 -> gridTagIds =
            arrayListOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("gridTagIds", "gridTagIds", reader)

        7 -> gridScore =
            floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("gridScore", "gridScore", reader)

        8 -> gridStats = nullableMapOfStringFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The model is built only after endObject; the first absent required key, checked in argument
    // order, throws and no model is returned.
    return GridDetailsRoomModel.CompetitorModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        place = place,
        playerIds = playerIds ?: throw Util.missingProperty("playerIds", "playerIds", reader),
        gridTagIds = gridTagIds ?: throw Util.missingProperty("gridTagIds", "gridTagIds", reader),
        gridScore = gridScore ?: throw Util.missingProperty("gridScore", "gridScore", reader),
        gridStats = gridStats
    )
  }

  override fun toJson(writer: JsonWriter, value_: GridDetailsRoomModel.CompetitorModel?) {
    if (value_ == null) {
      // Nulls are rejected here; nullSafe() wraps the adapter so null is written as JSON null
      // instead.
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
    writer.name("place")
    nullableIntAdapter.toJson(writer, value_.place)
    writer.name("playerIds")
    arrayListOfStringAdapter.toJson(writer, value_.playerIds)
    writer.name("gridTagIds")
    arrayListOfStringAdapter.toJson(writer, value_.gridTagIds)
    writer.name("gridScore")
    floatAdapter.toJson(writer, value_.gridScore)
    writer.name("gridStats")
    nullableMapOfStringFloatAdapter.toJson(writer, value_.gridStats)
    writer.endObject()
  }
}
