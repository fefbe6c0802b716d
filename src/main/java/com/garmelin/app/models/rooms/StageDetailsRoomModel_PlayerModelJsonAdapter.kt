/*
 * Converts a StageDetailsRoomModel.PlayerModel to and from a JSON object, giving each of its nine
 * properties to a Moshi adapter built once per adapter instance. fromJson collects values by their
 * position in options and skips unknown keys. It checks the four required strings (id, name,
 * acronym, competitorId) only after the object closes. toJson always writes the nine keys in the
 * same order as options.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Adaptador de Moshi para leer y escribir [StageDetailsRoomModel.PlayerModel] en JSON
 */
class StageDetailsRoomModel_PlayerModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<StageDetailsRoomModel.PlayerModel>() {
  /**
   * Positions 0 to 8 here must match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "competitorId", "place", "placeVariation", "stats", "latestResults")

  /**
   * Shared by the four required strings: id, name, acronym and competitorId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * javaObjectType gives the boxed integer type, so place and placeVariation can hold null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "place")

  /**
   * Reads stats as a map from String to String, and the whole map may be null.
   */
  private val nullableMutableMapOfStringNullableStringAdapter: JsonAdapter<Map<String,
      String>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "stats")

  private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "latestResults")

  /**
   * The capacity of 55 is the 21-character prefix, plus the 33-character model name, plus the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("StageDetailsRoomModel.PlayerModel")
      append(')') }

  override fun fromJson(reader: JsonReader): StageDetailsRoomModel.PlayerModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var competitorId: String? = null
    var place: Int? = null
    var placeVariation: Int? = null
    var stats: Map<String, String>? = null
    var latestResults: ArrayList<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the key is not in options, so both its name and value are skipped. A
      // repeated key keeps its last value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Unlike GroupModel's name, this name is required and rejects JSON null.
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
            "acronym", reader)
        4 -> competitorId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("competitorId", "competitorId", reader)
        // place, placeVariation, stats and latestResults accept null and stay null when their keys
        // are absent.
        5 -> place = nullableIntAdapter.fromJson(reader)
        6 -> placeVariation = nullableIntAdapter.fromJson(reader)
        7 -> stats = nullableMutableMapOfStringNullableStringAdapter.fromJson(reader)
        8 -> latestResults = nullableArrayListOfStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Any required local still null here means its key was missing, and missingProperty reports it
    // with the reader's position.
    return StageDetailsRoomModel.PlayerModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        competitorId = competitorId ?: throw Util.missingProperty("competitorId", "competitorId",
            reader),
        place = place,
        placeVariation = placeVariation,
        stats = stats,
        latestResults = latestResults)
  }

  override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.PlayerModel?) {
    // Null input is refused, and the message points callers to nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The four nullable properties are written through their adapters even when they are null.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value_.acronym)
    writer.name("competitorId")
    stringAdapter.toJson(writer, value_.competitorId)
    writer.name("place")
    nullableIntAdapter.toJson(writer, value_.place)
    writer.name("placeVariation")
    nullableIntAdapter.toJson(writer, value_.placeVariation)
    writer.name("stats")
    nullableMutableMapOfStringNullableStringAdapter.toJson(writer, value_.stats)
    writer.name("latestResults")
    nullableArrayListOfStringAdapter.toJson(writer, value_.latestResults)
    writer.endObject()
  }
}
