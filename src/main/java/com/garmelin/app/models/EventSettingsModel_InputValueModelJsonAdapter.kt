/*
 * Converts EventSettingsModel.InputValueModel to and from a four-field JSON object in which every
 * field is required. One String adapter serves label, unit and unitName, and a separate adapter
 * obtained from Moshi handles picker. fromJson gathers values in any key order and builds the
 * model only after the object closes. toJson writes the four names in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventSettingsModel_InputValueModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventSettingsModel.InputValueModel>() {
  /**
   * selectName returns these positions, 0 to 3, and the when branches in fromJson rely on them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "picker", "unit",
      "unitName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "label")

  private val inputValuePickerAdapter: JsonAdapter<EventSettingsModel.InputValuePicker> =
      moshi.adapter(EventSettingsModel.InputValuePicker::class.java, emptySet(), "picker")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("EventSettingsModel.InputValueModel").append(')') }

  override fun fromJson(reader: JsonReader): EventSettingsModel.InputValueModel {
    var label: String? = null
    var picker: EventSettingsModel.InputValuePicker? = null
    var unit: String? = null
    var unitName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for any of the four keys throws unexpectedNull at once. For example,
        // {"label":null} fails here before any later key is read.
        0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        1 -> picker = inputValuePickerAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("picker", "picker", reader)
        2 -> unit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit",
            reader)
        3 -> unitName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitName",
            "unitName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are tolerated, so an extra field such as "hint" in the input is dropped
          // rather than causing a failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If several keys are absent, only the first missing one in the order label, picker, unit,
    // unitName is reported, since each elvis throws as soon as it is evaluated.
    return EventSettingsModel.InputValueModel(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        picker = picker ?: throw Util.missingProperty("picker", "picker", reader),
        unit = unit ?: throw Util.missingProperty("unit", "unit", reader),
        unitName = unitName ?: throw Util.missingProperty("unitName", "unitName", reader)
    )
  }

  /**
   * Output key order is fixed whatever order the keys were read in.
   */
  override fun toJson(writer: JsonWriter, value_: EventSettingsModel.InputValueModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("picker")
    inputValuePickerAdapter.toJson(writer, value_.picker)
    writer.name("unit")
    stringAdapter.toJson(writer, value_.unit)
    writer.name("unitName")
    stringAdapter.toJson(writer, value_.unitName)
    writer.endObject()
  }
}
