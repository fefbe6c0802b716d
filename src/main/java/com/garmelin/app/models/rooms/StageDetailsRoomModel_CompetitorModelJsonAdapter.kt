/*
 * Converts StageDetailsRoomModel.CompetitorModel to and from a JSON object, delegating each
 * property to a Moshi adapter fetched once at construction. fromJson collects values in local
 * variables in whatever key order they arrive and builds the model only after the object closes.
 * id, name and acronym must be present and non-null. The nested liveScore is read and written
 * through the adapter Moshi supplies for ScoreModel.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StageDetailsRoomModel_CompetitorModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StageDetailsRoomModel.CompetitorModel>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the branch
   * numbers in fromJson: "place" is 4, "liveScore" is 8, and any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "acronym",
      "place", "placeVariation", "stats", "latestResults", "liveScore")

  /**
   * Shared by id, name and acronym; the property name passed to moshi.adapter only labels the
   * request.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "place")

  private val nullableMutableMapOfStringNullableStringAdapter:
      JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "stats")

  private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "latestResults")

  private val nullableScoreModelAdapter:
      JsonAdapter<StageDetailsRoomModel.CompetitorModel.ScoreModel?> =
      moshi.adapter(StageDetailsRoomModel.CompetitorModel.ScoreModel::class.java, emptySet(),
      "liveScore")

  override fun toString(): String = "GeneratedJsonAdapter(StageDetailsRoomModel.CompetitorModel)"

  override fun fromJson(reader: JsonReader): StageDetailsRoomModel.CompetitorModel {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var acronym: String? = null
    var place: Int? = null
    var placeVariation: Int? = null
    var stats: Map<String, String>? = null
    var latestResults: ArrayList<String>? = null
    var liveScore: StageDetailsRoomModel.CompetitorModel.ScoreModel? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for a required key fails here at once, while a key that never appears
          // is caught later by missingProperty; a repeated key simply overwrites the earlier
          // value.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // For optional keys, an explicit null and an absent key both leave the variable null, so
          // the model cannot tell them apart.
          img = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          acronym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acronym",
              "acronym", reader)
        }
        4 -> {
          place = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
          placeVariation = nullableIntAdapter.fromJson(reader)
        }
        6 -> {
          stats = nullableMutableMapOfStringNullableStringAdapter.fromJson(reader)
        }
        7 -> {
          latestResults = nullableArrayListOfStringAdapter.fromJson(reader)
        }
        8 -> {
          liveScore = nullableScoreModelAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked only here, after endObject, so a missing id is reported once the
    // whole object has been read.
    return StageDetailsRoomModel.CompetitorModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym ?: throw Util.missingProperty("acronym", "acronym", reader),
        place = place,
        placeVariation = placeVariation,
        stats = stats,
        latestResults = latestResults,
        liveScore = liveScore
    )}

  /**
   * A null model is refused rather than written; wrapping this adapter with nullSafe() is the way
   * to allow it.
   */
  override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.CompetitorModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including null optionals; whether a null pair actually appears in the
    // output depends on the writer's serializeNulls setting.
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
    writer.name("placeVariation")
    nullableIntAdapter.toJson(writer, value_.placeVariation)
    writer.name("stats")
    nullableMutableMapOfStringNullableStringAdapter.toJson(writer, value_.stats)
    writer.name("latestResults")
    nullableArrayListOfStringAdapter.toJson(writer, value_.latestResults)
    writer.name("liveScore")
    nullableScoreModelAdapter.toJson(writer, value_.liveScore)
    writer.endObject()
  }
}
