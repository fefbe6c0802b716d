/*
 * Converts SeriesDetailsRoomModel.GroupModel to and from a JSON object using Moshi. fromJson
 * matches each key against the options list by index and decodes its value with a per-type adapter
 * looked up from the Moshi instance at construction. Each decoded value is held in a nullable
 * local, and the model is built only after the whole object has been read. Every field except name
 * must be present and non-null; otherwise Moshi's Util exceptions report the JSON path. toJson
 * writes the same six keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SeriesDetailsRoomModel_GroupModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SeriesDetailsRoomModel.GroupModel>() {
  /**
   * selectName returns a position in this list, so the when branches 0 to 5 in fromJson rely on
   * this exact order; inserting a key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "stageName",
      "order", "competitorIds", "playersOnly")

  /**
   * One non-null String adapter serves both id and stageName; the third argument only names the
   * field in Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used only for name, the one field that accepts JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  /**
   * Building the parameterized ArrayList<String> type lets Moshi pick a list adapter that decodes
   * each element as a String.
   */
  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "competitorIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "playersOnly")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("SeriesDetailsRoomModel.GroupModel").append(')')
  }

  override fun fromJson(reader: JsonReader): SeriesDetailsRoomModel.GroupModel {
    // A null local means the key has not been seen yet; required fields are checked after the
    // loop.
    var id: String? = null
    var name: String? = null
    var stageName: String? = null
    var order: Int? = null
    var competitorIds: ArrayList<String>? = null
    var playersOnly: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with an explicit JSON null fails here with unexpectedNull, whereas an
        // absent key fails later with missingProperty.
        0 -> id = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "id", reader)
        // Repeated keys overwrite earlier ones, so {"name":"a","name":"b"} keeps "b".
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> stageName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("stageName", "stageName", reader)
        3 -> order = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("order", "order", reader)
        4 -> competitorIds = arrayListOfStringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("competitorIds", "competitorIds", reader)
        5 -> playersOnly = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("playersOnly", "playersOnly", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If name is absent it stays null, while any other absent field throws missingProperty.
    return SeriesDetailsRoomModel.GroupModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        competitorIds = competitorIds ?: throw Util.missingProperty("competitorIds",
            "competitorIds", reader),
        playersOnly = playersOnly ?: throw Util.missingProperty("playersOnly", "playersOnly",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SeriesDetailsRoomModel.GroupModel?) {
    if (value_ == null) {
      // Null is rejected outright; callers that must write null wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    writer.endObject()
  }
}
