/*
 * Converts a StageDetailsRoomModel.GroupModel to and from a JSON object by passing each property
 * to a Moshi adapter that the constructor builds once. fromJson matches each incoming key against
 * options by position and keeps the values in local variables. The model is built only after the
 * object ends, so an explicit null and a missing key in a required field fail at different points.
 * toJson writes all seven properties in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Adaptador de Moshi para leer y escribir [StageDetailsRoomModel.GroupModel] en JSON
 */
class StageDetailsRoomModel_GroupModelJsonAdapter(moshi: Moshi) : JsonAdapter<StageDetailsRoomModel.GroupModel>() {
  /**
   * Positions 0 to 6 here are the branch numbers in fromJson's when, so reordering these names
   * without renumbering the branches would put values into the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName", "order",
      "competitorIds", "playersOnly", "zonePositions")

  /**
   * Shared by id and stageName.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "competitorIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "playersOnly")

  /**
   * The key type uses javaObjectType because a generic type argument cannot be the primitive int.
   */
  private val nullableMutableMapOfIntStringAdapter: JsonAdapter<Map<Int, String>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, Int::class.javaObjectType,
      String::class.java), emptySet(), "zonePositions")

  /**
   * The capacity of 54 is the 21-character prefix, plus the 32-character model name, plus the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("StageDetailsRoomModel.GroupModel").append(')') }

  override fun fromJson(reader: JsonReader): StageDetailsRoomModel.GroupModel {
    var id: String? = null
    var name: String? = null
    var stageName: String? = null
    var order: Int? = null
    var competitorIds: ArrayList<String>? = null
    var playersOnly: Boolean? = null
    var zonePositions: Map<Int, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 for any unlisted key, whose name
      // and value are then skipped so unknown keys are ignored. If a key repeats, the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A required property rejects an explicit JSON null here at once, while a missing key is
        // caught only after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName", "stageName",
            reader)
        3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        4 -> competitorIds = arrayListOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("competitorIds", "competitorIds", reader)
        5 -> playersOnly = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("playersOnly", "playersOnly", reader)
        6 -> zonePositions = nullableMutableMapOfIntStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A required local that is still null here means its key never appeared. name and
    // zonePositions stay null when they are absent.
    return StageDetailsRoomModel.GroupModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        competitorIds = competitorIds ?: throw Util.missingProperty("competitorIds", "competitorIds", reader),
        playersOnly = playersOnly ?: throw Util.missingProperty("playersOnly", "playersOnly",
            reader),
        zonePositions = zonePositions)
  }

  override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.GroupModel?) {
    // A top-level null is refused, so callers that need null support wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order every time, and the nullable adapters are still called
    // for name and zonePositions when those values are null.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("stageName")
    stringAdapter.toJson(writer, value_.stageName)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("competitorIds")
    arrayListOfStringAdapter.toJson(writer, value_.competitorIds)
    writer.name("playersOnly")
    booleanAdapter.toJson(writer, value_.playersOnly)
    writer.name("zonePositions")
    nullableMutableMapOfIntStringAdapter.toJson(writer, value_.zonePositions)
    writer.endObject()
  }
}
