/*
 * Converts a CompetitorModel to and from a JSON object with Moshi, one key per constructor
 * property. Each field adapter is fetched once from the given Moshi instance when this class is
 * constructed, and both fromJson and toJson pass every value through them. Reading gathers values
 * into nullable locals, then requires id, name, acronym and playerIds before calling the
 * constructor; writing emits all eleven keys in a fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.MatchDetailsRoomModel.CompetitorModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MatchDetailsRoomModel_CompetitorModelJsonAdapter(moshi: Moshi) : JsonAdapter<CompetitorModel>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this exact order; inserting a name in the middle shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "playerIds", "groupName", "place", "tableColumnStats", "matchStats", "matchupStats",
      "latestResults")

  /**
   * One adapter serves id, name and acronym; the last argument only names the field in Moshi's
   * lookup error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "playerIds")

  /**
   * Asking for the boxed Integer type gives an adapter that can hold JSON null for place.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "place")

  private val nullableMapOfStringNullableStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "tableColumnStats")

  private val nullableMapOfStringFloatAdapter: JsonAdapter<Map<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "matchStats")

  private val nullableMapOfStringNullableFloatAdapter: JsonAdapter<Map<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "matchupStats")

  private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "latestResults")

  /**
   * The capacity 59 is the exact length of the built text: 21 characters of prefix, 37 of the type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("MatchDetailsRoomModel.CompetitorModel").append(')') }

  /**
   * Duplicate keys are all read, and the last occurrence wins because each branch just reassigns
   * its variable.
   */
  override fun fromJson(reader: JsonReader): CompetitorModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var playerIds: ArrayList<String>? = null
    var groupName: String? = null
    var place: Int? = null
    var tableColumnStats: Map<String, String>? = null
    var matchStats: Map<String, Float>? = null
    var matchupStats: Map<String, Float>? = null
    var latestResults: ArrayList<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here at once with the key's path, instead
        // of being treated as absent.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // Optional fields accept null, so a later null for the same key overwrites an earlier
        // value.
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
            "acronym", reader)
        4 -> playerIds = arrayListOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("playerIds", "playerIds", reader)
        5 -> groupName = nullableStringAdapter.fromJson(reader)
        6 -> place = nullableIntAdapter.fromJson(reader)
        7 -> tableColumnStats = nullableMapOfStringNullableStringAdapter.fromJson(reader)
        8 -> matchStats = nullableMapOfStringFloatAdapter.fromJson(reader)
        9 -> matchupStats = nullableMapOfStringNullableFloatAdapter.fromJson(reader)
        10 -> latestResults = nullableArrayListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unmatched key and skipValue discards its
          // whole value, nested arrays and objects included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared are reported here as missing properties. Arguments are
    // checked in order, so for {"id":"7","name":"A"} the call fails on acronym.
    return CompetitorModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        playerIds = playerIds ?: throw Util.missingProperty("playerIds", "playerIds", reader),
        groupName = groupName,
        place = place,
        tableColumnStats = tableColumnStats,
        matchStats = matchStats,
        matchupStats = matchupStats,
        latestResults = latestResults
    )
  }

  /**
   * Every key is written even when its value is null; whether a null entry keeps its key in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: CompetitorModel?) {
    if (value_ == null) {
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
    writer.name("playerIds")
    arrayListOfStringAdapter.toJson(writer, value_.playerIds)
    writer.name("groupName")
    nullableStringAdapter.toJson(writer, value_.groupName)
    writer.name("place")
    nullableIntAdapter.toJson(writer, value_.place)
    writer.name("tableColumnStats")
    nullableMapOfStringNullableStringAdapter.toJson(writer,
        value_.tableColumnStats)
    writer.name("matchStats")
    nullableMapOfStringFloatAdapter.toJson(writer, value_.matchStats)
    writer.name("matchupStats")
    nullableMapOfStringNullableFloatAdapter.toJson(writer,
        value_.matchupStats)
    writer.name("latestResults")
    nullableArrayListOfStringAdapter.toJson(writer, value_.latestResults)
    writer.endObject()
  }
}
