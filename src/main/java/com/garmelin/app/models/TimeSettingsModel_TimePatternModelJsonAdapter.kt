/*
 * Reads and writes TimePatternModel as a JSON object whose four keys all hold strings and must all
 * be present. The reader collects each string into a nullable local and skips unknown keys. Only
 * after the object ends does it check that every key was seen, and then it builds the model. The
 * writer emits all four keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimeSettingsModel_TimePatternModelJsonAdapter(moshi: Moshi) : JsonAdapter<TimeSettingsModel.TimePatternModel>() {
  /**
   * The order fixes the indices matched in fromJson: 0 hours, 1 minutes, 2 seconds, 3 template.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hours", "minutes", "seconds",
      "template")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "hours")

  override fun fromJson(reader: JsonReader): TimeSettingsModel.TimePatternModel {
    var hours: String? = null
    var minutes: String? = null
    var seconds: String? = null
    var template: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails at once and names the key, since the model's fields cannot
          // be null.
          hours = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hours", "hours",
              reader)
        }
        1 -> {
          minutes = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutes",
              "minutes", reader)
        }
        2 -> {
          seconds = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seconds",
              "seconds", reader)
        }
        3 -> {
          template = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("template",
              "template", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, and the checks run in the order written, so
    // the first missing key raises the error. For {"hours":"h"} that key is minutes.
    return TimeSettingsModel.TimePatternModel(
        hours = hours ?: throw Util.missingProperty("hours", "hours", reader),
        minutes = minutes ?: throw Util.missingProperty("minutes", "minutes", reader),
        seconds = seconds ?: throw Util.missingProperty("seconds", "seconds", reader),
        template = template ?: throw Util.missingProperty("template", "template", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TimeSettingsModel.TimePatternModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hours")
    stringAdapter.toJson(writer, value_.hours)
    writer.name("minutes")
    stringAdapter.toJson(writer, value_.minutes)
    writer.name("seconds")
    stringAdapter.toJson(writer, value_.seconds)
    writer.name("template")
    stringAdapter.toJson(writer, value_.template)
    writer.endObject()
  }

  /**
   * The capacity 56 is the label's exact length: 21 prefix characters, 34 for the nested type name
   * and one parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("TimeSettingsModel.TimePatternModel").append(')')
  }
}
