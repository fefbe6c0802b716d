/*
 * Converts LocationBaseModel to and from a JSON object with Moshi. fromJson reads keys in whatever
 * order they come and keeps each value in a nullable local. It builds the model only after the
 * object is closed, so a missing required key surfaces there. toJson writes the four keys in a
 * fixed order through adapters fetched once when this adapter is constructed.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationBaseModelJsonAdapter(moshi: Moshi) : JsonAdapter<LocationBaseModel>() {

  /**
   * Index order must match the branches in fromJson: 0 id, 1 name, 2 address, 3 isUsed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "address", "isUsed")

  /**
   * Shared by the id and name keys, which are both non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isUsed")

  override fun toString(): String = "GeneratedJsonAdapter(LocationBaseModel)"

  override fun fromJson(reader: JsonReader): LocationBaseModel {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var isUsed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws at once, before the rest of the object is read. A
        // repeated key keeps its last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> address = nullableStringAdapter.fromJson(reader)
        3 -> isUsed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isUsed",
            "isUsed", reader)
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // address may be null or absent; the other three are required.
    return LocationBaseModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        address = address,
        isUsed = isUsed ?: throw Util.missingProperty("isUsed", "isUsed", reader)
    )
  }

  /**
   * A null model throws instead of writing JSON null; wrapping this adapter with nullSafe() lets
   * nulls through.
   */
  override fun toJson(writer: JsonWriter, value_: LocationBaseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("address")
    // A null address is handed to the nullable adapter, which leaves the handling of the JSON null
    // to the writer.
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("isUsed")
    booleanAdapter.toJson(writer, value_.isUsed)
    writer.endObject()
  }
}
