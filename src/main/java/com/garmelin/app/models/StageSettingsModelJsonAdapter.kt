/*
 * Converts StageSettingsModel to and from a JSON object with one required key, matchTypes. That
 * key holds a map keyed by ChallengeMatchType with MatchTypeModel values, and both sides are
 * converted by an adapter from Moshi. fromJson skips every other name, rejects a JSON null for
 * matchTypes and throws if the key never appears. toJson writes the single key.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StageSettingsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StageSettingsModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("matchTypes")

  private val mapOfChallengeMatchTypeMatchTypeModelAdapter:
      JsonAdapter<Map<ChallengeMatchType, MatchTypeModel>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, ChallengeMatchType::class.java,
      MatchTypeModel::class.java), emptySet(), "matchTypes")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("StageSettingsModel").append(')') }

  override fun fromJson(reader: JsonReader): StageSettingsModel {
    var matchTypes: Map<ChallengeMatchType, MatchTypeModel>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here, but an empty object {} gives an empty map, which is accepted.
        0 -> matchTypes = mapOfChallengeMatchTypeMatchTypeModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("matchTypes", "matchTypes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {} the loop ends with matchTypes still null, so missingProperty is thrown.
    return StageSettingsModel(
        matchTypes = matchTypes ?: throw Util.missingProperty("matchTypes", "matchTypes", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StageSettingsModel?) {
    if (value == null) {
      // Null models are rejected; wrap with nullSafe() to write them.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("matchTypes")
    mapOfChallengeMatchTypeMatchTypeModelAdapter.toJson(writer, value.matchTypes)
    writer.endObject()
  }
}
