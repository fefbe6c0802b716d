/*
 * Reads and writes StageAddRoomModel JSON with Moshi. fromJson walks the object once: it routes
 * each key by its index in options to a shared adapter and a local, and skips unknown keys. It
 * builds the model after the closing brace, which is where absent required keys are reported. The
 * three counts and stageSettings are required; the labels and matchResultSettings may be null or
 * missing.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengeStageType
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.StageSettingsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StageAddRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<StageAddRoomModel>() {
  /**
   * Indices 0 to 6 pair with the when branches in fromJson, so this list and those branches must
   * change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitorsCount",
      "playersCount", "stagesCount", "deciderLabel", "drawLabel", "matchResultSettings",
      "stageSettings")

  /**
   * Primitive Int adapter shared by all three counts.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "competitorsCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deciderLabel")

  /**
   * Builds the Map<String, MatchResultSettingsModel> type at runtime so Moshi can supply a map
   * adapter whose values use MatchResultSettingsModel's adapter.
   */
  private val nullableMapOfStringMatchResultSettingsModelAdapter:
      JsonAdapter<Map<String, MatchResultSettingsModel>?> = moshi.adapter(Types.newParameterizedType(
      Map::class.java, String::class.java, MatchResultSettingsModel::class.java), emptySet(),
      "matchResultSettings")

  /**
   * Non-null map adapter; JSON object keys are converted to ChallengeStageType through Moshi's
   * adapter for that key type.
   */
  private val mapOfChallengeStageTypeStageSettingsModelAdapter: JsonAdapter<Map<ChallengeStageType,
      StageSettingsModel>> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      ChallengeStageType::class.java, StageSettingsModel::class.java), emptySet(), "stageSettings")

  /**
   * 39 is 21 prefix characters, 17 of type name and 1 closing paren.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("StageAddRoomModel").append(')') }

  override fun fromJson(reader: JsonReader): StageAddRoomModel {
    var competitorsCount: Int? = null
    var playersCount: Int? = null
    var stagesCount: Int? = null
    var deciderLabel: String? = null
    var drawLabel: String? = null
    var matchResultSettings: Map<String, MatchResultSettingsModel>? = null
    var stageSettings: Map<ChallengeStageType, StageSettingsModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // An explicit null for a count fails at this key; omitting the key fails later in
             // missingProperty.
             competitorsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "competitorsCount", "competitorsCount", reader)
        }
        1 -> {
             playersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playersCount",
                "playersCount", reader)
        }
        2 -> {
             stagesCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stagesCount",
                "stagesCount", reader)
        }
        3 -> {
             deciderLabel = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
             drawLabel = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
             matchResultSettings =
                    nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
        }
        6 -> {
             stageSettings = mapOfChallengeStageTypeStageSettingsModelAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("stageSettings", "stageSettings", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Drops the whole value of the unknown key, nested objects included, so the next hasNext
          // call sees a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"competitorsCount":2,"playersCount":4,"stagesCount":1,"stageSettings":{}} gives
    // empty stageSettings with null labels and null matchResultSettings; leaving out stageSettings
    // throws here.
    return StageAddRoomModel(
        competitorsCount = competitorsCount ?: throw Util.missingProperty("competitorsCount",
            "competitorsCount", reader),
        playersCount = playersCount ?: throw Util.missingProperty("playersCount", "playersCount",
            reader),
        stagesCount = stagesCount ?: throw Util.missingProperty("stagesCount", "stagesCount",
            reader),
        deciderLabel = deciderLabel,
        drawLabel = drawLabel,
        matchResultSettings = matchResultSettings,
        stageSettings = stageSettings ?: throw Util.missingProperty("stageSettings",
            "stageSettings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StageAddRoomModel?) {
    // Null input is rejected; nullable use needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("competitorsCount")
    intAdapter.toJson(writer, value.competitorsCount)
    writer.name("playersCount")
    intAdapter.toJson(writer, value.playersCount)
    writer.name("stagesCount")
    intAdapter.toJson(writer, value.stagesCount)
    writer.name("deciderLabel")
    nullableStringAdapter.toJson(writer, value.deciderLabel)
    writer.name("drawLabel")
    nullableStringAdapter.toJson(writer, value.drawLabel)
    writer.name("matchResultSettings")
    nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer, value.matchResultSettings)
    writer.name("stageSettings")
    mapOfChallengeStageTypeStageSettingsModelAdapter.toJson(writer, value.stageSettings)
    writer.endObject()
  }
}
