/*
 * Converts StageBaseModel to and from a JSON object with seven fields, using Moshi adapters for
 * the string, int and enum values. fromJson reads the fields in any order, one JSON name at a
 * time, into local variables, then builds the model only after the object is closed. toJson writes
 * the same seven names in a fixed order. Both directions need every field to be present and
 * non-null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StageBaseModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StageBaseModel>() {
  /**
   * selectName returns the position of a name in this list, so the order here must match the
   * branch numbers 0 to 6 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "type",
      "matchType", "competitorsCount", "groupsCount")

  /**
   * This one adapter reads and writes both id and name, and intAdapter below serves order,
   * competitorsCount and groupsCount.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "order")

  private val challengeStageTypeAdapter: JsonAdapter<ChallengeStageType> =
      moshi.adapter(ChallengeStageType::class.java, emptySet(), "type")

  private val challengeMatchTypeAdapter: JsonAdapter<ChallengeMatchType> =
      moshi.adapter(ChallengeMatchType::class.java, emptySet(), "matchType")

  /**
   * The capacity of 36 is the exact length of "GeneratedJsonAdapter(StageBaseModel)", which is 20
   * + 1 + 14 + 1 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("StageBaseModel").append(')')
  }

  override fun fromJson(reader: JsonReader): StageBaseModel {
    // A local that is still null after the loop means its key never appeared. If a key is
    // repeated, the last value read wins.
    var id: String? = null
    var name: String? = null
    var order: Int? = null
    var type: ChallengeStageType? = null
    var matchType: ChallengeMatchType? = null
    var competitorsCount: Int? = null
    var groupsCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here straight away, so it is not treated as a missing key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        3 -> type = challengeStageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        4 -> matchType = challengeMatchTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("matchType", "matchType", reader)
        5 -> competitorsCount = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("competitorsCount", "competitorsCount", reader)
        6 -> groupsCount = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("groupsCount", "groupsCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, so the reader ends up at the next name. A nested
          // object or array under an unknown key is skipped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked in argument order. For example, {"id":"a"} fails on name first.
    return StageBaseModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        matchType = matchType ?: throw Util.missingProperty("matchType", "matchType", reader),
        competitorsCount = competitorsCount ?: throw Util.missingProperty("competitorsCount",
            "competitorsCount", reader),
        groupsCount = groupsCount ?: throw Util.missingProperty("groupsCount", "groupsCount",
            reader)
    )
  }

  /**
   * A null value is rejected rather than written as JSON null. All seven fields are always
   * written, in the same order as the options list.
   */
  override fun toJson(writer: JsonWriter, value_: StageBaseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("type")
    challengeStageTypeAdapter.toJson(writer, value_.type)
    writer.name("matchType")
    challengeMatchTypeAdapter.toJson(writer, value_.matchType)
    writer.name("competitorsCount")
    intAdapter.toJson(writer, value_.competitorsCount)
    writer.name("groupsCount")
    intAdapter.toJson(writer, value_.groupsCount)
    writer.endObject()
  }
}
