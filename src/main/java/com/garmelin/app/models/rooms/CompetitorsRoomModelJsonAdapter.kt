/*
 * Reads and writes CompetitorsRoomModel as a JSON object whose only recognized key is
 * "competitors". The value of that key is handed to a map adapter that the supplied Moshi instance
 * resolves once in the constructor and that every later call reuses. Reading requires the key to
 * be present and non-null. Writing rejects a null model and always emits the one key.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CompetitorsRoomModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CompetitorsRoomModel>() {
  /**
   * Pre-encoded names let selectName return 0 for "competitors" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("competitors")

  private val mutableMapOfStringCompetitorModelAdapter: JsonAdapter<MutableMap<String, CompetitorsRoomModel.CompetitorModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      CompetitorsRoomModel.CompetitorModel::class.java), emptySet(), "competitors")

  /**
   * The capacity of 42 matches the length of the resulting string exactly.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CompetitorsRoomModel").append(')')
    }

  public override fun fromJson(reader: JsonReader): CompetitorsRoomModel {
    var competitors: MutableMap<String, CompetitorsRoomModel.CompetitorModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, and a repeated "competitors" key overwrites the
        // earlier value.
        0 -> competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("competitors", "competitors", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned on the next key, so
          // unknown fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input such as {} never sets competitors, so missingProperty throws here.
    return CompetitorsRoomModel(
        competitors = competitors ?: throw Util.missingProperty("competitors", "competitors",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CompetitorsRoomModel?) {
    // Null models are refused here, and callers that need null output must wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("competitors")
    mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
    writer.endObject()
  }
}
