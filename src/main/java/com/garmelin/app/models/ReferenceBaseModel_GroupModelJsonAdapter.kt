/*
 * Converts ReferenceBaseModel.GroupModel to and from a JSON object of name and place through
 * Moshi. fromJson loops over the keys, skipping any not in options, and builds the model once the
 * object closes. name may be absent or null, but place must be present as a number. toJson writes
 * both keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ReferenceBaseModel_GroupModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReferenceBaseModel.GroupModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "place")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "place")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ReferenceBaseModel.GroupModel").append(')') }

  override fun fromJson(reader: JsonReader): ReferenceBaseModel.GroupModel {
    var name: String? = null
    // place is kept as Int? so that a key never seen stays null and triggers missingProperty at
    // construction. For example, {"name":"A"} fails, while {"place":2} yields a GroupModel with a
    // null name.
    var place: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> place = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("place", "place",
            reader)
      }
    }
    reader.endObject()
    return ReferenceBaseModel.GroupModel(
        name = name,
        place = place ?: throw Util.missingProperty("place", "place", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReferenceBaseModel.GroupModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("place")
    intAdapter.toJson(writer, value_.place)
    writer.endObject()
  }
}
